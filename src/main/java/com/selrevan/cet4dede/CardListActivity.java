/*
 * Shows a list of cards whose source is the url query parameter of the launching intent's data
 * URI. CardListLoadTask shows the cached copy stored under that url. At the same time, a Retrofit
 * request for the same url runs. A server response is shown and also written back to the cache by
 * CardListSaveTask. Both paths end in showCardList; once the server's list is shown, a cache read
 * that finishes later is not.
 */
package com.selrevan.cet4dede;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;

import com.selrevan.cet4dede.model.CardInfo;
import com.selrevan.cet4dede.model.CardList;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import unnamed.ApiService;
import unnamed.CardListAdapter;
import unnamed.EventLogger;
import unnamed.ObjectCache;
import unnamed.ThemeManager;

public class CardListActivity extends BaseActivity {

    /**
     * Stays null when the intent has no data URI or no url parameter. The same value serves as the
     * cache key and as the request argument.
     */
    private String url;
    // Set once the server's list is shown, so a later cache read does not replace it.
    private boolean serverListShown;

    private ListView listView;

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.card_list_lay);
        // initListView runs before loadCardList because both result paths set an adapter on
        // listView. initToolbar runs before them too, because showCardList may call setTitleText.
        initListView();
        initToolbar();
        loadCardList();
    }


    /**
     * {@inheritDoc}
     */
    @Override
    protected void applyTheme() {
        // Runs from BaseActivity.onResume, which comes after setContentView, so container_lay
        // already exists.
        super.applyTheme();
        findViewById(R.id.container_lay).setBackgroundColor(ThemeManager.getInstance().getColor(this, R.color
                .item_color));
    }

    private void loadCardList() {
        Intent intent = getIntent();
        if (null != intent && intent.getData() != null) {
            url = intent.getData().getQueryParameter("url");
        }
        // show the cached list first, then refresh it from the server
        new CardListLoadTask(url).execute();

        // 2. Create a Retrofit object
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://app.wordapp.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        // 3. Create the ApiService
        ApiService apiService = retrofit.create(ApiService.class);

        // 4. Call a REST function
        Call<CardList> cardListCall = apiService.getCardList(url);

        // 5. Asynchronous call
        cardListCall.enqueue(new Callback<CardList>() {
            @Override
            public void onResponse(Call<CardList> call, Response<CardList> response) {
                // body() is null for an unsuccessful HTTP status; showCardList does nothing with a
                // null list.
                CardList bean = response.body();
                serverListShown = bean != null;

                // Saving runs on a background thread, and showing the list does not wait for it.
                new CardListSaveTask(url, bean).execute();

                showCardList(bean);
            }

            @Override
            public void onFailure(Call<CardList> call, Throwable t) {
                // On failure only the error is reported, and whatever the cache task showed stays
                // on screen.
                EventLogger.logException(CardListActivity.this, t);
            }
        });

    }

    /**
     * A null list leaves both the title and the list unchanged. The title is replaced only when it
     * is non-empty.
     */
    private void showCardList(CardList cardList) {

        if (null != cardList) {
            String title = cardList.getCardlist_title();
            if (!TextUtils.isEmpty(title)) {
                setTitleText(title);
            }

            ArrayList<CardInfo> cardInfoList = cardList.getCardlist();
            CardListAdapter adapter = new CardListAdapter(this, cardInfoList);
            listView.setAdapter(adapter);
        }

    }


    private void initListView() {
        listView = (ListView) findViewById(R.id.listview);

    }

    /**
     * Writes the list given to the constructor into ObjectCache under url on a background thread.
     * The params passed to execute are not used.
     */
    private class CardListSaveTask extends AsyncTask<String, Object, CardList> {
        String url;
        CardList cardList;

        public CardListSaveTask(String url, CardList cardList) {
            this.url = url;
            this.cardList = cardList;
        }

        @Override
        protected CardList doInBackground(String... params) {
            return saveInBackground(params);
        }


        protected CardList saveInBackground(String... params) {
            if (cardList != null) {
                ObjectCache.saveObject(url, cardList);
            }
            return cardList;
        }

        @Override
        protected void onPostExecute(CardList cardList) {
            deliverResult(cardList);
        }

        protected void deliverResult(CardList cardList) {
            super.onPostExecute(cardList);
        }
    }

    /**
     * Reads the object stored under url on a background thread and passes it to showCardList on
     * the main thread. A null result leaves the screen unchanged.
     */
    private class CardListLoadTask extends AsyncTask<String, Object, CardList> {
        String url;

        public CardListLoadTask(String url) {
            this.url = url;
        }

        @Override
        protected CardList doInBackground(String... params) {
            return loadInBackground(params);
        }


        protected CardList loadInBackground(String... params) {
            return (CardList) ObjectCache.loadObject(url);
        }

        @Override
        protected void onPostExecute(CardList cardList) {
            deliverResult(cardList);
        }

        protected void deliverResult(CardList cardList) {
            super.onPostExecute(cardList);
            if (!serverListShown) {
                showCardList(cardList);
            }
        }
    }


}
