/*
 * Shows a list of bilingual articles for the url query parameter of the launching intent, with
 * native ads placed between the items. loadArticles starts two sources at once: ArticleFetchTask
 * reads a cached DsWarp from ObjectCache, and a Retrofit call asks the server, whose non-null
 * answer is written back to the cache by ArticleSaveTask. Both results go through showArticles,
 * which refills the list shared with FeedAdapter, so whichever arrives last stays on screen. After
 * each fill, loadNativeAds either requests ads once or places the ads it already holds again
 * through adListener.onADLoaded, which records each ad's position in the adapter's adPositions map
 * so that onADClosed can remove it.
 */
package com.selrevan.cet4dede;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.selrevan.cet4dede.model.DsWarp;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import unnamed.AdSwitches;
import unnamed.ApiService;
import unnamed.EventLogger;
import unnamed.FeedAdapter;
import unnamed.ObjectCache;
import unnamed.ThemeManager;

public class ShuangYuListActivity extends BaseActivity {

    /**
     * Static and public, so every instance and any other class see the same values. With these
     * values, the six requested ads map to positions 4, 13, 22, 31, 40 and 49.
     */
    public static int firstAdPosition = 4;
    public static int adInterval = 9;

    RecyclerView recyclerView;
    /**
     * This same list instance is given to FeedAdapter, so clearing and refilling it here changes
     * what the adapter shows.
     */
    private List<Object> listItems = new ArrayList<>();
    FeedAdapter articleAdapter;

    NativeExpressAD nativeAdLoader;
    /**
     * Kept after the first load so a later refresh of the list can place the same ads again
     * without a new request.
     */
    private List<NativeExpressADView> adViews;

