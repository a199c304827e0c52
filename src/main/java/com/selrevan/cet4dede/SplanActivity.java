/*
 * Runs the launch screen: a worker thread installs the word database and downloads today's
 * sentence and articles, the app-info record is read from cache and requested from the server, and
 * the reminder is scheduled, all while the main thread walks the storage-then-phone permission
 * chain. Only after both permissions are granted does requestSplashAd run, and from there the skip
 * view, the ad's dismiss or no-ad callbacks, or a fixed delay lead to goToMain. Whichever app-info
 * copy is handled writes ad switches into PrefsStore, and the netAppInfoShown flag keeps a late
 * cache read from replacing the server copy.
 */
package com.selrevan.cet4dede;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selrevan.cet4dede.model.AppInfo;
import com.selrevan.cet4dede.model.Ds;
import com.selrevan.cet4dede.model.DsWarp;
import com.selrevan.cet4dede.model.VersionInfo;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.io.IOException;

import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import unnamed.AdHelper;
import unnamed.AdSwitches;
import unnamed.ApiService;
import unnamed.AppUtils;
import unnamed.CetDatabase;
import unnamed.DatabaseInstaller;
import unnamed.EventLogger;
import unnamed.ObjectCache;
import unnamed.PrefsStore;
import unnamed.ReminderAlarm;

/**
 * Acts as its own SplashADListener, so the ad SDK reports load, tick, dismissal and failure
 * straight back into this activity.
 */
public class SplanActivity extends Activity implements SplashADListener {

    private SplashAD splashAD;
    private ViewGroup splashContainer;
    private TextView skipView;
    /**
     * Set just before the SplashAD is built, so onNoAD can measure how long the splash has already
     * been visible.
     */
    private long adStartTime = 0;
    /**
     * Minimum time in milliseconds the splash stays up when no ad arrives.
     */
    private int adTimeoutMillis = 2000;
    /**
     * Bound to the main looper, so posted runnables touch views on the UI thread; onDestroy clears
     * everything pending on it.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The two request codes also serve as the dialog type passed to showPermissionDialog.
     */
    private int storagePermissionRequestCode = 1;
    private int phonePermissionRequestCode = 2;
    // Set once the server's app info has been handled, so a later cache read does not replace it.
    private boolean netAppInfoShown;

