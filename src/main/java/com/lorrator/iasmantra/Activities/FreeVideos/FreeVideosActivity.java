/*
 * Lists the free videos of one category, identified by the "id" extra and titled from the
 * "cat_name" extra. It uses the same activity_free_list layout as FreeStudyMaterialActivity but
 * sets it up itself. The progress dialog is shown before the single request and hidden in both
 * callbacks. A successful reply fills a vertical list; any other reply code or a failed call shows
 * a red snackbar, except a non-2xx reply, which shows nothing.
 */
package com.lorrator.iasmantra.Activities.FreeVideos;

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
import com.lorrator.iasmantra.adapter.FreeVideosAdapter;
import com.lorrator.iasmantra.custom.DialogLoader;
import com.lorrator.iasmantra.model.FreeVideosModel.FreeVideosModel;
import com.lorrator.iasmantra.network.APIClient;
import com.google.android.material.snackbar.Snackbar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FreeVideosActivity extends AppCompatActivity {
    DialogLoader dialogLoader;
    RecyclerView free_videos_recycler;
    ImageView backbtn;
    TextView cat_name;
    FreeVideosAdapter freeVideosAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_list);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        backbtn = findViewById(R.id.backbtn);
        cat_name = findViewById(R.id.cat_name);
        free_videos_recycler = findViewById(R.id.free_list_recycler);
        // If the "cat_name" extra is missing, setText receives null and the title stays empty.
        cat_name.setText(getIntent().getStringExtra("cat_name"));

        dialogLoader = new DialogLoader(this, "rippleprogress.json");
        dialogLoader.showProgressDialog();

        // A missing "id" extra requests category 0.
        APIClient.getInstance().getFreeVideos(getIntent().getIntExtra("id", 0)).enqueue(new Callback<FreeVideosModel>() {
            @Override
            public void onResponse(Call<FreeVideosModel> call, Response<FreeVideosModel> response) {
                dialogLoader.hideProgressDialog();
                // A non-2xx reply leaves the list empty with no message.
                if (response.isSuccessful()) {
                    if (response.body().getSuccess().equals("1")) {
                        // A new adapter is built from this reply's video list and replaces any
                        // earlier one.
                        freeVideosAdapter = new FreeVideosAdapter(FreeVideosActivity.this, response.body().getFreeVideosDataModels());
                        free_videos_recycler.setAdapter(freeVideosAdapter);
                        free_videos_recycler.setLayoutManager(new LinearLayoutManager(FreeVideosActivity.this));
                        freeVideosAdapter.notifyDataSetChanged();
                    } else {
                        // Any success value other than "1" shows the server's own message.
                        Snackbar snackbar = Snackbar.make(free_videos_recycler, response.body().getMessage(), Snackbar.LENGTH_LONG);
                        snackbar.setBackgroundTint(ContextCompat.getColor(FreeVideosActivity.this, R.color.red_active));
                        snackbar.show();
                    }
                }
            }

            @Override
            public void onFailure(Call<FreeVideosModel> call, Throwable t) {
                dialogLoader.hideProgressDialog();
                Snackbar snackbar = Snackbar.make(free_videos_recycler, "Please Try Again", Snackbar.LENGTH_LONG);
                snackbar.setBackgroundTint(ContextCompat.getColor(FreeVideosActivity.this, R.color.red_active));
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
}
