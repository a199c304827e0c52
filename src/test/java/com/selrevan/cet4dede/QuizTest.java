/*
 * Runs the four multiple-choice quizzes on the bundled words. Each test starts a quiz by tapping
 * its named entry in the main tab's grid and takes the activity that tap started. The helpers read
 * the shown question and the four answer views, find the option with a given text, read answer
 * background colours, and read the mark and cuoti columns straight from the database file. setUp
 * installs the database, clears SoundPlayer's static instance through reflection, and gives every
 * media source a playable length so sounds can start under Robolectric. Waits go through
 * AppTestSupport.waitFor until the screen shows the expected text.
 */
package com.selrevan.cet4dede;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selrevan.cet4dede.model.AppItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.Callable;

import unnamed.CetDatabase;
import unnamed.PrefsStore;
import unnamed.SoundPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The four multiple-choice quizzes (J9-J12), each opened from the word tab's grid, on the bundled
 * words; englishtest maps test positions 1, 2, 9, 10 to words 32, 19, 21, 22.
 */
@RunWith(RobolectricTestRunner.class)
public class QuizTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.installDatabase();
        // Clearing the singleton means each test gets its own SoundPlayer, so player() sees only
        // that test's sounds and is null in the test where nothing plays.
        AppTestSupport.setStatic(SoundPlayer.class, "instance", null);
        // MediaInfo(100, 0) gives every source a 100 ms length with no preparation delay, so
        // playback can reach STARTED.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(100, 0);
            }
        });
    }

    /** J9: meanings of agriculture, wrong then right pick, auto-next, mark, seek bar, steps, resume. */
    @Test
    public void englishChineseQuiz() throws Exception {
        // Test position 1 maps to word 32, so the first question is agriculture.
        Activity quiz = fromWordTab("英译中测试");
        waitText(quiz, R.id.english, "agriculture");
        assertEquals("[ˈægrɪkʌltʃə(r)]", text(quiz, R.id.phoneTic));
        TextView right = option(quiz, "n. 农业；农学");
        // otherOption also asserts that the four options are distinct, so any other view is a
        // wrong answer.
        TextView wrong = otherOption(quiz, right);

        // A wrong pick shows the error colour, sets word 32's cuoti to 2 and plays the
        // wrong-answer sound.
        wrong.performClick();
        assertEquals(color(R.color.ceshi_item_error), background(wrong));
        assertEquals(2, column("cuoti", 32));
        assertSound(R.raw.answer_wrong);
        // A right pick after a wrong one resets the wrong view to the plain colour and sets cuoti
        // back to 1. The last pick therefore decides the stored flag.
        right.performClick();
        assertEquals(color(R.color.ceshi_item_ok), background(right));
        assertEquals(color(R.color.ceshi_item), background(wrong));
        assertEquals(1, column("cuoti", 32));
        assertSound(R.raw.answer_right);

        // 900 ms of looper time covers the auto-next delay. Position 2 maps to word 19 (accuse),
        // and there are 40 positions in all.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        waitText(quiz, R.id.english, "accuse");
        assertEquals("2", text(quiz, R.id.curr_postion));
        assertEquals("40", text(quiz, R.id.total_postion));

        // The shengci button toggles the current word's mark and its label: word 19 goes to 1 and
        // back to 0.
        quiz.findViewById(R.id.shengci).performClick();
        assertEquals(1, column("mark", 19));
        assertEquals("移出生词本", text(quiz, R.id.shengci));
        quiz.findViewById(R.id.shengci).performClick();
        assertEquals(0, column("mark", 19));

        SeekBar bar = (SeekBar) quiz.findViewById(R.id.word_progress);
        // Seek-bar progress is zero-based. Progress 9 shows position 10 (word 22, acquire), and
        // previous goes to position 9 (word 21, acknowledge).
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 9, true);
        waitText(quiz, R.id.english, "acquire");
        quiz.findViewById(R.id.shangyiti).performClick();
        waitText(quiz, R.id.english, "acknowledge");
        quiz.findViewById(R.id.xiayiti).performClick();
        waitText(quiz, R.id.english, "acquire");
        quiz.findViewById(R.id.shangyiti).performClick();
        waitText(quiz, R.id.english, "acknowledge");

        // A new activity built from the same intent opens at the last shown position, 9, so the
        // position outlives the screen.
        Activity again = Robolectric.buildActivity(CeShiActivity.class, quiz.getIntent()).setup().get();
        waitText(again, R.id.english, "acknowledge");
        assertEquals("9", text(again, R.id.curr_postion));
    }

    /** J10: the Chinese of word 32 with four English words; picks write cuoti. */
    @Test
    public void chineseEnglishQuiz() throws Exception {
        Activity quiz = fromWordTab("中译英测试");
        // In this direction the question shows word 32's meaning and the options are English
        // words. A wrong pick then a right one gives cuoti 2, then 1.
        waitText(quiz, R.id.english, "n. 农业；农学");
        TextView right = option(quiz, "agriculture");
        TextView wrong = otherOption(quiz, right);
        wrong.performClick();
        assertEquals(color(R.color.ceshi_item_error), background(wrong));
        assertEquals(2, column("cuoti", 32));
        right.performClick();
        assertEquals(color(R.color.ceshi_item_ok), background(right));
        assertEquals(1, column("cuoti", 32));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        waitText(quiz, R.id.english, "v. 指责；控告");
    }

    /** J11: empty with no wrong words; then the words answered wrong (cuoti 2), in id order. */
    @Test
    public void wrongWordQuiz() throws Exception {
        // With no word flagged wrong, the quiz shows an empty question and a total of 0. idle(30)
        // just lets 30 polls pass, because there is no text change to wait for.
        Activity empty = fromWordTab("错题复习");
        AppTestSupport.waitFor(idle(30));
        assertEquals("", text(empty, R.id.english));
        assertEquals("0", text(empty, R.id.total_postion));

        // Words 7 and 5 get cuoti 2 and word 6 gets 1. Only the 2s are quizzed, in id order, so
        // word 5 (absence) comes before word 7 (absorb), with a total of 2.
        CetDatabase.getInstance().updateWrongFlag(7, 2);
        CetDatabase.getInstance().updateWrongFlag(5, 2);
        CetDatabase.getInstance().updateWrongFlag(6, 1);
        Activity quiz = fromWordTab("错题复习");
        waitText(quiz, R.id.english, "absence");
        assertEquals("2", text(quiz, R.id.total_postion));
        // A right pick lowers word 5's cuoti from 2 to 1.
        option(quiz, "n. 缺席；不在；缺乏").performClick();
        assertEquals(1, column("cuoti", 5));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        waitText(quiz, R.id.english, "absorb");
        assertEquals("2", text(quiz, R.id.curr_postion));
    }

    /** J12: the marked words, newest mark first; the button unmarks. */
    @Test
    public void newWordQuiz() throws Exception {
        // Word 3 is marked 5 ms before word 4. Newest first puts word 4 (abroad) ahead of word 3
        // (aboard).
        CetDatabase.getInstance().updateMark(3, 1);
        Thread.sleep(5);
        CetDatabase.getInstance().updateMark(4, 1);
        Activity quiz = fromWordTab("生词测试");
        waitText(quiz, R.id.english, "abroad");
        assertEquals("2", text(quiz, R.id.total_postion));
        TextView right = option(quiz, "adv. 在国外；到国外；广为流传");
        // A wrong pick in this quiz leaves the mark at 1. Only the shengci button unmarks the
        // word.
        otherOption(quiz, right).performClick();
        assertEquals(1, column("mark", 4));
        right.performClick();
        assertEquals(color(R.color.ceshi_item_ok), background(right));
        quiz.findViewById(R.id.shengci).performClick();
        assertEquals(0, column("mark", 4));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        waitText(quiz, R.id.english, "aboard");
    }

    /**
     * Judging rules: with test_click_audio and word_test_auto off, a right pick plays nothing and
     * stays; the two quiz directions keep their own positions.
     */
    @Test
    public void feedbackAndAutoNextFollowPrefsAndPositionsAreKeptPerQuiz() throws Exception {
        // Setting both prefs to "0" turns off answer sounds and auto-next.
        PrefsStore.putString("test_click_audio", "0");
        PrefsStore.putString("word_test_auto", "0");
        Activity quiz = fromWordTab("英译中测试");
        waitText(quiz, R.id.english, "agriculture");
        quiz.findViewById(R.id.xiayiti).performClick();
        waitText(quiz, R.id.english, "accuse");
        option(quiz, "v. 指责；控告").performClick();
        assertEquals(1, column("cuoti", 19));
        // No sound was played, so the SoundPlayer cleared in setUp still holds no player.
        assertNull(player());
        // Even after 900 ms plus 20 more polls the question is still accuse, so without auto-next
        // the quiz stays put.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        AppTestSupport.waitFor(idle(20));
        assertEquals("accuse", text(quiz, R.id.english));

        // The other direction opens at position 1 even though this quiz moved to 2, so each
        // direction keeps its own position.
        Activity other = fromWordTab("中译英测试");
        waitText(other, R.id.english, "n. 农业；农学");
        assertEquals("1", text(other, R.id.curr_postion));
    }

    /** The option draw: three meanings (or words) of other words, varying from draw to draw. */
    @Test
    public void optionsAreDrawnFromOtherWords() throws Exception {
        // Twenty draws for word 1. Each draw must give three distinct options and must not include
        // word 1's own meaning or word. More than 6 distinct meanings across all draws shows the
        // draw varies.
        HashSet<Object> seen = new HashSet<Object>();
        for (int i = 0; i < 20; i++) {
            ArrayList chinese = CetDatabase.getInstance().getRandomChineseOptions(1);
            ArrayList english = CetDatabase.getInstance().getRandomEnglishOptions(1);
            assertEquals(3, new HashSet<Object>(chinese).size());
            assertEquals(3, new HashSet<Object>(english).size());
            assertFalse(chinese.contains("v. 放弃；抛弃；离弃"));
            assertFalse(english.contains("abandon"));
            seen.addAll(chinese);
        }
        assertTrue(seen.size() > 6);
    }

    /**
     * Clicks every grid entry whose name matches, with no early stop and no failure when none
     * matches, then returns the activity the main screen started next.
     */
    static Activity fromWordTab(String name) throws Exception {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        GridView grid = (GridView) main.findViewById(R.id.gridView);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (name.equals(((AppItem) grid.getAdapter().getItem(i)).getItemname())) {
                grid.performItemClick(null, i, i);
            }
        }
        return AppTestSupport.startNext(main);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void waitText(final Activity activity, final int id, final String expected) throws Exception {
        AppTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return expected.equals(text(activity, id));
            }
        });
    }

    /** Lets the looper run a few rounds, for loads that should change nothing. */
    static Callable<Boolean> idle(final int rounds) {
        return new Callable<Boolean>() {
            int round;

            public Boolean call() {
                return ++round > rounds;
            }
        };
    }

    /**
     * Fails unless exactly one of the four answer views shows the text, so a duplicated or missing
     * option fails the test.
     */
    static TextView option(Activity quiz, String text) {
        int found = 0;
        TextView match = null;
        for (int id : new int[]{R.id.daan1, R.id.daan2, R.id.daan3, R.id.daan4}) {
            TextView view = (TextView) quiz.findViewById(id);
            if (text.equals(view.getText().toString())) {
                found++;
                match = view;
            }
        }
        assertEquals("options: " + text, 1, found);
        return match;
    }

    /**
     * Fails unless all four texts differ, then returns the last answer view that is not the right
     * one.
     */
    static TextView otherOption(Activity quiz, TextView right) {
        HashSet<String> texts = new HashSet<String>();
        TextView other = null;
        for (int id : new int[]{R.id.daan1, R.id.daan2, R.id.daan3, R.id.daan4}) {
            TextView view = (TextView) quiz.findViewById(id);
            texts.add(view.getText().toString());
            if (view != right) {
                other = view;
            }
        }
        assertEquals(4, texts.size());
        return other;
    }

    /**
     * Works only while the background is a ColorDrawable; any other drawable throws
     * ClassCastException.
     */
    static int background(TextView view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    static int color(int id) {
        return ContextCompat.getColor(RuntimeEnvironment.getApplication(), id);
    }

    /**
     * Opens and closes a read-only connection on each call, so each read sees what the app has
     * written so far. The id must exist, or the read after moveToFirst throws.
     */
    static int column(String column, int id) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(AppTestSupport.DB_FILE, null, SQLiteDatabase.OPEN_READONLY);
        Cursor c = db.rawQuery("select " + column + " from four where _id = ?", new String[]{"" + id});
        c.moveToFirst();
        int value = c.getInt(0);
        c.close();
        db.close();
        return value;
    }

    /**
     * Reads the private player field of the current SoundPlayer instance by reflection, so tests
     * can check the sound without a public getter.
     */
    static MediaPlayer player() throws Exception {
        Field field = SoundPlayer.class.getDeclaredField("player");
        field.setAccessible(true);
        return (MediaPlayer) field.get(SoundPlayer.getInstance());
    }

    /**
     * Expects the data source to be the android.resource URI built from the package name and the
     * raw id, and playback to have started, not just been prepared.
     */
    static void assertSound(int raw) throws Exception {
        ShadowMediaPlayer shadow = shadowOf(player());
        Uri uri = Uri.parse("android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/" + raw);
        assertEquals("sound " + uri, DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri), shadow.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadow.getState());
    }
}
