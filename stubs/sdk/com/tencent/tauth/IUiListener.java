// Stand-in for the QQ connect SDK interface com.tencent.tauth.IUiListener, written for this
// project; not the vendor's code. Result of a QQ sign-in, share or profile request.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
