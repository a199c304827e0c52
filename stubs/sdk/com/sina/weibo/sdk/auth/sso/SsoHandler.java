// Stand-in for the Weibo SDK class com.sina.weibo.sdk.auth.sso.SsoHandler, written for this
// project; not the vendor's code. authorize() signs in the local stand-in account at once and
// hands the listener a fresh 30-day token on the main looper; no result comes back through
// onActivityResult.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.StandInAccount;
import com.sina.weibo.sdk.auth.WbAuthListener;

import java.util.UUID;

public class SsoHandler {

    private static final long TOKEN_LIFETIME_MILLIS = 30L * 24 * 60 * 60 * 1000;

    public SsoHandler(Activity activity) {
    }

    public void authorize(final WbAuthListener listener) {
        final Oauth2AccessToken token = new Oauth2AccessToken();
        token.setUid(StandInAccount.UID);
        token.setToken("standin-" + UUID.randomUUID().toString());
        token.setRefreshToken("standin-refresh-" + UUID.randomUUID().toString());
        token.setExpiresTime(System.currentTimeMillis() + TOKEN_LIFETIME_MILLIS);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(token);
            }
        });
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        // Nothing is ever pending: authorize() answers without another activity.
    }
}
