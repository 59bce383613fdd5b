/*
 * Displays, inside the app, the page whose URL a caller passes as the "assignment_url" extra, with
 * a back button.
 */
package com.lorrator.iasmantra.Activities.PdfWebView;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.lorrator.iasmantra.R;

// Shows the PDF at "assignment_url" inside the app; this class's name hides android.webkit.WebView,
// so the framework view is always named in full here
public class WebView extends AppCompatActivity {
    android.webkit.WebView pdf_web_view;
    ImageView backbtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_web_view);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        pdf_web_view = findViewById(R.id.pdf_web_view);
        backbtn = findViewById(R.id.backbtn);

        // Setting a plain WebViewClient keeps links that are followed inside this view instead of
        // handing them to an external browser.
        pdf_web_view.setWebViewClient(new WebViewClient());
        // The URL comes only from the caller's intent; this screen does not build or check it.
        pdf_web_view.loadUrl(getIntent().getStringExtra("assignment_url"));

        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