    /**
     * Data sync and the app-info fetch start before the permission check, so they run even while a
     * permission dialog is pending; the permission chain comes last because it decides when
     * navigation happens.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splansh);

        initViews();
        startDataSync();
        fetchAppInfo();
        // Re-armed on every start: the word reminder comes 20 minutes later, then every 8 hours.
        ReminderAlarm.scheduleReminder(this);
        checkStoragePermission();
    }

    /**
     * The skip view stays hidden until onADPresent, so it can only be tapped while an ad is on
     * screen.
     */
    private void initViews() {
        skipView = (TextView) findViewById(R.id.skip_view);
        skipView.setVisibility(View.GONE);
        splashContainer = (ViewGroup) findViewById(R.id.splash_container);
        skipView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                goToMain();
            }
        });
    }

    /**
     * Several paths can call this (skip tap, ad dismissal, delayed runnables); the isFinishing
     * guard keeps a second call from launching the main screen twice.
     */
    private void goToMain() {
        if (!isFinishing()) {
            startActivity(new Intent(SplanActivity.this, MainTabActivity.class));
            finish();
        }
    }

    /**
     * First step of the permission chain; when the permission is missing, the flow continues in
     * onRequestPermissionsResult instead of here.
     */
    private void checkStoragePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, storagePermissionRequestCode);
        } else {
            checkPhonePermission();
        }
    }

    /**
     * Second step; reached only once storage is granted, and it ends in requestSplashAd when the
     * phone permission is also held.
     */
    private void checkPhonePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, phonePermissionRequestCode);
        } else {
            requestSplashAd();
        }
    }

    /**
     * With ads switched off, the main screen opens after a fixed 1500 ms; this delay goes to a new
     * Handler, not mainHandler, so onDestroy does not cancel it, and goToMain's isFinishing check
     * covers a late run.
     */
    private void requestSplashAd() {
        if (AdSwitches.isAdEnabled()) {
            loadSplashAd(this, splashContainer, skipView, "YOUR_GDT_APP_ID", "YOUR_SPLASH_POS_ID", this, 0);
            return;
        }
        new Handler().postDelayed(new Runnable() {
            public void run() {
                goToMain();
            }
        }, 1500);
    }

    /**
     * The start time is recorded before the SplashAD is built so onNoAD's elapsed time includes
     * the whole request; the SplashAD then reports back only through the listener callbacks below.
     */
    private void loadSplashAd(Activity activity, ViewGroup container, View skipContainer, String appId, String posId, SplashADListener adListener, int timeout) {
        adStartTime = System.currentTimeMillis();
        splashAD = new SplashAD(activity, container, skipContainer, appId, posId, adListener, timeout);
    }

    /**
     * An empty result array, as when the request is interrupted, returns without navigating or
     * showing a dialog, so the splash stays as it is; only index 0 is read because each request
     * asks for a single permission.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults == null || grantResults.length == 0) {
            return;
        }
        if (requestCode == storagePermissionRequestCode) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                checkPhonePermission();
            } else {
                showPermissionDialog(storagePermissionRequestCode);
            }
            return;
        }
        if (requestCode == phonePermissionRequestCode) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                requestSplashAd();
            } else {
                showPermissionDialog(phonePermissionRequestCode);
            }
        }
    }

    /**
     * Both buttons finish the splash, so after granting in system settings the user has to start
     * the app again; the message stays null only for a type other than the two request codes.
     */
    private void showPermissionDialog(int permissionType) {
        String message = null;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (permissionType == phonePermissionRequestCode) {
            message = "英语四级单词使用电话权限确定本机设备ID，以保证软件的安全性。不会拨打其他号码。\n请在设置-应用-英语四级单词-权限中开启电话权限。";
        } else if (permissionType == storagePermissionRequestCode) {
            message = "为了更好的体验app的完整功能,将单词数据进行本地存储，需要您开启存储空间权限。\n请在设置-应用-英语四级单词-权限中开启存储空间权限。";
        }
        builder.setTitle("权限申请").setMessage(message).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Opens this app's system settings page so the user can grant the permission
                Uri packageURI = Uri.parse("package:" + getPackageName());
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                startActivity(intent);
                finish();
            }
        });
        builder.show();
    }

    /**
     * Runs on a plain thread because the database copy and the synchronous network call would
     * block the UI.
     */
    private void startDataSync() {
        new Thread(new Runnable() {
            public void run() {
                long start = System.currentTimeMillis();
                // Installing the database comes first so that fetchDsFromNet's lookups and the
                // saves below run against an installed database.
                DatabaseInstaller.installDatabase(SplanActivity.this);
                // Elapsed milliseconds, narrowed to int for the event logger.
                int duration = (int) (System.currentTimeMillis() - start);
                EventLogger.logEventValue(getApplicationContext(), "copy_database", duration);
                try {
                    long netStart = System.currentTimeMillis();
                    DsWarp dsWarp = fetchDsFromNet();
                    if (dsWarp != null) {
                        CetDatabase.getInstance().saveDsWarp(dsWarp);
                        CetDatabase.getInstance().saveWbArticles(dsWarp.getArticles());
                    }
                    int netDuration = (int) (System.currentTimeMillis() - netStart);
                    EventLogger.logEventValue(getApplicationContext(), "get_daliysentence_fromnet", netDuration);
                    // Sent even when nothing was downloaded, since a null dsWarp means the data
                    // was already stored; it is skipped only when something in the try block
                    // throws.
                    sendBroadcast(new Intent("get_dalilysentence_finish"));
                } catch (Throwable e) {
                    e.printStackTrace();
                    EventLogger.logException(getApplicationContext(), e);
                }
            }
        }).start();
    }

    /**
     * Returns null in three cases: today's sentence and the articles are already present, the
     * request throws an IOException, or Retrofit gives a null body for an unsuccessful response.
     * The call uses execute(), so this must only run off the main thread, as startDataSync does.
     */
    private DsWarp fetchDsFromNet() {
        Ds ds = CetDatabase.getInstance().getDsByDateline(AdHelper.getToday());
        boolean isEmpty = CetDatabase.getInstance().isWbArticlesEmpty();
        // Skip the download when today's sentence and the articles are already stored
        if (ds != null && !isEmpty) {
            return null;
        }
        ApiService apiService = new Retrofit.Builder()
                .baseUrl("http://app.wordserver.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiService.class);
        retrofit2.Call<DsWarp> call = apiService.getDsPage("http://app.wordserver.example/api/v2/getds.php");
        try {
            return call.execute().body();
        } catch (IOException e) {
            e.printStackTrace();
            EventLogger.logException(getApplicationContext(), e);
            return null;
        }
    }

    public void onADPresent() {
        Log.i("AD_DEMO", "SplashADPresent");
        skipView.setVisibility(View.VISIBLE);
    }

    public void onADClicked() {
        Log.i("AD_DEMO", "SplashADClicked");
    }

    public void onADTick(long millisUntilFinished) {
        Log.i("AD_DEMO", "SplashADTick " + millisUntilFinished + "ms");
        // Remaining time is rounded to whole seconds, e.g. 4600 ms gives Math.round(4.6f) = 5,
        // shown as 5.
        skipView.setText(String.format("点击跳过 %d", Math.round(millisUntilFinished / 1000f)));
    }

    public void onADExposure() {
        Log.i("AD_DEMO", "SplashADExposure");
    }

    public void onADDismissed() {
        Log.i("AD_DEMO", "SplashADDismissed");
        goToMain();
    }

    public void onNoAD(AdError adError) {
        Log.i("AD_DEMO", String.format("LoadSplashADFail, eCode=%d, errorMsg=%s", adError.getErrorCode(), adError.getErrorMsg()));
        // Keep the splash visible for at least adTimeoutMillis since the ad request started
        long elapsedTime = System.currentTimeMillis() - adStartTime;
        // Example: the request failed after 500 ms, so the delay is 2000 - 500 = 1500 ms; after
        // 2500 ms the delay is 0 and the main screen opens at once.
        long delayTime = elapsedTime > adTimeoutMillis ? 0 : adTimeoutMillis - elapsedTime;
        mainHandler.postDelayed(new Runnable() {
            public void run() {
                goToMain();
            }
        }, delayTime);
    }

    protected void onDestroy() {
        super.onDestroy();
        // Drops the delayed goToMain posted by onNoAD so it cannot fire after the activity is
        // destroyed.
        mainHandler.removeCallbacksAndMessages(null);
    }

    // Back and home keys are swallowed while the splash is shown
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The cache load is started first so a stored copy can be applied while the network request is
     * in flight; Retrofit's enqueue delivers onResponse and onFailure on the main thread, where
     * handleAppInfo touches shared state.
     */
    private void fetchAppInfo() {
        new LoadAppInfoTask("appinfo").execute();
        ApiService apiService = new Retrofit.Builder()
                .baseUrl("https://app.wordserver.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiService.class);
        String deviceId = AdHelper.getDeviceId();
        String imei = AppUtils.getImei(this);
        String versionName = AppUtils.getVersionName(this);
        apiService.getAppInfo(AppUtils.getDeviceId(this), deviceId, imei, versionName).enqueue(new Callback<AppInfo>() {
            public void onResponse(retrofit2.Call<AppInfo> call, Response<AppInfo> response) {
                AppInfo netAppInfo = response.body();
                // The flag is set only for a non-null body, so an empty response still lets the
                // cached copy be applied if it arrives later.
                netAppInfoShown = netAppInfo != null;
                // The save task skips null bodies, so a failed response never overwrites a good
                // cached copy.
                new SaveAppInfoTask("appinfo", netAppInfo).execute();
                handleAppInfo(netAppInfo);
            }

            public void onFailure(retrofit2.Call<AppInfo> call, Throwable t) {
                // On failure only the exception is logged; whatever the cache task handled stays
                // in effect.
                EventLogger.logException(SplanActivity.this, t);
            }
        });
    }

    /**
     * Example: enable_ad_with_version is "1" and the server version equals the app's, so the
     * per-switch values are applied; with a different version every ad switch is forced to "1";
     * with any other flag value the switches are applied as sent. The finish broadcast is sent
     * even for a null appInfo.
     */
    private void handleAppInfo(AppInfo appInfo) {
        if (appInfo != null) {
            WordApplication.currentUser = appInfo;
            String enableAdWithVersion = appInfo.getEnable_ad_with_version();
            if (enableAdWithVersion == null || !enableAdWithVersion.equals("1")) {
                applyAdSwitches();
            } else {
                if (isVersionMatched()) {
                    applyAdSwitches();
                } else {
                    enableAllAds();
                }
            }
        }
        sendBroadcast(new Intent("get_appinfo_finish"));
    }

    /**
     * Only the five ad keys are written; switch_bacdground_displaytime keeps its previous value.
     */
    private void enableAllAds() {
        PrefsStore.putString("enable_ad", "1");
        PrefsStore.putString("enable_banner_ad", "1");
        PrefsStore.putString("enable_specially_appitem", "1");
        PrefsStore.putString("enable_specially_banner_ad", "1");
        PrefsStore.putString("enable_native_ad", "1");
    }

    /**
     * Reads the record stored in WordApplication.currentUser by handleAppInfo, so it must run
     * after that assignment; null server fields are written to PrefsStore unchanged.
     */
    private void applyAdSwitches() {
        if (WordApplication.currentUser == null) {
            return;
        }
        AppInfo appInfo = WordApplication.currentUser;
        String huaweiAdEnabled = appInfo.getHuawei_enable_ad();
        String vivoAdEnabled = appInfo.getVivo_enable_ad();
        String oppoAdEnabled = appInfo.getOppo_enable_ad();
        String jinliAdEnabled = appInfo.getJinli_enable_ad();
        String samsungAdEnabled = appInfo.getSamsung_enable_ad();
        String adEnabled = appInfo.getEnable_ad();
        String specialAppItemEnabled = appInfo.getEnable_specially_appitem();
        String bannerAdEnabled = appInfo.getEnable_banner_ad();
        String specialBannerAdEnabled = appInfo.getEnable_specially_banner_ad();
        String nativeAdEnabled = appInfo.getEnable_native_ad();
        PrefsStore.putString("switch_bacdground_displaytime", appInfo.getSwitch_bacdground_displaytime());
        // A per-channel switch other than "1" overrides the global ad switch
        String channel = AppUtils.getChannel(this);
        if ("huawei".equals(channel)) {
            // Example: the channel's own switch is "0", so enable_ad becomes "0" whatever the
            // global value; when it is "1" the global enable_ad is used. An empty channel value is
            // written as is.
            if (TextUtils.isEmpty(huaweiAdEnabled) || !huaweiAdEnabled.equals("1")) {
                PrefsStore.putString("enable_ad", huaweiAdEnabled);
            } else {
                PrefsStore.putString("enable_ad", adEnabled);
            }
        } else if ("oppo".equals(channel)) {
            if (TextUtils.isEmpty(oppoAdEnabled) || !oppoAdEnabled.equals("1")) {
                PrefsStore.putString("enable_ad", oppoAdEnabled);
            } else {
                PrefsStore.putString("enable_ad", adEnabled);
            }
        } else if ("vivo".equals(channel)) {
            if (TextUtils.isEmpty(vivoAdEnabled) || !vivoAdEnabled.equals("1")) {
                PrefsStore.putString("enable_ad", vivoAdEnabled);
            } else {
                PrefsStore.putString("enable_ad", adEnabled);
            }
        } else if ("jinli".equals(channel)) {
            if (TextUtils.isEmpty(jinliAdEnabled) || !jinliAdEnabled.equals("1")) {
                PrefsStore.putString("enable_ad", jinliAdEnabled);
            } else {
                PrefsStore.putString("enable_ad", adEnabled);
            }
        } else if ("samsung".equals(channel)) {
            if (TextUtils.isEmpty(samsungAdEnabled) || !samsungAdEnabled.equals("1")) {
                PrefsStore.putString("enable_ad", samsungAdEnabled);
            } else {
                PrefsStore.putString("enable_ad", adEnabled);
            }
        } else {
            PrefsStore.putString("enable_ad", adEnabled);
        }
        PrefsStore.putString("enable_banner_ad", bannerAdEnabled);
        PrefsStore.putString("enable_specially_appitem", specialAppItemEnabled);
        PrefsStore.putString("enable_specially_banner_ad", specialBannerAdEnabled);
        PrefsStore.putString("enable_native_ad", nativeAdEnabled);
    }

    /**
     * Requires both version names to be non-empty and equal as strings, so "2.3" matches only
     * "2.3"; with no current record or no version info it returns false.
     */
    private boolean isVersionMatched() {
        if (WordApplication.currentUser != null) {
            VersionInfo versionInfo = WordApplication.currentUser.getVersioninfo();
            if (versionInfo != null) {
                String appVersionName = AppUtils.getVersionName(WordApplication.appContext);
                String remoteVersionName = versionInfo.getVersion();
                return !TextUtils.isEmpty(remoteVersionName) && !TextUtils.isEmpty(appVersionName) && remoteVersionName.equals(appVersionName);
            }
        }
        return false;
    }

    /**
     * Reads the cached app-info under the key given to the constructor; the params passed to
     * execute are ignored.
     */
    private class LoadAppInfoTask extends AsyncTask<String, Void, AppInfo> {
        String appInfoKey;

        public LoadAppInfoTask(String key) {
            appInfoKey = key;
        }

        protected AppInfo doInBackground(String... params) {
            return loadFromCache(params);
        }

        protected void onPostExecute(AppInfo appInfo) {
            onAppInfoLoaded(appInfo);
        }

        protected AppInfo loadFromCache(String... params) {
            return (AppInfo) ObjectCache.loadObject(appInfoKey);
        }

        /**
         * Runs on the main thread after the cache read and applies the cached copy only when a
         * non-null server copy has not already been handled.
         */
        protected void onAppInfoLoaded(AppInfo appInfo) {
            super.onPostExecute(appInfo);
            if (!netAppInfoShown) {
                handleAppInfo(appInfo);
            }
        }
    }

    /**
     * Writes a non-null app-info to the cache off the main thread and hands it back unchanged; a
     * null record is not written.
     */
    private class SaveAppInfoTask extends AsyncTask<String, Void, AppInfo> {
        String appInfoKey;
        AppInfo appInfo;

        public SaveAppInfoTask(String key, AppInfo info) {
            appInfoKey = key;
            appInfo = info;
        }

        protected AppInfo doInBackground(String... params) {
            return saveToCache(params);
        }

        protected void onPostExecute(AppInfo info) {
            onAppInfoSaved(info);
        }

        protected AppInfo saveToCache(String... params) {
            if (appInfo != null) {
                ObjectCache.saveObject(appInfoKey, appInfo);
            }
            return appInfo;
        }

        protected void onAppInfoSaved(AppInfo info) {
            super.onPostExecute(info);
        }
    }
}
