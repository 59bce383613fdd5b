/*
 * Plays one recorded course video over HLS with ExoPlayer and lists the course's other videos
 * under it. onCreate reads the intent extras and decides whether the viewer still has access: by
 * remaining views when type is "vb", otherwise by remaining watch time. Only then does it build
 * the player, while it always fetches the video list. From onResume, a one-second Handler loop
 * tracks progress: for "vb" it reports a single view once the position passes five minutes,
 * otherwise it counts played seconds into consumedTime and stops playback when totalTime is
 * reached. onPause stores the position and consumed time in preferences and sends them to the
 * server. Bottom sheets opened from the settings button change quality or speed, or log buffering
 * statistics.
 */
package com.lorrator.iasmantra.Activities.MyCourse.RecordedClass;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.lorrator.iasmantra.R;
import com.lorrator.iasmantra.adapter.Listners.QualitySpeedSelectInterface;
import com.lorrator.iasmantra.adapter.QualitySpeedSelectorRecycler;
import com.lorrator.iasmantra.adapter.RecordedClassVideoAdpter;
import com.lorrator.iasmantra.custom.DialogLoader;
import com.lorrator.iasmantra.dialogsheet.CommonDialogSheet;
import com.lorrator.iasmantra.model.CommonModel.CommonResponseModel;
import com.lorrator.iasmantra.model.MyCourseModel.RecordedClass.DecreaseViewsModel;
import com.lorrator.iasmantra.model.MyCourseModel.RecordedClass.RecordedClassDataModel;
import com.lorrator.iasmantra.model.MyCourseModel.RecordedClass.RecordedClassModel;
import com.lorrator.iasmantra.model.QualitySpeedSelectorModel.QualitySelectorModel;
import com.lorrator.iasmantra.model.VideoModel.VideoDataModel;
import com.lorrator.iasmantra.model.VideoModel.VideoModel;
import com.lorrator.iasmantra.network.APIClient;
import com.lorrator.iasmantra.network.Interceptor.RequestInterceptor;
import com.lorrator.iasmantra.network.Interceptor.ResponseInterceptor;
import com.lorrator.iasmantra.prefmgr.CoursePrefsManager;
import com.lorrator.iasmantra.prefmgr.UserPrefManager;
import com.lorrator.iasmantra.utils.Utilities;
import com.lorrator.iasmantra.utils.VideoCache;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayer;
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
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.Util;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registered as the player's Player.Listener in initializePlayer, so playback failures arrive in
 * onPlayerError. The lifecycle callbacks below pause, resume, save and release the one ExoPlayer
 * this activity owns; player stays null when access is denied.
 */
