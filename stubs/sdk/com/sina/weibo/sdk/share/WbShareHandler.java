// Stand-in for the Weibo SDK class com.sina.weibo.sdk.share.WbShareHandler, written for this
// project; not the vendor's code. shareMessage() takes the message as shared and, like the real
// flow, reports back by starting the sharing activity again (single top), with the result code
// in an extra; doResultIntent() reads that extra in the activity's onNewIntent.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {

    static final String EXTRA_RESULT_CODE = "standin_weibo_share_result";
    static final int RESULT_SUCCESS = 0;
    static final int RESULT_CANCEL = 1;

    private final Activity activity;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public boolean registerApp() {
        return true;
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        Intent result = new Intent(activity, activity.getClass());
        result.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        result.putExtra(EXTRA_RESULT_CODE, RESULT_SUCCESS);
        activity.startActivity(result);
    }

    public void doResultIntent(Intent intent, WbShareCallback callback) {
        if (intent == null || !intent.hasExtra(EXTRA_RESULT_CODE)) {
            return;
        }
        int code = intent.getIntExtra(EXTRA_RESULT_CODE, -1);
        if (code == RESULT_SUCCESS) {
            callback.onWbShareSuccess();
        } else if (code == RESULT_CANCEL) {
            callback.onWbShareCancel();
        } else {
            callback.onWbShareFail();
        }
    }
}
