/*
 * Pairs a category id with a count of completed challenges, used as one entry in a profile's
 * per-category statistics.
 */
package com.brimetra.shareforhelp.remote.models.user;

public class CategoryRate {

    private long categoryId;
    private int completedChallenge;

    public CategoryRate(long categoryId, long completedChallenge) {
        this.categoryId = categoryId;
        // The count is accepted as a long but narrowed to int, so values outside the int range
        // wrap silently instead of failing.
        this.completedChallenge = (int)completedChallenge;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public int getCompletedChallenge() {
        return completedChallenge;
    }

    public void setCompletedChallenge(int completedChallenge) {
        this.completedChallenge = completedChallenge;
    }
}
