/*
 * Shows one listener entry's detail lines in a RecyclerView, optionally with native express ads
 * spliced in. loadDetail starts two loads at once: FetchDetailTask reads any copy saved in
 * ObjectCache under "listenerdetail" plus the id, while a Retrofit call fetches fresh data, saves
 * it through SaveDetailTask and shows it. Both paths end in showDetail, which sets the title,
 * builds the item list and adapter, and, when ads are enabled, requests ads once. onADLoaded
 * inserts the ads through DetailAdapter and records each position in adapter.adPositions, which
 * onADClosed uses to remove that ad.
 */
package com.selrevan.cet4dede;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.selrevan.cet4dede.model.ListenerDetail;
import com.selrevan.cet4dede.model.ListenerDetailWarp;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import unnamed.ApiService;
import unnamed.AdSwitches;
import unnamed.DetailAdapter;
import unnamed.ObjectCache;
import unnamed.ThemeManager;

public class ListenerDetailActivity extends BaseActivity {
    RecyclerView recyclerView;
    DetailAdapter adapter;
    /**
     * Ad i goes at adFirstPosition + i*adInterval, so the six requested ads aim at positions 4,
     * 13, 22, 31, 40 and 49.
     */
    public static int adFirstPosition=4;
    public static int adInterval=9;
    NativeExpressAD nativeExpressAD;
    private List<Object> items=new ArrayList<>();//everyone element is String or NativeExpressADView
    private List<NativeExpressADView> adViews;

