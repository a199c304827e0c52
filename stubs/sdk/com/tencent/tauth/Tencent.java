// Stand-in for the QQ connect SDK class com.tencent.tauth.Tencent, written for this project; not
// the vendor's code. One instance per app id holds the session. login() starts the stand-in
// AuthActivity for result (request code 11101) and onActivityResultData() hands its login JSON to
// the listener; shareToQQ() reports success on the main looper.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A session set through setAccessToken and setOpenId lasts until logout, or until createInstance
 * is called with another app id.
 */
public class Tencent {

    private static final int REQUEST_LOGIN = 11101;

    private static Tencent instance;

    private final QQToken token;

    private Tencent(String appId) {
        token = new QQToken(appId);
    }

    public static synchronized Tencent createInstance(String appId, Context context) {
        if (instance == null || !instance.token.getAppId().equals(appId)) {
            instance = new Tencent(appId);
        }
        return instance;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        activity.startActivityForResult(new Intent(activity, AuthActivity.class), REQUEST_LOGIN);
        return 0;
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN) {
            return false;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
            return true;
        }
        if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra(AuthActivity.EXTRA_LOGIN_JSON)) {
            String json = data.getStringExtra(AuthActivity.EXTRA_LOGIN_JSON);
            try {
                listener.onComplete(new JSONObject(json));
            } catch (JSONException e) {
                listener.onError(new UiError(-4, e.getMessage(), json));
            }
            return true;
        }
        return false;
    }

    public void logout(Activity activity) {
        token.setAccessToken(null);
        token.setOpenId(null);
    }

    public boolean isSessionValid() {
        return token.isSessionValid();
    }

    public QQToken getQQToken() {
        return token;
    }

    /**
     * expiresIn is ignored in this stub, so a session here never expires; the QQ connect SDK uses
     * it to set the session's expiry time.
     */
    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken);
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public void shareToQQ(Activity activity, Bundle params, final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(new JSONObject());
            }
        });
    }
}
