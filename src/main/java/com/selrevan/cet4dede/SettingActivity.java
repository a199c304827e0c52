package com.selrevan.cet4dede;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;

import unnamed.DataDownloader;
import unnamed.MainThreadProgressDispatcher;
import unnamed.NotificationHelper;
import unnamed.PrefsStore;
import unnamed.ProgressTracker;
import unnamed.ThemeManager;
import unnamed.ToastUtil;

/**
 * Settings (csjword://setting, from the me tab): a switch for each preference the screens read,
 * stored in PrefsStore as "1" or "0", and the download of the word audio pack.
 */
public class SettingActivity extends BaseActivity {

    private static final String WORD_PACK_URL = "http://data.wordapp.example/word_data/song.zip";

    private ViewGroup switchLayout;
    private Button downloadButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_lay);
        switchLayout = (ViewGroup) findViewById(R.id.switch_lay);
        downloadButton = (Button) findViewById(R.id.download_word_pack);
        initToolbar();
        setTitleText("设置");
        initSwitches();
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadWordPack();
            }
        });
    }

    /**
     * Each switch's id name is the preference key it shows and writes.
     */
    private void initSwitches() {
        for (int i = 0; i < switchLayout.getChildCount(); i++) {
            if (!(switchLayout.getChildAt(i) instanceof Switch)) {
                continue;
            }
            Switch prefSwitch = (Switch) switchLayout.getChildAt(i);
            final String key = getResources().getResourceEntryName(prefSwitch.getId());
            prefSwitch.setChecked(PrefsStore.parseFlag(PrefsStore.getString(key)));
            prefSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    PrefsStore.putString(key, isChecked ? "1" : "0");
                    if (key.equals("theme_mode")) {
                        // Night mode is on when theme_mode is "1"; other screens follow on resume.
                        ThemeManager.getInstance().setDayMode(!isChecked);
                        applyTheme();
                    }
                }
            });
        }
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();
        findViewById(R.id.container_lay).setBackgroundColor(ThemeManager.getInstance().getColor(this, R.color.item_color));
        for (int i = 0; i < switchLayout.getChildCount(); i++) {
            if (switchLayout.getChildAt(i) instanceof Switch) {
                ((Switch) switchLayout.getChildAt(i)).setTextColor(ThemeManager.getInstance().getColor(this, R.color.common_text_color));
            }
        }
        downloadButton.setTextColor(ThemeManager.getInstance().getColor(this, R.color.title_text_color));
        downloadButton.setBackgroundResource(ThemeManager.getInstance().getResId(R.drawable.icon_index));
    }

    /**
     * song.zip is unpacked into the folder where SpeechManager looks for each word's audio. The
     * download's progress is shown in a notification.
     */
    private void downloadWordPack() {
        ToastUtil.show(this, "开始下载单词语音包");
        ProgressTracker.setProgressListener(new MainThreadProgressDispatcher() {
            @Override
            protected void onProgress(long bytesRead, long total, boolean done) {
                if (done) {
                    // At 100 the notification would open the downloaded file, but the archive is
                    // unpacked and deleted instead, so the finished download clears it.
                    ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1);
                    ToastUtil.show(SettingActivity.this, "单词语音包下载完成");
                } else if (total > 0) {
                    NotificationHelper.showDownloadNotification(SettingActivity.this,
                            (int) (bytesRead * 99 / total), WORD_PACK_URL, "单词语音包");
                }
            }
        });
        DataDownloader.downloadWordPack(getApplicationContext());
    }
}
