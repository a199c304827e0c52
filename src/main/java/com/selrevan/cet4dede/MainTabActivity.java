package com.selrevan.cet4dede;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.selrevan.cet4dede.view.PersonalCenterFragment;
import com.selrevan.cet4dede.view.WordTabFragment;
import com.selrevan.cet4dede.view.ZuowenFragment;

import java.util.ArrayList;

import unnamed.FragmentListAdapter;
import unnamed.ThemeManager;

/**
 * The main screen: a pager with the word tab, the listening tab and the me tab, switched by the
 * bar at the bottom. Each tab has its own toolbar, which becomes the action bar while the tab is
 * shown. The app info and daily-sentence broadcasts sent by the splash refresh the tabs that show
 * them, and activity results (the QQ sign-in) are handed on to the me tab.
 */
public class MainTabActivity extends BaseActivity {
    ViewPager viewPager;
    TextView[] tabViews;
    ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    WordTabFragment wordTab = new WordTabFragment();
    PersonalCenterFragment meTab = new PersonalCenterFragment();

    BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            wordTab.refresh();
            if ("get_appinfo_finish".equals(intent.getAction()) && meTab.getView() != null) {
                meTab.initMenuItems();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_tab_lay);
        fragments.add(wordTab);
        fragments.add(new ZuowenFragment());
        fragments.add(meTab);

        viewPager = (ViewPager) findViewById(R.id.main_pager);
        viewPager.setOffscreenPageLimit(fragments.size() - 1);
        viewPager.setAdapter(new FragmentListAdapter(getSupportFragmentManager(), fragments));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });

        tabViews = new TextView[]{(TextView) findViewById(R.id.tab_word),
                (TextView) findViewById(R.id.tab_listen), (TextView) findViewById(R.id.tab_me)};
        for (int i = 0; i < tabViews.length; i++) {
            final int position = i;
            tabViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
        }

        IntentFilter filter = new IntentFilter("get_appinfo_finish");
        filter.addAction("get_dalilysentence_finish");
        registerReceiver(refreshReceiver, filter);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        selectTab(viewPager.getCurrentItem());
    }

    /**
     * Makes the shown tab's toolbar the action bar, so its menu (search, share) is the one shown.
     */
    void selectTab(int position) {
        ToolbarFragment fragment = (ToolbarFragment) fragments.get(position);
        if (fragment.getView() != null) {
            fragment.setupToolbar(fragment.getView());
            fragment.applyColors();
            invalidateOptionsMenu();
        }
        applyTheme();
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();
        if (tabViews == null) {
            return;
        }
        findViewById(R.id.tab_bar).setBackgroundColor(ThemeManager.getInstance().getColor(this, R.color.item_color));
        // the shown tab is drawn like the title bars, title text on the app colour, which reads in
        // both modes (the app colour as text is too dark on the night bar)
        for (int i = 0; i < tabViews.length; i++) {
            boolean selected = i == viewPager.getCurrentItem();
            tabViews[i].setBackgroundColor(ThemeManager.getInstance().getColor(this,
                    selected ? R.color.app_color : R.color.transparent));
            tabViews[i].setTextColor(ThemeManager.getInstance().getColor(this,
                    selected ? R.color.title_text_color : R.color.common_text_color));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // QqAuthManager starts the QQ sign-in from this activity, so its result arrives here.
        meTab.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(refreshReceiver);
    }
}
