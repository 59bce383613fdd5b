/*
 * Runs a timed test: it fetches the questions for the "tid" intent extra, shows one question per
 * page in a horizontal RecyclerView and counts down the test duration in the top bar. Per-question
 * answer state lives in the static list questionsResponseSendModels, which is rebuilt on each
 * successful load and read by the summary dialogs and the submission payload. Callers of the two
 * listener interfaces move between questions with onQuestionElementClick and switchElement, and
 * can also refresh the pallet or open the submit summary. The timer is cancelled on pause and when
 * a summary opens, and restartCounter rebuilds it from the remaining milliseconds in timecount. A
 * successful submission opens ResultActivity and finishes this screen.
 */
package com.lorrator.iasmantra.TestSeries.Questions;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.lorrator.iasmantra.TestSeries.Model.QuestionsModel.QuestionsModel;
import com.lorrator.iasmantra.TestSeries.Model.QuestionsModel.QuestionsResponseSendModel;
import com.lorrator.iasmantra.TestSeries.Model.Submission.ResponseModel;
import com.lorrator.iasmantra.TestSeries.Model.Submission.TestResponseSendModel;
import com.lorrator.iasmantra.TestSeries.QuestionAdapter.QuestionsAdapter;
import com.lorrator.iasmantra.TestSeries.ResultActivity;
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

public class QuestionsActivity extends AppCompatActivity implements QuestionElementClickListner, QuestionSwitchListner, DialogInterface.OnDismissListener {

