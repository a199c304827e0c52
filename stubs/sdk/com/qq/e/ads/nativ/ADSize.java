// Stand-in for the GDT ad SDK class com.qq.e.ads.nativ.ADSize, written for this project; not the
// vendor's code. Width and height asked for a native express ad; FULL_WIDTH and AUTO_HEIGHT are
// the "fill the width" and "fit the content" markers.
package com.qq.e.ads.nativ;

public class ADSize {

    public static final int FULL_WIDTH = -1;
    public static final int AUTO_HEIGHT = -2;

    final int width;
    final int height;

    public ADSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
