/*
 * Exercises the study material, PDF viewer, download, free video, free material, library and essay
 * screens under Robolectric. Each test starts one screen with start() and waits with list() for
 * its RecyclerView to fill and lay out. It then clicks a view inside a row found by row() and uses
 * next() to check and take the intent that click started. Expected media URLs are built from the
 * "iasmantra.media" system property, so that property must be set when the tests run.
 */
package com.lorrator.iasmantra;

import static com.lorrator.iasmantra.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrator.iasmantra.Activities.Auth.LoginActivity;
import com.lorrator.iasmantra.Activities.EssaysIssues.EssaysIssuesActivity;
import com.lorrator.iasmantra.Activities.EssaysIssues.EssaysIssuesOverviewActivity;
import com.lorrator.iasmantra.Activities.FreeVideos.FreeCourseLandingActivity;
import com.lorrator.iasmantra.Activities.FreeVideos.FreeStudyMaterialActivity;
import com.lorrator.iasmantra.Activities.FreeVideos.FreeVideosActivity;
import com.lorrator.iasmantra.Activities.FreeVideos.YoutubePlayerActivity;
import com.lorrator.iasmantra.Activities.Library.LibraryActivity;
import com.lorrator.iasmantra.Activities.MyCourse.StudyMaterial.StudyMaterialActivity;
import com.lorrator.iasmantra.Activities.PdfWebView.WebView;
import com.lorrator.iasmantra.prefmgr.MyAppPrefsManager;
import com.lorrator.iasmantra.prefmgr.UserPrefManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Study material, PDF viewer, downloads, free videos and material, library, essays and issues. */
@RunWith(RobolectricTestRunner.class)
public class MaterialTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * If the property is unset, this is null and every expected URL becomes "nullpdf/...", so URL
     * assertions fail.
     */
    private final String media = System.getProperty("iasmantra.media");

    @Before
    public void server() {
        AppTestSupport.freshStart();
    }

    /**
     * setup() runs create, start and resume, so the returned activity has already begun loading
     * its data.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * No intent is started unless a click queued one, and the assertion then fails with a
     * NullPointerException.
     */
    private static Intent next(Activity from, Class<?> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * The wait ends once an adapter is attached; its item count must then equal rows exactly. The
     * list is measured 1080 pixels wide and at most 4000 high and laid out, so view holders exist
     * for row() to find.
     */
    private static RecyclerView list(Activity activity, int id, int rows) {
        RecyclerView list = activity.findViewById(id);
        idleUntil(() -> list.getAdapter() != null);
        assertEquals(rows, list.getAdapter().getItemCount());
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list;
    }

    /**
     * The position must be laid out by list(); otherwise the view holder is null and this throws.
     */
    private static View row(RecyclerView list, int position, int id) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /**
     * Searches the view tree depth first for a TextView whose text equals the given text exactly.
     * It is used to spot status messages such as "Download Started" anywhere in the window.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String loaded(Activity activity, int id) {
        // The shadow records the last URL passed to loadUrl() on that WebView.
        return shadowOf((android.webkit.WebView) activity.findViewById(id)).getLastLoadedUrl();
    }

    private StudyMaterialActivity buyersStudyMaterial() {
        // With the auth token set, course 101's study material is requested for a logged-in buyer.
        new UserPrefManager(app).setAuthToken("asha-token-0001");
        return start(StudyMaterialActivity.class, new Intent(app, StudyMaterialActivity.class).putExtra("id", 101));
    }

    @Test
    public void courseStudyMaterialListsPdfsWithDownloadOnlyWhereAllowed() {
        RecyclerView list = list(buyersStudyMaterial(), R.id.study_material_recycler, 2);
        assertEquals("Polity Notes Part 1", ((TextView) row(list, 0, R.id.study_material_name)).getText().toString());
        // Only the first material allows download; the second hides its download button.
        assertEquals(View.VISIBLE, row(list, 0, R.id.downloadbtn).getVisibility());
        assertEquals(View.GONE, row(list, 1, R.id.downloadbtn).getVisibility());
    }

    @Test
    public void pdfViewerLoadsTheAssignmentUrl() {
        StudyMaterialActivity material = buyersStudyMaterial();
        row(list(material, R.id.study_material_recycler, 2), 0, R.id.assignment_click).performClick();
        WebView viewer = start(WebView.class, next(material, WebView.class));
        // The viewer loads the media base joined with the PDF path, such as media +
        // "pdf/polity_notes_part_1.pdf".
        assertEquals(media + "pdf/polity_notes_part_1.pdf", loaded(viewer, R.id.pdf_web_view));
    }

    @Test
    public void downloadAsksForStorageThenStartsAndReportsCompletion() {
        StudyMaterialActivity material = buyersStudyMaterial();
        View download = row(list(material, R.id.study_material_recycler, 2), 0, R.id.downloadbtn);
        download.performClick();
        // Without storage permission, the first click only requests it with request code 1.
        assertEquals(1, shadowOf(material).getLastRequestedPermission().requestCode);

        shadowOf(material.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // After the grant, a second click on the same button queues the download.
        download.performClick();
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // An unfiltered query returns every queued download, and at least one row is expected.
        Cursor cursor = manager.query(new DownloadManager.Query());
        assertTrue(cursor.moveToFirst());
        long id = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_ID));
        DownloadManager.Request request = shadowOf(manager).getRequest(id);
        assertEquals(media + "pdf/polity_notes_part_1.pdf", shadowOf(request).getUri().toString());
        // The saved file is named after the material title plus ".pdf".
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("/Polity Notes Part 1.pdf"));
        View screen = material.getWindow().getDecorView();
        idleUntil(() -> shows(screen, "Download Started"));

        // Completion is simulated with the platform's download-complete broadcast carrying the id
        // read above; the screen then shows "Download Completed".
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        idleUntil(() -> shows(screen, "Download Completed"));
    }

    @Test
    public void freeLandingListsBothCategoryKindsAndSendsGuestsToLogin() {
        FreeCourseLandingActivity landing = start(FreeCourseLandingActivity.class, new Intent(app, FreeCourseLandingActivity.class));
        // Both the video and the study-material category lists are expected to hold two entries.
        list(landing, R.id.free_video_cat_recycler, 2);
        RecyclerView material = list(landing, R.id.free_study_material_cat_recycler, 2);
        assertEquals("NCERT Summaries", ((TextView) row(material, 0, R.id.mycourse_name)).getText().toString());
        row(material, 0, R.id.my_course_lay_card).performClick();
        // No logged-in flag was set, so opening a material category sends the guest to login.
        next(landing, LoginActivity.class);
    }

    @Test
    public void freeVideoOpensTheYoutubePlayerWithItsId() {
        FreeCourseLandingActivity landing = start(FreeCourseLandingActivity.class, new Intent(app, FreeCourseLandingActivity.class));
        row(list(landing, R.id.free_video_cat_recycler, 2), 0, R.id.card_item).performClick();
        FreeVideosActivity videos = start(FreeVideosActivity.class, next(landing, FreeVideosActivity.class));
        assertEquals("Current Affairs Videos", ((TextView) videos.findViewById(R.id.cat_name)).getText().toString());
        // Position 1 is the second video in the category.
        row(list(videos, R.id.free_list_recycler, 2), 1, R.id.you_card_lay).performClick();
        YoutubePlayerActivity player = start(YoutubePlayerActivity.class, next(videos, YoutubePlayerActivity.class));
        // startsWith lets the embed URL carry extra text after the video id.
        assertTrue(loaded(player, R.id.youtube_player_view).startsWith("https://www.youtube.com/embed/aBcDeFgHiJ2"));
    }

    @Test
    public void freeStudyMaterialOpensAndDownloadsPdfsForAUser() {
        // The logged-in flag lets the material category open instead of the login screen.
        new MyAppPrefsManager(app).setUserLoggedIn(true);
        FreeCourseLandingActivity landing = start(FreeCourseLandingActivity.class, new Intent(app, FreeCourseLandingActivity.class));
        row(list(landing, R.id.free_study_material_cat_recycler, 2), 1, R.id.my_course_lay_card).performClick();
        FreeStudyMaterialActivity material = start(FreeStudyMaterialActivity.class, next(landing, FreeStudyMaterialActivity.class));
        assertEquals("Previous Year Papers", ((TextView) material.findViewById(R.id.cat_name)).getText().toString());
        RecyclerView list = list(material, R.id.free_list_recycler, 1);
        // Clicking animation_view1 on a row opens the PDF viewer with that file's URL as
        // "assignment_url".
        row(list, 0, R.id.animation_view1).performClick();
        assertEquals(media + "pdf/prelims_2024_paper.pdf", next(material, WebView.class).getStringExtra("assignment_url"));
        // Permissions are granted before the click, so the download starts without a permission
        // request.
        shadowOf(material.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        row(list, 0, R.id.downloadbtn).performClick();
        idleUntil(() -> shows(material.getWindow().getDecorView(), "Download Started"));
    }

    @Test
    public void homeResourcesCardOpensTheLibrary() {
        // Reuses AccountTest's dashboard helper to get a dashboard whose resources card can be
        // clicked.
        DashboardActivity dashboard = AccountTest.dashboard();
        dashboard.findViewById(R.id.resources).performClick();
        LibraryActivity library = start(LibraryActivity.class, next(dashboard, LibraryActivity.class));
        RecyclerView list = list(library, R.id.library_recycler, 2);
        assertEquals("Daily Quiz 1 June", ((TextView) row(list, 0, R.id.quiz_name)).getText().toString());
        assertEquals(View.VISIBLE, row(list, 0, R.id.downloadbtn).getVisibility());
        // The second quiz hides its download button, yet clicking its row still opens the viewer.
        assertEquals(View.GONE, row(list, 1, R.id.downloadbtn).getVisibility());
        row(list, 1, R.id.daily_quiz_click).performClick();
        assertEquals(media + "pdf/daily_quiz_2_june.pdf", next(library, WebView.class).getStringExtra("assignment_url"));
    }

    @Test
    public void essayRowOpensItsOverview() {
        EssaysIssuesActivity essays = start(EssaysIssuesActivity.class, new Intent(app, EssaysIssuesActivity.class));
        row(list(essays, R.id.essays_issues_recycler, 2), 0, R.id.card_essays_issues_id).performClick();
        EssaysIssuesOverviewActivity overview = start(EssaysIssuesOverviewActivity.class, next(essays, EssaysIssuesOverviewActivity.class));
        assertEquals("Federalism in Practice", ((TextView) overview.findViewById(R.id.title)).getText().toString());
        assertEquals("01 Jun 2025", ((TextView) overview.findViewById(R.id.date)).getText().toString());
        // The description is trimmed, so whitespace around it does not affect the check.
        assertEquals("Cooperative and competitive federalism in India.", ((TextView) overview.findViewById(R.id.desc)).getText().toString().trim());
        ImageView img = overview.findViewById(R.id.img);
        // The essay image loads asynchronously, so its drawable is polled.
        idleUntil(() -> img.getDrawable() != null);
    }
}
