/*
 * Shows the listening list in a RecyclerView and places native express ads between its rows.
 * fetchListenerList first starts a background load of the cached list, then requests the list from
 * the server. Both results pass through updateList, which refills listenerList, creates the
 * adapter once and asks for ads. Ads are loaded once per fragment into adViews. onADLoaded puts
 * each ad at its computed row and records that row in adapter.adPositions, which onADClosed reads
 * to remove the ad. A server response is also written back to the cache under the same key the
 * load reads.
 */
package com.selrevan.cet4dede.view;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrevan.cet4dede.R;
import com.selrevan.cet4dede.ToolbarFragment;
import com.selrevan.cet4dede.model.ListenerList;
import com.selrevan.cet4dede.model.ListenerListWarp;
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

import unnamed.ApiService;
import unnamed.AdSwitches;
import unnamed.AppUtils;
import unnamed.ListenerListAdapter;
import unnamed.ObjectCache;
import unnamed.ThemeManager;

/**
 * Shows the listening list, with native express ads placed between the items.
 */
public class ZuowenFragment extends ToolbarFragment {
    RecyclerView recyclerView;
    ListenerListAdapter adapter;
    NativeExpressAD expressAd;
    /**
     * Ad i goes to row adFirstPosition + i * adInterval, so with these values the rows are 4, 13,
     * 22, 31, 40 and 49.
     */
    public static int adFirstPosition = 4;
    public static int adInterval = 9;
    View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated only once and kept across view recreation, but setup and a new
        // fetch still run on every call.
        if (rootView == null)
            rootView = inflater.inflate(R.layout.activity_native_express_recycler_view, container, false);
        setupRecyclerView(rootView);
        setupToolbar(rootView);
        setTitleText("听力列表");
        fetchListenerList();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Theme colours are applied again on each resume, and the adapter is told to rebind every
        // row.
        applyTheme(rootView);
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    private void applyTheme(View view)
    {
        super.applyColors();
        view.findViewById(R.id.container_lay).setBackgroundColor(ThemeManager.getInstance().getColor(getContext(), R.color.item_color));
    }

    private void fetchListenerList() {
        // Show the cached list first, then refresh it from the server
        new LoadListenerListTask("listenerlist").execute(new String[0]);

        // Retrofit on Android runs enqueue callbacks on the main thread, so onResponse can touch
        // the adapter and views directly.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://listening.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ApiService apiService = retrofit.create(ApiService.class);
        Call<ListenerListWarp> call = apiService.getListenerList();
        call.enqueue(new Callback<ListenerListWarp>() {
            @Override
            public void onResponse(Call<ListenerListWarp> call, Response<ListenerListWarp> response) {
                // Retrofit gives a null body for an unsuccessful HTTP status. The save task and
                // updateList both ignore that null.
                ListenerListWarp listenerListWarp = response.body();
                new SaveListenerListTask("listenerlist", listenerListWarp).execute(new String[0]);
                updateList(listenerListWarp);
            }

            @Override
            public void onFailure(Call<ListenerListWarp> call, Throwable t) {
            }
        });

    }

    /**
     * This is the list handed to the adapter; updateList clears and refills this same instance
     * rather than replacing it, so the adapter keeps seeing it.
     */
    private List<Object> listenerList = new ArrayList<>();
    private void setupRecyclerView(View rootLayout)
    {
        recyclerView = (RecyclerView) rootLayout.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
    }

