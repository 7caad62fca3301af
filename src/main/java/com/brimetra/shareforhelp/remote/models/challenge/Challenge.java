/*
 * Holds one challenge: its texts, its goal and its progress counters. The goal is a Goal whose
 * concrete class must match goalType. The counters mix boxed Integers, which start at 0, with
 * primitive ints. getMainVideoId turns a missing id into 0. Apart from that, nothing here derives
 * or checks any value.
 */
package com.brimetra.shareforhelp.remote.models.challenge;

import com.brimetra.shareforhelp.remote.models.Category;
import com.brimetra.shareforhelp.remote.models.Language;
import com.brimetra.shareforhelp.remote.models.Location;
import com.brimetra.shareforhelp.remote.models.Video;
import com.brimetra.shareforhelp.remote.models.goal.Goal;

import java.util.Date;
import java.util.List;

/**
 * A challenge: texts, cover, category, languages, deadline, its goal and the progress counters.
 * "goalType" names the concrete class of "goal" (see ChallengeDeserializer) and must be present
 * in every challenge JSON. Counters missing from the JSON read as 0.
 */
public class Challenge {
    private Long id;
    private String name;
    private String description;
    private String coverUrl;
    private Category category;
    /**
     * Returned as stored: unlike ListWrapper, a missing languages list stays null rather than
     * becoming an empty list.
     */
    private List<Language> languages;
    private Location location;
    /**
     * Null when no deadline was set. The finished flag is separate and is not worked out from the
     * deadline here.
     */
    private Date deadline;
    /**
     * Primitive, so an unset value reads as false.
     */
    private boolean finished;

    /**
     * Must agree with the concrete class of goal; this class never checks that the two match.
     */
    private GoalType goalType;
    private Goal goal;
    /**
     * The 0 initializer covers an absent field, but the setter can still store null, so unboxing
     * this Integer needs a guard.
     */
    private Integer goalCompletedAmount = 0;

    /**
     * The same rule applies to viewersVideo and numberOfVideos, while the int counters below can
     * never be null.
     */
    private Integer viewers = 0;
    private Integer viewersVideo = 0;
    private int likes;
    private int likesVideos;
    private int favorites;
    private int favoritesVideos;
    private Integer numberOfVideos = 0;

    /**
     * The three main-video fields are set independently; nothing here fills mainVideoUrl or
     * mainVideoId from mainVideo.
     */
    private Long mainVideoId;
    private String mainVideoUrl;
    private Video mainVideo;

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public Category getCategory() {
        return category;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    public List<Language> getLanguages() {
        return languages;
    }

    public void setLanguages(List<Language> languages) {
        this.languages = languages;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public Date getDeadline() {
        return deadline;
    }

    public void setDeadline(Date deadline) {
        this.deadline = deadline;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public GoalType getGoalType() {
        return goalType;
    }

    public void setGoalType(GoalType goalType) {
        this.goalType = goalType;
    }

    public Goal getGoal() {
        return goal;
    }

    public void setGoal(Goal goal) {
        this.goal = goal;
    }

    public Integer getGoalCompletedAmount() {
        return goalCompletedAmount;
    }

    public void setGoalCompletedAmount(Integer goalCompletedAmount) {
        this.goalCompletedAmount = goalCompletedAmount;
    }

    public Integer getViewers() {
        return viewers;
    }

    public void setViewers(Integer viewers) {
        this.viewers = viewers;
    }

    public Integer getViewersVideo() {
        return viewersVideo;
    }

    public void setViewersVideo(Integer viewersVideo) {
        this.viewersVideo = viewersVideo;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public int getLikesVideos() {
        return likesVideos;
    }

    public void setLikesVideos(int likesVideos) {
        this.likesVideos = likesVideos;
    }

    public int getFavorites() {
        return favorites;
    }

    public void setFavorites(int favorites) {
        this.favorites = favorites;
    }

    public int getFavoritesVideos() {
        return favoritesVideos;
    }

    public void setFavoritesVideos(int favoritesVideos) {
        this.favoritesVideos = favoritesVideos;
    }

    public Integer getNumberOfVideos() {
        return numberOfVideos;
    }

    public void setNumberOfVideos(Integer numberOfVideos) {
        this.numberOfVideos = numberOfVideos;
    }

    /**
     * 0 when the challenge has no main video id.
     */
    public long getMainVideoId() {
        // Unboxes with a fallback: null gives 0 and 42L gives 42, so a caller tests for 0 instead
        // of null.
        return mainVideoId == null ? 0 : mainVideoId;
    }

    public void setMainVideoId(Long mainVideoId) {
        this.mainVideoId = mainVideoId;
    }

    public String getMainVideoUrl() {
        return mainVideoUrl;
    }

    public void setMainVideoUrl(String mainVideoUrl) {
        this.mainVideoUrl = mainVideoUrl;
    }

    /**
     * May be null; callers then use getMainVideoUrl().
     */
    public Video getMainVideo() {
        return mainVideo;
    }

    public void setMainVideo(Video mainVideo) {
        this.mainVideo = mainVideo;
    }

    /**
     * The kind of goal; the names are the JSON "goalType" values.
     */
    public enum GoalType {
        /**
         * Values are matched by exact name, so these constants must keep their spelling and case.
         */
        VIDEO_NUMBER, DONATION, QUANTITY
    }
}
