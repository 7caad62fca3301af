// Stand-in for EasyVideoPlayer (com.afollestad:easyvideoplayer), which no package registry here
// serves. A FrameLayout holding an android.widget.VideoView that plays the source and reports to the
// callback as far as VideoView allows.
package com.afollestad.easyvideoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

/**
 * Video view usable from XML. {@link #setSource(Uri)} loads a video; a tap plays or pauses it.
 * The callback hears onPreparing, onPrepared, onBuffering, onStarted, onPaused, onCompletion and
 * onError.
 */
public class EasyVideoPlayer extends FrameLayout {

    private VideoView videoView;
    private EasyVideoCallback callback;
    private Uri source;

    public EasyVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public EasyVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EasyVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // start() and pause() are the only ways playback starts or stops, so they report it.
        videoView = new VideoView(context) {
            @Override
            public void start() {
                super.start();
                if (callback != null) {
                    callback.onStarted(EasyVideoPlayer.this);
                }
            }

            @Override
            public void pause() {
                super.pause();
                if (callback != null) {
                    callback.onPaused(EasyVideoPlayer.this);
                }
            }
        };
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                    @Override
                    public void onBufferingUpdate(MediaPlayer mp, int percent) {
                        if (callback != null) {
                            callback.onBuffering(percent);
                        }
                    }
                });
                if (callback != null) {
                    callback.onPrepared(EasyVideoPlayer.this);
                }
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (callback != null) {
                    callback.onCompletion(EasyVideoPlayer.this);
                }
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (callback != null) {
                    callback.onError(EasyVideoPlayer.this,
                            new Exception("Playback failed (what=" + what + ", extra=" + extra + ")"));
                }
                // Handled here, so VideoView shows no dialog of its own.
                return true;
            }
        });
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (source == null) {
                    return;
                }
                if (videoView.isPlaying()) {
                    videoView.pause();
                } else {
                    videoView.start();
                }
            }
        });
    }

    public void setCallback(EasyVideoCallback callback) {
        this.callback = callback;
    }

    /**
     * Loads the video (it does not start playing) and reports onPreparing; onPrepared follows once
     * VideoView has it ready.
     */
    public void setSource(Uri source) {
        this.source = source;
        if (callback != null) {
            callback.onPreparing(this);
        }
        videoView.setVideoURI(source);
    }
}
