/*
 * Shows a scrolling list of cards for a url taken from the launching intent, with native ads
 * placed between the cards. loadCards starts two paths at once. LoadCardListTask reads a cached
 * CardList for that url in the background. A Retrofit call fetches the list from the server,
 * stores it through SaveCardListTask and shows it. Both paths end in showCards, which refills the
 * shared items list, creates or refreshes the CardAdapter and, when native ads are switched on,
 * calls loadAd. Ads arriving in adListener are put at fixed slots and recorded in
 * adapter.adPositions, so a closed ad can be taken out of its slot.
 */
package com.selrevan.cet4dede;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.selrevan.cet4dede.model.CardList;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import unnamed.ApiService;
import unnamed.AdSwitches;
import unnamed.CardAdapter;
import unnamed.EventLogger;
import unnamed.ObjectCache;
import unnamed.ThemeManager;

public class RecyclerViewActivity extends BaseActivity {
    RecyclerView recyclerView;
    CardAdapter adapter;
    private String url;

    /**
     * Backing list given to the CardAdapter when the cards are first shown; showCards clears and
     * refills this same list on every result instead of making a new one.
     */
    private List<Object> items = new ArrayList<Object>();
    /**
     * Index of the first ad slot; together with adInterval the i-th loaded ad goes to
     * firstAdPosition + adInterval * i, which gives 4, 13, 22 and so on.
     */
    public static int firstAdPosition = 4;

