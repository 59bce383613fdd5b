/*
 * Lists the live classes of one course, given by the "id" extra, and fetches them with the auth
 * token stored in UserPrefManager. The list is loaded in onCreate and again in onRestart, and each
 * load shows the progress dialog and builds a new adapter. The adapter also gets the player URL
 * and license URL from the reply, plus the course id. A success value of "4" logs the user out and
 * closes the activities of the task. Any other failing value shows the server's message.
 */
package com.lorrator.iasmantra.Activities.MyCourse.LiveClass;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrator.iasmantra.R;
import com.lorrator.iasmantra.adapter.LiveClassAdapter;
import com.lorrator.iasmantra.custom.DialogLoader;
import com.lorrator.iasmantra.model.MyCourseModel.LiveClass.LiveClassModel;
import com.lorrator.iasmantra.network.APIClient;
import com.lorrator.iasmantra.prefmgr.UserPrefManager;
import com.google.android.material.snackbar.Snackbar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

// Live classes of a purchased course; a row opens LiveClassOverview
public class LiveClassActivity extends AppCompatActivity {
    LiveClassAdapter liveClassAdapter;
    RecyclerView recyclerView;
    ImageView backbtn;
    DialogLoader dialogLoader;
    /**
     * Supplies the auth token for each request and performs the logout on a "4" reply.
     */
    UserPrefManager userPrefManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_class);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        recyclerView = findViewById(R.id.live_class_recycler);
        dialogLoader = new DialogLoader(LiveClassActivity.this, "rippleprogress.json");
        userPrefManager = new UserPrefManager(LiveClassActivity.this);

        // Runs before the back button is looked up; the request is asynchronous, so nothing in the
        // callback depends on that order.
        getLiveClasses();

        backbtn = findViewById(R.id.backbtn);
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    // Class statuses change over time, so the list is fetched again when the user comes back
    @Override
    protected void onRestart() {
        super.onRestart();
        getLiveClasses();
    }

    /**
     * Can be called repeatedly; each call shows the dialog again and, on success, replaces the
     * adapter with a fresh one.
     */
    private void getLiveClasses() {
        dialogLoader.showProgressDialog();
        // A missing "id" extra requests course 0. The same extra is read again below, for the
        // adapter.
        APIClient.getInstance().getLiveClass(getIntent().getIntExtra("id", 0), userPrefManager.getAuthToken()).enqueue(new Callback<LiveClassModel>() {
            @Override
            public void onResponse(Call<LiveClassModel> call, Response<LiveClassModel> response) {
                if (response.isSuccessful()) {
                    if (response.body().getSuccess().equals("1")) {
                        liveClassAdapter = new LiveClassAdapter(LiveClassActivity.this, response.body().getLiveClassDataModels(),
                                response.body().getPlayerUrl(), getIntent().getIntExtra("id", 0), response.body().getLicenseUrl());
                        recyclerView.setAdapter(liveClassAdapter);
                        recyclerView.setLayoutManager(new LinearLayoutManager(LiveClassActivity.this));
                        liveClassAdapter.notifyDataSetChanged();
                    } else if (response.body().getSuccess().equals("4")) {
                        userPrefManager.Logout();
                        finishAffinity();
                    } else {
                        Snackbar snackbar = Snackbar.make(recyclerView, response.body().getMessage(), Snackbar.LENGTH_LONG);
                        snackbar.setBackgroundTint(ContextCompat.getColor(LiveClassActivity.this, R.color.red_active));
                        snackbar.show();
                    }
                }
                // Hidden after every branch, including a non-2xx reply and the "4" logout, so the
                // dialog never stays up on a response.
                dialogLoader.hideProgressDialog();
            }

            @Override
            public void onFailure(Call<LiveClassModel> call, Throwable t) {
                dialogLoader.hideProgressDialog();
                Snackbar snackbar = Snackbar.make(recyclerView, "Please Try Again", Snackbar.LENGTH_LONG);
                snackbar.setBackgroundTint(ContextCompat.getColor(LiveClassActivity.this, R.color.red_active));
                snackbar.show();
            }
        });
    }
}
