package com.lorrator.iasmantra.Activities.FreeVideos;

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
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrator.iasmantra.R;
import com.lorrator.iasmantra.adapter.Listners.PDFItemClickListner;
import com.lorrator.iasmantra.adapter.FreeStudyMaterialAdapter;
import com.lorrator.iasmantra.custom.DialogLoader;
import com.lorrator.iasmantra.model.MyCourseModel.StudyMaterial.StudyMaterialModel;
import com.lorrator.iasmantra.network.APIClient;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FreeStudyMaterialActivity extends AppCompatActivity implements PDFItemClickListner {
    FreeStudyMaterialAdapter freeStudyMaterialAdapter;
    RecyclerView recyclerView;
    ImageView backbtn;
    TextView cat_name;
    DialogLoader dialogLoader;
    private long downloadID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_study_material);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        recyclerView = findViewById(R.id.free_study_material_recycler);
        backbtn = findViewById(R.id.backbtn);
        cat_name = findViewById(R.id.cat_name);
        cat_name.setText(getIntent().getStringExtra("catName"));
        dialogLoader = new DialogLoader(FreeStudyMaterialActivity.this, "rippleprogress.json");
        dialogLoader.showProgressDialog();

        registerReceiver(onDownloadComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        APIClient.getInstance().getFreeStudyMaterial(getIntent().getIntExtra("id", 0)).enqueue(new Callback<StudyMaterialModel>() {
            @Override
            public void onResponse(Call<StudyMaterialModel> call, Response<StudyMaterialModel> response) {
                dialogLoader.hideProgressDialog();
                if (response.isSuccessful()) {
                    if (response.body().getSuccess().equals("1")) {
                        freeStudyMaterialAdapter = new FreeStudyMaterialAdapter(FreeStudyMaterialActivity.this, response.body().getStudyMaterialDataModels(), FreeStudyMaterialActivity.this);
                        recyclerView.setAdapter(freeStudyMaterialAdapter);
                        recyclerView.setLayoutManager(new LinearLayoutManager(FreeStudyMaterialActivity.this));
                        freeStudyMaterialAdapter.notifyDataSetChanged();
                    } else {
                        Snackbar snackbar = Snackbar.make(recyclerView, response.body().getMessage(), Snackbar.LENGTH_LONG);
                        snackbar.setBackgroundTint(ContextCompat.getColor(FreeStudyMaterialActivity.this, R.color.red_active));
                        snackbar.show();
                    }
                }
            }

            @Override
            public void onFailure(Call<StudyMaterialModel> call, Throwable t) {
                dialogLoader.hideProgressDialog();
                Snackbar snackbar = Snackbar.make(recyclerView, "Please Try Again", Snackbar.LENGTH_LONG);
                snackbar.setBackgroundTint(ContextCompat.getColor(FreeStudyMaterialActivity.this, R.color.red_active));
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
                snackbar.setBackgroundTint(ContextCompat.getColor(FreeStudyMaterialActivity.this, R.color.red_active));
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
            snackbar.setBackgroundTint(ContextCompat.getColor(FreeStudyMaterialActivity.this, R.color.app_theme));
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
                snackbar.setBackgroundTint(ContextCompat.getColor(FreeStudyMaterialActivity.this, R.color.green_active));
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
