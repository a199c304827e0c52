// Stand-in for the GDT ad SDK class com.qq.e.ads.banner.ADSize, written for this project; not the
// vendor's code. It only names the banner size the app asks for.
package com.qq.e.ads.banner;

public class ADSize {

    public static final ADSize BANNER = new ADSize();

    private ADSize() {
    }
}
