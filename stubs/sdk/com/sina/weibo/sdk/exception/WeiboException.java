// Stand-in for the Weibo SDK class com.sina.weibo.sdk.exception.WeiboException, written for this
// project; not the vendor's code. The error of a failed Weibo request.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {

    public WeiboException(String message) {
        super(message);
    }
}
