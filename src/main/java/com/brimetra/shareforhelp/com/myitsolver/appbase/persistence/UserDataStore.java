/*
 * Persists login state, user profile, settings and flags in one private SharedPreferences file.
 * init stores the preferences in a static field that every instance method reads, so it must run
 * before any other call. Objects are stored as JSON strings through Gson and parsed back on read,
 * and every write is committed synchronously.
 */
package com.brimetra.shareforhelp.com.myitsolver.appbase.persistence;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.brimetra.shareforhelp.com.myitsolver.appbase.remote.RetrofitMain;
import com.brimetra.shareforhelp.remote.models.Language;
import com.brimetra.shareforhelp.remote.models.ProfileWrapper;
import com.brimetra.shareforhelp.remote.models.UserSettings;

public class UserDataStore {

    private final static String USER_PREFS = "user_prefs";

    private static SharedPreferences prefs;

    private static final String USER_TYPE = "user_type";
    private static final String ACCESS_TOKEN = "token_medi";
    private static final String USER_JSON = "user_json";
    private static final String LAST_OPENED_NOTIFICATIONS = "last_opened_notis";
    private static final String FIRST_RUN = "FirstRuN";
    private static final String PING_ENABLED = "endldePing";
    private static final String PUSH_TOKEN = "pushToken";
    private static final String PUSH_SETTINGS = "push_settings";
    private static final String USER_SETTINGS = "USER_SETTINGS";
    private static final String API_KEY = "api_key";
    private static final String LANG = "lang";
    private static final String NEVER_ASK_AGAIN = "naa";
    private static final String MODEL_FILTER_SETTINGS = "model_filter_settings";

    public static void init(Context context) {
        prefs = context.getSharedPreferences(USER_PREFS, Context.MODE_PRIVATE);
    }


    /**
     * With a null user nothing is stored, so the token stays unchanged and isLoggedIn keeps its
     * previous answer.
     */
    public void login(ProfileWrapper user, String accessToken) {
        if (user != null) {
            saveAccessToken(accessToken);
            saveUserJson(user);
        }
    }

    public void saveAPIKey(String apiKey) {
        SharedPreferences.Editor e = prefs.edit();
        e.putString(API_KEY, apiKey);
        // commit writes to disk on the calling thread before returning.
        e.commit();
    }


    @Nullable
    public String getAPIKey() {
        return prefs.getString(API_KEY, null);
    }

    private void saveAccessToken(String accessToken) {
        SharedPreferences.Editor e = prefs.edit();
        e.putString(ACCESS_TOKEN, accessToken);
        e.commit();
    }


    public boolean isLoggedIn() {
        // Only the token decides login state; a stored profile without a token counts as logged
        // out.
        return getAccessToken() != null;
    }

    @Nullable
    public String getAccessToken() {
        return prefs.getString(ACCESS_TOKEN, null);
    }



    //region User Json and Type

    public <T> T getUser(Class<T> modelClass) {
        // Returns null when no profile is stored, since Gson yields null for a null JSON string.
        return RetrofitMain.getGson().fromJson(getUserJson(), modelClass);
    }

    private void saveUserJson(ProfileWrapper user) {
        prefs.edit().putString(USER_JSON, RetrofitMain.getGson().toJson(user)).commit();
    }


    private String getUserJson() {
        return prefs.getString(USER_JSON, null);
    }

    public void logout() {
        // Gson turns the null profile into the string "null", which getUser parses back to null; a
        // null token removes that key, so isLoggedIn becomes false.
        saveUserJson(null);
        saveAccessToken(null);
    }

    //endregion

    public int getCurrentUserType() {
        // Returns -1 when no type is stored under USER_TYPE.
        return prefs.getInt(USER_TYPE, -1);
    }

    //region First Run
    public boolean isFirstRun() {
        // Defaults to true until firstRun records false.
        return prefs.getBoolean(FIRST_RUN, true);
    }

    public void firstRun() {
        prefs.edit().putBoolean(FIRST_RUN, false).commit();
    }
    //endregion

    //region Ping
    public boolean isPingEnabled() {
        // Ping stays disabled until setPingEnabled(true) is stored.
        return prefs.getBoolean(PING_ENABLED, false);
    }

    public void setPingEnabled(boolean enable) {
        prefs.edit().putBoolean(PING_ENABLED, enable).commit();
    }
    //endregion

    //region Push and Settings
    public void savePushToken(String refreshedToken) {
        prefs.edit().putString(PUSH_TOKEN, refreshedToken).commit();
    }

    public String getPushToken() {
        return prefs.getString(PUSH_TOKEN, null);
    }


    public void saveSettings(UserSettings userSettings) {
        prefs.edit().putString(USER_SETTINGS, new Gson().toJson(userSettings)).commit();
    }

    public UserSettings getUserSettings() {
        UserSettings userSettings = null;
        try {
            // Any parse failure is swallowed, so a missing or malformed value yields null.
            userSettings = new Gson().fromJson(prefs.getString(USER_SETTINGS, null), UserSettings.class);
        } catch (Exception e) {
        }

        return userSettings;
    }
    //endregion

    //region Language settings

    public void saveCurrentLanguage(Language language) {
        prefs.edit().putString(LANG, new Gson().toJson(language)).commit();
    }

    public Language getCurrentLanguage() {
        // Unlike getUserSettings, malformed JSON here throws instead of returning null; nothing
        // stored yields null.
        return new Gson().fromJson(prefs.getString(LANG, null), Language.class);
    }

    //endregion

    //region YouTube dialog

    public void saveYTVideoNeverAskAgain() {
        prefs.edit().putBoolean(NEVER_ASK_AGAIN, true).commit();
    }

    public boolean isYTVideoNeverAskAgain() {
        // False until saveYTVideoNeverAskAgain runs; nothing here resets it.
        return prefs.getBoolean(NEVER_ASK_AGAIN, false);
    }

    //endregion

    public void setNotificationOpened() {
        // Stores the current time in epoch milliseconds; getLastOpenedNotifications returns 0
        // until this runs.
        prefs.edit().putLong(LAST_OPENED_NOTIFICATIONS, System.currentTimeMillis()).commit();
    }

    public long getLastOpenedNotifications() {
        return prefs.getLong(LAST_OPENED_NOTIFICATIONS, 0);
    }

    private static final String FIRST_DIALOG = "first_dialog";

    public boolean isFirstDialog() {
        // Defaults to true until firstDialogShowed records false.
        return prefs.getBoolean(FIRST_DIALOG, true);
    }

    public void firstDialogShowed() {
        prefs.edit().putBoolean(FIRST_DIALOG, false).commit();
    }
}
