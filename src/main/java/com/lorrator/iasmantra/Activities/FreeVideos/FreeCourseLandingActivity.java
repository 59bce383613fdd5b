/*
 * Loads the two free-content category lists in parallel. Free video categories go into a
 * two-column staggered grid, and free study material categories go into a vertical list. Both
 * requests are queued in onCreate behind a single progress dialog, and each callback hides that
 * dialog. The dialog therefore closes as soon as the first reply arrives, while the other list may
 * still be loading. A non-2xx reply from either request shows no list and no message. Every error
 * goes through showError.
 */
package com.lorrator.iasmantra.Activities.FreeVideos;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.lorrator.iasmantra.R;
import com.lorrator.iasmantra.adapter.FreeStudyMaterialCategoryAdapter;
import com.lorrator.iasmantra.adapter.FreeVideoCatRecyclerAdapter;
import com.lorrator.iasmantra.custom.DialogLoader;
import com.lorrator.iasmantra.model.FreeCourseModel.FreeCourseCategoryModel;
import com.lorrator.iasmantra.model.FreeStudyMaterialModel.FreeStudyMaterialCategoryModel;
import com.lorrator.iasmantra.network.APIClient;
import com.google.android.material.snackbar.Snackbar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FreeCourseLandingActivity extends AppCompatActivity {
    DialogLoader dialogLoader;
    RecyclerView free_video_cat_recycler, free_study_material_cat_recycler;
    ImageView backbtn;
    /**
     * Each adapter is created only when its request succeeds, so it stays null until then.
     */
    FreeVideoCatRecyclerAdapter freeVideoCatRecyclerAdapter;
    FreeStudyMaterialCategoryAdapter freeStudyMaterialCategoryAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_course_landing);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        backbtn = findViewById(R.id.backbtn);
        free_video_cat_recycler = findViewById(R.id.free_video_cat_recycler);
        free_study_material_cat_recycler = findViewById(R.id.free_study_material_cat_recycler);

        dialogLoader = new DialogLoader(this, "rippleprogress.json");
        // One dialog covers both requests below, and both callbacks hide it.
        dialogLoader.showProgressDialog();

        APIClient.getInstance().getFreeCourseCat().enqueue(new Callback<FreeCourseCategoryModel>() {
            @Override
            public void onResponse(Call<FreeCourseCategoryModel> call, Response<FreeCourseCategoryModel> response) {
                dialogLoader.hideProgressDialog();
                // A non-2xx reply falls through with no message, leaving the grid empty.
                if (response.isSuccessful()) {
                    if (response.body().getSuccess().equals("1")) {
                        freeVideoCatRecyclerAdapter = new FreeVideoCatRecyclerAdapter(FreeCourseLandingActivity.this, response.body().getFreeCourseCategoryDataModels());
                        free_video_cat_recycler.setAdapter(freeVideoCatRecyclerAdapter);
                        // A staggered grid with 2 columns, so category cards of different heights
                        // pack under each other.
                        free_video_cat_recycler.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
                        freeVideoCatRecyclerAdapter.notifyDataSetChanged();
                    } else {
                        showError(response.body().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<FreeCourseCategoryModel> call, Throwable t) {
                dialogLoader.hideProgressDialog();
                showError("Please Try Again");
            }
        });

        // Queued right after the first request, so the two replies can arrive in either order.
        APIClient.getInstance().getFreeStudyMaterialCategory().enqueue(new Callback<FreeStudyMaterialCategoryModel>() {
            @Override
            public void onResponse(Call<FreeStudyMaterialCategoryModel> call, Response<FreeStudyMaterialCategoryModel> response) {
                // If this reply comes first, the dialog closes while the video categories are
                // still loading.
                dialogLoader.hideProgressDialog();
                if (response.isSuccessful()) {
                    // Only "1" counts as success; any other value shows the server's message.
                    if (response.body().getSuccess().equals("1")) {
                        freeStudyMaterialCategoryAdapter = new FreeStudyMaterialCategoryAdapter(FreeCourseLandingActivity.this, response.body().getFreeStudyMaterialCategoryDataModels());
                        free_study_material_cat_recycler.setAdapter(freeStudyMaterialCategoryAdapter);
                        // Unlike the video categories, the material categories are laid out as a
                        // plain vertical list.
                        free_study_material_cat_recycler.setLayoutManager(new LinearLayoutManager(FreeCourseLandingActivity.this));
                        freeStudyMaterialCategoryAdapter.notifyDataSetChanged();
                    } else {
                        showError(response.body().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<FreeStudyMaterialCategoryModel> call, Throwable t) {
                dialogLoader.hideProgressDialog();
                showError("Please Try Again");
            }
        });

        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * The snackbar is always red and always anchored to the video recycler, whichever request
     * failed.
     */
    private void showError(String message) {
        Snackbar snackbar = Snackbar.make(free_video_cat_recycler, message, Snackbar.LENGTH_LONG);
        snackbar.setBackgroundTint(ContextCompat.getColor(FreeCourseLandingActivity.this, R.color.red_active));
        snackbar.show();
    }
}
