/*
 * The app's entry screen (the launcher, and what a push notification opens). It asks the server
 * whether this version may run (checkAppVersion with BuildConfig's version code and name). On "1"
 * it sets up the default FirebaseApp from the Firebase values of the reply, unless one exists, and
 * opens DashboardActivity; on anything else it shows the server's message and stays.
 */
package com.lorrator.iasmantra.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lorrator.iasmantra.BuildConfig;
import com.lorrator.iasmantra.DashboardActivity;
import com.lorrator.iasmantra.R;
import com.lorrator.iasmantra.model.DevicesModel.VersionCheckModel;
import com.lorrator.iasmantra.network.APIClient;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends AppCompatActivity {

    TextView splash_message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        splash_message = findViewById(R.id.splash_message);

        APIClient.getInstance().checkAppVersion(String.valueOf(BuildConfig.VERSION_CODE), BuildConfig.VERSION_NAME).enqueue(new Callback<VersionCheckModel>() {
            @Override
            public void onResponse(Call<VersionCheckModel> call, Response<VersionCheckModel> response) {
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().getSuccess().equals("1")) {
                        if (FirebaseApp.getApps(SplashActivity.this).isEmpty()) {
                            FirebaseApp.initializeApp(SplashActivity.this, firebaseOptions(response.body()));
                        }
                        startActivity(new Intent(SplashActivity.this, DashboardActivity.class));
                        finish();
                    } else {
                        showMessage(response.body().getMessage());
                    }
                } else {
                    showMessage("Facing Issue With Connectivity");
                }
            }

            @Override
            public void onFailure(Call<VersionCheckModel> call, Throwable t) {
                showMessage("Please Try Again");
            }
        });
    }

    private FirebaseOptions firebaseOptions(VersionCheckModel versionCheckModel) {
        return new FirebaseOptions.Builder()
                .setApplicationId(versionCheckModel.getApplicationId())
                .setApiKey(versionCheckModel.getApiKey())
                .setDatabaseUrl(versionCheckModel.getDatabaseUrl())
                .setGcmSenderId(versionCheckModel.getGcmSenderId())
                .setStorageBucket(versionCheckModel.getStorageBucket())
                // The reply names no project; its id is the first label of the storage bucket
                // ("<project>.appspot.com"), which instance id and messaging require.
                .setProjectId(versionCheckModel.getStorageBucket().split("\\.")[0])
                .build();
    }

    private void showMessage(String message) {
        splash_message.setText(message);
        splash_message.setVisibility(View.VISIBLE);
    }
}
