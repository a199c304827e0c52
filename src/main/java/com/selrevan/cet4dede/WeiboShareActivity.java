/*
 * Shares a text and an optional picture to Weibo, or, when launched with the "fromauth" extra,
 * only authorizes a Weibo account. onCreate calls handleIntent, which creates the SSO and share
 * handlers, reads the ShareInfo extra into fields, then either authorizes directly or calls
 * startShareOrAuth. startShareOrAuth shares at once if a token is stored and authorizes otherwise.
 * A successful authorization saves the token, starts an asynchronous profile fetch and upload, and
 * then either finishes or shares. Results return through onActivityResult for SSO and onNewIntent
 * for sharing, and each final callback shows a toast and finishes the activity.
 */
package com.selrevan.cet4dede;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.selrevan.cet4dede.model.AppInfo;
import com.selrevan.cet4dede.model.ShareInfo;
import com.selrevan.cet4dede.model.WbUser;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import unnamed.ApiService;
import unnamed.PrefsStore;
import unnamed.AdHelper;
import unnamed.ToastUtil;
import unnamed.EventLogger;
import unnamed.AppUtils;
import unnamed.WeiboUserApi;

/**
 * 微博分享与微博授权
 */
public class WeiboShareActivity extends BaseActivity implements WbShareCallback {

    /**
     * Created in handleIntent before any branch, so onNewIntent can pass the share result back to
     * this activity's callbacks.
     */
    WbShareHandler shareHandler;
    /**
     * Filled in handleIntent and read later by sendShareMessage; a remote picture URL wins over a
     * local file path.
     */
    String shareText, shareFilePath, sharePicUrl;
    /**
     * Taken from ShareInfo; when true, a successful share submits a reward in onWbShareSuccess.
     */
    boolean deleteAdAfterShare;
    private SsoHandler ssoHandler;

