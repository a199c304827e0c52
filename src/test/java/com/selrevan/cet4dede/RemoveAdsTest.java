/*
 * Drives the app from a fresh start through the splash screen and the main tab into the unlock
 * grid. It then exercises three of that grid's entries against a stub server that records report
 * requests. Each entry is reached by tapping the grid item with a matching name, and the activity
 * it opens is taken from the one that started it. All report checks count from one baseline read
 * after the tip screen has loaded, so each later step expects exactly one more request on the
 * reward path and inspects the latest one.
 */
package com.selrevan.cet4dede;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrevan.cet4dede.model.AppItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;
import unnamed.AppUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RemoveAdsTest {

    /**
     * J25 from the me tab's unlock item: the tip screen shows both payment pictures and sends
     * only a positive amount; the red packet opens Alipay or says it is missing, and shares before
     * its picture is cached; a Weibo or QQ share from the share-to-remove-ads page is reported.
     */
    @Test
    public void removeAdsWaysReachTheServer() throws Exception {
        final StubServer server = AppTestSupport.freshApp();
        Application app = RuntimeEnvironment.getApplication();
        SplanActivity splash = AdsTest.launch();
        // Idling the main looper for two seconds lets the splash screen's delayed work run, so it
        // has started the main tab before startNext looks for it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        MainTabActivity main = AppTestSupport.startNext(splash);
        // The unlock grid lives in the me tab's fragment view, not in the activity's own layout,
        // so it is looked up there.
        tap((GridView) main.meTab.getView().findViewById(R.id.gridView), "解锁高级功能");
        CommonGirdViewActivity grid = AppTestSupport.startNext(main);
        GridView ways = (GridView) grid.findViewById(R.id.gridView);

        tap(ways, "打赏去广告");
        final RewardActivity reward = AppTestSupport.startNext(grid);
        // Both payment pictures must have drawables before any amount is submitted.
        AppTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((ImageView) reward.findViewById(R.id.ivImageWeixin)).getDrawable() != null
                        && ((ImageView) reward.findViewById(R.id.ivImageAlipay)).getDrawable() != null;
            }
        });
        // The baseline is taken here so that any earlier reward reports are not counted; every
        // later waitForReports expects sent plus the number of reports made since.
        final int sent = server.received("/api/reward.php").size();
        EditText money = (EditText) reward.findViewById(R.id.reward_money);
        // The empty and zero amounts go first; because only one report is expected after all
        // three, neither may send anything, and "5" must be the one that arrives, as 5.0. The 300
        // ms sleep gives each submission time to reach the server before the next text is set.
        for (String amount : new String[]{"", "0", "5"}) {
            money.setText(amount);
            reward.findViewById(R.id.submit).performClick();
            Thread.sleep(300);
        }
        // waitForReports also asserts that the count equals sent + 1 exactly, so a report sent for
        // "" or "0" fails here.
        waitForReports(server, sent + 1);
        assertTrue(last(server).contains("reward_money=5.0"));
        assertEquals("提交成功,感谢支持!", ShadowToast.getTextOfLatestToast());

        // ways still belongs to the grid activity, so the next screen is again taken from grid.
        tap(ways, "让红包飞");
        HongBaoActivity hongbao = AppTestSupport.startNext(grid);
        ImageLoader.getInstance().clearDiskCache(); // the picture is not cached yet
        // The QQ share is clicked while no picture is cached; the test only requires that this
        // path does not throw.
        hongbao.findViewById(R.id.qq_friend).performClick();
        // No launcher activity for the Alipay package is registered yet, so opening the red packet
        // only shows the install toast.
        hongbao.findViewById(R.id.hongbao_open).performClick();
        assertEquals("请先安装支付宝", ShadowToast.getTextOfLatestToast());
        ResolveInfo alipay = new ResolveInfo();
        alipay.activityInfo = new ActivityInfo();
        alipay.activityInfo.packageName = "com.eg.android.AlipayGphone";
        alipay.activityInfo.name = "com.eg.android.AlipayGphone.AlipayLogin";
        // Registers a launcher entry for the Alipay package with the shadow package manager, so
        // the second open must start an activity in that package.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage(alipay.activityInfo.packageName), alipay);
        hongbao.findViewById(R.id.hongbao_open).performClick();
        assertEquals(alipay.activityInfo.packageName, shadowOf(hongbao).getNextStartedActivity().getComponent().getPackageName());

        tap(ways, "分享去广告");
        WordWebViewActivity page = AppTestSupport.startNext(grid);
        // What the page's script does: share.del_ad(), then a target of the share dialog.
        WordWebViewActivity.AndroidtoJs bridge = (WordWebViewActivity.AndroidtoJs)
                shadowOf((WebView) page.findViewById(R.id.webview)).getJavascriptInterface("share");
        // Calling del_ad on the page's "share" interface opens the share dialog; the latest dialog
        // is then the one whose QQ target is clicked.
        bridge.del_ad("");
        ShadowDialog.getLatestDialog().findViewById(R.id.qq_friend).performClick();
        waitForReports(server, sent + 2);
        // The report must carry the device id immediately followed by reward_money=66603; the
        // Weibo share below reports 66601 instead.
        assertTrue(last(server).contains("device_id=" + AppUtils.getDeviceId(app) + "&reward_money=66603"));

        bridge.del_ad("");
        ShadowDialog.getLatestDialog().findViewById(R.id.sharewb).performClick();
        // WeiboShareActivity is built from the intent the page started. After idling, it has
        // started its own next activity, whose intent is delivered back to it through newIntent; a
        // third report is expected only after that.
        ActivityController<WeiboShareActivity> weibo = Robolectric.buildActivity(WeiboShareActivity.class,
                shadowOf(page).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        weibo.newIntent(shadowOf(weibo.get()).getNextStartedActivity());
        waitForReports(server, sent + 3);
        assertTrue(last(server).contains("device_id=" + AppUtils.getDeviceId(app) + "&reward_money=66601"));
    }

    /**
     * Clicks the first item whose AppItem name equals name exactly, passing its position as both
     * position and id. If no item matches, the test fails with the missing name.
     */
    private static void tap(GridView grid, String name) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (name.equals(((AppItem) grid.getAdapter().getItem(i)).getItemname())) {
                grid.performItemClick(null, i, i);
                return;
            }
        }
        fail("no item " + name);
    }

    /**
     * Polls until at least count reward reports have arrived, then asserts that there are exactly
     * count, so an extra or duplicate report fails instead of being ignored.
     */
    private static void waitForReports(final StubServer server, final int count) throws Exception {
        AppTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.received("/api/reward.php").size() >= count;
            }
        });
        assertEquals(count, server.received("/api/reward.php").size());
    }

    /**
     * Returns the newest reward report. It is only called after waitForReports has ensured at
     * least one exists, since an empty list would throw here.
     */
    private static String last(StubServer server) {
        List<String> reports = server.received("/api/reward.php");
        return reports.get(reports.size() - 1);
    }
}
