/*
 * Reads the device's current Firebase messaging token, stores it in UserPrefManager and sends it
 * to the server with the user's stored email through APIClient.updateToken. RegisterDeviceForFCM
 * is static and works with any context. onNewToken only calls the superclass, so new tokens are
 * registered only when this helper is called.
 */
package com.lorrator.iasmantra.services;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.annotation.NonNull;

import com.lorrator.iasmantra.model.CommonModel.CommonResponseModel;
import com.lorrator.iasmantra.network.APIClient;
import com.lorrator.iasmantra.prefmgr.UserPrefManager;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyFirebaseInstanceIDService extends FirebaseMessagingService {

    SharedPreferences sharedPreferences;


    @Override
    public void onNewToken(@NonNull String s) {
        super.onNewToken(s);
    }

    public static void RegisterDeviceForFCM(final Context context){
            String refreshedToken = FirebaseInstanceId.getInstance().getToken();
            // getToken can return null while no token exists yet; in that case nothing is stored
            // or sent.
            if (refreshedToken == null) return;
            UserPrefManager userPrefManager=new UserPrefManager(context);
            userPrefManager.setFirebaseMessToken(refreshedToken);
            Log.i("notification","refreshedToken received");

            // The email may be null if none is stored. enqueue runs the call asynchronously, and
            // its result is only logged.
            APIClient.getInstance().updateToken(userPrefManager.getUser_email(),refreshedToken).enqueue(new Callback<CommonResponseModel>() {
                @Override
                public void onResponse(Call<CommonResponseModel> call, Response<CommonResponseModel> response) {
                    if (response.isSuccessful())
                        Log.i("notification",response.body().getMessage());
                }

                @Override
                public void onFailure(Call<CommonResponseModel> call, Throwable t) {

                }
            });
    }
}
