/*
 * Loads the course categories the signed-in user owns and shows them as a two-column grid.
 * onCreate shows the loader, starts the request with the stored auth token and wires the back
 * button. The request runs asynchronously, so its Callback fires after onCreate has returned, and
 * both callback methods hide the loader. A success code of "1" builds the adapter, "4" clears the
 * session and closes every screen of the task, and any other code shows the server's message in a
 * red Snackbar.
 */
package com.lorrator.iasmantra.Activities.MyCourse;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.lorrator.iasmantra.R;
import com.lorrator.iasmantra.adapter.MyCourseCatRecyclerAdapter;
import com.lorrator.iasmantra.custom.DialogLoader;
import com.lorrator.iasmantra.model.MyCourseModel.MyCourseCardModel;
import com.lorrator.iasmantra.network.APIClient;
import com.lorrator.iasmantra.prefmgr.UserPrefManager;
import com.google.android.material.snackbar.Snackbar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/*
 * My courses: the categories in which the user owns a course (purchasedccl), in the catalogue's
 * grid. A card opens MyCourseSubActivity.
 */
public class MyCourseActivity extends AppCompatActivity {
    DialogLoader dialogLoader;
    UserPrefManager userPrefManager;
    /**
     * Created only when a reply succeeds with "1", so it stays null until then.
     */
    private MyCourseCatRecyclerAdapter adapter;
    private RecyclerView recyclerView;
    ImageView backbtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_course);
        // Hides the status bar for this window, as the other screens here do.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        recyclerView = findViewById(R.id.my_course_recycler);
        userPrefManager = new UserPrefManager(this);
        dialogLoader = new DialogLoader(this, "rippleprogress.json");
        // Shown before the request is queued so it covers the whole round trip; onResponse and
        // onFailure each hide it first.
        dialogLoader.showProgressDialog();

        APIClient.getInstance().getMyCourseCat(userPrefManager.getAuthToken()).enqueue(new Callback<MyCourseCardModel>() {
            @Override
            public void onResponse(Call<MyCourseCardModel> call, Response<MyCourseCardModel> response) {
                dialogLoader.hideProgressDialog();
                if (response.isSuccessful()) {
                    // The server reports its outcome as a string code, so it is compared with
                    // equals, not as a number.
                    if (response.body().getSuccess().equals("1")) {
                        adapter = new MyCourseCatRecyclerAdapter(MyCourseActivity.this, response.body().getMyCourseCardDataModels());
                        recyclerView.setAdapter(adapter);
                        // Two vertical columns; staggered rows let cards of different heights pack
                        // without gaps.
                        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
                        recyclerView.setClipToPadding(false);
                        recyclerView.setHasFixedSize(true);
                        adapter.notifyDataSetChanged();
                    } else if (response.body().getSuccess().equals("4")) {
                        // Logout clears the stored session first, then finishAffinity closes this
                        // and every activity below it in the task, so Back cannot return to a
                        // signed-in screen.
                        userPrefManager.Logout();
                        finishAffinity();
                    } else {
                        Snackbar snackbar = Snackbar.make(recyclerView, response.body().getMessage(), Snackbar.LENGTH_LONG);
                        snackbar.setBackgroundTint(ContextCompat.getColor(MyCourseActivity.this, R.color.red_active));
                        snackbar.show();
                    }
                }
            }

            @Override
            public void onFailure(Call<MyCourseCardModel> call, Throwable t) {
                dialogLoader.hideProgressDialog();
                // Reached when no HTTP reply arrived at all, so a generic message is shown rather
                // than a server one.
                Snackbar snackbar = Snackbar.make(recyclerView, "Please Try Again", Snackbar.LENGTH_LONG);
                snackbar.setBackgroundTint(ContextCompat.getColor(MyCourseActivity.this, R.color.red_active));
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
