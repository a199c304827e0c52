// Stand-in for the Weibo SDK interface com.sina.weibo.sdk.share.WbShareCallback, written for this
// project; not the vendor's code. Outcome of a Weibo share.
package com.sina.weibo.sdk.share;

public interface WbShareCallback {

    void onWbShareSuccess();

    void onWbShareCancel();

    void onWbShareFail();
}
