package com.selrevan.cet4dede;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.selrevan.cet4dede.model.AppItem;
import com.selrevan.cet4dede.model.Word;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WordListTest {
    MainTabActivity main;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.installDatabase();
        main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
    }

    /**
     * Taps the word tab's grid entry for the route and starts the screen it opens.
     */
    static <T extends Activity> T open(MainTabActivity main, String route) throws Exception {
        GridView grid = (GridView) main.findViewById(R.id.gridView);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (route.equals(((AppItem) grid.getAdapter().getItem(i)).getUrl())) {
                grid.performItemClick(null, i, 0);
            }
        }
        return AppTestSupport.startNext(main);
    }

    /**
     * Waits for the list's words, then lets the list lay out and the delayed hint show.
     */
    static ListView loaded(final Activity list) throws Exception {
        AppTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.findViewById(R.id.progressbar).getVisibility() == View.GONE;
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return (ListView) list.findViewById(R.id.wordlistview);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static String title(Activity activity) {
        return text(activity.getWindow().getDecorView(), R.id.title);
    }

    static String english(ListView list, int position) {
        return ((Word) list.getItemAtPosition(position)).getEnglish();
    }

    /**
     * J2: the ordered list shows every word with phonetic and meaning, the sidebar jumps to the
     * letter's first word, and the row buttons open the dictionary pages and the word's lists.
     */
    @Test
    public void orderedListShowsWordsJumpsToLetterAndRowButtonsOpenPages() throws Exception {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(AppTestSupport.DB_FILE, null, SQLiteDatabase.OPEN_READWRITE);
        db.execSQL("update four set example = null where _id = 2");
        db.close();
        WordListActivity list = open(main, "csjword://wordlist");
        ListView view = loaded(list);
        assertEquals("顺序列表", title(list));
        assertEquals(40, view.getCount());
        assertEquals("available", english(view, 39));
        View row = view.getAdapter().getView(0, null, view);
        assertEquals("abandon", text(row, R.id.englishText));
        assertEquals("[əˈbændən]", text(row, R.id.phoneTicText));
        assertEquals("v. 放弃；抛弃；离弃", text(row, R.id.chineseText));
        assertEquals("", text(view.getAdapter().getView(1, view.getAdapter().getView(0, null, view), view),
                R.id.exampleEnglishText)); // a row reused for a word without an example shows none

        view.setSelection(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View sidebar = list.findViewById(R.id.sortListView);
        assertEquals(View.VISIBLE, sidebar.getVisibility());
        sidebar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(0, view.getFirstVisiblePosition());

        row.findViewById(R.id.word_duanyu).performClick();
        assertEquals("csjword://commonlist?list_type=3&list_word=abandon",
                shadowOf(list).getNextStartedActivity().getDataString());
        row.findViewById(R.id.word_liju).performClick();
        assertEquals("csjword://commonlist?list_type=4&list_word=abandon",
                shadowOf(list).getNextStartedActivity().getDataString());
        row.findViewById(R.id.word_search_jinshan).performClick();
        assertEquals("http://m.iciba.com/abandon", shadowOf(list).getNextStartedActivity().getStringExtra("url"));
        row.findViewById(R.id.word_search_bing).performClick();
        assertEquals("http://cn.bing.com/dict/search?q=abandon",
                shadowOf(list).getNextStartedActivity().getStringExtra("url"));
    }

    /**
     * J3: the random list has the words in the order of the englishtest table, also on an older
     * table that has no cuoti column yet.
     */
    @Test
    public void randomListFollowsTheTestTable() throws Exception {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(AppTestSupport.DB_FILE, null, SQLiteDatabase.OPEN_READWRITE);
        db.execSQL("alter table four drop column cuoti"); // as an older table, before any wrong answer
        db.close();
        WordListActivity list = open(main, "csjword://wordlist?random=true");
        ListView view = loaded(list);
        assertEquals("随机列表 ", title(list));
        Cursor c = SQLiteDatabase.openDatabase(AppTestSupport.DB_FILE, null, SQLiteDatabase.OPEN_READONLY)
                .rawQuery("select testid from englishtest order by _id", null);
        assertEquals(40, view.getCount());
        for (int i = 0; c.moveToNext(); i++) {
            assertEquals(c.getInt(0), ((Word) view.getItemAtPosition(i)).get_id());
        }
        c.close();
    }

    /**
     * J4: a letter of the index opens the list of only that letter's words.
     */
    @Test
    public void letterIndexOpensThatLettersWords() throws Exception {
        IndexActivity index = open(main, "csjword://index");
        GridView grid = (GridView) index.findViewById(R.id.gridView);
        grid.performItemClick(null, 0, 0);
        WordListActivity a = AppTestSupport.startNext(index);
        assertEquals("A", title(a));
        assertEquals(40, loaded(a).getCount());
        grid.performItemClick(null, 1, 0);
        WordListActivity b = AppTestSupport.startNext(index);
        assertEquals("B", title(b));
        assertEquals(0, loaded(b).getCount());
    }

    /**
     * The first visible word is saved when scrolling stops, under a key of its own for each list,
     * and coming back shows the list there with the "last seen" hint.
     */
    @Test
    public void positionIsSavedPerListAndRestoredWithHint() throws Exception {
        WordListActivity list = open(main, "csjword://wordlist");
        ListView view = loaded(list);
        view.setSelection(12);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        shadowOf(view).getOnScrollListener().onScrollStateChanged(view, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(12, RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE)
                .getInt("all_name-", -1));

        ShadowToast.reset();
        WordListActivity random = open(main, "csjword://wordlist?random=true");
        assertEquals(0, loaded(random).getFirstVisiblePosition());
        assertNull(ShadowToast.getLatestToast());

        ListView again = loaded(open(main, "csjword://wordlist"));
        assertEquals(12, again.getFirstVisiblePosition());
        assertEquals("您上次看到了 " + english(again, 12),
                text(ShadowToast.getLatestToast().getView(), R.id.tvContent));
    }
}
