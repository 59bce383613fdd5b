/*
 * Robolectric tests start the app as a launcher would and check the path from the splash screen.
 * The newer-version test changes the server's reported version for the duration of one test and
 * then restores it. Each test first runs `AppTestSupport.freshStart`.
 */
package com.lorrator.iasmantra;

import static com.lorrator.iasmantra.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lorrator.iasmantra.Activities.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void server() {
        AppTestSupport.freshStart();
    }

    /**
     * Resolves the launcher activity from the manifest rather than naming it, so the test follows
     * whichever activity the app declares as its entry point.
     */
    private static Activity launch() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(BuildConfig.APPLICATION_ID);
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        return Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), launcher)
                .setup().get();
    }

    @Test
    public void launcherOpensDashboardWithBannersAndContactNumbers() throws Exception {
        Activity splash = launch();
        assertTrue(splash instanceof SplashActivity);
        Intent[] next = new Intent[1];
        // Polls until the splash screen starts its next activity; the result is kept in the array
        // because the lambda cannot assign a local.
        idleUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        assertEquals(DashboardActivity.class.getName(), next[0].getComponent().getClassName());

        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, next[0]).setup().get();
        ViewPager slider = dashboard.findViewById(R.id.slider_pager);
        TextView phone = dashboard.findViewById(R.id.cont_phone);
        // Banners and contact numbers come from separate responses, so the test waits for both
        // before asserting.
        idleUntil(() -> slider.getAdapter() != null && phone.getText().length() > 0);
        assertEquals(3, slider.getAdapter().getCount());
        assertEquals("919876500001", phone.getText().toString());
        assertEquals("919876500002", ((TextView) dashboard.findViewById(R.id.cont_phone_extra)).getText().toString());
    }

    @Test
    public void olderVersionStaysOnSplashWithServersMessage() throws Exception {
        // Makes the server report version code 8, newer than the app's, so the splash screen must
        // stop with the server's update message.
        AppTestSupport.post("/admin/version", "vc=8&vn=1.7");
        try {
            Activity splash = launch();
            TextView message = splash.findViewById(R.id.splash_message);
            idleUntil(() -> message.getVisibility() == View.VISIBLE);
            assertTrue(message.getText().toString().contains("update"));
            // No activity is started, and the splash screen stays open rather than finishing.
            assertNull(shadowOf(splash).getNextStartedActivity());
            assertTrue(!splash.isFinishing());
        } finally {
            // Restores the server to version code 7 even if an assertion failed, so later tests
            // reach the dashboard.
            AppTestSupport.post("/admin/version", "vc=7&vn=1.6");
        }
    }
}
