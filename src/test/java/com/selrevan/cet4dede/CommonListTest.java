/*
 * Drives CommonListActivity under Robolectric by opening app routes, waiting until its list view
 * has an adapter, and reading each row's English text. The server keeps its request log across
 * tests, so each test takes a per-path baseline count before acting. Each lookup is then checked
 * against that count and against what CetDatabase holds afterwards, which shows whether a list
 * came from the bundled table or from the server, whose answer is then saved. Each test starts
 * from the bundled database through AppTestSupport, and the theme test puts day mode back in a
 * finally block.
 */
package com.selrevan.cet4dede;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selrevan.cet4dede.model.DuanYu;
import com.selrevan.cet4dede.model.Word;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import retrofit2.Retrofit;
import stubserver.StubServer;
import unnamed.ApiService;
import unnamed.CetDatabase;
import unnamed.PrefsStore;
import unnamed.ThemeManager;
import unnamed.UrlRouter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommonListTest {

    /** Opens a route as the app does (UrlRouter, the manifest's filters) and waits for its list. */
    private static CommonListActivity open(String route) throws Exception {
        // A bare Activity acts as the launcher, so the intent UrlRouter starts can be read from
        // its shadow and built into the real screen.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UrlRouter.open(host, route);
        // startNext fills in the component through the package manager when the router's intent is
        // implicit, so the manifest's intent filters are exercised.
        return loaded(AppTestSupport.<CommonListActivity>startNext(host));
    }

    /**
     * The adapter is only set once loading ends, so polling for a non-null adapter waits out both
     * table reads and server round trips, for up to ten seconds of idling the main looper.
     */
    private static CommonListActivity loaded(final CommonListActivity screen) throws Exception {
        AppTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return screen.listView.getAdapter() != null;
            }
        });
        return screen;
    }

    /**
     * Every adapter item is cast to Word, so titles, sentences and collocations are all read
     * through getEnglish.
     */
    private static List<String> rows(CommonListActivity screen) {
        List<String> english = new ArrayList<String>();
        for (int i = 0; i < screen.listView.getAdapter().getCount(); i++) {
            english.add(((Word) screen.listView.getAdapter().getItem(i)).getEnglish());
        }
        return english;
    }

    /**
     * J14: a word row's collocation button opens the list; a word the table lacks comes from the
     * server and is saved, a tap speaks the item, and the next open is served by the table.
     */
    @Test
    public void collocationsFromRowButtonComeFromServerThenTable() throws Exception {
        AppTestSupport.installDatabase();
        final StubServer server = AppTestSupport.server;
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UrlRouter.open(host, "csjword://wordlist");
        WordListActivity wordList = AppTestSupport.startNext(host);
        ListView words = WordListTest.loaded(wordList);
        // The scan stops only at the absorb row, so the bundled word list must contain that word.
        int at = 0;
        while (!"absorb".equals(((Word) words.getItemAtPosition(at)).getEnglish())) {
            at++;
        }
        // setSelection scrolls only after layout, so the looper runs for a second before the row
        // view is fetched.
        words.setSelection(at);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // getChildAt counts from the first visible row: for example, absorb at position 40 with
        // row 35 shown first is child 5.
        View absorbRow = words.getChildAt(at - words.getFirstVisiblePosition());
        // Baseline, so the check below demands exactly one new collocation request no matter what
        // earlier tests sent to the shared server.
        int asked = server.received("/api/v2/getduanyu.php").size();
        absorbRow.findViewById(R.id.word_duanyu).performClick();
        final CommonListActivity list = loaded(AppTestSupport.<CommonListActivity>startNext(wordList));

        assertEquals("短语列表", ((TextView) list.findViewById(R.id.title)).getText().toString());
        // One request, because the bundled table had no collocations for absorb.
        assertEquals(asked + 1, server.received("/api/v2/getduanyu.php").size());
        assertTrue(rows(list).contains("be absorbed in") && rows(list).contains("absorb knowledge"));
        // The saved list has as many items as the screen shows, so the server's answer was stored
        // whole.
        assertEquals(rows(list).size(), CetDatabase.getInstance().getDuanyu("absorb").getDuanyuList().size());

        // The tap's speech request runs off the main thread, so the wait looks for a /text2audio
        // request past this baseline whose URL ends with the first row's text.
        final int spoken = server.received("/text2audio").size();
        list.listView.performItemClick(list.listView.getChildAt(0), 0, 0);
        AppTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                List<String> tts = server.received("/text2audio");
                return tts.size() > spoken && tts.get(tts.size() - 1).endsWith("text=" + rows(list).get(0));
            }
        });

        // Reopening by route must give the same rows with no further request, so this time the
        // table serves them.
        CommonListActivity again = open("csjword://commonlist?list_type=3&list_word=absorb");
        assertEquals(rows(list), rows(again));
        assertEquals(asked + 1, server.received("/api/v2/getduanyu.php").size());
    }

    /**
     * The table comes first, per kind: advantage's examples are the table's, account's examples (its
     * row holds collocations only) come from the server and are saved beside them, and a word
     * nobody knows gives an empty list.
     */
    @Test
    public void tableFirstPerKindElseServer() throws Exception {
        AppTestSupport.installDatabase();
        StubServer server = AppTestSupport.server;
        int asked = server.received("/api/v2/getyuju.php").size();

        // advantage's examples are in the bundled table: three rows and no new getyuju request.
        List<String> advantage = rows(open("csjword://commonlist?list_type=4&list_word=advantage"));
        assertEquals(3, advantage.size());
        assertTrue(advantage.contains("Being tall is an advantage in basketball."));
        assertEquals(asked, server.received("/api/v2/getyuju.php").size());

        // account's row holds only collocations, so its examples are fetched.
        List<String> account = rows(open("csjword://commonlist?list_type=4&list_word=account"));
        assertTrue(account.contains("How do you account for the difference?"));
        // The first request after the baseline must name account.
        assertTrue(server.received("/api/v2/getyuju.php").get(asked).endsWith("word=account"));
        // The saved example count must match the shown one.
        assertEquals(account.size(), CetDatabase.getInstance().getYuju("account").getYujuList().size());
        // The four collocations must remain, so saving the examples kept them.
        assertEquals(4, CetDatabase.getInstance().getDuanyu("account").getDuanyuList().size());

        // An unknown word still gets an adapter, only an empty one.
        CommonListActivity unknown = open("csjword://commonlist?list_type=4&list_word=qwertyx");
        assertEquals(0, unknown.listView.getAdapter().getCount());
        // The hidden progress bar shows that loading ended.
        assertEquals(View.GONE, unknown.findViewById(R.id.progressbar).getVisibility());
    }

    /** DuanYu reads the server's answer: the list is JSON text in a string; an unknown word has none. */
    @Test
    public void duanYuParsesServerAnswer() throws Exception {
        // Only freshApp is needed, since nothing here reads the database. Retrofit is built
        // without a converter, so each call yields the raw body, fetched from the server
        // AppTestSupport started.
        AppTestSupport.freshApp();
        ApiService api = new Retrofit.Builder().baseUrl("http://app.wordserver.example/").build()
                .create(ApiService.class);

        // The examples arrive as JSON text inside a string field. Passing getYuju to setYujuList
        // makes getYujuList return the parsed items.
        DuanYu known = new DuanYu(new String(api.getYujuData("absorb").execute().body().bytes(), "UTF-8"));
        known.setYujuList(known.getYuju());
        assertEquals("absorb", known.getWord());
        assertEquals("Plants absorb water through their roots.", known.getYujuList().get(0).getEnglish());
        assertEquals("植物通过根部吸收水分。", known.getYujuList().get(0).getChinese());

        DuanYu empty = new DuanYu(new String(api.getDuanyuData("qwertyx").execute().body().bytes(), "UTF-8"));
        empty.setDuanyuList(empty.getDuanyu());
        // For an unknown word the field is an empty string, and the list set from it is null
        // rather than empty.
        assertEquals("", empty.getDuanyu());
        assertNull(empty.getDuanyuList());
    }

    /**
     * J15: sentence patterns list their category's titles and open the article as HTML, a route
     * without a list type lists the essays; the phrase
     * list returns to the saved position with the hint, its rows in the night colours.
     */
    @Test
    public void articlesOpenAsHtmlAndPhrasesShowPositionHint() throws Exception {
        AppTestSupport.installDatabase();
        // Three pattern titles are listed; essay titles such as The Importance of Reading are not.
        CommonListActivity patterns = open("csjword://commonlist?list_type=2");
        assertEquals("语句列表", ((TextView) patterns.findViewById(R.id.title)).getText().toString());
        List<String> titles = rows(patterns);
        assertEquals(3, titles.size());
        assertTrue(titles.contains("Transition Sentences") && !titles.contains("The Importance of Reading"));
        // Without list_type the route lists the essays.
        assertTrue(rows(open("csjword://commonlist?list_word=ability")).contains("The Importance of Reading"));

        int at = titles.indexOf("Transition Sentences");
        // The detail screen loads its text asynchronously, so the wait polls for the expected
        // opening.
        patterns.listView.performItemClick(patterns.listView.getChildAt(at), at, 0);
        YuJuDetailActivity detail = AppTestSupport.startNext(patterns);
        final TextView content = (TextView) detail.findViewById(R.id.articlecontent);
        AppTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return content.getText().toString().startsWith("1. First of all, ...");
            }
        });
        // No literal tag may remain, so the HTML was rendered rather than shown as source.
        assertTrue(!content.getText().toString().contains("<b>"));

        Context context = RuntimeEnvironment.getApplication();
        // Stores 1 as the phrase list's saved position; the hint toast should then name according
        // to.
        PrefsStore.putIntIgnoreCase(context, 1, "yuedu_cihui_name-");
        // Night mode is process-wide, so the finally block restores day mode for later tests.
        ThemeManager.getInstance().setDayMode(false);
        try {
            CommonListActivity phrases = open("csjword://commonlist?list_type=5");
            assertEquals(8, phrases.listView.getAdapter().getCount());
            // The hint is read after a second of looper time. It is a custom-view toast, so its
            // text comes from the tvContent view.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Toast hint = ShadowToast.getLatestToast();
            assertEquals("您上次看到了 according to",
                    ((TextView) hint.getView().findViewById(R.id.tvContent)).getText().toString());
            // The first child of row 0 holds the English text, which must use the night text
            // colour.
            TextView english = (TextView) ((android.view.ViewGroup) phrases.listView.getChildAt(0)).getChildAt(0);
            assertEquals(ContextCompat.getColor(context, R.color.common_text_color_night),
                    english.getCurrentTextColor());
        } finally {
            ThemeManager.getInstance().setDayMode(true);
        }
    }
}
