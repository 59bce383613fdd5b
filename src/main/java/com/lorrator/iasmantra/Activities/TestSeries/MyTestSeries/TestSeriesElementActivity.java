/*
 * Shows the elements of one test series, chosen by the "id" int extra, and downloads an element's
 * PDF when it is tapped. onCreate registers a receiver for download-complete broadcasts, requests
 * the elements with the auth token, and hands the adapter this activity as its
 * PDFItemClickListner. A tap reaches onPdfClick, which enqueues a DownloadManager job
 * and stores its id in downloadID. The receiver compares the id in each broadcast with that value
 * to announce completion. onDestroy unregisters the receiver that onCreate registered, so each
 * create is paired with one destroy.
 */
package com.lorrator.iasmantra.Activities.TestSeries.MyTestSeries;

import android.Manifest;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrator.iasmantra.R;
import com.lorrator.iasmantra.adapter.Listners.PDFItemClickListner;
import com.lorrator.iasmantra.adapter.TestSeries.TestSeriesElementAdapter;
import com.lorrator.iasmantra.custom.DialogLoader;
import com.lorrator.iasmantra.model.TestSeriesModel.TestSeriesElementModel;
import com.lorrator.iasmantra.network.APIClient;
import com.lorrator.iasmantra.prefmgr.UserPrefManager;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TestSeriesElementActivity extends AppCompatActivity implements PDFItemClickListner {
    RecyclerView recyclerView;
    ImageView backbtn;
    TestSeriesElementAdapter testSeriesAdapter;
    DialogLoader dialogLoader;
    UserPrefManager userPrefManager;
    /**
     * Holds only the id of the most recent download and starts at 0. Starting a second PDF
     * overwrites it, so only the latest download gets the "Download Completed" message.
     */
    private long downloadID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_series);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        recyclerView = findViewById(R.id.test_series_recycler);

        dialogLoader = new DialogLoader(this, "rippleprogress.json");
        dialogLoader.showProgressDialog();
        // Registered before any download can start so no completion is missed. It hears every
        // download completing on the device, which is why onReceive filters by id.
        registerReceiver(onDownloadComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        userPrefManager = new UserPrefManager(this);
        // A caller that omits the "id" extra sends 0, because that is the default given to
        // getIntExtra.
        APIClient.getInstance().getTestSeriesElement(getIntent().getIntExtra("id", 0), userPrefManager.getAuthToken()).enqueue(new Callback<TestSeriesElementModel>() {
            @Override
            public void onResponse(Call<TestSeriesElementModel> call, Response<TestSeriesElementModel> response) {
                if (response.isSuccessful()) {
                    if (response.body().getSuccess().equals("1")) {

                        dialogLoader.hideProgressDialog();

                        // The third argument makes this activity the click listener, so item taps
                        // arrive at onPdfClick.
                        testSeriesAdapter = new TestSeriesElementAdapter(TestSeriesElementActivity.this, response.body().getTestSeriesElementDataModels(), TestSeriesElementActivity.this);
                        recyclerView.setAdapter(testSeriesAdapter);
                        recyclerView.setLayoutManager(new LinearLayoutManager(TestSeriesElementActivity.this));
                        testSeriesAdapter.notifyDataSetChanged();

                    } else if (response.body().getSuccess().equals("4")) {
                        // Success "4" is handled as an expired session: the stored user is cleared
                        // and all activities in the task are closed.
                        dialogLoader.hideProgressDialog();
                        userPrefManager.Logout();
                        finishAffinity();
                    } else {
                        dialogLoader.hideProgressDialog();
                        // LENGTH_INDEFINITE keeps this message on screen until dismissed, unlike
                        // the other snackbars here.
                        Snackbar snackbar = Snackbar.make(recyclerView, response.body().getMessage(), BaseTransientBottomBar.LENGTH_INDEFINITE);
                        snackbar.setBackgroundTint(ContextCompat.getColor(TestSeriesElementActivity.this, R.color.red_active));
                        snackbar.show();


                    }
                } else {
                    dialogLoader.hideProgressDialog();
                }
            }

            @Override
            public void onFailure(Call<TestSeriesElementModel> call, Throwable t) {
                dialogLoader.hideProgressDialog();
                Snackbar snackbar = Snackbar.make(recyclerView, "Please Try Again", BaseTransientBottomBar.LENGTH_LONG);
                snackbar.setBackgroundTint(ContextCompat.getColor(TestSeriesElementActivity.this, R.color.red_active));
                snackbar.show();
            }
        });


        backbtn = findViewById(R.id.backbtn);
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();


            }
        });
    }


    @Override
    public void onPdfClick(String url, String title) {
        // Downloads only when both read and write storage permissions are granted. Otherwise it
        // requests both with request code 1 and stops, so the user has to tap the item again once
        // permission is given.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {


            DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setTitle(title);
            request.setDescription("Downloading PDF");
            // The notification stays visible while downloading and after completion, so the user
            // can open the file from it.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // The raw title becomes the file name in the public Downloads folder; for example,
            // title "Paper 1" is saved as Downloads/Paper 1.pdf.
            request.setDestinationUri(Uri.parse(("file://" + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + title + ".pdf")));

            // enqueue returns the id at once while the system service does the download, so the
            // transfer continues even if this screen closes.
            downloadID = downloadManager.enqueue(request);
            Snackbar snackbar = Snackbar.make(backbtn, "Download Started", BaseTransientBottomBar.LENGTH_LONG);
            snackbar.setBackgroundTint(ContextCompat.getColor(TestSeriesElementActivity.this, R.color.app_theme));
            snackbar.show();


        } else {
            ActivityCompat.requestPermissions(TestSeriesElementActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }

    }

    /**
     * A field initializer, so the receiver already exists when onCreate registers it.
     */
    private BroadcastReceiver onDownloadComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //Fetching the download id received with the broadcast
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            //Checking if the received broadcast is for our enqueued download by matching download id
            if (downloadID == id) {
                // Anchored to backbtn, which findViewById has set by the time any download can
                // complete.
                Snackbar snackbar = Snackbar.make(backbtn, "Download Completed", BaseTransientBottomBar.LENGTH_LONG);
                snackbar.setBackgroundTint(ContextCompat.getColor(TestSeriesElementActivity.this, R.color.green_active));
                snackbar.show();
            }
        }
    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the single registration in onCreate; a receiver left registered after the
        // activity is destroyed would leak it.
        unregisterReceiver(onDownloadComplete);
    }
}
