/*
 * Displays the outcome of one course payment. Every value comes as a string extra from the
 * launching intent and is written straight into the layout's text views, so the caller must supply
 * course_name, course_status, trans_id, date, course_price and course_paid_price. A status of
 * exactly "Failed" swaps the animation to the error asset and turns the status text red. The back
 * image simply triggers the normal back navigation.
 */
package com.lorrator.iasmantra.Activities.Transaction;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.lorrator.iasmantra.R;

public class TransactionSummary extends AppCompatActivity {
    TextView course_name,course_status,trans_id,date,course_price,course_paid_price,course_price_new;
    LottieAnimationView lottieAnimationView;
    ImageView backbtn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transaction_summary_element);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        course_name = findViewById(R.id.course_name);
        course_status = findViewById(R.id.course_status);
        trans_id = findViewById(R.id.course_transaction);
        date = findViewById(R.id.course_date);
        course_price_new = findViewById(R.id.course_price_new);
        course_price = findViewById(R.id.course_price);
        course_paid_price = findViewById(R.id.course_price_paid);
        // getExtras returns null when the intent carried no extras, so the setText calls below
        // would then throw a NullPointerException.
        Bundle bundle = getIntent().getExtras();
        course_name.setText(bundle.getString("course_name"));
        // The status is padded and punctuated for display, e.g. "Failed" becomes " Failed!".
        course_status.setText(" "+bundle.getString("course_status")+"!");
        trans_id.setText(bundle.getString("trans_id"));
        date.setText(bundle.getString("date"));
        // course_price_new and course_price both show the same course_price extra.
        course_price_new.setText(" "+bundle.getString("course_price"));
        course_price.setText(" "+bundle.getString("course_price"));
        course_paid_price.setText(" "+bundle.getString("course_paid_price"));
        lottieAnimationView = findViewById(R.id.animation_view);
        // The comparison is case-sensitive; any other status keeps the animation and colour set in
        // the layout, and a missing status string makes equals throw.
        if(bundle.getString("course_status").equals("Failed")){
            lottieAnimationView.setAnimation("error.json");
            course_status.setTextColor(ContextCompat.getColor(this,R.color.red_active));
        }
        backbtn= findViewById(R.id.backbtn);
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