    /**
     * Stays null when the intent carries no data, and is then used as is for both the cache key
     * and the query.
     */
    private String articleUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_native_express_recycler_view);

        initRecyclerView();

        initToolbar();
        setTitleText("双语好文");

        loadArticles();
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();
        View bgView = findViewById(R.id.container_lay);
        bgView.setBackgroundColor(ThemeManager.getInstance().getColor(ShuangYuListActivity.this, R.color.item_color));
    }

    private void loadArticles() {
        Intent intent = getIntent();
        if (intent != null && intent.getData() != null) {
            // Only the url query parameter of the launching URI is used.
            articleUrl = intent.getData().getQueryParameter("url");
        }
        new ArticleFetchTask(articleUrl).execute();

        // Retrofit runs this callback on the Android main thread, so showArticles can touch the
        // views directly.
        new Retrofit.Builder().baseUrl("http://api.wordlist.example/").addConverterFactory(GsonConverterFactory.create()).build().create(ApiService.class).getDsList(articleUrl).enqueue(new Callback<DsWarp>() {
            @Override
            public void onResponse(Call<DsWarp> call, Response<DsWarp> response) {
                DsWarp warp = response.body();
                // A null body, from an error status, is not saved over the cached copy.
                new ArticleSaveTask(articleUrl, warp).execute();
                showArticles(warp);
            }

            @Override
            public void onFailure(Call<DsWarp> call, Throwable t) {
                // On failure nothing else happens, and any cached list already shown stays.
                EventLogger.logException(ShuangYuListActivity.this, t);
            }
        });
    }

    private void showArticles(DsWarp warp) {
        // A missing response or article list leaves the current screen untouched.
        if (warp == null || warp.getArticles() == null) {
            return;
        }
        // The articles go into the list the adapter holds, so the server's answer replaces the
        // cached one on screen.
        listItems.clear();
        listItems.addAll(warp.getArticles());
        if (articleAdapter == null) {
            articleAdapter = new FeedAdapter(getApplicationContext(), listItems);
            recyclerView.setAdapter(articleAdapter);
        } else {
            // The old ad positions no longer match the refilled list, so they are dropped before a
            // fresh notify.
            articleAdapter.adPositions.clear();
            articleAdapter.notifyDataSetChanged();
        }

        if (AdSwitches.isNativeAdEnabled()){
            loadNativeAds();
        }
    }

    private void loadNativeAds() {
        ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
        // Ads are requested only once per activity; a later refresh of the list places the ads
        // already loaded again.
        if (nativeAdLoader == null) {
            nativeAdLoader = new NativeExpressAD(this, adSize, "YOUR_GDT_APP_ID", "YOUR_NATIVE_POS_ID", adListener);
            // Asks for six ads; their positions are computed in onADLoaded.
            nativeAdLoader.loadAD(6);
        } else if (adViews != null) {
            adListener.onADLoaded(adViews);
        }
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        final LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
    }

    /**
     * Reads the cache off the main thread and shows the result on it; a null result is ignored by
     * showArticles.
     */
    private class ArticleFetchTask extends AsyncTask<String, Integer, DsWarp> {
        String url;

        public ArticleFetchTask(String url) {
            this.url = url;
        }

        @Override
        protected DsWarp doInBackground(String... strings) {
            return (DsWarp) ObjectCache.loadObject(url);
        }

        @Override
        protected void onPostExecute(DsWarp result) {
            super.onPostExecute(result);
            showArticles(result);
        }
    }

    /**
     * Writes the cache off the main thread; its result is not used.
     */
    private class ArticleSaveTask extends AsyncTask<String, Integer, DsWarp> {
        String url;
        DsWarp warp;

        public ArticleSaveTask(String url, DsWarp warp) {
            this.url = url;
            this.warp = warp;
        }

        @Override
        protected DsWarp doInBackground(String... strings) {
            if (warp != null) {
                ObjectCache.saveObject(url, warp);
            }
            return warp;
        }

        @Override
        protected void onPostExecute(DsWarp result) {
            super.onPostExecute(result);
        }
    }

    NativeExpressAD.NativeExpressADListener adListener = new NativeExpressAD.NativeExpressADListener() {

        public void onNoAD(AdError error) {
        }

        @Override
        public void onADLoaded(List<NativeExpressADView> adList) {
            // Stored so loadNativeAds can pass the same list back in on a later refresh.
            adViews = adList;
            // first ad at firstAdPosition, then one every adInterval items
            for (int i = 0; i < adViews.size(); i++) {
                final int position = firstAdPosition + adInterval * i;
                // Ads past the end of the current list are skipped. With 10 items, for example,
                // only the first ad at position 4 is placed, because 13 is not below 10.
                if (position < listItems.size()) {
                    NativeExpressADView ad = adViews.get(i);
                    // 2: video ad pattern
                    if (ad.getBoundData().getAdPatternType() == 2) {
                        ad.setMediaListener(adMediaListener);
                    }
                    // The position is recorded before the insert so onADClosed can look it up
                    // later.
                    articleAdapter.adPositions.put(ad, position);
                    articleAdapter.addAd(position, adViews.get(i));
                }
            }
            articleAdapter.notifyDataSetChanged();
        }

        @Override
        public void onRenderFail(NativeExpressADView adView) {
        }

        @Override
        public void onRenderSuccess(NativeExpressADView adView) {
        }

        @Override
        public void onADExposure(NativeExpressADView adView) {
        }

        @Override
        public void onADClicked(NativeExpressADView adView) {

        }

        @Override
        public void onADClosed(NativeExpressADView adView) {
            // The adapter may not exist yet if an ad closes before any list was shown.
            if (articleAdapter != null){
                // An ad with no stored position, for example after showArticles cleared the map,
                // is no longer in the list.
                Integer removedPosition = articleAdapter.adPositions.get(adView);
                if (removedPosition != null) {
                    articleAdapter.removeAd(removedPosition, adView);
                }
            }
        }

        @Override
        public void onADLeftApplication(NativeExpressADView adView) {

        }

        @Override
        public void onADOpenOverlay(NativeExpressADView adView) {

        }

        @Override
        public void onADCloseOverlay(NativeExpressADView adView) {
        }

    };

    /**
     * Attached only to ads whose pattern type is 2, as set in onADLoaded.
     */
    private NativeExpressMediaListener adMediaListener = new NativeExpressMediaListener() {
        @Override
        public void onVideoInit(NativeExpressADView adView) {

        }

        @Override
        public void onVideoLoading(NativeExpressADView adView) {

        }

        @Override
        public void onVideoReady(NativeExpressADView adView, long duration) {

        }

        @Override
        public void onVideoStart(NativeExpressADView adView) {

        }

        @Override
        public void onVideoPause(NativeExpressADView adView) {

        }

        @Override
        public void onVideoComplete(NativeExpressADView adView) {

        }

        @Override
        public void onVideoError(NativeExpressADView adView, AdError error) {

        }

        @Override
        public void onVideoPageOpen(NativeExpressADView adView) {

        }

        @Override
        public void onVideoPageClose(NativeExpressADView adView) {

        }

    };
}
