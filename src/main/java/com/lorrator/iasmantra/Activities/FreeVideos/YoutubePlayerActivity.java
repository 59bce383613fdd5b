/*
 * Plays one YouTube video full screen. It loads the embed page for the "video_id" intent extra
 * into a WebView and asks it to autoplay. The WebView is destroyed together with the activity.
 */
package com.lorrator.iasmantra.Activities.FreeVideos;

import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.lorrator.iasmantra.R;

public class YoutubePlayerActivity extends AppCompatActivity {
    WebView youtube_player_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_player);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        youtube_player_view = findViewById(R.id.youtube_player_view);

        // The embed page is YouTube's own player; it needs JavaScript and a chrome client to play
        youtube_player_view.getSettings().setJavaScriptEnabled(true);
        // Lets the page start playing without a tap, which autoplay=1 in the URL relies on.
        youtube_player_view.getSettings().setMediaPlaybackRequiresUserGesture(false);
        youtube_player_view.setWebChromeClient(new WebChromeClient());
        // The id is appended as it is; a missing extra puts the text "null" into the URL.
        youtube_player_view.loadUrl("https://www.youtube.com/embed/" + getIntent().getStringExtra("video_id") + "?autoplay=1");
    }

    @Override
    protected void onDestroy() {
        // Destroys the WebView before super.onDestroy so the player stops and its resources are
        // released with the activity.
        youtube_player_view.destroy();
        super.onDestroy();
    }
}
