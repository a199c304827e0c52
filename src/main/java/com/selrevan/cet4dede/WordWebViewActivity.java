/*
 * Shows a web page whose address comes from the launching intent, either as the url and ext query
 * parameters of a data URI or as url, title, desc and pic string extras. onCreate has to run
 * initToolbar and initViews before loadUrlFromIntent, because loading needs the WebView to exist
 * and the JavaScript bridge setup reads ext, which is set there. When ext is "share_del_ad", the
 * page gets a "share" object whose del_ad opens a share dialog built from buildShareInfo2, and a
 * QQ share listener receives the results through onActivityResult. The page title and load
 * progress drive the toolbar and progress bar, the back key walks the page history, and finish
 * logs how long the screen was open.
 */
package com.selrevan.cet4dede;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.selrevan.cet4dede.model.ShareInfo;
import com.selrevan.cet4dede.model.WbArticle;
import com.selrevan.cet4dede.view.ShareDialog;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.comm.util.AdError;
import com.tencent.tauth.Tencent;

import unnamed.AdSwitches;
import unnamed.AppUtils;
import unnamed.CetDatabase;
import unnamed.EventLogger;
import unnamed.QqShareListener;
import unnamed.ThemeManager;

public class WordWebViewActivity extends BaseActivity{
    /**
     * Set only by loadBannerAd, so it stays null when the special banner switch is off, which is
     * why onDestroy checks it.
     */
    private BannerView bannerView;
    AudioManager audioManager;
    /**
     * Decides whether losing audio focus for good makes the listener ask for focus again.
     */
    boolean audioPlaying;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_lay);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        initToolbar();
        initViews();
        startTime = System.currentTimeMillis();
        loadUrlFromIntent();
    }
    private QqShareListener shareListener;
    /**
     * requestAudioFocus registers this same instance and onDestroy abandons it, so the listener
     * must stay one object. Transient losses are ignored; only AUDIOFOCUS_LOSS while audioPlaying
     * is true requests a transient gain again.
     */
    private AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        public void onAudioFocusChange(int focusChange) {
            if (audioPlaying && (focusChange == AudioManager.AUDIOFOCUS_LOSS)) {
                requestAudioFocus();
            }
        }
    };
    //分享去除广告JS接口
    private void setupJsBridge(){
        // ext is only read from a data URI, so launches that use extras never get the bridge.
        // loadUrlFromIntent calls this before loadUrl so the interface is in place before the
        // page's scripts run.
        if(ext != null && ext.equals("share_del_ad")){
            webView.addJavascriptInterface(new AndroidtoJs(), "share");
            // Stays null when there is no bridge, and onActivityResult then skips forwarding
            // results to the Tencent SDK.
            shareListener = new QqShareListener();
        }
    }
    /**
     * 定义js需要调用的方法
     * 被js调用的方法必须加入@JavascriptInterface注解
     */
    public class AndroidtoJs{
        /**
         * The page reaches this as share.del_ad(...).
         */
        @JavascriptInterface
        public void del_ad(String s){
            // The page calls in on the WebView's JavaBridge thread; the dialog needs the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    shareAndRemoveAd();
                }
            });
        }
    }

    /**
     * Uses the same share data as the normal share but flags it for ad removal, and attaches
     * shareListener so results that come back through onActivityResult reach it.
     */
    public void shareAndRemoveAd() {
        ShareInfo shareInfo = buildShareInfo2();
        shareInfo.setShareDelAd(true);
        shareInfo.setBaseUiListener(shareListener);
        new ShareDialog.ShareDialogBuilder(this).setShareInfo(shareInfo).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The Tencent SDK needs activity results handed to it before share callbacks fire; results
        // are forwarded only when the bridge has created the listener.
        if (shareListener != null) {
            Tencent.onActivityResultData(requestCode, resultCode, data, shareListener);
        }
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();
        webView.setBackgroundColor(ThemeManager.getInstance().getColor(this, R.color.item_color));
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    protected void onDestroy() {
        super.onDestroy();
        webView.destroy();
        if (bannerView != null) {
            bannerView.destroy();
        }
        // Any Throwable from the audio service is logged rather than thrown, so the activity still
        // finishes tearing down.
        try {
            audioManager.abandonAudioFocus(afChangeListener);
        } catch (Throwable e) {
            e.printStackTrace();
            EventLogger.logException(this, e);
        }
    }

    private void requestAudioFocus() {
        try {
            // Asks for a transient gain on the music stream with afChangeListener, which also
            // watches for losses later.
            audioManager.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        } catch (Throwable e) {
            e.printStackTrace();
            EventLogger.logException(this, e);
        }
    }
    private void loadUrlFromIntent() {
        Intent intent = getIntent();

        // A data URI supplies only url and ext. title, desc and pic stay null, so buildShareInfo2
        // falls back to the latest stored article. For example ?url=X&ext=share_del_ad loads X and
        // installs the bridge.
        if(intent.getData()!=null) {
            //通过链接打开时，从查询参数读取url和ext
            url = intent.getData().getQueryParameter("url");
            ext = intent.getData().getQueryParameter("ext");
        } else {
            // With extras, ext stays null, so setupJsBridge adds nothing.
            url = intent.getStringExtra("url");
            title = intent.getStringExtra("title");
            desc = intent.getStringExtra("desc");
            pic = intent.getStringExtra("pic");
        }
        setupJsBridge();
        webView.loadUrl(url);

    }

    long startTime;

    public void finish() {
        super.finish();
        // Milliseconds since onCreate, cast to int; a 90-second visit logs 90000. It is logged
        // only when finish is called.
        int duration = (int) (System.currentTimeMillis() - startTime);
        EventLogger.logEventValue(getApplicationContext(), "webview_time_duration", duration);
    }


    private WebView webView;
    ProgressBar progressBar;
    private String url;
    private String ext;
    private String title;
    private String desc;
    private String pic;

    private void initViews() {
        webView = (WebView) findViewById(R.id.webview);
        progressBar = (ProgressBar) findViewById(R.id.myProgressBar);
        WebSettings webSettings = webView.getSettings();
        // The page's scripts, including calls to the share bridge, need JavaScript on.
        webSettings.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The mixed-content setting exists only from Lollipop on; earlier versions keep their
            // default.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webView.setWebViewClient(new WordWebViewClient());
        webView.setWebChromeClient(new WordChromeClient());
        if (AdSwitches.isSpecialBannerAdEnabled()) {
            loadBannerAd();
        }
        // On ACTION_DOWN of the back key with history available, the WebView goes back and the
        // event is consumed. Every other case returns false, so the activity handles back as usual
        // and closes when there is no history.
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (webView.canGoBack()) {
                            webView.goBack();
                            return true;
                        } else {
                            return false;
                        }
                    } else {
                        return false;
                    }
                }
                return false;
            }
        });
    }


    /**
     * 构建分享依赖的信息
     */
    @Override
    protected ShareInfo buildShareInfo2() {

        // Starts from defaults: a cached share picture, a generic title, and generic share texts.
        // An article supplies the title, text, link and picture only when all four of its fields
        // are non-empty. Example: intent title "A" with an empty desc keeps every default.
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setShareFile(AppUtils.getCachedFile("http://data.wordapp.example/api/resourse/share_pic.jpg"));
        shareInfo.setTitle(getResources().getString(R.string.share_tpis));
        // Read before the intent check, so when the intent has a title this lookup is replaced.
        WbArticle wbArticle = CetDatabase.getInstance().getLatestWbArticle();
        // An article opened with its title, description and picture shares itself rather than
        // the latest stored article.
        if (!TextUtils.isEmpty(this.title)) {
            wbArticle = new WbArticle();
            wbArticle.setTitle(this.title);
            wbArticle.setDesc(this.desc);
            wbArticle.setImg(pic);
            wbArticle.setUrl(url);
        }

        shareInfo.setShareText(getString(R.string.share_common,"http://a.app.qq.com/o/simple.jsp?pkgname=com.selrevan.cet4dede"));
        shareInfo.setShareWbText(getString(R.string.share_common,"http://a.app.qq.com/o/simple.jsp?pkgname=com.selrevan.cet4dede"));

        // No stored article and no intent title means the defaults are returned as they are.
        if (wbArticle == null) {
            return shareInfo;
        }
        String title = wbArticle.getTitle();
        String desc = wbArticle.getDesc();
        String shareImagePath = wbArticle.getImg();
        String shareUrl = wbArticle.getUrl();
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(desc) && !TextUtils.isEmpty(shareImagePath) && !TextUtils.isEmpty(shareUrl)) {
            shareInfo.setTitle(getString(R.string.share_tpis_qq_wx)+title);
            shareInfo.setShareText(desc);
            // The Weibo text is its prefix, then the title, one space and the description.
            shareInfo.setShareWbText(getString(R.string.share_tpis_wb) + title + " " + desc);
            shareInfo.setShareUrl(shareUrl);
            shareInfo.setSharePicRemoteUrl(shareImagePath);
        }
        return shareInfo;
    }
    /**
     * Every link is loaded into this same WebView, and returning true keeps it from leaving the
     * app. On an SSL error the handler cancels, so that page does not load.
     */
    class WordWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();
        }
    }

    /**
     * The page title is copied to the toolbar. The progress bar hides at 100 and reappears when
     * the next load reports less than 100.
     */
    class WordChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            setTitleText(title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                if (View.GONE == progressBar.getVisibility()) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);
            }
        }
    }

    /**
     * Puts a banner into banner_ad_lay and asks the SDK for an ad. The close button hides the
     * whole banner layout.
     */
    private void loadBannerAd() {
        final RelativeLayout bannerLayout = (RelativeLayout) findViewById(R.id.banner_ad_lay);
        BannerView bv = new BannerView(this, ADSize.BANNER, "YOUR_GDT_APP_ID", "YOUR_BANNER_POS_ID");
        bannerView = bv;
        bannerLayout.addView(bv);
        final ImageView closeButton = new ImageView(this);
        closeButton.setImageResource(R.drawable.pic_delete);
        final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bannerLayout.setVisibility(View.GONE);
            }
        });
        // With refresh on, onADReceiv can fire more than once.
        bv.setRefresh(30);
        AbstractBannerADListener listener = new AbstractBannerADListener() {

            @Override
            public void onNoAD(AdError error) {
                Log.i("AD_DEMO", "BannerNoAD，eCode=" + error.getErrorCode());
            }

            @Override
            public void onADReceiv() {
                Log.i("AD_DEMO", "ONBannerReceive");
                // The getParent check keeps a repeat receive from adding the close button twice,
                // which would throw because the view already has a parent.
                if (closeButton.getParent() == null) {
                    bannerLayout.addView(closeButton, lp);
                }
            }

        };
        bv.setADListener(listener);
        bv.loadAD();
    }
}
