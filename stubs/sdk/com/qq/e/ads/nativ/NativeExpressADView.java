// Stand-in for the GDT ad SDK class com.qq.e.ads.nativ.NativeExpressADView, written for this
// project; not the vendor's code. A FrameLayout showing a placeholder picture ad; render() reports
// success to the listener of the NativeExpressAD that made it, on the main looper.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.comm.StandInAdLook;
import com.qq.e.comm.pi.AdData;

public class NativeExpressADView extends FrameLayout {

    // The stand-in serves picture ads only (the app treats pattern type 2 as video).
    private static final AdData PICTURE_AD = new AdData() {
        @Override
        public int getAdPatternType() {
            return 1;
        }
    };

    private final NativeExpressAD.NativeExpressADListener listener;
    private NativeExpressMediaListener mediaListener;

    NativeExpressADView(Context context, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
        addView(StandInAdLook.placeholder(context, 80), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void render() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onRenderSuccess(NativeExpressADView.this);
            }
        });
    }

    public AdData getBoundData() {
        return PICTURE_AD;
    }

    public void setMediaListener(NativeExpressMediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void destroy() {
        removeAllViews();
    }
}
