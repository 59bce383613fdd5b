/*
 * Shows one course class: an upcoming class as a thumbnail with its time, or a running class as a
 * live HLS stream with chat. onCreate reads the class extras from the Intent, wires the chat and
 * player controls, and calls initializePlayer only when class_status is "1". Chat messages are
 * pushed to and read from the Realtime Database node liveChat/<chatRoom>, shown in a horizontal
 * overlay or a vertical panel. Each panel gets a fresh FirebaseListAdapter, and stopChat stops the
 * previous one. The lifecycle methods mute the microphone while the screen is in front and pause
 * or release the shared ExoPlayer.
 */
package com.lorrator.iasmantra.Activities.MyCourse.LiveClass;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrator.iasmantra.R;
import com.lorrator.iasmantra.adapter.Listners.QualitySpeedSelectInterface;
import com.lorrator.iasmantra.adapter.QualitySpeedSelectorRecycler;
import com.lorrator.iasmantra.custom.DialogLoader;
import com.lorrator.iasmantra.dialogsheet.CommonDialogSheet;
import com.lorrator.iasmantra.dialogsheet.EditKeyDialogSheet;
import com.lorrator.iasmantra.model.MyCourseModel.LiveClass.LiveChatMessage;
import com.lorrator.iasmantra.model.QualitySpeedSelectorModel.QualitySelectorModel;
import com.lorrator.iasmantra.prefmgr.UserPrefManager;
import com.lorrator.iasmantra.utils.Constants;
import com.avatarfirst.avatargenlib.AvatarConstants;
import com.avatarfirst.avatargenlib.AvatarGenerator;
import com.bumptech.glide.Glide;
import com.firebase.ui.database.FirebaseListAdapter;
import com.firebase.ui.database.FirebaseListOptions;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.analytics.PlaybackStats;
import com.google.android.exoplayer2.analytics.PlaybackStatsListener;
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSourceFactory;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.TrackSelectionOverride;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.util.Util;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;

public class LiveClassOverview extends AppCompatActivity implements Player.Listener {
    /**
     * Display-only mirror of the chat draft in the overlay. Typing happens in the dialog sheet's
     * EditText, and its watcher copies the text here.
     */
    TextView msg1;
    private ImageButton button, button1;
    ImageButton send_var, send_var_1;
    /**
     * Second display-only mirror of the same draft. It is kept in step with msg1 by the watcher on
     * the dialog's EditText.
     */
    TextView msg;
    private StyledPlayerView playerView;
    ImageButton fullScreenButton, backButton;
    TextView title, subTitle;
    LinearLayout settingLay;
    Constants constants;
    /**
     * Collects combined playback statistics for the report-issue sheet. It stays null until
     * initializePlayer runs.
     */
    PlaybackStatsListener playbackStatsListener;
    /**
     * Adapter of whichever chat list was opened last. Both chat views write this one field, so
     * stopChat reads the old adapter from the ListView itself instead.
     */
    private FirebaseListAdapter<LiveChatMessage> adapter;
    TextView class_title, class_desc, class_time;
    ImageView imageView;
    /**
     * Raw class title as passed in, shown unchanged. The cleaned-up form is kept separately in
     * chatRoom.
     */
    String class_name;
    // The class's chat room key: its title without the characters a database path refuses
    String chatRoom;
    /**
     * Last video track group found by openBottomSheetQuality. Quality overrides are built against
     * this group, so it must be set before the quality list can be tapped.
     */
    Tracks.Group finalGroup;
    RelativeLayout chatNewAction, chat_lay, desc_lay, live_label, live_chat_ver;
    FrameLayout frame_layout_main;
    LinearLayout video_title_lay, live_chat_btn_lay, live_tag_1;
    UserPrefManager userPrefManager;
    DialogLoader dialogLoader;
    ImageView close_img;
    private ExoPlayer player;
    /**
     * Portrait player height in dp, turned into pixels in onConfigurationChanged.
     */
    int videoHeight = 230;
    /**
     * Used across the lifecycle to mute the microphone while the class is in front and unmute it
     * when it leaves.
     */
    AudioManager audioManager;
    /**
     * Bottom sheet that holds the real chat input. The overlay's text views only open it.
     */
    EditKeyDialogSheet dialogSheet;
    InputMethodManager imm;

