/*
 * Mutable holder of the current user's like and favourite flags for a video, exposed through
 * MeInterface so callers can read them without knowing the concrete type.
 */
package com.brimetra.shareforhelp.remote.models.video;

import com.brimetra.shareforhelp.remote.models.MeInterface;

public class VideoMyActionWrapper implements MeInterface {

    private boolean likedByMe;
    private boolean favoriteByMe;

    public VideoMyActionWrapper(boolean likedByMe, boolean favoriteByMe) {
        this.likedByMe = likedByMe;
        this.favoriteByMe = favoriteByMe;
    }

    @Override public boolean isLikedByMe() {
        return likedByMe;
    }

    /**
     * The setters let the flags be updated in place after construction, for example after a like
     * is toggled.
     */
    public void setLikedByMe(boolean likedByMe) {
        this.likedByMe = likedByMe;
    }

    @Override public boolean isFavoriteByMe() {
        return favoriteByMe;
    }

    public void setFavoriteByMe(boolean favoriteByMe) {
        this.favoriteByMe = favoriteByMe;
    }

}
