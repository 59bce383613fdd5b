/*
 * Holds the discount state a buy sheet builds up and ties the sheet's views to it through one
 * setup call. setUpBuySheetOffers installs two listeners that write the same fields. The wallet
 * checkbox recomputes final_amt from its current value and the balance. The referral button either
 * asks the server for a reduced amount or restores the plain price. Each branch sets dis_type and
 * disc_value together, so they describe the last discount applied or read "null".
 */
package com.lorrator.iasmantra.custom;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.lorrator.iasmantra.R;
import com.lorrator.iasmantra.model.ReferEarn.ReferEarnUserDetailsModel;
import com.lorrator.iasmantra.model.ReferEarn.ReferralApplyModel;
import com.lorrator.iasmantra.network.APIClient;
import com.lorrator.iasmantra.prefmgr.UserPrefManager;
import com.lorrator.iasmantra.utils.ValidateInputs;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/*
 * The buy sheet's wallet and referral logic, shared by CourseOverviewActivity and TestOverview.
 * Ticking the wallet takes the balance off the price (keeping 10 to pay when the balance covers
 * it); a referral code is applied through "apply" and can be removed again; each one locks the
 * other while applied. final_amt, dis_type, disc_value and ref_code hold what the payment uses.
 */
public class BuySheetActivity extends AppCompatActivity {

    /**
     * wallet_act decides whether applying or removing a referral also locks or unlocks the wallet
     * checkbox; is_applied tells the referral button whether its next press removes or applies a
     * code.
     */
    protected Boolean wallet_act = false, is_applied = false;
    /**
     * Values the payment step reads, with "null" meaning no discount; final_amt starts empty, and
     * Double.valueOf throws NumberFormatException on that, so it must hold the price before the
     * wallet is ticked.
     */
    protected String dis_type = "null", disc_value = "null", ref_code = "null", final_amt = "";

