/*
 * Lets a user see their referral earnings, read their withdrawal history and send a withdrawal
 * request. On start it shows the balance passed in the launching intent and loads the history from
 * the API into a list. The withdraw button opens a bottom sheet with a phone (Paytm) form or a
 * bank form; the checkboxes switch the shared mode field. Submitting validates the active form,
 * sends the request and adds the returned entry to the history list. A result dialog then replaces
 * the sheet.
 */
package com.lorrator.iasmantra.Activities.ReferEarn;

import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.lorrator.iasmantra.R;
import com.lorrator.iasmantra.adapter.ReferEarningWithdrawlHistoryAdapter;
import com.lorrator.iasmantra.custom.DialogLoader;
import com.lorrator.iasmantra.dialogsheet.CourseBuySelectDialogSheet;
import com.lorrator.iasmantra.model.ReferEarn.ReferEarnWithdrawlModelHistory;
import com.lorrator.iasmantra.network.APIClient;
import com.lorrator.iasmantra.prefmgr.UserPrefManager;
import com.lorrator.iasmantra.utils.ValidateInputs;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Reads its amounts from the intent extras "balance" and "min_balance". Both must be numeric
 * strings, because every check parses them with Double.valueOf.
 */
public class ReferWithdraw extends AppCompatActivity {
    ImageView backbtn;
    RecyclerView refer_earning_history;
    UserPrefManager userPrefManager;
    DialogLoader dialogLoader;
    TextView no_history;
    ReferEarningWithdrawlHistoryAdapter referEarningHistoryAdapter;
    TextView balance_amt;
    Button withdraw_button;
    /**
     * Kept as a field so showCustomWithdrawl can dismiss the sheet that was open when the request
     * finished.
     */
    CourseBuySelectDialogSheet dialogSheet;
    /**
     * These point into the most recently inflated withdraw sheet. They are reassigned each time
     * the sheet opens, and the validators read them.
     */
    EditText etName, etPhone, amt, etBankName, etBankAccNo, etBankIFSC;
    /**
     * Chooses the payout path and is sent to the API. 1 sends the phone number and 0 sends the
     * bank details. The bank checkbox listener is the only place that changes it after the sheet
     * opens.
     */
    int mode = 1;
    LinearLayout label_lay;
    CardView card;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refer_withdraw);
        // Hides the status bar for this screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        card=findViewById(R.id.card);
        card.setBackground(ContextCompat.getDrawable(this,R.drawable.card_bg));
        balance_amt = findViewById(R.id.balance_amt);
        label_lay = findViewById(R.id.label_lay);
        backbtn = findViewById(R.id.backbtn);
        withdraw_button = findViewById(R.id.withdraw_btn);
        userPrefManager = new UserPrefManager(this);
        dialogLoader = new DialogLoader(this, "rippleprogress.json");
        no_history = findViewById(R.id.no_history);
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Shows the raw "balance" extra as it is, for example "800" becomes "My Earnings : ₹ 800
        // /-".
        balance_amt.setText("My Earnings : ₹ " + getIntent().getStringExtra("balance")+" /-");


        withdraw_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sheet opens only when balance is at least min_balance. For example, balance
                // "450" and min_balance "500" give 450 < 500, so the snackbar below shows instead.
                if (Double.valueOf(getIntent().getStringExtra("balance")) >= Double.valueOf(getIntent().getStringExtra("min_balance"))) {

                    // A new sheet is built on every tap, so all field and checkbox state starts
                    // fresh each time.
                    dialogSheet = new CourseBuySelectDialogSheet(ReferWithdraw.this).setColoredNavigationBar(true);
                    // Resets the path to phone so a new sheet doesn't inherit the bank mode from a
                    // sheet closed earlier.
                    mode = 1;
                    dialogSheet.setView(R.layout.refer_earn_withdraw);
                    View view1 = dialogSheet.getInflatedView();
                    Button button = view1.findViewById(R.id.withdraw_submit);
                    CheckBox paytm = view1.findViewById(R.id.paytm_checkbox);
                    CheckBox bank = view1.findViewById(R.id.bank_checkbox);
                    LinearLayout bankLay = view1.findViewById(R.id.bankLay);
                    LinearLayout phone_lay = view1.findViewById(R.id.phone_lay);
                    LinearLayout name_lay = view1.findViewById(R.id.name_lay);
                    etPhone = view1.findViewById(R.id.etPhone);
                    etName = view1.findViewById(R.id.etName);
                    amt = view1.findViewById(R.id.amt);
                    etBankName = view1.findViewById(R.id.etBankName);
                    etBankAccNo = view1.findViewById(R.id.etBankAccNo);
                    etBankIFSC = view1.findViewById(R.id.etBankIFSC);


                    // Prefills the contact fields from the stored profile and the amount with the
                    // full balance, so the default request withdraws everything.
                    etPhone.setText(userPrefManager.getUserPhone());
                    etName.setText(userPrefManager.getUserName());
                    amt.setText(getIntent().getStringExtra("balance"));
                    // Together with the bank listener, this makes the two checkboxes act as a pair
                    // where exactly one is checked. CompoundButton only notifies listeners when
                    // the state changes. Checking paytm unchecks bank, and bank's listener then
                    // switches the layouts and the mode.
                    paytm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                            if (b) {
                                bank.setChecked(false);
                                paytm.setChecked(true);

                            } else {
                                paytm.setChecked(false);
                                bank.setChecked(true);
                            }
                        }
                    });


                    // Does the layout switch and the mode change for both checkboxes. Checked
                    // shows the bank and name fields and sets mode 0. Unchecked shows the phone
                    // field and sets mode 1.
                    bank.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                            if (b) {
                                paytm.setChecked(false);
                                bank.setChecked(true);


                                bankLay.setVisibility(View.VISIBLE);
                                phone_lay.setVisibility(View.GONE);
                                name_lay.setVisibility(View.VISIBLE);

                                mode = 0;

                            } else {
                                paytm.setChecked(true);
                                bank.setChecked(false);


                                bankLay.setVisibility(View.GONE);
                                phone_lay.setVisibility(View.VISIBLE);
                                name_lay.setVisibility(View.GONE);
                                mode = 1;
                            }
                        }
                    });


                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The loader is shown before validation runs. Each failing validator
                            // hides it again, so any new check must do the same or the loader
                            // stays on screen.
                            dialogLoader.showProgressDialog();


                            if (mode == 1) {
                                if (validatePaytmRequest()) {
                                    // Arguments run: token, amount, mode, phone, IFSC, account
                                    // number, bank name, holder name. The phone path sends empty
                                    // strings in the four bank slots.
                                    APIClient.getInstance().setWithdrawRequest(userPrefManager.getAuthToken(), amt.getText().toString(), mode, etPhone.getText().toString(), "", "", "", "").enqueue(new Callback<ReferEarnWithdrawlModelHistory>() {
                                        @Override
                                        public void onResponse(Call<ReferEarnWithdrawlModelHistory> call, Response<ReferEarnWithdrawlModelHistory> response) {
                                            // The loader is hidden first so it goes away on every
                                            // response branch, including the ones that only show a
                                            // toast.
                                            dialogLoader.hideProgressDialog();

                                            if (response.isSuccessful()) {
                                                // The body's success code chooses the outcome: "1"
                                                // means accepted, "4" means the session is invalid,
                                                // and any other code is a refusal whose server
                                                // message is shown.
                                                if (response.body().getSuccess().equals("1")) {
                                                    showCustomWithdrawl(backbtn,response.body().getSuccess(),response.body().getMessage());
                                                    try {
                                                    // Adds the first entry of the returned list to the
                                                    // history and swaps the empty-history text for the
                                                    // list header. Any exception here is only logged, so
                                                    // the success dialog above has already shown.
                                                    referEarningHistoryAdapter.addExtraData(response.body().getReferEarnWithdrawlModelDataHistories().get(0));
                                                    no_history.setVisibility(View.GONE);
                                                    label_lay.setVisibility(View.VISIBLE);

                                                    }catch (Exception e){
                                                        Log.d("SIHERR",e.toString());
                                                    }
                                                } else if (response.body().getSuccess().equals("4")) {
                                                    // Clears the stored session and closes every
                                                    // activity in this task.
                                                    userPrefManager.Logout();
                                                    finishAffinity();
                                                } else {
                                                    showCustomWithdrawl(backbtn,response.body().getSuccess(),response.body().getMessage());
                                                }
                                            } else {
                                                Toast.makeText(ReferWithdraw.this, "Please Try Again..", Toast.LENGTH_SHORT).show();
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<ReferEarnWithdrawlModelHistory> call, Throwable t) {
                                            dialogLoader.hideProgressDialog();
                                            Toast.makeText(ReferWithdraw.this, "Please Try Again..", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            } else if (mode == 0) {
                                if (validateBankRequest()) {


                                    // The bank path sends an empty phone and fills IFSC, account
                                    // number, bank name and holder name. Its response handling
                                    // matches the phone path.
                                    APIClient.getInstance().setWithdrawRequest(userPrefManager.getAuthToken(), amt.getText().toString(), mode, "", etBankIFSC.getText().toString(), etBankAccNo.getText().toString(), etBankName.getText().toString(), etName.getText().toString()).enqueue(new Callback<ReferEarnWithdrawlModelHistory>() {
                                        @Override
                                        public void onResponse(Call<ReferEarnWithdrawlModelHistory> call, Response<ReferEarnWithdrawlModelHistory> response) {
                                            dialogLoader.hideProgressDialog();

                                            if (response.isSuccessful()) {
                                                // Status "1" shows the success dialog and then tries
                                                // to add the returned history entry.
                                                if (response.body().getSuccess().equals("1")) {
                                                    showCustomWithdrawl(backbtn,response.body().getSuccess(),response.body().getMessage());

                                                    try {
                                                    referEarningHistoryAdapter.addExtraData(response.body().getReferEarnWithdrawlModelDataHistories().get(0));
                                                    no_history.setVisibility(View.GONE);
                                                    label_lay.setVisibility(View.VISIBLE);
                                                    }catch (Exception e){
                                                        Log.d("SIHERR",e.toString());
                                                    }
                                                } else if (response.body().getSuccess().equals("4")) {
                                                    userPrefManager.Logout();
                                                    finishAffinity();
                                                } else {
                                                    showCustomWithdrawl(backbtn,response.body().getSuccess(),response.body().getMessage());
                                                }
                                            } else {
                                                Toast.makeText(ReferWithdraw.this, "Please Try Again..", Toast.LENGTH_SHORT).show();
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<ReferEarnWithdrawlModelHistory> call, Throwable t) {
                                            dialogLoader.hideProgressDialog();
                                            Toast.makeText(ReferWithdraw.this, "Please Try Again..", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            }


                        }
                    });

                    // The sheet is shown only after all its listeners are attached.
                    dialogSheet.show();

                } else {
                    // This text has a fixed figure and does not read the "min_balance" extra.
                    Snackbar snackbar = Snackbar.make(backbtn, "Not Enough Balance To Withdraw.\nMinimum Withdraw Amount Should Be ₹ 500", Snackbar.LENGTH_SHORT);
                    snackbar.setBackgroundTint(getResources().getColor(R.color.green_active));
                    snackbar.show();

                }
            }
        });

        // The list is found before the history request is sent, because the callback fills it in.
        refer_earning_history = findViewById(R.id.refer_earning_history);
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        // Loads the history once per creation. The adapter is created only when this returns, so a
        // withdrawal finished before then falls into the logged catch above.
        dialogLoader.showProgressDialog();
        APIClient.getInstance().getWithdrawlHistory(userPrefManager.getAuthToken()).enqueue(new Callback<ReferEarnWithdrawlModelHistory>() {
            @Override
            public void onResponse(Call<ReferEarnWithdrawlModelHistory> call, Response<ReferEarnWithdrawlModelHistory> response) {
                dialogLoader.hideProgressDialog();
                if (response.isSuccessful()) {
                    // "1" fills the list with the server entries and shows the header row.
                    if (response.body().getSuccess().equals("1")) {
                        label_lay.setVisibility(View.VISIBLE);
                        referEarningHistoryAdapter = new ReferEarningWithdrawlHistoryAdapter(ReferWithdraw.this, response.body().getReferEarnWithdrawlModelDataHistories());
                        refer_earning_history.setAdapter(referEarningHistoryAdapter);
                        refer_earning_history.setLayoutManager(new LinearLayoutManager(ReferWithdraw.this));
                        referEarningHistoryAdapter.notifyDataSetChanged();
                    } else if (response.body().getSuccess().equals("4")) {
                        userPrefManager.Logout();
                        finishAffinity();
                    } else {
                        // Any other code, apart from "4", installs an empty adapter and shows the
                        // no-history text, so a later successful withdrawal still has an adapter
                        // to add to.
                        no_history.setVisibility(View.VISIBLE);
                        referEarningHistoryAdapter = new ReferEarningWithdrawlHistoryAdapter(ReferWithdraw.this, new ArrayList<>());
                        refer_earning_history.setAdapter(referEarningHistoryAdapter);
                        refer_earning_history.setLayoutManager(new LinearLayoutManager(ReferWithdraw.this));
                    }
                }

            }

            // Network or parse failures show a retry message. An unsuccessful HTTP status above
            // only hides the loader.
            @Override
            public void onFailure(Call<ReferEarnWithdrawlModelHistory> call, Throwable t) {
                dialogLoader.hideProgressDialog();
                Snackbar snackbar = Snackbar.make(backbtn, "Please Try Again ..", Snackbar.LENGTH_SHORT);
                snackbar.setBackgroundTint(getResources().getColor(R.color.green_active));
                snackbar.show();
            }
        });
    }


    /**
     * Shows the outcome of a withdrawal. It first dismisses the form sheet, so only the result
     * stays on screen. The dialog can't be cancelled, so only its close button removes it. The
     * status chooses the animation, "correct.json" only for "1" and "error.json" otherwise, and
     * the server message fills the text.
     */
    private void showCustomWithdrawl(View view, String status, String message){

        ViewGroup viewGroup = view.findViewById(android.R.id.content);

        // The layout is inflated with attachToRoot false, because the AlertDialog builder attaches
        // the view as its content.
        View itemDialog = LayoutInflater.from(this).inflate(R.layout.custom_withdrawl_dialog, viewGroup, false);

        dialogSheet.dismiss();

        Button close = itemDialog.findViewById(R.id.close);
        LottieAnimationView animationView = itemDialog.findViewById(R.id.animation);
        TextView info = itemDialog.findViewById(R.id.message);


        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(itemDialog);

        final AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.show();

        if(status.equals("1"))
        {
            animationView.setAnimation("correct.json");
        }
        else {
            animationView.setAnimation("error.json");
        }
        info.setText(message);



        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

    }

    /**
     * Checks the phone form in order and stops at the first failure. It marks that field's error
     * and hides the loader the click handler showed.
     */
    private boolean validatePaytmRequest() {

        // The phone is trimmed before ValidateInputs checks it. The raw text is sent only if it
        // passes.
        if (!ValidateInputs.isValidPhoneNo(etPhone.getText().toString().trim())) {
            etPhone.setError("Invalid Phone No");
            dialogLoader.hideProgressDialog();
            return false;
        }
        // Passes only when the amount is valid input and no more than the balance. For example,
        // balance "800" with amount "900" gives 900 > 800, so an error is set. Amount "800"
        // passes.
        if (!(!ValidateInputs.isValidInput(amt.getText().toString().trim()) || (Double.valueOf(amt.getText().toString()) > Double.valueOf(getIntent().getStringExtra("balance"))))) {

        } else {
            amt.setError("Amount Should Be Less or Equals To My Earnings");
            dialogLoader.hideProgressDialog();
            return false;
        }


        // Also rejects amounts below the minimum. For example, amount "300" against min_balance
        // "500" fails here, even though it passed the balance check.
        if (Double.valueOf(amt.getText().toString()) < Double.valueOf(getIntent().getStringExtra("min_balance"))) {
            amt.setError("Not Enough Balance To Withdraw.\nMinimum Withdraw Amount Should Be ₹ 500");
            dialogLoader.hideProgressDialog();
            return false;
        }


        return true;
    }

    /**
     * Checks the bank form in this order: holder name, bank name, IFSC, account number, then the
     * same two amount checks as the phone form. Only the first failing field gets an error mark.
     */
    private boolean validateBankRequest() {

        // These fields are only checked by ValidateInputs.isValidInput on trimmed text. No format
        // rule for IFSC or account number is applied here.
        if (!ValidateInputs.isValidInput(etName.getText().toString().trim())) {
            etName.setError("Invalid Name");
            dialogLoader.hideProgressDialog();
            return false;
        }

        if (!ValidateInputs.isValidInput(etBankName.getText().toString().trim())) {
            etBankName.setError("Invalid Bank Name");
            dialogLoader.hideProgressDialog();
            return false;
        }

        if (!ValidateInputs.isValidInput(etBankIFSC.getText().toString().trim())) {
            etBankIFSC.setError("Invalid Bank IFSC");
            dialogLoader.hideProgressDialog();
            return false;
        }

        if (!ValidateInputs.isValidInput(etBankAccNo.getText().toString().trim())) {
            etBankAccNo.setError("Invalid Bank Account No");
            dialogLoader.hideProgressDialog();
            return false;
        }


        // Requires the amount to be valid input and no more than the "balance" extra, the same as
        // the phone form.
        if (!(!ValidateInputs.isValidInput(amt.getText().toString().trim()) || (Double.valueOf(amt.getText().toString()) > Double.valueOf(getIntent().getStringExtra("balance"))))) {

        } else {
            amt.setError("Amount Should Be Less or Equals To My Earnings");
            dialogLoader.hideProgressDialog();
            return false;
        }


        // Applies the "min_balance" lower limit last. Only an amount within both limits reaches
        // the bank request.
        if (Double.valueOf(amt.getText().toString()) < Double.valueOf(getIntent().getStringExtra("min_balance"))) {
            amt.setError("Not Enough Balance To Withdraw.\nMinimum Withdraw Amount Should Be ₹ 500");
            dialogLoader.hideProgressDialog();
            return false;
        }


        return true;
    }
}
