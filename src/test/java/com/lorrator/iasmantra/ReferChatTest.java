/*
 * Robolectric tests exercise the refer-and-earn screens, withdrawal requests and chat support
 * through the app's activities, using sign-in, click and dialog helpers shared from `AccountTest`.
 * Each test starts from `AppTestSupport.freshStart` and then signs in a user whose referral data
 * the server already holds. Withdrawal tests pass balance and minimum as string extras, the way
 * the refer screen hands them on. Chat tests clear the whole Firebase database first, so a
 * conversation always starts empty. They then read and write the user's chat node directly to
 * check what the app sent and how it shows replies.
 */
package com.lorrator.iasmantra;

import static com.lorrator.iasmantra.AppTestSupport.idleUntil;
import static com.lorrator.iasmantra.AccountTest.click;
import static com.lorrator.iasmantra.AccountTest.ctx;
import static com.lorrator.iasmantra.AccountTest.dashboard;
import static com.lorrator.iasmantra.AccountTest.next;
import static com.lorrator.iasmantra.AccountTest.pick;
import static com.lorrator.iasmantra.AccountTest.picture;
import static com.lorrator.iasmantra.AccountTest.shownDialogWith;
import static com.lorrator.iasmantra.AccountTest.settle;
import static com.lorrator.iasmantra.AccountTest.signIn;
import static com.lorrator.iasmantra.AccountTest.snackbar;
import static com.lorrator.iasmantra.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.database.FirebaseDatabase;
import com.lorrator.iasmantra.Activities.ChatSupport.ChatSupport;
import com.lorrator.iasmantra.Activities.ReferEarn.ReferEarn;
import com.lorrator.iasmantra.Activities.ReferEarn.ReferEarningTransaction;
import com.lorrator.iasmantra.Activities.ReferEarn.ReferWithdraw;
import com.lorrator.iasmantra.model.ChatSupportModel.ChatSupportModel;
import com.lorrator.iasmantra.network.APIClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Refer and earn, withdrawals and chat support, through the app's screens. */
@RunWith(RobolectricTestRunner.class)
public class ReferChatTest {

    @Before
    public void server() {
        AppTestSupport.freshStart();
    }

