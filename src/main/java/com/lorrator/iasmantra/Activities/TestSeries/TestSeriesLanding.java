/*
 * Entry screen for test series, offering two cards. The first card always opens the category list.
 * The second opens the user's purchased test series when the prefs manager reports a logged-in
 * user, and the login screen otherwise. The back button closes the screen.
 */
package com.lorrator.iasmantra.Activities.TestSeries;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.lorrator.iasmantra.Activities.Auth.LoginActivity;
import com.lorrator.iasmantra.Activities.TestSeries.MyTestSeries.MyTestSeriesActivity;
import com.lorrator.iasmantra.R;
import com.lorrator.iasmantra.prefmgr.MyAppPrefsManager;

public class TestSeriesLanding extends AppCompatActivity {
    CardView test_card_item, my_test_card_item;
    ImageView backbtn;
    MyAppPrefsManager myAppPrefsManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_series_landing);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        test_card_item = findViewById(R.id.test_card_item);
        my_test_card_item = findViewById(R.id.my_test_card_item);
        // Kept as a field so the click listener can read the login state when the card is tapped
        // rather than when the screen is created.
        myAppPrefsManager = new MyAppPrefsManager(this);
        test_card_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(TestSeriesLanding.this, TestSeriesCatActivity.class));
            }
        });
        my_test_card_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked on every tap, so logging in on another screen and coming back takes
                // effect without recreating this activity.
                if (myAppPrefsManager.isUserLoggedIn()) {

                    startActivity(new Intent(TestSeriesLanding.this, MyTestSeriesActivity.class));

                    return;
                } else {
                    // This screen only opens login and doesn't go on to MyTestSeriesActivity
                    // afterwards, so the user taps the card again after signing in.
                    startActivity(new Intent(TestSeriesLanding.this, LoginActivity.class));
                    return;
                }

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
