/*
 * Shows a feedback web page in a WebView: it posts a form built from the device id and client info
 * to pageUrl, copies the page title and load progress into the toolbar and progress bar, and
 * connects the page's file-upload requests to the system content picker. The back key first walks
 * the WebView's history before leaving the screen. When the special banner switch is on, a banner
 * ad with a close button is added and is destroyed in onDestroy. filePathCallback is the state
 * shared by onShowFileChooser and onActivityResult: each pending callback is answered once and
 * then cleared.
 */
package com.selrevan.cet4dede;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.comm.util.AdError;

import java.io.File;

import unnamed.AdSwitches;
import unnamed.AppUtils;
import unnamed.ThemeManager;
import unnamed.UriPathResolver;

public class TuChaoWebViewActivity extends AppCompatActivity {

    private BannerView bannerView;
    private WebView webView;
    Toolbar toolbar;
    TextView titleView;
    private String pageUrl = "https://support.qq.com/product/YOUR_PRODUCT_ID?d-wx-push=1";
    /**
     * Raw type because it carries a Uri[] callback from Lollipop on and a single-Uri callback
     * before; onActivityResult chooses the value shape by SDK level.
     */
    ValueCallback filePathCallback;
    ProgressBar progressBar;
    /**
     * Must match the request code used in onShowFileChooser's startActivityForResult.
     */
    int fileChooserRequestCode = 10;

    /**
     * setupWebView has to run before loadSupportPage and applyWebViewBackground, which both use
     * the webView field it assigns.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tocao_lay);
        initToolbar();
        setupWebView();
        loadSupportPage();
        applyWebViewBackground();
    }

    /**
     * The action bar title is hidden because the page title is shown in titleView through
     * setTitleText.
     */
    protected void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView = (TextView) findViewById(R.id.title);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(ThemeManager.getInstance().getResId(R.drawable.icon_back));
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Translucent status bar
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    protected void applyWebViewBackground() {
        webView.setBackgroundColor(ThemeManager.getInstance().getColor(this, R.color.item_color));
    }

    protected void onRestart() {
        super.onRestart();
    }

    protected void onResume() {
        super.onResume();
    }

    protected void onPause() {
        super.onPause();
    }

    /**
     * The nickname is the last six characters of the device id, e.g. "abcdef123456" gives
     * "123456"; an empty id or one of six or fewer characters replaces both nickname and openid
     * with "000000". The body is sent with postUrl, so the page is loaded with a POST.
     */
    private void loadSupportPage() {
        String openId = AppUtils.getDeviceId(this);
        String nickname;
        if (TextUtils.isEmpty(openId) || openId.length() <= 6) {
            nickname = "000000";
            openId = "000000";
        } else {
            nickname = openId.substring(openId.length() - 6);
        }
        String postData = "clientInfo=" + AppUtils.getClientInfo(this)
                + "&nickname=" + nickname
                + "&avatar=https://tucao.qq.com/static/desktop/img/products/def-product-logo.png"
                + "&openid=" + openId;
        webView.postUrl(pageUrl, postData.getBytes());
    }

