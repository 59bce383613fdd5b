/*
 * Drives the app's test-series and course-test screens end to end under Robolectric. Each test
 * signs in through AccountTest helpers and moves between screens by taking the intent the previous
 * activity started (next) and opening it with open. Lists are read through row, which idles the
 * main looper until the wanted row exists. Some tests post to "/admin/fail" with a path and
 * status, and the snackbar checks show that named server call then fails. Tests read or set static
 * state on QuestionsActivity, SolutionActivity, TestSeriesActivity and PaymentsClient.testPays, so
 * testPays is reset in a finally block.
 */
package com.lorrator.iasmantra;

import static com.lorrator.iasmantra.AppTestSupport.idleUntil;
import static com.lorrator.iasmantra.AccountTest.click;
import static com.lorrator.iasmantra.AccountTest.ctx;
import static com.lorrator.iasmantra.AccountTest.dashboard;
import static com.lorrator.iasmantra.AccountTest.newUser;
import static com.lorrator.iasmantra.AccountTest.next;
import static com.lorrator.iasmantra.AccountTest.shownDialogWith;
import static com.lorrator.iasmantra.AccountTest.signIn;
import static com.lorrator.iasmantra.AccountTest.snackbar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dorlera.cashfreesdk.GooglePayActivity;
import com.google.android.apps.nbu.paisa.inapp.client.api.PaymentsClient;
import com.lorrator.iasmantra.Activities.PdfWebView.WebView;
import com.lorrator.iasmantra.Activities.TestSeries.MyTestSeries.MyTestSeriesActivity;
import com.lorrator.iasmantra.Activities.TestSeries.MyTestSeries.TestSeriesElementActivity;
import com.lorrator.iasmantra.Activities.TestSeries.TestOverview;
import com.lorrator.iasmantra.Activities.TestSeries.TestSeriesCatActivity;
import com.lorrator.iasmantra.Activities.TestSeries.TestSeriesLanding;
import com.lorrator.iasmantra.TestSeries.Questions.QuestionsActivity;
import com.lorrator.iasmantra.TestSeries.ResultActivity;
import com.lorrator.iasmantra.TestSeries.Solutions.SolutionActivity;
import com.lorrator.iasmantra.TestSeries.TestInfo;
import com.lorrator.iasmantra.TestSeries.TestSeriesActivity;
import com.lorrator.iasmantra.fragments.Fragment_Test_Series;
import com.lorrator.iasmantra.fragments.Fragment_Test_Series_Attempted;
import com.lorrator.iasmantra.model.AuthModel.LoginModel;
import com.lorrator.iasmantra.network.APIClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;

/** Test series and course tests, through the app's screens. */
@RunWith(RobolectricTestRunner.class)
public class TestSeriesTest {

