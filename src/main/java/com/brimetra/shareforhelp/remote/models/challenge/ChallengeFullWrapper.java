/*
 * Bundles a challenge with its owner, an optional supporter and the viewer's optional action
 * state, and exposes the challenge to search through the Searchable methods.
 */
package com.brimetra.shareforhelp.remote.models.challenge;

import android.content.Context;
import android.support.annotation.Nullable;

import com.brimetra.shareforhelp.R;
import com.brimetra.shareforhelp.remote.models.PublicUserWrapper;
import com.brimetra.shareforhelp.remote.models.Searchable;

public class ChallengeFullWrapper implements Searchable {
    private Challenge challenge;
    private PublicUserWrapper owner;
    /**
     * supporter and me may be null; the search methods read only challenge.
     */
    @Nullable
    private PublicUserWrapper supporter;

    @Nullable
    private ChallengeMyActionWrapper me;

    @Nullable
    public PublicUserWrapper getSupporter() {
        return supporter;
    }

    public void setSupporter(@Nullable PublicUserWrapper supporter) {
        this.supporter = supporter;
    }

    public Challenge getChallenge() {
        return challenge;
    }

    public void setChallenge(Challenge challenge) {
        this.challenge = challenge;
    }

    public PublicUserWrapper getOwner() {
        return owner;
    }

    public void setOwner(PublicUserWrapper owner) {
        this.owner = owner;
    }

    @Nullable
    public ChallengeMyActionWrapper getMe() {
        return me;
    }

    public void setMe(@Nullable ChallengeMyActionWrapper me) {
        this.me = me;
    }


    /**
     * The search image is the challenge's cover URL and the text is its name, so challenge must be
     * set before these are called or a NullPointerException follows.
     */
    @Override
    public String getSearchImage() {
        return challenge.getCoverUrl();
    }

    @Override
    public String getSearchText() {
        return challenge.getName();
    }

    /**
     * Every challenge is labelled with the localized R.string.challenge text.
     */
    @Override
    public String getSearchType(Context context) {
        return context.getString(R.string.challenge);
    }
}