    RecyclerView recycler;
    QuestionsAdapter questionsAdapter;
    LinearLayoutManager linearLayoutManager;
    ImageView pallet;
    private DrawerLayout drawerLy;
    private Fragment palletFragment = null;
    FragmentManager fm;
    TextView title;
    TextView time;
    ImageView submit;
    DialogLoader dialogLoader;
    UserPrefManager userPrefManager;
    /**
     * Remaining test time in milliseconds, copied from every tick. Summaries, payloads and
     * restarts all read it, and the value 0 makes restartCounter do nothing.
     */
    long timecount = 0;
    /**
     * Counts from the most recent summary dialog. That dialog's submit button sends these values,
     * so they are reset each time a summary is built.
     */
    int attempt = 0;
    int unattempt = 0;
    int marked = 0;
    /**
     * Separate counters filled only by the timeout submission, so an open manual summary keeps its
     * own figures.
     */
    int attempt_submit = 0;
    int unattempt_submit = 0;
    int marked_submit = 0;
    /**
     * Set to null when a manual summary opens, which is how onResume knows not to restart the
     * clock behind that dialog.
     */
    CountDownTimer countDownTimer;
    /**
     * Static, so one list is shared by every instance and by any code that reads this class. It
     * holds one entry per question in server order, and entries changed elsewhere are read here
     * when counting and submitting.
     */
    public static List<QuestionsResponseSendModel> questionsResponseSendModels = new ArrayList<>();
    RelativeLayout topbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.examquestions);
        // Full screen and a fixed portrait orientation keep the test view steady. A rotation would
        // recreate the activity and reload the questions.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        recycler = findViewById(R.id.recycler);
        pallet = findViewById(R.id.pallet);
        time = findViewById(R.id.time);
        drawerLy = findViewById(R.id.drawerLy);
        fm = getSupportFragmentManager();
        title = findViewById(R.id.title);
        submit = findViewById(R.id.submit);
        topbar = findViewById(R.id.topbar);
        dialogLoader = new DialogLoader(this, "rippleprogress.json");
        userPrefManager = new UserPrefManager(this);
        dialogLoader.showProgressDialog();
        // The test id comes from the launching intent and defaults to 0 when absent. The same
        // extra is read again for every submission.
        APIClient.getInstance().getQuestions(this.getIntent().getIntExtra("tid", 0)).enqueue(new Callback<QuestionsModel>() {
            @Override
            public void onResponse(Call<QuestionsModel> call, Response<QuestionsModel> response) {
                dialogLoader.hideProgressDialog();
                if (response.isSuccessful()) {
                    // The server marks success with the string "1". Any other value shows the
                    // server's own message, and the top bar stays as the layout left it.
                    if (response.body().getSuccess().equals("1")) {
                        topbar.setVisibility(View.VISIBLE);
                        // The list is static, so it must be cleared before refilling, or entries
                        // from an earlier test would stay in the count and the payload.
                        questionsResponseSendModels.clear();
                        for (int i = 0; i < response.body().getQuestionsDataModels().size(); i++) {
                            // Each entry is seeded with the question id and number, selected type
                            // 0 (counted as unattempted), the text "null" as its answer, and not
                            // marked.
                            questionsResponseSendModels.add(new QuestionsResponseSendModel(response.body().getQuestionsDataModels().get(i).getQuestion_id(),
                                    response.body().getQuestionsDataModels().get(i).getQuestion_no(), 0, "null", false));
                        }
                        questionsAdapter = new QuestionsAdapter(QuestionsActivity.this, response.body().getQuestionsDataModels());
                        recycler.setAdapter(questionsAdapter);
                        // Questions are changed only through the navigation buttons and the pallet, not by swiping
                        linearLayoutManager = new LinearLayoutManager(QuestionsActivity.this, LinearLayoutManager.HORIZONTAL, false) {
                            @Override
                            public boolean canScrollHorizontally() {
                                return false;
                            }
                        };
                        recycler.setLayoutManager(linearLayoutManager);
                        questionsAdapter.notifyDataSetChanged();
                        title.setText(response.body().getTest_title());
                        // Counts down the server-given duration with one-second ticks. The tick
                        // and finish bodies match the timer that restartCounter builds.
                        countDownTimer = new CountDownTimer(response.body().getDuration_millis(), 1000) {

                            public void onTick(long millisUntilFinished) {
                                // Splits the milliseconds into hours and the leftover minutes and
                                // seconds. For example, 3723000 ms gives 1 hour, 62 − 60 = 2
                                // minutes and 3723 − 3720 = 3 seconds, so the display reads
                                // "01:02:03".
                                time.setText(String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millisUntilFinished), TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
                                // Saving the remaining time lets onPause and the dialogs stop this
                                // timer and later resume from the same point.
                                timecount = millisUntilFinished;
                            }

                            public void onFinish() {
                                // On timeout the test is sent at once. The current timecount, the
                                // last tick's remainder, is used before it is zeroed just below.
                                showCustomDialogSubmitting(recycler);
                                time.setText("00:00:00");
                                timecount = 0;
                            }
                        }.start();
                        // On a fresh start a new pallet fragment goes into the right drawer. After
                        // recreation the fragment manager has already restored it, so it is only
                        // looked up.
                        if (savedInstanceState == null) {
                            palletFragment = new QuestionsPalletFragment();
                            FragmentTransaction ft = fm.beginTransaction();
                            ft.replace(R.id.right_drawer, palletFragment);
                            ft.commit();
                        } else {
                            palletFragment = fm.findFragmentById(R.id.right_drawer);
                        }
                        pallet.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                drawerLy.openDrawer(Gravity.RIGHT);
                            }
                        });
                        // The submit and pallet buttons are enabled once the questions and timer
                        // are in place.
                        submit.setClickable(true);
                        pallet.setClickable(true);
                    } else {
                        Snackbar snackbar = Snackbar.make(recycler, response.body().getMessage(), Snackbar.LENGTH_LONG);
                        snackbar.setBackgroundTint(ContextCompat.getColor(QuestionsActivity.this, R.color.red_active));
                        snackbar.show();
                    }
                } else {
                    Snackbar snackbar = Snackbar.make(recycler, "Please Try Again", Snackbar.LENGTH_LONG);
                    snackbar.setBackgroundTint(ContextCompat.getColor(QuestionsActivity.this, R.color.red_active));
                    snackbar.show();
                }
            }

            @Override
            public void onFailure(Call<QuestionsModel> call, Throwable t) {
                dialogLoader.hideProgressDialog();
                Snackbar snackbar = Snackbar.make(recycler, "Please Try Again", Snackbar.LENGTH_LONG);
                snackbar.setBackgroundTint(ContextCompat.getColor(QuestionsActivity.this, R.color.red_active));
                snackbar.show();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The timer is cancelled and nulled before the summary so onResume will not
                    // restart it. The try absorbs the NullPointerException when no timer exists
                    // yet, for example after a failed load.
                    countDownTimer.cancel();
                    countDownTimer = null;
                } catch (Exception e) {
                }
                showCustomDialog(recycler);
            }
        });
    }

    // Back only closes the pallet drawer; it never leaves the running test
    @Override
    public void onBackPressed() {
        if (drawerLy.isDrawerOpen(Gravity.RIGHT)) {
            drawerLy.closeDrawers();
            return;
        }
    }

    @Override
    public void onQuestionElementClick(int postiton) {
        // scrollToPosition lays out the target item directly, so it still works while the layout
        // manager refuses drags.
        linearLayoutManager.scrollToPosition(postiton);
        drawerLy.closeDrawers();
    }


    /**
     * Detaching and then attaching the pallet fragment destroys and rebuilds its view, so it
     * redraws from the current answer state. commitNow runs each step at once, which keeps the two
     * steps in order.
     */
    @Override
    public void refresh(int pos) {
        getSupportFragmentManager().beginTransaction().detach(palletFragment).commitNow();
        getSupportFragmentManager().beginTransaction().attach(palletFragment).commitNow();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the clock while the screen is hidden. timecount keeps the last tick value for
        // onResume, and the try absorbs a null timer.
        try {
            countDownTimer.cancel();
        } catch (Exception e) {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // No timer while the submit summary is open: its dismissal restarts the clock
        if (countDownTimer != null) {
            restartCounter(timecount);
        }
    }

    /**
     * Codes: 0 moves to the next question, 1 to the previous one, 2 redraws the pallet and 3 opens
     * the submit summary. The current question is taken as the last fully visible item.
     */
    @Override
    public void switchElement(int switch_to) {
        if (switch_to == 0) {
            // Moves forward only before the last item. With 10 questions and the current position
            // at 9, 9 < 9 fails and nothing moves.
            if (linearLayoutManager.findLastCompletelyVisibleItemPosition() < questionsAdapter.getItemCount() - 1) {
                linearLayoutManager.scrollToPosition(linearLayoutManager.findLastCompletelyVisibleItemPosition() + 1);
            }
        } else if (switch_to == 1) {
            // Moves back only from position 1 or later. At the first question, or when no item is
            // fully visible (position −1), nothing happens.
            if (linearLayoutManager.findLastCompletelyVisibleItemPosition() > 0 && linearLayoutManager.findLastCompletelyVisibleItemPosition() < questionsAdapter.getItemCount()) {
                linearLayoutManager.scrollToPosition(linearLayoutManager.findLastCompletelyVisibleItemPosition() - 1);
            }
        } else if (switch_to == 2) {
            refresh(linearLayoutManager.findLastCompletelyVisibleItemPosition());
        } else if (switch_to == 3) {
            // Freezes the clock while the summary is shown, in the same way as the top-bar submit
            // button.
            try {
                countDownTimer.cancel();
                countDownTimer = null;
            } catch (Exception e) {

            }
            ViewGroup viewGroup = recycler.findViewById(android.R.id.content);
            View dialogView = LayoutInflater.from(this).inflate(R.layout.submitcustom, viewGroup, false);
            TextView time_left_label = dialogView.findViewById(R.id.time_left_label);
            TextView attempted_label = dialogView.findViewById(R.id.attempted_label);
            TextView unattempted_label = dialogView.findViewById(R.id.unattempted_label);
            TextView marked_label = dialogView.findViewById(R.id.marked_label);
            LinearLayout submit = dialogView.findViewById(R.id.submit);
            // The counts start from zero on every summary. Selected type 1 counts as attempted and
            // 0 as unattempted, and any other value counts as neither. Marking is counted on its
            // own, so one question can be both attempted and marked.
            attempt = 0;
            unattempt = 0;
            marked = 0;
            for (int i = 0; i < questionsResponseSendModels.size(); i++) {
                if (questionsResponseSendModels.get(i).getSelected_type() == 1) {
                    attempt++;
                } else if (questionsResponseSendModels.get(i).getSelected_type() == 0) {
                    unattempt++;
                }
                if (questionsResponseSendModels.get(i).isIs_marked()) {
                    marked++;
                }
            }
            attempted_label.setText(String.valueOf(attempt));
            unattempted_label.setText(String.valueOf(unattempt));
            marked_label.setText(String.valueOf(marked));
            // Shows the time left as frozen at cancellation, formatted the same way as the running
            // clock.
            time_left_label.setText(String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(timecount), TimeUnit.MILLISECONDS.toMinutes(timecount) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(timecount)), TimeUnit.MILLISECONDS.toSeconds(timecount) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timecount))));
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(dialogView);
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
            // Any dismissal, whether by the user or by the cancel below, calls onDismiss, which
            // restarts the clock from timecount.
            alertDialog.setOnDismissListener(this);
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogLoader.showProgressDialog();
                    // The payload carries the test id, the total number of questions, the three
                    // counts from when this dialog was built, the remaining time and the full
                    // answer list, sent with the stored auth token.
                    APIClient.getInstance().sendResult(userPrefManager.getAuthToken(), new TestResponseSendModel(getIntent().getIntExtra("tid", 0), questionsResponseSendModels.size(), attempt, unattempt, marked, timecount, questionsResponseSendModels)).enqueue(new Callback<ResponseModel>() {
                        @Override
                        public void onResponse(Call<ResponseModel> call, Response<ResponseModel> response) {
                            dialogLoader.hideProgressDialog();
                            if (response.isSuccessful()) {
                                // Any HTTP success closes the dialog, which restarts the clock
                                // through onDismiss. When the body is not "1", the test goes on
                                // with the server's message shown. On a network failure the dialog
                                // stays open, so the user can press submit again.
                                alertDialog.cancel();
                                if (response.body().getSuccess().equals("1")) {
                                    // The result screen gets the order id and test id returned by
                                    // the server. Finishing removes the test from the back stack.
                                    Intent intent = new Intent(QuestionsActivity.this, ResultActivity.class);
                                    intent.putExtra("orderId", response.body().getOrderId());
                                    intent.putExtra("tid", response.body().getTid());
                                    startActivity(intent);
                                    finish();
                                } else {
                                    Snackbar snackbar = Snackbar.make(recycler, response.body().getMessage(), Snackbar.LENGTH_LONG);
                                    snackbar.setBackgroundTint(ContextCompat.getColor(QuestionsActivity.this, R.color.red_active));
                                    snackbar.show();
                                }
                            } else {
                                Snackbar snackbar = Snackbar.make(recycler, "Please Try Again", Snackbar.LENGTH_LONG);
                                snackbar.setBackgroundTint(ContextCompat.getColor(QuestionsActivity.this, R.color.red_active));
                                snackbar.show();
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseModel> call, Throwable t) {
                            dialogLoader.hideProgressDialog();
                            Snackbar snackbar = Snackbar.make(recycler, "Please Try Again", Snackbar.LENGTH_LONG);
                            snackbar.setBackgroundTint(ContextCompat.getColor(QuestionsActivity.this, R.color.red_active));
                            snackbar.show();
                        }
                    });
                }
            });
        }
    }

    /**
     * Builds the manual submit summary for the top-bar button, which has already stopped the
     * timer. The flow is the same as switchElement code 3.
     */
    private void showCustomDialog(View view) {
        ViewGroup viewGroup = view.findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.submitcustom, viewGroup, false);
        TextView time_left_label = dialogView.findViewById(R.id.time_left_label);
        TextView attempted_label = dialogView.findViewById(R.id.attempted_label);
        TextView unattempted_label = dialogView.findViewById(R.id.unattempted_label);
        TextView marked_label = dialogView.findViewById(R.id.marked_label);
        LinearLayout submit = dialogView.findViewById(R.id.submit);
        // Same counting rules: type 1 counts as attempted, 0 as unattempted, and marking is
        // counted separately. These fields are what the button below sends.
        attempt = 0;
        unattempt = 0;
        marked = 0;
        for (int i = 0; i < questionsResponseSendModels.size(); i++) {
            if (questionsResponseSendModels.get(i).getSelected_type() == 1) {
                attempt++;
            } else if (questionsResponseSendModels.get(i).getSelected_type() == 0) {
                unattempt++;
            }
            if (questionsResponseSendModels.get(i).isIs_marked()) {
                marked++;
            }
        }
        attempted_label.setText(String.valueOf(attempt));
        unattempted_label.setText(String.valueOf(unattempt));
        marked_label.setText(String.valueOf(marked));
        time_left_label.setText(String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(timecount), TimeUnit.MILLISECONDS.toMinutes(timecount) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(timecount)), TimeUnit.MILLISECONDS.toSeconds(timecount) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timecount))));
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // Closing this dialog without submitting resumes the test through onDismiss.
        alertDialog.setOnDismissListener(this);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogLoader.showProgressDialog();
                APIClient.getInstance().sendResult(userPrefManager.getAuthToken(), new TestResponseSendModel(getIntent().getIntExtra("tid", 0), questionsResponseSendModels.size(), attempt, unattempt, marked, timecount, questionsResponseSendModels)).enqueue(new Callback<ResponseModel>() {
                    @Override
                    public void onResponse(Call<ResponseModel> call, Response<ResponseModel> response) {
                        dialogLoader.hideProgressDialog();
                        if (response.isSuccessful()) {
                            // Closing on HTTP success triggers onDismiss. The clock restarts
                            // unless the result screen is opened and this activity finishes.
                            alertDialog.cancel();
                            if (response.body().getSuccess().equals("1")) {
                                Intent intent = new Intent(QuestionsActivity.this, ResultActivity.class);
                                intent.putExtra("orderId", response.body().getOrderId());
                                intent.putExtra("tid", response.body().getTid());
                                startActivity(intent);
                                finish();
                            } else {
                                Snackbar snackbar = Snackbar.make(recycler, response.body().getMessage(), Snackbar.LENGTH_LONG);
                                snackbar.setBackgroundTint(ContextCompat.getColor(QuestionsActivity.this, R.color.red_active));
                                snackbar.show();
                            }
                        } else {
                            Snackbar snackbar = Snackbar.make(recycler, "Please Try Again", Snackbar.LENGTH_LONG);
                            snackbar.setBackgroundTint(ContextCompat.getColor(QuestionsActivity.this, R.color.red_active));
                            snackbar.show();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseModel> call, Throwable t) {
                        dialogLoader.hideProgressDialog();
                        Snackbar snackbar = Snackbar.make(recycler, "Please Try Again", Snackbar.LENGTH_LONG);
                        snackbar.setBackgroundTint(ContextCompat.getColor(QuestionsActivity.this, R.color.red_active));
                        snackbar.show();
                    }
                });
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Resumes the countdown after any summary dialog closes, from the time saved before it
        // opened.
        restartCounter(timecount);
    }

    /**
     * The guard checks the field timecount, not the argument. Once onFinish has zeroed it, no
     * later pause, resume or dismissal can start the clock again.
     */
    public void restartCounter(long finalTimecount) {
        if (timecount != 0) {
            if (countDownTimer != null) {
                // Cancelling the old timer first keeps two timers from ticking and both firing
                // onFinish. For example, a pause at 90500 ms followed by a resume starts one new
                // timer from 90500 ms.
                countDownTimer.cancel();
            }
            countDownTimer = new CountDownTimer(finalTimecount, 1000) {
                public void onTick(long millisUntilFinished) {
                    time.setText(String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millisUntilFinished), TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
                    // Keeps timecount current so the next pause or dialog resumes from here.
                    timecount = millisUntilFinished;
                }

                public void onFinish() {
                    // On timeout the test is submitted automatically, the same way as in the first
                    // timer.
                    showCustomDialogSubmitting(recycler);
                    time.setText("00:00:00");
                    timecount = 0;
                }
            }.start();
        }
    }

    /**
     * Automatic submission at timeout: it shows the summary without waiting for input and sends
     * the result at once. Its counts are kept in the *_submit fields so the figures of any manual
     * summary are left as they were.
     */
    private void showCustomDialogSubmitting(View view) {
        ViewGroup viewGroup = view.findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.submitcustom, viewGroup, false);
        TextView time_left_label = dialogView.findViewById(R.id.time_left_label);
        TextView attempted_label = dialogView.findViewById(R.id.attempted_label);
        TextView unattempted_label = dialogView.findViewById(R.id.unattempted_label);
        TextView marked_label = dialogView.findViewById(R.id.marked_label);
        TextView some_textview = dialogView.findViewById(R.id.some_textview);
        ImageView some_image = dialogView.findViewById(R.id.some_image);
        attempt_submit = 0;
        unattempt_submit = 0;
        marked_submit = 0;
        for (int i = 0; i < questionsResponseSendModels.size(); i++) {
            if (questionsResponseSendModels.get(i).getSelected_type() == 1) {
                attempt_submit++;
            } else if (questionsResponseSendModels.get(i).getSelected_type() == 0) {
                unattempt_submit++;
            }
            if (questionsResponseSendModels.get(i).isIs_marked()) {
                marked_submit++;
            }
        }
        // Hides the image and replaces the heading text so the dialog reads as a progress notice.
        some_image.setVisibility(View.GONE);
        some_textview.setText("Submitting Your Test");
        attempted_label.setText(String.valueOf(attempt_submit));
        unattempted_label.setText(String.valueOf(unattempt_submit));
        marked_label.setText(String.valueOf(marked_submit));
        // timecount still holds the last tick's remainder here, because onFinish zeroes it only
        // after this method returns. The label and payload therefore show that small leftover
        // rather than zero.
        time_left_label.setText(String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(timecount), TimeUnit.MILLISECONDS.toMinutes(timecount) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(timecount)), TimeUnit.MILLISECONDS.toSeconds(timecount) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timecount))));
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // By the time a response can close this dialog, onFinish has set timecount to 0, so
        // onDismiss does not restart the clock.
        alertDialog.setOnDismissListener(this);
        dialogLoader.showProgressDialog();
        // The call goes out straight away, with the timeout counts and the same payload layout as
        // a manual submission.
        APIClient.getInstance().sendResult(userPrefManager.getAuthToken(), new TestResponseSendModel(getIntent().getIntExtra("tid", 0), questionsResponseSendModels.size(), attempt_submit, unattempt_submit, marked_submit, timecount, questionsResponseSendModels)).enqueue(new Callback<ResponseModel>() {
            @Override
            public void onResponse(Call<ResponseModel> call, Response<ResponseModel> response) {
                dialogLoader.hideProgressDialog();
                if (response.isSuccessful()) {
                    // On HTTP success the notice is closed. Only a "1" result moves on to the
                    // result screen, and any other result leaves the test screen open with the
                    // server's message shown.
                    alertDialog.cancel();
                    if (response.body().getSuccess().equals("1")) {
                        Intent intent = new Intent(QuestionsActivity.this, ResultActivity.class);
                        intent.putExtra("orderId", response.body().getOrderId());
                        intent.putExtra("tid", response.body().getTid());
                        startActivity(intent);
                        finish();
                    } else {
                        Snackbar snackbar = Snackbar.make(recycler, response.body().getMessage(), Snackbar.LENGTH_LONG);
                        snackbar.setBackgroundTint(ContextCompat.getColor(QuestionsActivity.this, R.color.red_active));
                        snackbar.show();
                    }
                } else {
                    Snackbar snackbar = Snackbar.make(recycler, "Please Try Again", Snackbar.LENGTH_LONG);
                    snackbar.setBackgroundTint(ContextCompat.getColor(QuestionsActivity.this, R.color.red_active));
                    snackbar.show();
                }
            }

            @Override
            public void onFailure(Call<ResponseModel> call, Throwable t) {
                dialogLoader.hideProgressDialog();
                Snackbar snackbar = Snackbar.make(recycler, "Please Try Again", Snackbar.LENGTH_LONG);
                snackbar.setBackgroundTint(ContextCompat.getColor(QuestionsActivity.this, R.color.red_active));
                snackbar.show();
            }
        });
    }
}
