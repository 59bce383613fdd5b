/*
 * Lists the available courses for one language in a two-column grid. The "language" string from
 * the launching intent is sent to the course API, and the progress dialog covers the asynchronous
 * call. The dialog is dismissed on every callback path. A reply whose success field is "1" builds
 * and attaches the adapter. A reply with any other value, an HTTP error status or a transport
 * failure all show the same red "Please Try Again" Snackbar.
 */
package com.lorrator.iasmantra.Activities.Course;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.lorrator.iasmantra.R;
import com.lorrator.iasmantra.adapter.OurCourseRecyclerAdapter;
import com.lorrator.iasmantra.custom.DialogLoader;
import com.lorrator.iasmantra.model.CourseModel.OurCourseCardModel;
import com.lorrator.iasmantra.network.APIClient;
import com.google.android.material.snackbar.Snackbar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OurCoursesActivity extends AppCompatActivity {
    DialogLoader dialogLoader;
    private OurCourseRecyclerAdapter adapter;
    private RecyclerView recyclerView;
    ImageView backbtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_our_courses);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        recyclerView = findViewById(R.id.categories_recycler);
        dialogLoader = new DialogLoader(this, "rippleprogress.json");
        dialogLoader.showProgressDialog();

        // If the intent carries no "language" extra, getStringExtra yields null and that null is
        // what the request receives.
        APIClient.getInstance().getOurCourses(getIntent().getStringExtra("language")).enqueue(new Callback<OurCourseCardModel>() {
            @Override
            public void onResponse(Call<OurCourseCardModel> call, Response<OurCourseCardModel> response) {
                dialogLoader.hideProgressDialog();
                if (response.isSuccessful()) {
                    if (response.body().getSuccess().equals("1")) {
                        adapter = new OurCourseRecyclerAdapter(OurCoursesActivity.this, response.body().getOurCourseCardDataModels());
                        recyclerView.setAdapter(adapter);
                        // Two vertical columns are used, and the staggered layout lets cards of
                        // uneven height pack under one another without leaving row gaps.
                        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
                        // Lets items scroll into the list's padding area instead of being cut off
                        // at the padded edge.
                        recyclerView.setClipToPadding(false);
                        // Tells the RecyclerView that its own size does not depend on the adapter
                        // contents, so item changes don't force the list itself to be measured
                        // again.
                        recyclerView.setHasFixedSize(true);
                        adapter.notifyDataSetChanged();
                    } else {
                        Snackbar snackbar = Snackbar.make(recyclerView, "Please Try Again", Snackbar.LENGTH_LONG);
                        snackbar.setBackgroundTint(ContextCompat.getColor(OurCoursesActivity.this, R.color.red_active));
                        snackbar.show();
                    }
                } else {
                    Snackbar snackbar = Snackbar.make(recyclerView, "Please Try Again", Snackbar.LENGTH_LONG);
                    snackbar.setBackgroundTint(ContextCompat.getColor(OurCoursesActivity.this, R.color.red_active));
                    snackbar.show();
                }
            }

            @Override
            public void onFailure(Call<OurCourseCardModel> call, Throwable t) {
                // Here the Snackbar is shown before the dialog is dismissed, the reverse of the
                // response path, but both orders end with the dialog hidden.
                Snackbar snackbar = Snackbar.make(recyclerView, "Please Try Again", Snackbar.LENGTH_LONG);
                snackbar.setBackgroundTint(ContextCompat.getColor(OurCoursesActivity.this, R.color.red_active));
                snackbar.show();
                dialogLoader.hideProgressDialog();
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
