// Stand-in for EasyVideoPlayer (com.afollestad:easyvideoplayer), which no package registry here
// serves: the player's event callback.
package com.afollestad.easyvideoplayer;

import android.net.Uri;

/**
 * Events of an {@link EasyVideoPlayer}. onRetry and onSubmit belong to the real player's retry and
 * submit buttons, which the stand-in does not have, so it never calls them.
 */
public interface EasyVideoCallback {
    void onStarted(EasyVideoPlayer player);

    void onPaused(EasyVideoPlayer player);

    void onPreparing(EasyVideoPlayer player);

    void onPrepared(EasyVideoPlayer player);

    void onBuffering(int percent);

    void onError(EasyVideoPlayer player, Exception e);

    void onCompletion(EasyVideoPlayer player);

    void onRetry(EasyVideoPlayer player, Uri source);

    void onSubmit(EasyVideoPlayer player, Uri source);
}
