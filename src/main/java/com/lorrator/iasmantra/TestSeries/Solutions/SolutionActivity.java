/*
 * Shows the solutions of a finished test. It fetches the questions for the test id and order id
 * passed in the intent, then fills a static summary list that SolutionPalletFragment reads. The
 * questions appear in a horizontal RecyclerView that the user cannot swipe, so movement comes only
 * from scrollToPosition calls in the listener methods: an element click jumps to a position, and a
 * switch request steps forward or back. The layout manager, adapter, pallet fragment and drawer
 * opener are all set up inside the successful network callback, so those paths depend on that
 * response arriving first.
 */
package com.lorrator.iasmantra.TestSeries.Solutions;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrator.iasmantra.R;
import com.lorrator.iasmantra.TestSeries.Listners.QuestionElementClickListner;
import com.lorrator.iasmantra.TestSeries.Listners.QuestionSwitchListner;
import com.lorrator.iasmantra.TestSeries.Model.SolutionModel.SolutionQuestionsDataModel;
import com.lorrator.iasmantra.TestSeries.Model.SolutionModel.SolutionQuestionsModel;
import com.lorrator.iasmantra.TestSeries.Model.SolutionModel.SolutionQuestionsResponseSendModel;
import com.lorrator.iasmantra.TestSeries.SolutionAdapter.SolutionQuestionsAdapter;
import com.lorrator.iasmantra.custom.DialogLoader;
import com.lorrator.iasmantra.network.APIClient;
import com.lorrator.iasmantra.prefmgr.UserPrefManager;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SolutionActivity extends AppCompatActivity implements QuestionElementClickListner , QuestionSwitchListner {


    RecyclerView recycler;
    SolutionQuestionsAdapter solutionQuestionsAdapter;
    ImageView pallet;
    TextView time;
    private DrawerLayout drawerLy;
    FragmentManager fm;
    /**
     * Holds the drawer's pallet, either newly created on a first launch or looked up again after
     * the activity is recreated.
     */
    private Fragment palletFragment = null;
    TextView title;
    DialogLoader dialogLoader;
    ImageView back_btn;

    /**
     * Static, so it outlives this activity instance and is shared with SolutionPalletFragment,
     * which reads its size. Each successful load clears and refills it, so it only ever holds the
     * current test's entries.
     */
    public static List<SolutionQuestionsResponseSendModel> solutionQuestionsResponseSendModels=new ArrayList<>();
    /**
     * Assigned only in the successful response, and both navigation handlers below dereference it.
     */
    LinearLayoutManager linearLayoutManager;
    RelativeLayout topbar;
    UserPrefManager userPrefManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.examsolution);
        // Hides the status bar and locks the screen to portrait before the views are looked up.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        recycler=findViewById(R.id.recycler);

        pallet= findViewById(R.id.pallet);
        time=findViewById(R.id.time);
        drawerLy= findViewById(R.id.drawerLy);
        fm=getSupportFragmentManager();
        title=findViewById(R.id.title);
        back_btn=findViewById(R.id.back_btn);
        topbar=findViewById(R.id.topbar);
        userPrefManager=new UserPrefManager(this);
        dialogLoader=new DialogLoader(this,"rippleprogress.json");
        // The loader stays up until one of the two callbacks hides it, which is the first thing
        // each of them does.
        dialogLoader.showProgressDialog();
        // The test id comes from the "tid" extra, defaulting to 0 when absent, and the order id
        // from the "orderId" string extra. Both are sent with the saved auth token.
        APIClient.getInstance().getQuestionsSolution(
                userPrefManager.getAuthToken(),
                getIntent().getIntExtra("tid",0),getIntent().getStringExtra("orderId")).enqueue(new Callback<SolutionQuestionsModel>() {
            @Override
            public void onResponse(Call<SolutionQuestionsModel> call, Response<SolutionQuestionsModel> response) {
                dialogLoader.hideProgressDialog();
                // When the HTTP status is not successful, the loader is hidden and nothing else
                // happens. The top bar stays as it was, and no message is shown.
                if(response.isSuccessful()){
                    // The server's success flag is compared as the string "1". Any other value
                    // shows the body's message in a red snackbar instead of loading the questions.
                    if(response.body().getSuccess().equals("1")){
                        topbar.setVisibility(View.VISIBLE);
                        // The list is cleared before the loop so that entries from an earlier load
                        // are not kept alongside the new ones.
                        solutionQuestionsResponseSendModels.clear();
                        for(int i=0;i<response.body().getSolutionQuestionsDataModels().size();i++){
                            // status: 0 = not attempted, 1 = correct, 2 = wrong
                            solutionQuestionsResponseSendModels.add(
                                    new SolutionQuestionsResponseSendModel(
                                            response.body().getSolutionQuestionsDataModels().get(i).getQuestion_no(),
                                            response.body().getSolutionQuestionsDataModels().get(i).isIs_selected()?(response.body().getSolutionQuestionsDataModels().get(i).isIs_correct()?1:2):0,
                                            (response.body().getSolutionQuestionsDataModels().get(i).isIs_marked())
                                    )
                            );
                        }
                        // The adapter gets the full question data models, while the static list
                        // above carries only the number, status and marked flag for each question.
                        solutionQuestionsAdapter =new SolutionQuestionsAdapter(SolutionActivity.this,response.body().getSolutionQuestionsDataModels());
                        recycler.setAdapter(solutionQuestionsAdapter);
                        // Overriding canScrollHorizontally to false blocks swiping. The
                        // scrollToPosition calls in onQuestionElementClick and switchElement still
                        // move the list.
                        linearLayoutManager=new LinearLayoutManager(SolutionActivity.this,LinearLayoutManager.HORIZONTAL,false) {
                            @Override
                            public boolean canScrollHorizontally() {
                                return false;
                            }
                        };
                        recycler.setLayoutManager(linearLayoutManager);
                        solutionQuestionsAdapter.notifyDataSetChanged();
                        title.setText(response.body().getTest_title());
                        // Splits the duration into hours, leftover minutes and leftover seconds.
                        // For example, 3,725,000 ms gives 1 hour, then 62 − 60 = 2 minutes, then
                        // 3725 − 62·60 = 5 seconds, which prints as "01:02:05".
                        time.setText(String.format("%02d:%02d:%02d",
                                TimeUnit.MILLISECONDS.toHours(response.body().getDuration_millis()),
                                TimeUnit.MILLISECONDS.toMinutes(response.body().getDuration_millis()) -
                                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(response.body().getDuration_millis())),
                                TimeUnit.MILLISECONDS.toSeconds(response.body().getDuration_millis()) -
                                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(response.body().getDuration_millis()))));

                        // On a first launch a new pallet fragment is committed into the right
                        // drawer. Because the commit runs after the list is filled, the fragment's
                        // view reads the full count. After recreation the FragmentManager has
                        // already restored the fragment, so it is only looked up.
                        if (savedInstanceState == null) {
                            palletFragment=new SolutionPalletFragment();
                            FragmentTransaction ft = fm.beginTransaction();
                            ft.replace(R.id.right_drawer, palletFragment);
                            ft.commit();
                        }else{
                            palletFragment = fm.findFragmentById(R.id.right_drawer);
                        }
                        // The pallet icon only gets its listener here, so before a successful load
                        // tapping it does not open the drawer.
                        pallet.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                drawerLy.openDrawer(Gravity.RIGHT);
                            }
                        });

                        back_btn.setClickable(true);
                        pallet.setClickable(true);
                    }else{
                        // The snackbar is anchored to the recycler, which always exists in the
                        // layout, even though it has no items at this point.
                        Snackbar mSnackBar=Snackbar.make(recycler, response.body().getMessage(), Snackbar.LENGTH_LONG);
                        mSnackBar.setBackgroundTint(ContextCompat.getColor(SolutionActivity.this,R.color.red_active));
                        mSnackBar.show();
                    }

                }
            }

            @Override
            public void onFailure(Call<SolutionQuestionsModel> call, Throwable t) {
                // Covers network or parsing failures, which show a generic retry message instead
                // of a server-supplied one.
                dialogLoader.hideProgressDialog();
                Snackbar mSnackBar=Snackbar.make(recycler, "Please Try Again", Snackbar.LENGTH_LONG);
                mSnackBar.setBackgroundTint(ContextCompat.getColor(SolutionActivity.this,R.color.red_active));
                mSnackBar.show();
            }
        });

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes through the override below, so the on-screen back arrow closes an open
                // drawer before it leaves the screen.
                onBackPressed();
            }
        });



    }



    @Override
    public void onBackPressed() {
        // Back first closes the right-hand drawer when it is open; only when it is closed does the
        // activity finish as usual.
        if (drawerLy.isDrawerOpen(Gravity.RIGHT)) {
            drawerLy.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onQuestionElementClick(int position) {
        linearLayoutManager.scrollToPosition(position);
        drawerLy.closeDrawers();
    }

    @Override
    public void switchElement(int switch_to) {
        // A value of 0 means next and 1 means previous; any other value is ignored. Both steps are
        // measured from the last completely visible item. With 10 questions, "next" at position 9
        // does nothing because 9 is not less than 9, and "previous" at position 0 does nothing. If
        // no item is fully visible, the position is -1, so "next" scrolls to 0 and "previous"
        // stays put.
        if(switch_to==0){
            if(linearLayoutManager.findLastCompletelyVisibleItemPosition()<solutionQuestionsAdapter.getItemCount()-1){
                linearLayoutManager.scrollToPosition(linearLayoutManager.findLastCompletelyVisibleItemPosition()+1);
            }

        }else if(switch_to==1){
            if(linearLayoutManager.findLastCompletelyVisibleItemPosition()>0&&linearLayoutManager.findLastCompletelyVisibleItemPosition()<solutionQuestionsAdapter.getItemCount()){
                linearLayoutManager.scrollToPosition(linearLayoutManager.findLastCompletelyVisibleItemPosition()-1);
            }
        }
    }

    /**
     * Required by one of the implemented listener interfaces. This screen takes no action for any
     * position.
     */
    @Override
    public void refresh(int pos) {
    }


}
