package com.lorrator.iasmantra.Activities.Library;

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
import com.lorrator.iasmantra.adapter.Library.LibraryAdapter;
import com.lorrator.iasmantra.custom.DialogLoader;
import com.lorrator.iasmantra.model.LibraryModel.LibraryModel;
import com.lorrator.iasmantra.network.APIClient;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LibraryActivity extends AppCompatActivity implements PDFItemClickListner {
    LibraryAdapter libraryAdapter;
    RecyclerView recyclerView;
    ImageView backbtn;
    DialogLoader dialogLoader;
    private long downloadID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_library);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        recyclerView = findViewById(R.id.library_recycler);
        backbtn = findViewById(R.id.backbtn);
        dialogLoader = new DialogLoader(LibraryActivity.this, "rippleprogress.json");
        dialogLoader.showProgressDialog();

        registerReceiver(onDownloadComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        APIClient.getInstance().getLibrary().enqueue(new Callback<LibraryModel>() {
            @Override
            public void onResponse(Call<LibraryModel> call, Response<LibraryModel> response) {
                dialogLoader.hideProgressDialog();
                if (response.isSuccessful()) {
                    if (response.body().getSuccess().equals("1")) {
                        libraryAdapter = new LibraryAdapter(LibraryActivity.this, response.body().getLibraryDataModels(), LibraryActivity.this);
                        recyclerView.setAdapter(libraryAdapter);
                        recyclerView.setLayoutManager(new LinearLayoutManager(LibraryActivity.this));
                        libraryAdapter.notifyDataSetChanged();
                    } else {
                        Snackbar snackbar = Snackbar.make(recyclerView, response.body().getMessage(), Snackbar.LENGTH_LONG);
                        snackbar.setBackgroundTint(ContextCompat.getColor(LibraryActivity.this, R.color.red_active));
                        snackbar.show();
                    }
                }
            }

            @Override
            public void onFailure(Call<LibraryModel> call, Throwable t) {
                dialogLoader.hideProgressDialog();
                Snackbar snackbar = Snackbar.make(recyclerView, "Please Try Again", Snackbar.LENGTH_LONG);
                snackbar.setBackgroundTint(ContextCompat.getColor(LibraryActivity.this, R.color.red_active));
                snackbar.show();
            }
        });

        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onDashboardCourseClick(String pdf_url, String titlefile) {
        if (ActivityCompat.checkSelfPermission(
                this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            File downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            File destination = new File(downloadsDir, titlefile + ".pdf");
            if (!isInsideFolder(downloadsDir, destination)) {
                Snackbar snackbar = Snackbar.make(backbtn, "Please Try Again", Snackbar.LENGTH_LONG);
                snackbar.setBackgroundTint(ContextCompat.getColor(LibraryActivity.this, R.color.red_active));
                snackbar.show();
                return;
            }
            DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(pdf_url));
            request.setTitle(titlefile);
            request.setDescription("Downloading PDF");
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setDestinationUri(Uri.fromFile(destination));
            downloadID = manager.enqueue(request);
            Snackbar snackbar = Snackbar.make(backbtn, "Download Started", Snackbar.LENGTH_LONG);
            snackbar.setBackgroundTint(ContextCompat.getColor(LibraryActivity.this, R.color.app_theme));
            snackbar.show();
        } else {
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    },
                    1
            );
        }
    }

    private boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private BroadcastReceiver onDownloadComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (downloadID == id) {
                Snackbar snackbar = Snackbar.make(backbtn, "Download Completed", Snackbar.LENGTH_LONG);
                snackbar.setBackgroundTint(ContextCompat.getColor(LibraryActivity.this, R.color.green_active));
                snackbar.show();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(onDownloadComplete);
    }
}
