package com.lorrator.iasmantra.Activities.MyCourse.StudyMaterial;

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
import com.lorrator.iasmantra.adapter.StudyMaterialAdapter;
import com.lorrator.iasmantra.custom.DialogLoader;
import com.lorrator.iasmantra.model.MyCourseModel.StudyMaterial.StudyMaterialModel;
import com.lorrator.iasmantra.network.APIClient;
import com.lorrator.iasmantra.prefmgr.UserPrefManager;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StudyMaterialActivity extends AppCompatActivity implements PDFItemClickListner {
    //Variables
    StudyMaterialAdapter studyMaterialAdpter;

    //view
    RecyclerView recyclerView;
    ImageView backbtn;
    DialogLoader dialogLoader;
    UserPrefManager userPrefManager;
    private long downloadID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_material);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //init
        recyclerView = findViewById(R.id.study_material_recycler);
        userPrefManager = new UserPrefManager(StudyMaterialActivity.this);
        dialogLoader=new DialogLoader(StudyMaterialActivity.this,"rippleprogress.json");
        dialogLoader.showProgressDialog();

        registerReceiver(onDownloadComplete,new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));


        Call<StudyMaterialModel> call= APIClient.getInstance().getStudyMaterial(getIntent().getIntExtra("id",0), userPrefManager.getAuthToken());
        call.enqueue(new Callback<StudyMaterialModel>() {
            @Override
            public void onResponse(Call<StudyMaterialModel> call, Response<StudyMaterialModel> response) {
                if(response.isSuccessful()){
                    if(response.body().getSuccess().equals("1")){
                        studyMaterialAdpter=new StudyMaterialAdapter(
                                StudyMaterialActivity.this,
                                response.body().getStudyMaterialDataModels(),StudyMaterialActivity.this,getIntent().getIntExtra("id",0));
                        recyclerView.setAdapter(studyMaterialAdpter);
                        recyclerView.setLayoutManager(new LinearLayoutManager(StudyMaterialActivity.this));
                        studyMaterialAdpter.notifyDataSetChanged();
                        dialogLoader.hideProgressDialog();

                    }else if(response.body().getSuccess().equals("4")){
                        userPrefManager.Logout();
                        finishAffinity();
                    } else{
                        dialogLoader.hideProgressDialog();
                        Snackbar snackbar=Snackbar.make(recyclerView,response.body().getMessage(),Snackbar.LENGTH_LONG);
                        snackbar.setBackgroundTint(ContextCompat.getColor(StudyMaterialActivity.this,R.color.red_active));
                        snackbar.show();
                    }
                }else {
                    dialogLoader.hideProgressDialog();
                }
            }

            @Override
            public void onFailure(Call<StudyMaterialModel> call, Throwable t) {
                dialogLoader.hideProgressDialog();
                Snackbar snackbar=Snackbar.make(recyclerView,"Please Try Again",Snackbar.LENGTH_LONG);
                snackbar.setBackgroundTint(ContextCompat.getColor(StudyMaterialActivity.this,R.color.red_active));
                snackbar.show();



            }
        });
        //init
        backbtn=findViewById(R.id.backbtn);
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });

    }





    @Override
    public void onDashboardCourseClick(String position, String topic) {
        if (ActivityCompat.checkSelfPermission(
                this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            File downloadsDir=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            File destination=new File(downloadsDir,topic+".pdf");
            if(!isInsideFolder(downloadsDir,destination)){
                Snackbar snackbar=Snackbar.make(backbtn,"Please Try Again",Snackbar.LENGTH_LONG);
                snackbar.setBackgroundTint(ContextCompat.getColor(StudyMaterialActivity.this,R.color.red_active));
                snackbar.show();
                return;
            }
            DownloadManager manager= (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            Uri uri=Uri.parse(position);
            DownloadManager.Request request=new DownloadManager.Request(uri);
            request.setTitle(topic);
            request.setDescription("Downloading PDF");
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setDestinationUri(Uri.fromFile(destination));
            downloadID=manager.enqueue(request);
            Snackbar snackbar=Snackbar.make(backbtn,"Download Started",Snackbar.LENGTH_LONG);
            snackbar.setBackgroundTint(ContextCompat.getColor(StudyMaterialActivity.this,R.color.app_theme));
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
            String base=folder.getCanonicalPath();
            String path=file.getCanonicalPath();
            return path.startsWith(base+File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private BroadcastReceiver onDownloadComplete=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long id=intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID,-1);
            if(downloadID==id){
                Snackbar snackbar=Snackbar.make(backbtn,"Download Completed",Snackbar.LENGTH_LONG);
                snackbar.setBackgroundTint(ContextCompat.getColor(StudyMaterialActivity.this,R.color.green_active));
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
