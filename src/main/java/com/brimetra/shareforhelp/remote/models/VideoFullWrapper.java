/*
 * Bundles a video with its owner and, when present, the viewer's own action state on the video and
 * on its challenge.
 */
package com.brimetra.shareforhelp.remote.models;

import android.support.annotation.Nullable;

import com.brimetra.shareforhelp.remote.models.challenge.ChallengeMyActionWrapper;
import com.brimetra.shareforhelp.remote.models.video.VideoMyActionWrapper;

public class VideoFullWrapper {
    private Video video;
    private PublicUserWrapper owner;

    /**
     * me and meChallenge are nullable and may be absent, so callers must check for null before
     * reading them.
     */
    @Nullable
    private VideoMyActionWrapper me;

    /**
     * Uses the challenge-side state type, carrying the challenger and a myState of NOTHING,
     * CHALLENGED, ACCEPTED or COMPLETED.
     */
    @Nullable
    private ChallengeMyActionWrapper meChallenge;

    public Video getVideo() {
        return video;
    }

    public void setVideo(Video video) {
        this.video = video;
    }

    public PublicUserWrapper getOwner() {
        return owner;
    }

    public void setOwner(PublicUserWrapper owner) {
        this.owner = owner;
    }

    @Nullable
    public VideoMyActionWrapper getMe() {
        return me;
    }

    public void setMe(@Nullable VideoMyActionWrapper me) {
        this.me = me;
    }

    @Nullable
    public ChallengeMyActionWrapper getMeChallenge() {
        return meChallenge;
    }

    public void setMeChallenge(@Nullable ChallengeMyActionWrapper meChallenge) {
        this.meChallenge = meChallenge;
    }
}