public class CourseVideoOverviewActivity extends AppCompatActivity implements Player.Listener
{
    String video_name;
    TextView video_title;
    TextView video_desc;
    RecyclerView recyclerView;
    RecordedClassVideoAdpter recordedClassVideoAdpter;
    /**
     * Course videos returned by the server, with the currently playing video removed before they
     * reach the adapter.
     */
    List<RecordedClassDataModel> recordedClassDataModel;
    UserPrefManager userPrefManager;
    private ExoPlayer player;
    private StyledPlayerView playerView;
    TextView remaining_views;
    LinearLayout linearLayout;
    PlaybackStatsListener playbackStatsListener;
    TextView subTitle;
    TextView title;
    LottieAnimationView lottieAnimationView;
    DialogLoader dialogLoader;
    ImageButton fullScreenButton;
    ImageButton backButton;
    RelativeLayout durationLay;
    TextView totalTv;
    TextView remainingTv;
    FrameLayout frame_layout_main;
    LinearLayout settingLay;
    /**
     * Last video track group found by openBottomSheetQuality; that sheet's click listener builds
     * its override from it, so it must be set before a quality row is tapped.
     */
    Tracks.Group finalGroup;
    String type;
    LinearLayout views_showing;
    /**
     * Seconds of actual playback counted so far, seeded from the intent and raised by one per
     * handler tick while playing; compared with totalTime to decide access and to end playback.
     */
    int consumedTime = 0;
    int totalTime = 0;
    /**
     * Player position in milliseconds, seeded from the intent and used to seek on start for
     * non-"vb" videos; refreshed each tick and saved in onPause.
     */
    long currentTime = 0l;
    /**
     * Portrait height of the player frame in dp, converted to pixels in onConfigurationChanged.
     */
    int videoHeight = 230;
    /**
     * Created on the thread that builds the activity, so the progress runnable runs on the main
     * thread and may touch views and the player.
     */
    Handler handlerDuration = new Handler();
    /**
     * Keeps sendViews to at most one call per activity instance.
     */
    boolean isViewSent = false;
    AudioManager audioManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_video_overview);
        // Fullscreen hides the status bar; FLAG_SECURE stops screenshots and screen recording of
        // the window; keep-screen-on prevents dimming during playback.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The microphone is muted while this screen is up; onPause, onStop and onBackPressed
        // unmute it and onStart and onResume mute it again.
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.setMicrophoneMute(true);
        }
        recyclerView = findViewById(R.id.course_videos_recycler);
        userPrefManager = new UserPrefManager(this);

        video_title = findViewById(R.id.video_title);
        video_name = getIntent().getStringExtra("video_title");
        video_title.setText(video_name);
        video_desc = findViewById(R.id.class_desc);
        video_desc.setText(getIntent().getStringExtra("video_desc"));
        remaining_views = findViewById(R.id.remaining_views);
        linearLayout = findViewById(R.id.course_views_lay_video);
        totalTv = findViewById(R.id.totalTv);
        remainingTv = findViewById(R.id.remainingTv);
        views_showing = findViewById(R.id.views_showing);
        durationLay = findViewById(R.id.durationLay);

        lottieAnimationView = findViewById(R.id.animation_view);
        dialogLoader = new DialogLoader(this, "rippleprogress.json");
        playerView = findViewById(R.id.player_view);
        fullScreenButton = findViewById(R.id.fullScreenButton);
        title = findViewById(R.id.title);
        subTitle = findViewById(R.id.subTitle);
        backButton = findViewById(R.id.backButton);
        settingLay = findViewById(R.id.settingLay);
        frame_layout_main = findViewById(R.id.frame_layout_main);

        // Missing extras default to 0, so a video without totalTime starts with no time and falls
        // into the no-access branch unless type is "vb".
        totalTime = getIntent().getIntExtra("totalTime", 0);
        consumedTime = getIntent().getIntExtra("consumedTime", 0);
        currentTime = getIntent().getLongExtra("currentTime", 0l);
        type = getIntent().getStringExtra("type");


           // Both labels are filled for every type, e.g. totalTime 3600 and consumedTime 600 give
           // Total formatTime(3600) and Time Left formatTime(3000); only the matching layout is
           // made visible.
           totalTv.setText("Total Time : "+ Utilities.formatTime(totalTime));
           remainingTv.setText("Time Left : "+Utilities.formatTime(totalTime - consumedTime));
        // type must be present in the intent, since it is dereferenced here and in several
        // lifecycle methods.
        if(type.equals("vb")) {
            views_showing.setVisibility(View.VISIBLE);
        }else
        {
            durationLay.setVisibility(View.VISIBLE);
        }

        boolean isAccess = false;


        // Same access rule as in onConfigurationChanged and onResume; a change here has to be made
        // in all three places.
        if(type.equals("vb")) {
            if (getIntent().getIntExtra("video_views", 0) > 0) {
                isAccess = true;
            }
        }
        else
        {
            if (consumedTime < totalTime) {
                isAccess = true;
            }
        }
        // With access the player is built immediately and its frame shown; without it, player
        // stays null and every lifecycle null check skips playback work.
        if(isAccess) {
            String playbackUrl = getIntent().getStringExtra("playbackUrl");
            String video_url = getIntent().getStringExtra("video_url");
            String license_url = getIntent().getStringExtra("license_url");
            getIntent().getIntExtra("index", 39);
            if (type.equals("vb")) {
                remaining_views.setText(String.valueOf(getIntent().getIntExtra("video_views", 0)) + " Views");
                subTitle.setText(String.valueOf(getIntent().getIntExtra("video_views", 0)) + " Views Remaining");
            }else{
                subTitle.setText("Time Left : "+ Utilities.formatTime(totalTime - consumedTime));
            }
            // Builds the key URL as license_url/video_url.key and the playlist as
            // playbackUrl/video_url/video_url.m3u8; for video_url "abc" the playlist path ends in
            // /abc/abc.m3u8.
            initializePlayer("m3u8", "license://", license_url + "/" + video_url + ".key", userPrefManager.getUser_id(), playbackUrl + "/" + video_url + "/" + video_url + ".m3u8",getIntent().getStringExtra("backup_url"));
            frame_layout_main.setVisibility(View.VISIBLE);
        }else{
            // No access: the error animation panel replaces the player, and for "vb" the counter
            // reads 0 Views.
            linearLayout.setVisibility(View.VISIBLE);
            lottieAnimationView.playAnimation();
            lottieAnimationView.setAnimation("error.json");
            if(type.equals("vb"))
            remaining_views.setText("0 Views");
        }

        // The dialog is hidden in every callback branch except success "4", which logs out and
        // closes all activities of the task instead.
        dialogLoader.showProgressDialog();
        APIClient.getInstance().getCourseVideo(getIntent().getIntExtra("id", 0), userPrefManager.getAuthToken()).enqueue(new Callback<RecordedClassModel>() {
            @Override
            public void onResponse(Call<RecordedClassModel> call, Response<RecordedClassModel> response) {


                if (response.isSuccessful()) {
                    // Server status codes are strings: "1" is success, "4" forces logout, any
                    // other value shows the server message in a red snackbar.
                    if (response.body().getSuccess().equals("1")) {
                        recordedClassDataModel = response.body().getRecordedClassDataModels();
                               // Drops the entry whose id equals the playing video's video_id so
                               // the list shows only the other videos.
                               for(int i=0;i<recordedClassDataModel.size();i++)
                               {
                                   if(recordedClassDataModel.get(i).getId() == getIntent().getIntExtra("video_id",0))
                                   {
                                       recordedClassDataModel.remove(i);
                                   }
                               }
                        // The adapter also gets the course views and id from the intent and the
                        // playback URL, license URL and index from this response.
                        recordedClassVideoAdpter = new RecordedClassVideoAdpter(CourseVideoOverviewActivity.this, recordedClassDataModel,getIntent().getIntExtra("course_views",0), getIntent().getIntExtra("id", 0), response.body().getPlaybackUrl(), response.body().getLicenseUrl(),response.body().getIndex());
                        recyclerView.setAdapter(recordedClassVideoAdpter);
                        recyclerView.setLayoutManager(new LinearLayoutManager(CourseVideoOverviewActivity.this));
                            recordedClassVideoAdpter.notifyDataSetChanged();
                        dialogLoader.hideProgressDialog();
                    } else if(response.body().getSuccess().equals("4")){
                        userPrefManager.Logout();
                        finishAffinity();
                    } else
                    {
                        dialogLoader.hideProgressDialog();
                        Snackbar snackbar = Snackbar.make(recyclerView, response.body().getMessage(), Snackbar.LENGTH_LONG);
                        snackbar.setBackgroundTint(ContextCompat.getColor(CourseVideoOverviewActivity.this, R.color.red_active));
                        snackbar.show();
                    }
                } else
                {
                    dialogLoader.hideProgressDialog();
                }
            }

            @Override
            public void onFailure(Call<RecordedClassModel> call, Throwable e) {
                dialogLoader.hideProgressDialog();
                Snackbar snackbar = Snackbar.make(recyclerView, "Please Try Again", Snackbar.LENGTH_LONG);
                snackbar.setBackgroundTint(ContextCompat.getColor(CourseVideoOverviewActivity.this, R.color.red_active));
                snackbar.show();
            }
        });
        // Only requests the orientation; the frame resize and icon swap happen in
        // onConfigurationChanged.
        fullScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        });


        // Routed through onBackPressed so that in landscape the first back press returns to
        // portrait instead of leaving.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Visible only after initializePlayer runs, so the settings sheets never open without a
        // player.
        settingLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBottomSheetSetting();
            }
        });
    }

    /**
     * scheme, licenseScheme and licenseUrl are handed to ResponseInterceptor and userId to
     * RequestInterceptor, but only when backup_url is empty.
     */
    private void initializePlayer(String scheme, String licenseScheme, String licenseUrl, String userId, String playbackUrl,String backup_url) {
        OkHttpClient okHttpClient;
       // An empty backup_url means the primary playlist is played through a client with both
       // interceptors; any other value plays backup_url directly through a client without them.
       // Both force HTTP/1.1 and 60-second timeouts.
       if(backup_url.equals(""))
       {
       okHttpClient = new OkHttpClient()
               .newBuilder()
               .connectTimeout(60, TimeUnit.SECONDS)
               .readTimeout(60, TimeUnit.SECONDS)
               .writeTimeout(60, TimeUnit.SECONDS).protocols(Arrays.asList(Protocol.HTTP_1_1))
               .addInterceptor(new RequestInterceptor(userId))
               .addInterceptor(new ResponseInterceptor(scheme, licenseScheme, licenseUrl)).build();
       }
       else
       {
           okHttpClient = new OkHttpClient()
                   .newBuilder()
                   .connectTimeout(60, TimeUnit.SECONDS)
                   .readTimeout(60, TimeUnit.SECONDS)
                   .writeTimeout(60, TimeUnit.SECONDS).protocols(Arrays.asList(Protocol.HTTP_1_1)).build();
       }
        // The first argument keeps per-session history; the callback is empty and the stats are
        // only read on demand from the report-issue sheet.
        playbackStatsListener = new PlaybackStatsListener(true, new PlaybackStatsListener.Callback() {
            @Override
            public void onPlaybackStatsReady(AnalyticsListener.EventTime eventTime, PlaybackStats playbackStats) {
            }
        });

        OkHttpDataSourceFactory okHttpDataSourceFactory = new OkHttpDataSourceFactory(
                okHttpClient, Util.getUserAgent(CourseVideoOverviewActivity.this, getString(R.string.app_name))
        );
        // Every request, playlist, segments and key alike, goes through the shared VideoCache with
        // the OkHttp client as upstream; FLAG_IGNORE_CACHE_ON_ERROR makes reads bypass the cache
        // after a cache error.
        CacheDataSource.Factory cacheDataSourceFactory = new CacheDataSource.Factory()
                .setCache(VideoCache.getInstance(CourseVideoOverviewActivity.this))
                .setUpstreamDataSourceFactory(okHttpDataSourceFactory)
                .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR);
        // Seek back and forward jump 10 seconds (10 * 1000 ms).
        player = new ExoPlayer.Builder(this)
                .setSeekBackIncrementMs(10 * 1000)
                .setSeekForwardIncrementMs(10 * 1000)
                .setBandwidthMeter(new DefaultBandwidthMeter.Builder(this).build())
                .setRenderersFactory(new DefaultRenderersFactory(this))
                .build();
        // The MIME type is set to M3U8 explicitly, so the URI is treated as an HLS playlist
        // whatever its extension.
        MediaItem mediaItem = new MediaItem.Builder()


                .setUri(!backup_url.equals("") ? backup_url : playbackUrl).setMimeType(MimeTypes.APPLICATION_M3U8)
                .build();
        HlsMediaSource mediaSource = new HlsMediaSource.Factory(cacheDataSourceFactory).
                createMediaSource(mediaItem);
        player.setMediaSource(mediaSource);
        // Playback starts on its own as soon as prepare finishes buffering.
        player.setPlayWhenReady(true);
        player.addAnalyticsListener(playbackStatsListener);
        player.addListener(this);
        player.setPlaybackParameters(new PlaybackParameters(1f));
        playerView.setPlayer(player);
        // Only time-limited videos resume from the saved position; "vb" videos always start at 0.
        if(!type.equals("vb")) {
            player.seekTo(currentTime);
        }
        settingLay.setVisibility(View.VISIBLE);
        title.setText(getIntent().getStringExtra("video_title"));
        // Called last, after the source, listeners, speed and start position are set.
        player.prepare();
    }
    void openBottomSheetSpeed()
    {
        // String.valueOf of the float speed yields strings like "1.0" or "1.25", which match the
        // list entries exactly; a speed not in the list leaves no row selected.
        String playbackSpeed = String.valueOf(player.getPlaybackParameters().speed);
        List<String> playbackSpeedList = new ArrayList<>(Arrays.asList("0.25", "0.5", "0.75", "1.0","1.25","1.5","1.75","2.0"));
        List<QualitySelectorModel> qualitySelectorModels = new ArrayList<>();
            for(String s : playbackSpeedList){
                // 1.0 is labelled "Normal" and other speeds get an x suffix, e.g. "1.25x"; the row
                // equal to the current speed is marked selected.
                qualitySelectorModels.add(new QualitySelectorModel(s.equals("1.0") ? "Normal" : s+"x",playbackSpeed.equals(s)));
            }
        CommonDialogSheet dialogSheet = new CommonDialogSheet(CourseVideoOverviewActivity.this).setColoredNavigationBar(true);
        dialogSheet.setView(R.layout.dialogsheet_bottom_quality_speed);
        View dialogView = dialogSheet.getInflatedView();
        ImageView close_btn = dialogView.findViewById(R.id.close_btn);
        RecyclerView recyclerView = dialogView.findViewById(R.id.recyclerView);
        ImageView titleImage = dialogView.findViewById(R.id.titleImage);
        TextView titleTv = dialogView.findViewById(R.id.titleTv);
        titleImage.setImageDrawable(ContextCompat.getDrawable(CourseVideoOverviewActivity.this,R.drawable.speedgrey));
        titleTv.setText("Select Playback Speed");
        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogSheet.dismiss();
            }
        });
        recyclerView.setAdapter(new QualitySpeedSelectorRecycler(qualitySelectorModels, new QualitySpeedSelectInterface() {
            @Override
            public void onQualitySpeedClick(int position) {
                // Row positions index playbackSpeedList directly because the model list was built
                // from it in the same order, e.g. position 4 gives 1.25f.
                player.setPlaybackSpeed(Float.parseFloat((playbackSpeedList).get(position)));
                dialogSheet.dismiss();
            }
        }));
        recyclerView.setLayoutManager(new LinearLayoutManager(CourseVideoOverviewActivity.this,LinearLayoutManager.VERTICAL,false));
        dialogSheet.show();

    }


    void openBottomSheetReportIssue()
    {

        CommonDialogSheet dialogSheet = new CommonDialogSheet(CourseVideoOverviewActivity.this).setColoredNavigationBar(true);
        dialogSheet.setView(R.layout.dialogsheet_bottom_report_issue);
        View dialogSheetView = dialogSheet.getInflatedView();
        ImageView close_btn = dialogSheetView.findViewById(R.id.close_btn);
        LinearLayout bufferingIssue = dialogSheetView.findViewById(R.id.bufferingIssue);

        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogSheet.dismiss();
            }
        });

        // Only logs combined total play time, total wait time and the current player error;
        // nothing is shown or sent.
        bufferingIssue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.d("responseActiviy001",String.valueOf(playbackStatsListener.getCombinedPlaybackStats().getTotalPlayTimeMs()));
                Log.d("responseActiviy003",String.valueOf(playbackStatsListener.getCombinedPlaybackStats().getTotalWaitTimeMs()));
                Log.d("responseActiviy004",String.valueOf(player.getPlayerError()));


            }
        });





        dialogSheet.show();
    }
    void openBottomSheetError(String error_code,String error_desc)
    {
        CommonDialogSheet dialogSheet = new CommonDialogSheet(CourseVideoOverviewActivity.this).setColoredNavigationBar(true);
        dialogSheet.setView(R.layout.dialogsheet_bottom_player_error);
        View dialogSheetView = dialogSheet.getInflatedView();
        ImageView close_btn = dialogSheetView.findViewById(R.id.close_btn);
        TextView error_code_text = dialogSheetView.findViewById(R.id.errorCode);
        TextView error_description = dialogSheetView.findViewById(R.id.errorDescription);
        // Both hosts come from the intent URLs, not from the URLs actually requested.
        Uri uri = Uri.parse(getIntent().getStringExtra("playbackUrl"));
        String uri_licence = Uri.parse(getIntent().getStringExtra("license_url")).getHost();
        String uri_actual = uri.getHost();
        // Hide the real server hosts from the displayed error text
        String modified_error = error_desc.replace(uri_actual,"STREAM HOST");
        // The playback host is replaced first, so if both hosts are equal this second replacement
        // finds nothing left to change.
        modified_error =  modified_error.replace(uri_licence,"STREAM HOST Fallback");
        error_code_text.setText(error_code);
        error_description.setText(modified_error);
        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogSheet.dismiss();
            }
        });
        dialogSheet.show();
    }
    /**
     * Each option dismisses this sheet before opening its own, so only one sheet is on screen at a
     * time.
     */
    void openBottomSheetSetting()
    {
        CommonDialogSheet dialogSheet = new CommonDialogSheet(CourseVideoOverviewActivity.this).setColoredNavigationBar(true);
        dialogSheet.setView(R.layout.dialogsheet_bottom_setting);
        View dialogSheetView = dialogSheet.getInflatedView();
        ImageView close_btn = dialogSheetView.findViewById(R.id.close_btn);
        LinearLayout videoQualityLay = dialogSheetView.findViewById(R.id.videoQualityLay);
        LinearLayout playbackSpeedLay = dialogSheetView.findViewById(R.id.playbackSpeedLay);
        LinearLayout reportIssue = dialogSheetView.findViewById(R.id.reportIssueLay);
        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogSheet.dismiss();
            }
        });

        videoQualityLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogSheet.dismiss();
                openBottomSheetQuality();
            }
        });
        playbackSpeedLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogSheet.dismiss();
                openBottomSheetSpeed();
            }
        });
        reportIssue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogSheet.dismiss();
                openBottomSheetReportIssue();
            }
        });
        dialogSheet.show();
    }
    void openBottomSheetQuality()
    {
        boolean isAuto = false;
        // No track overrides means adaptive selection, shown as Auto; in that case no resolution
        // row is marked.
        if (player.getTrackSelectionParameters().overrides.size() == 0) {
            isAuto = true;
        }
        finalGroup = null;
        List<QualitySelectorModel> qualitySelectorModelList = new ArrayList<>();
        qualitySelectorModelList.add(new QualitySelectorModel("Auto",isAuto));
        // Each video group adds one row per track, labelled by height, and finalGroup ends up as
        // the last video group. With one group of 360, 720 and 1080 the rows are Auto, 360p, 720p,
        // 1080p.
        for (int groupIndex = 0; groupIndex < player.getCurrentTracks().getGroups().size(); groupIndex++) {
            Tracks.Group trackGroup = player.getCurrentTracks().getGroups().get(groupIndex);
            if (trackGroup.getType() == C.TRACK_TYPE_VIDEO) {
                for(int i=0;i<trackGroup.length;i++)
                {
                    qualitySelectorModelList.add(new QualitySelectorModel(trackGroup.getTrackFormat(i).height+"p",isAuto ? false : trackGroup.isTrackSelected(i)));
                }
                finalGroup = trackGroup;
            }

        }
        CommonDialogSheet dialogSheet = new CommonDialogSheet(CourseVideoOverviewActivity.this).setColoredNavigationBar(true);
        dialogSheet.setView(R.layout.dialogsheet_bottom_quality_speed);
        View dialogView = dialogSheet.getInflatedView();
        ImageView close_btn = dialogView.findViewById(R.id.close_btn);
        RecyclerView recyclerView = dialogView.findViewById(R.id.recyclerView);
        ImageView titleImage = dialogView.findViewById(R.id.titleImage);
        TextView titleTv = dialogView.findViewById(R.id.titleTv);
        titleImage.setImageDrawable(ContextCompat.getDrawable(CourseVideoOverviewActivity.this,R.drawable.videoqualitygrey));
        titleTv.setText("Select Video Quality");
        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogSheet.dismiss();
            }
        });
        recyclerView.setAdapter(new QualitySpeedSelectorRecycler(qualitySelectorModelList, new QualitySpeedSelectInterface() {
            @Override
            public void onQualitySpeedClick(int position) {

                // Row 0 is Auto; other rows are shifted by one, so tapping 720p at position 2 pins
                // track index 1 of finalGroup.
                if(position==0)
                {
                    // Clearing overrides hands selection back to the adaptive track selector.
                    player.setTrackSelectionParameters(player.getTrackSelectionParameters().buildUpon().clearOverrides().build());
                }else
                {
                    // setOverrideForType replaces any earlier video override, so only one pinned
                    // resolution exists at a time.
                    player.setTrackSelectionParameters(player.getTrackSelectionParameters().buildUpon().setOverrideForType(new TrackSelectionOverride(finalGroup.getMediaTrackGroup(), position-1)).build());
                }
                dialogSheet.dismiss();
            }
        }));
        recyclerView.setLayoutManager(new LinearLayoutManager(CourseVideoOverviewActivity.this,LinearLayoutManager.VERTICAL,false));
        dialogSheet.show();
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Same access rule as onCreate; without access the player frame is hidden and is not
        // resized.
        boolean isAccess = false;

        if(type.equals("vb")) {
            if (getIntent().getIntExtra("video_views", 0) > 0) {
                isAccess = true;
            }
        }else{
            if (consumedTime < totalTime) {
                isAccess = true;
            }
        }
        if(isAccess) {
            // Landscape fills the screen and switches the button to the exit-fullscreen icon.
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                ViewGroup.LayoutParams params = frame_layout_main.getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                frame_layout_main.setLayoutParams(params);
                fullScreenButton.setImageDrawable(ContextCompat.getDrawable(CourseVideoOverviewActivity.this, R.drawable.fullscreenout));

            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                ViewGroup.LayoutParams params = frame_layout_main.getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                // Portrait returns to 230 dp converted to pixels, e.g. 690 px at a density of 3.0.
                params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, videoHeight, getResources().getDisplayMetrics());
                frame_layout_main.setLayoutParams(params);
                fullScreenButton.setImageDrawable(ContextCompat.getDrawable(CourseVideoOverviewActivity.this, R.drawable.fullscreen));


            }
        }
    }
    public void sendViews()
     {

            // Reports the view for video_id; on success "1" both labels show the count returned by
            // the server. A failure is ignored and not retried, because isViewSent is already
            // true.
            APIClient.getInstance().decreaseViews(getIntent().getIntExtra("video_id", 0), userPrefManager.getAuthToken()).enqueue(new Callback<DecreaseViewsModel>() {
                @Override
                public void onResponse(Call<DecreaseViewsModel> call, Response<DecreaseViewsModel> response) {
                    if (response.isSuccessful()) {
                        if (response.body().getSuccess().equals("1")) {
                            remaining_views.setText(String.valueOf(response.body().getViews()) + " Views");
                            subTitle.setText(String.valueOf(response.body().getViews()) + " Views Remaining");
                        }
                        else if(response.body().getSuccess().equals("4")){
                            userPrefManager.Logout();
                            finishAffinity();
                        }
                    }
                }

                @Override
                public void onFailure(Call<DecreaseViewsModel> call, Throwable e) {
                }
            });

          }
    @Override
    public void onPlayerError(@NonNull PlaybackException error) {
        // Falling behind the live window is recovered by jumping to the default position and
        // preparing again; any other error opens the error sheet.
        if (error.errorCode == PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW) {
            player.seekToDefaultPosition();
            player.prepare();
        } else {
           // The cause's message is preferred; String.valueOf keeps a null top-level message from
           // reaching the sheet.
           openBottomSheetError(error.getErrorCodeName(),error.getCause() != null && error.getCause().getMessage() != null ? error.getCause().getMessage() : String.valueOf(error.getMessage()));
        }
    }
    @Override
    protected void onStop() {
        if (audioManager.isMicrophoneMute()) {
            // Unmute the microphone
            audioManager.setMicrophoneMute(false);
        }
        // On API 24 and above playback is paused in onStop, and on 23 and below in onPause, so a
        // visible but paused activity in multi-window keeps playing. Removing handler callbacks
        // stops progress counting until onResume restarts it.
        if (Build.VERSION.SDK_INT > 23) {
            if (playerView != null && player != null) {
                handlerDuration.removeCallbacksAndMessages(null);
                player.pause();
            }
        }
        super.onStop();
    }
    @Override
    protected void onResume()
    {
        if (!audioManager.isMicrophoneMute()) {
            // Mute the microphone
            audioManager.setMicrophoneMute(true);
        }
        boolean isAccess = false;

        if(type.equals("vb")) {
            if (getIntent().getIntExtra("video_views", 0) > 0) {
                isAccess = true;
            }
        }else{
            if (consumedTime < totalTime) {
                isAccess = true;
            }
        }
        // updateVideoDurationHandler clears pending callbacks before posting, so repeated resumes
        // never run two loops that would count each second twice.
        if(isAccess) {
            updateVideoDurationHandler();
        }
                // When USB debugging is enabled, a snackbar asks to disable it and the activity
                // finishes as soon as the snackbar is dismissed.
                if (Settings.Secure.getInt(this.getContentResolver(), Settings.Global.ADB_ENABLED, 0) == 1) {
                    Snackbar snackbar = Snackbar.make(video_title, "Please Disable USB Debugging", Snackbar.LENGTH_LONG);
                    snackbar.setBackgroundTint(ContextCompat.getColor(CourseVideoOverviewActivity.this, R.color.red_active));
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

        super.onResume();
    }



    @Override
    protected void onPause() {
        super.onPause();
        if (audioManager.isMicrophoneMute()) {
            audioManager.setMicrophoneMute(false);
        }
        // Counterpart of the API check in onStop, for API 23 and below.
        if (Build.VERSION.SDK_INT <= 23) {
            if (playerView != null && player != null) {
                handlerDuration.removeCallbacksAndMessages(null);
                player.pause();
            }
        }
        // Only time-limited videos save progress; "vb" videos track views on the server instead.
        if(!type.equals("vb")) {
            final CoursePrefsManager coursePrefsManager = new CoursePrefsManager(this);
            Gson gson = new Gson();
            List<VideoDataModel> videoDataModels = new ArrayList<>();
            // Earlier saved entries are loaded, any entry for this video is removed, and one fresh
            // entry with the current position and consumed seconds is appended.
            if (coursePrefsManager.getVideoData() != null) {
                videoDataModels = gson.fromJson(coursePrefsManager.getVideoData(), new TypeToken<List<VideoDataModel>>() {
                }.getType());

                for (int i = 0; i < videoDataModels.size(); i++) {
                    if (videoDataModels.get(i).getVideoId() == getIntent().getIntExtra("video_id", 0)) {
                        videoDataModels.remove(i);
                    }
                }

            }
            videoDataModels.add(new VideoDataModel(getIntent().getIntExtra("video_id", 0), currentTime, consumedTime, "courseVideo"));
            // Saved locally before the request, so progress survives a failed call; the list is
            // cleared only on success "1" and is otherwise resent in full, merged, on the next
            // pause.
            coursePrefsManager.setVideoData(gson.toJson(videoDataModels));
            List<VideoDataModel> finalVideoDataModels = videoDataModels;
            APIClient.getInstance().updateVideoDuration(userPrefManager.getAuthToken(), new VideoModel(finalVideoDataModels)).enqueue(new Callback<CommonResponseModel>() {
                @Override
                public void onResponse(Call<CommonResponseModel> call, Response<CommonResponseModel> response) {
                    if (response.isSuccessful()) {
                        if (response.body().getSuccess().equals("1")) {
                            coursePrefsManager.clearVideoData();
                        }
                    }
                }

                @Override
                public void onFailure(Call<CommonResponseModel> call, Throwable e) {
                }
            });
        }
    }
    @Override
    public void onBackPressed() {
        if (audioManager.isMicrophoneMute()) {
            // Unmute the microphone
            audioManager.setMicrophoneMute(false);
        }
        // In landscape, back only rotates to portrait, although the microphone has already been
        // unmuted above.
        if (playerView != null && player != null) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                super.onBackPressed();
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStart() {
        if (!audioManager.isMicrophoneMute()) {

            audioManager.setMicrophoneMute(true);
        }

        // Resumes playback after onStop paused it; player is null when access was denied.
        if (playerView != null) {
            if (player != null) {
                player.play();
            }
        }
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // Callbacks are removed before release so the progress runnable cannot touch a released
        // player.
        if (playerView != null && player != null) {
            handlerDuration.removeCallbacksAndMessages(null);
            player.release();
        }
        super.onDestroy();
    }

    @Override

    protected void onRestart() {
        super.onRestart();
        // Refreshes the video list when the user comes back to this screen, with the same handling
        // as onCreate but without showing the progress dialog first.
        APIClient.getInstance().getCourseVideo(getIntent().getIntExtra("id", 0), userPrefManager.getAuthToken()).enqueue(new Callback<RecordedClassModel>() {
            @Override
            public void onResponse(Call<RecordedClassModel> call, Response<RecordedClassModel> response) {

                if (response.isSuccessful()) {
                    if (response.body().getSuccess().equals("1")) {

                        recordedClassDataModel = response.body().getRecordedClassDataModels();
                        for(int i=0;i<recordedClassDataModel.size();i++)
                        {
                            if(recordedClassDataModel.get(i).getId() == getIntent().getIntExtra("video_id",0))
                            {
                                recordedClassDataModel.remove(i);
                            }
                        }
                        recordedClassVideoAdpter = new RecordedClassVideoAdpter(CourseVideoOverviewActivity.this, recordedClassDataModel,getIntent().getIntExtra("course_views",0), getIntent().getIntExtra("id", 0), response.body().getPlaybackUrl(), response.body().getLicenseUrl(),response.body().getIndex());
                        recyclerView.setAdapter(recordedClassVideoAdpter);
                        recyclerView.setLayoutManager(new LinearLayoutManager(CourseVideoOverviewActivity.this));

                        recordedClassVideoAdpter.notifyDataSetChanged();
                        dialogLoader.hideProgressDialog();
                    } else if(response.body().getSuccess().equals("4")){
                        userPrefManager.Logout();
                        finishAffinity();
                    } else
                    {
                        dialogLoader.hideProgressDialog();
                        Snackbar snackbar = Snackbar.make(recyclerView, response.body().getMessage(), Snackbar.LENGTH_LONG);
                        snackbar.setBackgroundTint(ContextCompat.getColor(CourseVideoOverviewActivity.this, R.color.red_active));
                        snackbar.show();
                    }
                } else
                {
                    dialogLoader.hideProgressDialog();
                }
            }

            @Override
            public void onFailure(Call<RecordedClassModel> call, Throwable e) {
                dialogLoader.hideProgressDialog();
                Snackbar snackbar = Snackbar.make(recyclerView, "Please Try Again", Snackbar.LENGTH_LONG);
                snackbar.setBackgroundTint(ContextCompat.getColor(CourseVideoOverviewActivity.this, R.color.red_active));
                snackbar.show();
            }
        });
    }

    private void updateVideoDurationHandler() {
        // Runs once per second by reposting itself at the end of each pass; only the early return
        // below ends it without a repost.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if(type.equals("vb")) {
                    // A view is counted once playback passes five minutes
                    if (!isViewSent) {
                        // Compares the playback position, not time watched, so seeking past five
                        // minutes also counts as a view.
                        if (player.getCurrentPosition() >= 300000l) {
                            sendViews();
                            isViewSent = true;
                            handlerDuration.removeCallbacksAndMessages(null);
                        }
                    } else {
                        handlerDuration.removeCallbacksAndMessages(null);
                    }
                }else
                {
                    // Once the limit is reached the error panel replaces the player, the player is
                    // released and the loop ends without reposting.
                    if (consumedTime >= totalTime) {
                        linearLayout.setVisibility(View.VISIBLE);
                        lottieAnimationView.playAnimation();
                        lottieAnimationView.setAnimation("error.json");
                        frame_layout_main.setVisibility(View.GONE);
                        player.release();
                        handlerDuration.removeCallbacksAndMessages(null);
                        return;
                    }else {
                        // Seconds are counted only while actually playing, not while paused or
                        // buffering. With totalTime 600 and consumedTime 598, two playing ticks
                        // reach 600 and the next tick ends playback.
                        if(player.isPlaying()) {
                            consumedTime = consumedTime + 1;
                            currentTime = player.getCurrentPosition();
                            remainingTv.setText("Time Left : " + Utilities.formatTime(totalTime - consumedTime));
                            subTitle.setText("Time Left : " + Utilities.formatTime(totalTime - consumedTime));
                        }
                    }
                }
                handlerDuration.postDelayed(this, 1000);
            }

        };
        // Clears any loop already queued so only one runs after the new post.
        handlerDuration.removeCallbacksAndMessages(null);
        handlerDuration.post(runnable);
    }

}
