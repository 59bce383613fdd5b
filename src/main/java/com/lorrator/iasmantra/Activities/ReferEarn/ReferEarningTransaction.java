/*
 * Shows the user's referral earning history, with the balance handed over by the referral screen
 * as a header. onCreate writes the "balance" extra straight into the header and then requests the
 * history with the stored auth token, showing a loader until a callback hides it. On status "1"
 * the returned list fills a RecyclerView. On "4" the user is signed out and the task's activities
 * are finished. Any other status shows the empty-history message.
 */
package com.lorrator.iasmantra.Activities.ReferEarn;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrator.iasmantra.R;
import com.lorrator.iasmantra.adapter.ReferEarningHistoryAdapter;
import com.lorrator.iasmantra.custom.DialogLoader;
import com.lorrator.iasmantra.model.ReferEarn.ReferEarnHistoryModel;
import com.lorrator.iasmantra.network.APIClient;
import com.lorrator.iasmantra.prefmgr.UserPrefManager;
import com.google.android.material.snackbar.Snackbar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReferEarningTransaction extends AppCompatActivity {

    DialogLoader dialogLoader;
    ImageView backbtn;
    UserPrefManager userPrefManager;
    RecyclerView recyclerView;
    ReferEarningHistoryAdapter referEarningHistoryAdapter;

    TextView balance_amt,no_earning_history;

    CardView card;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refer_earning_transaction);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


        card = findViewById(R.id.card);

        card.setBackground(ContextCompat.getDrawable(ReferEarningTransaction.this, R.drawable.card_bg));

        dialogLoader = new DialogLoader(ReferEarningTransaction.this,"rippleprogress.json");

        backbtn = findViewById(R.id.backbtn);
        userPrefManager = new UserPrefManager(ReferEarningTransaction.this);

        recyclerView = findViewById(R.id.earning_recycler);
        no_earning_history = findViewById(R.id.no_earning_history);

        dialogLoader.showProgressDialog();

        balance_amt = findViewById(R.id.balance_amt);
        balance_amt.setText("My Earnings : \u20B9"+" "+ getIntent().getStringExtra("balance") + " /-");

        APIClient.getInstance().getReferEarnHistory(userPrefManager.getAuthToken()).enqueue(new Callback<ReferEarnHistoryModel>() {
            @Override
            public void onResponse(Call<ReferEarnHistoryModel> call, Response<ReferEarnHistoryModel> response) {

                dialogLoader.hideProgressDialog();
                if (response.isSuccessful()){
                    if (response.body().getSuccess().equals("1")){
                      // A new adapter is made for each successful response and is handed the list
                      // from that response.
                      referEarningHistoryAdapter = new ReferEarningHistoryAdapter(ReferEarningTransaction.this,response.body().getReferEarnHistoryDataModels());
                      recyclerView.setAdapter(referEarningHistoryAdapter);
                      // RecyclerView lays out nothing until it has a layout manager, so setting it
                      // here, after the adapter, still brings up the first page of rows.
                      recyclerView.setLayoutManager(new LinearLayoutManager(ReferEarningTransaction.this));
                      referEarningHistoryAdapter.notifyDataSetChanged();

                    }else if (response.body().getSuccess().equals("4")){
                        userPrefManager.Logout();
                        finishAffinity();
                    }else {
                        // Any status other than "1" or "4" counts as no history: the list stays
                        // empty and only the message becomes visible. A non-2xx HTTP response
                        // shows neither.
                        no_earning_history.setVisibility(View.VISIBLE);
                    }
                }

            }

            @Override
            public void onFailure(Call<ReferEarnHistoryModel> call, Throwable t) {

                // The loader is hidden on failure as well, so it cannot stay on screen after a
                // dropped connection.
                dialogLoader.hideProgressDialog();

                Snackbar snackbar = Snackbar.make(backbtn, "Please Try Again ..", Snackbar.LENGTH_SHORT);
                snackbar.setBackgroundTint(getResources().getColor(R.color.green_active));
                snackbar.show();

            }
        });




        // The back arrow uses the system back handling, so it behaves the same as the device back
        // key.
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }
}
