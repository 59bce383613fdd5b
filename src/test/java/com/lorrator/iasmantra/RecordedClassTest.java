/*
 * Robolectric tests drive the recorded-class list screen and the video player screen against a
 * local HTTP server at `base`, checking view counts, time budgets, signed stream requests, saved
 * progress, the settings sheets and the related-videos list. Before each test,
 * `AppTestSupport.freshStart` runs and then a token and user id are stored, so every test starts
 * as the same buyer. `openList` builds the list screen and waits for its rows. `tap` clicks a row
 * and builds the player screen from the intent the list started, so the player gets the list's
 * extras. `playUntil` advances the main looper's fake clock so the player and the app's timers
 * move.
 */
package com.lorrator.iasmantra;

import static com.lorrator.iasmantra.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.lorrator.iasmantra.Activities.MyCourse.RecordedClass.CourseVideoOverviewActivity;
import com.lorrator.iasmantra.Activities.SplashActivity;
import com.lorrator.iasmantra.Activities.MyCourse.RecordedClass.RecordedClassActivity;
import com.lorrator.iasmantra.prefmgr.CoursePrefsManager;
import com.lorrator.iasmantra.prefmgr.UserPrefManager;
import com.lorrator.iasmantra.utils.Utilities;
import com.lorrator.iasmantra.utils.VideoCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;

/** Recorded classes (list, signed HLS player, views and time budget, progress, sheets, more videos). */
@RunWith(RobolectricTestRunner.class)
public class RecordedClassTest {

    /**
     * Application context shared by the preference managers, the intents and the video cache
     * lookups.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final String base = "http://127.0.0.1:" + Integer.getInteger("iasmantra.server.port", 8765);

    @Before
    public void loggedInBuyer() {
        // The token and user id are written after `freshStart`, so they are in place before any
        // screen is built.
        AppTestSupport.freshStart();
        new UserPrefManager(app).setAuthToken("asha-token-0001");
        new UserPrefManager(app).setUser_id("1");
    }

    /** Opens the list as the my-course sheet does (MyCourseSubAdapter) and waits for the rows. */
    private RecordedClassActivity openList() {
        // `course_views` is passed as a boxed 3, the per-video view allowance that the rows show
        // as "n/3 Views".
        Intent intent = new Intent(app, RecordedClassActivity.class).putExtra("id", 101).putExtra("course_views", Integer.valueOf("3"));
        RecordedClassActivity list = Robolectric.buildActivity(RecordedClassActivity.class, intent).setup().get();
        RecyclerView rows = list.findViewById(R.id.recorded_video_adapter);
        // The tests rely on exactly three laid-out rows; waiting here means later `row` lookups
        // see bound children rather than an empty list.
        idleUntil(() -> rows.getChildCount() == 3);
        return list;
    }

