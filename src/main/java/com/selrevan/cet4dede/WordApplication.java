/*
 * Initializes process-wide state at startup, in a fixed order: it stores the application context
 * in a static field, resolves the storage paths, installs the Weibo SDK with its auth info, seeds
 * default preferences and sets up the shared ImageLoader. initImageLoader must run after the
 * storage paths are set, because its disk cache folder is built from StoragePaths.cacheDir.
 */
package com.selrevan.cet4dede;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import com.selrevan.cet4dede.model.AppInfo;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;

import java.io.File;
import java.io.IOException;

import unnamed.StoragePaths;
import unnamed.PrefsStore;
import unnamed.ThemeManager;
import unnamed.EventLogger;

public class WordApplication extends Application {
    public static AppInfo currentUser;
    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();

        // Stored statically so that code without a Context, such as WeiboShareActivity.saveWbUser,
        // can reach one.
        appContext = getApplicationContext();

        // If a path cannot be resolved, the throwable is logged and startup continues.
        try {
            StoragePaths.cacheDir = this.getExternalFilesDir("").getAbsolutePath();
            StoragePaths.dailySentenceDir = Environment.getExternalStorageDirectory().getPath() + "/cet4word/dailysentence";
        } catch (Throwable tr) {
            tr.printStackTrace();
            EventLogger.logException(appContext,tr);
        }

        AuthInfo authInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://www.baidu.com",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        // The SDK is installed here so it is ready before any activity creates an SsoHandler or
        // WbShareHandler.
        WbSdk.install(this, authInfo);

        initPreferences();
        initImageLoader();
    }

    private void initPreferences() {
        //初始化主题
        boolean nightMode = PrefsStore.parseFlag(PrefsStore.getString("theme_mode"));
        ThemeManager.getInstance().setDayMode(!nightMode);
        // Each default of "1" is written only when the key is absent, so values the user has
        // already chosen are kept.
        if (PrefsStore.getString("word_auto_speed") == null) {
            PrefsStore.putString("word_auto_speed", "1");
        }

        if (PrefsStore.getString("show_notification") == null) {
            PrefsStore.putString("show_notification", "1");
        }

        if (PrefsStore.getString("word_test_auto") == null) {
            PrefsStore.putString("word_test_auto", "1");
        }

        if (PrefsStore.getString("test_click_audio") == null) {
            PrefsStore.putString("test_click_audio", "1");
        }

        if (PrefsStore.getString("word_detail_show_chinese") == null) {
            PrefsStore.putString("word_detail_show_chinese", "1");
        }
    }

    private void initImageLoader() {
        final String ulImageDir = StoragePaths.cacheDir + "/ulimage";

        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(this);
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        // 50 * 1024 * 1024 = 52,428,800 bytes, the limit of the disk cache set next.
        config.diskCacheSize(50 * 1024 * 1024); // 50 MiB
        try {
            config.diskCache(new LruDiskCache(new File(ulImageDir), new Md5FileNameGenerator(), 50 * 1024 * 1024));
        } catch (IOException e) {
            EventLogger.logException(this, e);
        }
        // LIFO loads the most recently requested images first.
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.writeDebugLogs();

        // Images are loaded through this instance, including the picture in
        // WeiboShareActivity.sendShareMessage.
        ImageLoader.getInstance().init(config.build());
    }
}
