/*
 * Lists the test series the logged-in user has bought. onCreate shows the loader, wires the back
 * button and a buy button leading to the category list, then requests purchases using the stored
 * auth token. The callback treats success "1" as data to bind and "4" as an ended session that
 * logs out and closes the task's activities. Any other success value shows the empty-state layout
 * and the server message. onStart runs after onCreate and replaces this screen with login whenever
 * the user isn't logged in.
 */
package com.lorrator.iasmantra.Activities.TestSeries.MyTestSeries;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrator.iasmantra.Activities.Auth.LoginActivity;
import com.lorrator.iasmantra.Activities.TestSeries.TestSeriesCatActivity;
import com.lorrator.iasmantra.R;
import com.lorrator.iasmantra.adapter.TestSeries.MyTestSeriesAdapter;
import com.lorrator.iasmantra.custom.DialogLoader;
import com.lorrator.iasmantra.model.TestSeriesModel.TestSeriesPurchasedModel;
import com.lorrator.iasmantra.network.APIClient;
import com.lorrator.iasmantra.prefmgr.MyAppPrefsManager;
import com.lorrator.iasmantra.prefmgr.UserPrefManager;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyTestSeriesActivity extends AppCompatActivity {
    ImageView backbtn;
    Button buy_all_test;
    LinearLayout no_my_test;
    RecyclerView recyclerView;
    MyAppPrefsManager myAppPrefsManager;
    UserPrefManager userPrefManager;
    DialogLoader dialogLoader;
    MyTestSeriesAdapter myTestSeriesAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mytestseries);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        recyclerView = findViewById(R.id.my_test_series_sub_recycler);

        dialogLoader = new DialogLoader(this, "rippleprogress.json");
        dialogLoader.showProgressDialog();
        backbtn = findViewById(R.id.backbtn);
        // Must be assigned in onCreate because onStart reads it right after onCreate returns.
        myAppPrefsManager = new MyAppPrefsManager(this);
        buy_all_test = findViewById(R.id.buy_all_test);
        no_my_test = findViewById(R.id.no_my_test);
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Needed before the request below, which reads the auth token from it, and later by the
        // callback to log out.
        userPrefManager = new UserPrefManager(this);
        buy_all_test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyTestSeriesActivity.this, TestSeriesCatActivity.class));
            }
        });

        APIClient.getInstance().getMyTestSeries(userPrefManager.getAuthToken()).enqueue(new Callback<TestSeriesPurchasedModel>() {
            @Override
            public void onResponse(Call<TestSeriesPurchasedModel> call, Response<TestSeriesPurchasedModel> response) {
                if (response.isSuccessful()) {
                    // Only "1" binds the list; the adapter gets the purchased items straight from
                    // the response body.
                    if (response.body().getSuccess().equals("1")) {
                        myTestSeriesAdapter = new MyTestSeriesAdapter(MyTestSeriesActivity.this, response.body().getTestSeriesPurchasedDataModels());
                        recyclerView.setAdapter(myTestSeriesAdapter);
                        recyclerView.setLayoutManager(new LinearLayoutManager(MyTestSeriesActivity.this));
                        myTestSeriesAdapter.notifyDataSetChanged();
                        dialogLoader.hideProgressDialog();

                    } else if (response.body().getSuccess().equals("4")) {

                        // Success "4" is handled as an expired session: Logout clears the stored
                        // user, then finishAffinity closes this activity and those below it in the
                        // task.
                        dialogLoader.hideProgressDialog();
                        userPrefManager.Logout();
                        finishAffinity();
                    } else {

                        // The empty-state layout is made visible only in this branch, alongside
                        // the server's message, so the buy button remains the way forward.
                        no_my_test.setVisibility(View.VISIBLE);
                        Snackbar snackbar = Snackbar.make(recyclerView, response.body().getMessage(), BaseTransientBottomBar.LENGTH_LONG);
                        snackbar.setBackgroundTint(ContextCompat.getColor(MyTestSeriesActivity.this, R.color.red_active));
                        snackbar.show();
                        dialogLoader.hideProgressDialog();


                    }
                } else {
                    // A non-2xx HTTP response hides the loader without any message.
                    dialogLoader.hideProgressDialog();
                }
            }

            @Override
            public void onFailure(Call<TestSeriesPurchasedModel> call, Throwable t) {

                dialogLoader.hideProgressDialog();
                // Network or parsing failure has no server message, so a fixed retry text is used.
                Snackbar snackbar = Snackbar.make(recyclerView, "Please Try Again", BaseTransientBottomBar.LENGTH_LONG);
                snackbar.setBackgroundTint(ContextCompat.getColor(MyTestSeriesActivity.this, R.color.red_active));
                snackbar.show();
            }
        });


    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs every time the screen becomes visible, including on return from other screens.
        // finish() removes this screen, so pressing back on the login screen doesn't land here.
        if (!myAppPrefsManager.isUserLoggedIn()) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }

    }
}
