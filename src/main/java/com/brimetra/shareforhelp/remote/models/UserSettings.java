/*
 * Per-user preferences: which notification types are allowed as notifications and as emails, the
 * out-of-challenge flag, and two challenge limits.
 */
package com.brimetra.shareforhelp.remote.models;

import com.brimetra.shareforhelp.remote.models.notification.Notification;

import java.util.ArrayList;
import java.util.List;

public class UserSettings {
    /**
     * Both lists start empty rather than null; the getters return the live lists, so changes made
     * through them alter these settings.
     */
    private List<Notification.Type> allowedNotifications = new ArrayList<>();
    private List<Notification.Type> allowedEmails = new ArrayList<>();
    /**
     * Defaults false, 5 and 3 apply to every new instance; when Gson builds one through the
     * no-argument constructor, fields absent from the JSON keep them.
     */
    private boolean outOfChallenge = false;
    private int maxActiveChallenges = 5;
    private int challengesPerWeek = 3;

    public List<Notification.Type> getAllowedNotifications() {
        return allowedNotifications;
    }

    public void setAllowedNotifications(List<Notification.Type> allowedNotifications) {
        this.allowedNotifications = allowedNotifications;
    }

    public List<Notification.Type> getAllowedEmails() {
        return allowedEmails;
    }

    public void setAllowedEmails(List<Notification.Type> allowedEmails) {
        this.allowedEmails = allowedEmails;
    }

    public boolean isOutOfChallenge() {
        return outOfChallenge;
    }

    public void setOutOfChallenge(boolean outOfChallenge) {
        this.outOfChallenge = outOfChallenge;
    }

    public int getMaxActiveChallenges() {
        return maxActiveChallenges;
    }

    public void setMaxActiveChallenges(int maxActiveChallenges) {
        this.maxActiveChallenges = maxActiveChallenges;
    }

    public int getChallengesPerWeek() {
        return challengesPerWeek;
    }

    public void setChallengesPerWeek(int challengesPerWeek) {
        this.challengesPerWeek = challengesPerWeek;
    }


}