    /**
     * 每间隔多少位置展示一条广告
     */
    public static int adInterval = 9;
    NativeExpressAD nativeExpressAD;
    /**
     * Ad views from the last successful load, kept so a later card refresh can place them again
     * without a new request.
     */
    private List<NativeExpressADView> adViews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_native_express_recycler_view);
        initRecyclerView();
        initToolbar();
        loadCards();
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();

        findViewById(R.id.container_lay).setBackgroundColor(ThemeManager.getInstance().getColor(this,R.color.item_color));
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * url stays null when the activity was started without a data URI; it is both the cache key
     * and the request argument.
     */
    private void loadCards() {
        Intent intent = getIntent();
        if(intent != null && intent.getData() != null){
            url = intent.getData().getQueryParameter("url");
        }
        // The cached list is read first so cards can appear before the network answers. The two
        // paths race, and each call to showCards replaces items, so the list from whichever path
        // finishes last is the one left on screen.
        LoadCardListTask task = new LoadCardListTask(url);
        task.execute();

        String baseUrl = "http://app.wordbook.example/";
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ApiService service = retrofit.create(ApiService.class);

        Call<CardList> call = service.getCardList(url);
        call.enqueue(new retrofit2.Callback<CardList>() {
            @Override
            public void onResponse(Call<CardList> call, Response<CardList> response) {
                // The body is null on a non-success response; the save task and showCards both
                // ignore that null.
                CardList list = response.body();
                // The save runs on its own background thread, so showCards below does not wait for
                // the disk write.
                SaveCardListTask saveCardListTask =  new SaveCardListTask(url,list);
                saveCardListTask.execute();

                showCards(list);
            }

            @Override
            public void onFailure(Call<CardList> call, Throwable t) {
                // On a network failure only the exception is logged; whatever the cache path
                // showed stays on screen.
                EventLogger.logException(RecyclerViewActivity.this,t);
            }
        });
    }

    /**
     * A null list, from an empty cache or a failed response, leaves the screen unchanged.
     */
    private void showCards(CardList list) {
        if(list == null) return;

        String cardTitle = list.getCardlist_title();
        if(!TextUtils.isEmpty(cardTitle)){
            setTitleText(cardTitle);
        }

        items.clear();
        items.addAll(list.getCardlist());
        if(adapter == null){
            adapter = new CardAdapter(getApplicationContext(),items);
            recyclerView.setAdapter(adapter);
        }
        else{
            // The old ad slots refer to positions in the previous list, so they are cleared before
            // the adapter is told the data changed; loadAd then places ads for the new list.
            adapter.adPositions.clear();
            adapter.notifyDataSetChanged();
        }

        if(AdSwitches.isNativeAdEnabled()) {
            loadAd();
        }
    }

    /**
     * 加载广告
     */
    private void loadAd() {
        ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT); // 全宽，自适应高度
        // Ads are requested once per activity; a later card refresh places the ads already loaded
        // again.
        if(nativeExpressAD==null) {
            nativeExpressAD = new NativeExpressAD(this, adSize, "YOUR_APP_ID", "YOUR_POS_ID", adListener);
            // Asks for six ads; at the default spacing six slots cover positions 4, 13, 22, 31, 40
            // and 49.
            nativeExpressAD.loadAD(6);
        } else if (adViews != null) {
            adListener.onADLoaded(adViews);
        }
    }

    NativeExpressAD.NativeExpressADListener adListener = new NativeExpressAD.NativeExpressADListener() {

        @Override
        public void onADLoaded(List<NativeExpressADView> ads) {
            // Stored so loadAd can replay these same views on the next refresh.
            adViews = ads;
            for(int i=0;i<adViews.size();i++){
                // Worked example: i = 2 gives 4 + 9 * 2 = 22; an ad is skipped when its slot is
                // not below items.size() at that moment.
                int position = firstAdPosition+adInterval*i;
                if(position<items.size()) {
                    NativeExpressADView ad = adViews.get(i);
                    // 视频广告
                    if(ad.getBoundData().getAdPatternType() == 2) {
                        ad.setMediaListener(mediaListener);
                    }
                    // The slot is recorded before insertion so onADClosed can later find where
                    // this ad sits.
                    adapter.adPositions.put(ad,position);
                    adapter.insertAd(position, adViews.get(i));
                }
            }
            // One full refresh after the loop, whether or not any ad fit.
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onRenderFail(NativeExpressADView view) {

        }

        @Override
        public void onRenderSuccess(NativeExpressADView view) {

        }

        @Override
        public void onADExposure(NativeExpressADView ad) {

        }

        @Override
        public void onADClicked(NativeExpressADView ad) {

        }

        @Override
        public void onADClosed(NativeExpressADView ad) {
            if(adapter!=null){
                // An ad with no recorded slot, for instance one cleared by a refresh, is no longer
                // in the list.
                Integer position = adapter.adPositions.get(ad);
                if (position != null) {
                    adapter.removeAd(position,ad);
                }
            }
        }

        @Override
        public void onNoAD(AdError error) {
        }

        @Override
        public void onADLeftApplication(NativeExpressADView view) {
        }

        @Override
        public void onADOpenOverlay(NativeExpressADView view) {

        }

        @Override
        public void onADCloseOverlay(NativeExpressADView view) {

        }
    };

    private NativeExpressMediaListener mediaListener = new NativeExpressMediaListener() {
        @Override
        public void onVideoInit(NativeExpressADView nativeExpressADView) {
        }

        @Override
        public void onVideoLoading(NativeExpressADView nativeExpressADView) {
        }

        @Override
        public void onVideoReady(NativeExpressADView nativeExpressADView, long l) {
        }

        @Override
        public void onVideoStart(NativeExpressADView nativeExpressADView) {
        }

        @Override
        public void onVideoPause(NativeExpressADView nativeExpressADView) {
        }

        @Override
        public void onVideoComplete(NativeExpressADView nativeExpressADView) {
        }

        @Override
        public void onVideoError(NativeExpressADView nativeExpressADView, AdError adError) {
        }

        @Override
        public void onVideoPageOpen(NativeExpressADView nativeExpressADView) {
        }

        @Override
        public void onVideoPageClose(NativeExpressADView nativeExpressADView) {
        }
    };

    /**
     * Reads the CardList stored for url off the main thread and shows it on the main thread; the
     * execute() arguments are not used, url comes from the constructor.
     */
    private class LoadCardListTask extends AsyncTask<String,String, CardList> {
        String url;
        @Override
        protected CardList doInBackground(String... params) {
            return fetchCardList(params);
        }

        @Override
        protected void onPostExecute(CardList list) {
            showCardList(list);
        }

        public LoadCardListTask(String url){
            this.url=url;
        }

        protected CardList fetchCardList(String... params) {
            // The cache returns an Object that is cast to CardList; when the result is null,
            // showCards ignores it.
            return (CardList)ObjectCache.loadObject(url);
        }


        protected void showCardList(CardList list) {
            super.onPostExecute(list);
            showCards(list);
        }
    }

    /**
     * Writes the fetched list to ObjectCache off the main thread; the list is passed through as
     * the task result, but nothing further is done with it.
     */
    private class SaveCardListTask extends AsyncTask<String,String,CardList> {
        String url;
        CardList cardList;

        @Override
        protected CardList doInBackground(String... params) {
            return saveCardList(params);
        }

        @Override
        protected void onPostExecute(CardList list) {
            afterSave(list);
        }

        public SaveCardListTask(String url,CardList list){
            this.url=url;
            this.cardList = list;
        }

        /**
         * Stores the list under the url key that LoadCardListTask later reads; a null list, from an
         * error status, keeps the cached one.
         */
        protected CardList saveCardList(String... params) {
            if (cardList != null) {
                ObjectCache.saveObject(url,cardList);
            }
            return cardList;
        }


        protected void afterSave(CardList list) {
            super.onPostExecute(list);
        }
    }

}
