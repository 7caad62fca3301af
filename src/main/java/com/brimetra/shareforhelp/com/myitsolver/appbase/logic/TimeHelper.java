/*
 * Splits a millisecond duration into whole days, the hours left over, and the minutes left over
 * after those.
 */
package com.brimetra.shareforhelp.com.myitsolver.appbase.logic;

public class TimeHelper {

    private static final long MIN_MILLIS = 1000 * 60;
    private static final long HOUR_MILLIS = MIN_MILLIS * 60;
    private static final long DAY_MILLIS = HOUR_MILLIS * 24;


    public static int getDays(long timeLeft) {
        return (int) Math.floor(timeLeft / DAY_MILLIS);
    }

    public static int getMins(long timeLeft) {

        // For 90,061,000 ms (1 d 1 h 1 min 1 s): days 1, hours 1, minutes (90,061,000 − 86,400,000
        // − 3,600,000) / 60,000 = 1.
        return (int) Math.floor((timeLeft - getDays(timeLeft) * DAY_MILLIS - getHours(timeLeft) * HOUR_MILLIS) / MIN_MILLIS);
    }

    public static int getHours(long timeLeft) {
        return (int) Math.floor((timeLeft - getDays(timeLeft) * DAY_MILLIS) / HOUR_MILLIS);
    }

}
