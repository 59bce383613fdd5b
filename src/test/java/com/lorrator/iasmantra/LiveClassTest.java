/*
 * Drives the app's live-class screens under Robolectric. Before each test a user is logged in
 * through UserPrefManager and the liveChat node in Firebase is cleared. tap() then opens the class
 * list for course 101, clicks the row with a given title and returns the intent that click
 * started. Tests feed that intent, sometimes changed, into LiveClassOverview, so tap() must run
 * first in every test: the overview reads its title, status, time and stream URL from those
 * extras.
 */
package com.lorrator.iasmantra;

import static com.lorrator.iasmantra.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.firebase.database.FirebaseDatabase;
import com.lorrator.iasmantra.Activities.MyCourse.LiveClass.LiveClassActivity;
import com.lorrator.iasmantra.Activities.MyCourse.LiveClass.LiveClassOverview;
import com.lorrator.iasmantra.model.MyCourseModel.LiveClass.LiveChatMessage;
import com.lorrator.iasmantra.prefmgr.UserPrefManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Live classes (list, upcoming class, live player, live chat). */
@RunWith(RobolectricTestRunner.class)
public class LiveClassTest {

    /**
     * tap() compares row titles to these exactly. The tests expect LIVE to carry status "1" and
     * UPCOMING to carry status "0".
     */
    private static final String LIVE = "Polity Live Doubt Session";
    private static final String UPCOMING = "Polity Weekly Test Discussion";
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void loggedInBuyer() {
        AppTestSupport.freshStart();
        UserPrefManager prefs = new UserPrefManager(app);
        prefs.setAuthToken("asha-token-0001");
        prefs.setUser_email("asha@example.com");
        prefs.setUserName("Asha");
        // Removing the whole chat node before each test stops messages pushed by earlier tests
        // from appearing, so chat counts such as getChildCount() == 1 start from an empty room.
        FirebaseDatabase.getInstance().getReference().child("liveChat").removeValue();
    }

