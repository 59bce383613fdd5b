/*
 * Fetches the list of test-series categories from the server and shows it in a vertical list.
 * onCreate shows the progress loader, starts an asynchronous getTestSeriesCat request and wires
 * the back button. The callback later fills the recycler view or shows a red snackbar, and every
 * branch hides the loader. The request takes no auth token, so this screen loads the same whether
 * or not a user is logged in.
 */
package com.lorrator.iasmantra.Activities.TestSeries;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrator.iasmantra.R;
import com.lorrator.iasmantra.adapter.TestSeries.TestSeriesCatAdapter;
import com.lorrator.iasmantra.custom.DialogLoader;
import com.lorrator.iasmantra.model.TestSeriesModel.TestSeriesModel;
import com.lorrator.iasmantra.network.APIClient;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TestSeriesCatActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    ImageView backbtn;
    /**
     * Created only inside the success branch of the callback, so it stays null until a response
     * with success "1" arrives.
     */
    TestSeriesCatAdapter testSeriesAdapter;
    DialogLoader dialogLoader;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_series_cat);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        recyclerView = findViewById(R.id.test_series_cat_recycler);

        dialogLoader = new DialogLoader(this, "rippleprogress.json");
        // Shown before the request is enqueued so it covers the whole wait; each callback branch
        // is responsible for hiding it again.
        dialogLoader.showProgressDialog();
        // enqueue returns at once and Retrofit delivers the callback later on the main thread,
        // which is why the callback can touch views directly.
        APIClient.getInstance().getTestSeriesCat().enqueue(new Callback<TestSeriesModel>() {
            @Override
            public void onResponse(Call<TestSeriesModel> call, Response<TestSeriesModel> response) {
                if (response.isSuccessful()) {
                    // The success flag is a string and only "1" counts as success; any other
                    // value, such as "0", falls to the snackbar branch with the server's message.
                    if (response.body().getSuccess().equals("1")) {

                        testSeriesAdapter = new TestSeriesCatAdapter(TestSeriesCatActivity.this, response.body().getTestSeriesDataModels());
                        recyclerView.setAdapter(testSeriesAdapter);
                        recyclerView.setLayoutManager(new LinearLayoutManager(TestSeriesCatActivity.this));
                        testSeriesAdapter.notifyDataSetChanged();
                        dialogLoader.hideProgressDialog();

                    } else {
                        Snackbar snackbar = Snackbar.make(recyclerView, response.body().getMessage(), BaseTransientBottomBar.LENGTH_LONG);
                        snackbar.setBackgroundTint(ContextCompat.getColor(TestSeriesCatActivity.this, R.color.red_active));
                        snackbar.show();
                        dialogLoader.hideProgressDialog();
                    }
                } else {
                    // A non-2xx HTTP response only hides the loader, with no message and an empty
                    // list.
                    dialogLoader.hideProgressDialog();
                }
            }

            @Override
            public void onFailure(Call<TestSeriesModel> call, Throwable t) {
                dialogLoader.hideProgressDialog();
                // Reached on network or parsing failure, where no server message exists, so a
                // fixed retry text is shown instead.
                Snackbar snackbar = Snackbar.make(recyclerView, "Please Try Again", BaseTransientBottomBar.LENGTH_LONG);
                snackbar.setBackgroundTint(ContextCompat.getColor(TestSeriesCatActivity.this, R.color.red_active));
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
