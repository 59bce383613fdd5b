/*
 * Shows one test series described by the launching Intent's extras (title, desc, price, image, id)
 * and runs its purchase flow. For a logged-in user, onCreate asks the server whether the series is
 * owned, which chooses among the buy, retry and my-tests buttons, and separately fetches wallet
 * and referral details that build the buy sheet. The sheet's select button opens a confirmation
 * dialog; its verify button requests an order, then startPay hands it to CFPaymentService, whose
 * result comes back through onActivityResult and, on success, an animated receipt dialog.
 * final_amt, wallet_act and the discount fields are inherited state shared by the sheet setup and
 * startPay.
 */
package com.lorrator.iasmantra.Activities.TestSeries;

import android.animation.Animator;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.lorrator.iasmantra.Activities.Auth.LoginActivity;
import com.lorrator.iasmantra.Activities.TestSeries.MyTestSeries.MyTestSeriesActivity;
import com.lorrator.iasmantra.R;
import com.lorrator.iasmantra.custom.BuySheetActivity;
import com.lorrator.iasmantra.custom.DialogLoader;
import com.lorrator.iasmantra.custom.UPIDialogLoader;
import com.lorrator.iasmantra.dialogsheet.CourseBuySelectDialogSheet;
import com.lorrator.iasmantra.model.CashFree.CashFreeOrderGeneration;
import com.lorrator.iasmantra.model.ReferEarn.ReferEarnUserDetailsModel;
import com.lorrator.iasmantra.model.TestSeriesModel.TestSeriesElementModel;
import com.lorrator.iasmantra.network.APIClient;
import com.lorrator.iasmantra.prefmgr.MyAppPrefsManager;
import com.lorrator.iasmantra.prefmgr.UserPrefManager;
import com.lorrator.iasmantra.utils.Constants;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dorlera.cashfreesdk.CFPaymentService;
import com.google.android.material.snackbar.Snackbar;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Extends BuySheetActivity, whose setUpBuySheetOffers and inherited fields final_amt, wallet_act,
 * dis_type, disc_value and ref_code this class reads and writes without declaring them.
 */
public class TestOverview extends BuySheetActivity {

    private static final String TAG = TestOverview.class.getSimpleName();

