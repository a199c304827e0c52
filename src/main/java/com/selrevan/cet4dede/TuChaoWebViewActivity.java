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
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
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
    ValueCallback filePathCallback;
    ProgressBar progressBar;
    int fileChooserRequestCode = 10;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tocao_lay);
        initToolbar();
        setupWebView();
        loadSupportPage();
        applyWebViewBackground();
    }

    protected void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView = (TextView) findViewById(R.id.title);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(ThemeManager.getInstance().getResId(R.drawable.icon_back));
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        if (Build.VERSION.SDK_INT >= 19) {
            // Translucent status bar
            getWindow().setFlags(67108864, 67108864);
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

    private void setupWebView() {
        webView = (WebView) findViewById(R.id.webview);
        progressBar = (ProgressBar) findViewById(R.id.myProgressBar);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(0);
        }
        webView.setWebViewClient(new CustomWebViewClient());
        webView.setWebChromeClient(new CustomWebChromeClient());
        if (AdSwitches.isSpecialBannerAdEnabled()) {
            loadBannerAd();
        }
        webView.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() != 0 || keyCode != 4 || !webView.canGoBack()) {
                    return false;
                }
                webView.goBack();
                return true;
            }
        });
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 16908332) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    protected void setTitleText(String text) {
        titleView.setText(text);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == fileChooserRequestCode) {
            if (filePathCallback == null) {
                return;
            }
            Uri result = null;
            if (intent == null || resultCode != -1) {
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
            Uri uri = Uri.fromFile(new File(path));
            if (Build.VERSION.SDK_INT >= 21) {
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

    private void loadBannerAd() {
        final RelativeLayout container = (RelativeLayout) findViewById(R.id.banner_ad_lay);
        BannerView banner = new BannerView(this, ADSize.BANNER, "YOUR_GDT_APP_ID", "YOUR_BANNER_POS_ID");
        bannerView = banner;
        container.addView(banner);
        final ImageView closeButton = new ImageView(this);
        closeButton.setImageResource(R.drawable.pic_delete);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
        params.addRule(11);
        params.addRule(15);
        params.addRule(10);
        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                container.setVisibility(8);
            }
        });
        banner.setRefresh(30);
        final RelativeLayout.LayoutParams finalParams = params;
        banner.setADListener(new AbstractBannerADListener() {
            public void onNoAD(AdError error) {
                Log.i("AD_DEMO", "BannerNoAD，eCode=" + error.getErrorCode());
            }

            public void onADReceiv() {
                Log.i("AD_DEMO", "ONBannerReceive");
                if (closeButton.getParent() == null) {
                    container.addView(closeButton, finalParams);
                }
            }
        });
        banner.loadAD();
    }

    class CustomWebChromeClient extends WebChromeClient {
        CustomWebChromeClient() {
        }

        @SuppressLint("NewApi")
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> uMUploadMsgForAndroid5, FileChooserParams fileChooserParams) {
            if (Build.VERSION.SDK_INT < 21) {
                return super.onShowFileChooser(webView, uMUploadMsgForAndroid5, fileChooserParams);
            }
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
            }
            filePathCallback = uMUploadMsgForAndroid5;
            Intent intent = new Intent("android.intent.action.GET_CONTENT");
            intent.addCategory("android.intent.category.OPENABLE");
            if (fileChooserParams == null || fileChooserParams.getAcceptTypes() == null || fileChooserParams.getAcceptTypes().length <= 0) {
                intent.setType("*/*");
            } else {
                intent.setType(fileChooserParams.getAcceptTypes()[0]);
            }
            startActivityForResult(Intent.createChooser(intent, "File Chooser"), fileChooserRequestCode);
            return true;
        }

        public void onReceivedTitle(WebView webView, String s) {
            super.onReceivedTitle(webView, s);
            setTitleText(s);
        }

        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (newProgress == 100) {
                progressBar.setVisibility(8);
                return;
            }
            if (8 == progressBar.getVisibility()) {
                progressBar.setVisibility(0);
            }
            progressBar.setProgress(newProgress);
        }
    }

    class CustomWebViewClient extends WebViewClient {
        CustomWebViewClient() {
        }

        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            super.shouldOverrideUrlLoading(view, url);
            if (url == null) {
                return false;
            }
            try {
                // WeChat links are handed to the WeChat app
                if (url.startsWith("weixin://")) {
                    view.getContext().startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                    return true;
                }
            } catch (Exception e) {
                return false;
            }
            view.loadUrl(url);
            return true;
        }

        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            sslErrorHandler.cancel();
        }
    }
}