    /**
     * Waits until the list has an adapter and at least the given number of laid-out children, then
     * returns it; with zero rows it only waits for the adapter.
     */
    private static RecyclerView filled(View root, int id, int rows) {
        RecyclerView list = root.findViewById(id);
        idleUntil(() -> list.getAdapter() != null && list.getChildCount() >= rows);
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void referEarnShowsCodeAndBalanceAndSharesTheCode() {
        signIn("asha-token-0001", "Asha Verma", "asha@example.com", "9876543210");
        ReferEarn r = Robolectric.buildActivity(ReferEarn.class).setup().get();
        TextView code = r.findViewById(R.id.ref_code);
        // The code is filled in by a network call, so the test waits for it before tapping
        // anything.
        idleUntil(() -> code.getText().toString().equals("ASHA101"));
        click(r, R.id.my_earning_lay);
        Intent withdraw = next(r);
        // The earnings area starts the withdraw screen with the balance and minimum as strings,
        // exactly as the server reported them.
        assertEquals("600.0", withdraw.getStringExtra("balance"));
        assertEquals("500", withdraw.getStringExtra("min_balance"));

        // The refer button both copies the code to the clipboard and starts a chooser wrapping a
        // text share.
        click(r, R.id.referBtn);
        ClipboardManager clip = (ClipboardManager) r.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("ASHA101", clip.getPrimaryClip().getItemAt(0).getText().toString());
        Intent chooser = next(r);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The real share intent sits inside the chooser as `EXTRA_INTENT`.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Your Referral Code Is : ASHA101"));
    }

    @Test
    public void earningsListTheReferralCredits() {
        signIn("asha-token-0001", "Asha Verma", "asha@example.com", "9876543210");
        ReferEarningTransaction t = Robolectric.buildActivity(ReferEarningTransaction.class,
                new Intent(ctx(), ReferEarningTransaction.class).putExtra("balance", "600.0")).setup().get();
        RecyclerView list = filled(t.getWindow().getDecorView(), R.id.earning_recycler, 1);
        assertEquals("neha@example.com", text(list.getChildAt(0), R.id.email));
        assertEquals("₹ 149.90 /-", text(list.getChildAt(0), R.id.amt));
        // The header's balance comes from the intent extra, not from the transactions shown below.
        assertEquals("My Earnings : ₹ 600.0 /-", ((TextView) t.findViewById(R.id.balance_amt)).getText().toString());
    }

    @Test
    public void withdrawalHistoryShowsEachRecordWithItsState() {
        signIn("asha-token-0001", "Asha Verma", "asha@example.com", "9876543210");
        ReferWithdraw w = Robolectric.buildActivity(ReferWithdraw.class, new Intent(ctx(), ReferWithdraw.class)
                .putExtra("balance", "600.0").putExtra("min_balance", "500")).setup().get();
        // This user already has two past withdrawals on the server, one per payment method.
        RecyclerView list = filled(w.getWindow().getDecorView(), R.id.refer_earning_history, 2);
        assertEquals(View.VISIBLE, w.findViewById(R.id.label_lay).getVisibility());
        View paytm = list.getChildAt(0), bank = list.getChildAt(1);
        assertEquals("PAYTM", text(paytm, R.id.method));
        // `getCreatedFromResId` identifies which drawable the row's icon was built from: green for
        // the wallet record, red for the bank record.
        assertEquals(R.drawable.ic_wallet_green,
                shadowOf(((ImageView) paytm.findViewById(R.id.img)).getDrawable()).getCreatedFromResId());
        assertEquals("Bank Account", text(bank, R.id.method));
        assertEquals("SBIN0000001", text(bank, R.id.ifsc_code));
        assertEquals(R.drawable.ic_wallet_red,
                shadowOf(((ImageView) bank.findViewById(R.id.img)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void withdrawChecksTheFormSendsAndShowsThePendingRecord() throws Exception {
        signIn("kiran-token-0004", "Kiran Rao", "kiran@example.com", "9000000004");
        ReferWithdraw w = Robolectric.buildActivity(ReferWithdraw.class, new Intent(ctx(), ReferWithdraw.class)
                .putExtra("balance", "1200.0").putExtra("min_balance", "500")).setup().get();
        // The empty-history marker appearing shows the history request has returned with no
        // records.
        idleUntil(() -> w.findViewById(R.id.no_history).getVisibility() == View.VISIBLE);

        // a sheet left on "bank" must not make the next sheet send as bank
        click(w, R.id.withdraw_btn);
        Dialog first = shownDialogWith(R.id.bank_checkbox);
        ((CheckBox) first.findViewById(R.id.bank_checkbox)).setChecked(true);
        first.dismiss();
        click(w, R.id.withdraw_btn);
        Dialog sheet = shownDialogWith(R.id.withdraw_submit);
        assertTrue(((CheckBox) sheet.findViewById(R.id.paytm_checkbox)).isChecked());
        ((TextView) sheet.findViewById(R.id.etPhone)).setText("12345");
        ((TextView) sheet.findViewById(R.id.amt)).setText("500");
        sheet.findViewById(R.id.withdraw_submit).performClick();
        assertNotNull(((TextView) sheet.findViewById(R.id.etPhone)).getError());

        ((TextView) sheet.findViewById(R.id.etPhone)).setText("9000000004");
        sheet.findViewById(R.id.withdraw_submit).performClick();
        // A valid submit shows a confirmation dialog and reloads the history with the new record.
        idleUntil(() -> shownDialogWith(R.id.close) != null);
        assertTrue(((TextView) shownDialogWith(R.id.close).findViewById(R.id.message)).getText().toString()
                .contains("has been received"));
        RecyclerView list = filled(w.getWindow().getDecorView(), R.id.refer_earning_history, 1);
        assertEquals("PAYTM", text(list.getChildAt(0), R.id.method));
        assertEquals("9000000004", text(list.getChildAt(0), R.id.acc_or_pay_mob));
        assertEquals(View.GONE, w.findViewById(R.id.no_history).getVisibility());
        // Read straight from the server: 1200 − 500 withdrawn = 700.
        assertEquals(700.0, APIClient.getInstance().getReferUserDetails("Token kiran-token-0004").execute().body().getBalance(), 0.001);

        // A balance of 100 below the 500 minimum shows a snackbar instead of opening the sheet.
        ReferWithdraw poor = Robolectric.buildActivity(ReferWithdraw.class, new Intent(ctx(), ReferWithdraw.class)
                .putExtra("balance", "100.0").putExtra("min_balance", "500")).setup().get();
        click(poor, R.id.withdraw_btn);
        snackbar(poor, "Not Enough Balance To Withdraw");
        ReferWithdraw exact = Robolectric.buildActivity(ReferWithdraw.class, new Intent(ctx(), ReferWithdraw.class)
                .putExtra("balance", "500.0").putExtra("min_balance", "500")).setup().get();
        click(exact, R.id.withdraw_btn);
        assertNotNull(shownDialogWith(R.id.withdraw_submit));  // exactly the minimum may be withdrawn
    }

    @Test
    public void chatSupportSendsTextAndPictureAndShowsTheReply() throws Exception {
        signIn("asha-token-0001", "Asha Verma", "asha@example.com", "9876543210");
        // Opening the dashboard runs the app's start-up, which initialises Firebase before the
        // database is touched here.
        DashboardActivity d = dashboard();  // the app's start sets up Firebase
        // Clears every stored chat so the screen starts in its empty state.
        FirebaseDatabase.getInstance().getReference().removeValue();
        ((NavigationView) d.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.nav_contact_us, 0);
        idleUntil(() -> d.findViewById(R.id.chat_support_btn) != null);
        click(d, R.id.chat_support_btn);
        ChatSupport c = Robolectric.buildActivity(ChatSupport.class, next(d)).setup().get();
        idleUntil(() -> c.findViewById(R.id.no_conv).getVisibility() == View.VISIBLE);
        ListView list = c.findViewById(R.id.list);

        type(c, R.id.msg1, "I cannot open my course");
        click(c, R.id.send_var);
        idleUntil(() -> list.getAdapter().getCount() == 1);
        // The app keys each user's support node by the email encoded as Base64 without line
        // breaks, so the test builds the same key.
        String key = Base64.encodeToString("asha@example.com".getBytes(), Base64.NO_WRAP);
        Object[] details = new Object[1];
        // A single read of `userDetails` confirms that sending the first message also stored the
        // user's details under that key.
        FirebaseDatabase.getInstance().getReference().child("Support").child(key).child("userDetails")
                .addListenerForSingleValueEvent(new com.google.firebase.database.ValueEventListener() {
                    public void onDataChange(com.google.firebase.database.DataSnapshot s) {
                        details[0] = s.getValue(com.lorrator.iasmantra.model.ChatSupportModel.ChatUserDetailModel.class);
                    }

                    public void onCancelled(com.google.firebase.database.DatabaseError e) {
                    }
                });
        idleUntil(() -> details[0] != null);
        // Own messages use the `dance1` layout; replies use `dance11`.
        View own = list.getAdapter().getView(0, null, list);
        assertEquals(View.VISIBLE, own.findViewById(R.id.dance1).getVisibility());
        assertEquals("I cannot open my course", text(own, R.id.message_text));

        click(c, R.id.img_upload);
        // `pick` returns the chosen picture as if from the picker, which shows a preview until it
        // is sent.
        pick(c, picture());
        assertEquals(View.VISIBLE, c.findViewById(R.id.image_preview).getVisibility());
        click(c, R.id.send_var);
        // After sending, the preview is hidden and the picture becomes a second message whose
        // image then loads into the row.
        idleUntil(() -> c.findViewById(R.id.image_preview).getVisibility() == View.GONE && list.getAdapter().getCount() == 2);
        View withPicture = list.getAdapter().getView(1, null, list);
        ImageView img = withPicture.findViewById(R.id.msg_img);
        assertEquals(View.VISIBLE, img.getVisibility());
        idleUntil(() -> img.getDrawable() != null);

        // A reply pushed straight into the database must reach the open screen through its
        // listener as a third item.
        FirebaseDatabase.getInstance().getReference().child("Support").child(key).child("userChats").push()
                .setValue(new ChatSupportModel("Please log in again", "Support", ""));
        idleUntil(() -> list.getAdapter().getCount() == 3);
        View reply = list.getAdapter().getView(2, null, list);
        assertEquals(View.VISIBLE, reply.findViewById(R.id.dance11).getVisibility());
        assertEquals("Please log in again", text(reply, R.id.message_text1));
        assertEquals("Support", text(reply, R.id.message_user1));
    }

    @Test
    public void chatSupportLeftHearsNoMoreMessages() {
        signIn("asha-token-0001", "Asha Verma", "asha@example.com", "9876543210");
        FirebaseDatabase.getInstance().getReference().removeValue();
        ActivityController<ChatSupport> controller = Robolectric.buildActivity(ChatSupport.class).setup();
        ChatSupport c = controller.get();
        idleUntil(() -> c.findViewById(R.id.no_conv).getVisibility() == View.VISIBLE);
        ListView list = c.findViewById(R.id.list);
        // The screen is destroyed before the message is pushed; if its listener stayed attached,
        // the list would grow.
        controller.pause().stop().destroy();
        String key = Base64.encodeToString("asha@example.com".getBytes(), Base64.NO_WRAP);
        FirebaseDatabase.getInstance().getReference().child("Support").child(key).child("userChats").push()
                .setValue(new ChatSupportModel("Hello again", "Support", ""));
        // Lets pending database and main-thread work run, so a late delivery would show up before
        // the asserts.
        settle();
        assertEquals(View.VISIBLE, c.findViewById(R.id.no_conv).getVisibility());
        assertEquals(0, list.getAdapter().getCount());
    }
}
