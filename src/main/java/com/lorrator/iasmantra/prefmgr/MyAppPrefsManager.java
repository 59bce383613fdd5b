/*
 * Holds app-wide flags in the "study_app_pref" file: login state, first-launch state, the last
 * seen notification count and a message-subscription flag. Each setter commits synchronously
 * through a single editor. Building an instance also sets the static context field, which every
 * user of the class shares.
 */
package com.lorrator.iasmantra.prefmgr;

import android.content.Context;
import android.content.SharedPreferences;

public class MyAppPrefsManager {


    private static final String PREF_NAME = "study_app_pref";
    private static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";
    private static final String IS_USER_LOGGED_IN = "isLogged_in";

    public static String BASE_URL = "";
    public static Context context;

    private int PRIVATE_MODE = 0;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor prefsEditor;

    public MyAppPrefsManager(Context context) {

        sharedPreferences = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        // The application context is stored rather than the one passed in, so this static field
        // holds the process-wide context and not the caller's.
        MyAppPrefsManager.context = context.getApplicationContext();
        prefsEditor = sharedPreferences.edit();

    }

    public void setUserLoggedIn(boolean isLoggedIn) {
        prefsEditor.putBoolean(IS_USER_LOGGED_IN, isLoggedIn);
        prefsEditor.commit();
    }

    public boolean isUserLoggedIn() {
        return sharedPreferences.getBoolean(IS_USER_LOGGED_IN, false);
    }

    public void setFirstTimeLaunch(boolean isFirstTime) {
        prefsEditor.putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime);
        prefsEditor.commit();
    }

    public boolean isFirstTimeLaunch() {
        // Defaults to true, so a fresh install reads as a first launch until
        // setFirstTimeLaunch(false) is called.
        return sharedPreferences.getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }

    public boolean hasNewNotifications(int notificationCount) {
        // Compares against the stored count, which defaults to 0. With 5 stored, 6 gives true and
        // 5 gives false. The baseline only moves when setNotificationCount is called.
        return notificationCount > sharedPreferences.getInt("notificationCount", 0);
    }

    public void setNotificationCount(int i) {
        prefsEditor.putInt("notificationCount", i);
        prefsEditor.commit();
    }

    public void setSubscription(boolean subscribed) {
        prefsEditor.putBoolean("msgSubscribed", subscribed);
        prefsEditor.commit();
    }

    public boolean isSubscribed() {
        return sharedPreferences.getBoolean("msgSubscribed", false);
    }
}
