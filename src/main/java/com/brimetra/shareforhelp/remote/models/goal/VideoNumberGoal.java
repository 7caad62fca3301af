/*
 * Goal subtype for video-count targets that adds a currency and a win amount; Goal's suffix and
 * currency helpers never read this currency.
 */
package com.brimetra.shareforhelp.remote.models.goal;

import java.io.Serializable;

public class VideoNumberGoal extends Goal implements Serializable {

    private Currency currency;
    private int winAmount;

    public Currency getCurrency() {
        return currency;
    }

    public void setCurrency(Currency currency) {
        this.currency = currency;
    }

    public int getWinAmount() {
        return winAmount;
    }

    public void setWinAmount(int winAmount) {
        this.winAmount = winAmount;
    }
}
