/*
 * Lists the free study material of one category, using the "id" and "catName" intent extras. It
 * builds on PdfListActivity's list screen. setUpList is given the layout and recycler ids, and the
 * inherited dialogLoader, showList and showMessage handle progress, display and errors. This class
 * never shows dialogLoader itself; it only hides it in both callbacks.
 */
package com.lorrator.iasmantra.Activities.FreeVideos;

import android.os.Bundle;
import android.widget.TextView;

import com.lorrator.iasmantra.Activities.PdfWebView.PdfListActivity;
import com.lorrator.iasmantra.R;
import com.lorrator.iasmantra.adapter.FreeStudyMaterialAdapter;
import com.lorrator.iasmantra.model.MyCourseModel.StudyMaterial.StudyMaterialModel;
import com.lorrator.iasmantra.network.APIClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FreeStudyMaterialActivity extends PdfListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // cat_name belongs to activity_free_list, so it is looked up only after setUpList has been
        // given that layout.
        setUpList(R.layout.activity_free_list, R.id.free_list_recycler);
        TextView cat_name = findViewById(R.id.cat_name);
        // The key here is "catName", while FreeVideosActivity reads "cat_name", so callers must
        // use the matching key.
        cat_name.setText(getIntent().getStringExtra("catName"));

        // A missing "id" extra sends 0 as the category id.
        APIClient.getInstance().getFreeStudyMaterial(getIntent().getIntExtra("id", 0)).enqueue(new Callback<StudyMaterialModel>() {
            @Override
            public void onResponse(Call<StudyMaterialModel> call, Response<StudyMaterialModel> response) {
                dialogLoader.hideProgressDialog();
                // A non-2xx reply shows neither a list nor a message.
                if (response.isSuccessful()) {
                    if (response.body().getSuccess().equals("1")) {
                        showList(new FreeStudyMaterialAdapter(FreeStudyMaterialActivity.this, response.body().getStudyMaterialDataModels(), FreeStudyMaterialActivity.this));
                    } else {
                        showMessage(response.body().getMessage(), R.color.red_active);
                    }
                }
            }

            @Override
            public void onFailure(Call<StudyMaterialModel> call, Throwable t) {
                dialogLoader.hideProgressDialog();
                showMessage("Please Try Again", R.color.red_active);
            }
        });
    }
}
