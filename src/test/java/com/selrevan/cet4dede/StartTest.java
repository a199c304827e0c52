/*
 * Drives a fresh install from the launcher entry to the main tabs. The test builds the splash
 * activity and then polls until the splash's background startup has set the current user and
 * stored today's sentence. It then checks the saved ad preference, the request the server recorded
 * and the copied database. Last, it runs the main looper for five seconds so the splash starts its
 * next screen, and checks that screen's pager and grid.
 */
package com.selrevan.cet4dede;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.StubServer;
import unnamed.AdHelper;
import unnamed.CetDatabase;
import unnamed.PrefsStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * J1: the launcher copies the database, fetches the app info (over https, as it carries the
     * device's ids) and today's sentence from the server, and after the splash opens the main tabs.
     */
    @Test
    public void launcherOpensMainTabsWithDatabaseAndServerData() throws Exception {
        // The server that freshApp returns records each request it gets; the https check below
        // reads that record.
        StubServer server = AppTestSupport.freshApp();
        // Granted before the splash is built, so the splash's setup finds both permissions already
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.selrevan.cet4dede");
        // The manifest's launcher entry must resolve to the splash activity, not to the main tabs.
        assertEquals(SplanActivity.class.getName(), launch.getComponent().getClassName());
        final SplanActivity splash = Robolectric.buildActivity(SplanActivity.class, launch).setup().get();

        // Both results of the splash's background work must exist before the assertions below: the
        // user object and a sentence row for today's date. Without this wait the checks would race
        // that work.
        AppTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return WordApplication.currentUser != null
                        && CetDatabase.getInstance().getDsByDateline(AdHelper.getToday()) != null;
            }
        });
        assertEquals("1", PrefsStore.getString("enable_ad"));
        // The appinfo request must go over https and carry device_id as the first query parameter.
        assertTrue(server.received("/api/appinfo.php").get(0).startsWith("https://app.wordserver.example/api/appinfo.php?device_id="));
        assertEquals("abandon", CetDatabase.getInstance().getWord(1).getEnglish());

        // Five seconds of main-looper time let the splash's delayed hand-off run, and startNext
        // then builds the activity it started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        MainTabActivity main = AppTestSupport.startNext(splash);
        ViewPager pager = (ViewPager) main.findViewById(R.id.main_pager);
        // The main pager has exactly three pages, and the word tab's grid must offer at least 13
        // entries.
        assertEquals(3, pager.getAdapter().getCount());
        GridView grid = (GridView) main.findViewById(R.id.gridView);
        assertNotNull(grid.getAdapter());
        assertTrue(grid.getAdapter().getCount() >= 13);
    }
}