    /** The my-course sheet opens the list with the course id; a row opens the class screen. */
    private Intent tap(String title) {
        // setup() takes the list through create, start and resume, so it begins loading the rows
        // for course id 101.
        LiveClassActivity list = Robolectric.buildActivity(LiveClassActivity.class,
                new Intent(app, LiveClassActivity.class).putExtra("id", 101)).setup().get();
        RecyclerView rows = list.findViewById(R.id.live_class_recycler);
        // Rows are only searched once exactly two children are laid out; the course is expected to
        // list these two classes.
        idleUntil(() -> rows.getChildCount() == 2);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Every row is checked, and each one whose title matches is clicked. If no title
            // matches, nothing is started and the returned intent is null.
            if (text(rows.getChildAt(i), R.id.live_title).equals(title)) {
                rows.getChildAt(i).findViewById(R.id.live_class_lay).performClick();
            }
        }
        // Only the started intent is returned; no activity is launched, so callers can read or
        // change its extras before building the screen themselves.
        return shadowOf(list).getNextStartedActivity();
    }

    /**
     * The view found under id is cast to TextView, so the id must name a text view inside root.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The decor view lets text() search the whole window, not only the content layout.
     */
    private static View view(ActivityController<?> screen) {
        return screen.get().getWindow().getDecorView();
    }

    @Test
    public void listOfTheCourseOpensTheChosenClass() {
        Intent next = tap(UPCOMING);
        assertEquals(LiveClassOverview.class.getName(), next.getComponent().getClassName());
        assertEquals(UPCOMING, next.getStringExtra("class_title"));
        assertEquals("0", next.getStringExtra("class_status"));
        // Opening a class logs "Attendance marked" under the "attendance" tag. The test waits for
        // that line before a second tap() builds a new list.
        idleUntil(() -> ShadowLog.getLogsForTag("attendance").stream().anyMatch(l -> l.msg.equals("Attendance marked")));
        assertEquals("1", tap(LIVE).getStringExtra("class_status"));
    }

    @Test
    public void upcomingClassShowsItsImageAndTime() {
        Intent intent = tap(UPCOMING);
        ActivityController<LiveClassOverview> screen = Robolectric.buildActivity(LiveClassOverview.class, intent).setup();
        ImageView image = screen.get().findViewById(R.id.video_play_img);
        assertEquals(View.VISIBLE, image.getVisibility());
        // The image is loaded asynchronously, so its drawable is polled rather than read at once.
        idleUntil(() -> image.getDrawable() != null);
        assertEquals(intent.getStringExtra("class_time"), text(view(screen), R.id.live_time));
        // For an upcoming class only the image and time show; the player frame stays hidden.
        assertEquals(View.GONE, screen.get().findViewById(R.id.frame_layout_main).getVisibility());
    }

    @Test
    public void liveClassPlaysTheLiveStreamWithSettings() {
        ActivityController<LiveClassOverview> screen = Robolectric.buildActivity(LiveClassOverview.class, tap(LIVE)).setup();
        // A live class shows "Going On" where an upcoming class shows its time.
        assertEquals("Going On", text(view(screen), R.id.live_time));
        assertEquals("Live Class - Going On", text(view(screen), R.id.subTitle));
        Player player = ((StyledPlayerView) screen.get().findViewById(R.id.player_view)).getPlayer();
        // The wait ends only once the player has prepared the stream and reports its current item
        // as live.
        idleUntil(player::isCurrentMediaItemLive);

        screen.get().findViewById(R.id.settingLay).performClick();
        Dialog settings = ShadowDialog.getLatestDialog();
        // Playback speed is hidden in settings for a live stream.
        assertEquals(View.GONE, settings.findViewById(R.id.playbackSpeedLay).getVisibility());
        settings.findViewById(R.id.videoQualityLay).performClick();
        // The quality picker is a second dialog, so getLatestDialog() now returns it instead of
        // the settings dialog.
        RecyclerView qualities = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        idleUntil(() -> qualities.getChildCount() > 0);
        // The first quality row is "Auto", and clicking it picks that entry.
        assertEquals("Auto", text(qualities.getChildAt(0), R.id.label));
        qualities.getChildAt(0).performClick();

        screen.get().findViewById(R.id.settingLay).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.reportIssueLay).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bufferingIssue).performClick();
        // After the buffering issue is picked, the latest dialog is expected to still be showing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // a stream the server doesn't have stops playback and opens the error sheet
        Intent gone = new Intent(tap(LIVE));
        // The copied intent keeps every extra, but "polity-live" in the URL becomes
        // "no-such-class". The server answers that with 404, as the assertions below check.
        gone.putExtra("class_url", gone.getStringExtra("class_url").replace("polity-live", "no-such-class"));
        Player failing = ((StyledPlayerView) Robolectric.buildActivity(LiveClassOverview.class, gone).setup().get()
                .findViewById(R.id.player_view)).getPlayer();
        // The failure surfaces asynchronously through getPlayerError(), and the error sheet opens
        // after it.
        idleUntil(() -> failing.getPlayerError() != null);
        Dialog error = ShadowDialog.getLatestDialog();
        assertEquals("ERROR_CODE_IO_BAD_HTTP_STATUS", ((TextView) error.findViewById(R.id.errorCode)).getText().toString());
        assertEquals("Response code: 404", ((TextView) error.findViewById(R.id.errorDescription)).getText().toString());
    }

    @Test
    public void chatOfATitleWithAPeriodWorksAndOnlyTheLatestOpenChatListens() {
        // Firebase keys cannot hold '.', so the room for "Art. 21 Doubts" lives under "Art_ 21
        // Doubts", the path the test pushes to below.
        Intent intent = new Intent(tap(LIVE)).putExtra("class_title", "Art. 21 Doubts");
        ActivityController<LiveClassOverview> screen = Robolectric.buildActivity(LiveClassOverview.class, intent).setup();
        LiveClassOverview live = screen.get();
        ListView portrait = live.findViewById(R.id.list);
        live.findViewById(R.id.live_chat_btn_lay).performClick();
        // This adapter belongs to the first chat opening. After close and reopen, the sent message
        // must reach only the newer chat, so this count stays 0.
        ListAdapter first = portrait.getAdapter();
        live.findViewById(R.id.close_img).performClick();
        live.findViewById(R.id.live_chat_btn_lay).performClick();

        live.findViewById(R.id.msg).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.msg1)).setText("Is Article 21 in scope?");
        ShadowDialog.getLatestDialog().findViewById(R.id.send_var).performClick();
        idleUntil(() -> portrait.getChildCount() == 1);
        assertEquals(0, first.getCount());

        // after the screen is gone, its chat no longer listens
        screen.pause().stop().destroy();
        // The teacher's message is written straight to the room after the screen is destroyed.
        FirebaseDatabase.getInstance().getReference().child("liveChat").child("Art_ 21 Doubts").push()
                .setValue(new LiveChatMessage("Yes, it is.", "teacher@example.com", "Teacher"));
        // Idling the main looper once runs any pending Firebase callbacks before the count is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // A count still at 1 shows that the destroyed screen's listener no longer adds rows.
        assertEquals(1, portrait.getAdapter().getCount());
    }

    @Test
    public void liveChatSendsAndShowsMessagesInPortraitAndLandscape() {
        ActivityController<LiveClassOverview> screen = Robolectric.buildActivity(LiveClassOverview.class, tap(LIVE)).setup();
        LiveClassOverview live = screen.get();
        live.findViewById(R.id.live_chat_btn_lay).performClick();
        assertEquals(View.VISIBLE, live.findViewById(R.id.live_chat_ver).getVisibility());

        // portrait: the message field opens the keyboard sheet; its send button pushes the message
        live.findViewById(R.id.msg).performClick();
        Dialog keyboard = ShadowDialog.getLatestDialog();
        assertTrue(keyboard.isShowing());
        ((EditText) keyboard.findViewById(R.id.msg1)).setText("Is Article 21 in scope?");
        // Text typed in the keyboard sheet is mirrored into the portrait message field.
        assertEquals("Is Article 21 in scope?", text(live.findViewById(R.id.live_chat_ver), R.id.msg));
        keyboard.findViewById(R.id.send_var).performClick();
        ListView portrait = live.findViewById(R.id.list);
        idleUntil(() -> portrait.getChildCount() == 1);
        View row = portrait.getChildAt(0);
        assertTrue(text(row, R.id.message_text).startsWith("Is Article 21 in scope?"));
        assertEquals("Asha", text(row, R.id.message_user));
        // The time is rendered as two digits, a colon and two digits, such as 09:05.
        assertTrue(text(row, R.id.message_time).matches("\\d\\d:\\d\\d"));
        assertNotNull(((ImageView) row.findViewById(R.id.abc)).getDrawable());

        // another user's message arrives
        FirebaseDatabase.getInstance().getReference().child("liveChat").child(LIVE).push()
                .setValue(new LiveChatMessage("Yes, it is.", "teacher@example.com", "Teacher"));
        // A message pushed straight to the LIVE room appears as the second row, so the screen
        // listens to the room named by the class title.
        idleUntil(() -> portrait.getChildCount() == 2);
        assertEquals("Teacher", text(portrait.getChildAt(1), R.id.message_user));

        // landscape: the overlay chat shows the same room; typing goes through the sheet, the overlay button sends
        Configuration land = new Configuration(live.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The "+land" qualifier makes resources load landscape layouts, and configurationChange()
        // hands the new configuration to the running activity.
        RuntimeEnvironment.setQualifiers("+land");
        screen.configurationChange(land);
        assertEquals(View.VISIBLE, live.findViewById(R.id.chat_lay).getVisibility());
        assertEquals(View.VISIBLE, live.findViewById(R.id.chatNewAction).getVisibility());
        // Clicking pic opens the overlay message list.
        live.findViewById(R.id.pic).performClick();
        ListView overlay = live.findViewById(R.id.list_of_message);
        // The overlay shows the two messages already in the room without any new send.
        idleUntil(() -> overlay.getChildCount() == 2);
        live.findViewById(R.id.msg1).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.msg1)).setText("Thanks!");
        live.findViewById(R.id.send_var).performClick();
        // Both adapters must reach 3, which shows the overlay and the portrait list read the same
        // room.
        idleUntil(() -> overlay.getAdapter().getCount() == 3 && portrait.getAdapter().getCount() == 3);
        assertEquals("Thanks!", ((LiveChatMessage) overlay.getAdapter().getItem(2)).getMessageText());
    }
}
