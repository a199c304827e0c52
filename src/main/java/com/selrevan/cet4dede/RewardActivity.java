/*
 * Shows two payment QR images and an amount field for the reward screen. onCreate finds the views,
 * sets up the toolbar and title, then loadQrImages fetches both images through Universal Image
 * Loader with memory and disk caching. The submit button parses the entered amount. Only when the
 * amount is positive does it pass the amount, with two device identifiers, to
 * AppUtils.submitReward and log an event.
 */
package com.selrevan.cet4dede;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import unnamed.AdHelper;
import unnamed.AppUtils;
import unnamed.EventLogger;
import unnamed.ThemeManager;
import unnamed.ToastUtil;

public class RewardActivity extends BaseActivity {
    ImageView weixinImage;
    ImageView alipayImage;
    EditText moneyInput;
    Button submitButton;
    TextView tipsText;

    private String weixinQrUrl = "http://app.wordbook.example/api/resourse/add_weixin_erweima.jpg";
    private String weixinPayUrl = "http://app.wordbook.example/api/resourse/pay_weixin.png";
    private String alipayPayUrl = "http://app.wordbook.example/api/resourse/pay_alipay.jpg";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reward_lay);

        initViews();
        initToolbar();
        setTitleText("打赏去广告");

        //加载二维码图片
        loadQrImages();
    }

    /**
     * Reads the views found in initViews, so those fields must already be set when this runs.
     */
    @Override
    protected void applyTheme() {
        super.applyTheme();

        findViewById(R.id.reward_bg).setBackgroundColor(ThemeManager.getInstance().getColor(this,R.color.item_color));
        tipsText.setTextColor(ThemeManager.getInstance().getColor(this,R.color.common_text_color));
        moneyInput.setTextColor(ThemeManager.getInstance().getColor(this,R.color.common_text_color));
        moneyInput.setHintTextColor(ThemeManager.getInstance().getColor(this,R.color.common_text_color));
        submitButton.setTextColor(ThemeManager.getInstance().getColor(this,R.color.title_text_color));
        submitButton.setBackgroundResource(ThemeManager.getInstance().getResId(R.drawable.icon_index));
    }

    /**
     * Both images share one options object; disk caching lets them appear again without a new
     * download.
     */
    private void loadQrImages() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        ImageLoader.getInstance().displayImage(weixinPayUrl, weixinImage, options);
        ImageLoader.getInstance().displayImage(alipayPayUrl, alipayImage, options);
    }

    private void initViews() {
        weixinImage = (ImageView)findViewById(R.id.ivImageWeixin);
        alipayImage = (ImageView)findViewById(R.id.ivImageAlipay);
        tipsText = (TextView)findViewById(R.id.reward_tips);
        moneyInput = (EditText)findViewById(R.id.reward_money);
        submitButton = (Button)findViewById(R.id.submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String input = moneyInput.getText().toString();
                // An empty field does nothing and shows no message.
                if(!TextUtils.isEmpty(input)){
                    float value = 0;
                    try {
                        // Unparsable text throws and value stays 0, so the positive check below
                        // blocks submission. For example "abc" only shows the toast, while "5"
                        // becomes 5.0 and is sent as the string "5.0".
                        value = Float.valueOf(input);

                    } catch (Throwable t) {
                        EventLogger.logException(RewardActivity.this,t);
                        ToastUtil.show(RewardActivity.this, "请输入正确的金额");
                    }

                    // Zero or negative amounts such as "-3" parse without error but are dropped
                    // here with no message.
                    if(value>0) {
                        // Two identifiers are sent: one from AppUtils and one from AdHelper.
                        String udid = AppUtils.getDeviceId(RewardActivity.this);
                        String deviceId = AdHelper.getDeviceId();
                        AppUtils.submitReward(""+value,udid,deviceId, getApplicationContext(), true);
                        EventLogger.logEvent(RewardActivity.this,"reward_submit_money");
                    }
                }
            }
        });
    }
}
