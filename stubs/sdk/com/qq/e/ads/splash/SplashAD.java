// Stand-in for the GDT ad SDK class com.qq.e.ads.splash.SplashAD, written for this project; not the
// vendor's code. Once built it puts a placeholder ad in the container, reports it presented and
// exposed, ticks once a second through a 3 s countdown and then reports it dismissed, all on the
// main looper. Clicks on the skip view are left to the app. The countdown stops if the activity
// is finishing.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.StandInAdLook;

public class SplashAD {

    private static final long SHOW_MILLIS = 3000;
    private static final long TICK_MILLIS = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public SplashAD(final Activity activity, final ViewGroup container, View skipView, String appId, String posId,
                    final SplashADListener listener, int fetchDelay) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    return;
                }
                container.addView(StandInAdLook.placeholder(activity, 200), new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                listener.onADPresent();
                listener.onADExposure();
                tick(activity, listener, SHOW_MILLIS);
            }
        });
    }

    private void tick(final Activity activity, final SplashADListener listener, final long millisLeft) {
        if (activity.isFinishing()) {
            return;
        }
        if (millisLeft <= 0) {
            listener.onADDismissed();
            return;
        }
        listener.onADTick(millisLeft);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tick(activity, listener, millisLeft - TICK_MILLIS);
            }
        }, TICK_MILLIS);
    }
}
