/*
 * Shows a scrolling list of daily sentences, with native ads mixed in. DsListLoadTask reads the
 * latest sentence batch from CetDatabase off the main thread, and showData passes it to a
 * MixedAdapter on a RecyclerView. If native ads are enabled, one batch of ads is requested.
 * adListener inserts each returned ad at a fixed slot and records that slot in the adapter's
 * adPositions map, so a closed ad can be removed again. onDestroy releases every ad view received.
 */
package com.selrevan.cet4dede;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.selrevan.cet4dede.model.Ds;
import com.selrevan.cet4dede.model.DsWarp;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdSwitches;
import unnamed.CetDatabase;
import unnamed.EventLogger;
import unnamed.MixedAdapter;
import unnamed.ThemeManager;

public class DSListActivity extends BaseActivity{

    private List<Object> dataList = new ArrayList<Object>();
    RecyclerView recyclerView;
    MixedAdapter dsAdapter;

    /**
     * Ad i goes to slot firstAdPosition + adInterval * i, so with these values the slots are 4,
     * 13, 22 and so on.
     */
    public static int firstAdPosition=4;
    public static int adInterval=9;
    private static final String APPID = "YOUR_APP_ID";
    private static final String ListADPosID = "YOUR_NATIVE_POS_ID";
    NativeExpressAD nativeExpressAD;
    /**
     * Holds every ad view returned, including ones not inserted, so onDestroy can destroy all of
     * them.
     */
    private List<NativeExpressADView> adViews;

    NativeExpressAD.NativeExpressADListener adListener=new NativeExpressAD.NativeExpressADListener() {
        @Override
        public void onADLoaded(List<NativeExpressADView> list) {
            adViews=list;
            for (int i = 0; i < adViews.size(); i++) {
                // For a list of 20 items: ad 0 goes to slot 4, ad 1 to slot 13, and ad 2 would
                // need slot 22, so it and every later ad are skipped.
                int targetPos=firstAdPosition + adInterval * i;
                if(targetPos<dataList.size()){
                    NativeExpressADView adView = adViews.get(i);
                    // 2 为视频广告
                    if (adView.getBoundData().getAdPatternType() == 2) {
                        adView.setMediaListener(mediaListener);
                    }
                    // The slot is recorded per ad view so onADClosed can find which position to
                    // remove.
                    dsAdapter.adPositions.put(adView,targetPos);
                    dsAdapter.insertAd(targetPos, adViews.get(i));
                }
            }
            // One full refresh is done after all insertions rather than one per ad.
            dsAdapter.notifyDataSetChanged();
        }

        @Override
        public void onNoAD(AdError adError) {

        }

        @Override
        public void onRenderFail(NativeExpressADView view) {

        }

        @Override
        public void onRenderSuccess(NativeExpressADView view) {
        }

        @Override
        public void onADExposure(NativeExpressADView view) {

        }

        @Override
        public void onADClicked(NativeExpressADView view) {

        }

        @Override
        public void onADClosed(NativeExpressADView view) {
            // The adapter exists only after data has loaded; the close callback looks up the slot
            // stored when this ad was inserted.
            if(dsAdapter!=null) {
                int position = dsAdapter.adPositions.get(view);
                dsAdapter.removeAd(position,view);
            }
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
    private NativeExpressMediaListener mediaListener=new NativeExpressMediaListener() {
        @Override
        public void onVideoInit(NativeExpressADView view) {

        }

        @Override
        public void onVideoLoading(NativeExpressADView view) {

        }

        @Override
        public void onVideoReady(NativeExpressADView view, long l) {

        }

        @Override
        public void onVideoStart(NativeExpressADView view) {

        }

        @Override
        public void onVideoPause(NativeExpressADView view) {

        }

        @Override
        public void onVideoComplete(NativeExpressADView view) {

        }

        @Override
        public void onVideoError(NativeExpressADView view, AdError adError) {

        }

        @Override
        public void onVideoPageOpen(NativeExpressADView view) {

        }

        @Override
        public void onVideoPageClose(NativeExpressADView view) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_native_express_recycler_view);
        initRecycler();
        initToolbar();
        setTitleText("每日一句");
        loadDs();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // adViews is null when no ads were loaded or ads are disabled.
        if (adViews != null) {
            for (NativeExpressADView adView : adViews) {
                adView.destroy();
            }
        }
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();
        findViewById(R.id.container_lay).setBackgroundColor( ThemeManager.getInstance().getColor(this,R.color.item_color));
    }

    private void loadDs(){
        DsListLoadTask task=new DsListLoadTask();
        task.execute(new String[0]);
    }

    private void showData(DsWarp warp){
        if(warp!=null){
            ArrayList<Ds> dsArrayList=warp.getDsArrayList();
            // The sentences are copied into a new list that holds both sentence and ad items.
            dataList=new ArrayList<>(dsArrayList);
            // The adapter is created on the first load only; a later load clears the recorded ad
            // slots instead of building a new adapter.
            if(dsAdapter==null) {
                dsAdapter = new MixedAdapter(getApplicationContext(), dataList);
                recyclerView.setAdapter(dsAdapter);
            }else{
                dsAdapter.adPositions.clear();
                dsAdapter.notifyDataSetChanged();
            }

            if(AdSwitches.isNativeAdEnabled()){
                loadNativeAd();
            }
        }
    }

    private void loadNativeAd(){
        // 宽度铺满，高度自适应
        ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);

        // Ads are requested at most once per activity, because the NativeExpressAD object is kept
        // after the first call.
        if(nativeExpressAD==null) {

            nativeExpressAD = new NativeExpressAD(this, adSize,APPID,ListADPosID, adListener);
            // Asks for six ads in one request; with the slot rule above, six ads need at least 50
            // list items for all of them to be inserted.
            nativeExpressAD.loadAD(6);
        }
    }

    private void initRecycler(){
        recyclerView=(RecyclerView)findViewById(R.id.recycler_view);
        // Fixed size lets the RecyclerView skip re-measuring itself when items change.
        recyclerView.setHasFixedSize(true);
        // 设置LinearLayoutManager
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);

    }

    private class DsListLoadTask extends AsyncTask{
        @Override
        protected Object doInBackground(Object[] objects) {
            return loadDs((String[])objects);
        }

        @Override
        protected void onPostExecute(Object obj) {
            onDataLoaded((DsWarp) obj);
        }

        protected DsWarp loadDs(String ... params) {
            // Any failure while reading is logged and turned into null, which showData ignores, so
            // the list stays empty.
            try {
                return CetDatabase.getInstance().getRecentDsBatch();
            }catch (Throwable e){
                e.printStackTrace();
                EventLogger.logException(DSListActivity.this,e);
                return null;
            }
        }

        protected void onDataLoaded(DsWarp result) {
            super.onPostExecute(result);
            showData(result);
        }
    }
}
