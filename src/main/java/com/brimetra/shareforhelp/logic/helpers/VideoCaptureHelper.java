/*
 * Records a video for an Activity. openCamera asks Dexter for camera, storage and audio
 * permissions and, only when all three are granted, starts MaterialCamera with fixed settings that
 * save into a hidden folder on external storage. The result comes back to the host Activity, which
 * has to forward it to this helper's onActivityResult. On success the listener gets the video's
 * data string; on failure the error carried in the result is printed and shown as a toast. The
 * CAMERA_RQ request code links the start of the recording to its result.
 */
package com.brimetra.shareforhelp.logic.helpers;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.Toast;

import com.afollestad.materialcamera.MaterialCamera;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.listener.multi.BaseMultiplePermissionsListener;
import com.brimetra.shareforhelp.Config;
import com.brimetra.shareforhelp.R;

import java.io.File;

public class VideoCaptureHelper {

    /**
     * Request code for the recording; a forwarded result with any other code is ignored.
     */
    private static final int CAMERA_RQ = 32432;

    /**
     * Serves both as the Activity for Dexter and as the Activity that starts MaterialCamera, so
     * its onActivityResult is the one that receives the recording.
     */
    private Activity context;

    /**
     * May be null, in which case a finished recording is dropped without notice.
     */
    private VideoReadyListener listener;

    public interface VideoReadyListener
    {
        /**
         * videoUri is the data string of the result Intent.
         */
        void onVideoReady(String videoUri);
    }

    public VideoCaptureHelper(Activity context, VideoReadyListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void openCamera() {
        Dexter.withActivity(context)
                .withPermissions(
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.RECORD_AUDIO)
                .withListener(new BaseMultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // A denied permission does nothing, as in ImageCaptureHelper.
                        if (report.areAllPermissionsGranted()) {
                            openCameraWithPermissions();
                        }
                    }
                })
                .onSameThread()
                .check();
    }

    private void openCameraWithPermissions()
    {
        // The leading dot makes the folder hidden in usual file listings.
        File saveFolder = new File(Environment.getExternalStorageDirectory(), ".ShareForHelp");

        // Limits: video at 1,024,000 bps, audio at 50,000 bps, 720p preferred at 16:9, and a
        // maximum file size of 1024*1024*20 = 20,971,520 bytes. The countdown length comes from
        // Config in minutes, the front camera is the default, and forceCamera1 selects the older
        // camera API.
        new MaterialCamera(context)
                .countdownMinutes(Config.MAX_LENGTH_IN_MINS)
                .allowRetry(true)
                .autoSubmit(false)
                .saveDir(saveFolder)
                .primaryColorAttr(R.attr.colorPrimary)
                .showPortraitWarning(false)
                .defaultToFrontFacing(true)
                .retryExits(false)
                .restartTimerOnRetry(false)
                .allowChangeCamera(true)
                .continueTimerInPlayback(true)
                .videoEncodingBitRate(1024000)
                .audioEncodingBitRate(50000)
                .qualityProfile(MaterialCamera.QUALITY_HIGH)
                .videoPreferredHeight(720)
                .videoPreferredAspect(16f / 9f)
                .maxAllowedFileSize(1024 * 1024 * 20)
                .iconRecord(R.drawable.mcam_action_capture)
                .iconStop(R.drawable.mcam_action_stop)
                .iconFrontCamera(R.drawable.mcam_camera_front)
                .iconRearCamera(R.drawable.mcam_camera_rear)
                .iconPlay(R.drawable.evp_action_play)
                .iconPause(R.drawable.evp_action_pause)
                .iconRestart(R.drawable.evp_action_restart)
                .labelRetry(R.string.camera_retry)
                .labelConfirm(R.string.cam_use_video)
                .audioDisabled(false)
                .forceCamera1()
                .start(CAMERA_RQ);

        // Shown right after the camera is started, so the hint appears over the camera screen.
        Toast.makeText(context, context.getString(R.string.tilt_camera_text), Toast.LENGTH_LONG).show();
    }

    //region event method

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The host can forward every result here, because only CAMERA_RQ is acted on.
        if (requestCode == CAMERA_RQ) {
            if (resultCode == Activity.RESULT_OK) {

                if(listener != null)
                {
                    listener.onVideoReady(data.getDataString());
                }
            } else if (data != null) {
                Exception e = (Exception) data.getSerializableExtra(MaterialCamera.ERROR_EXTRA);
                e.printStackTrace();
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    //endregion
}