    /**
     * Runs before every test, so each test starts from AppTestSupport.freshStart rather than from
     * what an earlier test left behind.
     */
    @Before
    public void server() {
        AppTestSupport.freshStart();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Checks the target first, so a click that launched the wrong screen fails here instead of
        // building some other activity; an intent with no component throws here.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() runs the whole launch (create, start, resume, visible), so the returned activity
        // has its views laid out.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The row view at a position of a list, once the list has it laid out. */
    private static View row(View list, int position) {
        RecyclerView rv = (RecyclerView) list;
        // A one-element array lets the lambda below store the holder it finds; a plain local could
        // not be assigned from inside it.
        RecyclerView.ViewHolder[] holder = new RecyclerView.ViewHolder[1];
        // findViewHolderForAdapterPosition returns null until the adapter is set and that row is
        // laid out, so the check is repeated while idling; for example, position 2 is the third
        // row.
        idleUntil(() -> rv.getAdapter() != null && (holder[0] = rv.findViewHolderForAdapterPosition(position)) != null);
        return holder[0].itemView;
    }

    private static String text(View parent, int id) {
        // The view under the id must be a TextView, or the cast throws ClassCastException.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        // Searches the whole window from the decor view, so ids in any part of the activity's
        // layout are found.
        return text(a.getWindow().getDecorView(), id);
    }

    /** The series overview as TestSeriesCatAdapter opens it. */
    private static TestOverview overview(int id, String title, String price) {
        // The price goes in without the "/-" suffix, and the screen adds it itself ("299" shows as
        // "299/-").
        return open(TestOverview.class, new Intent(ctx(), TestOverview.class).putExtra("id", id).putExtra("title", title)
                .putExtra("desc", "About " + title).putExtra("price", price).putExtra("image", "images/testseries_mains.png"));
    }

    @Test
    public void homeCardOpensLandingCatalogueAndOverviewOfUnboughtSeries() {
        signIn("ravi-token-0002", "Ravi", "ravi@example.com", "9000000002");
        DashboardActivity home = dashboard();
        click(home, R.id.test_series);
        TestSeriesLanding landing = open(TestSeriesLanding.class, next(home));
        click(landing, R.id.test_card_item);
        TestSeriesCatActivity catalogue = open(TestSeriesCatActivity.class, next(landing));
        View third = row(catalogue.findViewById(R.id.test_series_cat_recycler), 2);
        assertEquals("299 /-", text(third, R.id.course_price));
        third.findViewById(R.id.test_card_lay).performClick();

        TestOverview overview = open(TestOverview.class, next(catalogue));
        // The buy button turns enabled once the overview has loaded, so the text checks wait for
        // that first.
        idleUntil(() -> overview.findViewById(R.id.test_button).isEnabled());
        assertEquals("CSAT Practice Series", text(overview, R.id.textView6));
        assertEquals("299/-", text(overview, R.id.textView9));
        assertEquals(View.VISIBLE, overview.findViewById(R.id.test_button).getVisibility());
        assertEquals(View.GONE, overview.findViewById(R.id.mytest_button).getVisibility());

        // With ADB enabled, a freshly opened overview finishes itself, and the wait below fails if
        // it never does.
        ShadowSettings.setAdbEnabled(true);
        TestOverview debugging = overview(3, "CSAT Practice Series", "299");
        idleUntil(debugging::isFinishing);
    }

    @Test
    public void boughtSeriesLeadsToItsPdfsViewerAndDownload() {
        signIn("asha-token-0001", "Asha", "asha@example.com", "9000000001");
        TestOverview overview = overview(1, "Prelims Test Series", "499");
        idleUntil(() -> overview.findViewById(R.id.mytest_button).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, overview.findViewById(R.id.test_button).getVisibility());
        click(overview, R.id.mytest_button);

        MyTestSeriesActivity mine = open(MyTestSeriesActivity.class, next(overview));
        View series = row(mine.findViewById(R.id.my_test_series_sub_recycler), 0);
        assertEquals("Prelims Test Series", text(series, R.id.course_title));
        series.findViewById(R.id.test_card_lay).performClick();

        TestSeriesElementActivity papers = open(TestSeriesElementActivity.class, next(mine));
        View paper = row(papers.findViewById(R.id.test_series_recycler), 0);
        // The second paper's row has no download button, unlike the first paper's.
        assertEquals(View.GONE, row(papers.findViewById(R.id.test_series_recycler), 1).findViewById(R.id.downloadbtn).getVisibility());
        paper.findViewById(R.id.assignment_click).performClick();
        Intent viewer = next(papers);
        assertEquals(WebView.class.getName(), viewer.getComponent().getClassName());
        // The viewer gets the media base URL from the iasmantra.media system property plus the
        // paper's relative PDF path.
        assertEquals(System.getProperty("iasmantra.media") + "pdf/prelims_mock_test_1.pdf", viewer.getStringExtra("assignment_url"));

        // Storage permissions are granted before the tap, so the download path runs and queues
        // exactly one DownloadManager request.
        shadowOf(papers.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        paper.findViewById(R.id.downloadbtn).performClick();
        snackbar(papers, "Download Started");
        DownloadManager downloads = (DownloadManager) papers.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
    }

    @Test
    public void buyingWithReferralPaysTheGatewayAndUnlocksTheSeries() throws Exception {
        // A newly made user owns no series, so the overview offers the buy button instead of "my
        // tests".
        LoginModel buyer = newUser("Dev Buyer");
        String token = buyer.getToken();
        signIn(token, buyer.getName(), buyer.getEmail(), buyer.getPhone());
        TestOverview overview = overview(2, "Mains Answer Writing", "699");
        idleUntil(() -> overview.findViewById(R.id.test_button).isEnabled());
        click(overview, R.id.test_button);
        Dialog sheet = shownDialogWith(R.id.ref_btn);
        ((TextView) sheet.findViewById(R.id.etReferralCode)).setText("ASHA101");
        sheet.findViewById(R.id.ref_btn).performClick();
        // The referral code cuts the price from 699 to 629.1, which is 699 less a tenth (69.9).
        idleUntil(() -> text(sheet.getWindow().getDecorView(), R.id.current_course_price).equals("629.1 /-"));
        // The wallet option is off once the referral price applies.
        assertFalse(sheet.findViewById(R.id.wallet_round).isEnabled());
        sheet.findViewById(R.id.course_select_button).performClick();
        shownDialogWith(R.id.verify_btn).findViewById(R.id.verify_btn).performClick();

        // The overview starts the payment screen for a result, so the test picks up that intent
        // and plays the payment itself.
        idleUntil(() -> shadowOf(overview).peekNextStartedActivityForResult() != null);
        Intent pay = shadowOf(overview).getNextStartedActivityForResult().intent;
        assertEquals("629.1", pay.getStringExtra("orderAmount"));
        PaymentsClient.testPays = true;
        try {
            GooglePayActivity gpay = open(GooglePayActivity.class, pay);
            idleUntil(gpay::isFinishing);
            // Robolectric does not route the finished activity's result back by itself, so gpay's
            // code and data are handed to the overview's onActivityResult by hand.
            shadowOf(overview).receiveResult(pay, shadowOf(gpay).getResultCode(), shadowOf(gpay).getResultIntent());
        } finally {
            // testPays is static and outlives the test, so it is cleared even when the payment
            // part throws.
            PaymentsClient.testPays = false;
        }
        assertEquals(View.VISIBLE, overview.findViewById(R.id.mytest_button).getVisibility());
        // Asks the server directly that the bought series now answers success "1" for this token.
        assertEquals("1", APIClient.getInstance().getTestSeriesElement(2, "Token " + token).execute().body().getSuccess());
        Dialog done = shownDialogWith(R.id.close_dial);
        idleUntil(() -> done.findViewById(R.id.frame_show).getVisibility() == View.VISIBLE);
        assertEquals("Mains Answer Writing", text(done.getWindow().getDecorView(), R.id.c_name));
        assertEquals(" 629.1", text(done.getWindow().getDecorView(), R.id.c_price));
        // The dialog's transaction id must equal the first transaction the server lists for the
        // buyer.
        assertEquals(APIClient.getInstance().getTransactions("Token " + token).execute().body().getTransactionDataModels()
                .get(0).getTransaction_id(), text(done.getWindow().getDecorView(), R.id.c_trans));
    }

    @Test
    public void aTabLeftBeforeItsListArrivesTakesItQuietly() {
        signIn("asha-token-0001", "Asha", "asha@example.com", "9000000001");
        // Only create() runs here, so the callback below is in place before any fragment is
        // created.
        ActivityController<TestSeriesActivity> run = Robolectric.buildActivity(TestSeriesActivity.class,
                new Intent(ctx(), TestSeriesActivity.class).putExtra("id", 101)).create();
        run.get().getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentCreated(FragmentManager fm, Fragment f, Bundle state) {
                // Removing the tests-list fragment as soon as it is created means its list
                // response arrives for a fragment that is gone; the test passes if that causes no
                // crash.
                if (f instanceof Fragment_Test_Series) fm.beginTransaction().remove(f).commit(); // left before its list arrives
            }
        }, false);
        // Finishes the launch that was held back at create().
        run.start().postCreate(null).resume().visible();
        // The loading dialog must still close even though the fragment that asked for the list is
        // gone.
        idleUntil(() -> shownDialogWith(R.id.animation_view) == null);
    }

