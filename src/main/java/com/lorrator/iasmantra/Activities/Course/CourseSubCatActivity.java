/*
 * Shows the sub-courses of one course category. The category id from the launching intent is sent
 * to the sub-course API, and a successful reply fills a vertical list. The "cat_name" extra sets
 * the title, and it is also handed to the adapter together with "cat_Price" and the id, so the
 * launching screen must supply all three keys. A progress dialog is shown before the asynchronous
 * call and hidden when its callback runs, and errors appear as a red Snackbar anchored to the
 * list.
 */
package com.lorrator.iasmantra.Activities.Course;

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
import com.lorrator.iasmantra.adapter.CourseSubAdapter;
import com.lorrator.iasmantra.custom.DialogLoader;
import com.lorrator.iasmantra.model.CourseModel.SubCourseModel.SubCourseCardModel;
import com.lorrator.iasmantra.network.APIClient;
import com.google.android.material.snackbar.Snackbar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CourseSubCatActivity extends AppCompatActivity {
    TextView course_title_over;
    DialogLoader dialogLoader;


    CourseSubAdapter courseSubAdapter;
    RecyclerView course_sub_cat;
    ImageView backbtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_sub_cat);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        dialogLoader = new DialogLoader(this, "rippleprogress.json");
        course_sub_cat = findViewById(R.id.course_sub_cat);
        course_title_over = findViewById(R.id.course_title_over);
        course_title_over.setText(getIntent().getStringExtra("cat_name"));


        dialogLoader.showProgressDialog();
        // getIntExtra falls back to 0 when no "id" extra was passed, so the request is then made
        // for id 0. enqueue returns at once and Retrofit delivers the callback on the main thread,
        // which is why views can be touched inside it.
        APIClient.getInstance().getSubCourses(getIntent().getIntExtra("id",0)).enqueue(new Callback<SubCourseCardModel>() {
            @Override
            public void onResponse(Call<SubCourseCardModel> call, Response<SubCourseCardModel> response) {
                dialogLoader.hideProgressDialog();
                if (response.isSuccessful()) {
                    // The server marks success with the string "1" in the body. Any other value is
                    // treated as an API-level error, and the server's own message is shown to the
                    // user.
                    if (response.body().getSuccess().equals("1")) {
                        // The adapter is built only once data has arrived, so the list stays empty
                        // until then. The category price, name and id are read again from the
                        // intent so the adapter has the category context alongside the rows.
                        courseSubAdapter = new CourseSubAdapter(CourseSubCatActivity.this, response.body().getSubCourseCardDataModals(),getIntent().getStringExtra("cat_Price"),getIntent().getStringExtra("cat_name"),getIntent().getIntExtra("id",0));
                        course_sub_cat.setAdapter(courseSubAdapter);
                        // A plain LinearLayoutManager gives a single vertical column, one
                        // sub-course card per row.
                        course_sub_cat.setLayoutManager(new LinearLayoutManager(CourseSubCatActivity.this));
                        courseSubAdapter.notifyDataSetChanged();
                    } else {
                        dialogLoader.hideProgressDialog();
                        Snackbar snackbar = Snackbar.make(course_sub_cat, response.body().getMessage(), Snackbar.LENGTH_LONG);
                        snackbar.setBackgroundTint(ContextCompat.getColor(CourseSubCatActivity.this, R.color.red_active));
                        snackbar.show();
                    }

                }
            }

            @Override
            public void onFailure(Call<SubCourseCardModel> call, Throwable t) {
                // Network or parsing failures end here. No server message exists in this case, so
                // a fixed retry text is shown instead.
                dialogLoader.hideProgressDialog();
                Snackbar snackbar = Snackbar.make(course_sub_cat, "Please Try Again", Snackbar.LENGTH_LONG);
                snackbar.setBackgroundTint(ContextCompat.getColor(CourseSubCatActivity.this, R.color.red_active));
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
