/*
 * Loads the study material for the course whose id is in the launching Intent and lists it in a
 * RecyclerView. The recyclerView, dialogLoader and backbtn fields are inherited from
 * PdfListActivity and assigned here. onCreate shows the progress dialog and enqueues
 * getStudyMaterial with the stored auth token. On a success code of "1", it builds a
 * StudyMaterialAdapter, passing this activity both as context and as the third constructor
 * argument, along with the course id. Unlike the recorded-class screen, the list is fetched only
 * in onCreate and is not refreshed on restart.
 */
package com.lorrator.iasmantra.Activities.MyCourse.StudyMaterial;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.lorrator.iasmantra.Activities.PdfWebView.PdfListActivity;
import com.lorrator.iasmantra.R;
import com.lorrator.iasmantra.adapter.StudyMaterialAdapter;
import com.lorrator.iasmantra.custom.DialogLoader;
import com.lorrator.iasmantra.model.MyCourseModel.StudyMaterial.StudyMaterialModel;
import com.lorrator.iasmantra.network.APIClient;
import com.lorrator.iasmantra.prefmgr.UserPrefManager;
import com.google.android.material.snackbar.Snackbar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StudyMaterialActivity extends PdfListActivity {
    //Variables
    StudyMaterialAdapter studyMaterialAdpter;

    //view
    UserPrefManager userPrefManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_material);
        // Hides the status bar while this screen is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //init
        recyclerView = findViewById(R.id.study_material_recycler);
        userPrefManager = new UserPrefManager(StudyMaterialActivity.this);
        // Assigns the inherited dialogLoader, so code in PdfListActivity that uses it sees this
        // instance.
        dialogLoader=new DialogLoader(StudyMaterialActivity.this,"rippleprogress.json");
        dialogLoader.showProgressDialog();



        // A missing "id" extra defaults to 0, and that 0 is then sent as the course id.
        Call<StudyMaterialModel> call= APIClient.getInstance().getStudyMaterial(getIntent().getIntExtra("id",0), userPrefManager.getAuthToken());
        call.enqueue(new Callback<StudyMaterialModel>() {
            @Override
            public void onResponse(Call<StudyMaterialModel> call, Response<StudyMaterialModel> response) {
                // Each branch hides the dialog itself, so every outcome of a completed response
                // clears the spinner.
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
                        dialogLoader.hideProgressDialog();
                        // Logout runs before finishAffinity, clearing the session before this
                        // activity and those below it with the same affinity close.
                        userPrefManager.Logout();
                        finishAffinity();
                    } else{
                        dialogLoader.hideProgressDialog();
                        Snackbar snackbar=Snackbar.make(recyclerView,response.body().getMessage(),Snackbar.LENGTH_LONG);
                        snackbar.setBackgroundTint(ContextCompat.getColor(StudyMaterialActivity.this,R.color.red_active));
                        snackbar.show();
                    }
                }else {
                    // A non-2xx response only hides the dialog, and nothing is shown to the user.
                    dialogLoader.hideProgressDialog();
                }
            }

            @Override
            public void onFailure(Call<StudyMaterialModel> call, Throwable t) {
                // Network or conversion failures carry no server message, so a fixed retry prompt
                // is shown instead.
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

                // Makes the header back button behave like the system back key.
                onBackPressed();
            }
        });

    }
}
