/*
 * Drives MainTabActivity's me tab and toolbar under Robolectric. Each test builds the main screen
 * on the bundled database through main(), taps grid entries by their label, and checks the
 * intents, dialogs, toasts, preferences and server requests that follow. The server keeps its
 * request log across tests, so checks take a per-path baseline or read the latest request. A
 * WordApplication.currentUser set before main() survives its reset, and reset() restores day mode
 * and clears the user after each test so that static state does not reach the next one.
 */
package com.selrevan.cet4dede;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.selrevan.cet4dede.model.AppInfo;
import com.selrevan.cet4dede.model.AppItem;
import com.selrevan.cet4dede.model.ProductItem;
import com.selrevan.cet4dede.model.WbArticle;
import com.sina.weibo.sdk.auth.StandInAccount;
import com.tencent.tauth.AuthActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;
import unnamed.AppUtils;
import unnamed.CetDatabase;
import unnamed.PrefsStore;
import unnamed.StoragePaths;
import unnamed.ThemeManager;
import unnamed.UrlRouter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The jobs of the me tab and the toolbar share: sharing, accounts, the tab's extras, feedback,
 * our products, settings and the night theme.
 */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {
    /**
     * Both fields are set by main(). The controller is kept so nightTheme can pause and resume the
     * main screen.
     */
    StubServer server;
    ActivityController<MainTabActivity> controller;

    @After
    public void reset() {
        ThemeManager.getInstance().setDayMode(true);
        WordApplication.currentUser = null;
    }

    /** J21: toolbar and me-tab share reach WeChat (not installed here), QQ zone and Weibo. */
    @Test
    public void share() throws Exception {
        MainTabActivity main = main();
        // Every share tap opens its own dialog, and shareTo clicks in the latest one shown.
        tap(main, "分享");
        shareTo(R.id.sharewx);
        assertEquals("未安装微信，无法分享", ShadowToast.getTextOfLatestToast());
        tap(main, "分享");
        shareTo(R.id.qq_zone);
        // The QQ zone result is posted to the main looper, so the success toast appears only after
        // idling.
        idle();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        // The saved article supplies the share text, built from the tag, title, description and
        // URL joined by spaces, and its image becomes the share picture.
        WbArticle article = new WbArticle();
        article.setTitle("Reading");
        article.setDesc("每天读一点");
        article.setImg("http://app.wordserver.example/article/img/1.jpg");
        article.setUrl("http://app.wordserver.example/article/1.html");
        article.setTime("2030-01-01 08:00:00");
        ArrayList<WbArticle> articles = new ArrayList<WbArticle>();
        articles.add(article);
        CetDatabase.getInstance().saveWbArticles(articles);
        // Reaches sharing through the toolbar menu instead of the grid.
        shadowOf(main).clickMenuItem(R.id.share);
        shareTo(R.id.sharewb);
        ActivityController<WeiboShareActivity> weibo = Robolectric.buildActivity(WeiboShareActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        idle();
        assertEquals("#四级单词# Reading 每天读一点 " + article.getUrl(), weibo.get().shareText);
        assertEquals(article.getImg(), weibo.get().sharePicUrl);
        // Delivers the share screen's own next started intent back to it as a new intent, which
        // brings the success toast and finishes the screen.
        weibo.newIntent(shadowOf(weibo.get()).getNextStartedActivity());
        assertEquals("微博分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(weibo.get().isFinishing());
    }

    /** J22: bind Weibo and QQ, shown on the me tab and sent to the server; unbind each. */
    @Test
    public void accounts() throws Exception {
        final MainTabActivity main = main();
        View me = main.meTab.getView();
        // Baseline: the binding is confirmed once a saveuserinfo request appears past it.
        final int sent = server.received("/api/v2/saveuserinfo.php").size();
        me.findViewById(R.id.bindwb).performClick();
        // Building the share screen from the started intent completes the Weibo authorisation that
        // sends the user info.
        Robolectric.buildActivity(WeiboShareActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.received("/api/v2/saveuserinfo.php").size() > sent;
            }
        });
        // The request goes over https to the shown path, with the query split off before
        // comparing.
        assertEquals("https://app.wordservice.example/api/v2/saveuserinfo.php", last("/api/v2/saveuserinfo.php").split("\\?")[0]);
        assertTrue(last("/api/v2/saveuserinfo.php").contains("wb_uid=" + StandInAccount.UID));
        assertEquals(StandInAccount.AVATAR_LARGE, PrefsStore.getString("wb_icon"));
        assertEquals(StandInAccount.SCREEN_NAME, text(me, R.id.third_wb_name));
        assertEquals(View.VISIBLE, me.findViewById(R.id.third_account_wb_lay).getVisibility());

        me.findViewById(R.id.bindqq).performClick();
        // The QQ login is started for a result. AuthActivity is built from that intent, and its
        // result code and data are handed back to the main screen.
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(11101, login.requestCode);
        Activity auth = Robolectric.buildActivity(AuthActivity.class, login.intent).create().get();
        shadowOf(main).receiveResult(login.intent, shadowOf(auth).getResultCode(), shadowOf(auth).getResultIntent());
        // The Weibo request already raised the count, so the wait looks for qq_name in the latest
        // request.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return last("/api/v2/saveuserinfo.php").contains("qq_name=");
            }
        });
        assertEquals(com.tencent.tauth.StandInAccount.OPENID, PrefsStore.getString("qq_openid"));
        assertEquals(com.tencent.tauth.StandInAccount.FIGURE_URL, PrefsStore.getString("qq_ICON"));
        assertEquals(com.tencent.tauth.StandInAccount.NICKNAME, text(me, R.id.third_qq_name));

        // unbinding QQ leaves the Weibo binding and its token
        me.findViewById(R.id.third_account_qq_lay).performClick();
        confirm();
        assertEquals(View.GONE, me.findViewById(R.id.third_account_qq_lay).getVisibility());
        // Unbinding empties the QQ token to an empty string.
        assertEquals("", PrefsStore.getString("qq_access_token"));
        assertEquals(View.VISIBLE, me.findViewById(R.id.third_account_wb_lay).getVisibility());
        assertNotNull(PrefsStore.loadWeiboToken(main));
        me.findViewById(R.id.third_account_wb_lay).performClick();
        confirm();
        assertEquals(View.GONE, me.findViewById(R.id.third_account_wb_lay).getVisibility());
        // The Weibo token becomes null.
        assertNull(PrefsStore.loadWeiboToken(main));
    }

    /** J23: exam countdown, help page, rating, Weibo topic in the browser or the Weibo app. */
    @Test
    public void extras() throws Exception {
        // An exam date 30 days ahead must show as itself and as a countdown of 30 days.
        String exam = LocalDate.now().plusDays(30).toString();
        WordApplication.currentUser = new AppInfo();
        WordApplication.currentUser.setKaoshi_shijian(exam);
        MainTabActivity main = main();
        assertEquals(exam, text(main.meTab.getView(), R.id.kaoshi_date));
        assertEquals("30天", text(main.meTab.getView(), R.id.daojishi));

        tap(main, "使用帮助");
        // The help page opens through an intent whose data carries the page as its url query
        // parameter.
        assertEquals("http://app.wordapp.example/api/cet4help.html", next(main).getQueryParameter("url"));
        tap(main, "求好评");
        assertEquals("market://details?id=com.selrevan.cet4dede", next(main).toString());
        tap(main, "微博话题");
        // Without the Weibo package the topic opens as a web page.
        assertTrue(next(main).getQueryParameter("url").startsWith("http://weibo.com/p/"));
        PackageInfo weibo = new PackageInfo();
        weibo.packageName = "com.sina.weibo";
        // Once the shadow package manager lists com.sina.weibo, the same tap opens a sinaweibo URI
        // instead.
        shadowOf(main.getPackageManager()).installPackage(weibo);
        tap(main, "微博话题");
        assertEquals("sinaweibo", next(main).getScheme());
    }

    /** J24: the web feedback page's file chooser, and the feedback form. */
    @Test
    public void feedback() throws Exception {
        MainTabActivity main = main();
        tap(main, "意见反馈");
        TuChaoWebViewActivity tuchao = AppTestSupport.startNext(main);
        WebView web = (WebView) tuchao.findViewById(R.id.webview);
        final List<Uri> chosen = new ArrayList<Uri>();
        // Calls the page's own WebChromeClient directly. The chooser is started for a result, and
        // an OK result with a file URI must reach the callback as its first element.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, new ValueCallback<Uri[]>() {
            public void onReceiveValue(Uri[] value) {
                chosen.add(value[0]);
            }
        }, null);
        ShadowActivity.IntentForResult chooser = shadowOf(tuchao).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        shadowOf(tuchao).receiveResult(chooser.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("file:///sdcard/shot.png")));
        assertEquals("file:///sdcard/shot.png", chosen.get(0).toString());

        UrlRouter.open(main, "csjword://yijianfankui");
        YiJianFanKuiActivityNew form = AppTestSupport.startNext(main);
        // Counted before the empty submission. The total must grow by one after both clicks, so
        // the empty form sends nothing and only shows its toast.
        int sent = server.received("/api/feedback.php").size();
        form.findViewById(R.id.yijianBtn).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.content)).setText("发音太快");
        ((EditText) form.findViewById(R.id.contactqq)).setText("12345");
        form.findViewById(R.id.yijianBtn).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "提交成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(sent + 1, server.received("/api/feedback.php").size());
        assertTrue(last("/api/feedback.php").startsWith("https://"));
        // The contact parameter combines the QQ entry with an empty second field.
        assertTrue(last("/api/feedback.php").contains("content=发音太快&contact=QQ : 12345 | 微信 : "));
    }

    /** J26: the product entry follows is_show_myproduct and lists the server's products. */
    @Test
    public void products() throws Exception {
        WordApplication.currentUser = new AppInfo();
        WordApplication.currentUser.setIs_show_myproduct("0");
        MainTabActivity main = main();
        // With is_show_myproduct "0" the entry is absent and position gives -1.
        assertEquals(-1, position(main, "我们的产品"));
        WordApplication.currentUser.setIs_show_myproduct("1");
        // The broadcast makes the tab rebuild its grid from the changed flag; idling delivers it.
        main.sendBroadcast(new Intent("get_appinfo_finish"));
        idle();
        tap(main, "我们的产品");
        final ProductListActivity products = AppTestSupport.startNext(main);
        final ListView list = (ListView) products.findViewById(R.id.listview);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null;
            }
        });
        // The list fills after a request, so the adapter is awaited before counting the server's
        // three products.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("六级词汇手册", ((ProductItem) list.getAdapter().getItem(0)).getProduct_name());
    }

    /** J27: switches write their prefs as "1"/"0"; the word pack unpacks where speech looks. */
    @Test
    public void settings() throws Exception {
        MainTabActivity main = main();
        tap(main, "设置");
        SettingActivity setting = AppTestSupport.startNext(main);
        Switch speed = (Switch) setting.findViewById(R.id.word_auto_speed);
        Switch simple = (Switch) setting.findViewById(R.id.word_list_simple);
        // Defaults: auto speech on, simple list off. Each click flips its switch and stores the
        // new state as the string "1" or "0".
        assertTrue(speed.isChecked());
        assertFalse(simple.isChecked());
        speed.performClick();
        simple.performClick();
        assertEquals("0", PrefsStore.getString("word_auto_speed"));
        assertEquals("1", PrefsStore.getString("word_list_simple"));

        setting.findViewById(R.id.download_word_pack).performClick();
        // Done when the word file exists and the downloaded archive is gone from the cache
        // directory, that is, once it has been unpacked and removed.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return AppUtils.fileExists(AppUtils.getWordFilePath("available"))
                        && !new File(StoragePaths.cacheDir, "song.zip").exists();
            }
        });
        assertEquals("单词语音包下载完成", ShadowToast.getTextOfLatestToast());
    }

    /** J28: theme_mode is applied at start, and the settings switch turns every screen to day. */
    @Test
    public void nightTheme() throws Exception {
        // The preference is set before onCreate runs again, so the application applies night mode
        // at start.
        PrefsStore.putString("theme_mode", "1");
        RuntimeEnvironment.getApplication().onCreate();
        MainTabActivity main = main();
        assertEquals(color(R.color.item_color_night), background(main.findViewById(R.id.tab_bar)));
        for (TextView tab : main.tabViews) {
            // each tab's label, the shown one's too, reads on its own or the bar's background
            int behind = tab.getBackground() instanceof ColorDrawable && Color.alpha(background(tab)) == 255
                    ? background(tab) : color(R.color.item_color_night);
            // The contrast ratio between text and background must be at least 4.5.
            assertTrue(tab.getText() + " readable", ColorUtils.calculateContrast(tab.getCurrentTextColor(), behind) >= 4.5);
        }
        assertEquals(color(R.color.item_color_night), background(main.meTab.getView().findViewById(R.id.wo_lay)));
        tap(main, "设置");
        SettingActivity setting = AppTestSupport.startNext(main);
        assertEquals(color(R.color.item_color_night), background(setting.findViewById(R.id.container_lay)));
        // The switch writes "0" and recolours the settings screen at once. The main screen changes
        // only on the pause and resume that follow.
        setting.findViewById(R.id.theme_mode).performClick();
        assertEquals("0", PrefsStore.getString("theme_mode"));
        assertEquals(color(R.color.item_color), background(setting.findViewById(R.id.container_lay)));
        controller.pause().resume();
        assertEquals(color(R.color.item_color), background(main.findViewById(R.id.tab_bar)));
        assertEquals(color(R.color.item_color), background(main.meTab.getView().findViewById(R.id.wo_lay)));
    }

    /**
     * installDatabase clears currentUser, so a user a test set is saved first and put back
     * afterwards.
     */
    private MainTabActivity main() throws Exception {
        // the app info a test set stays; the database is the bundled one
        AppInfo user = WordApplication.currentUser;
        AppTestSupport.installDatabase();
        WordApplication.currentUser = user;
        server = AppTestSupport.server;
        // setup runs the full lifecycle; the idle after it lets posted work such as tab building
        // finish.
        controller = Robolectric.buildActivity(MainTabActivity.class).setup();
        idle();
        return controller.get();
    }

    /**
     * Matches the label exactly and returns -1 when no item has that name.
     */
    private static int position(MainTabActivity main, String name) {
        GridView grid = (GridView) main.meTab.getView().findViewById(R.id.gridView);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (name.equals(((AppItem) grid.getAdapter().getItem(i)).getItemname())) {
                return i;
            }
        }
        return -1;
    }

    private static void tap(MainTabActivity main, String name) {
        GridView grid = (GridView) main.meTab.getView().findViewById(R.id.gridView);
        int position = position(main, name);
        // Passes a null view and uses the position as the id too, which is all the grid's click
        // handling is given here.
        grid.performItemClick(null, position, position);
    }

    private static Uri next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getData();
    }

    private static void shareTo(int target) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(target).performClick();
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private String last(String path) {
        List<String> requests = server.received(path);
        // Gives an empty string when the path has no request yet, so contains checks fail the
        // assertion instead of throwing.
        return requests.isEmpty() ? "" : requests.get(requests.size() - 1);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int color(int id) {
        return ContextCompat.getColor(RuntimeEnvironment.getApplication(), id);
    }

    /**
     * Works only for views whose background is a plain ColorDrawable; any other drawable fails the
     * cast.
     */
    private static int background(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        AppTestSupport.waitFor(condition);
    }
}
