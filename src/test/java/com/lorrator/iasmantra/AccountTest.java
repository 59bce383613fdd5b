/*
 * Robolectric tests that drive the account-related screens end to end against a local HTTP server
 * that is reset before each test. Each test builds its activities, types into and clicks their
 * views, then waits for asynchronous replies with idleUntil, which steps the main looper until a
 * condition holds. Server state is read back directly through APIClient and compared with what the
 * screens show. The static helpers (signIn, newUser, next, snackbar, shownDialogWith, settle and
 * others) are imported by CoursesTest too, so changing how they wait or what they consume changes
 * those tests as well.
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
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.lorrator.iasmantra.Activities.Auth.LoginActivity;
import com.lorrator.iasmantra.Activities.Course.OurCoursesActivity;
import com.lorrator.iasmantra.Activities.Notification.NotificationActivity;
import com.lorrator.iasmantra.Activities.Profile.ProfileActivty;
import com.lorrator.iasmantra.Activities.ReferEarn.ReferEarn;
import com.lorrator.iasmantra.Activities.SplashActivity;
import com.lorrator.iasmantra.Activities.Transaction.TransactionSummary;
import com.lorrator.iasmantra.fragments.Fragment_ContactUs;
import com.lorrator.iasmantra.fragments.Fragment_Home;
import com.lorrator.iasmantra.fragments.Fragment_Transactions;
import com.lorrator.iasmantra.model.AuthModel.LoginModel;
import com.lorrator.iasmantra.model.ProfileModel.ProfileModel;
import com.lorrator.iasmantra.network.APIClient;
import com.lorrator.iasmantra.prefmgr.MyAppPrefsManager;
import com.lorrator.iasmantra.prefmgr.UserPrefManager;
import com.lorrator.iasmantra.services.MyFirebaseMessagingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/** Account, drawer, profile, notifications, contact, transactions and push, through the app's screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Runs before each test, so every test starts from the seeded server state and an empty
     * Snackbar queue; the helpers below assume both.
     */
    @Before
    public void server() {
        AppTestSupport.freshStart();
    }

    // ---------------------------------------------------------------- helpers (also used by ReferChatTest)

    static Context ctx() {
        // The Robolectric application, so preferences written through it are the ones the
        // activities under test read.
        return RuntimeEnvironment.getApplication();
    }

    /** What LoginActivity stores after a login, for tests that are not about logging in. */
    static void signIn(String rawToken, String name, String email, String phone) {
        // Writes preferences only and makes no server call, so the token must already be one the
        // server knows, such as a seeded token or one from a login reply.
        UserPrefManager prefs = new UserPrefManager(ctx());
        prefs.setAuthToken(rawToken);
        prefs.setUserName(name);
        prefs.setUser_email(email);
        prefs.setUserPhone(phone);
        // The logged-in flag is a preference separate from the token; the drawer test clears this
        // flag alone and the app then treats the user as a guest.
        new MyAppPrefsManager(ctx()).setUserLoggedIn(true);
    }

    /** A fresh account (register + login through the app's API), for tests that change an account. */
    static LoginModel newUser(String name) throws IOException {
        // The nanoTime suffix keeps every generated email unique across calls and runs; for
        // example a name with a space becomes first.last followed by the nanoseconds and
        // @example.com.
        String email = name.toLowerCase().replace(' ', '.') + System.nanoTime() + "@example.com";
        // The sign-up reply is not checked; a failed registration surfaces as a failed or null
        // login body on the next line. The password pass12345 is what the profile test later types
        // as the old password.
        APIClient.getInstance().signUp(text(name), text(email), text("pass12345"), text("9000000099"), text("email"), null).execute();
        // Returns the login body, whose token, name, email and phone callers hand to signIn;
        // Retrofit's body() is null when the reply is not successful.
        return APIClient.getInstance().userLogin(email, "pass12345").execute().body();
    }

    static RequestBody text(String s) {
        // Wraps a value as a text/plain request body, the form signUp takes for each of its
        // fields.
        return RequestBody.create(MediaType.parse("text/plain"), s);
    }

    static ProfileModel details(String rawToken) throws IOException {
        // Adds the "Token " prefix to a raw token as taken from a login reply before asking for
        // the profile.
        return APIClient.getInstance().getProfile("Token " + rawToken).execute().body();
    }

    static Intent next(Activity a) {
        // A one-element array lets the lambda keep the intent it polled, since a lambda may only
        // capture effectively final locals.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each call sees the next start
        // and one start is never returned twice.
        idleUntil(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The next activity of that class the app starts (other starts, e.g. pickers, are skipped). */
    static Intent next(Activity a, Class<?> cls) {
        Intent[] next = new Intent[1];
        // Starts of any other class are consumed and dropped while polling, so a later next call
        // will not see them either.
        idleUntil(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null
                && next[0].getComponent() != null && next[0].getComponent().getClassName().equals(cls.getName()));
        return next[0];
    }

    /** The app's start: Splash checks the version, sets up Firebase and opens the dashboard. */
    static DashboardActivity dashboard() {
        // setup runs create, start and resume; the splash's own work then starts the dashboard,
        // and that intent is reused so the dashboard gets the same extras and flags.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        return Robolectric.buildActivity(DashboardActivity.class, next(splash)).setup().get();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        // performClick runs the listener at once; any reply it waits for still needs idleUntil or
        // snackbar.
        a.findViewById(id).performClick();
    }

    /**
     * Waits for a Snackbar whose text contains part, then lets it time out and leave: the SnackbarManager holds
     * a Snackbar that waits behind a shown one only weakly, so a garbage collection would drop the next message.
     */
    static void snackbar(Activity a, String part) {
        // Matches on a substring of the shown text, so callers pass only the stable part of a
        // message.
        idleUntil(() -> snackbarTexts(a).stream().anyMatch(t -> t.getText().toString().contains(part)));
        // Advances the looper clock by three seconds, enough for a standard-length Snackbar to
        // time out and start leaving.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Waiting until no snackbar text remains means the next message is shown at once rather
        // than queued behind this one.
        idleUntil(() -> snackbarTexts(a).isEmpty());
    }

    private static List<TextView> snackbarTexts(Activity a) {
        List<TextView> found = new ArrayList<>();
        // Searches the whole window from the decor view, because the Snackbar attaches somewhere
        // inside the activity's views rather than at a known parent.
        collect(a.getWindow().getDecorView(), com.google.android.material.R.id.snackbar_text, found);
        return found;
    }

    /**
     * Depth-first walk that adds every TextView with the given id; more than one match is possible
     * while one Snackbar leaves and another enters.
     */
    private static void collect(View v, int id, List<TextView> into) {
        if (v.getId() == id && v instanceof TextView) into.add((TextView) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, into);
        }
    }

    static Dialog shownDialogWith(int viewId) {
        // Robolectric keeps dismissed dialogs in its shown list, hence the isShowing check;
        // returns the first showing dialog that contains the view, or null.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(viewId) != null) return d;
        }
        return null;
    }

    /** A picture the user "picks": a real PNG file. */
    static Uri picture() throws IOException {
        File f = File.createTempFile("pick", ".png");
        // The relative path resolves only when the tests run with the module directory as the
        // working directory; the temp file gets a copy of a real PNG from the app resources.
        Files.write(f.toPath(), Files.readAllBytes(Paths.get("src/main/res/drawable/ic_wallet_green.png")));
        return Uri.fromFile(f);
    }

    /** Answers the picker the activity opened with the picture. */
    static void pick(Activity a, Uri picture) {
        // Takes the latest start-for-result and answers it with RESULT_OK and the picture as data;
        // if the activity started nothing for a result this fails with a NullPointerException.
        Intent chooser = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picture));
    }

    /** Lets the app's pending work run for a while (replies that should change nothing). */
    static void settle() {
        // Gives 700 ms of wall-clock time while the looper keeps running, for checks that
        // something did not happen, where there is no condition to wait for.
        long end = System.currentTimeMillis() + 700;
        idleUntil(() -> System.currentTimeMillis() > end);
    }

    static Fragment shownFragment(DashboardActivity d) {
        // Idling first lets a pending fragment transaction from a drawer item commit before the
        // container is read.
        shadowOf(Looper.getMainLooper()).idle();
        return d.getSupportFragmentManager().findFragmentById(R.id.fragment_home);
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void signUpWithPictureThenSameEmailIsRefused() throws Exception {
        // Sign-up with a picked picture, then the same email again.
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(a, R.id.goto_signup);
        String email = "neha" + System.nanoTime() + "@example.com";
        type(a, R.id.etSignName, "Neha Singh");
        type(a, R.id.etSignEmail, email);
        type(a, R.id.etSignPassword, "neha12345");
        type(a, R.id.etSignPhone, "9000000011");
        // The picker's answer is a content URI that the shadow resolver backs with PNG bytes, so
        // the app reads a real image through its content resolver.
        Uri pic = Uri.parse("content://com.lorrator.iasmantra.test/neha.png");
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/ic_wallet_green.png"));
        shadowOf(a.getContentResolver()).registerInputStreamSupplier(pic, () -> new java.io.ByteArrayInputStream(png));
        click(a, R.id.signup_img);
        pick(a, pic);
        click(a, R.id.signup_btn);
        // After a successful registration the app shows the login form with the new email filled
        // in, as the two asserts below check.
        snackbar(a, "Registration successful");
        assertEquals(View.VISIBLE, a.findViewById(R.id.login_lay).getVisibility());
        assertEquals(email, ((TextView) a.findViewById(R.id.etEmail)).getText().toString());
        String token = APIClient.getInstance().userLogin(email, "neha12345").execute().body().getToken();
        // The profile path starting with uploads/ shows the picture reached the server, not only
        // the text fields.
        assertTrue(details(token).getProfile().startsWith("uploads/"));

        // Going back and submitting without retyping relies on the form keeping its values, so the
        // server sees the same email and refuses it.
        click(a, R.id.goto_signup);
        click(a, R.id.signup_btn);
        snackbar(a, "already registered");
    }

    @Test
    public void loginRefusesEmptyAndWrongThenStoresSessionAndOpensDashboard() throws Exception {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // An empty form is refused before any request: the email field gets an error.
        click(a, R.id.login_btn);
        assertNotNull(((TextView) a.findViewById(R.id.etEmail)).getError());

        type(a, R.id.etEmail, "ravi@example.com");
        type(a, R.id.etPassword, "wrong");
        click(a, R.id.login_btn);
        // The seeded account exists but the password is wrong, so the server's message is shown.
        snackbar(a, "Incorrect password");

        type(a, R.id.etPassword, "ravi12345");
        click(a, R.id.login_btn);
        Intent dash = next(a);
        assertEquals(DashboardActivity.class.getName(), dash.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK means going back from the dashboard does not return to the
        // login screen.
        assertTrue((dash.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        UserPrefManager prefs = new UserPrefManager(a);
        assertEquals("Ravi Kumar", prefs.getUserName());
        assertEquals("ravi@example.com", prefs.getUser_email());
        assertEquals("9123456780", prefs.getUserPhone());
        assertFalse(prefs.isGoogleAuth());
        assertTrue(new MyAppPrefsManager(a).isUserLoggedIn());
        // The stored token is passed as is, without adding a prefix, and still gets success "1"
        // from the profile call.
        assertEquals("1", APIClient.getInstance().getProfile(prefs.getAuthToken()).execute().body().getSuccess());
    }

    @Test
    public void forgotPasswordAnswersForKnownEmailOnly() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(a, R.id.etEmail, "nobody@example.com");
        click(a, R.id.forgot_password);
        snackbar(a, "No account");
        type(a, R.id.etEmail, "ravi@example.com");
        click(a, R.id.forgot_password);
        snackbar(a, "sent to ravi@example.com");
    }

    @Test
    public void googleAccountIsRegisteredOrKeptThenLoggedInAsGoogle() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(a, R.id.google_signin_btn);
        // The app starts the sign-in intent for a result; the test answers it with an account it
        // builds itself instead of a real sign-in.
        Intent signIn = shadowOf(a).getNextStartedActivityForResult().intent;
        GoogleSignInAccount account = GoogleSignInAccount.zaa("google-meera", null, "meera@example.com", "Meera Iyer",
                null, null, null, Long.MAX_VALUE / 1000, "meera", new java.util.HashSet<>());
        shadowOf(a).receiveResult(signIn, Activity.RESULT_OK, new Intent()
                .putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS));
        // Whether the email was new or already registered, the app ends on the dashboard; other
        // starts on the way are skipped.
        next(a, DashboardActivity.class);
        UserPrefManager prefs = new UserPrefManager(a);
        assertTrue(prefs.isGoogleAuth());
        assertEquals("Meera Iyer", prefs.getUserName());
    }

    @Test
    public void logoutForgetsTokenAndAStaleTokenLogsOut() throws Exception {
        // A real login, so the token is live on the server before logout.
        String token = APIClient.getInstance().userLogin("ravi@example.com", "ravi12345").execute().body().getToken();
        signIn(token, "Ravi Kumar", "ravi@example.com", "9123456780");
        DashboardActivity d = dashboard();
        assertEquals(View.VISIBLE, d.findViewById(R.id.logout_lay).getVisibility());
        click(d, R.id.logout_lay);
        // Logout opens login, finishes the dashboard, clears the flag and the token, and also
        // tells the server: the old token's profile reply then carries success "4" instead of "1".
        assertEquals(LoginActivity.class.getName(), next(d).getComponent().getClassName());
        assertTrue(d.isFinishing());
        assertFalse(new MyAppPrefsManager(d).isUserLoggedIn());
        assertNull(new UserPrefManager(d).getAuthToken());
        assertEquals("4", details(token).getSuccess());

        // Storing the dead token again gives a stale session; opening the profile makes the app
        // log out and send the user to login.
        signIn(token, "Ravi Kumar", "ravi@example.com", "9123456780");
        ProfileActivty p = Robolectric.buildActivity(ProfileActivty.class).setup().get();
        assertEquals(LoginActivity.class.getName(), next(p).getComponent().getClassName());
        assertFalse(new MyAppPrefsManager(p).isUserLoggedIn());
    }

    @Test
    public void drawerShowsProfileAndItsItemsWorkForUserAndGuest() {
        // A seeded token; the drawer header is filled from the profile reply for it.
        signIn("asha-token-0001", "Asha Verma", "asha@example.com", "9876543210");
        DashboardActivity d = dashboard();
        NavigationView nav = d.findViewById(R.id.navigation_view);
        View header = nav.getHeaderView(0);
        TextView name = header.findViewById(R.id.user_name);
        ImageView avatar = header.findViewById(R.id.displayImageView);
        // Both the name and the avatar bitmap arrive asynchronously, so the test waits for both
        // before reading the header.
        idleUntil(() -> name.getText().toString().equals("Asha Verma") && avatar.getDrawable() instanceof BitmapDrawable);
        assertEquals("asha@example.com", ((TextView) header.findViewById(R.id.email)).getText().toString());
        // The user id is not written by signIn, so it must come from the profile reply.
        assertEquals("1", new UserPrefManager(d).getUser_id());

        // performIdentifierAction runs the item's selection as a tap would, and shownFragment then
        // reads what replaced the container.
        nav.getMenu().performIdentifierAction(R.id.nav_trans, 0);
        assertTrue(shownFragment(d) instanceof Fragment_Transactions);
        nav.getMenu().performIdentifierAction(R.id.nav_contact_us, 0);
        assertTrue(shownFragment(d) instanceof Fragment_ContactUs);
        nav.getMenu().performIdentifierAction(R.id.nav_dashboard, 0);
        assertTrue(shownFragment(d) instanceof Fragment_Home);
        nav.getMenu().performIdentifierAction(R.id.nav_profile, 0);
        assertEquals(ProfileActivty.class.getName(), next(d).getComponent().getClassName());

        // With the flag off but the token still stored, the new dashboard treats the user as a
        // guest: logout is INVISIBLE, and transactions and the profile card lead to login.
        new MyAppPrefsManager(d).setUserLoggedIn(false);
        DashboardActivity guest = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        NavigationView guestNav = guest.findViewById(R.id.navigation_view);
        assertEquals(View.INVISIBLE, guest.findViewById(R.id.logout_lay).getVisibility());
        guestNav.getMenu().performIdentifierAction(R.id.nav_trans, 0);
        assertEquals(LoginActivity.class.getName(), next(guest).getComponent().getClassName());
        guestNav.getHeaderView(0).findViewById(R.id.cardProfile).performClick();
        assertEquals(LoginActivity.class.getName(), next(guest).getComponent().getClassName());
    }

    @Test
    public void profileUpdatesAddressPasswordAndPictureAndOpensReferEarn() throws Exception {
        LoginModel user = newUser("Tara Das");
        signIn(user.getToken(), user.getName(), user.getEmail(), user.getPhone());
        ProfileActivty p = Robolectric.buildActivity(ProfileActivty.class).setup().get();
        // The profile fields are filled from a reply, so typing before it arrives could be
        // overwritten.
        idleUntil(() -> ((TextView) p.findViewById(R.id.profile_name)).getText().toString().equals("Tara Das"));

        type(p, R.id.etAddress, "7 Lake Road, Pune");
        click(p, R.id.update_address_btn);
        snackbar(p, "Address updated");
        // Checked on the server, not just the message.
        assertEquals("7 Lake Road, Pune", details(user.getToken()).getAddress());

        type(p, R.id.etOldPassword, "wrong");
        type(p, R.id.etNewPassword, "newpass1");
        type(p, R.id.etConfirmPassword, "newpass1");
        click(p, R.id.update_password_btn);
        // A wrong old password is refused by the server; the new and confirm fields keep their
        // values for the retry below.
        snackbar(p, "old password is not correct");
        // newUser's password.
        type(p, R.id.etOldPassword, "pass12345");
        click(p, R.id.update_password_btn);
        snackbar(p, "Password updated");
        // The new password logs in, so the change took effect on the server.
        assertEquals("1", APIClient.getInstance().userLogin(user.getEmail(), "newpass1").execute().body().getSuccess());

        click(p, R.id.change_pic);
        pick(p, picture());
        snackbar(p, "Profile picture updated");
        assertTrue(details(user.getToken()).getProfile().startsWith("uploads/"));
        idleUntil(() -> shownDialogWith(R.id.animation_view) == null); // the profile's reload, before the test ends

        click(p, R.id.refer_earn_btn);
        // Only the start is checked; next times out if ReferEarn is never started.
        next(p, ReferEarn.class);
    }

    @Test
    public void homeAsksForOptionalSubjectOnceThenNoMore() throws Exception {
        LoginModel user = newUser("Uma Sen");
        signIn(user.getToken(), user.getName(), user.getEmail(), user.getPhone());
        dashboard();
        // A fresh account has no optional subject, so the home shows the prompt dialog.
        idleUntil(() -> shownDialogWith(R.id.optionalSubjectEdtTxt) != null);
        Dialog dialog = shownDialogWith(R.id.optionalSubjectEdtTxt);
        ((TextView) dialog.findViewById(R.id.optionalSubjectEdtTxt)).setText("  ");
        dialog.findViewById(R.id.optionalSubjectSubmitBtn).performClick();
        // Blank input made of spaces is refused on the device with a toast and the dialog stays
        // open.
        idleUntil(() -> "Please enter your optional subject".equals(ShadowToast.getTextOfLatestToast()));
        ((TextView) dialog.findViewById(R.id.optionalSubjectEdtTxt)).setText("Anthropology");
        dialog.findViewById(R.id.optionalSubjectSubmitBtn).performClick();
        // The dialog closes only after the save succeeded, so the toast and the server value are
        // checked after that.
        idleUntil(() -> !dialog.isShowing());
        assertEquals("Optional subject saved", ShadowToast.getTextOfLatestToast());
        assertEquals("Anthropology", details(user.getToken()).getOptionalSubject());

        // A second dashboard for the same user: the header name shows that the profile reply
        // arrived, and settle leaves time for a prompt, so a null dialog means it was not asked
        // again.
        DashboardActivity again = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        TextView name = ((NavigationView) again.findViewById(R.id.navigation_view)).getHeaderView(0).findViewById(R.id.user_name);
        idleUntil(() -> name.getText().toString().equals("Uma Sen"));
        settle();
        assertNull(shownDialogWith(R.id.optionalSubjectEdtTxt));
    }

    @Test
    public void homeLeftBeforeItsReplyStaysQuiet() throws Exception {
        LoginModel user = newUser("Ved Jain");
        signIn(user.getToken(), user.getName(), user.getEmail(), user.getPhone());
        ActivityController<DashboardActivity> controller = Robolectric.buildActivity(DashboardActivity.class).setup();
        idleUntil(() -> shownDialogWith(R.id.optionalSubjectEdtTxt) != null);
        Dialog dialog = shownDialogWith(R.id.optionalSubjectEdtTxt);
        ((TextView) dialog.findViewById(R.id.optionalSubjectEdtTxt)).setText("Sociology");
        dialog.findViewById(R.id.optionalSubjectSubmitBtn).performClick();
        // Destroying the activity right after the submit means the save's reply lands with no
        // screen left to update.
        controller.pause().stop().destroy();  // the reply arrives after the home has left
        // Polls the server instead of the screen, since the activity is gone.
        idleUntil(() -> {
            try {
                return details(user.getToken()).getOptionalSubject() != null;
            } catch (IOException e) {
                // BooleanSupplier cannot throw checked exceptions, so the IOException is rethrown
                // as an AssertionError.
                throw new AssertionError(e);
            }
        });
        // No assertion follows: the test passes as long as handling the late reply does not throw
        // during this time.
        settle();
    }

    @Test
    public void homeBannersTurnOnlyOnTheShownHome() {
        DashboardActivity d = dashboard();
        ViewPager first = d.findViewById(R.id.slider_pager);
        // The first home's banner pager gets its adapter once the banners load.
        idleUntil(() -> first.getAdapter() != null);
        ((NavigationView) d.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.nav_dashboard, 0);
        // Selecting the dashboard again builds a new home, so its pager is a different view.
        idleUntil(() -> d.findViewById(R.id.slider_pager) != first
                && ((ViewPager) d.findViewById(R.id.slider_pager)).getAdapter() != null);
        ViewPager second = d.findViewById(R.id.slider_pager);
        // The shown pager turns to page 1 while the first one, no longer on screen, stays on page
        // 0.
        idleUntil(() -> second.getCurrentItem() == 1);
        assertEquals(0, first.getCurrentItem());
    }

    @Test
    public void bellIsActiveUntilNotificationsAreSeen() {
        DashboardActivity d = dashboard();
        ImageView bell = d.findViewById(R.id.displayImageView);
        // The bell's state is read from the resource its drawable was created from; the seeded
        // server has notifications the user has not seen.
        idleUntil(() -> shadowOf(bell.getDrawable()).getCreatedFromResId() == R.drawable.ic_outline_notifications_active_24);

        bell.performClick();
        Intent open = next(d);
        assertEquals(NotificationActivity.class.getName(), open.getComponent().getClassName());
        NotificationActivity n = Robolectric.buildActivity(NotificationActivity.class, open).setup().get();
        RecyclerView list = n.findViewById(R.id.notification_recycler);
        idleUntil(() -> list.getAdapter() != null);
        // Three seeded notifications; once they are shown, hasNewNotifications(3) is false.
        assertEquals(3, list.getAdapter().getItemCount());
        assertFalse(new MyAppPrefsManager(n).hasNewNotifications(3));

        // A later dashboard reads that stored state and shows the plain bell.
        DashboardActivity later = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        ImageView laterBell = later.findViewById(R.id.displayImageView);
        idleUntil(() -> shadowOf(laterBell.getDrawable()).getCreatedFromResId() == R.drawable.ic_baseline_notifications_none_24);
    }

    @Test
    public void contactUsShowsContactDataAndHomeNumbersOpenWhatsapp() {
        DashboardActivity d = dashboard();
        TextView homePhone = d.findViewById(R.id.cont_phone);
        // Waits for the contact reply to fill the home's phone text before tapping it.
        idleUntil(() -> homePhone.getText().length() > 0);
        click(d, R.id.phone_ins);
        Intent whatsapp = next(d);
        assertEquals(Intent.ACTION_VIEW, whatsapp.getAction());
        // The link carries the first contact number as its phone parameter.
        assertEquals("https://api.whatsapp.com/send?phone=919876500001", whatsapp.getDataString());

        ((NavigationView) d.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.nav_contact_us, 0);
        // The contact fragment is created by the drawer item, so its views exist only after the
        // transaction commits and are filled only after its reply.
        idleUntil(() -> d.findViewById(R.id.contact_phone) != null
                && ((TextView) d.findViewById(R.id.contact_phone)).getText().length() > 0);
        assertEquals("919876500001", ((TextView) d.findViewById(R.id.contact_phone)).getText().toString());
        assertEquals("919876500002", ((TextView) d.findViewById(R.id.contact_phone1)).getText().toString());
        assertTrue(((TextView) d.findViewById(R.id.contact_email)).getText().toString().contains("@"));
    }

    @Test
    public void transactionsListPaymentsWithSummaryAndEmptyListOffersCourses() {
        signIn("asha-token-0001", "Asha Verma", "asha@example.com", "9876543210");
        DashboardActivity d = dashboard();
        ((NavigationView) d.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.nav_trans, 0);
        // At least two rows must be laid out before they are read by child index.
        idleUntil(() -> d.findViewById(R.id.transaction_recycler) != null
                && ((RecyclerView) d.findViewById(R.id.transaction_recycler)).getChildCount() >= 2);
        RecyclerView list = d.findViewById(R.id.transaction_recycler);
        // Rows keep the server's order: a successful payment first, then a failed one.
        assertEquals("Success", ((TextView) list.getChildAt(0).findViewById(R.id.status)).getText().toString());
        assertEquals("Failed", ((TextView) list.getChildAt(1).findViewById(R.id.status)).getText().toString());
        // The summary gets the tapped row's data through its intent; its texts keep the leading
        // spaces and "!" it formats with, and the failed payment shows 0 paid.
        list.getChildAt(1).performClick();
        Intent summary = next(d);
        TransactionSummary s = Robolectric.buildActivity(TransactionSummary.class, summary).setup().get();
        assertEquals(" Failed!", ((TextView) s.findViewById(R.id.course_status)).getText().toString());
        assertEquals("TX0999FAIL", ((TextView) s.findViewById(R.id.course_transaction)).getText().toString());
        assertEquals(" 0", ((TextView) s.findViewById(R.id.course_price_paid)).getText().toString());

        // A seeded user with no transactions sees the empty view, whose button opens the course
        // catalogue.
        signIn("ravi-token-0002", "Ravi Kumar", "ravi@example.com", "9123456780");
        DashboardActivity r = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        ((NavigationView) r.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.nav_trans, 0);
        idleUntil(() -> r.findViewById(R.id.no_transactions) != null
                && r.findViewById(R.id.no_transactions).getVisibility() == View.VISIBLE);
        click(r, R.id.buy_all_course);
        assertEquals(OurCoursesActivity.class.getName(), next(r).getComponent().getClassName());
    }

    @Test
    public void pushPostsNotificationOpeningSplashAndTokenIsSent() throws Exception {
        // setupService creates the service without a start command, so onMessageReceived can be
        // called directly with a data-only message.
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        Bundle data = new Bundle();
        data.putString("title", "New batch");
        data.putString("message", "Prelims batch starts Monday");
        service.onMessageReceived(new RemoteMessage(data));
        NotificationManager nm = (NotificationManager) ctx().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("New batch", n.extras.getString(Notification.EXTRA_TITLE));
        // The notification's tap opens the splash, the app's normal start.
        assertEquals(SplashActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        signIn("ravi-token-0002", "Ravi Kumar", "ravi@example.com", "9123456780");
        dashboard();  // the app's start sets Firebase up; no FCM token yet, so none is stored or sent
        settle();
        // Nothing logged under the notification tag means no token was sent.
        assertTrue(ShadowLog.getLogsForTag("notification").isEmpty());
        // the device holds an FCM token: put it where Firebase keeps it
        FirebaseInstanceId.getInstance();
        // Reflection writes a token into the static store field's object, calling saveToken with
        // the five String arguments its signature takes; fcm-device-token-1 is the token the app
        // should then find.
        Field store = FirebaseInstanceId.class.getDeclaredField("store");
        store.setAccessible(true);
        Method save = store.getType().getMethod("saveToken", String.class, String.class, String.class, String.class, String.class);
        save.setAccessible(true);
        save.invoke(store.get(null), "", "1234567890", "*", "fcm-device-token-1", "7");
        // A new dashboard start now finds the token and stores it in preferences; the test then
        // waits for the app's "Token updated" log under the notification tag.
        Robolectric.buildActivity(DashboardActivity.class).setup();
        assertEquals("fcm-device-token-1", new UserPrefManager(ctx()).getFirebaseMessToken());
        idleUntil(() -> ShadowLog.getLogsForTag("notification").stream().anyMatch(l -> l.msg.equals("Token updated")));
    }
}