    /**
     * Scans only the children currently laid out and returns the first whose title starts with the
     * given prefix, so "Polity 1" matches "Polity 1: ...". An unmatched title fails the test
     * through the thrown `AssertionError`.
     */
    private static View row(RecyclerView rows, String title) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (((TextView) row.findViewById(R.id.video_title)).getText().toString().startsWith(title)) {
                return row;
            }
        }
        throw new AssertionError("no row " + title);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Reads from the whole window, so ids inside included layouts of the screen are found too.
     */
    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** Taps a row of a list screen and opens the player screen it starts. */
    private static ActivityController<CourseVideoOverviewActivity> tap(Activity screen, int listId, String title) {
        // The click goes to `course_vid_lay` inside the row, the view that carries the row's click
        // handler.
        row(screen.findViewById(listId), title).findViewById(R.id.course_vid_lay).performClick();
        // `getNextStartedActivity` removes the intent it returns, so each `tap` consumes exactly
        // the launch its click produced.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(CourseVideoOverviewActivity.class.getName(), next.getComponent().getClassName());
        // Returns the controller rather than the activity so tests can drive pause, stop and
        // destroy themselves.
        return Robolectric.buildActivity(CourseVideoOverviewActivity.class, next).setup();
    }

    private static ExoPlayer player(Activity video) {
        // Yields null when the screen never attached a player, which the no-access checks depend
        // on.
        return (ExoPlayer) ((StyledPlayerView) video.findViewById(R.id.player_view)).getPlayer();
    }

    /** Lets fake time pass second by second (the player's clock and the app's 1 s counter) until done. */
    private static void playUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        // At most 60 fake seconds pass. The short real sleep gives the player's loader threads
        // time to deliver responses between clock steps.
        for (int i = 0; i < 60 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(40);
        }
        // Fails the test if the condition is still false after 60 steps.
        assertTrue(done.getAsBoolean());
    }

    /**
     * Depth-first search of the view tree for any `TextView` whose text contains the words, used
     * where the message's view id is not known.
     */
    private static boolean shows(View view, String words) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(words)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), words)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void listShowsViewsLeftOrTimeLeftOnlyForABuyer() {
        // In this course, "Polity 1" is a view-counted row and "Polity 2" is a time-budget row;
        // each row must show only its own indicator.
        RecyclerView rows = openList().findViewById(R.id.recorded_video_adapter);
        View views = row(rows, "Polity 1"), timed = row(rows, "Polity 2");
        assertEquals(View.VISIBLE, views.findViewById(R.id.progress_course_views).getVisibility());
        assertEquals(View.GONE, views.findViewById(R.id.remainingTvLay).getVisibility());
        // The pattern expects one digit of views used, for example "2/3 Views".
        assertTrue(text(views, R.id.views_tv).matches("\\d/3 Views"));
        assertEquals(View.VISIBLE, timed.findViewById(R.id.remainingTvLay).getVisibility());
        assertEquals(View.GONE, timed.findViewById(R.id.progress_course_views).getVisibility());
        assertTrue(text(timed, R.id.remainingTv).startsWith("Time Left : 00:"));
        // a holder bound again to a row of the other type shows only that type's line
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) rows.getAdapter();
        // Rebinding the timed row's holder to the view-counted position mimics recycling. The
        // adapter must hide the time line it had shown, not just reveal the views line.
        adapter.onBindViewHolder(rows.getChildViewHolder(timed), rows.getChildAdapterPosition(views));
        assertEquals(View.GONE, timed.findViewById(R.id.remainingTvLay).getVisibility());
        adapter.onBindViewHolder(rows.getChildViewHolder(views), rows.getChildAdapterPosition(timed));
        assertEquals(View.GONE, views.findViewById(R.id.progress_course_views).getVisibility());

        // A different user's token makes the server answer as a non-buyer. The screen then shows a
        // message and never sets an adapter.
        new UserPrefManager(app).setAuthToken("ravi-token-0002");
        Intent intent = new Intent(app, RecordedClassActivity.class).putExtra("id", 101).putExtra("course_views", 3);
        RecordedClassActivity other = Robolectric.buildActivity(RecordedClassActivity.class, intent).setup().get();
        idleUntil(() -> shows(other.getWindow().getDecorView(), "You have not bought this course"));
        assertNull(((RecyclerView) other.findViewById(R.id.recorded_video_adapter)).getAdapter());
    }

    @Test
    public void rowOpensThePlayerOnTheSignedEncryptedStream() throws Exception {
        CourseVideoOverviewActivity video = tap(openList(), R.id.recorded_video_adapter, "Polity 1").get();
        // The player screen logs "Attendance marked" under the `attendance` tag once its
        // attendance call succeeds; waiting for it lets the loading settle.
        idleUntil(() -> ShadowLog.getLogsForTag("attendance").stream().anyMatch(l -> l.msg.equals("Attendance marked")));
        assertEquals(View.VISIBLE, video.findViewById(R.id.frame_layout_main).getVisibility());
        assertNotNull(player(video));
        // every request went out signed and was answered: the cache holds the playlists, the AES key and a segment
        idleUntil(() -> VideoCache.getInstance(app).getKeys().containsAll(Arrays.asList(base + "/cdn/vod/polity01/polity01.m3u8",
                base + "/cdn/vod/polity01/360p.m3u8", base + "/cdn/keys/polity01.key", base + "/cdn/vod/polity01/360p_0.ts")));
        assertNull(player(video).getPlayerError());
        // the CDN refuses a request without a valid token
        HttpURLConnection plain = (HttpURLConnection) new URL(base + "/cdn/keys/polity01.key?token=x&expires=9999999999").openConnection();
        assertEquals(403, plain.getResponseCode());
    }

    @Test
    public void viewsAreChargedPastFiveMinutesAndTheTimeBudgetStopsThePlayer() throws Exception {
        RecordedClassActivity list = openList();
        CourseVideoOverviewActivity views = tap(list, R.id.recorded_video_adapter, "Polity 1").get();
        // The allowance left comes from the extra the list put on the intent, so the expected
        // labels follow whatever the server reported.
        int left = views.getIntent().getIntExtra("video_views", 0);
        assertEquals(left + " Views", text(views, R.id.remaining_views));
        // Seeking to 300,000 ms (five minutes) crosses the point where a view is charged. With
        // three left, the label should turn to "2 Views" and the subtitle to "2 Views Remaining".
        player(views).seekTo(300_000);
        idleUntil(() -> text(views, R.id.remaining_views).equals((left - 1) + " Views"));
        assertEquals((left - 1) + " Views Remaining", text(views, R.id.subTitle));

        // "Polity 3" is a time-budget row whose budget runs out within the 60 fake seconds
        // `playUntil` allows.
        ActivityController<CourseVideoOverviewActivity> timed = tap(list, R.id.recorded_video_adapter, "Polity 3");
        View panel = timed.get().findViewById(R.id.course_views_lay_video);
        // The no-access panel appearing is the sign that the budget hit zero; the player frame is
        // hidden and the counter reads all zeros.
        playUntil(() -> panel.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, timed.get().findViewById(R.id.frame_layout_main).getVisibility());
        assertEquals("Time Left : 00:00:00", text(timed.get(), R.id.remainingTv));
        // Destroying the screen sends its last progress; the pending copy in `CoursePrefsManager`
        // is cleared once the upload succeeds.
        timed.pause().stop().destroy();
        idleUntil(() -> new CoursePrefsManager(app).getVideoData() == null);

        // the budget is spent on the server too: the row now opens the no-access panel and builds no player
        CourseVideoOverviewActivity again = tap(openList(), R.id.recorded_video_adapter, "Polity 3").get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.course_views_lay_video).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.frame_layout_main).getVisibility());
        assertNull(player(again));
    }

    @Test
    public void progressIsSavedOnPauseAndWhatWasLeftUnsentGoesFromHome() throws Exception {
        ActivityController<CourseVideoOverviewActivity> video = tap(openList(), R.id.recorded_video_adapter, "Polity 2");
        // Seconds already consumed before this session, as sent by the list, used later to compute
        // the expected time left.
        int consumed = video.get().getIntent().getIntExtra("consumedTime", 0);
        TextView remaining = video.get().findViewById(R.id.remainingTv);
        // Plays past 3 s of position so there is new progress to save.
        playUntil(() -> player(video.get()).getCurrentPosition() > 3000);
        String timeLeft = remaining.getText().toString();
        video.pause();
        // Pausing uploads progress; the pending record in prefs becomes null only once the server
        // accepted it.
        idleUntil(() -> new CoursePrefsManager(app).getVideoData() == null);
        // The reopened list must show exactly the time left the player displayed at pause, proving
        // the server stored the same consumption.
        assertEquals(timeLeft, text(row(openList().findViewById(R.id.recorded_video_adapter), "Polity 2"), R.id.remainingTv));
        // reopening resumes where the user stopped
        assertTrue(player(tap(openList(), R.id.recorded_video_adapter, "Polity 2").get()).getCurrentPosition() > 0);

        // progress a failed upload left behind is sent when Home opens
        new CoursePrefsManager(app).setVideoData("[{\"videoId\":1002,\"playBackTime\":9000,\"durationConsumed\":"
                + (consumed + 100) + ",\"type\":\"courseVideo\"}]");
        // The splash screen is started only to obtain the intent it launches for the dashboard;
        // building the dashboard from it sends the pending record.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent[] home = new Intent[1];
        idleUntil(() -> (home[0] = shadowOf(splash).getNextStartedActivity()) != null);
        Robolectric.buildActivity(DashboardActivity.class, home[0]).setup();
        idleUntil(() -> new CoursePrefsManager(app).getVideoData() == null);
        // The row's budget is 1800 s. With 600 s consumed before, the planted record leaves 1800 −
        // 600 − 100 = 1100 s, formatted by `Utilities.formatTime`.
        assertEquals("Time Left : " + Utilities.formatTime(1800 - consumed - 100),
                text(row(openList().findViewById(R.id.recorded_video_adapter), "Polity 2"), R.id.remainingTv));
    }

    @Test
    public void settingsSheetsChangeQualityAndSpeedAndErrorsShowTheErrorSheet() throws Exception {
        CourseVideoOverviewActivity video = tap(openList(), R.id.recorded_video_adapter, "Polity 1").get();
        ExoPlayer player = player(video);
        // Quality rows are built from the player's track groups, so the sheet is opened only after
        // tracks are known.
        idleUntil(() -> !player.getCurrentTracks().getGroups().isEmpty());

        video.findViewById(R.id.settingLay).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.videoQualityLay).performClick();
        RecyclerView qualities = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        // Three entries: "Auto" first and marked as chosen, then the variants, with 720p third.
        // Picking it adds one track-selection override.
        idleUntil(() -> qualities.getChildCount() == 3);
        assertEquals("Auto", text(qualities.getChildAt(0), R.id.label));
        assertEquals(View.VISIBLE, qualities.getChildAt(0).findViewById(R.id.checkImg).getVisibility());
        assertEquals("720p", text(qualities.getChildAt(2), R.id.label));
        qualities.getChildAt(2).performClick();
        assertEquals(1, player.getTrackSelectionParameters().overrides.size());

        video.findViewById(R.id.settingLay).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.playbackSpeedLay).performClick();
        RecyclerView speeds = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        // Eight speed entries, with the fourth marked as current before any change; the sixth sets
        // speed to 1.5.
        idleUntil(() -> speeds.getChildCount() == 8);
        assertEquals(View.VISIBLE, speeds.getChildAt(3).findViewById(R.id.checkImg).getVisibility());
        speeds.getChildAt(5).performClick();
        assertEquals(1.5f, player.getPlaybackParameters().speed, 0.001);

        video.findViewById(R.id.settingLay).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.reportIssueLay).performClick();
        Dialog report = ShadowDialog.getLatestDialog();
        // Choosing an issue and pressing close must dismiss the report sheet.
        report.findViewById(R.id.bufferingIssue).performClick();
        report.findViewById(R.id.close_btn).performClick();
        assertFalse(report.isShowing());

        // a stream the CDN refuses (a backup URL, played unsigned) stops playback and opens the error sheet
        Intent refused = new Intent(video.getIntent()).putExtra("backup_url", base + "/cdn/vod/history01/history01.m3u8");
        ExoPlayer failing = player(Robolectric.buildActivity(CourseVideoOverviewActivity.class, refused).setup().get());
        playUntil(() -> failing.getPlayerError() != null);
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        // The error sheet shows the player's error code name and the response code from the failed
        // request.
        assertEquals("ERROR_CODE_IO_BAD_HTTP_STATUS", ((TextView) error.findViewById(R.id.errorCode)).getText().toString());
        assertEquals("Response code: 403", ((TextView) error.findViewById(R.id.errorDescription)).getText().toString());
    }

    @Test
    public void moreVideosUnderThePlayerOpenAnotherVideo() {
        CourseVideoOverviewActivity video = tap(openList(), R.id.recorded_video_adapter, "Polity 1").get();
        RecyclerView more = video.findViewById(R.id.course_videos_recycler);
        idleUntil(() -> more.getAdapter() != null && more.getChildCount() > 0);
        // The list under the player holds the course's other two videos, excluding the one
        // playing.
        assertEquals(2, more.getAdapter().getItemCount());
        // The same `tap` helper works here because the related-video rows use the same title and
        // click ids as the main list.
        CourseVideoOverviewActivity next = tap(video, R.id.course_videos_recycler, "Polity 2").get();
        assertEquals("Polity 2: Fundamental Rights", text(next, R.id.video_title));
        assertEquals(1002, next.getIntent().getIntExtra("video_id", 0));
        // Opening from this list must still show the duration block and build a player for video
        // 1002.
        assertEquals(View.VISIBLE, next.findViewById(R.id.durationLay).getVisibility());
        assertNotNull(player(next));
    }
}
