/*
 * Shows one course's details from the launching Intent and runs its purchase flow. For a logged-in
 * user, onCreate asks the server whether the course is already owned (checkCoursePurchase) and
 * fetches wallet and referral details that build the buy sheet. From that sheet a verify dialog
 * requests a Cashfree order, startPay hands it to the Cashfree SDK, and onActivityResult reads the
 * outcome and, on success, shows an animated receipt. The course_id, course_name_verify,
 * course_price_verify and type_name fields carry the chosen purchase from the verify dialog to
 * startPay and the receipt.
 */
package com.lorrator.iasmantra.Activities.Course;

import android.animation.Animator;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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
import com.lorrator.iasmantra.Activities.MyCourse.MyCourseActivity;
import com.lorrator.iasmantra.R;
import com.lorrator.iasmantra.custom.BuySheetActivity;
import com.lorrator.iasmantra.custom.DialogLoader;
import com.lorrator.iasmantra.custom.UPIDialogLoader;
import com.lorrator.iasmantra.dialogsheet.CourseBuySelectDialogSheet;
import com.lorrator.iasmantra.model.CashFree.CashFreeOrderGeneration;
import com.lorrator.iasmantra.model.MyCourseModel.MySubCourseCardModel;
import com.lorrator.iasmantra.model.ReferEarn.ReferEarnUserDetailsModel;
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

public class CourseOverviewActivity extends BuySheetActivity {

