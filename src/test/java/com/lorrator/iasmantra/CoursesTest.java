/*
 * Robolectric tests for the course catalogue, a course's overview, buying it and the owned-course
 * screens, run against the local server reset before each test. Screens are opened with the extras
 * the app's own lists pass, and purchases go through the buy sheet, a confirm dialog and the
 * payment activity, which the test builds itself and whose result it hands back to the overview.
 * PaymentsClient.testPays decides whether that payment goes through; it is static, so the test
 * that sets it resets it in a finally block. Clicking, waiting and sign-in come from AccountTest's
 * helpers.
 */
package com.lorrator.iasmantra;

import static com.lorrator.iasmantra.AppTestSupport.idleUntil;
import static com.lorrator.iasmantra.AccountTest.click;
import static com.lorrator.iasmantra.AccountTest.ctx;
import static com.lorrator.iasmantra.AccountTest.newUser;
import static com.lorrator.iasmantra.AccountTest.next;
import static com.lorrator.iasmantra.AccountTest.settle;
import static com.lorrator.iasmantra.AccountTest.shownDialogWith;
import static com.lorrator.iasmantra.AccountTest.signIn;
import static com.lorrator.iasmantra.AccountTest.snackbar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlera.cashfreesdk.GooglePayActivity;
import com.google.android.apps.nbu.paisa.inapp.client.api.PaymentsClient;
import com.lorrator.iasmantra.Activities.Auth.LoginActivity;
import com.lorrator.iasmantra.Activities.Course.CourseOverviewActivity;
import com.lorrator.iasmantra.Activities.Course.CourseSubCatActivity;
import com.lorrator.iasmantra.Activities.Course.OurCoursesActivity;
import com.lorrator.iasmantra.Activities.MyCourse.MyCourseActivity;
import com.lorrator.iasmantra.Activities.MyCourse.MyCourseSubActivity;
import com.lorrator.iasmantra.Activities.MyCourse.RecordedClass.RecordedClassActivity;
import com.lorrator.iasmantra.model.AuthModel.LoginModel;
import com.lorrator.iasmantra.model.TransactionModel.TransactionDataModel;
import com.lorrator.iasmantra.network.APIClient;
import com.lorrator.iasmantra.prefmgr.MyAppPrefsManager;
import com.lorrator.iasmantra.TestSeries.TestSeriesActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/** Course catalogue, purchase through the payment path, my courses and the access gate. */
@RunWith(RobolectricTestRunner.class)
public class CoursesTest {

    /**
     * Runs before each test, so seeded courses, wallets and purchases are the same in every test.
     */
    @Before
    public void server() {
        AppTestSupport.freshStart();
    }