    NativeExpressAD.NativeExpressADListener adListener=new NativeExpressAD.NativeExpressADListener() {
        @Override
        public void onADLoaded(List<NativeExpressADView> list) {
            adViews = list;
            for(int i=0;i<adViews.size();i++){
                // With 20 detail lines, i=0 gives 4 and i=1 gives 13, and both are inserted; i=2
                // gives 22, which is not below the list size, so it and every later ad are
                // skipped.
                int position=adFirstPosition+i*adInterval;
                //ensure the ad doesn't exceed range of recycler view dataset
                if(position<items.size()){
                    NativeExpressADView adView=adViews.get(i);
                    // Only ads whose bound data reports pattern type 2 get mediaListener, and all
                    // of that listener's callbacks are empty.
                    if (adView.getBoundData().getAdPatternType() == 2) {
                        adView.setMediaListener(mediaListener);
                    }
                    // The position is recorded before insertion so that onADClosed can find where
                    // this view sits.
                    adapter.adPositions.put(adView,position);
                    adapter.insertAd(position,adViews.get(i));
                }
            }
            // One full refresh follows all the inserts rather than one notification per ad.
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onRenderFail(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onRenderSuccess(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onADExposure(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onADClicked(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onADClosed(NativeExpressADView view) {
            if (adapter != null) {
                // The position comes from the map that onADLoaded filled for this view; a refresh
                // that cleared the map has already dropped the ad from the list.
                Integer position=adapter.adPositions.get(view);
                if (position != null) {
                    adapter.removeAd(position,view);
                }
            }
        }

        @Override
        public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

        }

        // A failed ad request is ignored, so the detail list simply shows without ads.
        @Override
        public void onNoAD(AdError adError) {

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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_native_express_recycler_view);
        initToolbar();
        // initRecyclerView must come before loadDetail, because showDetail sets the adapter on
        // recyclerView.
        initRecyclerView();
        loadDetail();
        applyTheme();
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();
        // After the base theme is applied, this paints the container with the theme's item_color.
        findViewById(R.id.container_lay).setBackgroundColor(ThemeManager.getInstance().getColor(this,R.color.item_color));
    }

    private void loadDetail(){
        final String listenerId=getIntent().getStringExtra("listener_id");
        // Java string concatenation turns a missing listener_id into the text "null", so such
        // launches all share one cache key.
        final String key="listenerdetail"+listenerId;
        // The cache read and the network request run concurrently. Whichever finishes first
        // renders, and the later one renders again through showDetail.
        FetchDetailTask fetchDetailTask=new FetchDetailTask(key);
        fetchDetailTask.execute();
        //retrofit2
        Retrofit retrofit=new Retrofit.Builder().baseUrl("http://app.wordapp.example/")
                .addConverterFactory(GsonConverterFactory.create()).build();
        ApiService apiService=retrofit.create(ApiService.class);
        retrofit2.Call<ListenerDetailWarp> call=apiService.getListenerDetail(listenerId);
        // Retrofit on Android delivers these callbacks on the main thread, so showDetail can
        // update views directly from onResponse.
        call.enqueue(new retrofit2.Callback<ListenerDetailWarp>() {
            @Override
            public void onResponse(retrofit2.Call<ListenerDetailWarp> call, Response<ListenerDetailWarp> response) {
                // Retrofit returns a null body for a non-success status; showDetail ignores null,
                // so the screen keeps any cached copy.
                ListenerDetailWarp detail=response.body();
                SaveDetailTask saveDetailTask=new SaveDetailTask(key,detail);
                saveDetailTask.execute();
                showDetail(detail);
            }

            // Network failure is ignored, leaving whatever the cache read displayed.
            @Override
            public void onFailure(retrofit2.Call<ListenerDetailWarp> call, Throwable t) {

            }
        });
    }

    private void initRecyclerView(){
        recyclerView= (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager=new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
    }

    private void showDetail(ListenerDetailWarp detail){
        // A null detail, from an empty cache or a bodyless response, leaves the screen unchanged.
        if(detail!=null){
            ArrayList<ListenerDetail> details=detail.getListener_detail();
            setTitleText(detail.getListener_title());
            // Copies the lines into the Object list the adapter holds, so that ad views can sit
            // among them and a later result replaces an earlier one on screen.
            items.clear();
            items.addAll(details);
            // The first result creates the adapter. A later one, such as the network result after
            // the cache result, only clears recorded ad positions and refreshes.
            if(adapter==null){
                adapter=new DetailAdapter(this,items,detail.getListener_bg());
                recyclerView.setAdapter(adapter);
            }else{
                //forget the positions of earlier ads
                adapter.adPositions.clear();
                adapter.notifyDataSetChanged();
            }
            if(AdSwitches.isNativeAdEnabled())
                initAd();
        }
    }

    private void initAd(){
        ADSize size=new ADSize(ADSize.FULL_WIDTH,ADSize.AUTO_HEIGHT);
        // The null check means ads are requested at most once per activity, even though showDetail
        // may run twice; loadAD(6) asks for six ads, which a second run places again.
        if(nativeExpressAD==null) {
            nativeExpressAD = new NativeExpressAD(this, size, "YOUR_GDT_APP_ID", "YOUR_GDT_NATIVE_POS_ID", adListener);
            nativeExpressAD.loadAD(6);
        } else if (adViews != null) {
            adListener.onADLoaded(adViews);
        }
    }

    /**
     * Reads the cached detail on a background thread, then hands whatever ObjectCache.loadObject
     * returned, cast to ListenerDetailWarp, to showDetail on the main thread.
     */
    private class FetchDetailTask extends AsyncTask<String,Void,ListenerDetailWarp>{
        String cacheKey;

        public FetchDetailTask(String key){
            cacheKey=key;
        }

        @Override
        protected ListenerDetailWarp doInBackground(String... strings) {
            return (ListenerDetailWarp) ObjectCache.loadObject(cacheKey);
        }

        @Override
        protected void onPostExecute(ListenerDetailWarp detail) {
            super.onPostExecute(detail);
            showDetail(detail);
        }
    }

    /**
     * Writes the fetched detail under cacheKey off the main thread; its onPostExecute only calls
     * the superclass.
     */
    private class SaveDetailTask extends AsyncTask<String,Void,ListenerDetailWarp>{
        String cacheKey;
        ListenerDetailWarp detail;
        public SaveDetailTask(String key,ListenerDetailWarp theDetail){
            cacheKey=key;
            detail=theDetail;
        }
        @Override
        protected ListenerDetailWarp doInBackground(String... strings) {
            if (detail != null) {
                ObjectCache.saveObject(cacheKey,detail);
            }
            return detail;
        }

        @Override
        protected void onPostExecute(ListenerDetailWarp detail) {
            super.onPostExecute(detail);
        }
    }
}
