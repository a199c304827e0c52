// Stand-in for the Weibo SDK interface com.sina.weibo.sdk.auth.WbAuthListener, written for this
// project; not the vendor's code. Result of a Weibo sign-in.
package com.sina.weibo.sdk.auth;

public interface WbAuthListener {

    void onSuccess(Oauth2AccessToken token);

    void cancel();

    void onFailure(WbConnectErrorMessage errorMessage);
}