    /**
     * Decides whether a successful authorization ends the activity or goes on to share.
     */
    private boolean fromAuth = false;//是否从授权入口进入

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent();
    }

    /**
     * 处理从何处进入到分享页
     */
    private void handleIntent() {
        Intent intent = getIntent();
        ShareInfo info = (ShareInfo) intent.getSerializableExtra("shareinfo");
        fromAuth = intent.getBooleanExtra("fromauth", false);

        // Both handlers exist before either path runs, so onActivityResult and onNewIntent find
        // them set whichever path is taken.
        ssoHandler = new SsoHandler(this);// 在 Activity 中，必须实例化 SsoHandler
        shareHandler = new WbShareHandler(this);
        shareHandler.registerApp();

        if (fromAuth) {//进入授权页
            authorizeWeibo();
        } else {
            // Only the share path needs ShareInfo, so a missing extra ends the activity before any
            // field is read.
            if (info == null) {
                finish();
                return;
            }

            shareText = info.getShareWbText();
            deleteAdAfterShare = info.isShareDelAd();

            // The URL is appended after a space, so the text "Learn" and the URL "u" become "Learn
            // u".
            if (!TextUtils.isEmpty(info.getShareUrl())) {
                shareText += " " + info.getShareUrl();
            }
            shareFilePath = info.getShareFile();
            sharePicUrl = info.getSharePicRemoteUrl();

            startShareOrAuth(this);
        }
    }

    /**
     * 开始分享微博，分享前需要先授权
     */
    public void startShareOrAuth(Activity activity) {
        // Only the presence of a stored token is checked here; its validity is not examined before
        // sharing.
        Oauth2AccessToken myWbToken = PrefsStore.loadWeiboToken(activity);
        if (myWbToken != null)//已授权则开始分享
        {
            startShare();
        } else
            authorizeWeibo();
    }

    /**
     * 微博授权
     */
    private void authorizeWeibo() {
        //授权
        ssoHandler.authorize(new WeiboAuthListener());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The share SDK reads the result from the new intent and calls back onWbShareSuccess,
        // onWbShareCancel or onWbShareFail.
        if (shareHandler != null)
            shareHandler.doResultIntent(intent, this);
    }

    @Override
    public void onWbShareSuccess() {
        ToastUtil.show(this, "微博分享成功");
        EventLogger.logEvent(this, "weiboshare_success");

        // The reward is submitted only when the ShareInfo asked for it, using this device's id and
        // the current ad key.
        if (deleteAdAfterShare) {
            AppUtils.submitReward("66601", AppUtils.getDeviceId(this), AdHelper.getAdKey(), getApplicationContext(), false);
        }

        finish();
    }

    @Override
    public void onWbShareCancel() {
        ToastUtil.show(this, "取消微博分享");
        finish();
    }

    @Override
    public void onWbShareFail() {
        ToastUtil.show(this, "微博分享失败");
        finish();
    }


    /**
     * Receives the outcome of ssoHandler.authorize; every branch either finishes the activity or
     * moves on to sharing.
     */
    private class WeiboAuthListener implements WbAuthListener {

        @Override
        public void onSuccess(final Oauth2AccessToken token) {

            // The token handling runs on the main thread because it shows toasts and can finish
            // the activity.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // An invalid session is reported like a failed authorization.
                    if (token.isSessionValid()) {
                        // 保存 Token
                        PrefsStore.saveWeiboToken(WeiboShareActivity.this, token);

                        // The fetch is asynchronous, so finishing or sharing below does not wait
                        // for the profile to arrive.
                        fetchUserInfo(token);

                        //授权完成
                        if (fromAuth) {
                            ToastUtil.show(WeiboShareActivity.this, "微博绑定成功");
                            finish();
                        } else {
                            startShare();
                        }

                        EventLogger.logEvent(WeiboShareActivity.this, "tab_wo_yijianfankui_weiboauth_success");
                    } else {
                        ToastUtil.show(WeiboShareActivity.this, "微博授权失败");
                        finish();
                    }

                }
            });

        }

        @Override
        public void cancel() {
            // Both cancellation and failure close the activity without sharing.
            Toast.makeText(WeiboShareActivity.this, "取消", Toast.LENGTH_LONG).show();
            finish();

        }

        @Override
        public void onFailure(WbConnectErrorMessage errorMessage) {
            Toast.makeText(WeiboShareActivity.this, errorMessage.getErrorMessage(), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * 获取微博用户信息
     */

    private void fetchUserInfo(Oauth2AccessToken token) {
        // The API is built with the fresh token; the uid string is parsed to a long, and a
        // non-numeric uid throws here.
        WeiboUserApi userapi = new WeiboUserApi(this, "YOUR_WEIBO_APP_KEY",
                token);
        userapi.show(Long.parseLong(token.getUid()), new RequestListener() {
            @Override
            public void onComplete(String response) {
                Log.i("weiboauss", "userinfo onComplete :" + response);
                // WbUser is built from the raw response text and then cached and uploaded by
                // saveWbUser.
                WbUser info = new WbUser(response);
                saveWbUser(info);
            }

            @Override
            public void onWeiboException(WeiboException e) {
                Log.i("weiboauss", "userinfo onWeiboException :" + e.toString());
            }
        });

    }

    /**
     * 保存微博用户信息，并上传到服务器
     */
    private void saveWbUser(WbUser info) {
        if (info == null) return;

        // The profile is written to preferences before the broadcast, so receivers can read it
        // when they handle it.
        PrefsStore.putString("wb_name", info.getScreen_name());
        PrefsStore.putString("wb_uid", info.getUid());
        PrefsStore.putString("wb_icon", info.getAvatar_large());

        Intent intent = new Intent("com.selrevan.cet4dede.get_third_account");
        sendBroadcast(intent);

        // A new Retrofit instance and service are built on every call.
        Retrofit retrofit = new Retrofit.Builder().baseUrl("https://app.wordservice.example/")
                .addConverterFactory(GsonConverterFactory.create()).build();

        ApiService service = retrofit.create(ApiService.class);

        AppUtils.getDeviceInfo(this);
        // The response body is ignored; only failures are acted on, by logging them.
        service.saveWbUserInfo(AppUtils.getDeviceId(WordApplication.appContext),info.getUid(),info.getScreen_name(),
                info.getAvatar_large(),info.getLocation(),info.getDescription(),info.getGender(),info.getUrl(),
                AppUtils.getDeviceInfo(WordApplication.appContext)).enqueue(new Callback<AppInfo>() {
            @Override
            public void onResponse(Call<AppInfo> call, Response<AppInfo> response) {

            }

            @Override
            public void onFailure(Call<AppInfo> call, Throwable t) {
                EventLogger.logException(WeiboShareActivity.this,t);
            }
        });
    }

    /**
     * 分享微博,分享前需要先授权
     */
    private void startShare() {
        sendShareMessage();
    }

    private void sendShareMessage() {
        // The message always carries the text; an image is added only when a picture URL or file
        // path is set.
        final WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

        TextObject textObject = new TextObject();
        textObject.text = shareText;
        weiboMessage.textObject = textObject;

        if (!TextUtils.isEmpty(sharePicUrl)) {
            DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();

            final ImageObject imageObject = new ImageObject();
            // The picture is loaded off the UI thread; the message is shared once it has arrived,
            // and without it if the load failed.
            ImageLoader.getInstance().loadImage(sharePicUrl, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    imageObject.setImageObject(loadedImage);
                    weiboMessage.imageObject = imageObject;
                    shareHandler.shareMessage(weiboMessage, false);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    shareHandler.shareMessage(weiboMessage, false);
                }
            });
            // Sharing happens inside the loader callbacks, so returning here keeps the message
            // from being shared a second time.
            return;
        } else if (shareFilePath != null) {
            ImageObject imageObject = new ImageObject();
            imageObject.setImageObject(BitmapFactory.decodeFile(shareFilePath));
            weiboMessage.imageObject = imageObject;
        }

        shareHandler.shareMessage(weiboMessage, false);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // SSO 授权回调
        // 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResult
        if (ssoHandler != null) {
            // Passes the SSO result to the SsoHandler, which then calls the matching
            // WeiboAuthListener method.
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
}
