// Stand-in for the Weibo SDK interface com.sina.weibo.sdk.net.RequestListener, written for this
// project; not the vendor's code. Result of a Weibo open-API request: the response body or the
// error.
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

public interface RequestListener {

    void onComplete(String response);

    void onWeiboException(WeiboException e);
}
