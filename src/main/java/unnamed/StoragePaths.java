/*
 * Holds fixed folder paths for caches and daily-sentence files. The first two are built under
 * external storage once, when the class loads. apiCachePath is only a relative fragment.
 */
package unnamed;

import android.os.Environment;

public class StoragePaths {
    public static String cacheDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/csj/cache";
    public static String dailySentenceDir = Environment.getExternalStorageDirectory().getPath() + "/csj/dailysentence/";
    public static String apiCachePath = "/apicache/";
}
