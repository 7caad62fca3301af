/*
 * Carries one posted video and adapts it to Searchable so search results can list it. The search
 * text falls back from the description to whichever challenge object has a name, trying the light
 * one first. The type label comes from string resources through the caller's Context. Counters are
 * primitives and read as 0 when unset.
 */
package com.brimetra.shareforhelp.remote.models;

import android.content.Context;

import com.brimetra.shareforhelp.R;
import com.brimetra.shareforhelp.remote.models.challenge.Challenge;

/**
 * A posted video: its file and thumbnail URLs, description, counters, owner and the challenge it
 * belongs to (full "challenge", or the light "challengeMini" in list answers; both may be null,
 * e.g. for drafts). As a search result it shows its thumbnail and description.
 */
public class Video implements Searchable {
    /**
     * Boxed, so a video without an id keeps null; unboxing it without a check throws.
     */
    private Long id;
    private String videoUrl;
    private String thumbnailUrl;
    private String description;
    /**
     * Nothing here keeps challenge and challengeMini in step: each is set on its own, and
     * getSearchText reads both.
     */
    private Challenge challenge;
    private ChallengeMini challengeMini;
    private PublicUserWrapper owner;
    private int likes;
    private int viewers;
    private int favorites;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Challenge getChallenge() {
        return challenge;
    }

    public void setChallenge(Challenge challenge) {
        this.challenge = challenge;
    }

    public ChallengeMini getChallengeMini() {
        return challengeMini;
    }

    public void setChallengeMini(ChallengeMini challengeMini) {
        this.challengeMini = challengeMini;
    }

    public PublicUserWrapper getOwner() {
        return owner;
    }

    public void setOwner(PublicUserWrapper owner) {
        this.owner = owner;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public int getViewers() {
        return viewers;
    }

    public void setViewers(int viewers) {
        this.viewers = viewers;
    }

    public int getFavorites() {
        return favorites;
    }

    public void setFavorites(int favorites) {
        this.favorites = favorites;
    }

    @Override
    public String getSearchImage() {
        // Returns the stored URL as is, so it is null when no thumbnail was set; no image is
        // substituted.
        return thumbnailUrl;
    }

    /**
     * The description, or the challenge name when the video has no description.
     */
    @Override
    public String getSearchText() {
        // An empty description counts as missing and falls through. For example, description ""
        // with a challengeMini named "Trees" gives "Trees".
        if (description != null && !description.isEmpty()) {
            return description;
        }
        // Only a null name falls through to the full challenge. An empty challengeMini name is
        // returned as the empty text.
        if (challengeMini != null && challengeMini.getName() != null) {
            return challengeMini.getName();
        }
        if (challenge != null && challenge.getName() != null) {
            return challenge.getName();
        }
        // The result is never null: with no description and no named challenge it is the empty
        // string.
        return "";
    }

    @Override
    public String getSearchType(Context context) {
        // Resolved through the given Context, so the label follows the app's current resources.
        return context.getString(R.string.search_type_video);
    }

    /**
     * The few challenge fields a video list row shows: id, name and cover.
     */
    public static class ChallengeMini {
        private Long id;
        private String name;
        private String coverUrl;

        public Long getId() {
            return id;
        }

        public void setId(Long id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCoverUrl() {
            return coverUrl;
        }

        public void setCoverUrl(String coverUrl) {
            this.coverUrl = coverUrl;
        }
    }
}