    /**
     * Class-name tag; it is not read anywhere in this class.
     */
    private static final String TAG = CourseOverviewActivity.class.getSimpleName();
    LottieAnimationView card_anim, frame_anim;
    DialogLoader dialogLoader;
    UPIDialogLoader upiDialogLoader;
    ImageView backbtn, course_img;
    LinearLayout vod_demo, live_demo, frameshow, card_show;
    Constants constants;
    Button mycourse_button, course_button, close_dial, retry_btn;
    TextView c_name, c_price, c_trans, course_description, course_title_over,course_price_extra, textView9, textView6;
    UserPrefManager userPrefManager;
    MyAppPrefsManager myAppPrefsManager;
    CourseBuySelectDialogSheet dialogSheet;
    /**
     * Filled by showCustomDialogDetailsVerify, then read by startPay and by the success receipt in
     * onActivityResult. Both stay empty until a purchase is confirmed.
     */
    String course_price_verify = "", course_name_verify = "";
    /**
     * Cashfree request parameters. The same map is reused, so each startPay call overwrites the
     * previous keys.
     */
    Map<String, String> paramsdata = new HashMap<String, String>();
    /**
     * Set only in showCustomDialogDetailsVerify. It is 0 when the matching Intent extra is absent.
     */
    int course_id;
    /**
     * Either "coursecategory" or "course", depending on the type passed to the verify dialog. It
     * is sent to startPay as the order type.
     */
    String type_name;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_overview);

        // Fullscreen and portrait-locked. Because of the lock, a rotation never recreates the
        // activity in the middle of a payment.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        dialogLoader = new DialogLoader(CourseOverviewActivity.this, "rippleprogress.json");
        upiDialogLoader = new UPIDialogLoader(CourseOverviewActivity.this);
        constants = new Constants();
        userPrefManager = new UserPrefManager(this);
        myAppPrefsManager = new MyAppPrefsManager(this);
        course_title_over = findViewById(R.id.course_title_over);
        course_button = findViewById(R.id.course_button);
        retry_btn = findViewById(R.id.retry_btn);
        mycourse_button = findViewById(R.id.mycourse_button);
        backbtn = findViewById(R.id.backbtn);
        course_img = findViewById(R.id.course_img);
        course_description = findViewById(R.id.course_description);
        course_price_extra = findViewById(R.id.course_price_extra);
        textView9 = findViewById(R.id.textView9);

        // Starts disabled for logged-in users because its click handler shows dialogSheet, which
        // is only built inside the referral-details response. Logged-out users get it enabled
        // right away in the else branch.
        course_button.setEnabled(false);

        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        textView6 = findViewById(R.id.textView6);
        textView6.setText(getIntent().getStringExtra("course_title"));
        course_title_over.setText(getIntent().getStringExtra("course_title"));
        // Appends the rupee-style suffix, so an extra of "4999" displays as "4999 /-".
        textView9.setText(getIntent().getStringExtra("course_price") + " /-");
        course_description.setText(getIntent().getStringExtra("course_desc"));
        course_price_extra.setText(getIntent().getStringExtra("course_price_extra"));

        // Both checkCoursePurchase and the referral call hide the same loader, so it disappears
        // when the first of them returns.
        if (myAppPrefsManager.isUserLoggedIn()) {

            dialogLoader.showProgressDialog();
            checkCoursePurchase();

            APIClient.getInstance().getReferUserDetails(userPrefManager.getAuthToken()).enqueue(new Callback<ReferEarnUserDetailsModel>() {
                @Override
                public void onResponse(Call<ReferEarnUserDetailsModel> call, Response<ReferEarnUserDetailsModel> response) {

                    dialogLoader.hideProgressDialog();

                    if (response.isSuccessful()) {

                        // The server status is a string. "1" builds the buy sheet, "4" logs the
                        // user out and closes every activity in the task, and any other value
                        // shows the server's message.
                        if (response.body().getSuccess().equals("1")) {

                            course_button.setEnabled(true);

                            // Only a positive balance sets the inherited wallet_act flag. A
                            // balance of 0.0 leaves it unchanged, and the sheet below then greys
                            // out the wallet option.
                            if (response.body().getBalance() > Double.valueOf("0")) {
                                wallet_act = true;
                            }


                            // The sheet is built once per successful response and kept in
                            // dialogSheet, so course_button and the verify flow reuse this same
                            // instance.
                            dialogSheet = new CourseBuySelectDialogSheet(CourseOverviewActivity.this)
                                    .setColoredNavigationBar(true);

                            dialogSheet.setView(R.layout.course_buy_select_overview);
                            View view = dialogSheet.getInflatedView();

                            TextView course_title = view.findViewById(R.id.course_title);
                            TextView current_course_price = view.findViewById(R.id.current_course_price);
                            Button course_select_button = view.findViewById(R.id.course_select_button);
                            LinearLayout applied_label = view.findViewById(R.id.applied_label);
                            CheckBox wallet_round = view.findViewById(R.id.wallet_round);
                            Button ref_btn = view.findViewById(R.id.ref_btn);
                            EditText etReferralCode = view.findViewById(R.id.etReferralCode);
                            TextView wallet_label = view.findViewById(R.id.wallet_label);
                            TextView wallet_amt = view.findViewById(R.id.wallet_amt);
                            TextView applied_label_text = view.findViewById(R.id.applied_label_text);
                            View divView = view.findViewById(R.id.divView);
                            RelativeLayout ref_lay = view.findViewById(R.id.ref_lay);


                            // Without wallet funds, the wallet checkbox is disabled and given the
                            // disabled drawable, and its labels are dimmed.
                            if (!wallet_act) {
                                wallet_round.setButtonDrawable(ContextCompat.getDrawable(CourseOverviewActivity.this, R.drawable.check_disabled));
                                wallet_round.setEnabled(false);
                                wallet_amt.setTextColor(ContextCompat.getColor(CourseOverviewActivity.this, R.color.dashboard_subtitle));
                                wallet_label.setTextColor(ContextCompat.getColor(CourseOverviewActivity.this, R.color.dashboard_subtitle));
                            }

                            // When the server reports referrals are not applicable, the referral
                            // button and input are disabled and their row and divider are hidden.
                            if (!response.body().isReferral_applicable_status()) {
                                ref_btn.setEnabled(false);
                                ref_btn.setBackground(ContextCompat.getDrawable(CourseOverviewActivity.this, R.drawable.bgbtndisabled));
                                etReferralCode.setEnabled(false);
                                ref_lay.setVisibility(View.GONE);
                                divView.setVisibility(View.GONE);
                            }


                            // Starts the inherited final_amt at the full course price. The select
                            // button reads final_amt only when clicked, so it uses whatever value
                            // the field holds at that moment.
                            final_amt = getIntent().getStringExtra("course_price");
                            wallet_amt.setText(response.body().getBalance() + " /-");
                            course_title.setText(getIntent().getStringExtra("course_title"));
                            current_course_price.setText(getIntent().getStringExtra("course_price") + " /-");
                            // Passes the response, the listed price and the sheet's wallet and
                            // referral views to the inherited setUpBuySheetOffers, along with the
                            // loader and the preferences manager.
                            setUpBuySheetOffers(response.body(), getIntent().getStringExtra("course_price"), current_course_price, wallet_round, wallet_amt, ref_btn, etReferralCode, applied_label, applied_label_text, dialogLoader, userPrefManager);
                            course_select_button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Type 2 makes the verify dialog take the course title and
                                    // "course_id" extras and mark the order type as "course".
                                    showCustomDialogDetailsVerify(course_title_over,2,final_amt);
                                }
                            });


                        } else if (response.body().getSuccess().equals("4")) {
                            userPrefManager.Logout();
                            finishAffinity();
                        } else {
                            Snackbar snackbar = Snackbar.make(backbtn, response.body().getMessage(), Snackbar.LENGTH_LONG);
                            snackbar.setBackgroundTint(ContextCompat.getColor(CourseOverviewActivity.this, R.color.red_active));
                            snackbar.show();
                        }

                    }

                }

                @Override
                public void onFailure(Call<ReferEarnUserDetailsModel> call, Throwable t) {
                    // On a network failure only a snackbar is shown, so course_button stays
                    // disabled and dialogSheet stays unbuilt.
                    dialogLoader.hideProgressDialog();
                    Snackbar snackbar = Snackbar.make(backbtn, "Please Try Again..", Snackbar.LENGTH_LONG);
                    snackbar.setBackgroundTint(ContextCompat.getColor(CourseOverviewActivity.this, R.color.red_active));
                    snackbar.show();
                }
            });


        } else {
            course_button.setEnabled(true);
        }


        // This loader is shown again for the cover image, independently of the login branch above,
        // and the Glide listener hides it on success or failure.
        dialogLoader.showProgressDialog();
        Glide.with(this)
                .load(constants.getMEDIA_BASE() + getIntent().getStringExtra("course_img"))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        dialogLoader.hideProgressDialog();
                        // Returning false in both callbacks lets Glide still apply the result or
                        // its error handling to course_img.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        dialogLoader.hideProgressDialog();
                        return false;
                    }
                })
                .into(course_img);


        // For logged-out users only the buy button is visible, and pressing it opens the login
        // screen.
        if (!myAppPrefsManager.isUserLoggedIn()) {
            course_button.setVisibility(View.VISIBLE);
            retry_btn.setVisibility(View.GONE);
            mycourse_button.setVisibility(View.GONE);
        }


        // Retry re-runs only the ownership check, not the referral request, so a failed referral
        // call still leaves course_button disabled.
        retry_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myAppPrefsManager.isUserLoggedIn()) {
                    dialogLoader.showProgressDialog();
                    checkCoursePurchase();
                }
            }
        });

        mycourse_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myAppPrefsManager.isUserLoggedIn()) {
                    startActivity(new Intent(CourseOverviewActivity.this, MyCourseActivity.class));
                }
            }
        });

        course_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The buy sheet exists only once the referral response has succeeded, which is why
                // course_button starts out disabled for logged-in users.
                if (myAppPrefsManager.isUserLoggedIn()) {
                    dialogSheet.show();
                } else {
                    startActivity(new Intent(CourseOverviewActivity.this, LoginActivity.class));
                }
            }
        });

    }


    /**
     * Shows a confirmation dialog with the course name and the stored user name, email and phone.
     * Its verify button requests a Cashfree order for get_amt and, after a delay, launches
     * payment. It also records the purchase details in fields that startPay and the receipt read
     * later.
     */
    private void showCustomDialogDetailsVerify(View view, int inti_type, String get_amt) {
        // The found group is used only as the inflation parent for layout parameters. Because
        // attachToRoot is false, the dialog view is not added to it.
        ViewGroup viewGroup = view.findViewById(android.R.id.content);
        View dialogview = LayoutInflater.from(this).inflate(R.layout.custom_dialog_payment_preverify, viewGroup, false);
        TextView user_course_name_box = dialogview.findViewById(R.id.user_course_name_box);
        TextView user_email_box = dialogview.findViewById(R.id.user_email_box);
        TextView user_name_box = dialogview.findViewById(R.id.user_name_box);
        TextView user_phone_box = dialogview.findViewById(R.id.user_phone_box);
        Button verify_btn = dialogview.findViewById(R.id.verify_btn);

        // Type 1 takes the "cat_name" and "id" extras as a category purchase, and type 2 takes
        // "course_title" and "course_id" as a course purchase. Any other value leaves the previous
        // field values in place.
        if(inti_type==1){
            course_name_verify = getIntent().getStringExtra("cat_name");
            course_id = getIntent().getIntExtra("id", 0);
            type_name="coursecategory";
        }else if(inti_type==2){
            course_name_verify = getIntent().getStringExtra("course_title");
            course_id = getIntent().getIntExtra("course_id", 0);
            type_name="course";
        }

        // The amount shown and charged is the one passed in (final_amt from the buy sheet), not
        // the listed course price.
        course_price_verify = get_amt;


        user_course_name_box.setText(course_name_verify);
        user_email_box.setText(userPrefManager.getUser_email());
        user_name_box.setText(userPrefManager.getUserName());
        user_phone_box.setText(userPrefManager.getUserPhone());

        AlertDialog.Builder builder = new AlertDialog.Builder(CourseOverviewActivity.this);
        builder.setView(dialogview);

        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        verify_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The UPI loader stays up through both the order request and the delay below. Each
                // exit path of the callbacks hides it.
                upiDialogLoader.showProgressDialog();
                // Both the verify dialog and the buy sheet close before the request is sent, so
                // neither can be pressed again while the order is pending.
                alertDialog.cancel();
                dialogSheet.dismiss();

                // The order request carries only the amount. The response supplies the app id,
                // order id, notify URL, payment mode, token and service mode that startPay
                // forwards.
                APIClient.getInstance().generateCashFreeOrderId(course_price_verify).enqueue(new Callback<CashFreeOrderGeneration>() {
                    @Override
                    public void onResponse(Call<CashFreeOrderGeneration> call, Response<CashFreeOrderGeneration> response) {

                        if (response.isSuccessful()) {

                            if (response.body().getSuccess().equals("1")) {
                                // TimerTask runs on a background thread, so the SDK call is posted
                                // back with runOnUiThread. The payment screen opens 7000 ms after
                                // a successful order response.
                                Timer t = new Timer();
                                t.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        runOnUiThread(new Runnable() {
                                            public void run() {

                                                // The course id is sent as text, so for example 42
                                                // becomes "42" inside the order note.
                                                startPay(String.valueOf(course_id),
                                                        course_name_verify,
                                                        course_price_verify,
                                                        type_name,
                                                        response.body().getApp_id(),
                                                        response.body().getOrder_id(),
                                                        response.body().getNotify_url(),
                                                        response.body().getPayment_mode(),
                                                        response.body().getToken(),
                                                        response.body().getService_mode());

                                                upiDialogLoader.hideProgressDialog();
                                            }
                                        });
                                    }
                                }, 7000);
                            }else {
                                upiDialogLoader.hideProgressDialog();
                                Toast.makeText(CourseOverviewActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            upiDialogLoader.hideProgressDialog();
                        }
                    }

                    @Override
                    public void onFailure(Call<CashFreeOrderGeneration> call, Throwable t) {
                        upiDialogLoader.hideProgressDialog();
                        Toast.makeText(CourseOverviewActivity.this, "Please Try Again", Toast.LENGTH_SHORT).show();
                    }
                });

            }
        });

    }


    /**
     * Shows a non-cancelable receipt. A card animation plays first, and when it ends it is
     * replaced by a frame showing the course name, amount and transaction reference. Calling it
     * also switches the screen to the owned state.
     */
    private void showCustomDialogPayment(View view, String name, String price, String tans) {
        ViewGroup viewGroup = view.findViewById(android.R.id.content);
        View dialogview = LayoutInflater.from(this).inflate(R.layout.custom_dialog_payment_confirm, viewGroup, false);
        card_show = dialogview.findViewById(R.id.card_show);
        frameshow = dialogview.findViewById(R.id.frame_show);
        card_anim = dialogview.findViewById(R.id.animation_view_card);
        frame_anim = dialogview.findViewById(R.id.animation_view_frame);
        c_name = dialogview.findViewById(R.id.c_name);
        c_price = dialogview.findViewById(R.id.c_price);
        c_trans = dialogview.findViewById(R.id.c_trans);

        close_dial = dialogview.findViewById(R.id.close_dial);

        // Copied into finals so the animation listener can set them after the animation ends.
        final String c_name_data = name;
        final String c_price_data = price;
        final String c_trans_data = tans;

        AlertDialog.Builder builder = new AlertDialog.Builder(CourseOverviewActivity.this);
        builder.setView(dialogview);

        final AlertDialog alertDialog = builder.create();
        // Back presses and outside touches cannot close it, so close_dial is the only way out.
        alertDialog.setCancelable(false);
        alertDialog.show();

        // INVISIBLE keeps the buy button's space in the layout, while onActivityResult has already
        // set it to GONE before calling this.
        course_button.setVisibility(View.INVISIBLE);
        mycourse_button.setVisibility(View.VISIBLE);

        card_anim.playAnimation();

        card_anim.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                card_anim.cancelAnimation();
                card_show.setVisibility(View.INVISIBLE);
                frameshow.setVisibility(View.VISIBLE);

                c_name.setText(c_name_data);
                // A leading space separates the price from the label or symbol before it in the
                // layout.
                c_price.setText(" " + c_price_data);
                c_trans.setText(c_trans_data);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        close_dial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // hide() keeps the dialog object alive, and nothing shows it again afterwards.
                alertDialog.hide();
            }
        });

    }


    /**
     * Builds the Cashfree parameter map from the order response and the stored user profile, with
     * the currency fixed to INR, then starts the SDK payment. The outcome comes back through
     * onActivityResult.
     */
    public void startPay(String c_id, String c_name, String c_price, String c_type, String app_id, String order_id, String notify_url, String payment_mode, String tokendata, String service_mode) {
        paramsdata.put("appId", app_id);
        paramsdata.put("orderId", order_id);
        paramsdata.put("orderAmount", c_price);
        paramsdata.put("orderCurrency", "INR");
        paramsdata.put("customerName", userPrefManager.getUserName());
        paramsdata.put("customerEmail", userPrefManager.getUser_email());
        paramsdata.put("customerPhone", userPrefManager.getUserPhone());
        paramsdata.put("notifyUrl", notify_url);
        // The order note is a comma-joined list: id, the literal "course_title", type, amount, the
        // inherited discount type and value, listed price, user name, email and the inherited
        // ref_code. Any commas inside these values shift the positions.
        paramsdata.put("orderNote", c_id+","+"course_title"+","+c_type+","+c_price+","+dis_type+","+disc_value+","+getIntent().getStringExtra("course_price")+","+userPrefManager.getUserName()+","+userPrefManager.getUser_email()+","+ref_code);
        paramsdata.put("paymentModes", payment_mode);

        CFPaymentService.getCFPaymentServiceInstance().doPayment(this, paramsdata, tokendata, service_mode);
        // Asks the SDK to confirm with the user before they leave the payment screen.
        CFPaymentService.getCFPaymentServiceInstance().setConfirmOnExit(this, true);

    }


    /**
     * Handles the payment result. A "SUCCESS" txStatus moves the screen to the owned state and
     * opens the receipt with the stored name, amount and referenceId. Any other status text is
     * shown in a red snackbar.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Results without data or extras are ignored, leaving the buttons as they were.
        if (data != null) {
            Bundle bundle = data.getExtras();

            if (bundle != null) {
                String status = bundle.getString("txStatus");

                if (status.equals("SUCCESS")) {
                    course_button.setVisibility(View.GONE);
                    mycourse_button.setVisibility(View.VISIBLE);
                    retry_btn.setVisibility(View.GONE);
                    // The name and amount come from the fields set in the verify dialog, not from
                    // the SDK result.
                    showCustomDialogPayment(backbtn, course_name_verify, course_price_verify, bundle.getString("referenceId"));

                } else {
                    Snackbar snackbar = Snackbar.make(backbtn, bundle.getString("txStatus"), Snackbar.LENGTH_LONG);
                    snackbar.setBackgroundTint(ContextCompat.getColor(this, R.color.red_active));
                    snackbar.show();
                }

            }
        }

    }

    /**
     * Fetches the user's sub-courses for the "id" extra and checks whether any of them has the id
     * in the "course_id" extra. It also hides the shared loader whichever way the call ends.
     */
    public void checkCoursePurchase() {
        APIClient.getInstance().getMySubCourses(getIntent().getIntExtra("id", 0), userPrefManager.getAuthToken()).enqueue(new Callback<MySubCourseCardModel>() {
            @Override
            public void onResponse(Call<MySubCourseCardModel> call, Response<MySubCourseCardModel> response) {
                dialogLoader.hideProgressDialog();
                if (response.isSuccessful()) {
                    // Ownership needs status "1" and a matching id. For example, listed ids 12 and
                    // 15 with a course_id extra of 15 count as owned, and any other case shows the
                    // buy button.
                    if (response.body().getSuccess().equals("1") && response.body().getMySubCourseCardDataModals().stream().anyMatch(c -> c.getId() == getIntent().getIntExtra("course_id", 0))) {
                        course_button.setVisibility(View.GONE);
                        mycourse_button.setVisibility(View.VISIBLE);
                        retry_btn.setVisibility(View.GONE);
                    } else {
                        course_button.setVisibility(View.VISIBLE);
                        retry_btn.setVisibility(View.GONE);
                        mycourse_button.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Call<MySubCourseCardModel> call, Throwable t) {
                dialogLoader.hideProgressDialog();
                // A network failure shows only the retry button, and its click calls this method
                // again.
                retry_btn.setVisibility(View.VISIBLE);
                course_button.setVisibility(View.GONE);
                mycourse_button.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Adds nothing beyond the base class, so the screen does not refresh when it returns to the
     * foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }
}
