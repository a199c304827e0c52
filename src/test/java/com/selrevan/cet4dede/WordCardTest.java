/*
 * Checks the word card in two ways. The first test goes from a tapped list row into
 * SentenceDetailActivity and moves the main-looper clock by hand to step through its delayed
 * speech, its automatic page turn, a simulated fling and the result handed back to the list. The
 * second test builds WordDetailPagerAdapter on a bare Activity and checks what a recycled page
 * view keeps.
 */
package com.selrevan.cet4dede;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.selrevan.cet4dede.model.Sentence;
import com.selrevan.cet4dede.model.Word;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import unnamed.CetDatabase;
import unnamed.PrefsStore;
import unnamed.WordDetailPagerAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WordCardTest {

    /**
     * J6: a tapped row opens its card, which speaks the word (offline: text-to-speech), turns by
     * itself, marks the word on a downward fling, and on back hands the position to the list.
     */
    @Test
    public void rowOpensCardThatSpeaksTurnsMarksAndReturnsPosition() throws Exception {
        AppTestSupport.installDatabase();
        // With worddetail_auto set to "1" the card turns its pages by itself; that turn is checked
        // after three seconds.
        PrefsStore.putString("worddetail_auto", "1");
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        WordListActivity list = WordListTest.open(main, "csjword://wordlist");
        ListView view = WordListTest.loaded(list);
        // Clearing the active network leaves the card with no connection, so the word has to come
        // out of TextToSpeech.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        // Row 3 opens the pager at item 3, which the counter shows 1-based as "4" of "40".
        view.performItemClick(null, 3, 0);
        SentenceDetailActivity card = AppTestSupport.startNext(list);
        ViewPager pager = (ViewPager) card.findViewById(R.id.viewPager);
        assertEquals(3, pager.getCurrentItem());
        assertEquals("4", WordListTest.text(card.getWindow().getDecorView(), R.id.curr_postion));
        assertEquals("40", WordListTest.text(card.getWindow().getDecorView(), R.id.total_postion));
        // 400 ms lets the card create its speech engine. The test then fires onInit with SUCCESS
        // by hand, and the text spoken must be the word at position 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("abroad", shadowOf(tts).getLastSpokenText());

        // Three more seconds turn the card to page 4. The card also writes 4 under all_name- in
        // the "user" preferences, the same key the list uses for its saved position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(4, pager.getCurrentItem());
        assertEquals(4, RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE)
                .getInt("all_name-", -1));

        // A drag straight down at x = 100, from y = 50 to y = 460, with events 20 ms apart, so the
        // 410 px move takes 60 ms. It must mark the shown word, and the pager then moves on one
        // page to 5.
        long t = SystemClock.uptimeMillis();
        int[][] moves = {{MotionEvent.ACTION_DOWN, 50}, {MotionEvent.ACTION_MOVE, 250},
                {MotionEvent.ACTION_MOVE, 450}, {MotionEvent.ACTION_UP, 460}};
        for (int i = 0; i < moves.length; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, moves[i][0], 100, moves[i][1], 0));
        }
        assertEquals("1:null", NewWordBookTest.stored(5));
        assertEquals(5, pager.getCurrentItem());

        // Robolectric does not deliver the card's result to the list by itself, so receiveResult
        // passes it over. After 100 ms the list must have scrolled to position 5.
        card.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(card).getResultCode());
        shadowOf(list).receiveResult(card.getIntent(), Activity.RESULT_OK, shadowOf(card).getResultIntent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(5, view.getFirstVisiblePosition());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31)); // the pages' banners refresh
    }

    /**
     * Rule: the unknown button marks the page's word; a reused page shows none of the previous
     * word's sentences when its word has fewer than three.
     */
    @Test
    public void reusedPageKeepsNoSentencesOfThePreviousWord() throws Exception {
        AppTestSupport.installDatabase();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Word 2 gets an empty sentence list in memory only, which gives it fewer than three
        // sentences.
        Word bare = CetDatabase.getInstance().getWord(2);
        bare.setSentenceList(new ArrayList<Sentence>());
        ViewPager pager = new ViewPager(activity);
        Word full = CetDatabase.getInstance().getWord(1);
        // Page 0 shows the word with sentences (id 1) and page 1 shows the bare word.
        WordDetailPagerAdapter adapter = new WordDetailPagerAdapter(activity, pager,
                new ArrayList<Word>(Arrays.asList(full, bare)));
        View page = (View) adapter.instantiateItem(pager, 0);
        // The first sentence line prefixes the English text with its number, "1.".
        assertEquals("1.They had to abandon the car in the snow.", WordListTest.text(page, R.id.sentenceEnglish1));
        page.findViewById(R.id.burenshi).performClick(); // "unknown" marks the word, shown and stored
        // The mark must show on the Word object handed to the adapter and also on a fresh read
        // from the database.
        assertTrue(full.isShengci() && CetDatabase.getInstance().getWord(1).isShengci());
        adapter.destroyItem(pager, 0, page);
        // assertSame proves the adapter reused the destroyed view for page 1. Any text or listener
        // still left there would therefore be word 1's.
        assertSame(page, adapter.instantiateItem(pager, 1));
        assertEquals("", WordListTest.text(page, R.id.sentenceEnglish1));
        // The first sentence line must lose its click listener as well as its text.
        assertFalse(page.findViewById(R.id.sentenceEnglish1).hasOnClickListeners());
    }
}
