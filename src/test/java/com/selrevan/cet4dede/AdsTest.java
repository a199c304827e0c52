package com.selrevan.cet4dede;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.Callable;

import stubserver.StubServer;
import unnamed.AdSwitches;
import unnamed.PrefsStore;
import unnamed.ToggleState;
import unnamed.UrlRouter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * Starts the app from its launcher with its permissions granted, and waits for the app info.
     */
    static SplanActivity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        WordApplication.currentUser = null;
        SplanActivity splash = Robolectric.buildActivity(SplanActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        AppTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return WordApplication.currentUser != null;
            }
        });
        return splash;
    }

    /**
     * J30 with the server's switches on: the splash of the next start shows the ad, banners show
     * and close, a list gets its native ad at the position its code gives, and coming back after
     * the background time shows the flash ad.
     */
    @Test
    public void adsShowWhenServerSwitchesOn() throws Exception {
        ads(true);
    }

    /**
     * J30 with the server's switches off: no ad anywhere, and the same screens still work.
     */
    @Test
    public void noAdsWhenServerSwitchesOff() throws Exception {
        StubServer.setAppInfoOverride("enable_ad", "0");
        try {
            ads(false);
        } finally {
            StubServer.setAppInfoOverride("enable_ad", null);
        }
    }

    private void ads(boolean on) throws Exception {
        AppTestSupport.freshApp();
        ToggleState.getInstance().disable();
        launch(); // the first start only stores the switches
        SplanActivity splash = launch();
        ViewGroup splashAd = (ViewGroup) splash.findViewById(R.id.splash_container);
        assertEquals(on, splashAd.getChildCount() == 1 && "广告".equals(((TextView) splashAd.getChildAt(0)).getText().toString()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        shadowOf(splash).clearNextStartedActivities(); // the first start's way to the main tabs
        ActivityController<MainTabActivity> main = Robolectric.buildActivity(MainTabActivity.class, next).setup();

        UrlRouter.open(main.get(), "csjword://commongird?list_type=2");
        CommonGirdViewActivity grid = AppTestSupport.startNext(main.get());
        assertEquals(3, ((GridView) grid.findViewById(R.id.gridView)).getAdapter().getCount());
        ViewGroup banner = (ViewGroup) grid.findViewById(R.id.banner_ad_lay);
        assertEquals(on ? 2 : 0, banner.getChildCount());
        if (on) {
            banner.getChildAt(1).performClick();
            assertEquals(View.GONE, banner.getVisibility());
        }

        UrlRouter.open(main.get(), "csjword://cardfeed?url=http%3a%2f%2fapp.wordbook.example%2fapi%2fv2%2fcardlist.php");
        final RecyclerView cards = (RecyclerView) AppTestSupport.startNext(main.get()).findViewById(R.id.recycler_view);
        AppTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return cards.getAdapter() != null && cards.getAdapter().getItemCount() >= 5;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(on ? 6 : 5, cards.getAdapter().getItemCount());
        assertEquals(on ? 1 : 0, cards.getAdapter().getItemViewType(4));

        // The whole app goes to the background and comes back after the server's 600 s.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                main.get().getPackageName(), 1, null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) main.get().getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
        main.pause().stop();
        PrefsStore.putLong("ad_background_time", PrefsStore.getLong("ad_background_time") - 600 * 1000);
        main.restart().resume();
        Intent flash = shadowOf(main.get()).getNextStartedActivity();
        if (!on) {
            assertNull(flash);
            return;
        }
        assertEquals(FlashAdActivity.class.getName(), flash.getComponent().getClassName());
        FlashAdActivity flashAd = Robolectric.buildActivity(FlashAdActivity.class, flash).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewGroup) flashAd.findViewById(R.id.splash_container)).getChildCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(flashAd.isFinishing());
    }

    /**
     * J30: every screen's banner refreshes every 30 s with its one close icon, and stops, emptied,
     * when its screen is destroyed.
     */
    @Test
    public void bannersRefreshAndStopWithTheirScreen() throws Exception {
        AppTestSupport.freshApp();
        ToggleState.getInstance().disable();
        launch(); // the first start only stores the switches
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        for (String route : new String[]{"csjword://ceshi", "csjword://cuoti", "csjword://zhongyinceshi",
                "csjword://spelltest", "csjword://shengcitest", "csjword://commongird?list_type=2",
                "csjword://commonlist?list_type=1", "csjword://wordlist", "csjword://tuchao",
                "csjword://browser?url=http%3a%2f%2fapp.wordbook.example%2fpage.html"}) {
            UrlRouter.open(main, route);
            Intent intent = shadowOf(main).getNextStartedActivity();
            intent.setComponent(intent.resolveActivity(main.getPackageManager()));
            ActivityController<?> screen = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(android.app.Activity.class), intent).setup();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
            ViewGroup container = (ViewGroup) screen.get().findViewById(R.id.banner_ad_lay);
            assertEquals(route, 2, container.getChildCount());
            ViewGroup banner = (ViewGroup) container.getChildAt(0);
            assertEquals(route, 1, banner.getChildCount());
            screen.pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
            assertEquals(route, 0, banner.getChildCount());
        }
    }

    /**
     * The switches the splash stores from the server's app info: a channel's own switch other
     * than "1" turns ads off; with enable_ad_with_version "1" the switches hold only for the
     * version the server names, and every other version gets all ads.
     */
    @Test
    public void switchesFollowChannelAndVersionRules() throws Exception {
        AppTestSupport.freshApp();
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals("1", storedAfterStart("huawei_enable_ad", "0"));
        info.applicationInfo.metaData.putString("UMENG_CHANNEL", "huawei");
        assertEquals("0", storedAfterStart("huawei_enable_ad", "0"));
        assertEquals("1", storedAfterStart("huawei_enable_ad", "1"));
        assertEquals("0", storedAfterStart("huawei_enable_ad", "1", "enable_ad", "0"));
        info.applicationInfo.metaData.putString("UMENG_CHANNEL", "official");

        assertEquals("0", storedAfterStart("enable_ad_with_version", "1", "enable_ad", "0"));
        info.versionName = "2.0";
        assertEquals("1", storedAfterStart("enable_ad_with_version", "1", "enable_ad", "0", "enable_native_ad", "0"));
        assertTrue(AdSwitches.isNativeAdEnabled());
    }

    /**
     * Starts the splash with these app info fields from the server and returns enable_ad as stored.
     */
    private static String storedAfterStart(String... fields) throws Exception {
        // A fresh value of "feel" tells this start's answer from the cached one of the start before.
        final String marker = String.valueOf(System.nanoTime());
        StubServer.setAppInfoOverride("feel", marker);
        for (int i = 0; i < fields.length; i += 2) {
            StubServer.setAppInfoOverride(fields[i], fields[i + 1]);
        }
        try {
            WordApplication.currentUser = null;
            Robolectric.buildActivity(SplanActivity.class).create();
            AppTestSupport.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return WordApplication.currentUser != null && marker.equals(WordApplication.currentUser.getFeel());
                }
            });
            return PrefsStore.getString("enable_ad");
        } finally {
            StubServer.setAppInfoOverride("feel", null);
            for (int i = 0; i < fields.length; i += 2) {
                StubServer.setAppInfoOverride(fields[i], null);
            }
        }
    }

    /**
     * The flash ad's wait: switch_bacdground_displaytime in seconds, 600 when unset or not a
     * number; the moment the time is reached counts as timed out.
     */
    @Test
    public void backgroundTimeoutInSeconds() throws Exception {
        PrefsStore.putString("switch_bacdground_displaytime", "30");
        assertFalse(AdSwitches.isBackgroundTimeout(1029999, 1000000));
        assertTrue(AdSwitches.isBackgroundTimeout(1030000, 1000000));
        PrefsStore.putString("switch_bacdground_displaytime", "");
        assertEquals(600000, AdSwitches.getBackgroundDisplayTime());
        PrefsStore.putString("switch_bacdground_displaytime", "ten");
        assertEquals(600000, AdSwitches.getBackgroundDisplayTime());
    }
}
