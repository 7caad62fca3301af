package com.brimetra.shareforhelp.presentation.video;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.brimetra.shareforhelp.R;
import com.brimetra.shareforhelp.logic.Logger;

/**
 * Full-screen player of one remote video URL, with the platform media controls. Reporting the
 * view ("seen") is left to the callers.
 */
public class VideoPlayerActivity extends AppCompatActivity {

    private static final String EXTRA_VIDEO_URL = "VIDEO_URL";
    private static final String STATE_POSITION = "position";

    private VideoView videoView;
    private View progress;
    private MediaController mediaController;
    /**
     * Playback position to return to after a pause or a rotation, in milliseconds.
     */
    private int position = 0;

    /**
     * Callers may pass an application context (adapters), so the activity is started in a new
     * task when needed.
     */
    public static void show(Context context, String videoUrl) {
        Intent intent = new Intent(context, VideoPlayerActivity.class);
        intent.putExtra(EXTRA_VIDEO_URL, videoUrl);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_video_player);

        String url = getIntent().getStringExtra(EXTRA_VIDEO_URL);
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(getApplicationContext(), R.string.video_cant_loaded, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        if (savedInstanceState != null) {
            position = savedInstanceState.getInt(STATE_POSITION, 0);
        }

        videoView = findViewById(R.id.videoView);
        progress = findViewById(R.id.videoProgress);

        mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                progress.setVisibility(View.GONE);
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Keeps the controls up, so the video can be replayed or left with Back.
                mediaController.show(0);
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Logger.e("VideoPlayer", "error " + what + "/" + extra);
                Toast.makeText(getApplicationContext(), R.string.video_cant_loaded, Toast.LENGTH_SHORT).show();
                finish();
                return true;
            }
        });

        videoView.setVideoURI(Uri.parse(url));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoView != null) {
            // Before preparation VideoView keeps the seek and the start for when it is ready.
            videoView.seekTo(position);
            videoView.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null) {
            position = videoView.getCurrentPosition();
            videoView.pause();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_POSITION, position);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }
}