    NativeExpressAD.NativeExpressADListener adListener = new NativeExpressAD.NativeExpressADListener()
    {
        @Override
        public void onNoAD(AdError adError) {

        }

        @Override
        public void onADLoaded(List<NativeExpressADView> list) {
            adViews = list;
            for (int i = 0; i < adViews.size(); i++) {
                // For i = 2 the row is 4 + 2 * 9 = 22. An ad is placed only if its row is below
                // the current list size, so a 20-row list gets ads at 4 and 13 only.
                int pos = adFirstPosition + i * adInterval;
                if (pos < listenerList.size()) {
                    NativeExpressADView adItem = adViews.get(i);
                    // Ads whose pattern type equals 2 also get the media listener, whose callbacks
                    // all do nothing.
                    if (adItem.getBoundData().getAdPatternType() == 2)
                        adItem.setMediaListener(mediaListener);
                    // The row is recorded before insertion so onADClosed can find this view's row
                    // later.
                    adapter.adPositions.put(adItem, pos);
                    adapter.insertAd(pos, adViews.get(i));
                }
            }
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onADClicked(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onADExposure(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onADClosed(NativeExpressADView nativeExpressADView) {
            if (adapter != null) {
                // Reads the slot recorded in onADLoaded; a refresh that cleared it has already
                // dropped the ad from the list.
                Integer pos = adapter.adPositions.get(nativeExpressADView);
                if (pos != null) {
                    adapter.removeAd(pos, nativeExpressADView);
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

        @Override
        public void onRenderSuccess(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onRenderFail(NativeExpressADView nativeExpressADView) {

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

    private List<NativeExpressADView> adViews;
    private void updateList(ListenerListWarp warp) {
        boolean needShowAd = false;
        // needShowAd gates the ads alone; the list is shown either way.
        if ("vivo".equals(AppUtils.getChannel(getContext())) && !AdSwitches.isSpecialAppItemEnabled()) {
            // Ads are skipped for one named distribution channel unless the special app item
            // switch is on; any other channel may show them if the native ad switch below also
            // allows it.
            needShowAd = false;
        } else {
            needShowAd = true;
        }

        // A null result, from an empty cache or an unsuccessful response, returns here and leaves
        // the rows already shown untouched.
        if (warp == null)
            return;
        ArrayList<ListenerList> list = warp.getListener_list();
        listenerList.clear();
        listenerList.addAll(list);
        if (adapter == null) {
            adapter = new ListenerListAdapter(getContext(), listenerList);
            recyclerView.setAdapter(adapter);
        } else {
            // The old ad rows are forgotten because the refill above has dropped those ads; loadAd
            // places them again at fresh rows.
            adapter.adPositions.clear();
            adapter.notifyDataSetChanged();
        }

        if (needShowAd && AdSwitches.isNativeAdEnabled()) {
            loadAd();
        }
    }

    private void loadAd() {
        ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);

        // The ad object is created and loaded only on the first call. Later refreshes do not
        // request new ads but place the ones already loaded again.
        if(expressAd == null) {
            expressAd = new NativeExpressAD(getContext(), adSize,
                    "YOUR_GDT_APP_ID", "YOUR_GDT_POS_ID", adListener);
            // loadAD is called with 6; onADLoaded places as many of the returned views as fit
            // within the list.
            expressAd.loadAD(6);
        } else if (adViews != null) {
            // If the first load is still pending, adViews is null and nothing happens here; the
            // pending onADLoaded will place the ads against the refreshed list.
            adListener.onADLoaded(adViews);
        }
    }

    /**
     * Reads the cached list off the main thread and passes it to updateList from onPostExecute,
     * which runs on the main thread; a null cache result is ignored by updateList.
     */
    private class LoadListenerListTask extends AsyncTask
    {
        String cacheKey;
        public LoadListenerListTask(String key)
        {
            cacheKey = key;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // execute is given a String array, so this cast succeeds; the parameters themselves
            // are never read.
            return loadFromCache((String[]) params);
        }
        protected ListenerListWarp loadFromCache(String... params)
        {
            return (ListenerListWarp) ObjectCache.loadObject(cacheKey);
        }

        protected void deliverResult(ListenerListWarp listenerWarp) {
            super.onPostExecute(listenerWarp);
            updateList(listenerWarp);
        }

        @Override
        protected void onPostExecute(Object result) {
            deliverResult((ListenerListWarp) result);
        }
    }

    /**
     * Writes a server result to the cache in the background; a null result is not written, so the
     * last good copy stays cached.
     */
    private class SaveListenerListTask extends AsyncTask
    {
        String cacheKey;
        ListenerListWarp listenerWarp;
        public SaveListenerListTask(String key, ListenerListWarp warp)
        {
            cacheKey = key;
            listenerWarp = warp;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return saveToCache((String[]) params);
        }
        protected ListenerListWarp saveToCache(String... params)
        {
            if (listenerWarp != null) {
                ObjectCache.saveObject(cacheKey, listenerWarp);
            }
            return listenerWarp;
        }

        protected void deliverResult(ListenerListWarp listenerWarp) {
            super.onPostExecute(listenerWarp);
        }

        @Override
        protected void onPostExecute(Object result) {
            deliverResult((ListenerListWarp) result);
        }
    }
}
