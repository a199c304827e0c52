/*
 * Exercises the reading screens end to end. startMain runs the launcher splash until the current
 * user and today's daily sentence exist, then returns the main tabs it starts; screens are reached
 * by tapping a grid entry, a tab or a shown text. Requests go to AppTestSupport.server, whose
 * routes can be set to fail or have app-info values overridden for one test. The helpers search
 * the visible view tree for an exact text, tap that view or an ancestor, find a pager page, and
 * follow the share dialog to the ShareInfo its target receives. The remaining tests cover cache
 * replacement, keeping the cache on server errors, the channel rule, date cutting and ad row
 * placement.
 */
package com.selrevan.cet4dede;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.selrevan.cet4dede.model.AppItem;
import com.selrevan.cet4dede.model.CardInfo;
import com.selrevan.cet4dede.model.CardList;
import com.selrevan.cet4dede.model.DsWarp;
import com.selrevan.cet4dede.model.ListenerDetail;
import com.selrevan.cet4dede.model.ListenerDetailWarp;
import com.selrevan.cet4dede.model.ListenerList;
import com.selrevan.cet4dede.model.ListenerListWarp;
import com.selrevan.cet4dede.model.ShareInfo;
import com.selrevan.cet4dede.model.WbArticle;

import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import stubserver.StubServer;
import unnamed.AdHelper;
import unnamed.AppUtils;
import unnamed.CetDatabase;
import unnamed.DataDownloader;
import unnamed.FeedAdapter;
import unnamed.ObjectCache;
import unnamed.PrefsStore;
import unnamed.StoragePaths;
import unnamed.UrlRouter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Daily sentences, bilingual articles, card lists, listening and the in-app browser (J16-J20),
 * each reached from the main tabs after the app's own start, with the stand-in server answering.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadingListsTest {
    /**
     * Request URL of the article list; it also serves as the list's ObjectCache key.
     */
    static final String SHUANGYU = "http://api.wordlist.example/api/v2/shuangyu.php";
    /**
     * Card list URL and its ObjectCache key.
     */
    static final String CARDS = "http://app.wordbook.example/api/v2/cardlist.php";
    /**
     * URL an article opens at in the browser, including the from and lang query parameters.
     */
    static final String ARTICLE2 = "http://app.wordserver.example/article/2.html?from=app&lang=en";

    /** J16: the list plays a sentence; the header pager's page opens the detail pager. */
    @Test
    public void dailySentencesPlaySaveCopyAndShare() throws Exception {
        MainTabActivity main = startMain();
        // The newest row shows today's date from AdHelper, and the next row shows yesterday's date
        // as LocalDate prints it.
        String today = AdHelper.getToday();
        clickGrid(main, "每日一句");
        DSListActivity list = AppTestSupport.startNext(main);
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.recycler_view);
        assertEquals(today, text(rows.getChildAt(0), R.id.riqi));
        assertEquals(LocalDate.now().minusDays(1).toString(), text(rows.getChildAt(1), R.id.riqi));
        // Tapping the row's background stores that day's sentence audio; the test waits until a
        // file exists at the local path the app maps this URL to.
        final String tts = "http://app.wordserver.example/ds/tts/" + today + ".mp3";
        rows.getChildAt(0).findViewById(R.id.item_bg).performClick();
        AppTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return AppUtils.fileExists(AppUtils.getLocalPath(tts, DataDownloader.ResourceType.DalilySentence));
            }
        });

        // Taps the dsImg of the header page that shows this sentence, which opens the detail
        // pager.
        tap(main, "Where there is a will, there is a way.", R.id.dsImg);
        final DsDetailActivity detail = AppTestSupport.startNext(main);
        final ViewPager pager = (ViewPager) detail.findViewById(R.id.viewPager);
        AppTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return pager.getAdapter() != null;
            }
        });
        // There are seven pages, and today's page reads 1/7, so the newest sentence is the first
        // page.
        assertEquals(7, pager.getAdapter().getCount());
        View page = pageOf(pager, today);
        assertEquals("1/7", text(page, R.id.curr_flag));
        page.findViewById(R.id.copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy puts the English and the Chinese on the clipboard, joined by one space.
        assertEquals("Where there is a will, there is a way. 有志者，事竟成。",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // With external storage marked mounted, the screenshot button writes today's PNG to the
        // daily-sentence directory. The test waits for both the file and a started activity, whose
        // type must be image/png.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        page.findViewById(R.id.jietu).performClick();
        final String saved = StoragePaths.dailySentenceDir + "/" + today + ".png";
        AppTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return AppUtils.fileExists(saved) && shadowOf(detail).peekNextStartedActivity() != null;
            }
        });
        assertEquals("image/png", shadowOf(detail).getNextStartedActivity().getType());
        page.findViewById(R.id.share).performClick();
        AppTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null;
            }
        });
        // The shared file is a PNG named for today in the cache directory, separate from the saved
        // screenshot.
        ShareInfo info = sharedInfo(detail);
        assertEquals(StoragePaths.cacheDir + "/" + today + ".png", info.getShareFile());
        assertTrue(info.getTitle().endsWith("有志者，事竟成。"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31)); // the pages' banners refresh
    }

    /** J17: the app info's item opens the articles; an article opens whole in the browser. */
    @Test
    public void bilingualArticlesOpenInBrowser() throws Exception {
        MainTabActivity main = startMain();
        clickGrid(main, "双语阅读");
        ShuangYuListActivity list = AppTestSupport.startNext(main);
        waitShows(list, "Reading Every Day");
        // The server's first request on the article route is the full list URL.
        assertEquals(SHUANGYU, AppTestSupport.server.received("/api/v2/shuangyu.php").get(0));
        // An id of 0 taps the text's nearest clickable ancestor, that is, the row itself.
        tap(list, "Reading Every Day", 0);
        WordWebViewActivity page = AppTestSupport.startNext(list);
        assertEquals(ARTICLE2, web(page).getLastLoadedUrl());
    }

    /** J18: both card screens show the server's cards; a card opens its open_schema. */
    @Test
    public void cardListsOpenTheirSchemas() throws Exception {
        MainTabActivity main = startMain();
        clickGrid(main, "备考专区");
        CardListActivity cards = AppTestSupport.startNext(main);
        waitShows(cards, "写作常用句型");
        assertEquals("备考专区", ((TextView) cards.findViewById(R.id.title)).getText().toString());
        tap(cards, "写作常用句型", 0);
        // A card starts an intent whose data is that card's open_schema route.
        assertEquals("csjword://commonlist?list_type=2", shadowOf(cards).getNextStartedActivity().getDataString());

        clickGrid(main, "精选推荐");
        RecyclerViewActivity feed = AppTestSupport.startNext(main);
        waitShows(feed, "四级作文范文");
        tap(feed, "四级作文范文", 0);
        Intent next = shadowOf(feed).getNextStartedActivity();
        assertEquals("csjword://commonlist?list_type=1", next.getDataString());
        // The manifest resolves the commonlist route to CommonListActivity.
        assertEquals(CommonListActivity.class.getName(),
                next.resolveActivity(feed.getPackageManager()).getClassName());
    }

    /** J19: the listening tab's entry opens its detail, whose section opens in the browser. */
    @Test
    public void listeningTabOpensDetailAndBrowser() throws Exception {
        MainTabActivity main = startMain();
        main.findViewById(R.id.tab_listen).performClick();
        waitShows(main, "四级听力模拟 第二套");
        tap(main, "四级听力模拟 第二套", 0);
        ListenerDetailActivity detail = AppTestSupport.startNext(main);
        // The tapped entry's id reaches the detail screen as the listener_id string extra.
        assertEquals("2", detail.getIntent().getStringExtra("listener_id"));
        waitShows(detail, "Section B 长对话");
        assertEquals("四级听力模拟 第二套", ((TextView) detail.findViewById(R.id.title)).getText().toString());
        tap(detail, "Section B 长对话", 0);
        WordWebViewActivity page = AppTestSupport.startNext(detail);
        assertEquals("http://app.wordapp.example/listener/2/b.html", web(page).getLastLoadedUrl());
    }

    /**
     * J20: a browser route with ext=share_del_ad gets the page's share.del_ad() bridge, which
     * opens sharing marked to remove ads; an article opened with its extras shares that article.
     */
    @Test
    public void browserSharesFromBridgeAndToolbar() throws Exception {
        MainTabActivity main = startMain();
        // The url parameter is percent-encoded in the route; the browser loads the decoded URL.
        UrlRouter.open(main, "csjword://browser?url=http%3a%2f%2fapp.wordserver.example%2fapi%2fshare.html&ext=share_del_ad");
        final WordWebViewActivity page = AppTestSupport.startNext(main);
        ShadowWebView web = web(page);
        assertEquals("http://app.wordserver.example/api/share.html", web.getLastLoadedUrl());
        // Calling the chrome client's title callback directly shows that a page title is copied
        // into the toolbar title.
        web.getWebChromeClient().onReceivedTitle((WebView) page.findViewById(R.id.webview), "Share page");
        assertEquals("Share page", ((TextView) page.findViewById(R.id.title)).getText().toString());
        final WordWebViewActivity.AndroidtoJs bridge = (WordWebViewActivity.AndroidtoJs) web.getJavascriptInterface("share");
        // the WebView calls the bridge on its own thread
        Thread javaBridge = new Thread(new Runnable() {
            public void run() {
                bridge.del_ad("");
            }
        });
        javaBridge.start();
        // join makes del_ad finish before the share dialog is read; its ShareInfo must carry the
        // remove-ads flag.
        javaBridge.join();
        assertTrue(sharedInfo(page).isShareDelAd());

        ViewPager header = (ViewPager) main.findViewById(R.id.ds_pager);
        // Jumps the main header pager to page 8 without animation, and idles so the page is laid
        // out before its text is looked up.
        header.setCurrentItem(8, false);
        shadowOf(Looper.getMainLooper()).idle();
        tap(main, "Reading Every Day", R.id.dsImg);
        WordWebViewActivity article = AppTestSupport.startNext(main);
        assertEquals(ARTICLE2, web(article).getLastLoadedUrl());
        // The toolbar share item builds its ShareInfo from the article's extras: the article URL,
        // a title ending in the article title, and the article's share text.
        shadowOf(article).clickMenuItem(R.id.share);
        ShareInfo info = sharedInfo(article);
        assertEquals(ARTICLE2, info.getShareUrl());
        assertTrue(info.getTitle().endsWith("Reading Every Day"));
        assertEquals("每天读一点英语", info.getShareText());
    }

    /** Rule: a list shown from the cache is replaced by the server's when it arrives. */
    @Test
    public void serverListReplacesCachedList() throws Exception {
        // Starts a fresh app and seeds ObjectCache with one stale entry per list, under the keys
        // the screens load: the article and card URLs, listenerlist, and listenerdetail1 for
        // listening entry 1.
        AppTestSupport.freshApp();
        WbArticle article = new WbArticle();
        article.setTitle("Stale article");
        article.setTime("2000-01-01 00:00:00");
        DsWarp articles = new DsWarp();
        articles.setArticles(new ArrayList<WbArticle>(Arrays.asList(article)));
        ObjectCache.saveObject(SHUANGYU, articles);
        CardInfo card = new CardInfo();
        card.setCardinfo_name("Stale card");
        CardList cards = new CardList();
        cards.setCardlist(new ArrayList<CardInfo>(Arrays.asList(card)));
        ObjectCache.saveObject(CARDS, cards);
        ListenerListWarp listening = new ListenerListWarp();
        ListenerList entry = new ListenerList();
        entry.setListener_id("1");
        entry.setListener_title("Stale listening");
        listening.setListener_list(new ArrayList<ListenerList>(Arrays.asList(entry)));
        ObjectCache.saveObject("listenerlist", listening);
        ListenerDetailWarp detail = new ListenerDetailWarp();
        ListenerDetail row = new ListenerDetail();
        row.setDetail_name("Stale row");
        detail.setListener_detail(new ArrayList<ListenerDetail>(Arrays.asList(row)));
        ObjectCache.saveObject("listenerdetail1", detail);

        // Passing false skips freshApp, so the seeded cache entries survive into the start.
        MainTabActivity main = startMain(false);
        waitShows(main, "四级听力模拟 第一套");
        tap(main, "四级听力模拟 第一套", 0);
        Activity details = AppTestSupport.startNext(main);
        waitShows(details, "Section A 新闻报道");
        clickGrid(main, "双语阅读");
        Activity shuangyu = AppTestSupport.startNext(main);
        waitShows(shuangyu, "How to Remember New Words");
        clickGrid(main, "精选推荐");
        Activity feed = AppTestSupport.startNext(main);
        waitShows(feed, "四级作文范文");
        // One more second lets late answers arrive. Then none of the four screens may show any
        // stale text, and the article cache holds the server's 3 articles.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (Activity screen : new Activity[]{main, details, shuangyu, feed}) {
            for (String stale : new String[]{"Stale listening", "Stale row", "Stale article", "Stale card"}) {
                assertNull(stale, find(screen.getWindow().getDecorView(), stale));
            }
        }
        assertEquals(3, ((DsWarp) ObjectCache.loadObject(SHUANGYU)).getArticles().size());

        // An ad closed after a refresh cleared its slot is no longer listed, and is let go.
        Constructor<NativeExpressADView> ad = NativeExpressADView.class.getDeclaredConstructor(
                Context.class, NativeExpressAD.NativeExpressADListener.class);
        ad.setAccessible(true);
        // The main tabs' second fragment and the three list screens each keep a private
        // adListener. Each is handed a newly built ad view with a null listener, which no list
        // holds, and must handle its close without throwing.
        for (Object screen : new Object[]{main.getSupportFragmentManager().getFragments().get(1), details, shuangyu, feed}) {
            Field listener = screen.getClass().getDeclaredField("adListener");
            listener.setAccessible(true);
            ((NativeExpressAD.NativeExpressADListener) listener.get(screen)).onADClosed(ad.newInstance(main, null));
        }
    }

    /** Rule: an error answer from the server keeps the cached list. */
    @Test
    public void errorAnswerKeepsCachedList() throws Exception {
        MainTabActivity main = startMain();
        clickGrid(main, "精选推荐");
        waitShows(AppTestSupport.startNext(main), "四级作文范文");
        // The card route now answers with errors; finally restores it so later tests get normal
        // answers.
        StubServer.setFailing("/api/v2/cardlist.php", true);
        try {
            // The earlier request count lets the wait below tell when the reopened screen has
            // asked again.
            final int asked = AppTestSupport.server.received("/api/v2/cardlist.php").size();
            clickGrid(main, "精选推荐");
            Activity feed = AppTestSupport.startNext(main);
            AppTestSupport.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return AppTestSupport.server.received("/api/v2/cardlist.php").size() > asked;
                }
            });
            // Runs the main looper for about a second of wall-clock time so the error answer is
            // handled. The five cached cards must still show and stay in the cache.
            for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end; Thread.sleep(20)) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            waitShows(feed, "四级作文范文");
            assertEquals(5, ((CardList) ObjectCache.loadObject(CARDS)).getCardlist().size());
        } finally {
            StubServer.setFailing("/api/v2/cardlist.php", false);
        }
    }

    /** Rule: on the vivo channel with the special app-item switch off, the listening list still shows. */
    @Test
    public void listeningListShowsOnVivoWithoutAppItemSwitch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Edits the installed package's meta-data in place; finally puts the original channel
        // value back.
        Bundle metaData = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData;
        String channel = metaData.getString("UMENG_CHANNEL");
        metaData.putString("UMENG_CHANNEL", "vivo");
        // The app-info answer reports enable_specially_appitem as "0" until finally clears the
        // override.
        StubServer.setAppInfoOverride("enable_specially_appitem", "0");
        try {
            MainTabActivity main = startMain();
            main.findViewById(R.id.tab_listen).performClick();
            waitShows(main, "四级听力模拟 第二套");
        } finally {
            metaData.putString("UMENG_CHANNEL", channel);
            StubServer.setAppInfoOverride("enable_specially_appitem", null);
        }
    }

    /** Rule: an article's date is its time up to the first space, or all of a time without one. */
    @Test
    public void articleDateIsTimeUpToFirstSpace() {
        WbArticle timed = new WbArticle();
        timed.setTime("2017-05-01 10:00");
        WbArticle dated = new WbArticle();
        dated.setTime("2017-05-02");
        Application app = RuntimeEnvironment.getApplication();
        // For example, "2017-05-01 10:00" yields "2017-05-01", and "2017-05-02" has no space and
        // yields itself. Both items are bound in turn into one holder created with a throwaway
        // parent.
        FeedAdapter adapter = new FeedAdapter(app, new ArrayList<Object>(Arrays.asList(timed, dated)));
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(app), 0);
        adapter.onBindViewHolder(row, 0);
        assertEquals("2017-05-01", text(row.itemView, R.id.riqi));
        adapter.onBindViewHolder(row, 1);
        assertEquals("2017-05-02", text(row.itemView, R.id.riqi));
    }

    /**
     * Rule: with the native-ad switch on, the list adapters put an ad at row 4 of a list longer
     * than 4 rows; with it off, none.
     */
    @Test
    public void nativeAdSwitchPutsAdAtRowFour() throws Exception {
        MainTabActivity main = startMain();
        clickGrid(main, "精选推荐");
        RecyclerViewActivity feed = AppTestSupport.startNext(main);
        waitShows(feed, "四级作文范文");
        // Five cards plus an ad row make 6 rows.
        assertAds((RecyclerView) feed.findViewById(R.id.recycler_view), 6, true);
        clickGrid(main, "每日一句");
        DSListActivity list = AppTestSupport.startNext(main);
        // Seven daily sentences plus the ad make 8 rows.
        assertAds((RecyclerView) list.findViewById(R.id.recycler_view), 8, true);

        // With the pref at "0", the same seven sentences list as 7 rows and every view type is 0.
        PrefsStore.putString("enable_native_ad", "0");
        clickGrid(main, "每日一句");
        list = AppTestSupport.startNext(main);
        assertAds((RecyclerView) list.findViewById(R.id.recycler_view), 7, false);
    }

    /**
     * Waits until the adapter reports the expected count, idles one more second to catch late
     * changes, then checks each row's view type: 1 at index 4 when an ad is expected, 0 everywhere
     * else.
     */
    private static void assertAds(final RecyclerView rows, final int count, boolean ad) throws Exception {
        AppTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rows.getAdapter() != null && rows.getAdapter().getItemCount() == count;
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(count, rows.getAdapter().getItemCount());
        for (int i = 0; i < count; i++) {
            assertEquals("row " + i, ad && i == 4 ? 1 : 0, rows.getAdapter().getItemViewType(i));
        }
    }

    static MainTabActivity startMain() throws Exception {
        return startMain(true);
    }

    /** The app's start from its launcher, as J1 runs it, up to the main tabs. */
    static MainTabActivity startMain(boolean fresh) throws Exception {
        // A fresh start resets app state through freshApp. Callers that seeded state beforehand
        // pass false.
        if (fresh) {
            AppTestSupport.freshApp();
        }
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplanActivity splash = Robolectric.buildActivity(SplanActivity.class, launch).setup().get();
        // The splash is done once the current user is set and today's daily sentence is stored.
        // Five more seconds of looper time let it start the main tabs, which startNext then
        // returns.
        AppTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return WordApplication.currentUser != null
                        && CetDatabase.getInstance().getDsByDateline(AdHelper.getToday()) != null;
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return AppTestSupport.startNext(splash);
    }

    /** Taps the word tab's grid entry with that name, as the grid's click listener receives it. */
    static void clickGrid(MainTabActivity main, String name) {
        GridView grid = (GridView) main.findViewById(R.id.gridView);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (name.equals(((AppItem) grid.getAdapter().getItem(i)).getItemname())) {
                grid.performItemClick(null, i, i);
                return;
            }
        }
        // Unlike fromWordTab, this stops at the first match, and a name with no entry fails the
        // test.
        throw new AssertionError("no grid entry " + name);
    }

    /** Clicks the view with the id in the page showing the text, or its nearest clickable ancestor. */
    static void tap(Activity screen, String text, int id) {
        // Fails if the text is not shown. With id 0 it climbs to the first clickable ancestor;
        // otherwise it climbs to the first ancestor containing a view with that id, and clicks
        // that view. performClick must return true, so a view with no click listener fails.
        View view = find(screen.getWindow().getDecorView(), text);
        assertTrue("nothing shows " + text, view != null);
        while (id != 0 ? view.findViewById(id) == null : !view.isClickable()) {
            view = (View) view.getParent();
        }
        assertTrue((id != 0 ? view.findViewById(id) : view).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View pageOf(ViewPager pager, String text) {
        // Climbs from the text until the parent is the pager itself, giving the root view of that
        // page. The text must be visible, or find returns null and the loop throws.
        View view = find(pager, text);
        while (view.getParent() != pager) {
            view = (View) view.getParent();
        }
        return view;
    }

    static View find(View view, String text) {
        // The search is depth-first and skips any subtree that is not VISIBLE, so hidden pages and
        // rows never match. It returns the first TextView whose whole text equals the given text.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static void waitShows(final Activity screen, final String text) throws Exception {
        AppTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return find(screen.getWindow().getDecorView(), text) != null;
            }
        });
    }

    static ShadowWebView web(Activity page) {
        return shadowOf((WebView) page.findViewById(R.id.webview));
    }

    /** The share info the open share dialog hands to its Weibo target. */
    static ShareInfo sharedInfo(Activity from) {
        // Idles so the share dialog is showing, then taps its sharewb target and checks that the
        // started intent goes to WeiboShareActivity. The ShareInfo is read from that intent's
        // shareinfo extra.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        dialog.findViewById(R.id.sharewb).performClick();
        Intent weibo = shadowOf(from).getNextStartedActivity();
        assertEquals(WeiboShareActivity.class.getName(), weibo.getComponent().getClassName());
        return (ShareInfo) weibo.getSerializableExtra("shareinfo");
    }
}
