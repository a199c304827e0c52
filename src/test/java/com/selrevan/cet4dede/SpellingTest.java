/*
 * Tests the spelling screen reached from the word tab's spelling menu in order, at random and by
 * letter. Letters are appended to the input one at a time, and the main looper is idled past the
 * screen's periodic check, so judging happens as it would while typing. Results are checked on
 * screen and through the cuoti and mark columns read with QuizTest.column. The saved position of
 * each mode is checked on reopening, and for the letter mode also in PrefsStore.
 */
package com.selrevan.cet4dede;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.selrevan.cet4dede.model.AppItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import unnamed.PrefsStore;
import unnamed.UrlRouter;

import static com.selrevan.cet4dede.QuizTest.column;
import static com.selrevan.cet4dede.QuizTest.text;
import static com.selrevan.cet4dede.QuizTest.waitText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * J13, the spelling test: the menu of CommonGirdViewActivity list_type=1 opens it in order, at
 * random or by letter; the typed word is judged once it has the answer's length.
 */
@RunWith(RobolectricTestRunner.class)
public class SpellingTest {

    @Before
    public void setUp() throws Exception {
        // Each test starts from the installed word database, so column values and positions begin
        // from the same state.
        AppTestSupport.installDatabase();
    }

    /**
     * In order: the new-word button does nothing before the first word has loaded; a wrong word
     * shows the answer, delete and a right letter pass it, then moves on.
     */
    @Test
    public void spellInOrderFromMenu() throws Exception {
        Activity menu = QuizTest.fromWordTab("拼写测试");
        // Every AsyncTask started while the spelling screen opens is held instead of run, so the
        // new-word button is clicked before the first word has loaded.
        final List<Runnable> held = new ArrayList<Runnable>();
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            public void execute(Runnable task) {
                held.add(task);
            }
        });
        Activity spell = pick(menu, "顺序测试");
        spell.findViewById(R.id.shengci).performClick();
        // reset restores the default executor, and the held tasks are then run by hand so that
        // loading finishes only after the click.
        ShadowPausedAsyncTask.reset();
        for (Runnable task : held) {
            task.run();
        }
        assertEquals("csjword://spelltest?type=ALL", spell.getIntent().getDataString());
        waitText(spell, R.id.chinese, "v. 放弃；抛弃；离弃");
        // Seven dashes, one for each letter of abandon.
        assertEquals("- - - - - - - ", text(spell, R.id.english_));
        assertEquals("1", text(spell, R.id.curr_postion));
        assertEquals("40", text(spell, R.id.total_postion));

        // "abandom" has the answer's length, so it is judged wrong: the answer is shown, cuoti for
        // word 1 becomes 2 and mark becomes 1.
        type(spell, "abandom");
        assertEquals(View.VISIBLE, spell.findViewById(R.id.englishok).getVisibility());
        assertEquals("abandon", text(spell, R.id.englishok));
        assertEquals(2, column("cuoti", 1));
        assertEquals(1, column("mark", 1));

        // Deleting one letter and typing "n" completes the right word, after which cuoti drops
        // back to 1 and mark to 0.
        spell.findViewById(R.id.del).performClick();
        assertEquals("abando", text(spell, R.id.english));
        type(spell, "n");
        assertEquals(1, column("cuoti", 1));
        assertEquals(0, column("mark", 1));
        // Idling 900 ms lets the delayed move to the next word run; the input is then cleared and
        // the answer hidden again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        waitText(spell, R.id.chinese, "n. 能力；才能");
        assertEquals("", text(spell, R.id.english));
        assertEquals(View.INVISIBLE, spell.findViewById(R.id.englishok).getVisibility());
    }

    /**
     * Judging and positions: input shorter than the word is not judged; in order, at random and
     * by letter each keep their own position; a word whose last letters come fast is judged once.
     */
    @Test
    public void shortInputIsNotJudgedAndPositionsAreSavedPerMode() throws Exception {
        Activity menu = QuizTest.fromWordTab("拼写测试");
        Activity random = pick(menu, "随机测试");
        waitText(random, R.id.chinese, "n. 农业；农学");
        // Ten letters, one short of agriculture, so nothing is judged: the answer stays hidden and
        // cuoti for word 32 stays 0.
        type(random, "agricultur");
        assertEquals(View.INVISIBLE, random.findViewById(R.id.englishok).getVisibility());
        assertEquals(0, column("cuoti", 32));
        random.findViewById(R.id.xiayiti).performClick();
        waitText(random, R.id.chinese, "v. 指责；控告");

        Activity index = pick(menu, "索引测试");
        assertEquals("csjword://index?from=spelltest", index.getIntent().getDataString());
        GridView letters = (GridView) index.findViewById(R.id.gridView);
        // Item 0 of the index opens the letter mode starting at abandon; two next taps bring it to
        // position 3, aboard.
        letters.performItemClick(null, 0, 0);
        Activity byLetter = AppTestSupport.startNext(index);
        waitText(byLetter, R.id.chinese, "v. 放弃；抛弃；离弃");
        byLetter.findViewById(R.id.xiayiti).performClick();
        byLetter.findViewById(R.id.xiayiti).performClick();
        waitText(byLetter, R.id.chinese, "adv./prep. 在船（车、飞机）上");
        assertEquals("3", text(byLetter, R.id.curr_postion));
        assertEquals("40", text(byLetter, R.id.total_postion));

        // Reopening each mode shows its own position: in order starts at word 1 again, random
        // resumes at the word it moved to, and the letter mode resumes at 3, which is stored under
        // spell_index_name-A.
        Activity inOrder = pick(menu, "顺序测试");
        waitText(inOrder, R.id.chinese, "v. 放弃；抛弃；离弃");
        UrlRouter.open(menu, "csjword://spelltest?type=RANDOM");
        waitText(AppTestSupport.startNext(menu), R.id.chinese, "v. 指责；控告");
        letters.performItemClick(null, 0, 0);
        waitText(AppTestSupport.startNext(index), R.id.chinese, "adv./prep. 在船（车、飞机）上");
        assertEquals(3, PrefsStore.getIntIgnoreCase(RuntimeEnvironment.getApplication(), "spell_index_name-A"));

        // The last two letters are appended with no idle in between, so both arrive before a
        // single check. The position moves to 4 and still reads 4 after a further second, which
        // means the word was judged only once.
        type(byLetter, "aboa");
        EditText input = (EditText) byLetter.findViewById(R.id.english);
        input.append("r");
        input.append("d");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        waitText(byLetter, R.id.curr_postion, "4");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("4", text(byLetter, R.id.curr_postion));
    }

    /**
     * Clicks every item with the given name, then takes the activity started from menu. Unlike tap
     * in RemoveAdsTest, it does not fail by itself when no item matches.
     */
    static Activity pick(Activity menu, String name) throws Exception {
        GridView grid = (GridView) menu.findViewById(R.id.gridView);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (name.equals(((AppItem) grid.getAdapter().getItem(i)).getItemname())) {
                grid.performItemClick(null, i, i);
            }
        }
        return AppTestSupport.startNext(menu);
    }

    /** Types the letters one by one as the keyboard does, letting each 100 ms check run. */
    static void type(Activity spell, String letters) {
        EditText input = (EditText) spell.findViewById(R.id.english);
        for (char letter : letters.toCharArray()) {
            input.append(String.valueOf(letter));
            // 150 ms is longer than the 100 ms check interval, so a check runs after every letter.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        }
    }
}
