/*
 * Shows the signed-in user's referral code, lets them copy and share it, and passes their earnings
 * balance on to the earnings history and withdrawal screens. onCreate binds the views, shows a
 * loader and starts one asynchronous request for the user's referral details using the stored auth
 * token. The response callback fills in the code and overwrites the balance and min_balance
 * fields. The two navigation click handlers read those fields only when tapped and pass them on as
 * string extras. A server status of "4" signs the user out and finishes the activities in the
 * task.
 */
package com.lorrator.iasmantra.Activities.ReferEarn;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lorrator.iasmantra.R;
import com.lorrator.iasmantra.custom.DialogLoader;
import com.lorrator.iasmantra.model.ReferEarn.ReferEarnUserDetailsModel;
import com.lorrator.iasmantra.network.APIClient;
import com.lorrator.iasmantra.prefmgr.UserPrefManager;
import com.google.android.material.snackbar.Snackbar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReferEarn extends AppCompatActivity {

    DialogLoader dialogLoader;
    ImageView backbtn;
    TextView ref_code;
    Button referBtn;
    LinearLayout ref_transactions,my_earning_lay;

    UserPrefManager userPrefManager;
    /**
     * These defaults hold until the details request succeeds, so a tap on either earnings row
     * before then forwards "0" and "500".
     */
    String balance="0",min_balance="500";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refer_earn);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        ref_transactions = findViewById(R.id.ref_transactions);
        my_earning_lay = findViewById(R.id.my_earning_lay);

        userPrefManager = new UserPrefManager(ReferEarn.this);
        backbtn = findViewById(R.id.backbtn);
        ref_code = findViewById(R.id.ref_code);
        referBtn = findViewById(R.id.referBtn);

        // The loader is shown just before the request, and each callback hides it, so it never
        // stays on screen after the call ends.
        dialogLoader = new DialogLoader(ReferEarn.this,"rippleprogress.json");

        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        dialogLoader.showProgressDialog();
        // Retrofit's enqueue runs the call in the background and, on Android, delivers onResponse
        // or onFailure on the main thread, which is why the callbacks can update views directly.
        APIClient.getInstance().getReferUserDetails(userPrefManager.getAuthToken()).enqueue(new Callback<ReferEarnUserDetailsModel>() {
            @Override
            public void onResponse(Call<ReferEarnUserDetailsModel> call, Response<ReferEarnUserDetailsModel> response) {

                dialogLoader.hideProgressDialog();
                // Only an HTTP 2xx response is read; any other status just hides the loader and
                // keeps the default values and the layout's code text.
                if (response.isSuccessful()){
                    // The server's status is a string: "1" means data, "4" is treated as an ended
                    // session, and any other value shows the server's own message in red.
                    if (response.body().getSuccess().equals("1")){
                        ref_code.setText(response.body().getReferral_Code());
                        // String.valueOf turns getBalance's value into text, because the balance
                        // travels to the other screens only as a string extra.
                        balance = String.valueOf(response.body().getBalance());
                        min_balance = response.body().getMinBalance();
                    }else if (response.body().getSuccess().equals("4")){
                        userPrefManager.Logout();
                        // finishAffinity closes this activity and those below it with the same
                        // affinity, so the user is not returned to a signed-in screen after
                        // logout.
                        finishAffinity();
                    }else {
                        Snackbar snackbar = Snackbar.make(backbtn, response.body().getMessage(), Snackbar.LENGTH_SHORT);
                        snackbar.setBackgroundTint(getResources().getColor(R.color.red_active));
                        snackbar.show();
                    }
                }

            }

            @Override
            public void onFailure(Call<ReferEarnUserDetailsModel> call, Throwable t) {
                dialogLoader.hideProgressDialog();

                // A network or parsing failure gets a fixed retry message, because there is no
                // server message to show.
                Snackbar snackbar = Snackbar.make(backbtn, "Please Try Again", Snackbar.LENGTH_SHORT);
                snackbar.setBackgroundTint(getResources().getColor(R.color.red_active));
                snackbar.show();

            }
        });


        ref_transactions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(ReferEarn.this,ReferEarningTransaction.class);
                // ReferEarningTransaction reads this "balance" extra for its header and does not
                // fetch the balance itself.
                intent.putExtra("balance",balance);
                startActivity(intent);

            }
        });


        my_earning_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(ReferEarn.this,ReferWithdraw.class);
                intent.putExtra("balance",balance);
                // Both values go as strings under these keys, and they are taken from the fields
                // at tap time.
                intent.putExtra("min_balance",min_balance);
                startActivity(intent);

            }
        });



        referBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This copies whatever the code view shows at that moment, which is the layout's
                // own text if the details have not loaded yet.
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("label", ref_code.getText());
                clipboard.setPrimaryClip(clip);

                Snackbar snackbar = Snackbar.make(backbtn, "Referral Code Copied Successfully",Snackbar.LENGTH_SHORT);
                snackbar.setBackgroundTint(getResources().getColor(R.color.green_active));
                snackbar.show();


                // After copying, a chooser opens with a plain-text message holding the code and a
                // store link built from getPackageName(), so the link follows the installed
                // package.
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                String sharebody = "EXAM PREP PLUS App. Your Referral Code Is : "+ ref_code.getText() + ". Get it at https://play.google.com/store/apps/details?id=" + getPackageName();
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, sharebody);
                startActivity(Intent.createChooser(sendIntent, "Share EXAM PREP PLUS App"));

            }
        });


    }
}
