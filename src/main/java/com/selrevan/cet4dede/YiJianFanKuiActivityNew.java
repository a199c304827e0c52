/*
 * Collects feedback text plus optional QQ and WeChat contacts and sends them, with the device id
 * and app channel, through a Retrofit ApiService. The submit click rejects empty feedback with a
 * toast. Otherwise the request runs asynchronously, and the toast shows success only when the
 * response body's result is exactly "success".
 */
package com.selrevan.cet4dede;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.selrevan.cet4dede.model.Reward;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import unnamed.ApiService;
import unnamed.AppUtils;
import unnamed.ThemeManager;
import unnamed.ToastUtil;

public class YiJianFanKuiActivityNew extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yijianfankui_new_lay);
        initViews();
        initToolbar();
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();
        findViewById(R.id.yijian_bg).setBackgroundColor(ThemeManager.getInstance().getColor(this, R.color.item_color));
        submitButton.setTextColor(ThemeManager.getInstance().getColor(this, R.color.title_text_color));
        submitButton.setBackgroundResource(ThemeManager.getInstance().getResId(R.drawable.icon_index));
    }

    EditText contentEditText;
    EditText contactQqEditText;
    EditText contactWeixinEditText;
    Button submitButton;

    private void initViews() {
        contentEditText = (EditText) findViewById(R.id.content);
        contactQqEditText = (EditText) findViewById(R.id.contactqq);
        contactWeixinEditText = (EditText) findViewById(R.id.contactweixin);
        submitButton = (Button) findViewById(R.id.yijianBtn);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = contentEditText.getText().toString();
                String qq = contactQqEditText.getText().toString();
                String weixin = contactWeixinEditText.getText().toString();
                // Only the feedback text is required; empty contact fields are still sent.
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.show(YiJianFanKuiActivityNew.this, "请输入反馈内容");
                    return;
                }
                submitFeedback(content, qq, weixin);
            }
        });
    }

    /**
     * A new Retrofit client with a Gson converter is built on each submit. enqueue runs the call
     * in the background, and on Android Retrofit delivers the callbacks on the main thread, so the
     * toasts can be shown from them.
     */
    private void submitFeedback(String content, String qq, String weixin) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://app.wordapp.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ApiService apiService = retrofit.create(ApiService.class);
        String appChannel = AppUtils.getChannel(this);
        // Both contacts go into one string; qq "123" with empty weixin gives "QQ : 123 | 微信 : ".
        String contact = "QQ : " + qq + " | 微信 : " + weixin;
        apiService.submitFeedback(AppUtils.getDeviceId(this), content, contact, appChannel).enqueue(new Callback<Reward>() {
            public void onResponse(Call<Reward> call, Response<Reward> response) {
                Reward reward = response.body();
                // Retrofit gives a null body for unsuccessful HTTP responses, which counts as
                // failure here.
                if (reward != null) {
                    String result = reward.getResult();
                    if (TextUtils.isEmpty(result)) {
                        ToastUtil.show(YiJianFanKuiActivityNew.this, "提交失败");
                        return;
                    }
                    // A case-sensitive exact match; any other non-empty result is a failure.
                    if (result.equals("success")) {
                        ToastUtil.show(YiJianFanKuiActivityNew.this, "提交成功");
                    } else {
                        ToastUtil.show(YiJianFanKuiActivityNew.this, "提交失败");
                    }
                } else {
                    ToastUtil.show(YiJianFanKuiActivityNew.this, "提交失败");
                }
            }
            // Called for network or conversion errors, for which the same failure toast is shown.
            public void onFailure(Call<Reward> call, Throwable t) {
                ToastUtil.show(YiJianFanKuiActivityNew.this, "提交失败");
            }
        });
    }
}
