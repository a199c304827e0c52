// Stand-in for the QQ connect SDK class com.tencent.connect.UserInfo, written for this project; not
// the vendor's code. getUserInfo() answers, on the main looper, with the stand-in account's
// profile when the token holds a session, and with an error otherwise.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.StandInAccount;
import com.tencent.tauth.UiError;

public class UserInfo {

    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        final boolean signedIn = token != null && token.isSessionValid();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (signedIn) {
                    listener.onComplete(StandInAccount.profileJson());
                } else {
                    listener.onError(new UiError(-1, "未登录", null));
                }
            }
        });
    }
}
