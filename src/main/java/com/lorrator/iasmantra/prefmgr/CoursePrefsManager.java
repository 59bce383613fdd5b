/*
 * Keeps one "videoData" string in the "study_app_course_pref" preferences file. Every write
 * commits synchronously, and UserPrefManager.Logout calls clearVideoData.
 */
package com.lorrator.iasmantra.prefmgr;

import android.content.Context;
import android.content.SharedPreferences;

public class CoursePrefsManager {

    private int PRIVATE_MODE = 0;
    private static final String PREF_NAME = "study_app_course_pref";

    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor prefsEditor;

    public CoursePrefsManager(Context context) {

        sharedPreferences = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        // One editor is created here and reused by every setter for the object's lifetime.
        prefsEditor = sharedPreferences.edit();

    }

    public void setVideoData(String videoData) {
        prefsEditor.putString("videoData", videoData);
        prefsEditor.commit();
    }

    public String getVideoData() {
        // A stored empty string and a missing key both return null, so storing "" looks the same
        // as clearing.
        if (!sharedPreferences.getString("videoData","").equals(""))
        return sharedPreferences.getString("videoData","");
         else return null;
    }

    public void clearVideoData() {
        prefsEditor.remove("videoData");
        prefsEditor.commit();
    }

}
