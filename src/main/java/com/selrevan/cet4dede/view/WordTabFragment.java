/*
 * Builds the word tab: a pager of stored daily sentences and articles, and a grid of study
 * entries. Tapping an entry opens it as a route and may also report an event. onCreateView wires
 * the grid and toolbar, then calls refresh, which rereads CetDatabase and
 * WordApplication.currentUser and replaces both adapters. MainTabActivity calls refresh again
 * whenever its broadcasts arrive, even before this view exists, so refresh returns early while
 * rootView is null.
 */
package com.selrevan.cet4dede.view;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.selrevan.cet4dede.R;
import com.selrevan.cet4dede.ToolbarFragment;
import com.selrevan.cet4dede.WordApplication;
import com.selrevan.cet4dede.model.AppItem;
import com.selrevan.cet4dede.model.DsWarp;

import java.util.ArrayList;

import unnamed.AppItemAdapter;
import unnamed.CetDatabase;
import unnamed.DsPagerAdapter;
import unnamed.EventLogger;
import unnamed.ThemeManager;
import unnamed.UrlRouter;

/**
 * The word tab: the latest daily sentences and articles in a pager at the top, and a grid with
 * every study screen below, followed by the entries the server's app info adds (items). Each grid
 * entry is a route that UrlRouter opens.
 */
public class WordTabFragment extends ToolbarFragment {
    View rootView;
    ViewPager dsPager;
    GridView gridView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in the field, so the layout is inflated only on the first
        // call. Later calls reuse it and only look up the views and set the listeners again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.word_tab_lay, container, false);
        }
        dsPager = (ViewPager) rootView.findViewById(R.id.ds_pager);
        gridView = (GridView) rootView.findViewById(R.id.gridView);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The entry comes from the adapter, so built-in and server-supplied entries are
                // handled the same way.
                AppItem item = (AppItem) parent.getItemAtPosition(position);
                UrlRouter.open(getActivity(), item.getUrl());
                // An entry without an event id still opens its route but reports nothing.
                if (!TextUtils.isEmpty(item.getUmengId())) {
                    EventLogger.logEvent(WordApplication.appContext, item.getUmengId());
                }
            }
        });
        setupToolbar(rootView);
        setTitleText(getString(R.string.app_name));
        refresh();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Colours are applied again on every resume, so a day/night switch made in settings shows
        // when the user comes back.
        applyColors();
        rootView.findViewById(R.id.container_lay).setBackgroundColor(
                ThemeManager.getInstance().getColor(getActivity(), R.color.item_color));
    }

    /**
     * Reloads the pager from the stored daily sentences and articles, and the grid with the app
     * info's entries; does nothing before the view exists.
     */
    public void refresh() {
        if (rootView == null) {
            return;
        }
        // One untyped list holds Ds objects first, then WbArticle objects, and DsPagerAdapter
        // receives both kinds together.
        ArrayList<Object> pages = new ArrayList<Object>();
        DsWarp sentences = CetDatabase.getInstance().getRecentDs();
        if (sentences != null && sentences.getDsArrayList() != null) {
            pages.addAll(sentences.getDsArrayList());
        }
        DsWarp articles = CetDatabase.getInstance().getRecentWbArticles();
        if (articles != null && articles.getArticles() != null) {
            pages.addAll(articles.getArticles());
        }
        dsPager.setAdapter(new DsPagerAdapter(getActivity(), dsPager, pages));
        // When neither source has anything, the pager is hidden instead of being shown empty.
        dsPager.setVisibility(pages.isEmpty() ? View.GONE : View.VISIBLE);

        // The grid list is rebuilt from scratch on each refresh, so repeated refreshes never
        // duplicate the server entries.
        ArrayList<AppItem> items = new ArrayList<AppItem>();
        items.add(createItem("顺序学习", "顺", "csjword://wordlist", "tab_word_shunxu"));
        items.add(createItem("随机学习", "随", "csjword://wordlist?random=true", "tab_word_suiji"));
        items.add(createItem("索引学习", "索", "csjword://index", "tab_word_index"));
        items.add(createItem("生词本", "生", "csjword://wordlist?shengci=true", "tab_word_shengci"));
        items.add(createItem("英译中测试", "英", "csjword://ceshi", "tab_word_ceshi"));
        items.add(createItem("中译英测试", "中", "csjword://zhongyinceshi", "tab_word_zhongyin"));
        items.add(createItem("错题复习", "错", "csjword://cuoti", "tab_word_cuoti"));
        items.add(createItem("生词测试", "测", "csjword://shengcitest", "tab_word_shengcitest"));
        items.add(createItem("拼写测试", "拼", "csjword://commongird?list_type=1", "tab_word_spelltest"));
        items.add(createItem("每日一句", "句", "csjword://dslist", "tab_word_ds"));
        items.add(createItem("作文范文", "文", "csjword://commonlist?list_type=1", "tab_word_zuowen"));
        items.add(createItem("常用句型", "型", "csjword://commonlist?list_type=2", "tab_word_juxing"));
        items.add(createItem("常用短语", "短", "csjword://commonlist?list_type=5", "tab_word_duanyu"));
        // currentUser is null until the app info has loaded; until then only the thirteen built-in
        // entries appear.
        if (WordApplication.currentUser != null && WordApplication.currentUser.getItems() != null) {
            items.addAll(WordApplication.currentUser.getItems());
        }
        gridView.setAdapter(new AppItemAdapter(getActivity(), items));
    }

    /**
     * showName is the one character the grid shows, umengId is the event id reported on tap, and
     * url is the route UrlRouter opens.
     */
    private AppItem createItem(String name, String showName, String url, String umengId) {
        AppItem item = new AppItem();
        item.setItemname(name);
        item.setShowname(showName);
        item.setUrl(url);
        item.setUmengId(umengId);
        return item;
    }
}
