// Stand-in for the Weibo SDK class com.sina.weibo.sdk.api.TextObject, written for this project; not
// the vendor's code. The text of a Weibo share.
package com.sina.weibo.sdk.api;

public class TextObject {

    public String text;
}
