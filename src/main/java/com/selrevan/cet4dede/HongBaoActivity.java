/*
 * Shows a promotional image loaded from a fixed remote address, with one button that launches
 * another installed app and five share buttons. onCreate wires the views before the toolbar and
 * title, then starts the image load so the bitmap lands in the loader's memory and disk caches.
 * Each share handler builds a fresh ShareInfo through buildShareInfo, which points at that
 * disk-cached file. It then passes the ShareInfo to ShareHelper or to WeiboShareActivity and
 * records an analytics event.
 */
package com.selrevan.cet4dede;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrevan.cet4dede.model.ShareInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import unnamed.AppUtils;
import unnamed.EventLogger;
import unnamed.ShareHelper;
import unnamed.ToastUtil;

public class HongBaoActivity extends BaseActivity {
    /**
     * imageUrl is both the display source and the disk-cache key that buildShareInfo looks up, so
     * both uses depend on this one string.
     */
    private String imageUrl = "http://app.wordapp.example/api/resourse/alipay_hongbao.png";
    ImageView imageView;
    TextView openButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hongbao_lay);
        // initViews must run before loadHongbaoImage, which displays into imageView and needs it
        // assigned.
        initViews();
        initToolbar();
        setTitleText("让红包飞");
        loadHongbaoImage();
    }

    private void loadHongbaoImage(){
        // Disk caching matters here as well as display, because buildShareInfo shares the file the
        // loader writes to its disk cache.
        DisplayImageOptions options=new DisplayImageOptions.Builder().
                cacheInMemory(true).cacheOnDisk(true).build();
        ImageLoader.getInstance().displayImage(imageUrl,imageView,options);
    }

    private void initViews(){
        imageView = (ImageView) findViewById(R.id.ivImageHongbao);
        openButton = (TextView) findViewById(R.id.hongbao_open);
        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any exception from the lookup or launch is caught and only printed. Because the
                // event call comes after startActivity, a failed launch also skips the analytics
                // event. Without Alipay installed there is nothing to launch, and the user is told so.
                try{
                    PackageManager manager = getApplicationContext().getPackageManager();
                    Intent intent = manager.getLaunchIntentForPackage("com.eg.android.AlipayGphone");
                    if (intent == null) {
                        ToastUtil.show(HongBaoActivity.this, "请先安装支付宝");
                        return;
                    }
                    startActivity(intent);
                    EventLogger.logEvent(HongBaoActivity.this,"tab_wo_ranghongbaofei_kai");
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        findViewById(R.id.sharewx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareInfo shareInfo=buildShareInfo();
                // This button passes false and the sharewx_friend button passes true; ShareHelper
                // picks the destination from that flag.
                ShareHelper.getInstance().shareToWeChat(HongBaoActivity.this,false,shareInfo);
                EventLogger.logEvent(HongBaoActivity.this,"tab_wo_ranghongbaofei_share_wx");
            }
        });
        findViewById(R.id.sharewx_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareInfo shareInfo=buildShareInfo();
                ShareHelper.getInstance().shareToWeChat(HongBaoActivity.this, true, shareInfo);
                EventLogger.logEvent(HongBaoActivity.this,"tab_wo_ranghongbaofei_share_wxfriend");
            }
        });
        findViewById(R.id.sharewb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareInfo shareInfo=buildShareInfo();
                Intent intent=new Intent(HongBaoActivity.this,WeiboShareActivity.class);
                // The Weibo path clears the share URL, so WeiboShareActivity gets only the file,
                // title and texts, and the link travels inside the Weibo text instead.
                shareInfo.setShareUrl(null);
                intent.putExtra("shareinfo",shareInfo);
                startActivity(intent);
                EventLogger.logEvent(HongBaoActivity.this,"tab_wo_ranghongbaofei_share_wb");
            }
        });
        findViewById(R.id.qq_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareInfo shareInfo=buildShareInfo();
                ShareHelper.getInstance().shareToQq(HongBaoActivity.this,shareInfo);
                EventLogger.logEvent(HongBaoActivity.this,"tab_wo_ranghongbaofei_share_qq");
            }
        });
        findViewById(R.id.qq_zone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareInfo shareInfo=buildShareInfo();
                // The qq_zone button sends the same ShareInfo through shareImageToQq, while
                // qq_friend uses shareToQq.
                ShareHelper.getInstance().shareImageToQq(HongBaoActivity.this,shareInfo);
                EventLogger.logEvent(HongBaoActivity.this,"tab_wo_ranghongbaofei_share_qqzone");
            }
        });
    }

    /**
     * Builds a new ShareInfo on every call, so one handler can alter its copy (the Weibo one nulls
     * the URL) without affecting the others. The shared file is the absolute path of imageUrl's
     * entry in ImageLoader's disk cache once loadHongbaoImage has written it; until then it is
     * null and the share goes without the picture.
     */
    private ShareInfo buildShareInfo(){
        ShareInfo shareInfo=new ShareInfo();
        String path= AppUtils.getCachedFile(imageUrl);
        shareInfo.setShareFile(path);
        shareInfo.setTitle("领最高99元支付宝红包");
        shareInfo.setShareText("打开支付宝首页搜索\"4217987\"立即领红包");
        // The Weibo text is the plain share text with a link appended, since that share path drops
        // the share URL.
        shareInfo.setShareWbText("打开支付宝首页搜索\"4217987\"立即领红包"+"http://a.app.qq.com/o/simple.jsp?pkgname=com.selrevan.cet4dede");
        shareInfo.setShareUrl(imageUrl);
        return shareInfo;
    }
}