    /**
     * c_name, c_price and c_trans belong to the receipt dialog and stay unassigned until
     * showCustomDialogPayment inflates it.
     */
    TextView test_title_over, test_description, textView6, textView9, c_name, c_price, c_trans;
    Button test_button, mytest_button, retry_btn, close_dial;
    ImageView test_img, backbtn;
    Intent intent;
    Constants constants;
    DialogLoader dialogLoader;
    UserPrefManager userPrefManager;
    /**
     * Built only inside the successful referral-details response, so the buy button's show call
     * depends on that response having arrived with code "1".
     */
    CourseBuySelectDialogSheet dialogSheet;
    /**
     * Assigned again each time showCustomDialogPayment inflates a new receipt layout, so they
     * always point at the most recent dialog.
     */
    LottieAnimationView card_anim, frame_anim;
    LinearLayout card_show, frameshow;
    UPIDialogLoader upiDialogLoader;
    /**
     * One map reused by every startPay call; each put overwrites the same keys, so no values from
     * an earlier attempt survive under those names.
     */
    Map<String, String> paramsdata = new HashMap<>();
    MyAppPrefsManager myAppPrefsManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_series_overview);
        // Hides the status bar for this screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        test_title_over = findViewById(R.id.test_title_over);
        test_description = findViewById(R.id.test_description);
        textView6 = findViewById(R.id.textView6);
        textView9 = findViewById(R.id.textView9);
        test_button = findViewById(R.id.test_button);
        retry_btn = findViewById(R.id.retry_btn);
        mytest_button = findViewById(R.id.mytest_button);
        test_img = findViewById(R.id.test_img);
        constants = new Constants();
        backbtn = findViewById(R.id.backbtn);
        intent = getIntent();
        userPrefManager = new UserPrefManager(TestOverview.this);
        myAppPrefsManager = new MyAppPrefsManager(TestOverview.this);
        dialogLoader = new DialogLoader(TestOverview.this, "rippleprogress.json");
        upiDialogLoader = new UPIDialogLoader(TestOverview.this);
        // Three async paths call hideProgressDialog: the purchase check, the referral details call
        // and the Glide image load, so the loader can close as soon as the first of them
        // completes.
        dialogLoader.showProgressDialog();
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        // Logged-out users only get the buy button, whose click then sends them to LoginActivity
        // instead of opening the sheet.
        if (myAppPrefsManager.isUserLoggedIn()) {
            dialogLoader.showProgressDialog();
            CheckTestSeriesPurchase();
        } else {
            test_button.setVisibility(View.VISIBLE);
            retry_btn.setVisibility(View.GONE);
            mytest_button.setVisibility(View.GONE);
        }

        // Retry becomes visible only when the purchase check fails at the network level, and it
        // re-runs that same check.
        retry_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (myAppPrefsManager.isUserLoggedIn()) {
                    dialogLoader.showProgressDialog();
                    CheckTestSeriesPurchase();
                }
            }
        });

        // Shown once the series is owned, either from the purchase check or after a successful
        // payment result.
        mytest_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (myAppPrefsManager.isUserLoggedIn()) {
                    Intent mtest = new Intent(TestOverview.this, MyTestSeriesActivity.class);
                    startActivity(mtest);
                }
            }
        });

        // For logged-in users this shows dialogSheet, which is assigned only when the referral
        // details response succeeds.
        test_button.setOnClickListener(view -> {
            if (myAppPrefsManager.isUserLoggedIn()) {
                dialogSheet.show();
            } else {
                dialogLoader.hideProgressDialog();
                startActivity(new Intent(TestOverview.this, LoginActivity.class));
            }
        });


        //starting data bind
        test_title_over.setText(intent.getStringExtra("title"));
        // Price gets a "/-" suffix for display, e.g. extra "499" becomes "499/-"; the raw extra is
        // reused later as the payable amount.
        test_description.setText(intent.getStringExtra("desc"));
        textView6.setText(intent.getStringExtra("title"));
        textView9.setText(intent.getStringExtra("price") + "/-");


        if (myAppPrefsManager.isUserLoggedIn()) {
            //api call for component setup
            dialogLoader.showProgressDialog();
            // Wallet balance and referral eligibility from this call decide which options the buy
            // sheet enables.
            APIClient.getInstance().getReferUserDetails(userPrefManager.getAuthToken()).enqueue(new Callback<ReferEarnUserDetailsModel>() {
                @Override
                public void onResponse(Call<ReferEarnUserDetailsModel> call, Response<ReferEarnUserDetailsModel> response) {
                    dialogLoader.hideProgressDialog();
                    if (response.isSuccessful()) {
                        // Status codes: "1" builds the sheet, "4" logs out and finishes this
                        // activity plus those below it in the task, anything else shows the server
                        // message.
                        if (response.body().getSuccess().equals("1")) {


                            test_button.setEnabled(true);


                            // Any balance above 0.0 sets wallet_act; a zero balance leaves the
                            // inherited flag at whatever value it already had.
                            if (response.body().getBalance() > Double.valueOf("0")) {

                                wallet_act = true;
                            }

                            //dialog box Creation
                            dialogSheet = new CourseBuySelectDialogSheet(TestOverview.this).setColoredNavigationBar(true);
                            dialogSheet.setView(R.layout.test_buy_select_overview);
                            View inflatedView = dialogSheet.getInflatedView();
                            TextView course_title = inflatedView.findViewById(R.id.course_title);
                            TextView current_course_price = inflatedView.findViewById(R.id.current_course_price);
                            Button course_select_button = inflatedView.findViewById(R.id.course_select_button);

                            LinearLayout applied_label = inflatedView.findViewById(R.id.applied_label);
                            CheckBox wallet_round = inflatedView.findViewById(R.id.wallet_round);
                            Button ref_btn = inflatedView.findViewById(R.id.ref_btn);
                            EditText etReferralCode = inflatedView.findViewById(R.id.etReferralCode);
                            TextView wallet_label = inflatedView.findViewById(R.id.wallet_label);
                            TextView wallet_amt = inflatedView.findViewById(R.id.wallet_amt);
                            TextView applied_label_text = inflatedView.findViewById(R.id.applied_label_text);
                            View divView = inflatedView.findViewById(R.id.divView);
                            RelativeLayout ref_lay = inflatedView.findViewById(R.id.ref_lay);
                            // Without wallet_act the wallet checkbox is disabled and greyed, so no
                            // wallet deduction can be chosen.
                            if (!wallet_act) {
                                wallet_round.setButtonDrawable(ContextCompat.getDrawable(TestOverview.this, R.drawable.check_disabled));
                                wallet_round.setEnabled(false);
                                wallet_amt.setTextColor(ContextCompat.getColor(TestOverview.this, R.color.dashboard_subtitle));
                                wallet_label.setTextColor(ContextCompat.getColor(TestOverview.this, R.color.dashboard_subtitle));
                            }
                            // When the referral isn't applicable, the code entry and its button
                            // are disabled and their layout and divider are hidden.
                            if (!response.body().isReferral_applicable_status()) {
                                ref_btn.setEnabled(false);
                                ref_btn.setBackground(ContextCompat.getDrawable(TestOverview.this, R.drawable.bgbtndisabled));
                                etReferralCode.setEnabled(false);
                                ref_lay.setVisibility(View.GONE);
                                divView.setVisibility(View.GONE);
                            }

                            //setting up initial price
                            final_amt = intent.getStringExtra("price");
                            wallet_amt.setText(response.body().getBalance() + " /-");
                            course_title.setText(intent.getStringExtra("title"));
                            current_course_price.setText(intent.getStringExtra("price") + " /-");
                            // Passes the price and all offer widgets so the inherited setup can
                            // wire wallet and referral actions onto this sheet's views.
                            setUpBuySheetOffers(response.body(), intent.getStringExtra("price"), current_course_price, wallet_round, wallet_amt, ref_btn, etReferralCode, applied_label, applied_label_text, dialogLoader, userPrefManager);

                            course_select_button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // test_description only serves as the view used to look up a
                                    // parent container for inflating the dialog.
                                    showCustomDialogDetailsVerify(test_description, final_amt);
                                }
                            });

                        } else if (response.body().getSuccess().equals("4")) {
                            //logout
                            userPrefManager.Logout();
                            finishAffinity();
                        } else {
                            Snackbar snackbar = Snackbar.make(backbtn, response.body().getMessage(), Snackbar.LENGTH_LONG);
                            snackbar.setBackgroundTint(ContextCompat.getColor(TestOverview.this, R.color.red_active));
                            snackbar.show();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ReferEarnUserDetailsModel> call, Throwable t) {
                    dialogLoader.hideProgressDialog();
                    Snackbar snackbar = Snackbar.make(backbtn, "Please Try Again..", Snackbar.LENGTH_LONG);
                    snackbar.setBackgroundTint(ContextCompat.getColor(TestOverview.this, R.color.red_active));
                    snackbar.show();
                }
            });
        } else {
            // Logged-out users get an enabled buy button right away, since no referral data is
            // needed to send them to login.
            test_button.setEnabled(true);
        }


        // Image URL is MEDIA_BASE joined with the "image" extra; both listener methods return
        // false so Glide still handles the result on test_img itself.
        Glide.with(this)
                .load(constants.getMEDIA_BASE() + intent.getStringExtra("image"))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        //image loading failed !
                        dialogLoader.hideProgressDialog();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        ///image loading finished !
                        dialogLoader.hideProgressDialog();
                        return false;
                    }
                })
                .into(test_img);

    }

    /**
     * Shows the user's stored name, email and phone with the course title for confirmation; verify
     * closes this dialog and the sheet, then requests an order for the given price.
     */
    private void showCustomDialogDetailsVerify(View view, String price) {

        // The looked-up group only supplies layout parameters, since inflate is called with
        // attachToRoot false.
        ViewGroup viewGroup = view.findViewById(android.R.id.content);
        View dialogview = LayoutInflater.from(this).inflate(R.layout.custom_dialog_test_payment_preverify, viewGroup, false);

        TextView user_course_name_box = dialogview.findViewById(R.id.user_course_name_box);
        TextView user_email_box = dialogview.findViewById(R.id.user_email_box);
        TextView user_name_box = dialogview.findViewById(R.id.user_name_box);
        TextView user_phone_box = dialogview.findViewById(R.id.user_phone_box);
        Button verify_btn = dialogview.findViewById(R.id.verify_btn);


        user_course_name_box.setText(intent.getStringExtra("title"));
        user_email_box.setText(userPrefManager.getUser_email());
        user_name_box.setText(userPrefManager.getUserName());
        user_phone_box.setText(userPrefManager.getUserPhone());


        AlertDialog.Builder builder = new AlertDialog.Builder(TestOverview.this);
        builder.setView(dialogview);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        verify_btn.setOnClickListener(new View.OnClickListener() {  //submit button on upi payment
            @Override
            public void onClick(View view) {
                // The UPI loader stays visible from here until the order call fails or the delayed
                // payment start runs.
                upiDialogLoader.showProgressDialog();
                alertDialog.cancel();
                dialogSheet.dismiss();
                //api call
                APIClient.getInstance().generateCashFreeOrderId(price).enqueue(new Callback<CashFreeOrderGeneration>() {
                    @Override
                    public void onResponse(Call<CashFreeOrderGeneration> call, Response<CashFreeOrderGeneration> response) {
                        if (response.isSuccessful()) {
                            if (response.body().getSuccess().equals("1")) {
                                //verified , going next and start payment
                                new Timer().schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                //start payment
                                                startPay(String.valueOf(getIntent().getIntExtra("id", 0)), intent.getStringExtra("title"), price, "testseries", response.body().getApp_id(), response.body().getOrder_id(), response.body().getNotify_url(), response.body().getPayment_mode(), response.body().getToken(), response.body().getService_mode(), intent.getStringExtra("price"));
                                                upiDialogLoader.hideProgressDialog();
                                            }
                                        });
                                    }
                                }, 7000);

                            } else {
                                // A non-"1" order response hides the loader and toasts the server
                                // message; an unsuccessful HTTP response below hides it silently.
                                upiDialogLoader.hideProgressDialog();
                                Toast.makeText(TestOverview.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            upiDialogLoader.hideProgressDialog();
                        }
                    }

                    @Override
                    public void onFailure(Call<CashFreeOrderGeneration> call, Throwable t) {
                        upiDialogLoader.hideProgressDialog();
                        Toast.makeText(TestOverview.this, "Please Try Again", Toast.LENGTH_SHORT).show();
                    }
                });

            }
        });

    }

    /**
     * Receipt dialog: plays the card animation, then on its end swaps to the details frame showing
     * name, amount and transaction reference.
     */
    private void showCustomDialogPayment(View view, String gotindex_name, String gotindex_price, String transid) {

        ViewGroup viewGroup = view.findViewById(android.R.id.content);
        View dialogview = LayoutInflater.from(this).inflate(R.layout.custom_dialog_test_payment_confirm, viewGroup, false);

        card_show = dialogview.findViewById(R.id.card_show);
        frameshow = dialogview.findViewById(R.id.frame_show);
        card_anim = dialogview.findViewById(R.id.animation_view_card);
        frame_anim = dialogview.findViewById(R.id.animation_view_frame);
        c_name = dialogview.findViewById(R.id.c_name);
        c_price = dialogview.findViewById(R.id.c_price);
        c_trans = dialogview.findViewById(R.id.c_trans);
        close_dial = dialogview.findViewById(R.id.close_dial);


        AlertDialog.Builder builder = new AlertDialog.Builder(TestOverview.this);
        builder.setView(dialogview);
        AlertDialog alertDialog = builder.create();
        // Not cancelable, so back presses and outside touches don't close it; only close_dial
        // does.
        alertDialog.setCancelable(false);
        alertDialog.show();

        card_anim.playAnimation();
        card_anim.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Ends the card phase so the frame with the purchase details can replace it.
                card_anim.cancelAnimation();
                card_show.setVisibility(View.INVISIBLE);
                frameshow.setVisibility(View.VISIBLE);
                c_name.setText(gotindex_name);
                // Amount is shown with a leading space, e.g. "450" becomes " 450".
                c_price.setText(" " + gotindex_price);
                c_trans.setText(transid);

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        close_dial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the dialog in response to the close button.
                alertDialog.hide();
            }
        });
    }


    /**
     * Fills paramsdata from the order response and the user's stored profile, then starts the
     * payment screen with the order token and service mode.
     */
    public void startPay(String cid, String cname, String cprice, String purpose, String app_id, String order_id, String notify_url, String apikey, String token, String service, String org_price) {

        paramsdata.put("appId", app_id);
        paramsdata.put("orderId", order_id);
        // orderAmount is the chargeable price, which can differ from org_price once offers are
        // applied.
        paramsdata.put("orderAmount", cprice);
        paramsdata.put("orderCurrency", "INR");
        paramsdata.put("customerName", userPrefManager.getUserName());
        paramsdata.put("customerEmail", userPrefManager.getUser_email());
        paramsdata.put("customerPhone", userPrefManager.getUserPhone());
        paramsdata.put("notifyUrl", notify_url);
        // Comma-joined note: id, literal "course_title", purpose, price, discount type, discount
        // value, original price, name, email, referral code; e.g.
        // "12,course_title,testseries,450,…,500,…".
        paramsdata.put("orderNote", cid + ",course_title," + purpose + "," + cprice + "," + dis_type + "," + disc_value + "," + org_price + "," + userPrefManager.getUserName() + "," + userPrefManager.getUser_email() + "," + ref_code);
        paramsdata.put("paymentModes", apikey);

        CFPaymentService.getCFPaymentServiceInstance().doPayment(TestOverview.this, paramsdata, token, service);
        // Asks the payment service to confirm before the user leaves its screen.
        CFPaymentService.getCFPaymentServiceInstance().setConfirmOnExit(this, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                // "SUCCESS" switches the screen to the owned state and shows a receipt using
                // final_amt and the returned referenceId; any other status text is shown in a red
                // snackbar.
                if (bundle.getString("txStatus").equals("SUCCESS")) {
                    test_button.setVisibility(View.GONE);
                    mytest_button.setVisibility(View.VISIBLE);
                    retry_btn.setVisibility(View.GONE);
                    showCustomDialogPayment(backbtn, intent.getStringExtra("title"), final_amt, bundle.getString("referenceId"));
                } else {
                    Snackbar snackbar = Snackbar.make(backbtn, bundle.getString("txStatus"), Snackbar.LENGTH_LONG);
                    snackbar.setBackgroundTint(ContextCompat.getColor(TestOverview.this, R.color.red_active));
                    snackbar.show();
                }
            }
        }
    }

    /**
     * Queries the series by its id extra (default 0) with the auth token and sets button
     * visibility from the status code.
     */
    public void CheckTestSeriesPurchase() {
        APIClient.getInstance().getTestSeriesElement(getIntent().getIntExtra("id", 0), userPrefManager.getAuthToken()).enqueue(new Callback<TestSeriesElementModel>() {
            @Override
            public void onResponse(Call<TestSeriesElementModel> call, Response<TestSeriesElementModel> response) {
                dialogLoader.hideProgressDialog();
                if (response.isSuccessful()) {
                    // Codes "1" and "6" both mean the series is owned; the non-short-circuit |
                    // evaluates both comparisons but gives the same result as ||.
                    if (response.body().getSuccess().equals("1") | response.body().getSuccess().equals("6")) {
                        test_button.setVisibility(View.GONE);
                        retry_btn.setVisibility(View.GONE);
                        mytest_button.setVisibility(View.VISIBLE);
                    } else if (response.body().getSuccess().equals("4")) {
                        //logout
                        userPrefManager.Logout();
                        finishAffinity();
                    } else if (response.body().getSuccess().equals("0")) {
                        test_button.setVisibility(View.VISIBLE);
                        mytest_button.setVisibility(View.GONE);
                        retry_btn.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Call<TestSeriesElementModel> call, Throwable t) {
                dialogLoader.hideProgressDialog();
                // Network failure shows only retry, hiding both purchase-related buttons.
                retry_btn.setVisibility(View.VISIBLE);
                test_button.setVisibility(View.GONE);
                mytest_button.setVisibility(View.GONE);
            }
        });
    }


    @Override
    protected void onResume() {
        // Reads ADB_ENABLED through Settings.Secure with a default of 0, so a missing setting
        // counts as off.
        int isDeveloperOptionEnabled = Settings.Secure.getInt(TestOverview.this.getContentResolver(), Settings.Global.ADB_ENABLED, 0);
        if (isDeveloperOptionEnabled == 1) {
            Snackbar snackbar = Snackbar.make(backbtn, "Please Disable USB Debugging", Snackbar.LENGTH_LONG);
            snackbar.setBackgroundTint(ContextCompat.getColor(TestOverview.this, R.color.red_active));
            snackbar.show();
            // onDismissed fires however the snackbar goes away, so the activity finishes after the
            // message whenever USB debugging is on.
            snackbar.addCallback(new Snackbar.Callback() {
                @Override
                public void onDismissed(Snackbar transientBottomBar, int event) {
                    finish();
                }
            });
        }
        // Calls super.onResume after the check; the snackbar and finish callback are only queued
        // at this point.
        super.onResume();
    }
}
