/*
 * Provides the shared behaviour for the app's screens: a themed toolbar with a back icon, a common
 * options menu for search and sharing, page tracking on resume and pause, a flash ad after the app
 * comes back from the background, and a right swipe that closes the screen. Subclasses call
 * initToolbar after setContentView and may override applyTheme, which runs on every onResume. The
 * flash ad depends on the shared ToggleState flag. onStop sets it and stores the time when the
 * whole app leaves the foreground. The next onResume of any screen clears the flag and may show
 * the ad.
 */
package com.selrevan.cet4dede;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.TextView;

import com.selrevan.cet4dede.model.ShareInfo;
import com.selrevan.cet4dede.model.WbArticle;
import com.selrevan.cet4dede.view.ShareDialog;

import unnamed.AdSwitches;
import unnamed.AppUtils;
import unnamed.CetDatabase;
import unnamed.EventLogger;
import unnamed.PageTracker;
import unnamed.PrefsStore;
import unnamed.ThemeManager;
import unnamed.ToggleState;

public class BaseActivity extends AppCompatActivity {

    Toolbar toolbar;
    TextView titleView;

    GestureDetector gestureDetector;
    /**
     * Thresholds for the swipe that closes the screen. The first is horizontal travel in pixels
     * and the second is horizontal fling velocity in pixels per second; onFling needs both to be
     * strictly exceeded.
     */
    private int flingMinDistance = 250;
    private int flingMinVelocity = 1000;

