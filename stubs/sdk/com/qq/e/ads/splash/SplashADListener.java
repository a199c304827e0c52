// Stand-in for the GDT ad SDK interface com.qq.e.ads.splash.SplashADListener, written for this
// project; not the vendor's code. Callbacks of a SplashAD.
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

public interface SplashADListener {

    void onADPresent();

    void onADClicked();

    void onADTick(long millisUntilFinished);

    void onADExposure();

    void onADDismissed();

    void onNoAD(AdError error);
}