    /**
     * Web clients and the key listener are attached before loadSupportPage posts the first
     * request, so the first page already reports title and progress.
     */
    private void setupWebView() {
        webView = (WebView) findViewById(R.id.webview);
        progressBar = (ProgressBar) findViewById(R.id.myProgressBar);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webView.setWebViewClient(new CustomWebViewClient());
        webView.setWebChromeClient(new CustomWebChromeClient());
        if (AdSwitches.isSpecialBannerAdEnabled()) {
            loadBannerAd();
        }
        webView.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only a back key-down with history available is consumed; anything else returns
                // false so the activity handles it, and back then leaves the screen.
                if (event.getAction() != KeyEvent.ACTION_DOWN || keyCode != KeyEvent.KEYCODE_BACK || !webView.canGoBack()) {
                    return false;
                }
                webView.goBack();
                return true;
            }
        });
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the screen; the item is still passed on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    protected void setTitleText(String text) {
        titleView.setText(text);
    }

    /**
     * The callback receives null when the picker was cancelled, returned no data or no Uri, or
     * when the Uri cannot be turned into a file path; in every case it is cleared so the next
     * chooser starts fresh.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == fileChooserRequestCode) {
            if (filePathCallback == null) {
                return;
            }
            Uri result = null;
            if (intent == null || resultCode != RESULT_OK) {
                result = null;
            } else {
                result = intent.getData();
            }
            if (result == null) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
                return;
            }
            String path = UriPathResolver.resolvePath(this, result);
            if (TextUtils.isEmpty(path)) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
                return;
            }
            // The picked content Uri is resolved to a path and wrapped as a file Uri before it is
            // handed to the page.
            Uri uri = Uri.fromFile(new File(path));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                filePathCallback.onReceiveValue(new Uri[]{uri});
            } else {
                filePathCallback.onReceiveValue(uri);
            }
            filePathCallback = null;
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
     * The close button is added only once an ad has arrived, and the getParent check stops it from
     * being added again when the refreshing banner delivers more ads; tapping it hides the whole
     * banner container.
     */
    private void loadBannerAd() {
        final RelativeLayout container = (RelativeLayout) findViewById(R.id.banner_ad_lay);
        BannerView banner = new BannerView(this, ADSize.BANNER, "YOUR_GDT_APP_ID", "YOUR_BANNER_POS_ID");
        bannerView = banner;
        container.addView(banner);
        final ImageView closeButton = new ImageView(this);
        closeButton.setImageResource(R.drawable.pic_delete);
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                container.setVisibility(View.GONE);
            }
        });
        banner.setRefresh(30);
        banner.setADListener(new AbstractBannerADListener() {
            public void onNoAD(AdError error) {
                Log.i("AD_DEMO", "BannerNoAD，eCode=" + error.getErrorCode());
            }

            public void onADReceiv() {
                Log.i("AD_DEMO", "ONBannerReceive");
                if (closeButton.getParent() == null) {
                    container.addView(closeButton, params);
                }
            }
        });
        banner.loadAD();
    }

    class CustomWebChromeClient extends WebChromeClient {
        @SuppressLint("NewApi")
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams fileChooserParams) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                return super.onShowFileChooser(webView, callback, fileChooserParams);
            }
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
            }
            filePathCallback = callback;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            if (fileChooserParams == null || fileChooserParams.getAcceptTypes() == null || fileChooserParams.getAcceptTypes().length <= 0) {
                intent.setType("*/*");
            } else {
                intent.setType(fileChooserParams.getAcceptTypes()[0]);
            }
            startActivityForResult(Intent.createChooser(intent, "File Chooser"), fileChooserRequestCode);
            return true;
        }

        public void onReceivedTitle(WebView webView, String title) {
            super.onReceivedTitle(webView, title);
            setTitleText(title);
        }

        /**
         * The bar hides at 100 and reappears as soon as a later load reports lower progress.
         */
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
                return;
            }
            if (View.GONE == progressBar.getVisibility()) {
                progressBar.setVisibility(View.VISIBLE);
            }
            progressBar.setProgress(newProgress);
        }
    }

    class CustomWebViewClient extends WebViewClient {
        /**
         * Every other non-null URL is loaded in this same WebView; if starting the external
         * activity throws, false is returned and the WebView handles the URL itself.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            super.shouldOverrideUrlLoading(view, url);
            if (url == null) {
                return false;
            }
            try {
                // WeChat links are handed to the WeChat app
                if (url.startsWith("weixin://")) {
                    view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }
            } catch (Exception e) {
                return false;
            }
            view.loadUrl(url);
            return true;
        }

        /**
         * Any certificate error cancels that load, so the page does not continue past it.
         */
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            sslErrorHandler.cancel();
        }
    }
}
