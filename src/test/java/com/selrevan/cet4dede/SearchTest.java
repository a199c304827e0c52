/*
 * Checks the search screen against the installed word database. Search is opened from the main
 * tab's toolbar button, and the toolbar SearchView is then driven while the result list's row
 * count is watched. Each step waits for a count, because the list fills asynchronously. The last
 * single result is tapped and the card it opens is checked.
 */
package com.selrevan.cet4dede;

import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;

import com.selrevan.cet4dede.model.Word;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * Polls until the list has an adapter and exactly count rows. Being package-visible and
     * static, it can be reused by other tests in the package.
     */
    static void waitForCount(final ListView list, final int count) throws Exception {
        AppTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getCount() == count;
            }
        });
    }

    /**
     * J7: the toolbar search lists every word, typing filters them, clearing the text shows them
     * all again, and a tapped word opens its card.
     */
    @Test
    public void searchFiltersAsTypedShowsAllWhenClearedAndOpensCard() throws Exception {
        AppTestSupport.installDatabase();
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.findViewById(R.id.ab_search).performClick();
        final SearchActivity search = AppTestSupport.startNext(main);
        ListView list = (ListView) search.findViewById(R.id.listview);
        // 40 is the full word count of the installed database; the same count must return once the
        // query is cleared.
        waitForCount(list, 40);
        SearchView box = (SearchView) ((Toolbar) search.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.ab_search).getActionView();

        // With submit false, only the text-change path filters. "abs" must match four words, in
        // order, from absence to abstract.
        box.setQuery("abs", false);
        waitForCount(list, 4);
        assertEquals("absence", ((Word) list.getItemAtPosition(0)).getEnglish());
        assertEquals("abstract", ((Word) list.getItemAtPosition(3)).getEnglish());
        box.setQuery("", false);
        waitForCount(list, 40);
        box.setQuery("absorb", false);
        waitForCount(list, 1);

        list.performItemClick(null, 0, 0);
        // The tap may start the card later, so the test waits for a started intent before taking
        // the activity.
        AppTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(search).peekNextStartedActivity() != null;
            }
        });
        SentenceDetailActivity card = AppTestSupport.startNext(search);
        assertEquals("absorb", WordListTest.text(card.getWindow().getDecorView(), R.id.wordEnglish));
        // The total shows 1, matching the single filtered result the card was opened from.
        assertEquals("1", WordListTest.text(card.getWindow().getDecorView(), R.id.total_postion));
    }
}