    /**
     * price is the undiscounted amount: every removal of a discount puts final_amt back to it, and
     * the referral request is priced from it rather than from final_amt.
     */
    protected void setUpBuySheetOffers(ReferEarnUserDetailsModel details, String price, TextView current_course_price, CheckBox wallet_round, TextView wallet_amt,
                                       Button ref_btn, EditText etReferralCode, LinearLayout applied_label, TextView applied_label_text,
                                       DialogLoader dialogLoader, UserPrefManager userPrefManager) {
        wallet_round.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isApplied) {
                if (isApplied) {

                    //applying wallet
                    Double w_amt = details.getBalance();
                    Double new_wallet;
                    // Three cases on the current amount F and balance B. F=500, B=800 gives
                    // new_wallet 300, w_amt 790 and a label of 310.0. F=B=500 gives new_wallet 0,
                    // w_amt 490 and a label of 10.0. F=500, B=200 gives new_wallet 0, w_amt 200
                    // and a label of 0.0.
                    if (Double.valueOf(final_amt) < details.getBalance()) {
                        new_wallet = Math.abs(Double.valueOf(final_amt) - details.getBalance());
                        w_amt = w_amt - 10;
                        wallet_amt.setText(new_wallet + 10 + " /-");
                    } else if (Double.valueOf(final_amt).doubleValue() == details.getBalance()) {
                        new_wallet = 0.0;
                        w_amt = w_amt - 10;
                        wallet_amt.setText(new_wallet + 10 + " /-");
                    } else {
                        new_wallet = 0.0;
                        wallet_amt.setText(new_wallet + " /-");
                    }

                    // Continuing the cases: F=500, B=800 gives final_amt 10.0 and disc_value
                    // 490.0; F=B=500 gives 10.0 and 490.0; F=500, B=200 gives 300.0 and 200.0.
                    // String.valueOf on a double writes e.g. "10.0".
                    if (new_wallet > 0) {
                        final_amt = String.valueOf(Double.valueOf(final_amt) - (w_amt - new_wallet));
                        disc_value = String.valueOf(w_amt - new_wallet);
                    } else {
                        final_amt = String.valueOf(Double.valueOf(final_amt) - (w_amt));
                        disc_value = String.valueOf(w_amt);
                    }

                    current_course_price.setText(final_amt + " /-");
                    // setChecked with the state the box already has does not fire this listener
                    // again, so this call does not recurse.
                    wallet_round.setChecked(true);

                    // While the wallet is in use the referral field and button are locked, but
                    // only for users who may use a referral at all.
                    if (details.isReferral_applicable_status()) {
                        ref_btn.setEnabled(false);
                        ref_btn.setBackground(ContextCompat.getDrawable(BuySheetActivity.this, R.drawable.bgbtndisabled));
                        etReferralCode.setEnabled(false);
                    }
                    dis_type = "wallet";
                } else {
                    wallet_round.setChecked(false);

                    // Unticking returns to the full price instead of adding the discount back and
                    // shows the whole balance again; ref_code is left as it was.
                    final_amt = price;
                    current_course_price.setText(final_amt + " /-");
                    wallet_amt.setText(details.getBalance() + " /-");

                    if (details.isReferral_applicable_status()) {
                        ref_btn.setEnabled(true);
                        ref_btn.setBackground(ContextCompat.getDrawable(BuySheetActivity.this, R.drawable.bgbtn));
                        etReferralCode.setEnabled(true);
                    }
                    //not applied
                    dis_type = "null";
                    disc_value = "null";
                }
            }
        });

        ref_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

                // A press after a successful apply removes the code, returning the price, button,
                // wallet lock, label, field and the three payment fields to their starting values.
                if (is_applied) {
                    //removing the referral
                    final_amt = price;
                    current_course_price.setText(final_amt + " /-");

                    ref_btn.setBackground(ContextCompat.getDrawable(BuySheetActivity.this, R.drawable.bgbtn));
                    ref_btn.setText("Apply");
                    if (wallet_act) {
                        wallet_round.setEnabled(true);
                        wallet_round.setButtonDrawable(ContextCompat.getDrawable(BuySheetActivity.this, R.drawable.round_checkbox));
                    }
                    is_applied = false;
                    applied_label.setVisibility(View.GONE);
                    etReferralCode.getText().clear();

                    dis_type = "null";
                    disc_value = "null";
                    ref_code = "null";
                } else {
                    // The loader is shown before validation, so the invalid branch below has to
                    // hide it again.
                    dialogLoader.showProgressDialog();
                    // Only input that passes ValidateInputs on its trimmed text is sent, with the
                    // auth token and the undiscounted price.
                    if (ValidateInputs.isValidInput(etReferralCode.getText().toString().trim())) {
                        //api call
                        APIClient.getInstance().applyReferEarnCoupon(userPrefManager.getAuthToken(), price, etReferralCode.getText().toString()).enqueue(new Callback<ReferralApplyModel>() {
                            @Override
                            public void onResponse(Call<ReferralApplyModel> call, Response<ReferralApplyModel> response) {
                                // The loader is hidden on every reply; a reply with an error HTTP
                                // status leaves the sheet unchanged and shows nothing.
                                dialogLoader.hideProgressDialog();
                                if (response.isSuccessful()) {
                                    // Success code "1" applies the code, "4" ends the session, and
                                    // any other value shows the server's message.
                                    if (response.body().getSuccess().equals("1")) {
                                        //success
                                        final_amt = String.valueOf(response.body().getReduced_amount());
                                        current_course_price.setText(final_amt + " /-");

                                        applied_label_text.setText("Referral Code Applied");
                                        is_applied = true;
                                        applied_label.setVisibility(View.VISIBLE);

                                        //applied
                                        dis_type = "referral";
                                        disc_value = String.valueOf(response.body().getDiscount());
                                        ref_code = etReferralCode.getText().toString();

                                        ref_btn.setBackground(ContextCompat.getDrawable(BuySheetActivity.this, R.drawable.course_button_buy));
                                        ref_btn.setText("Remove");
                                        if (wallet_act) {
                                            wallet_round.setEnabled(false);
                                            wallet_round.setButtonDrawable(ContextCompat.getDrawable(BuySheetActivity.this, R.drawable.check_disabled));
                                        }
                                    } else if (response.body().getSuccess().equals("4")) {
                                        //logout
                                        userPrefManager.Logout();
                                        // finishAffinity closes this activity and the ones below
                                        // it in the task once the session is cleared.
                                        finishAffinity();
                                    } else {
                                        Toast.makeText(BuySheetActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<ReferralApplyModel> call, Throwable t) {
                                // On a network failure no state changes, so the user can press
                                // Apply again.
                                dialogLoader.hideProgressDialog();
                                Toast.makeText(BuySheetActivity.this, "Please Try Again ..", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        etReferralCode.setError("Invalid Referral Code");
                        dialogLoader.hideProgressDialog();
                    }
                }
            }
        });
    }
}
