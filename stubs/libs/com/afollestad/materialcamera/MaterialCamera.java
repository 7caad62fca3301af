// Stand-in for MaterialCamera (com.afollestad:material-camera), which no package registry here
// serves. Instead of its own camera screen, start() asks the system's video-capture activity for a
// recording, so the result reaches the activity's onActivityResult with the video's Uri as the
// result data.
package com.afollestad.materialcamera;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.CamcorderProfile;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;

/**
 * Video-recording builder. Limits that the system recorder understands (length, file size, quality,
 * front camera) go into the capture intent; the settings of the real camera screen (icons, labels,
 * colours, retry behaviour, encoding) are only kept.
 */
public class MaterialCamera {

    /** Extra of a failed result's data holding the Exception that stopped the recording. */
    public static final String ERROR_EXTRA = "mcam_error";

    public static final int QUALITY_HIGH = CamcorderProfile.QUALITY_HIGH;

    private final Activity activity;

    private float countdownMinutes = -1;
    private long maxAllowedFileSize = -1;
    private int qualityProfile = QUALITY_HIGH;
    private boolean defaultToFrontFacing;
    private File saveDir;
    private boolean allowRetry;
    private boolean autoSubmit;
    private int primaryColorAttr;
    private boolean showPortraitWarning;
    private boolean retryExits;
    private boolean restartTimerOnRetry;
    private boolean allowChangeCamera;
    private boolean continueTimerInPlayback;
    private int videoEncodingBitRate;
    private int audioEncodingBitRate;
    private int videoPreferredHeight;
    private float videoPreferredAspect;
    private int iconRecord;
    private int iconStop;
    private int iconFrontCamera;
    private int iconRearCamera;
    private int iconPlay;
    private int iconPause;
    private int iconRestart;
    private int labelRetry;
    private int labelConfirm;
    private boolean audioDisabled;
    private boolean forceCamera1;

    public MaterialCamera(Activity activity) {
        this.activity = activity;
    }

    public MaterialCamera countdownMinutes(float minutes) {
        this.countdownMinutes = minutes;
        return this;
    }

    public MaterialCamera allowRetry(boolean allowRetry) {
        this.allowRetry = allowRetry;
        return this;
    }

    public MaterialCamera autoSubmit(boolean autoSubmit) {
        this.autoSubmit = autoSubmit;
        return this;
    }

    public MaterialCamera saveDir(File dir) {
        this.saveDir = dir;
        return this;
    }

    public MaterialCamera primaryColorAttr(int attr) {
        this.primaryColorAttr = attr;
        return this;
    }

    public MaterialCamera showPortraitWarning(boolean show) {
        this.showPortraitWarning = show;
        return this;
    }

    public MaterialCamera defaultToFrontFacing(boolean frontFacing) {
        this.defaultToFrontFacing = frontFacing;
        return this;
    }

    public MaterialCamera retryExits(boolean exits) {
        this.retryExits = exits;
        return this;
    }

    public MaterialCamera restartTimerOnRetry(boolean restart) {
        this.restartTimerOnRetry = restart;
        return this;
    }

    public MaterialCamera allowChangeCamera(boolean allow) {
        this.allowChangeCamera = allow;
        return this;
    }

    public MaterialCamera continueTimerInPlayback(boolean continueTimer) {
        this.continueTimerInPlayback = continueTimer;
        return this;
    }

    public MaterialCamera videoEncodingBitRate(int rate) {
        this.videoEncodingBitRate = rate;
        return this;
    }

    public MaterialCamera audioEncodingBitRate(int rate) {
        this.audioEncodingBitRate = rate;
        return this;
    }

    public MaterialCamera qualityProfile(int profile) {
        this.qualityProfile = profile;
        return this;
    }

    public MaterialCamera videoPreferredHeight(int height) {
        this.videoPreferredHeight = height;
        return this;
    }

    public MaterialCamera videoPreferredAspect(float ratio) {
        this.videoPreferredAspect = ratio;
        return this;
    }

    public MaterialCamera maxAllowedFileSize(long size) {
        this.maxAllowedFileSize = size;
        return this;
    }

    public MaterialCamera iconRecord(int res) {
        this.iconRecord = res;
        return this;
    }

    public MaterialCamera iconStop(int res) {
        this.iconStop = res;
        return this;
    }

    public MaterialCamera iconFrontCamera(int res) {
        this.iconFrontCamera = res;
        return this;
    }

    public MaterialCamera iconRearCamera(int res) {
        this.iconRearCamera = res;
        return this;
    }

    public MaterialCamera iconPlay(int res) {
        this.iconPlay = res;
        return this;
    }

    public MaterialCamera iconPause(int res) {
        this.iconPause = res;
        return this;
    }

    public MaterialCamera iconRestart(int res) {
        this.iconRestart = res;
        return this;
    }

    public MaterialCamera labelRetry(int res) {
        this.labelRetry = res;
        return this;
    }

    public MaterialCamera labelConfirm(int res) {
        this.labelConfirm = res;
        return this;
    }

    public MaterialCamera audioDisabled(boolean disabled) {
        this.audioDisabled = disabled;
        return this;
    }

    public MaterialCamera forceCamera1() {
        this.forceCamera1 = true;
        return this;
    }

    /**
     * Starts the system's video recorder for a result with the given request code. On success the
     * result's data is the Uri of the recorded video.
     */
    public void start(int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        if (countdownMinutes > 0) {
            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, Math.round(countdownMinutes * 60));
        }
        if (maxAllowedFileSize > 0) {
            intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, maxAllowedFileSize);
        }
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, qualityProfile == QUALITY_HIGH ? 1 : 0);
        if (defaultToFrontFacing) {
            // Not a documented extra; camera apps that do not know it open their default camera.
            intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
        }
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Log.e("MaterialCamera", "No app can record video", e);
        }
    }
}
