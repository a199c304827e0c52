// Stand-in for the GDT ad SDK class com.qq.e.ads.banner.BannerView, written for this project; not
// the vendor's code. A FrameLayout the app adds to its layout; loadAD() shows a plain placeholder
// ad and reports it received, on the main looper as a real load would arrive, and again every
// setRefresh seconds until destroy().
package com.qq.e.ads.banner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.comm.StandInAdLook;

public class BannerView extends FrameLayout {

    private AbstractBannerADListener listener;
    private int refreshSeconds;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public BannerView(Activity activity, ADSize size, String appId, String posId) {
        super(activity);
    }

    public void setRefresh(int seconds) {
        refreshSeconds = seconds;
    }

    public void setADListener(AbstractBannerADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                removeAllViews();
                addView(StandInAdLook.placeholder(getContext(), 50), new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                if (listener != null) {
                    listener.onADReceiv();
                }
                if (refreshSeconds > 0) {
                    handler.postDelayed(this, refreshSeconds * 1000L);
                }
            }
        });
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        removeAllViews();
    }
}