    @SuppressLint({"UnspecifiedImmutableFlag", "ClickableViewAccessibility"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById below, or every lookup returns null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_live_overview);
        // FLAG_SECURE keeps the window out of screenshots and screen recordings. KEEP_SCREEN_ON
        // stops the display from sleeping during a long class.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            // Muted here and again in onStart/onResume; onPause, onStop and onBackPressed unmute
            // it.
            audioManager.setMicrophoneMute(true);
        }
        dialogLoader = new DialogLoader(LiveClassOverview.this, "rippleprogress.json");
        userPrefManager = new UserPrefManager(LiveClassOverview.this);
        FirebaseApp.initializeApp(LiveClassOverview.this);
        constants = new Constants();
        Bundle bundle = getIntent().getExtras();
        Intent intent = getIntent();
        // Example: a title "Polity 1.2 [Live]" becomes the room key "Polity 1_2 _Live_". Every
        // chat read and write in this class uses that key.
        chatRoom = bundle.getString("class_title").replaceAll("[.#$\\[\\]]", "_");
        View mainView = findViewById(R.id.activity_main);
        // The horizontal chat overlay starts hidden, and button/button1 toggle it.
        mainView.setVisibility(View.INVISIBLE);
        button = findViewById(R.id.pic);
        button1 = findViewById(R.id.pic1);
        button1.setVisibility(View.INVISIBLE);
        msg1 = findViewById(R.id.msg1);
        send_var = findViewById(R.id.send_var);
        send_var_1 = findViewById(R.id.send_var_1);
        msg = findViewById(R.id.msg);
        playerView = findViewById(R.id.player_view);
        fullScreenButton = findViewById(R.id.fullScreenButton);
        title = findViewById(R.id.title);
        subTitle = findViewById(R.id.subTitle);
        backButton = findViewById(R.id.backButton);
        settingLay = findViewById(R.id.settingLay);
        frame_layout_main = findViewById(R.id.frame_layout_main);
        chatNewAction = findViewById(R.id.chatNewAction);
        chat_lay = findViewById(R.id.chat_lay);
        desc_lay = findViewById(R.id.desc_lay);
        live_label = findViewById(R.id.live_label);
        live_chat_ver = findViewById(R.id.live_chat_ver);
        video_title_lay = findViewById(R.id.video_title_lay);
        live_chat_btn_lay = findViewById(R.id.live_chat_btn_lay);
        live_tag_1 = findViewById(R.id.live_tag_1);
        close_img = findViewById(R.id.close_img);

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // Switches the portrait screen from title and description to the vertical chat panel. Each
        // tap builds a new adapter through displayChatMessageVer.
        live_chat_btn_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                video_title_lay.setVisibility(View.GONE);
                live_chat_btn_lay.setVisibility(View.GONE);
                live_tag_1.setVisibility(View.GONE);
                desc_lay.setVisibility(View.GONE);
                live_label.setVisibility(View.VISIBLE);
                live_chat_ver.setVisibility(View.VISIBLE);
                displayChatMessageVer();
            }
        });

        // Reverses exactly the six visibility changes made by the live-chat button. The vertical
        // adapter keeps listening until it is replaced or the activity is destroyed.
        close_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                video_title_lay.setVisibility(View.VISIBLE);
                live_chat_btn_lay.setVisibility(View.VISIBLE);
                live_tag_1.setVisibility(View.VISIBLE);
                desc_lay.setVisibility(View.VISIBLE);
                live_label.setVisibility(View.GONE);
                live_chat_ver.setVisibility(View.GONE);
            }
        });

        dialogSheet = new EditKeyDialogSheet(LiveClassOverview.this);
        dialogSheet.setView(R.layout.keyboard);
        // Hides the keyboard whenever the sheet closes, including a swipe-down with no message
        // sent.
        dialogSheet.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
            }
        });

        // The keyboard layout's views come from the sheet's inflated view, not from the activity.
        // The same ids msg1/send_var exist there with different view types.
        View view1 = dialogSheet.getInflatedView();
        EditText msg_dial_var;
        ImageButton send_var_dial;
        msg_dial_var = view1.findViewById(R.id.msg1);
        send_var_dial = view1.findViewById(R.id.send_var);
        send_var_dial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty drafts are ignored. push() adds the message under a new time-ordered key
                // in the room, so concurrent senders never overwrite each other.
                if (!msg_dial_var.getText().toString().isEmpty()) {
                    FirebaseDatabase.getInstance().getReference().child("liveChat").child(chatRoom).push().setValue(new LiveChatMessage(msg_dial_var.getText().toString(),
                            userPrefManager.getUser_email(), userPrefManager.getUserName()));
                    // Clearing the field fires the watcher below, which blanks both overlay
                    // mirrors as well.
                    msg_dial_var.setText("");
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
                    dialogSheet.dismiss();
                }

            }
        });

        msg_dial_var.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Copies every edit to both mirrors, so whichever chat layout is visible shows the
                // current draft.
                msg1.setText(msg_dial_var.getText());
                msg.setText(msg_dial_var.getText());
            }
        });

        msg_dial_var.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == KeyEvent.KEYCODE_BACK) {
                    if (!msg_dial_var.getText().toString().isEmpty()) {
                        FirebaseDatabase.getInstance().getReference().child("liveChat").child(chatRoom).push().setValue(new LiveChatMessage(msg_dial_var.getText().toString(),
                                userPrefManager.getUser_email(), userPrefManager.getUserName()));
                        msg_dial_var.setText("");
                        imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
                        dialogSheet.dismiss();
                    }
                    return true;
                }
                return false;
            }
        });

        // Sends from the button beside msg. It reads the dialog's EditText, because msg itself
        // holds only a copy of the draft.
        send_var_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!msg_dial_var.getText().toString().isEmpty()) {
                    FirebaseDatabase.getInstance().getReference().child("liveChat").child(chatRoom).push().setValue(new LiveChatMessage(msg_dial_var.getText().toString(),
                            userPrefManager.getUser_email(), userPrefManager.getUserName()));
                    msg_dial_var.setText("");
                    msg.setText("");
                }

            }
        });

        // Opens the input sheet and forces the keyboard up. requestFocus comes first so the
        // keyboard attaches to the dialog's field.
        msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                dialogSheet.show();
                msg_dial_var.requestFocus();
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        });

        msg1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                dialogSheet.show();
                msg_dial_var.requestFocus();
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        });

        // Same send path as send_var_1, used by the button beside msg1.
        send_var.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!msg_dial_var.getText().toString().isEmpty()) {
                    FirebaseDatabase.getInstance().getReference().child("liveChat").child(chatRoom).push().setValue(new LiveChatMessage(msg_dial_var.getText().toString(),
                            userPrefManager.getUser_email(), userPrefManager.getUserName()));
                    msg_dial_var.setText("");
                    msg1.setText("");
                }
            }
        });

        // Opening the overlay rebuilds the horizontal chat adapter each time, and stopChat inside
        // displayChatMessage stops the earlier one. button and button1 swap visibility so only one
        // of them shows.
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                displayChatMessage();
                button1.setVisibility(View.VISIBLE);
                mainView.setVisibility(View.VISIBLE);
                button.setVisibility(View.INVISIBLE);
            }
        });
        // Hiding the overlay only changes visibility. The horizontal adapter keeps listening until
        // it is replaced or onDestroy stops it.
        button1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mainView.setVisibility(View.INVISIBLE);
                button.setVisibility(View.VISIBLE);
                button1.setVisibility(View.INVISIBLE);
            }
        });

        class_title = findViewById(R.id.video_title);
        imageView = findViewById(R.id.video_play_img);
        class_desc = findViewById(R.id.class_desc);
        class_time = findViewById(R.id.live_time);

        class_name = bundle.getString("class_title");
        class_title.setText(class_name);
        class_desc.setText(bundle.getString("class_desc"));

        // Status "0" shows the thumbnail and start time, and status "1" starts the stream. Any
        // other value leaves the player uninitialised, so player stays null.
        if (intent.getStringExtra("class_status").equals("0")) {
            imageView.setVisibility(View.VISIBLE);
            // A time of "0" hides the time view instead of showing the literal zero.
            if (bundle.getString("class_time").equals("0")) {
                class_time.setVisibility(View.INVISIBLE);
            } else {
                class_time.setText(bundle.getString("class_time"));
            }
            // The image path from the extras is appended to the media base URL.
            Glide.with(this).load(constants.getMEDIA_BASE() + bundle.getString("image_url", null)).into(imageView);
        } else if (intent.getStringExtra("class_status").equals("1")) {
            class_time.setText("Going On");
            live_chat_btn_lay.setVisibility(View.VISIBLE);
            frame_layout_main.setVisibility(View.VISIBLE);
            // Only this branch creates the player, which is why the lifecycle methods check player
            // for null.
            initializePlayer(getIntent().getStringExtra("class_url"));
        }

        // Only requests the new orientation. The layout change itself happens in
        // onConfigurationChanged once the rotation is delivered.
        fullScreenButton.setOnClickListener(view -> {
            if (
                    getResources().getConfiguration().orientation ==
                            Configuration.ORIENTATION_PORTRAIT) {
                setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        });

        backButton.setOnClickListener(view -> {
            // Routed through onBackPressed so a back tap in landscape returns to portrait first.
            onBackPressed();
        });

        settingLay.setOnClickListener(view -> {
            openBottomSheetSetting();
        });

    }

    /**
     * Reached from the settings sheet. Its buffering row only writes diagnostics to the log and
     * shows nothing to the user.
     */
    void openBottomSheetReportIssue() {
        CommonDialogSheet dialogSheet = new CommonDialogSheet(LiveClassOverview.this)
                .setColoredNavigationBar(true);
        dialogSheet.setView(R.layout.dialogsheet_bottom_report_issue);
        View view = dialogSheet.getInflatedView();

        ImageView close_btn = view.findViewById(R.id.close_btn);
        LinearLayout bufferingIssue = view.findViewById(R.id.bufferingIssue);


        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogSheet.dismiss();
            }
        });

        bufferingIssue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Combined stats cover all playback sessions of this player: total play time,
                // total wait time, and the current player error.
                Log.d("responseActiviy001", String.valueOf(playbackStatsListener.getCombinedPlaybackStats().getTotalPlayTimeMs()));
                Log.d("responseActiviy003", String.valueOf(playbackStatsListener.getCombinedPlaybackStats().getTotalWaitTimeMs()));
                Log.d("responseActiviy004", String.valueOf(player.getPlayerError()));

            }
        });

        dialogSheet.show();
    }

    void openBottomSheetError(String errorCode, String errorMessage) {
        CommonDialogSheet dialogSheet = new CommonDialogSheet(LiveClassOverview.this)
                .setColoredNavigationBar(true);
        dialogSheet.setView(R.layout.dialogsheet_bottom_player_error);
        View view = dialogSheet.getInflatedView();

        ImageView close_btn = view.findViewById(R.id.close_btn);
        TextView errorCodeText = view.findViewById(R.id.errorCode);
        TextView errorDescription = view.findViewById(R.id.errorDescription);

        // Hide the stream host from the error text shown to the user
        String url = getIntent().getStringExtra("class_url");
        Uri uri = Uri.parse(url);
        String domain = uri.getHost();
        String finalError = errorMessage.replace(domain, "Example Academy Live");
        errorCodeText.setText(errorCode);
        errorDescription.setText(finalError);

        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogSheet.dismiss();
            }
        });

        dialogSheet.show();
    }

    /**
     * Offers quality and issue reporting. Each row dismisses this sheet before opening the next
     * one, so only one sheet is shown at a time.
     */
    void openBottomSheetSetting() {
        CommonDialogSheet dialogSheet = new CommonDialogSheet(LiveClassOverview.this)
                .setColoredNavigationBar(true);
        dialogSheet.setView(R.layout.dialogsheet_bottom_setting);
        View view = dialogSheet.getInflatedView();

        ImageView close_btn = view.findViewById(R.id.close_btn);
        LinearLayout videoQualityLay = view.findViewById(R.id.videoQualityLay);
        LinearLayout playbackSpeedLay = view.findViewById(R.id.playbackSpeedLay);
        LinearLayout reportIssueLay = view.findViewById(R.id.reportIssueLay);

        // The speed option is hidden, and initializePlayer fixes the speed at 1x.
        playbackSpeedLay.setVisibility(View.GONE);
        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogSheet.dismiss();
            }
        });

        videoQualityLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogSheet.dismiss();
                openBottomSheetQuality();
            }
        });

        reportIssueLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogSheet.dismiss();
                openBottomSheetReportIssue();
            }
        });

        dialogSheet.show();
    }

    void openBottomSheetQuality() {

        boolean checkedFlag;

        // With no override present the player chooses tracks adaptively, so "Auto" is checked and
        // no height row is.
        if (player.getTrackSelectionParameters().overrides.size() == 0) {
            checkedFlag = true;
        } else {
            checkedFlag = false;
        }

        // Reset on every open, so finalGroup reflects the tracks available right now.
        finalGroup = null;

        List<QualitySelectorModel> qualitySelectorModels = new ArrayList<>();
        qualitySelectorModels.add(new QualitySelectorModel(
                "Auto",
                checkedFlag
        ));

        // Row order fixes the index mapping used on tap: row 0 is Auto and row n is track n-1.
        // Example: tracks 360p and 720p give rows Auto, 360p, 720p. If several video groups exist,
        // rows from all of them are listed, but finalGroup keeps only the last one.
        for (Tracks.Group group : player.getCurrentTracks().getGroups()) {
            if (group.getType() == C.TRACK_TYPE_VIDEO) {
                for (int trackIndex = 0; trackIndex < group.length; trackIndex++) {
                    Format trackFormat = group.getTrackFormat(trackIndex);
                    qualitySelectorModels.add(new QualitySelectorModel(
                            trackFormat.height + "p",
                            checkedFlag ? false : group.isTrackSelected(trackIndex)
                    ));
                }
                finalGroup = group;
            }
        }

        CommonDialogSheet dialogSheet = new CommonDialogSheet(LiveClassOverview.this)
                .setColoredNavigationBar(true);
        dialogSheet.setView(R.layout.dialogsheet_bottom_quality_speed);
        View view = dialogSheet.getInflatedView();

        ImageView close_btn = view.findViewById(R.id.close_btn);
        RecyclerView recycleView = view.findViewById(R.id.recyclerView);
        ImageView titleImage = view.findViewById(R.id.titleImage);
        TextView titleText = view.findViewById(R.id.titleTv);

        titleImage.setImageDrawable(ContextCompat.getDrawable(LiveClassOverview.this, R.drawable.videoqualitygrey));
        titleText.setText("Select Video Quality");

        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogSheet.dismiss();
            }
        });

        recycleView.setAdapter(new QualitySpeedSelectorRecycler(qualitySelectorModels, new QualitySpeedSelectInterface() {
            @Override
            public void onQualitySpeedClick(int position) {
                // Position 0 clears all overrides and returns to adaptive choice. Any other
                // position pins one track of finalGroup; tapping row 2 in the example selects
                // track index 1 (720p). setOverrideForType replaces any earlier video override.
                if (position == 0) {
                    player.setTrackSelectionParameters(player.getTrackSelectionParameters().buildUpon().clearOverrides().build());
                } else {
                    player.setTrackSelectionParameters(
                            player.getTrackSelectionParameters().buildUpon()
                                    .setOverrideForType(new TrackSelectionOverride(
                                            finalGroup.getMediaTrackGroup(),
                                            position - 1
                                    ))
                                    .build()
                    );
                }
                dialogSheet.dismiss();
            }
        }));

        recycleView.setLayoutManager(new LinearLayoutManager(LiveClassOverview.this, LinearLayoutManager.VERTICAL, false));

        dialogSheet.show();
    }

    private void initializePlayer(String videoURL) {

        // 60-second timeouts give slow networks time to fetch playlists and segments. Only
        // HTTP/1.1 is offered to the server.
        OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .protocols(Arrays.asList(Protocol.HTTP_1_1)).build();

        // true keeps per-event history inside the stats. The callback is empty because the stats
        // are read on demand in the report sheet.
        playbackStatsListener = new PlaybackStatsListener(true, new PlaybackStatsListener.Callback() {
            @SuppressLint("SourceLockedOrientationActivity")
            @Override
            public void onPlaybackStatsReady(AnalyticsListener.EventTime eventTime, PlaybackStats playbackStats) {

            }
        });

        // All HLS playlist and segment requests go through the OkHttp client above, with the app
        // name in the User-Agent.
        OkHttpDataSourceFactory dataSourceFactory = new OkHttpDataSourceFactory(okHttpClient, Util.getUserAgent(this, getString(R.string.app_name)));

        // 10-second seek steps for the player controls. The bandwidth meter feeds adaptive quality
        // choice while no override is set.
        player = new ExoPlayer.Builder(this)
                .setSeekBackIncrementMs(10000)
                .setSeekForwardIncrementMs(10000)
                .setBandwidthMeter(new DefaultBandwidthMeter.Builder(this).build())
                .setRenderersFactory(new DefaultRenderersFactory(this))
                .build();
        // The HLS MIME type is set explicitly. A target live offset of 0 ms asks the player to
        // stay as close to the live edge as it can.
        MediaItem mediaItem = new MediaItem.Builder()
                .setUri(videoURL)
                .setMimeType("application/x-mpegURL")
                .setLiveConfiguration(new MediaItem.LiveConfiguration.Builder()
                        .setTargetOffsetMs(0)
                        .build())
                .build();
        // Listeners are attached and the view bound before prepare() at the end, so errors during
        // preparation reach onPlayerError.
        player.setMediaSource(new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem));
        player.setPlayWhenReady(true);
        player.addAnalyticsListener(playbackStatsListener);
        player.addListener(this);
        player.setPlaybackParameters(new PlaybackParameters(1));
        playerView.setPlayer(player);

        settingLay.setVisibility(View.VISIBLE);
        title.setText(getIntent().getStringExtra("class_title"));
        subTitle.setText("Live Class - Going On");

        player.prepare();

    }

    @Override
    public void onPlayerError(@NonNull PlaybackException error) {
        // Falling behind the live window is recoverable: seeking to the default position jumps to
        // the live edge, and prepare restarts loading.
        if (error.errorCode == PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW) {
            // Re-initialize player at the current live window default position.
            player.seekToDefaultPosition();
            player.prepare();
        } else {
            // Prefers the cause's message, because it usually names the failing request.
            // String.valueOf turns a null top-level message into the text "null".
            openBottomSheetError(error.getErrorCodeName(), error.getCause() != null && error.getCause().getMessage() != null ? error.getCause().getMessage() : String.valueOf(error.getMessage()));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only a live class has the player frame that needs resizing.
        if (getIntent().getStringExtra("class_status").equals("1")) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // In landscape the player fills the screen, the chat controls on top of it appear,
                // and the button icon switches to "exit fullscreen".
                ViewGroup.LayoutParams layoutParams = frame_layout_main.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                frame_layout_main.setLayoutParams(layoutParams);
                chat_lay.setVisibility(View.VISIBLE);
                fullScreenButton.setImageDrawable(ContextCompat.getDrawable(LiveClassOverview.this, R.drawable.fullscreenout));
                chatNewAction.setVisibility(View.VISIBLE);
            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                ViewGroup.LayoutParams layoutParams = frame_layout_main.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                // Converts dp to pixels. Example: 230 dp at a display density of 2.0 gives 460 px.
                layoutParams.height = ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, videoHeight, getResources().getDisplayMetrics()));

                frame_layout_main.setLayoutParams(layoutParams);

                chat_lay.setVisibility(View.GONE);
                fullScreenButton.setImageDrawable(ContextCompat.getDrawable(LiveClassOverview.this, R.drawable.fullscreen));
                chatNewAction.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onStop() {
        // Hands the microphone back to other apps while this screen is not visible.
        if (audioManager.isMicrophoneMute()) {
            audioManager.setMicrophoneMute(false);
        }
        // From API 24 an activity can stay visible while paused in multi-window mode. On those
        // versions playback stops in onStop, and on older ones in onPause.
        if (Build.VERSION.SDK_INT > 23 && playerView != null && player != null) {
            player.pause();
        }
        super.onStop();
    }

    @Override
    protected void onResume() {
        if (!audioManager.isMicrophoneMute()) {
            audioManager.setMicrophoneMute(true);
        }
        // Close the screen while USB debugging is enabled
        int adbIsEnabled = Settings.Secure.getInt(getContentResolver(), Settings.Global.ADB_ENABLED, 0);
        // The activity only finishes when the long snackbar is dismissed, so the user sees the
        // message first. The check runs on every resume, not only at launch.
        if (adbIsEnabled == 1) {
            Snackbar snackbar = Snackbar.make(button, "Please Disable USB Debugging", Snackbar.LENGTH_LONG);
            snackbar.setBackgroundTint(ContextCompat.getColor(this, R.color.red_active));
            snackbar.show();
            snackbar.addCallback(new Snackbar.Callback() {
                @Override
                public void onDismissed(Snackbar snackbar, int event) {
                    finish();
                }

                @Override
                public void onShown(Snackbar snackbar) {
                }
            });
        }

        // super.onResume runs after the checks, so the mute and debugging test happen before the
        // activity resumes.
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (audioManager.isMicrophoneMute()) {
            audioManager.setMicrophoneMute(false);
        }
        // Pause counterpart for API 23 and below; see onStop.
        if (Build.VERSION.SDK_INT <= 23 && playerView != null && player != null) {
            player.pause();
        }
    }

    @Override
    public void onBackPressed() {
        // Unmuted even when back only rotates to portrait; onResume/onStart mute it again.
        if (audioManager.isMicrophoneMute()) {
            audioManager.setMicrophoneMute(false);
        }
        if (playerView != null && player != null) {
            // With a player, back first leaves landscape and only closes the screen from portrait.
            // Without a player it closes at once.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                super.onBackPressed();
            } else setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStart() {
        // Re-mutes on return, and resumes playback paused by onStop or onPause.
        if (!audioManager.isMicrophoneMute()) {
            audioManager.setMicrophoneMute(true);
        }

        if (playerView != null && player != null) {
            player.play();
        }
        super.onStart();
    }

    /**
     * Shows the last 50 messages of the room in the horizontal overlay list and keeps updating as
     * new ones are pushed.
     */
    private void displayChatMessage() {

        FirebaseListOptions<LiveChatMessage> options =
                new FirebaseListOptions.Builder<LiveChatMessage>()
                        .setLayout(R.layout.horizontal_chat_item)
                        .setQuery(FirebaseDatabase.getInstance().getReference().child("liveChat").child(chatRoom).limitToLast(50), LiveChatMessage.class)
                        .build();

        ListView listOfMessages = findViewById(R.id.list_of_message);
        // Stops the adapter this list already holds before replacing it, so reopening the overlay
        // never leaves two listeners on the same query.
        stopChat(listOfMessages);
        adapter = new FirebaseListAdapter<LiveChatMessage>(options) {
            @Override
            protected void populateView(@NonNull View v, @NonNull LiveChatMessage model, int position) {
                // Get references to the views of the chat item
                TextView messageText = v.findViewById(R.id.message_text);
                TextView messageUser = v.findViewById(R.id.message_user);
                TextView messageTime = v.findViewById(R.id.message_time);
                ImageView abc = v.findViewById(R.id.abc);
                // The text is padded with tab characters and parsed as HTML, so any markup in a
                // message is rendered rather than shown literally.
                String message = model.getMessageText() + "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t";

                // Set their text
                messageText.setText(Html.fromHtml(message));
                messageUser.setText(model.getMessageUserName());
                // 24-hour clock from the message timestamp, e.g. a time in the early afternoon
                // shows as "13:05".
                messageTime.setText(DateFormat.format("HH:mm", model.getMessageTime()));
                // A 200-unit circular avatar is generated from the message's user value, so each
                // sender gets the same avatar across messages.
                Drawable drawable = AvatarGenerator.Companion.avatarImage(LiveClassOverview.this, 200, AvatarConstants.Companion.getCIRCLE(), model.getMessageUser());
                abc.setImageDrawable(drawable);
            }
        };

        listOfMessages.setAdapter(adapter);
        // Listening starts only after the adapter is attached, and it lasts until stopChat or
        // onDestroy.
        adapter.startListening();
    }

    /**
     * Vertical-panel twin of displayChatMessage. It uses the same room query and limit with a
     * different item layout and list view.
     */
    private void displayChatMessageVer() {

        ListView listOfMessages = findViewById(R.id.list);

        FirebaseListOptions<LiveChatMessage> options =
                new FirebaseListOptions.Builder<LiveChatMessage>()
                        .setLayout(R.layout.vertical_chat_item)
                        .setQuery(FirebaseDatabase.getInstance().getReference().child("liveChat").child(chatRoom).limitToLast(50), LiveChatMessage.class)
                        .build();

        // Stops the earlier vertical adapter; each tap on the live-chat button reaches this point.
        stopChat(listOfMessages);
        adapter = new FirebaseListAdapter<LiveChatMessage>(options) {
            @Override
            protected void populateView(@NonNull View v, @NonNull LiveChatMessage model, int position) {
                // Get references to the views of the chat item
                TextView messageText = v.findViewById(R.id.message_text);
                TextView messageUser = v.findViewById(R.id.message_user);
                TextView messageTime = v.findViewById(R.id.message_time);
                ImageView abc = v.findViewById(R.id.abc);
                String message = model.getMessageText() + "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t";

                // Set their text
                messageText.setText(Html.fromHtml(message));
                messageUser.setText(model.getMessageUserName());

                // Format the date before showing it
                messageTime.setText(DateFormat.format("HH:mm", model.getMessageTime()));

                Drawable drawable = AvatarGenerator.Companion.avatarImage(LiveClassOverview.this, 200, AvatarConstants.Companion.getCIRCLE(), model.getMessageUser());
                abc.setImageDrawable(drawable);
            }
        };
        listOfMessages.setAdapter(adapter);
        adapter.startListening();
    }

    // Stops the adapter that a chat list already shows, so an earlier one no longer listens
    private void stopChat(ListView listOfMessages) {
        // A list that was never opened has no adapter, so nothing is stopped.
        if (listOfMessages.getAdapter() != null) {
            ((FirebaseListAdapter<?>) listOfMessages.getAdapter()).stopListening();
        }
    }

    @Override
    protected void onDestroy() {
        // Releasing frees the decoder and network resources. Without a player there is nothing to
        // release.
        if (playerView != null && player != null) {
            player.release();
        }
        // Both chat lists are stopped, because either may still be listening after its panel was
        // hidden.
        stopChat(findViewById(R.id.list));
        stopChat(findViewById(R.id.list_of_message));
        super.onDestroy();
    }

}
