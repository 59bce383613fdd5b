/*
 * Lists every notification (getNotifications) and remembers how many there were, so the
 * dashboard's bell shows the active icon only when more have come since.
 */
package com.lorrator.iasmantra.Activities.Notification;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrator.iasmantra.R;
import com.lorrator.iasmantra.adapter.NotificationRecyclerAdapter;
import com.lorrator.iasmantra.custom.DialogLoader;
import com.lorrator.iasmantra.model.NotificationModel.NotificationModel;
import com.lorrator.iasmantra.network.APIClient;
import com.lorrator.iasmantra.prefmgr.MyAppPrefsManager;
import com.google.android.material.snackbar.Snackbar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * getNotifications is called without an auth token, unlike the course and profile requests.
 */
public class NotificationActivity extends AppCompatActivity {

    ImageView backbtn;
    RecyclerView notification_recycler;
    TextView no_notifications;
    DialogLoader dialogLoader;
    /**
     * Holds the stored notification count that the dashboard compares with.
     */
    MyAppPrefsManager myAppPrefsManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        backbtn = findViewById(R.id.backbtn);
        notification_recycler = findViewById(R.id.notification_recycler);
        no_notifications = findViewById(R.id.no_notifications);
        myAppPrefsManager = new MyAppPrefsManager(this);
        // Animation asset for the loader, the same one the other screens use.
        dialogLoader = new DialogLoader(this, "rippleprogress.json");

        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Shown just before the request; both callback methods hide it first.
        dialogLoader.showProgressDialog();
        APIClient.getInstance().getNotifications().enqueue(new Callback<NotificationModel>() {
            @Override
            public void onResponse(Call<NotificationModel> call, Response<NotificationModel> response) {
                dialogLoader.hideProgressDialog();
                if (response.isSuccessful()) {
                    if (response.body().getSuccess().equals("1")) {
                        // The count is saved before the empty check, so an empty list stores 0.
                        // For example, a reply with 7 items stores 7, and the bell stays inactive
                        // until a later list has more than 7.
                        myAppPrefsManager.setNotificationCount(response.body().getNotificationDataModels().size());
                        // An empty list shows the placeholder text but still attaches an adapter,
                        // which simply has no rows.
                        if (response.body().getNotificationDataModels().isEmpty()) {
                            no_notifications.setVisibility(View.VISIBLE);
                        }
                        notification_recycler.setAdapter(new NotificationRecyclerAdapter(NotificationActivity.this, response.body().getNotificationDataModels()));
                        notification_recycler.setLayoutManager(new LinearLayoutManager(NotificationActivity.this));
                    } else {
                        // A non-"1" code shows the placeholder as well as the server's message, so
                        // the screen is never left blank without explanation.
                        no_notifications.setVisibility(View.VISIBLE);
                        Snackbar snackbar = Snackbar.make(backbtn, response.body().getMessage(), Snackbar.LENGTH_LONG);
                        snackbar.setBackgroundTint(ContextCompat.getColor(NotificationActivity.this, R.color.red_active));
                        snackbar.show();
                    }
                }
            }

            @Override
            public void onFailure(Call<NotificationModel> call, Throwable t) {
                dialogLoader.hideProgressDialog();
                // The Snackbar is anchored to the back button, which exists as soon as onCreate
                // has found it.
                Snackbar snackbar = Snackbar.make(backbtn, "Please Try Again", Snackbar.LENGTH_LONG);
                snackbar.setBackgroundTint(ContextCompat.getColor(NotificationActivity.this, R.color.red_active));
                snackbar.show();
            }
        });
    }
}
