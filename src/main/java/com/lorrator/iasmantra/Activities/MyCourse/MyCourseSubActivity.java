/*
 * Loads the courses the user bought in one category and lists them one per row under the
 * category's name. The category id and name arrive as intent extras; the id and the stored auth
 * token go to getMySubCourses, and the name is both shown as the title and passed on to the
 * adapter. The reply is handled as on the category screen: "1" fills the list, "4" logs out and
 * closes the task, and any other code shows the server's message.
 */
package com.lorrator.iasmantra.Activities.MyCourse;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrator.iasmantra.R;
import com.lorrator.iasmantra.adapter.MyCourseSubAdapter;
import com.lorrator.iasmantra.custom.DialogLoader;
import com.lorrator.iasmantra.model.MyCourseModel.MySubCourseCardModel;
import com.lorrator.iasmantra.network.APIClient;
import com.lorrator.iasmantra.prefmgr.UserPrefManager;
import com.google.android.material.snackbar.Snackbar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/*
 * The user's purchased courses in one category ("id", "cat_name" from MyCourseCatRecyclerAdapter),
 * from purchasedcl. A row runs the access check before the course's content sheet opens.
 */
public class MyCourseSubActivity extends AppCompatActivity {
    TextView course_title_over;
    DialogLoader dialogLoader;
    UserPrefManager userPrefManager;
    MyCourseSubAdapter myCourseSubAdapter;
    RecyclerView my_course_sub;
    ImageView backbtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_course_sub);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Locks this screen to portrait, unlike the category screen.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        userPrefManager = new UserPrefManager(this);
        dialogLoader = new DialogLoader(this, "rippleprogress.json");
        my_course_sub = findViewById(R.id.my_course_sub);
        course_title_over = findViewById(R.id.course_title_over);
        // The same "cat_name" extra is read again when the adapter is built, so the title and the
        // rows always show one name.
        course_title_over.setText(getIntent().getStringExtra("cat_name"));

        // Shown before the request is queued; each callback method hides it as its first step.
        dialogLoader.showProgressDialog();
        // getIntExtra falls back to 0 when the caller set no "id", so the request still runs with
        // category 0 instead of failing here.
        APIClient.getInstance().getMySubCourses(getIntent().getIntExtra("id", 0), userPrefManager.getAuthToken()).enqueue(new Callback<MySubCourseCardModel>() {
            @Override
            public void onResponse(Call<MySubCourseCardModel> call, Response<MySubCourseCardModel> response) {
                dialogLoader.hideProgressDialog();
                if (response.isSuccessful()) {
                    if (response.body().getSuccess().equals("1")) {
                        // The adapter receives the category name as well as the rows, so the rows
                        // can pass it on when opened.
                        myCourseSubAdapter = new MyCourseSubAdapter(MyCourseSubActivity.this, response.body().getMySubCourseCardDataModals(), getIntent().getStringExtra("cat_name"));
                        my_course_sub.setAdapter(myCourseSubAdapter);
                        // A vertical one-column list, unlike the two-column category grid.
                        my_course_sub.setLayoutManager(new LinearLayoutManager(MyCourseSubActivity.this));
                        myCourseSubAdapter.notifyDataSetChanged();
                    } else if (response.body().getSuccess().equals("4")) {
                        // Logout clears the stored session; finishAffinity then closes every
                        // activity in the task so none is left signed in.
                        userPrefManager.Logout();
                        finishAffinity();
                    } else {
                        // The Snackbar is anchored to the list view, so it needs the layout to be
                        // set, which onCreate did before the request.
                        Snackbar snackbar = Snackbar.make(my_course_sub, response.body().getMessage(), Snackbar.LENGTH_LONG);
                        snackbar.setBackgroundTint(ContextCompat.getColor(MyCourseSubActivity.this, R.color.red_active));
                        snackbar.show();
                    }
                }
            }

            @Override
            public void onFailure(Call<MySubCourseCardModel> call, Throwable t) {
                dialogLoader.hideProgressDialog();
                // onFailure means no HTTP reply arrived, so there is no server message to show.
                Snackbar snackbar = Snackbar.make(my_course_sub, "Please Try Again", Snackbar.LENGTH_LONG);
                snackbar.setBackgroundTint(ContextCompat.getColor(MyCourseSubActivity.this, R.color.red_active));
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
}
