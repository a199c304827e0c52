package unnamed;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.selrevan.cet4dede.model.Reward;
import com.selrevan.cet4dede.model.SpellZimu;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Device, file, network and package helpers shared by the screens.
 */
public class AppUtils {

    /**
     * The authority of the FileProvider declared in the manifest; saved files are handed to other
     * apps through it.
     */
    private static final String FILE_PROVIDER_SUFFIX = ".fileprovider";

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Rounds to the nearest pixel, so 12dp at density 3 gives 36.
     */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * An empty file counts as missing, so an interrupted download is fetched again.
     */
    public static boolean fileExists(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.length() > 0;
    }

    /**
     * Makes the parent folders of the path, so a stream can then open the file.
     */
    public static void prepareFile(String path) {
        File parent = new File(path).getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
    }

    /**
     * The last path segment of a url without its query, e.g. "http://a.b/c/d.mp3?x=1" gives
     * "d.mp3".
     */
    public static String getFileName(String url) {
        String name = url;
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        return name.substring(name.lastIndexOf('/') + 1);
    }

    /**
     * Where DataDownloader.downloadResource keeps the file of this url.
     */
    public static String getFilePath(String url) {
        return StoragePaths.cacheDir + File.separator + getFileName(url);
    }

    /**
     * A word's audio: the server's word_data/song/<word>.dat, kept as song/<word>.dat
     * under the cache folder, which is also where the word pack song.zip unpacks.
     */
    public static String getWordFilePath(String word) {
        return StoragePaths.cacheDir + File.separator + "song" + File.separator + word + ".dat";
    }

    /**
     * The local audio file for a word, an example sentence (text) or a daily sentence (its tts
     * url). Sentences and daily sentences are named by the md5 of the text, which may hold any
     * characters. Returns null for an empty text.
     */
    public static String getLocalPath(String text, DataDownloader.ResourceType type) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        if (type == DataDownloader.ResourceType.Word) {
            return getWordFilePath(text);
        } else if (type == DataDownloader.ResourceType.Sentence) {
            return StoragePaths.cacheDir + File.separator + "sentence" + File.separator
                    + Md5Helper.md5(text) + ".mp3";
        } else {
            return StoragePaths.cacheDir + File.separator + "dailysentence" + File.separator
                    + Md5Helper.md5(text) + ".mp3";
        }
    }

    /**
     * The local file of an image Universal Image Loader has already cached on disk, or null while it
     * is not cached.
     */
    public static String getCachedFile(String url) {
        File file = DiskCacheUtils.findInCache(url, ImageLoader.getInstance().getDiskCache());
        if (file != null) {
            return file.getAbsolutePath();
        }
        return null;
    }

    /**
     * The answer list of the spelling test: one unchecked letter per character of the word.
     */
    public static ArrayList computeAnswer(String english) {
        ArrayList<SpellZimu> answer = new ArrayList<SpellZimu>();
        if (english == null) {
            return answer;
        }
        for (int i = 0; i < english.length(); i++) {
            answer.add(new SpellZimu(String.valueOf(english.charAt(i)), false));
        }
        return answer;
    }

    /**
     * An intent that shows the file in a viewer app. The file goes out as a content uri of the
     * FileProvider "<package>.fileprovider", with read permission granted.
     */
    public static Intent getOpenIntent(Activity activity, String path) {
        File file = new File(path);
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + FILE_PROVIDER_SUFFIX, file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, getMimeType(path));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    /**
     * Opens a saved file, such as a daily-sentence picture. When no app can show it, the failure
     * is only logged.
     */
    public static void openFile(Activity activity, String path) {
        try {
            activity.startActivity(getOpenIntent(activity, path));
        } catch (Exception e) {
            e.printStackTrace();
            EventLogger.logException(activity, e);
        }
    }

    private static String getMimeType(String path) {
        int dot = path.lastIndexOf('.');
        if (dot >= 0) {
            String type = MimeTypeMap.getSingleton()
                    .getMimeTypeFromExtension(path.substring(dot + 1).toLowerCase());
            if (type != null) {
                return type;
            }
        }
        return "*/*";
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * True while this app's process is the foreground one, i.e. one of its screens is still shown.
     */
    public static boolean isAppOnForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (packageName.equals(process.processName)
                    && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The UMENG_CHANNEL meta-data of the manifest, or "" when it is missing.
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object channel = info.metaData.get("UMENG_CHANNEL");
                if (channel != null) {
                    return channel.toString();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getVersionName(Context context) {
        try {
            String versionName = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            return versionName == null ? "" : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The id the server knows this install by (the reward, app-info and feedback requests send it): 32 hex digits generated on first use and kept in
     * PrefsStore, so it stays the same until the app's data is cleared.
     */
    public static synchronized String getDeviceId(Context context) {
        String deviceId = PrefsStore.getString("device_uuid");
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString().replace("-", "");
            PrefsStore.putString("device_uuid", deviceId);
        }
        return deviceId;
    }

    /**
     * The phone's IMEI, only when READ_PHONE_STATE is granted; "" otherwise, and also where the
     * system no longer hands it out.
     */
    public static String getImei(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String imei = telephonyManager.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            // Android 10 and later throw SecurityException for apps without privileged access.
            return "";
        }
    }

    /**
     * Maker, model, Android release, app version and channel, e.g.
     * "Xiaomi MI 8; Android 9; 1.0; official".
     */
    public static String getDeviceInfo(Context context) {
        return Build.MANUFACTURER + " " + Build.MODEL
                + "; Android " + Build.VERSION.RELEASE
                + "; " + getVersionName(context)
                + "; " + getChannel(context);
    }

    /**
     * The device info, encoded to go into a form body as it is.
     */
    public static String getClientInfo(Context context) {
        return Uri.encode(getDeviceInfo(context));
    }

    /**
     * Sends api/reward.php: a tip amount from the reward screen, or the event code of a share that
     * removes ads. The channel goes as ua. When showResult is true the user is told whether the
     * server took it (result "success").
     */
    public static void submitReward(String rewardMoney, String deviceId, String rewardDate,
                                    final Context context, final boolean showResult) {
        ApiService apiService = new Retrofit.Builder()
                .baseUrl("http://app.wordserver.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiService.class);
        apiService.getReward(deviceId, rewardMoney, rewardDate, getChannel(context))
                .enqueue(new Callback<Reward>() {
                    @Override
                    public void onResponse(Call<Reward> call, Response<Reward> response) {
                        if (!showResult) {
                            return;
                        }
                        Reward reward = response.body();
                        if (reward != null && "success".equals(reward.getResult())) {
                            ToastUtil.show(context, "提交成功,感谢支持!");
                        } else {
                            ToastUtil.show(context, "提交失败");
                        }
                    }

                    @Override
                    public void onFailure(Call<Reward> call, Throwable t) {
                        EventLogger.logException(context, t);
                        if (showResult) {
                            ToastUtil.show(context, "提交失败");
                        }
                    }
                });
    }
}