    @Test
    public void courseTestsTabsListTestsAndInfoNeedsTheCheckbox() throws IOException {
        signIn("asha-token-0001", "Asha", "asha@example.com", "9000000001");
        // Status 0 makes the attempted-list call fail, and the "Please Try Again" snackbar below
        // shows it.
        AppTestSupport.post("/admin/fail", "path=get-attempted-test-list&status=0");
        TestSeriesActivity tests = open(TestSeriesActivity.class, new Intent(ctx(), TestSeriesActivity.class).putExtra("id", 101));
        snackbar(tests, "Please Try Again");  // the attempted list could not be read
        // The course id from the intent extra is kept in a static field.
        assertEquals(101, TestSeriesActivity.category_id);
        ViewPager pager = tests.findViewById(R.id.test_pager);
        assertEquals("Attempted", pager.getAdapter().getPageTitle(1).toString());
        // The pager's first child is taken as the tests page; its first row is the first test.
        View first = row(pager.getChildAt(0).findViewById(R.id.recycler), 0);
        assertEquals("Polity Quiz 1", text(first, R.id.test_title));
        assertEquals("3 Ques.", text(first, R.id.noofquestions));
        first.findViewById(R.id.startLay).performClick();

        TestInfo info = open(TestInfo.class, next(tests));
        // Total marks for the three-question test read 6, the same total shown on the result
        // screen.
        assertEquals("6", text(info, R.id.marks));
        click(info, R.id.start_test_lay);
        // Starting without ticking the box only shows a toast and starts nothing.
        assertEquals("Please Select CheckBox", ShadowToast.getTextOfLatestToast());
        ((CheckBox) info.findViewById(R.id.accept_checkbox)).setChecked(true);
        click(info, R.id.start_test_lay);
        Intent start = next(info);
        assertEquals(QuestionsActivity.class.getName(), start.getComponent().getClassName());
        assertEquals(701, start.getIntExtra("tid", 0));
        // Starting the test also finishes TestInfo, so going back does not return to it.
        assertTrue(info.isFinishing());
    }

