/*
 * Turns a date into a short label relative to today: an empty string for a past day, a localized
 * word for today or tomorrow, an abbreviated weekday for the rest of the coming week, or "dd MMM"
 * beyond that. A static initializer reads the default locale once, when the class loads, and picks
 * an offset into the days array: English and Hungarian have entries, and any other language falls
 * back to English. getDateForCreateEvent builds on the label by adding the time, or falls back to
 * a full format when there is no label. getDeadLineText formats a full date and does not use its
 * Context.
 */
package com.brimetra.shareforhelp.logic.helpers;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class MyTimeAgoForFutureDays {

    /**
     * Index of the language's first word in days; each language takes two slots in a row, the word
     * for today and then the word for tomorrow.
     */
    private static int langOffset = 0;

    private static HashMap<String, Integer> langs = new HashMap<>();

    private static String[] days = {"Today", "Tomorrow", "Ma", "Holnap"};

    static
    {
        langs.put("en", 0);
        langs.put("hu", 2);
        // Languages without an entry leave the offset at 0. The locale is read only once, so a
        // later change to the default locale does not change the labels.
        if(langs.get(java.util.Locale.getDefault().getLanguage()) != null)
        {
            langOffset = langs.get(java.util.Locale.getDefault().getLanguage());
        }
    }

    public MyTimeAgoForFutureDays()
    {

    }

    public static String getDayNameInFutureOrDate(Date d, boolean onlyTodayTomorrow)
    {
        long now = System.currentTimeMillis();

        Date dateNow = new Date(now);

        String result = "";

        Date startDateNow = getStartOfDay(dateNow);
        Date startDateThen = getStartOfDay(d);

        if(startDateNow.getTime() > startDateThen.getTime())
        {
            result = "";
        }
        else if(startDateNow.getTime() == startDateThen.getTime())
        {
            result = days[0 + langOffset];
        }
        else if((startDateNow.getTime() + (1000*60*60*24*2)) > d.getTime())
        {
            result = days[1 + langOffset];
        }
        else if((startDateNow.getTime() + (1000*60*60*24*7)) > d.getTime() && onlyTodayTomorrow == false)
        {
            SimpleDateFormat dayNameFormat = new SimpleDateFormat("EEE");
            result = dayNameFormat.format(d);
        }
        else
        {
            if(onlyTodayTomorrow == false) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM");
                result = dateFormat.format(d);
            }
        }

        return result;
    }

    /**
     * Uses the default time zone, so "today" is the device's local calendar day.
     */
    private static Date getStartOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTime();
    }

    public static String getDateForCreateEvent(Date eventDate)
    {
        String day = MyTimeAgoForFutureDays.getDayNameInFutureOrDate(eventDate,true);
        SimpleDateFormat hourMinuteOnly = new SimpleDateFormat("HH:mm");
        SimpleDateFormat fullWithoutYear = new SimpleDateFormat("EEE, dd MMM HH:mm");

        // An empty label means the date is in the past or more than one day ahead, because only
        // today and tomorrow are asked for.
        if(day.equals("") == false)
        {
            return day+ " " + hourMinuteOnly.format(eventDate);
        }
        else
        {
            return fullWithoutYear.format(eventDate);
        }
    }

    public static String getDeadLineText(Context context, Date deadline) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy. MMMM dd.");
        return dateFormat.format(deadline);
    }
}
