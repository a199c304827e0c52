// Stand-in for the GDT ad SDK class com.qq.e.ads.banner.AbstractBannerADListener, written for this
// project; not the vendor's code. Callbacks of a BannerView; subclasses override what they need.
package com.qq.e.ads.banner;

import com.qq.e.comm.util.AdError;

public abstract class AbstractBannerADListener {

    public void onNoAD(AdError error) {
    }

    public void onADReceiv() {
    }
}
