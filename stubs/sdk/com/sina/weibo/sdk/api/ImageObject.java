// Stand-in for the Weibo SDK class com.sina.weibo.sdk.api.ImageObject, written for this project;
// not the vendor's code. The picture of a Weibo share.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {

    private Bitmap bitmap;

    public void setImageObject(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