    /**
     * This is a shared singleton, so the flag set when one screen stops is seen by whichever
     * screen resumes next.
     */
    ToggleState flashAdFlag;

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        flashAdFlag = ToggleState.getInstance();
        // Every touch reaches this detector through dispatchTouchEvent, so a fling can be seen
        // even when child views consume the touch stream.
        gestureDetector = new GestureDetector(this, new GestureListener());
    }

    /**
     * Must run after setContentView, because it looks up the toolbar and title views in the
     * inflated layout. Until it runs, applyTheme skips both views and setTitleText cannot be used.
     */
    protected void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView = (TextView) findViewById(R.id.title);

        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(ThemeManager.getInstance().getResId(R.drawable.icon_back));
        // The title is shown in titleView rather than through the action bar's own title.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//设置状态栏透明
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager
                    .LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    protected void applyTheme() {
        if (null != toolbar) {
            toolbar.setBackgroundResource(ThemeManager.getInstance().getResId(R.drawable.title_bg));
        }
        if (null != titleView) {
            int titleTextColor = ThemeManager.getInstance().getColor(this, R.color.title_text_color);
            titleView.setTextColor(titleTextColor);
        }

    }

    /**
     * titleView is only assigned in initToolbar, so this needs initToolbar to have run first.
     */
    protected void setTitleText(String text) {
        titleView.setText(text);
    }

    protected void setStatusBarTranslucent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//设置状态栏透明
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager
                    .LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.common_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the navigation icon set in initToolbar. Every branch still returns
        // the superclass result.
        switch (item.getItemId()) {
            case R.id.ab_search:
                startActivity(new Intent(BaseActivity.this, SearchActivity.class));
                EventLogger.logEvent(BaseActivity.this, "word_search");
                break;
            case R.id.share:
                share();
                break;
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void share() {
        ShareInfo shareInfo = buildShareInfo2();
        new ShareDialog.ShareDialogBuilder(this)
                .setShareInfo(shareInfo)
                .show();
    }

    /**
     * Starts with a cached picture, a title and the common share text. Screens other than
     * WordWebViewActivity replace these with the latest stored article, but only when its title,
     * description, image and link are all non-empty; otherwise the defaults stay.
     * WordWebViewActivity gets only the picture and the title.
     */
    protected ShareInfo buildShareInfo2() {
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setShareFile(AppUtils.getCachedFile("http://data.wordapp.example/api/resourse/share_pic.jpg"));
        shareInfo.setTitle(getResources().getString(R.string.share_tpis));

        if (!(this instanceof WordWebViewActivity)) {
            WbArticle article = CetDatabase.getInstance().getLatestWbArticle();
            shareInfo.setShareText(getString(R.string.share_common,
                    "http://a.app.qq.com/o/simple.jsp?pkgname=com.selrevan.cet4dede"));
            shareInfo.setShareWbText(getString(R.string.share_common,
                    "http://a.app.qq.com/o/simple.jsp?pkgname=com.selrevan.cet4dede"));

            if (article != null) {
                String title = article.getTitle();
                String desc = article.getDesc();
                String imageUrl = article.getImg();
                String link = article.getUrl();
                if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(desc) && !TextUtils.isEmpty(imageUrl)
                        && !TextUtils.isEmpty(link)) {
                    shareInfo.setTitle(getString(R.string.share_tpis_qq_wx) + title);
                    shareInfo.setShareText(desc);
                    // The weibo text joins the prefix, the title and the description, separated by
                    // a space.
                    shareInfo.setShareWbText(getString(R.string.share_tpis_wb) + title + " " + desc);
                    shareInfo.setShareUrl(link);
                    shareInfo.setSharePicRemoteUrl(imageUrl);
                }
            }
        }
        return shareInfo;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onResume() {
        super.onResume();
        PageTracker.onPageResume(BaseActivity.this);

        // Re-applied on every resume rather than once at creation, so a theme change made on
        // another screen shows when this one returns.
        applyTheme();

        if (flashAdFlag.isEnabled()) {
            // The flag is cleared before the ad switch is checked. The same trip to the background
            // therefore never triggers a second ad on a later resume, even when ads are off.
            flashAdFlag.disable();
            if (AdSwitches.isAdEnabled()) {
                EventLogger.logEvent(WordApplication.appContext, "show_flash_ad");
                showFlashAdIfNeeded();
            }
        }

    }

    private void showFlashAdIfNeeded() {
        long time = System.currentTimeMillis();
        long lastTime = PrefsStore.getLong("ad_background_time");

        // Compares the current time with the time onStop stored when the app last left the
        // foreground.
        if (AdSwitches.isBackgroundTimeout(time, lastTime)) {
            if (AdSwitches.isAdEnabled()) {
                Intent intent = new Intent(BaseActivity.this, FlashAdActivity.class);
                startActivity(intent);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onPause() {
        super.onPause();
        PageTracker.onPagePause(BaseActivity.this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Only fires when no screen of the app is in the foreground, so moving between the app's
        // own screens does not arm the flash ad.
        if (!AppUtils.isAppOnForeground(BaseActivity.this)) {
            EventLogger.logEvent(WordApplication.appContext, "app_to_background");
            flashAdFlag.enable();
            PrefsStore.putLong("ad_background_time", System.currentTimeMillis());
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Feeds the detector first and ignores its result, so normal dispatch to views carries on
        // unchanged.
        gestureDetector.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    class GestureListener implements GestureDetector.OnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onScroll(MotionEvent e1,
                                MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1,
                               MotionEvent e2, float velocityX, float velocityY) {
            // Always ends by returning false, so the fling is never reported as consumed, even
            // when it closes the screen.
            try {
                float x1 = e1.getX();
                float x2 = e2.getX();
                float y1 = e1.getY();
                float y2 = e2.getY();

                // A hand-written absolute value. For example, x1 = 100 and x2 = 450 give -350,
                // which is not positive, so absX becomes 350.
                float absX = x1 - x2;
                if (!(absX > 0)) {
                    absX = x2 - x1;
                }
                float absY = y1 - y2;
                if (!(absY > 0)) {
                    absY = y2 - y1;
                }

                // Swipe-to-close is turned off for these three screens.
                if (BaseActivity.this instanceof MainTabActivity || BaseActivity.this instanceof
                        SentenceDetailActivity || BaseActivity.this instanceof DsDetailActivity) {
                    return false;
                }
                // swipe to the right closes the page
                if (x1 < x2 && absX > flingMinDistance && velocityX > flingMinVelocity && absY < 300) {
                    // Example: start x 100, end x 450, velocityX 1500 and vertical drift 120. Then
                    // 350 > 250, 1500 > 1000 and 120 < 300, so the screen finishes. A leftward
                    // swipe fails the x1 < x2 test.
                    finish();
                    EventLogger.logEvent(BaseActivity.this, "goble_youhua_finish");
                }
            } catch (Exception e) {
                // Any exception while reading the events is logged and reported, and the fling is
                // ignored.
                e.printStackTrace();
                EventLogger.logException(WordApplication.appContext, e);
            }
            return false;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true here lets the detector keep tracking the gesture, so onFling can fire
            // later.
            return true;
        }
    }

}