    /**
     * Rows appear only after the list reply and a layout pass, so this waits until a holder is
     * bound at that position.
     */
    private static View row(RecyclerView list, int position) {
        idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Looks the id up in the whole window, so views of the activity and of a dialog are found the
     * same way.
     */
    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(Dialog d, int id) {
        return text(d.getWindow().getDecorView(), id);
    }

    /** The overview as CourseSubAdapter opens it for a course of category 1 "UPSC Prelims". */
    private static CourseOverviewActivity overview(int courseId, String title, String price) {
        // Extras mirror what the category list passes: cat_Price, cat_name and id describe the
        // category, course_price the course.
        Intent i = new Intent(ctx(), CourseOverviewActivity.class).putExtra("course_id", courseId)
                .putExtra("course_title", title).putExtra("course_desc", "About " + title).putExtra("course_price", price)
                .putExtra("course_price_extra", "").putExtra("course_img", "images/course.png")
                .putExtra("cat_Price", "1999").putExtra("cat_name", "UPSC Prelims").putExtra("id", 1);
        return Robolectric.buildActivity(CourseOverviewActivity.class, i).setup().get();
    }

    private static Dialog openBuySheet(CourseOverviewActivity a) {
        // The buy button is enabled only after the overview's own checks finish; the returned
        // sheet is null if no dialog with the select button shows.
        idleUntil(() -> a.findViewById(R.id.course_button).isEnabled());
        click(a, R.id.course_button);
        return shownDialogWith(R.id.course_select_button);
    }

    /**
     * Buy -> Continue -> Pay with UPI; runs the GooglePayActivity the app opened and hands its result back.
     * away: the buyer is in the payment app, and returns just as the payment is being verified.
     */
    private static void pay(CourseOverviewActivity a, Dialog sheet, boolean away) throws InterruptedException {
        // Continue on the sheet, then the verify button of the confirm dialog that follows.
        sheet.findViewById(R.id.course_select_button).performClick();
        shownDialogWith(R.id.verify_btn).findViewById(R.id.verify_btn).performClick();
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        // The payment start comes after asynchronous work, so it is polled rather than read once.
        idleUntil(() -> (started[0] = shadowOf(a).getNextStartedActivityForResult()) != null);
        assertEquals(GooglePayActivity.class.getName(), started[0].intent.getComponent().getClassName());
        // Robolectric does not run started activities, so the test builds the payment activity
        // from the same intent.
        ActivityController<GooglePayActivity> screen = Robolectric.buildActivity(GooglePayActivity.class, started[0].intent).setup();
        // With away, the payment screen is paused and stopped, then the looper is stepped one task
        // at a time, up to 20000 tasks about 1 ms apart, until the screen logs Payment RESULT_OK;
        // restart and resume then run while the payment is being verified.
        if (away) {
            screen.pause().stop();
            for (int i = 0; i < 20000 && ShadowLog.getLogsForTag(GooglePayActivity.class.getName()).stream()
                    .noneMatch(l -> l.msg.equals("Payment RESULT_OK")); i++) {
                shadowOf(Looper.getMainLooper()).runOneTask();
                Thread.sleep(1);
            }
            screen.restart().resume();
        }
        GooglePayActivity gpay = screen.get();
        // Once the payment screen finishes, its result code and data are delivered to the overview
        // as the result of the original request.
        idleUntil(gpay::isFinishing);
        shadowOf(a).receiveResult(started[0].intent, shadowOf(gpay).getResultCode(), shadowOf(gpay).getResultIntent());
    }

    @Test
    public void categoriesShowInTheGridAndOpenTheirCourses() {
        // The language extra selects the catalogue; the seeded one has two categories.
        OurCoursesActivity a = Robolectric.buildActivity(OurCoursesActivity.class,
                new Intent(ctx(), OurCoursesActivity.class).putExtra("language", "hindi")).setup().get();
        RecyclerView grid = a.findViewById(R.id.categories_recycler);
        View card = row(grid, 0);
        // The first card's image loads asynchronously, after the row itself.
        idleUntil(() -> ((ImageView) card.findViewById(R.id.card_view_image)).getDrawable() != null);
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals("UPSC Prelims", text(card, R.id.stag_item_course));
        card.performClick();
        Intent sub = next(a);
        assertEquals(CourseSubCatActivity.class.getName(), sub.getComponent().getClassName());
        // The category's id and price are passed on to its course list.
        assertEquals(1, sub.getIntExtra("id", 0));
        assertEquals("1999", sub.getStringExtra("cat_Price"));
    }

    @Test
    public void aCategoryListsItsCoursesAndOpensTheOverview() {
        CourseSubCatActivity a = Robolectric.buildActivity(CourseSubCatActivity.class, new Intent(ctx(), CourseSubCatActivity.class)
                .putExtra("id", 1).putExtra("cat_Price", "1999").putExtra("cat_name", "UPSC Prelims")).setup().get();
        RecyclerView list = a.findViewById(R.id.course_sub_cat);
        View first = row(list, 0);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Indian Polity Foundation", text(first, R.id.textView3));
        // The price is shown with a " /-" suffix, while the intent carries the bare number.
        assertEquals("1499 /-", text(first, R.id.course_price));
        first.findViewById(R.id.course_card_lay).performClick();
        Intent o = next(a);
        assertEquals(CourseOverviewActivity.class.getName(), o.getComponent().getClassName());
        assertEquals(101, o.getIntExtra("course_id", 0));
        assertEquals(1, o.getIntExtra("id", 0));
        assertEquals("1499", o.getStringExtra("course_price"));
    }

    @Test
    public void overviewShowsMyCourseToTheOwnerBuyToOthersAndLoginToGuests() {
        signIn("asha-token-0001", "Asha Verma", "asha@example.com", "9876543210");
        CourseOverviewActivity owned = overview(101, "Indian Polity Foundation", "1499");
        // Ownership is learned from a reply, so the owner's button appears only after it.
        idleUntil(() -> owned.findViewById(R.id.mycourse_button).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, owned.findViewById(R.id.course_button).getVisibility());
        assertEquals("1499 /-", text(owned, R.id.textView9));
        click(owned, R.id.mycourse_button);
        assertEquals(MyCourseActivity.class.getName(), next(owned).getComponent().getClassName());

        CourseOverviewActivity other = overview(102, "Modern History Crash Course", "999");
        idleUntil(() -> other.findViewById(R.id.course_button).isEnabled());
        // settle keeps a late ownership reply from changing the buttons after the asserts read
        // them.
        settle();
        assertEquals(View.VISIBLE, other.findViewById(R.id.course_button).getVisibility());
        assertEquals(View.GONE, other.findViewById(R.id.mycourse_button).getVisibility());

        // With the flag off, the buy button leads to login instead of opening the sheet.
        new MyAppPrefsManager(ctx()).setUserLoggedIn(false);
        CourseOverviewActivity guest = overview(102, "Modern History Crash Course", "999");
        click(guest, R.id.course_button);
        assertEquals(LoginActivity.class.getName(), next(guest).getComponent().getClassName());
    }

    @Test
    public void buySheetWalletTakesTheBalanceOffAndLocksTheReferral() {
        signIn("kiran-token-0004", "Kiran Rao", "kiran@example.com", "9000000004");
        Dialog sheet = openBuySheet(overview(102, "Modern History Crash Course", "999"));
        // The balance is shown as the amount followed by " /-"; stripping the suffix leaves a
        // number.
        double balance = Double.parseDouble(text(sheet, R.id.wallet_amt).replace(" /-", ""));
        assertTrue(balance > 0);
        sheet.findViewById(R.id.wallet_round).performClick();
        // Both branches are doubles, so the text gets a ".0": a balance of 300 makes 999 cost
        // "699.0 /-", and a balance of 999 or more is expected to leave "10.0 /-".
        assertEquals((balance >= 999 ? 10.0 : 999 - balance) + " /-", text(sheet, R.id.current_course_price));
        // While the wallet is applied the referral button is disabled; switching it off again
        // restores "999 /-" and enables the referral.
        assertTrue(!sheet.findViewById(R.id.ref_btn).isEnabled());
        sheet.findViewById(R.id.wallet_round).performClick();
        assertEquals("999 /-", text(sheet, R.id.current_course_price));
        assertTrue(sheet.findViewById(R.id.ref_btn).isEnabled());
    }

    @Test
    public void paymentIsCancelledByDefaultAndRecordedWhenPaidWithAReferral() throws Exception {
        LoginModel user = newUser("Neel Shah");
        signIn(user.getToken(), "Neel Shah", user.getEmail(), "9000000099");
        CourseOverviewActivity a = overview(102, "Modern History Crash Course", "999");
        // testPays is off, so the payment comes back cancelled and the buy button stays.
        pay(a, openBuySheet(a), false);
        snackbar(a, "CANCELLED");
        assertEquals(View.VISIBLE, a.findViewById(R.id.course_button).getVisibility());

        PaymentsClient.testPays = true;
        try {
            Dialog sheet = openBuySheet(a);
            ((TextView) sheet.findViewById(R.id.etReferralCode)).setText("ASHA101");
            // 899.1 is 999 less a tenth, 99.9; the price text changes only after the code's reply.
            sheet.findViewById(R.id.ref_btn).performClick();
            idleUntil(() -> text(sheet, R.id.current_course_price).equals("899.1 /-"));
            // Clears the logs so the checks below count only the paid attempt.
            ShadowLog.reset();
            pay(a, sheet, true);
        } finally {
            PaymentsClient.testPays = false;
        }
        // The success dialog; its details fill in later, hence the wait on frame_show below.
        Dialog done = shownDialogWith(R.id.close_dial);
        assertEquals(View.VISIBLE, a.findViewById(R.id.mycourse_button).getVisibility());
        // A new user's first transaction is this purchase.
        TransactionDataModel t = APIClient.getInstance().getTransactions("Token " + user.getToken()).execute().body()
                .getTransactionDataModels().get(0);
        assertEquals("Modern History Crash Course", t.getPurchase_name());
        assertTrue(t.isTransaction_status());
        // startsWith allows more digits or text after 899.1 in the stored amount.
        assertTrue(t.getAmount().startsWith("899.1"));
        idleUntil(() -> done.findViewById(R.id.frame_show).getVisibility() == View.VISIBLE);
        assertEquals("Modern History Crash Course", text(done, R.id.c_name));
        assertEquals(" 899.1", text(done, R.id.c_price));
        assertEquals(t.getTransaction_id(), text(done, R.id.c_trans));
        // No log line of the payment activity contains jwtToken.
        assertTrue(ShadowLog.getLogsForTag(GooglePayActivity.class.getName()).stream().noneMatch(l -> l.msg.contains("jwtToken")));
        // Exactly one order request in all, across leaving and returning to the payment screen.
        assertEquals(1, ShadowLog.getLogsForTag(GooglePayActivity.class.getName()).stream()
                .filter(l -> l.msg.equals("Order creation request")).count());  // none again on the return
    }

    @Test
    public void myCoursesListOwnedCategoriesAndTheirCourses() {
        signIn("asha-token-0001", "Asha Verma", "asha@example.com", "9876543210");
        MyCourseActivity a = Robolectric.buildActivity(MyCourseActivity.class).setup().get();
        // Owned categories only; the seeded buyer owns a course in the first category.
        View card = row(a.findViewById(R.id.my_course_recycler), 0);
        assertEquals("UPSC Prelims", text(card, R.id.stag_item_course));
        card.performClick();
        Intent sub = next(a);
        assertEquals(MyCourseSubActivity.class.getName(), sub.getComponent().getClassName());
        MyCourseSubActivity s = Robolectric.buildActivity(MyCourseSubActivity.class, sub).setup().get();
        View first = row(s.findViewById(R.id.my_course_sub), 0);
        assertEquals("Indian Polity Foundation", text(first, R.id.mycourse_name));
        assertEquals("UPSC Prelims", text(first, R.id.cat_name));
    }

    @Test
    public void accessGateOpensTheCourseSheetOnlyForItsBuyer() throws Exception {
        signIn("asha-token-0001", "Asha Verma", "asha@example.com", "9876543210");
        MyCourseSubActivity s = Robolectric.buildActivity(MyCourseSubActivity.class, new Intent(ctx(), MyCourseSubActivity.class)
                .putExtra("id", 1).putExtra("cat_name", "UPSC Prelims")).setup().get();
        // The row's card is kept and clicked three times, with different sign-ins between.
        View polity = row(s.findViewById(R.id.my_course_sub), 0).findViewById(R.id.my_course_lay_card);
        // The server is told to answer checkca requests with status 500, so the first click shows
        // the retry message.
        AppTestSupport.post("/admin/fail", "path=checkca&status=500");
        polity.performClick();
        snackbar(s, "Please Try Again");

        // Changing the sign-in changes only preferences; the same row then checks access with the
        // new token, and a user who did not buy the course gets no sheet.
        signIn("ravi-token-0002", "Ravi Kumar", "ravi@example.com", "9123456780");
        polity.performClick();
        snackbar(s, "You have not bought this course");
        assertEquals(null, shownDialogWith(R.id.course_vids));

        signIn("asha-token-0001", "Asha Verma", "asha@example.com", "9876543210");
        polity.performClick();
        // The buyer gets the course sheet, whose videos button opens the recorded classes with
        // course id 101 and course_views 3.
        idleUntil(() -> shownDialogWith(R.id.course_vids) != null);
        Dialog sheet = shownDialogWith(R.id.course_vids);
        assertEquals("Indian Polity Foundation", text(sheet, R.id.my_course_title));
        sheet.findViewById(R.id.course_vids).performClick();
        Intent videos = next(s);
        assertEquals(RecordedClassActivity.class.getName(), videos.getComponent().getClassName());
        assertEquals(101, videos.getIntExtra("id", 0));
        assertEquals(3, videos.getIntExtra("course_views", 0));
        sheet.findViewById(R.id.card_view_test).performClick();
        assertEquals(TestSeriesActivity.class.getName(), next(s).getComponent().getClassName());
    }
}
