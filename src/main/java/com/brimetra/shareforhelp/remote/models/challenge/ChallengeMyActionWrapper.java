/*
 * Records the viewer's relation to one challenge: their state in it, the user who challenged them,
 * like and favorite flags readable through MeInterface, and whether a thanks video should be
 * uploaded.
 */
package com.brimetra.shareforhelp.remote.models.challenge;

import com.brimetra.shareforhelp.remote.models.MeInterface;
import com.brimetra.shareforhelp.remote.models.PublicUserWrapper;

public class ChallengeMyActionWrapper implements MeInterface {
    /**
     * myState is null until set or parsed; the class stores any State value as given.
     */
    private State myState;
    private PublicUserWrapper challenger;

    private boolean likedByMe;
    private boolean favoriteByMe;

    private boolean shouldUploadThanksVideo;

    public boolean isShouldUploadThanksVideo() {
        return shouldUploadThanksVideo;
    }

    public void setShouldUploadThanksVideo(boolean shouldUploadThanksVideo) {
        this.shouldUploadThanksVideo = shouldUploadThanksVideo;
    }

    public State getMyState() {
        return myState;
    }

    public void setMyState(State myState) {
        this.myState = myState;
    }

    public PublicUserWrapper getChallenger() {
        return challenger;
    }

    public void setChallenger(PublicUserWrapper challenger) {
        this.challenger = challenger;
    }

    @Override
    public boolean isLikedByMe() {
        return likedByMe;
    }

    public void setLikedByMe(boolean likedByMe) {
        this.likedByMe = likedByMe;
    }

    @Override
    public boolean isFavoriteByMe() {
        return favoriteByMe;
    }

    public void setFavoriteByMe(boolean favoriteByMe) {
        this.favoriteByMe = favoriteByMe;
    }

    /**
     * The four states in declaration order; the enum defines no transitions between them.
     */
    public enum State {
        NOTHING, CHALLENGED, ACCEPTED, COMPLETED
    }

}
