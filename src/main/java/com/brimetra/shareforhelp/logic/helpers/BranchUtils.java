/*
 * Builds Branch short links and delivers each one to the caller's BranchLinkCreateListener through
 * generateShortUrl. Both share overloads give the link a "challenge/<id>" canonical identifier,
 * public indexing, channel "facebook" and feature "sharing". The open link carries no content or
 * properties.
 */
package com.brimetra.shareforhelp.logic.helpers;

import android.content.Context;

import com.brimetra.shareforhelp.remote.models.VideoFullWrapper;
import com.brimetra.shareforhelp.remote.models.challenge.ChallengeFullWrapper;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.util.LinkProperties;

public class BranchUtils {
    /**
     * Kept for the object's lifetime and passed to every generateShortUrl call.
     */
    private Context context;

    public BranchUtils(Context context) {
        super();
        this.context = context;
    }

    public void generateShareLink(ChallengeFullWrapper challenge, Branch.BranchLinkCreateListener linkCreateListener) {

        // Every content field comes from the challenge itself, so a challenge with id 7 gets the
        // identifier "challenge/7".
        BranchUniversalObject branchUniversalObject = new BranchUniversalObject()
                .setCanonicalIdentifier("challenge/" + challenge.getChallenge().getId())
                .setTitle(challenge.getChallenge().getName())
                .setContentDescription(challenge.getChallenge().getDescription())
                .setContentImageUrl(challenge.getChallenge().getCoverUrl())
                .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC);
        LinkProperties linkProperties = new LinkProperties()
                .setChannel("facebook")
                .setFeature("sharing");

        branchUniversalObject.generateShortUrl(context, linkProperties, linkCreateListener);
    }

    public void generateShareLink(VideoFullWrapper videoFullWrapper, Branch.BranchLinkCreateListener linkCreateListener) {
        // Without a challenge nothing is built and the listener is never called, so callers must
        // not wait on it in that case.
        if (videoFullWrapper.getVideo().getChallenge() != null) {
            // The identifier and title come from the video's challenge, while the description and
            // image come from the video, so the link points at the challenge but previews the
            // video.
            BranchUniversalObject branchUniversalObject = new BranchUniversalObject()
                    .setCanonicalIdentifier("challenge/" + videoFullWrapper.getVideo().getChallenge().getId())
                    .setTitle(videoFullWrapper.getVideo().getChallenge().getName())
                    .setContentDescription(videoFullWrapper.getVideo().getDescription())
                    .setContentImageUrl(videoFullWrapper.getVideo().getThumbnailUrl())
                    .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC);
            LinkProperties linkProperties = new LinkProperties()
                    .setChannel("facebook")
                    .setFeature("sharing");

            branchUniversalObject.generateShortUrl(context, linkProperties, linkCreateListener);
        }
    }

    public void generateOpenLink(Branch.BranchLinkCreateListener linkCreateListener) {
        // An empty object with empty properties yields a link with no content attached.
        BranchUniversalObject branchUniversalObject = new BranchUniversalObject();

        LinkProperties linkProperties = new LinkProperties();

        branchUniversalObject.generateShortUrl(context, linkProperties, linkCreateListener);
    }
}
