/*
 * Fetches the recorded-class videos for the course whose id arrives in the launching Intent and
 * lists them in a vertical RecyclerView. Both onCreate and onRestart show the progress dialog and
 * enqueue the same getCourseVideo request with the stored auth token. On a success code of "1",
 * the callback builds a new adapter from the returned list, the Intent's "course_views" and "id"
 * extras, and the response's playback URL, license URL and index. A code of "4" logs the user out
 * and finishes the task's activities, and any other code shows the server message in a red
 * Snackbar. onRestart reuses the dialogLoader and userPrefManager fields that onCreate sets, so it
 * depends on onCreate having run first, which the Activity lifecycle ensures.
 */
package com.lorrator.iasmantra.Activities.MyCourse.RecordedClass;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrator.iasmantra.R;
import com.lorrator.iasmantra.adapter.RecordedClassVideoAdpter;
import com.lorrator.iasmantra.custom.DialogLoader;
import com.lorrator.iasmantra.model.MyCourseModel.RecordedClass.RecordedClassModel;
import com.lorrator.iasmantra.network.APIClient;
import com.lorrator.iasmantra.prefmgr.UserPrefManager;
import com.google.android.material.snackbar.Snackbar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RecordedClassActivity extends AppCompatActivity {
    //Variables

    RecordedClassVideoAdpter recordedClassVideoAdpter;
    //view
    RecyclerView recyclerView;
    /**
     * Wired to onBackPressed in onCreate, so tapping it acts like the system back key.
     */
    ImageView backbtn;
    /**
     * Created once in onCreate and shown or hidden around every request, including the ones
     * onRestart makes.
     */
    DialogLoader dialogLoader;
    /**
     * Supplies the auth token sent with each request and performs the logout when the server
     * answers "4".
     */
    UserPrefManager userPrefManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recorded_class);
        // Hides the status bar while this screen is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //init
        recyclerView = findViewById(R.id.recorded_video_adapter);
        dialogLoader=new DialogLoader(RecordedClassActivity.this,"rippleprogress.json");
        userPrefManager = new UserPrefManager(RecordedClassActivity.this);

        // Shown before the call is enqueued, and each callback path below hides it again.
        dialogLoader.showProgressDialog();
        // A missing "id" extra defaults to 0, so the request is still sent with course id 0.
        Call<RecordedClassModel>call1= APIClient.getInstance().getCourseVideo(getIntent().getIntExtra("id",0),userPrefManager.getAuthToken());
        // enqueue runs the request off the main thread, and Retrofit on Android delivers these
        // callbacks on the main thread, so the views can be touched directly inside them.
        call1.enqueue(new Callback<RecordedClassModel>() {
            @Override
            public void onResponse(Call<RecordedClassModel> call, Response<RecordedClassModel> response) {
                // A non-2xx response skips every branch below, so the dialog is hidden without any
                // message to the user.
                if(response.isSuccessful()){
                    if(response.body().getSuccess().equals("1")){
                        // Each successful fetch builds a fresh adapter instead of updating the old
                        // one; "course_views" defaults to 0 when the Intent lacks it.
                        recordedClassVideoAdpter=new RecordedClassVideoAdpter(
                                RecordedClassActivity.this,
                                response.body().getRecordedClassDataModels(),
                                getIntent().getIntExtra("course_views",0),getIntent().getIntExtra("id",0),response.body().getPlaybackUrl(),response.body().getLicenseUrl(),response.body().getIndex());
                        recyclerView.setAdapter(recordedClassVideoAdpter);
                        // The RecyclerView needs both an adapter and a layout manager before it
                        // lays out any rows.
                        recyclerView.setLayoutManager(new LinearLayoutManager(RecordedClassActivity.this));
                        recordedClassVideoAdpter.notifyDataSetChanged();
                    }else if(response.body().getSuccess().equals("4")){
                        // Logout runs before finishAffinity, so the stored session is cleared
                        // before this activity and those below it with the same affinity close.
                        userPrefManager.Logout();
                        finishAffinity();
                    }else{
                        // Shows the server-supplied message, anchored to the list, for any success
                        // code other than "1" or "4".
                        Snackbar snackbar= Snackbar.make(recyclerView,response.body().getMessage(),Snackbar.LENGTH_LONG);
                        snackbar.setBackgroundTint(ContextCompat.getColor(RecordedClassActivity.this,R.color.red_active));
                        snackbar.show();
                    }
                }
                // Runs after every successful HTTP exchange, whichever branch was taken above.
                dialogLoader.hideProgressDialog();
            }

            @Override
            public void onFailure(Call<RecordedClassModel> call, Throwable t) {
                // Called on network or response-conversion failures, where no server message
                // exists, so a fixed retry prompt is shown instead.
                dialogLoader.hideProgressDialog();
                Snackbar snackbar=Snackbar.make(recyclerView,"Please Try Again",Snackbar.LENGTH_LONG);
                snackbar.setBackgroundTint(ContextCompat.getColor(RecordedClassActivity.this,R.color.red_active));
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
    protected void onRestart() {
        super.onRestart();
        // onRestart runs when the activity comes back from the stopped state, so returning to this
        // screen refetches the list and replaces the adapter.
        dialogLoader.showProgressDialog();
        Call<RecordedClassModel>call1= APIClient.getInstance().getCourseVideo(getIntent().getIntExtra("id",0),userPrefManager.getAuthToken());
        call1.enqueue(new Callback<RecordedClassModel>() {
            @Override
            public void onResponse(Call<RecordedClassModel> call, Response<RecordedClassModel> response) {
                if(response.isSuccessful()){
                    if(response.body().getSuccess().equals("1")){
                        recordedClassVideoAdpter=new RecordedClassVideoAdpter(
                                RecordedClassActivity.this,
                                response.body().getRecordedClassDataModels(),
                                getIntent().getIntExtra("course_views",0),getIntent().getIntExtra("id",0),response.body().getPlaybackUrl(),response.body().getLicenseUrl(),response.body().getIndex());
                        recyclerView.setAdapter(recordedClassVideoAdpter);
                        recyclerView.setLayoutManager(new LinearLayoutManager(RecordedClassActivity.this));
                        recordedClassVideoAdpter.notifyDataSetChanged();


                    }else if(response.body().getSuccess().equals("4")){
                        userPrefManager.Logout();
                        finishAffinity();
                    }else{
                        Snackbar snackbar= Snackbar.make(recyclerView,response.body().getMessage(),Snackbar.LENGTH_LONG);
                        snackbar.setBackgroundTint(ContextCompat.getColor(RecordedClassActivity.this,R.color.red_active));
                        snackbar.show();

                    }
                }
                dialogLoader.hideProgressDialog();
            }

            @Override
            public void onFailure(Call<RecordedClassModel> call, Throwable t) {
                dialogLoader.hideProgressDialog();
                Snackbar snackbar=Snackbar.make(recyclerView,"Please Try Again",Snackbar.LENGTH_LONG);
                snackbar.setBackgroundTint(ContextCompat.getColor(RecordedClassActivity.this,R.color.red_active));
                snackbar.show();
            }
        });

    }
}