    private static void choose(QuestionsActivity exam, int question, int option) {
        // The outer list holds one page per question, and each page has its own inner list of
        // options.
        View page = row(exam.findViewById(R.id.recycler), question);
        row(page.findViewById(R.id.recycler), option).findViewById(R.id.options_lay).performClick();
        // Idles after the tap, so the answer is stored before the next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void takeTestSubmitThenResultSolutionAndAttemptList() {
        signIn("asha-token-0001", "Asha", "asha@example.com", "9000000001");
        QuestionsActivity exam = open(QuestionsActivity.class, new Intent(ctx(), QuestionsActivity.class).putExtra("tid", 701));
        idleUntil(() -> exam.findViewById(R.id.topbar).getVisibility() == View.VISIBLE);
        assertEquals("Polity Quiz 1", text(exam, R.id.title));
        choose(exam, 0, 0);
        choose(exam, 0, 0);
        // After the same option is tapped twice, the saved selection still reads 0.
        assertEquals(0, QuestionsActivity.questionsResponseSendModels.get(0).getSelected_type());
        choose(exam, 0, 1);
        row(exam.findViewById(R.id.recycler), 0).findViewById(R.id.nextBtn).performClick();
        choose(exam, 1, 2);
        row(exam.findViewById(R.id.recycler), 1).findViewById(R.id.star).performClick();

        click(exam, R.id.pallet);
        DrawerLayout drawer = exam.findViewById(R.id.drawerLy);
        idleUntil(() -> {
            // computeScroll moves the drawer's slide along, which Robolectric does not animate on
            // its own, so the loop can see it open.
            drawer.computeScroll();
            return drawer.isDrawerOpen(Gravity.RIGHT);
        });
        View palette = exam.findViewById(R.id.right_drawer).findViewById(R.id.recycler);
        // The palette row for the second question shows its star, because that question was
        // marked.
        assertEquals(View.VISIBLE, row(palette, 1).findViewById(R.id.star_lay).getVisibility());
        // Tapping the third palette entry jumps to the last question, which alone shows the submit
        // button.
        row(palette, 2).findViewById(R.id.options_lay).performClick();
        View last = row(exam.findViewById(R.id.recycler), 2);
        assertEquals(View.VISIBLE, last.findViewById(R.id.submitBtn).getVisibility());
        last.findViewById(R.id.submitBtn).performClick();
        Dialog summary = shownDialogWith(R.id.attempted_label);
        // Two answered (first and second questions) and one marked (the second) are counted in the
        // summary.
        assertEquals("2", text(summary.getWindow().getDecorView(), R.id.attempted_label));
        assertEquals("1", text(summary.getWindow().getDecorView(), R.id.marked_label));
        summary.findViewById(R.id.submit).performClick();

        Intent done = next(exam);
        ResultActivity result = open(ResultActivity.class, done);
        // One right and one wrong answer out of 6 marks give a score of 1 / 6.
        idleUntil(() -> text(result, R.id.test_label).equals("Your Test Score Is 1 / 6"));
        assertEquals("1", text(result, R.id.correct));
        assertEquals("1", text(result, R.id.wrong));
        assertEquals("1", text(result, R.id.duration));
        click(result, R.id.view_solution);

        SolutionActivity solution = open(SolutionActivity.class, next(result));
        View page = row(solution.findViewById(R.id.recycler), 0);
        assertEquals("Correct", text(page, R.id.status));
        // Solutions keep the answers as given: option 2 on the second question, still marked.
        assertEquals(2, SolutionActivity.solutionQuestionsResponseSendModels.get(1).getSelected_type());
        assertTrue(SolutionActivity.solutionQuestionsResponseSendModels.get(1).isIs_marked());
        page.findViewById(R.id.nextBtn).performClick();
        // The first question was answered with option 1 and shows "Correct"; the second shows
        // "Wrong".
        assertEquals("Wrong", text(row(solution.findViewById(R.id.recycler), 1), R.id.status));

        TestSeriesActivity tests = open(TestSeriesActivity.class, new Intent(ctx(), TestSeriesActivity.class).putExtra("id", 101));
        Fragment attempted = tests.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof Fragment_Test_Series_Attempted).findFirst().get();
        View attempt = row(attempted.getView().findViewById(R.id.recycler), 0);
        assertEquals("Polity Quiz 1", text(attempt, R.id.test_title));
        attempt.findViewById(R.id.show_result_lay).performClick();
        Intent again = next(tests);
        // The result link in the attempted list carries the same orderId the submission passed to
        // ResultActivity.
        assertEquals(done.getStringExtra("orderId"), again.getStringExtra("orderId"));
        assertEquals(701, again.getIntExtra("tid", 0));
    }

    @Test
    public void timeRunningOutSubmitsTheAnswers() throws IOException {
        signIn("asha-token-0001", "Asha", "asha@example.com", "9000000001");
        ActivityController<QuestionsActivity> run = Robolectric.buildActivity(QuestionsActivity.class,
                new Intent(ctx(), QuestionsActivity.class).putExtra("tid", 702)).setup();
        QuestionsActivity exam = run.get();
        idleUntil(() -> exam.findViewById(R.id.topbar).getVisibility() == View.VISIBLE);
        choose(exam, 0, 1);
        // Opening the summary without submitting pauses the test.
        click(exam, R.id.submit);
        String left = text(exam, R.id.time);
        // A pause and resume while the summary is open must not restart the clock.
        run.pause().resume();
        // Six minutes pass on the main looper, but the time shown must not move while the summary
        // is up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
        assertEquals("the open summary holds the clock", left, text(exam, R.id.time));
        shownDialogWith(R.id.attempted_label).dismiss();
        // Makes the save call fail with 500 before the clock is allowed to run out.
        AppTestSupport.post("/admin/fail", "path=save-answers&status=500");
        // With the summary closed, this is long enough for the remaining time to run out, which
        // triggers the automatic submit that then fails.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5).plusSeconds(2));
        snackbar(exam, "Please Try Again");
        // The failed submit leaves the summary open again, and it is cancelled here.
        shownDialogWith(R.id.attempted_label).cancel();
        // A manual submit after the failure reaches ResultActivity, so the failure set up earlier
        // does not block it.
        click(exam, R.id.submit);
        shownDialogWith(R.id.attempted_label).findViewById(R.id.submit).performClick();
        Intent done = next(exam);
        assertEquals(ResultActivity.class.getName(), done.getComponent().getClassName());
        assertEquals(702, done.getIntExtra("tid", 0));
        // The clock is left showing zero after running out.
        assertEquals("00:00:00", text(exam, R.id.time));
    }
}
