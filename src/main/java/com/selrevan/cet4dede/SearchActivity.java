/*
 * Lets the user search the word list and open a word's detail. On create, LoadWordListTask reads
 * the basic fields of every word from CetDatabase in the background and hands them to a
 * SearchAdapter on the ListView. Typing in the action-bar SearchView sets the ListView's text
 * filter, which the adapter applies. Tapping a word with a positive row id reloads the full Word
 * by that id in LoadWordTask before opening SentenceDetailActivity with it. Any other word is
 * opened as it is.
 */
package com.selrevan.cet4dede;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selrevan.cet4dede.model.Word;

import java.util.ArrayList;

import unnamed.CetDatabase;
import unnamed.SearchAdapter;
import unnamed.ThemeManager;

public class SearchActivity extends BaseActivity {
    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_lay);

         initToolbar();

        initListView();
        loadWords();
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();

        findViewById(R.id.search_bg).setBackgroundColor(ThemeManager.getInstance().getColor(this,R.color.item_color));
    }

    private void loadWords() {
        LoadWordListTask task = new LoadWordListTask();
        task.execute();
    }

    /**
     * Builds a new adapter each time; the ListView is passed in as well.
     */
    private void showWordList(ArrayList allWords) {
        SearchAdapter adapter = new SearchAdapter(this, allWords, listView);
        listView.setAdapter(adapter);
    }

    private void initListView() {
        listView = (ListView)findViewById(R.id.listview);
        // Required so that setFilterText in onQueryTextChange reaches the adapter's filter.
        listView.setTextFilterEnabled(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Word word = (Word)adapterView.getItemAtPosition(i);
                if(word!=null){
                    int wordId = word.getCet4_rowid();
                    // A positive cet4_rowid lets the full record be read from the database; for 0
                    // or less the list item itself is passed on.
                    if(wordId>0){
                        LoadWordTask task = new LoadWordTask(wordId);
                        task.execute();
                    }
                    else
                        openWordDetail(word);
                }
            }
        });
    }

    private void openWordDetail(Word word) {
        // A null word, such as a failed lookup from LoadWordTask, opens nothing.
        if(word !=null) {
            Intent intent = new Intent(this, SentenceDetailActivity.class);
            // The detail screen reads this extra and shows only this one word.
            intent.putExtra("word", word);
            startActivity(intent);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.title_seach, menu);

        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.ab_search));
        // Expands the search field right away so the user can type without tapping the icon first.
        searchView.onActionViewExpanded();
        searchView.setQueryHint("输入要查询的单词");
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves submit to SearchView's default handling; the filtering
                // happens as the text changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Empty text clears the filter and restores the full list; any other text narrows
                // it through the adapter's filter.
                if (s.isEmpty()) {
                    listView.clearTextFilter();
                } else {
                    listView.setFilterText(s);
                }
                return false;
            }
        });

        return true;
    }

    private class LoadWordListTask extends AsyncTask<String,String,ArrayList> {
        @Override
        protected ArrayList doInBackground(String... params) {
            return loadAllWords(params);
        }

        @Override
        protected void onPostExecute(ArrayList allWords) {
            showWords(allWords);
        }

        protected ArrayList loadAllWords(String... params) {
            return CetDatabase.getInstance().getAllWordsBasic();
        }

        protected void showWords(ArrayList words) {
            super.onPostExecute(words);

            // A null result leaves the ListView without an adapter.
            if(words!=null){
                showWordList(words);
            }
        }
    }

    /**
     * Runs getWord off the main thread, then opens the detail screen on the main thread; wordId
     * comes from the constructor, not from execute().
     */
    private class LoadWordTask extends AsyncTask<Integer,Integer,Word> {
        int wordId;

        public LoadWordTask(int wordId){
            this.wordId = wordId;
        }

        @Override
        protected Word doInBackground(Integer... params) {
            return loadWord(params);
        }

        @Override
        protected void onPostExecute(Word word) {
            showWord(word);
        }

        protected Word loadWord(Integer... params) {
            return CetDatabase.getInstance().getWord(wordId);
        }

        protected void showWord(Word word) {
            super.onPostExecute(word);

            openWordDetail(word);
        }
    }


}
