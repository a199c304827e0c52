/*
 * Persists objects with Java serialization, one file per key, in the API cache directory.
 * getCachePath appends the Md5Helper.md5 result for the key to getCacheDirectory, so any key
 * string becomes a file name. saveObject creates the file through ensureCacheFile and overwrites
 * it; loadObject reads it back. Objects must be Serializable, or writeObject throws. Errors are
 * logged and swallowed, and loadObject returns null both for a missing file and for a failed read.
 */
package unnamed;

import com.selrevan.cet4dede.WordApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 对象的序列化操作,把对象写入文件
 *
 */

public class ObjectCache {

    /**
     * 把对象序列化存入文件
     * @param key key
     * @param object 对象
     * 把Object对象写入到文件里面。
     */
    public static void saveObject(String key, Object object) {
        ObjectOutputStream output;

        try {
            String path = getCachePath(key);
            // ensureCacheFile returns null when creation fails; the FileOutputStream constructor
            // then throws, the catch logs it, and nothing is written.
            File file = ensureCacheFile(path);
            output = new ObjectOutputStream(new FileOutputStream(file));
            output.writeObject(object);
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
            EventLogger.logException(WordApplication.appContext, e);
        }
    }

    /**
     * 确保文件存在,不存在创建文件
     * @param fileName 文件名
     * @return 文件
     */
    public static File ensureCacheFile(String fileName) {
        try {
            File file = new File(fileName);
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            EventLogger.logException(WordApplication.appContext, e);
        }
        return null;
    }

    /**
     * 加载对象反序列化
     */
    public static Object loadObject(String key) {
        Object obj; //将数据存入内存中
        ObjectInputStream input;
        try {
            String path = getCachePath(key); //获取缓存文件路径
            File file = new File(path);
            if (!file.exists()) // 文件不存在
            {
                return null;
            }
            input = new ObjectInputStream(new FileInputStream(file));
            obj = input.readObject();
            input.close();
            return obj;
        } catch (Exception exception) {
            exception.printStackTrace();
            EventLogger.logException(WordApplication.appContext, exception);
            return null;
        }
    }

    /**
     * 获取缓存文件路径
     */
    public static String getCachePath(String key) {
        return getCacheDirectory() + Md5Helper.md5(key);
    }

    /**
     * 获取缓存路径API Cache Path
     * @return 缓存目录
     */
    public static String getCacheDirectory() {

        return StoragePaths.cacheDir + StoragePaths.apiCachePath;
    }
}
