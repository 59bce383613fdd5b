/*
 * Keeps the signed-in user's profile in the "user_study_pref" file: email, id, auth token, name,
 * phone, a Google sign-in flag and the Firebase messaging token. String getters return null for a
 * key never set, except the messaging token, which returns "". Logout reaches into the other two
 * preference managers, so it is the one place that resets all three files together.
 */
package com.lorrator.iasmantra.prefmgr;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.lorrator.iasmantra.Activities.Auth.LoginActivity;

public class UserPrefManager {

    private int PRIVATE_MODE = 0;
    private static final String PREF_NAME = "user_study_pref";
    public Context context;
    MyAppPrefsManager myAppPrefsManager;

    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor prefsEditor;

    public UserPrefManager(Context context) {

        sharedPreferences = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        this.context=context;
        prefsEditor = sharedPreferences.edit();

    }

    public String getUser_email() {
        return sharedPreferences.getString("user_email", null);
    }

    public void setUser_email(String email) {
        prefsEditor.putString("user_email", email);
        prefsEditor.commit();
    }

    public String getUser_id() {
        return sharedPreferences.getString("user_id",null);
    }

    public void setUser_id(String id) {

        prefsEditor.putString("user_id",id);
        prefsEditor.commit();
    }

    public String getAuthToken() {
        return sharedPreferences.getString("auth_token", null);
    }

    public void setAuthToken(String token) {
        // The prefix is added on write, so setAuthToken("abc") stores "Token abc" and getAuthToken
        // returns it as stored; passing a prefixed value would store "Token Token abc".
        prefsEditor.putString("auth_token", "Token " + token);
        prefsEditor.commit();
    }

    public String getUserName() {
        return sharedPreferences.getString("user_name", null);
    }

    public void setUserName(String name) {
        prefsEditor.putString("user_name", name);
        prefsEditor.commit();
    }

    public String getUserPhone() {
        return sharedPreferences.getString("user_phone",null);
    }

    public void setUserPhone(String phone) {
        prefsEditor.putString("user_phone",phone);
        prefsEditor.commit();
    }


    /**
     * Logout order: clear the course video data, wipe this file, set the logged-in flag to false
     * in MyAppPrefsManager, then open LoginActivity.
     */
    public void Logout(){
        myAppPrefsManager=new MyAppPrefsManager(context);
        CoursePrefsManager coursePrefsManager=new CoursePrefsManager(context);
        coursePrefsManager.clearVideoData();
        // clear() removes every key in this file, including the Firebase token and Google flag;
        // the other files change only through the explicit calls around it.
        prefsEditor.clear();
        prefsEditor.commit();
        myAppPrefsManager.setUserLoggedIn(false);
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    public boolean isGoogleAuth() {
        return sharedPreferences.getBoolean("user_google", false);
    }

    public void setGoogleAuth(boolean b) {
        prefsEditor.putBoolean("user_google", b);
        prefsEditor.commit();
    }

    public void setFirebaseMessToken(String token) {
        prefsEditor.putString("firmesstoken",token);
        prefsEditor.commit();
    }

    public String getFirebaseMessToken() {
        // Returns "" rather than null when no token has been stored.
        return sharedPreferences.getString("firmesstoken","");
    }
}
