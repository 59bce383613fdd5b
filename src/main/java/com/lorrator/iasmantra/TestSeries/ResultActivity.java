/*
 * Fetches and shows the score for one submitted test. onCreate reads tid and orderId from the
 * intent, shows a progress dialog and enqueues an asynchronous result request with the stored auth
 * token. The callback hides the dialog and then either fills the text views and an animated pie
 * chart of correct, unanswered and wrong answers, or shows a red Snackbar. The view-solution
 * button forwards the same tid and orderId to the solution screen, and getColor turns the chart's
 * hex strings into colour ints.
 */
package com.lorrator.iasmantra.TestSeries;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.lorrator.iasmantra.R;
import com.lorrator.iasmantra.TestSeries.Model.Submission.ResultResponse;
import com.lorrator.iasmantra.TestSeries.Solutions.SolutionActivity;
import com.lorrator.iasmantra.custom.DialogLoader;
import com.lorrator.iasmantra.network.APIClient;
import com.lorrator.iasmantra.prefmgr.UserPrefManager;
import com.google.android.material.snackbar.Snackbar;
import com.razerdp.widget.animatedpieview.AnimatedPieView;
import com.razerdp.widget.animatedpieview.AnimatedPieViewConfig;
import com.razerdp.widget.animatedpieview.data.SimplePieInfo;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ResultActivity extends AppCompatActivity {
    private AnimatedPieView mAnimatedPieView;
    TextView duration,total_question,correct,wrong,test_label;
    UserPrefManager userPrefManager;
    DialogLoader dialogLoader;
    ImageView back_btn;
    LinearLayout view_solution;
    /**
     * Pie chart configuration, built up only after a successful response and then applied to
     * mAnimatedPieView.
     */
    AnimatedPieViewConfig config;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.resultscreen);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mAnimatedPieView = findViewById(R.id.animatedPieView);
        duration = findViewById(R.id.duration);
        total_question = findViewById(R.id.total_question);
        test_label = findViewById(R.id.test_label);
        correct = findViewById(R.id.correct);
        wrong = findViewById(R.id.wrong);
        view_solution = findViewById(R.id.view_solution);
        config = new AnimatedPieViewConfig();
        userPrefManager = new UserPrefManager(this);
        dialogLoader = new DialogLoader(this,"rippleprogress.json");
        back_btn = findViewById(R.id.back_btn);
        // The dialog stays up until the Retrofit callback runs; both onResponse and onFailure hide
        // it.
        dialogLoader.showProgressDialog();
        // tid falls back to 0 when the extra is missing, and orderId may be null. Retrofit's
        // enqueue delivers the callback on the Android main thread, so the views can be updated
        // directly there.
        Call<ResultResponse> call = APIClient.getInstance().getResultResponse(userPrefManager.getAuthToken(),getIntent().getIntExtra("tid",0),getIntent().getStringExtra("orderId"));
        call.enqueue(new Callback<ResultResponse>() {
            @Override
            public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                dialogLoader.hideProgressDialog();
                // A non-2xx HTTP status goes to the generic retry message; only a 2xx body whose
                // success field is the string "1" is treated as a result.
                if (response.isSuccessful()){
                    if (response.body().getSuccess().equals("1")){
                        // The view named duration is filled with the unanswered count, not a time.
                        duration.setText(String.valueOf(response.body().getUnanswered()));
                        total_question.setText(String.valueOf(response.body().getTotal_question())+"\nQuestions");
                        test_label.setText("Your Test Score Is "+response.body().getScore()+" / "+String.valueOf(response.body().getTotalMarks()));
                        correct.setText(String.valueOf(response.body().getCorrect()));
                        wrong.setText(String.valueOf(response.body().getWrong()));
                        // Slices are added in the order correct, unanswered, wrong, each sized by
                        // its count and labelled with it, e.g. 7 correct answers give a "Correct
                        // (7)" slice. splitAngle leaves a small gap after each slice, and the draw
                        // animation gets a duration of 1200 with a decelerating interpolator.
                        config.startAngle(0.9224089f)
                                .addData(new SimplePieInfo(response.body().getCorrect(), getColor("ff2bbc80"), "Correct ("+String.valueOf(response.body().getCorrect())+")").setTypeFace(Typeface.DEFAULT_BOLD), false)
                                .splitAngle(2f)
                                .addData(new SimplePieInfo(response.body().getUnanswered(), getColor("FFFFD28C"), "UnAnswered ("+String.valueOf(response.body().getUnanswered())+")").setTypeFace(Typeface.DEFAULT_BOLD), false)
                                .splitAngle(2f)
                                .addData(new SimplePieInfo(response.body().getWrong(), getColor("fffa734d"), "Wrong ("+String.valueOf(response.body().getWrong())+")").setTypeFace(Typeface.DEFAULT_BOLD), false)
                                .splitAngle(2f)
                                .drawText(true)
                                .duration(1200)
                                .textSize(20f)
                                .focusAlphaType(16)
                                .textGravity(32)
                                .interpolator(new DecelerateInterpolator());
                        // The config is applied before start so the animation uses the slices just
                        // added.
                        mAnimatedPieView.applyConfig(config);
                        mAnimatedPieView.start();
                    }
                    else{
                        dialogLoader.hideProgressDialog();
                        // On a logical failure the server's own message is shown; the duration
                        // view only anchors the Snackbar.
                        Snackbar snackbar = Snackbar.make(duration,response.body().getMessage(),Snackbar.LENGTH_LONG);
                        snackbar.setBackgroundTint(ContextCompat.getColor(ResultActivity.this,R.color.red_active));
                        snackbar.show();
                    }
                }
                else{
                    Snackbar snackbar = Snackbar.make(duration,"Please Try Again",Snackbar.LENGTH_LONG);
                    snackbar.setBackgroundTint(ContextCompat.getColor(ResultActivity.this,R.color.red_active));
                    snackbar.show();
                }
            }

            @Override
            public void onFailure(Call<ResultResponse> call, Throwable t) {
                // Network or processing failures end up here with the same generic message as an
                // HTTP error.
                dialogLoader.hideProgressDialog();
                Snackbar snackbar = Snackbar.make(duration,"Please Try Again",Snackbar.LENGTH_LONG);
                snackbar.setBackgroundTint(ContextCompat.getColor(ResultActivity.this,R.color.red_active));
                snackbar.show();
            }
        });
        view_solution.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the same identifiers the result was fetched with, so the solutions belong
                // to this attempt.
                Intent intent = new Intent(ResultActivity.this, SolutionActivity.class);
                intent.putExtra("orderId",getIntent().getStringExtra("orderId"));
                intent.putExtra("tid",getIntent().getIntExtra("tid",0));
                startActivity(intent);
            }
        });
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
    // Parses a hex colour string, adding the leading '#' when it is missing
    private int getColor(String color) {
        // Empty or null input yields black instead of reaching parseColor.
        if (TextUtils.isEmpty(color))
            return Color.BLACK;
        // parseColor needs the leading '#': an eight-digit value such as "ff2bbc80" becomes
        // "#ff2bbc80" and is read as alpha, then red, green and blue. Any other malformed text
        // makes parseColor throw IllegalArgumentException.
        if (!color.startsWith("#")) {
            color = "#" + color;
        }
        return Color.parseColor(color);
    }
}
