/*
 * Extends the public user wrapper with full profile statistics: per-category completion counts, a
 * ranking, and counters for completed, challenged and started items, liked and favourite videos
 * and challenges, and joined users, plus optional official-user data. It is a plain holder with
 * paired getters and setters and no validation, so every value reads back exactly as it was set.
 */
package com.brimetra.shareforhelp.remote.models.user;

import android.support.annotation.Nullable;

import com.brimetra.shareforhelp.remote.models.OfficialUser;
import com.brimetra.shareforhelp.remote.models.PublicUserWrapper;

import java.util.List;

public class PublicProfileWrapperFull extends PublicUserWrapper {

    /**
     * The getter and setter pass the same list reference through without copying, so changes by a
     * caller are visible to every holder of this object; null until set.
     */
    private List<CategoryRate> categoryRates;
    /**
     * Primitive counters default to 0, so a counter that was never set cannot be told apart from a
     * real zero.
     */
    private int ranking;
    private int completed;
    private int challenged;
    private int likedVideos;
    private int likedChallenges;
    private int favVideos;
    private int favChallenges;
    private int started;
    private int userJoined;
    /**
     * Null when no official-user data is attached; the getter and setter carry the same
     * annotation, so callers must check before use.
     */
    @Nullable
    private OfficialUser ngoCompanyData;

    public List<CategoryRate> getCategoryRates() {
        return categoryRates;
    }

    public void setCategoryRates(List<CategoryRate> categoryRates) {
        this.categoryRates = categoryRates;
    }

    public int getRanking() {
        return ranking;
    }

    public void setRanking(int ranking) {
        this.ranking = ranking;
    }

    public int getCompleted() {
        return completed;
    }

    public void setCompleted(int completed) {
        this.completed = completed;
    }

    public int getChallenged() {
        return challenged;
    }

    public void setChallenged(int challenged) {
        this.challenged = challenged;
    }

    public int getLikedVideos() {
        return likedVideos;
    }

    public void setLikedVideos(int likedVideos) {
        this.likedVideos = likedVideos;
    }

    public int getLikedChallenges() {
        return likedChallenges;
    }

    public void setLikedChallenges(int likedChallenges) {
        this.likedChallenges = likedChallenges;
    }

    public int getFavVideos() {
        return favVideos;
    }

    public void setFavVideos(int favVideos) {
        this.favVideos = favVideos;
    }

    public int getFavChallenges() {
        return favChallenges;
    }

    public void setFavChallenges(int favChallenges) {
        this.favChallenges = favChallenges;
    }

    @Nullable
    public OfficialUser getNgoCompanyData() {
        return ngoCompanyData;
    }

    public void setNgoCompanyData(@Nullable OfficialUser ngoCompanyData) {
        this.ngoCompanyData = ngoCompanyData;
    }

    public int getStarted() {
        return started;
    }

    public void setStarted(int started) {
        this.started = started;
    }

    public int getUserJoined() {
        return userJoined;
    }

    public void setUserJoined(int userJoined) {
        this.userJoined = userJoined;
    }
}
