/*
 * Each getter creates an empty list on first call when none was set, stores it and returns that
 * same list. Items added to a returned list therefore stay in the wrapper.
 */
package com.brimetra.shareforhelp.remote.models;

import com.brimetra.shareforhelp.remote.models.challenge.ChallengeFullWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer of the global search: matching challenges, videos and users. The getters never
 * return null.
 */
public class SearchResultWrapper {
    private List<ChallengeFullWrapper> challenges;
    private List<Video> videos;
    private List<PublicUserWrapper> users;

    public List<ChallengeFullWrapper> getChallenges() {
        // The new list is kept, so a second call returns the same instance. After
        // setChallenges(null), the next call creates a fresh empty list.
        if (challenges == null) {
            challenges = new ArrayList<>();
        }
        return challenges;
    }

    public void setChallenges(List<ChallengeFullWrapper> challenges) {
        this.challenges = challenges;
    }

    public List<Video> getVideos() {
        if (videos == null) {
            videos = new ArrayList<>();
        }
        return videos;
    }

    public void setVideos(List<Video> videos) {
        this.videos = videos;
    }

    public List<PublicUserWrapper> getUsers() {
        if (users == null) {
            users = new ArrayList<>();
        }
        return users;
    }

    public void setUsers(List<PublicUserWrapper> users) {
        this.users = users;
    }
}
