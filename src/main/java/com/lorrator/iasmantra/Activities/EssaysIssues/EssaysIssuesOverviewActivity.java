/*
 * Shows one essay or issue in detail using only data passed in the launching intent. The "date"
 * and "title" extras go straight into text views, the "desc" extra is rendered as HTML, and the
 * "img" extra is appended to the media base path and loaded with Glide. The progress dialog stays
 * up only while the image loads, and the Glide listener hides it whether the load succeeds or
 * fails.
 */
package com.lorrator.iasmantra.Activities.EssaysIssues;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.lorrator.iasmantra.R;
import com.lorrator.iasmantra.custom.DialogLoader;
import com.lorrator.iasmantra.utils.Constants;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class EssaysIssuesOverviewActivity extends AppCompatActivity {
    Intent intent;
    ImageView backbtn,img;
    TextView date,title,desc;
    DialogLoader dialogLoader;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_essays_issues_overview);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        backbtn = findViewById(R.id.backbtn);
        img = findViewById(R.id.img);
        date = findViewById(R.id.date);
        title = findViewById(R.id.title);
        desc = findViewById(R.id.desc);

        // Constants is instantiated here only to read the media base prefix used for the image URL
        // below.
        Constants constants = new Constants();
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        intent = getIntent();

        dialogLoader = new DialogLoader(this, "rippleprogress.json");
        dialogLoader.showProgressDialog();
        date.setText(intent.getStringExtra("date"));
        title.setText(intent.getStringExtra("title"));
        // Android N (API 24) added the overload that takes mode flags. Older devices fall back to
        // the single-argument fromHtml, which has no mode parameter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            desc.setText(Html.fromHtml(intent.getStringExtra("desc"), Html.FROM_HTML_MODE_COMPACT));
        }else{
            desc.setText(Html.fromHtml(intent.getStringExtra("desc")));
        }

        // The URL is the media base followed directly by the "img" extra, so that extra holds the
        // path relative to the base. A missing extra is appended as the text "null" by string
        // concatenation.
        Glide.with(this).load(constants.getMEDIA_BASE()+intent.getStringExtra("img"))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                        dialogLoader.hideProgressDialog();

                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        dialogLoader.hideProgressDialog();
                        return false;
                    }
                })
                .into(img);

    }
}
