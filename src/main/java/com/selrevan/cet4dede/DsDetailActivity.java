/*
 * Shows the latest batch of daily sentences as swipeable pages. DsDetailLoadTask reads the batch
 * from CetDatabase off the main thread, and showDs sets a DailySentencePagerAdapter on the
 * ViewPager. The first time the screen is ever shown, a preference marker is saved and handler
 * runs a short demonstration: it moves forward one page, then back, 800 ms apart.
 */
package com.selrevan.cet4dede;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.selrevan.cet4dede.model.Ds;
import com.selrevan.cet4dede.model.DsWarp;

import java.util.ArrayList;

import unnamed.CetDatabase;
import unnamed.DailySentencePagerAdapter;
import unnamed.EventLogger;
import unnamed.PrefsStore;
import unnamed.ThemeManager;

public class DsDetailActivity extends BaseActivity {

    ViewPager viewPager;
    View bgView;
    /**
     * Stays 0 until a non-null sentence list arrives; handler uses it to avoid stepping past the
     * last page.
     */
    int pageCount=0;
    // 首次进入时先滑到下一页再滑回，提示可左右滑动
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    // Message 1 only moves forward when there is a next page, and only then
                    // schedules message 2. For example, with 5 pages starting at 0 the pager goes
                    // to 1 and, 800 ms later, back to 0; with a single page neither move happens.
                    if(viewPager.getCurrentItem()!=pageCount-1){
                        viewPager.setCurrentItem(viewPager.getCurrentItem()+1);
                        handler.sendEmptyMessageDelayed(2,800);
                    }
                    break;
                case 2:
                    // Message 2 steps back one page unless the pager is already on the first page.
                    if(viewPager.getCurrentItem()!=0) {
                        viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                    }
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.da_detail_lay);
        initViewPager();
        loadDs();

        initToolbar();
        setTitleText("每日一句");

    }

    @Override
    protected void applyTheme() {
        super.applyTheme();
        bgView.setBackgroundColor( ThemeManager.getInstance().getColor(this,R.color.item_color));
    }

    private void loadDs(){
        DsDetailLoadTask task=new DsDetailLoadTask();
        task.execute(new String[0]);
    }

    private void initViewPager() {
        bgView=findViewById(R.id.ds_bg);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Fires for every page change, including the two made by the first-run hint.
                EventLogger.logEvent(DsDetailActivity.this,"ds_detail_huadong");
            }
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {

            }
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void showDs(DsWarp warp){
        if(warp!=null){
            ArrayList<Ds> dsArrayList=warp.getDsArrayList();
            if(dsArrayList!=null){
                // A null list leaves pageCount at 0 but still sets an adapter on the pager.
                pageCount=dsArrayList.size();
            }
            viewPager.setAdapter(new DailySentencePagerAdapter(this,viewPager,dsArrayList));
            // The marker is saved before the hint is scheduled, so the hint runs once per install
            // no matter how this visit ends.
            if(TextUtils.isEmpty(PrefsStore.getString("ds_detail_frist"))) {
                PrefsStore.putString("ds_detail_frist","1");
                handler.sendEmptyMessageDelayed(1,800);
            }
        }
    }

    private class DsDetailLoadTask extends AsyncTask{
        @Override
        protected Object doInBackground(Object[] objects) {
            return loadDs((String[])objects);
        }

        @Override
        protected void onPostExecute(Object obj) {
            onDataLoaded((DsWarp) obj);
        }

        protected DsWarp loadDs(String ... params) {
            try {
                // A read failure is logged and becomes null, which showDs ignores, leaving the
                // pager empty.
                return CetDatabase.getInstance().getRecentDsBatch();
            }catch (Throwable e){
                e.printStackTrace();
                EventLogger.logException(DsDetailActivity.this,e);
                return null;
            }
        }

        protected void onDataLoaded(DsWarp result) {
            super.onPostExecute(result);
            showDs(result);
        }
    }

}
