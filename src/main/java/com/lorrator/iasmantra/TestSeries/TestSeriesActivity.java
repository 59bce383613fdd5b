/*
 * The online tests of a bought course, opened from the my-course sheet with the course id in the
 * "id" extra. The id is kept in the static category_id, which both tabs send as "cid": the first
 * tab (Fragment_Test_Series) lists the tests to take, the second (Fragment_Test_Series_Attempted)
 * the user's attempts. category_id is set before the pager creates the fragments.
 */
package com.lorrator.iasmantra.TestSeries;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorrator.iasmantra.R;
import com.lorrator.iasmantra.fragments.Fragment_Test_Series;
import com.lorrator.iasmantra.fragments.Fragment_Test_Series_Attempted;
import com.google.android.material.tabs.TabLayout;

public class TestSeriesActivity extends AppCompatActivity {
    public static int category_id;
    ViewPager test_pager;
    TabLayout test_tabs;
    ImageView backbtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        category_id = getIntent().getIntExtra("id", 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_test_series);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        test_pager = findViewById(R.id.test_pager);
        test_tabs = findViewById(R.id.test_tabs);
        test_pager.setAdapter(new TestTabsAdapter(getSupportFragmentManager()));
        test_tabs.setupWithViewPager(test_pager);
        backbtn = findViewById(R.id.backbtn);
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    static class TestTabsAdapter extends FragmentPagerAdapter {

        TestTabsAdapter(FragmentManager fm) {
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return position == 0 ? new Fragment_Test_Series() : new Fragment_Test_Series_Attempted();
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return position == 0 ? "Tests" : "Attempted";
        }
    }
}
