/*
 * Shows a splash ad full-screen and closes itself when the ad ends. If the ad switch is off, the
 * activity finishes at once. Otherwise a SplashAD is built with the container, the custom skip
 * view and this activity as listener, and building it starts the fetch. The activity finishes on
 * dismissal, when no ad is available, or when skip is tapped. Back and Home key presses are
 * consumed while it is open.
 */
package com.selrevan.cet4dede;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import unnamed.AdSwitches;

/**
 * 开屏广告界面
 */
public class FlashAdActivity extends Activity implements SplashADListener{

    private SplashAD splashAD;
    private ViewGroup splashContainer;
    private TextView skipView; // 自定义跳过按钮
    private long fetchStartTime = 0L;
    private int fetchDelayMs = 2000;
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splansh);
        skipView = (TextView) findViewById(R.id.skip_view);
        // The skip button stays hidden until onADPresent, so it cannot be tapped before an ad is
        // showing.
        skipView.setVisibility(View.GONE);
        splashContainer = (ViewGroup) this.findViewById(R.id.splash_container);

        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if(AdSwitches.isAdEnabled()) {
            // A fetch delay of 0 is passed to SplashAD, and the field fetchDelayMs is not used
            // here.
            fetchSplashAd(this, splashContainer, skipView, "YOUR_APP_ID", "YOUR_SPLASH_POS_ID", this, 0);
        }else{
            finish();
        }

    }

    private void fetchSplashAd(Activity activity, ViewGroup adContainer, View skipContainer, String appId, String posId, SplashADListener listener, int fetchDelay) {
        fetchStartTime = System.currentTimeMillis();
        // Creating the SplashAD both fetches the ad and shows it in adContainer; no separate show
        // call is made.
        splashAD = new SplashAD(activity, adContainer, skipContainer, appId, posId, listener, fetchDelay);
    }

    @Override
    public void onADPresent() {
        Log.i("AD_DEMO", "SplashADPresent");
        skipView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onADClicked() {
        Log.i("AD_DEMO", "SplashADClicked");
    }

    /**
     * 倒计时回调，返回广告还将被展示的剩余时间。
     *
     * @param millisUntilFinished 剩余毫秒数
     */
    @Override
    public void onADTick(long millisUntilFinished) {
        Log.i("AD_DEMO", "SplashADTick " + millisUntilFinished + "ms");
        // Remaining time is rounded to whole seconds: for example 2600 ms gives 2.6, which rounds
        // to 3 and displays "点击跳过 3".
        skipView.setText(String.format("点击跳过 %d", Math.round(millisUntilFinished / 1000f)));
    }

    @Override
    public void onADExposure() {
        Log.i("AD_DEMO", "SplashADExposure");
    }

    @Override
    public void onADDismissed() {
        Log.i("AD_DEMO", "SplashADDismissed");
        // Finishing here, in onNoAD and in the skip handler are the only ways out of the screen,
        // since the back key is blocked.
        this.finish();
    }

    @Override
    public void onNoAD(AdError error) {
        Log.i(
                "AD_DEMO",
                String.format("LoadSplashADFail, eCode=%d, errorMsg=%s", error.getErrorCode(), error.getErrorMsg()));
        this.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears anything posted to the main-looper handler so nothing runs after the activity is
        // gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key so super never handles it.
        if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_HOME)) {
            // 屏蔽 back、home 键
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
