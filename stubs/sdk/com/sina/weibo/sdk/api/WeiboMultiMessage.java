// Stand-in for the Weibo SDK class com.sina.weibo.sdk.api.WeiboMultiMessage, written for this
// project; not the vendor's code. A Weibo share: text and an optional picture.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {

    public TextObject textObject;
    public ImageObject imageObject;
}
