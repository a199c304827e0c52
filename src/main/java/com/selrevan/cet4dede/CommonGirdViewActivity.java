/*
 * Shows a grid of tappable entries chosen by the "list_type" query parameter of the launching
 * Intent's data URI. A tapped entry's URL is opened through UrlRouter, and its event id, if it has
 * one, is logged. onCreate sets up the grid's click listener and the optional banner, then the
 * toolbar and theme, and builds the item list last, so setTitleText runs after initToolbar. Type
 * "1" gives the spell-test entries and "2" the reward entries; any other value, a missing
 * parameter or an Intent without data leaves the grid with no adapter.
 */
package com.selrevan.cet4dede;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selrevan.cet4dede.model.AppItem;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;

import unnamed.AdSwitches;
import unnamed.AppItemAdapter;
import unnamed.EventLogger;
import unnamed.PracticeMode;
import unnamed.ThemeManager;
import unnamed.UrlRouter;

public class CommonGirdViewActivity extends BaseActivity {
    private BannerView bannerView;
    /**
     * setupAdapter overwrites this default with the query parameter, which is null when the URI
     * has no list_type; nothing else in this class reads it.
     */
    private String listType = "1";
    GridView gridView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_girdview_lay);
        // Must run before setupAdapter, because it assigns the gridView field that setupAdapter
        // gives an adapter to.
        initGridView();
        initToolbar();
        applyTheme();
        setupAdapter();
    }

    private void setupAdapter() {
        // Stays null for an unrecognised type, so the adapter step below is skipped and the grid
        // stays empty.
        ArrayList<AppItem> items = null;
        Intent intent = getIntent();
        if (intent.getData() != null) {
            listType = intent.getData().getQueryParameter("list_type");
            // TextUtils.isEmpty also covers the null returned for a missing parameter, so equals
            // is never called on null.
            if (!TextUtils.isEmpty(listType)) {
                if (listType.equals("1")) {
                    setTitleText("拼写测试");
                    items = createSpellTestItems();
                } else if (listType.equals("2")) {
                    setTitleText("去广告");
                    items = createRewardItems();
                }
            }
        }

        if (items != null) {
            AppItemAdapter appItemAdapter = new AppItemAdapter(this, items);
            gridView.setAdapter(appItemAdapter);
        }

    }

    /**
     * Builds three entries, in order sequential, random and index test; the first two put the
     * PracticeMode constant's name into the spelltest URL, for example type=ALL or type=RANDOM.
     */
    private ArrayList<AppItem> createSpellTestItems() {
        ArrayList<AppItem> items = new ArrayList<AppItem>();
        if (true) {
            AppItem appItem = new AppItem();
            appItem.setItemname("顺序测试");
            appItem.setShowname("顺");
            appItem.setUrl("csjword://spelltest?type=" + PracticeMode.ALL.name());
            appItem.setUmengId("tab_word_spelltest_shunxu");
            items.add(appItem);
        }
        if (true) {
            AppItem appItem = new AppItem();
            appItem.setItemname("随机测试");
            appItem.setShowname("随");
            appItem.setUmengId("tab_word_spelltest_shuiji");
            appItem.setUrl("csjword://spelltest?type=" + PracticeMode.RANDOM.name());
            items.add(appItem);
        }
        if (true) {
            AppItem appItem = new AppItem();
            appItem.setItemname("索引测试");
            appItem.setShowname("索");
            appItem.setUmengId("tab_word_spelltest_index");
            appItem.setUrl("csjword://index?from=spelltest");
            items.add(appItem);
        }
        return items;
    }

    /**
     * Builds two or three entries: the reward and hongbao entries every time, with the share entry
     * between them only when the current user's flag is exactly "1".
     */
    private ArrayList<AppItem> createRewardItems() {

        ArrayList<AppItem> items = new ArrayList<AppItem>();
        if (true) {
            AppItem appItem = new AppItem();
            appItem.setItemname("打赏去广告");
            appItem.setShowname("打赏");
            appItem.setUrl("csjword://reward");
            appItem.setUmengId("tab_word_spelltest_shunxu");
            items.add(appItem);
        }

        // currentUser is dereferenced without a null check, so it must be set before list type "2"
        // is opened.
        String show = WordApplication.currentUser.getIs_show_share_del_ad();
        if (!TextUtils.isEmpty(show) && show.equals("1")) {
            // This entry sets no umeng id, so tapping it opens the URL but the click handler logs
            // no event.
            AppItem appItem2 = new AppItem();
            appItem2.setItemname("分享去广告");
            appItem2.setShowname("分享");
            // The page address is percent-encoded inside the url parameter, so its own colon and
            // slashes don't split the outer URI.
            appItem2.setUrl("csjword://browser?url=http%3a%2f%2fapp.wordserver.example%2fapi%2fshare.html&ext=share_del_ad");
            items.add(appItem2);
        }

        if (true) {
            AppItem appItem = new AppItem();
            appItem.setItemname("让红包飞");
            appItem.setShowname("红包");
            appItem.setUrl("csjword://hongbao");
            appItem.setUmengId("tab_wo_ranghongbaofei");
            items.add(appItem);
        }

        return items;
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();
        // Paints lay_bg with the theme's item colour after the base theming has run.
        findViewById(R.id.lay_bg).setBackgroundColor(ThemeManager.getInstance().getColor(this, R.color.item_color));

    }

    private void initGridView() {
        gridView = (GridView) findViewById(R.id.gridView);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // A failing cast or route is caught and logged, so a bad entry can't crash the
                // click handler.
                try {
                    AppItem appItem = (AppItem) parent.getItemAtPosition(position);
                    UrlRouter.open(CommonGirdViewActivity.this, appItem.getUrl());
                    String umengId = appItem.getUmengId();
                    if (!TextUtils.isEmpty(umengId)) {
                        EventLogger.logEvent(WordApplication.appContext, umengId);
                    }
                } catch (Exception e) {
                    EventLogger.logException(WordApplication.appContext, e);
                }
            }
        });

        // With the switch off, bannerView stays null and onDestroy skips it.
        if (AdSwitches.isBannerAdEnabled()) {
            showBannerAd();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bannerView != null) {
            bannerView.destroy();
        }
    }

    /**
     * Adds a BannerView to banner_ad_lay and a close icon pinned to its top right. The icon is
     * added only when an ad has been received, so an empty banner area shows no close button.
     */
    private void showBannerAd() {
        final RelativeLayout bannerLayout = (RelativeLayout) findViewById(R.id.banner_ad_lay);

        // Close button, shown once a banner has been received
        final ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.drawable.pic_delete);

        final RelativeLayout.LayoutParams laparams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // These params are built once and used for the single addView of the icon in onADReceiv.
        laparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        laparams.addRule(RelativeLayout.CENTER_VERTICAL);
        laparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the whole container, banner included, without destroying the BannerView;
                // that still happens in onDestroy.
                bannerLayout.setVisibility(View.GONE);
            }
        });

        String appId = "YOUR_AD_APP_ID";
        String placePosId = "YOUR_BANNER_POS_ID";
        BannerView bv = new BannerView(this, ADSize.BANNER, appId, placePosId);
        // Kept before loading, so onDestroy can release it even if no ad ever arrives.
        bannerView = bv;
        bannerLayout.addView(bv);
        bv.setRefresh(30);
        bv.setADListener(new AbstractBannerADListener() {
            @Override
            public void onNoAD(AdError error) {
                // Only logs; the container stays visible and no close icon is added.
                Log.i(
                        "AD_DEMO",
                        "BannerNoAD，eCode=" + error.getErrorCode());
            }

            @Override
            public void onADReceiv() {
                Log.i("AD_DEMO", "ONBannerReceive");
                // With automatic refresh, onADReceiv can fire more than once; a view that already
                // has a parent cannot be added twice, so the icon is added only the first time.
                if (imageView.getParent() == null) {
                    bannerLayout.addView(imageView, laparams);
                }
            }
        });
        bv.loadAD();

    }


}
