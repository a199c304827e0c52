// Stand-in for the Weibo SDK class com.sina.weibo.sdk.auth.WbConnectErrorMessage, written for this
// project; not the vendor's code. The message of a failed Weibo sign-in.
package com.sina.weibo.sdk.auth;

public class WbConnectErrorMessage {

    private final String errorMessage;

    public WbConnectErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
