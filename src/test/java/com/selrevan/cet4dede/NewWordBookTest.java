/*
 * Drives the new-word book through Robolectric, starting each test from the main tabs on the
 * installed word database. Words are marked from the plain word list: `add` taps a row's add
 * button and answers the note dialog that follows. `stored` reads a word's mark and note straight
 * from the database file, so each UI step can be checked against what was written. Both tests then
 * open the same list screen with the shengci flag, enter select mode, select rows and delete them,
 * polling until the list empties.
 */
package com.selrevan.cet4dede;

import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewWordBookTest {
    /**
     * Built in setUp after the database is installed, and used by the tests to open list screens.
     */
    MainTabActivity main;

    @Before
    public void setUp() throws Exception {
        // Runs before the activity is built, so the activity starts on the installed database.
        AppTestSupport.installDatabase();
        main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
    }

    /** mark and note of the word with this id, as stored */
    static String stored(int id) {
        // Opens its own read-only connection, so it sees what the app has written to the file
        // rather than what a list shows. A SQL NULL note comes out as the text null through string
        // concatenation: 1:null means marked with no note, and 0: means unmarked with an empty
        // note.
        Cursor c = SQLiteDatabase.openDatabase(AppTestSupport.DB_FILE, null, SQLiteDatabase.OPEN_READONLY)
                .rawQuery("select mark, beizhu from four where _id = ?", new String[]{"" + id});
        // The id must exist: with no row, moveToFirst returns false and the reads below throw.
        c.moveToFirst();
        String result = c.getInt(0) + ":" + c.getString(1);
        c.close();
        return result;
    }

    /** taps the row's add button and answers the note dialog; null cancels it */
    static void add(ListView list, int position, String note) {
        // Builds a fresh row view from the adapter for that position instead of reading a laid-out
        // child, so any position can be tapped.
        list.getAdapter().getView(position, null, list).findViewById(R.id.word_fav).performClick();
        // Advancing the main looper 100 ms lets the dialog that follows the click exist before the
        // latest dialog is fetched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancel still leaves the word marked with no note (checked as 1:null below). An empty
        // string is not treated as cancel: it is typed in and confirmed with OK.
        if (note == null) {
            dialog.findViewById(R.id.cancel).performClick();
        } else {
            ((EditText) dialog.findViewById(R.id.inputEditText)).setText(note);
            dialog.findViewById(R.id.ok).performClick();
        }
    }

    /**
     * J5: the add button marks words (the note dialog saves a note), the new-word book lists
     * them newest first, and select all then delete unmarks them and empties the list.
     */
    @Test
    public void addedWordsAreListedNewestFirstAndDeletedTogether() throws Exception {
        // Opens the plain word list and waits for its adapter to load. Row position n holds word
        // id n+1.
        ListView all = WordListTest.loaded(WordListTest.open(main, "csjword://wordlist"));
        add(all, 1, "能力");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // After the looper runs, the child at 1 shows the saved note and its button switches to
        // the delete label.
        View row = all.getChildAt(1);
        assertEquals("备注：能力", WordListTest.text(row, R.id.beizhu));
        assertEquals("删除", WordListTest.text(row, R.id.word_fav));
        // The 5 ms pause gives the second mark a later time than the first. The book's
        // newest-first order depends on this: id 1 (abandon) is marked last, so it is listed
        // first.
        Thread.sleep(5);
        add(all, 0, null);
        assertEquals("1:能力", stored(2));
        assertEquals("1:null", stored(1));

        // The shengci=true query turns the same list screen into the new-word book.
        final WordListActivity book = WordListTest.open(main, "csjword://wordlist?shengci=true");
        final ListView list = WordListTest.loaded(book);
        assertEquals("生词列表", WordListTest.title(book));
        assertEquals(2, list.getCount());
        assertEquals("abandon", WordListTest.english(list, 0));
        assertEquals("ability", WordListTest.english(list, 1));

        // A long click on row 0 enters select mode with that row selected, and the title counts
        // one item.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        assertEquals("已选择1项", WordListTest.title(book));
        shadowOf(book).clickMenuItem(R.id.select_all);
        assertEquals("已选择2项", WordListTest.title(book));
        book.findViewById(R.id.del_btn).performClick();
        // The delete's result is polled for. The title returning to the plain book title shows
        // that select mode has ended.
        AppTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getCount() == 0 && "生词列表".equals(WordListTest.title(book));
            }
        });
        // Deleting clears the mark but keeps each stored note.
        assertEquals("0:能力", stored(2));
        assertEquals("0:null", stored(1));
    }

    /**
     * The add button on a marked word unmarks it and clears its note; an empty note saves none. In
     * select mode a second tap deselects, "none" empties the selection, and after a delete the
     * menu offers "all" again.
     */
    @Test
    public void unmarkClearsNoteAndSelectionFollowsTapsAndMenu() throws Exception {
        ListView all = WordListTest.loaded(WordListTest.open(main, "csjword://wordlist"));
        // Position 2 is word id 3. The empty note is confirmed, yet the column stays NULL, so an
        // empty note saves none.
        add(all, 2, "");
        assertEquals("1:null", stored(3));
        add(all, 3, "出国");
        // On an already marked word the add button unmarks it without a dialog to answer, and
        // leaves an empty note (0:).
        all.getAdapter().getView(3, null, all).findViewById(R.id.word_fav).performClick();
        assertEquals("0:", stored(4));
        // Word id 5 is marked with no note, so the book holds ids 3 and 5: two rows.
        add(all, 4, null);

        WordListActivity book = WordListTest.open(main, "csjword://wordlist?shengci=true");
        final ListView list = WordListTest.loaded(book);
        assertEquals(2, list.getCount());
        // The del menu item enters select mode with nothing selected. Taps then toggle rows: 0 on,
        // 1 on, 0 off, leaving one selected.
        shadowOf(book).clickMenuItem(R.id.del);
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 1, 0);
        list.performItemClick(null, 0, 0);
        assertEquals("已选择1项", WordListTest.title(book));
        // Select all followed by unselect all leaves the count at 0.
        shadowOf(book).clickMenuItem(R.id.select_all);
        shadowOf(book).clickMenuItem(R.id.unselect_all);
        assertEquals("已选择0项", WordListTest.title(book));
        shadowOf(book).clickMenuItem(R.id.select_all);
        book.findViewById(R.id.del_btn).performClick();
        AppTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getCount() == 0;
            }
        });
        // After the delete has emptied the list, choosing del again must show a menu that includes
        // select_all.
        shadowOf(book).clickMenuItem(R.id.del);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Toolbar toolbar = (Toolbar) book.findViewById(R.id.toolbar);
        assertNotNull(toolbar.getMenu().findItem(R.id.select_all));
    }
}
