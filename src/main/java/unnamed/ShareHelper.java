/*
 * Shares a link to a WeChat chat or Moments, or a link or image to QQ, taking title, text, target
 * URL and image from a ShareInfo. When the ShareInfo has no URL, all three share paths fall back
 * to the same app store page. QQ results go to the ShareInfo's own listener when it has one, and
 * otherwise to ShareUiListener. The singleton remembers the last Activity given to shareToWeChat,
 * and deleteAdAfterShare records whether the latest WeChat share asked to remove ads.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.selrevan.cet4dede.R;
import com.selrevan.cet4dede.WordApplication;
import com.selrevan.cet4dede.model.ShareInfo;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class ShareHelper {


    /**
     * Public and static so other classes can read it. Each WeChat share first resets it to false
     * and then sets it only from ShareInfo.isShareDelAd.
     */
    public static boolean deleteAdAfterShare = false;
    /**
     * Set only by shareToWeChat and used only as the logging context in bitmapToBytes, so it is
     * null until the first WeChat share.
     */
    private Activity activity;
    private static ShareHelper instance;

    public static ShareHelper getInstance() {
        if (instance == null) {
            instance = new ShareHelper();
        }
        return instance;
    }

    /**
     * isShareToFriendCircle picks Moments (WXSceneTimeline) over a single chat (WXSceneSession).
     */
    public void shareToWeChat(Activity activity, boolean isShareToFriendCircle, ShareInfo shareInfo) {
        this.activity = activity;
        deleteAdAfterShare = false;

        if (shareInfo.isShareDelAd()) {
            deleteAdAfterShare = true;
        }

        // The third argument turns on the SDK's signature check. registerApp must run before
        // sendReq.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
        // The SDK tells whether WeChat is installed; without it there is nothing to share to.
        if (!api.isWXAppInstalled()) {
            ToastUtil.show(activity, "未安装微信，无法分享");
            return;
        }

        String title = shareInfo.getTitle();
        String content = shareInfo.getShareText();

        WXWebpageObject webpage = new WXWebpageObject();

        // A null or empty URL falls back to the app's store page.
        if (TextUtils.isEmpty(shareInfo.getShareUrl())) {
            webpage.webpageUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.selrevan.cet4dede";
        } else {
            webpage.webpageUrl = shareInfo.getShareUrl();
        }

        WXMediaMessage message = new WXMediaMessage(webpage);
        message.title = title;
        message.description = content;
        // The launcher icon is scaled to 150x150 for the thumbnail. bitmapToBytes recycles the
        // scaled copy because recycle is true, and the original is recycled right after.
        Bitmap wxBitmapOriginal = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_launcher);
        Bitmap wxBitmap = Bitmap.createScaledBitmap(wxBitmapOriginal, 150, 150, true);
        message.thumbData = bitmapToBytes(wxBitmap, true);
        wxBitmapOriginal.recycle();
        SendMessageToWX.Req req = new SendMessageToWX.Req();

        if (isShareToFriendCircle) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }

        // The current time gives each request a transaction id that the response can be matched
        // against.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = message;
        api.sendReq(req);
    }

    public void shareToQq(Activity activity, ShareInfo shareInfo) {

        Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID", WordApplication.appContext);
        Bundle params = new Bundle();

        // req_type is set explicitly here, while shareImageToQq sends none. Here imageUrl carries
        // a single string rather than a list.
        params.putInt("req_type", 1);
        params.putString("title", shareInfo.getTitle());
        params.putString("summary", shareInfo.getShareText());
        if (TextUtils.isEmpty(shareInfo.getShareUrl())) {
            params.putString("targetUrl", "http://a.app.qq.com/o/simple.jsp?pkgname=com.selrevan.cet4dede");
        } else {
            params.putString("targetUrl", shareInfo.getShareUrl());
        }
        params.putString("imageUrl", shareInfo.getShareFile());
        params.putString("appName", "英语四级单词");
        if (shareInfo.getBaseUiListener() != null) {
            tencent.shareToQQ(activity, params, shareInfo.getBaseUiListener());
        } else {
            tencent.shareToQQ(activity, params, new ShareUiListener());
        }

    }

    /**
     * Differs from shareToQq by setting no req_type and by passing the image as a one-item string
     * list under imageUrl.
     */
    public void shareImageToQq(Activity activity, ShareInfo shareInfo) {
        Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID", WordApplication.appContext);
        Bundle params = new Bundle();
        params.putString("title", shareInfo.getTitle());
        params.putString("summary", shareInfo.getShareText());
        if (TextUtils.isEmpty(shareInfo.getShareUrl())) {
            params.putString("targetUrl", "http://a.app.qq.com/o/simple.jsp?pkgname=com.selrevan.cet4dede");
        } else {
            params.putString("targetUrl", shareInfo.getShareUrl());
        }
        ArrayList<String> imagePathList = new ArrayList<String>();
        imagePathList.add(shareInfo.getShareFile());
        params.putStringArrayList("imageUrl", imagePathList);

        if (shareInfo.getBaseUiListener() != null) {
            tencent.shareToQQ(activity, params, shareInfo.getBaseUiListener());
        } else {
            tencent.shareToQQ(activity, params, new ShareUiListener());
        }

    }

    /**
     * Fallback listener used when ShareInfo supplies none. Unlike QqShareListener, it submits no
     * reward on completion.
     */
    private class ShareUiListener implements IUiListener {

        @Override
        public void onCancel() {
            Log.i("qqsdkonError", "onCancel");
        }

        @Override
        public void onComplete(Object response) {
            Log.i("qqsdkonError", "onComplete response :" + response);
            ToastUtil.show(WordApplication.appContext, "分享成功");
        }

        @Override
        public void onError(UiError uiError) {
            Log.i("qqsdkonError", "code:" + uiError.errorCode + ", msg:" + uiError.errorMessage + ", detail:" + uiError.errorDetail);
        }
    }

    /**
     * Encodes the bitmap as PNG, which is lossless, so the quality value of 100 has no effect.
     * When recycle is true the bitmap is freed, and the caller must not use it afterwards. The
     * catch exists only because close declares IOException.
     */
    public byte[] bitmapToBytes(Bitmap bitmap, boolean recycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (recycle)
            bitmap.recycle();
        byte[] bytes = output.toByteArray();
        try {
            output.close();

        } catch (Exception e) {
            e.printStackTrace();
            EventLogger.logException(activity, e);
        }
        return bytes;
    }
}
