/*
 * Fetches the essay and issue entries and shows them as a vertical list. The request takes no
 * parameters, and a progress dialog is shown before it is queued. Each callback branch hides the
 * dialog. A success flag of "1" fills the list, any other flag shows the server's message in a red
 * Snackbar, and a transport failure shows a fixed retry message. An HTTP error status only
 * dismisses the dialog, with no message.
 */
package com.lorrator.iasmantra.Activities.EssaysIssues;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrator.iasmantra.R;
import com.lorrator.iasmantra.adapter.EssaysIssuesAdapter;
import com.lorrator.iasmantra.custom.DialogLoader;
import com.lorrator.iasmantra.model.EssaysIssuesModel.EssaysIssuesModel;
import com.lorrator.iasmantra.network.APIClient;
import com.google.android.material.snackbar.Snackbar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EssaysIssuesActivity extends AppCompatActivity {
DialogLoader dialogLoader;
RecyclerView essays_issues_recycler;
ImageView backbtn;
EssaysIssuesAdapter essaysIssuesAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_essays_issues);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        backbtn = findViewById(R.id.backbtn);
        essays_issues_recycler = findViewById(R.id.essays_issues_recycler);

        dialogLoader = new DialogLoader(this, "rippleprogress.json");
        dialogLoader.showProgressDialog();
        // enqueue returns immediately, so onCreate goes on to wire the back button while the
        // request is still in flight.
        APIClient.getInstance().getEssaysIssues().enqueue(new Callback<EssaysIssuesModel>() {
            @Override
            public void onResponse(Call<EssaysIssuesModel> call, Response<EssaysIssuesModel> response) {

                if (response.isSuccessful()){
                    if (response.body().getSuccess().equals("1")){
                        essaysIssuesAdapter = new EssaysIssuesAdapter(EssaysIssuesActivity.this,response.body().getEssaysIssuesModelData());
                        essays_issues_recycler.setAdapter(essaysIssuesAdapter);
                        essays_issues_recycler.setLayoutManager(new LinearLayoutManager(EssaysIssuesActivity.this));
                        essaysIssuesAdapter.notifyDataSetChanged();
                        // The dialog is dismissed only after the adapter is attached, so the list
                        // is already populated when the loader disappears.
                        dialogLoader.hideProgressDialog();
                    }else {
                        dialogLoader.hideProgressDialog();
                        // The Snackbar text comes from the response body, so the server decides
                        // the wording for an unsuccessful flag.
                        Snackbar snackbar = Snackbar.make(essays_issues_recycler, response.body().getMessage(), Snackbar.LENGTH_LONG);
                        snackbar.setBackgroundTint(ContextCompat.getColor(EssaysIssuesActivity.this, R.color.red_active));
                        snackbar.show();
                    }

                }else{
                    dialogLoader.hideProgressDialog();
                }
            }

            @Override
            public void onFailure(Call<EssaysIssuesModel> call, Throwable t) {
                dialogLoader.hideProgressDialog();
                Snackbar snackbar = Snackbar.make(essays_issues_recycler, "Please Try Again", Snackbar.LENGTH_LONG);
                snackbar.setBackgroundTint(ContextCompat.getColor(EssaysIssuesActivity.this, R.color.red_active));
                snackbar.show();
            }
        });


        // Uses the default back handling, which leaves this screen and returns to the previous
        // one.
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
