/*
 * Fetches word data and audio over HTTP with Retrofit and stores it under StoragePaths.cacheDir.
 * Each of the three download methods builds its own Retrofit instance and enqueues a GET. On
 * response, the body goes to a new background thread, which keeps disk work off the callback
 * thread that Retrofit uses on Android, the main thread; writeResponseToFile then streams the body
 * to disk. downloadWordPack also unzips the archive in place, deletes it, and times each phase for
 * EventLogger. Byte progress goes to whatever dispatcher is registered on ProgressTracker;
 * downloadResource registers its own dispatcher there before enqueueing. File and zip errors are
 * logged and swallowed.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.selrevan.cet4dede.WordApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 从网络上下载数据,Retrofit实现方式
 */

public class DataDownloader {
    
    /**
     * Downloads the word archive to song.zip in the cache directory, extracts it into that same
     * directory, then deletes the archive; the method returns at once and all of this happens
     * later on other threads.
     */
    public static void downloadWordPack(final Context context) {

        final long startTime = System.currentTimeMillis();
        // The progress of the pack goes to the listener set on ProgressTracker.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://data.wordapp.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(ProgressTracker.withProgressTracking(new OkHttpClient.Builder()).build())
                .build();

        // fetchWordZip declares a path with a leading slash, so Retrofit resolves it from the root
        // of the base URL's host.
        WordDataApi wordDataApi = retrofit.create(WordDataApi.class);
        Call<ResponseBody> call = wordDataApi.fetchWordZip();
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                // Without @Streaming, Retrofit buffers a ResponseBody completely before
                // onResponse, so this interval covers the whole transfer; it is narrowed to int
                // for the event value, e.g. 2500 ms is logged as 2500.
                final long netEndTime = System.currentTimeMillis();
                Log.i("testd", "net total :" + (netEndTime - startTime));
                EventLogger.logEventValue(context, "get_word_zip", (int) (netEndTime - startTime));

                //子线程  写入文件,解压数据
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        long writeTime = System.currentTimeMillis();
                        String zipFile = StoragePaths.cacheDir + File.separator + "song.zip";
                        // outPath keeps a trailing separator because unzip joins it directly with
                        // each entry name.
                        String outPath = StoragePaths.cacheDir + File.separator;
                        // The write finishes before unzip starts; if it failed, unzip meets a
                        // missing or broken archive, and its own catch logs that instead of
                        // throwing.
                        writeResponseToFile(response.body(), zipFile);

                        final long deStartTime = System.currentTimeMillis();
                        Log.i("testd", "write total :" + (deStartTime - writeTime));
                        EventLogger.logEventValue(context, "get_word_wirte", (int) (deStartTime - writeTime));

                        unzip(zipFile, outPath);
                        final long finishTime = System.currentTimeMillis();
                        Log.i("testd", "decompress total :" + (finishTime - deStartTime));
                        EventLogger.logEventValue(context, "get_word_unzip", (int) (finishTime - deStartTime));
                        //删除压缩包文件
                        File zipArchive = new File(zipFile);
                        // Deletion runs whether or not extraction succeeded, because unzip never
                        // throws to this point.
                        if (zipArchive.exists()) {
                            zipArchive.delete();
                        }

                    }
                }).start();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    //下载文件
    public static void downloadResource(final Context context,
                                        final String url, final MainThreadProgressDispatcher downloadDispatcher) {
        // withProgressTracking adds a network interceptor that replaces each response body with a
        // counting ProgressResponseBody.
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder = ProgressTracker.withProgressTracking(clientBuilder);
        OkHttpClient client = clientBuilder.build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://app.wordapp.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();
        // The dispatcher goes into a static field of ProgressTracker. It replaces any earlier one,
        // and it also receives progress from any other client built with withProgressTracking,
        // including the one in downloadWordPack.
        ProgressTracker.setProgressListener(downloadDispatcher);

        WordDataApi wordDataApi = retrofit.create(WordDataApi.class);
        // With @Url, an absolute url is used as given, and a relative one resolves against the
        // base URL above.
        Call<ResponseBody> call = wordDataApi.fetchResource(url);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                //子线程写文件
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The saved file takes the name AppUtils.getFileName derives from url and
                        // sits directly in the cache directory.
                        String filePath = StoragePaths.cacheDir + File.separator + AppUtils.getFileName(url);
                        writeResponseToFile(response.body(), filePath);
                    }
                }).start();

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    
    /**根据不同的下载类型下载对应的文件
     */
    public static void downloadByType(final String resource, final StringResultCallback callback, ResourceType resourceType) {
        // This client is built without withProgressTracking, so these downloads report no
        // progress.
        Retrofit retrofit = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl("http://app.wordapp.example/")
                .build();
        WordDataApi wordDataApi = retrofit.create(WordDataApi.class);
        String url;
        // The type chooses the request address. DalilySentence uses resource as the full address.
        // Sentence appends resource as the text query of a text-to-audio address. Word builds a
        // .dat path under word_data/song on the app host; e.g. Word with "apple" requests
        // word_data/song/apple.dat.
        if (resourceType == ResourceType.DalilySentence) {
            url = resource;  //真实网络地址
        } else if (resourceType == ResourceType.Sentence) {
            url = "http://tts.baidu.com/text2audio?lan=en&ie=UTF-8&pid=101&text=" + resource;
        } else if (resourceType == ResourceType.Word) {
            url = "http://app.wordapp.example/" + "/word_data/song/" + resource + ".dat";//真实网络地址
        } else {
            url = null;
        }

        Call<ResponseBody> call = wordDataApi.fetchAudio(url);
        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                //子线程写文件
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String filePath;
                        // The save location follows the same type: both sentence types use
                        // AppUtils.getLocalPath with the type, and Word uses
                        // AppUtils.getWordFilePath, so one resource string selects both the
                        // address and the file.
                        if (resourceType == ResourceType.DalilySentence) {
                            filePath = AppUtils.getLocalPath(resource, resourceType);
                        } else if (resourceType == ResourceType.Sentence) {
                            filePath = AppUtils.getLocalPath(resource, resourceType);
                        } else if (resourceType == ResourceType.Word) {
                            filePath = AppUtils.getWordFilePath(resource);
                        } else {
                            filePath = null;
                        }
                        writeResponseToFile(response.body(), filePath);
                        // The callback is posted to the main looper after the write returns.
                        // onResult therefore runs on the UI thread and gets the original resource
                        // string, not the path, whether or not the write succeeded.
                        if (callback != null) {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onResult(resource);
                                }
                            });
                        }
                    }
                }).start();

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }

    /**将服务器响应数据写进file
     */
    private static boolean writeResponseToFile(ResponseBody body, String filePath) {
        // Returns true only after all bytes are copied and flushed. A null body, which Retrofit
        // gives for non-2xx responses, returns false before any file is touched.
        try {
            if (body == null) {
                return false;
            }

            File file = new File(filePath);
            AppUtils.prepareFile(filePath);
            InputStream is = null;
            OutputStream os = null;
            try {
                // Copies through a 4 KiB buffer and writes only the len bytes each read filled, so
                // a short final read, such as 1808 of 4096 bytes, writes no stale data; read
                // returns -1 at the end of the stream.
                byte[] buf = new byte[4096];
                int len = 0;
                is = body.byteStream();
                os = new FileOutputStream(file);
                while ((len = is.read(buf)) != -1) {
                    os.write(buf, 0, len);
                }
                os.flush();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                EventLogger.logException(WordApplication.appContext, e);
                return false;
            } finally {
                // 关闭失败时由外层记录并返回false
                if (is != null) is.close();
                if (os != null) os.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            EventLogger.logException(WordApplication.appContext, e);
            return false;
        }
    }

    /**
     * 解压缩功能.
     * 将zipFileString文件解压到outPathString目录下.
     */
    public static void unzip(String zipFileString, String outPathString) {
        // Extracts entries under outPathString, which must end with a separator because entry
        // names are appended to it directly. Entries whose canonical path lands outside that
        // directory are skipped. Any exception stops the remaining entries and is only logged.
        try {
            File unzipFile = new File(zipFileString);
            if (!unzipFile.exists()) {
                // A missing archive is thrown so that the catch below logs it like any other
                // failure.
                throw new RuntimeException(zipFileString + "所指文件不存在");
            }
            ZipFile zipFile = new ZipFile(unzipFile);
            File outDir = new File(outPathString);
            Enumeration<?> zipEntryEnumeration = zipFile.entries();
            while (zipEntryEnumeration.hasMoreElements()) {
                ZipEntry zipEntry = (ZipEntry) zipEntryEnumeration.nextElement();
                System.out.println("解压" + zipEntry.getName());

                if (zipEntry.isDirectory()) {//是目录
                    String dirPath = outPathString + zipEntry.getName();
                    File dir = new File(dirPath);
                    // isInsideDir rejects entry names that resolve outside outDir, e.g. one
                    // beginning with ../.
                    if (!isInsideDir(outDir, dir)) {
                        continue;
                    }
                    dir.mkdirs();
                } else {
                    //是文件
                    File file = new File(outPathString + zipEntry.getName());
                    if (!isInsideDir(outDir, file)) {
                        continue;
                    }

                    //目录不存在 新建目录
                    if (!file.exists()) {
                        file.getParentFile().mkdirs();
                    }
                    //创建文件
                    file.createNewFile();

                    InputStream input = zipFile.getInputStream(zipEntry); //读入流
                    FileOutputStream output = new FileOutputStream(file); //输出流
                    int readLength;
                    byte[] buffer = new byte[1024];
                    while ((readLength = input.read(buffer)) != -1) {
                        output.write(buffer, 0, readLength);
                    }
                    input.close();
                    output.close();
                }
            }
            zipFile.close();

        } catch (Throwable th) {
            th.printStackTrace();
            EventLogger.logException(WordApplication.appContext, th);
        }
    }

    /**
     * Compares canonical paths, so .. segments and symbolic links are resolved first. A match
     * means the file is the directory itself or starts with the directory plus a separator, so a
     * sibling such as /cache2 does not count as inside /cache.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        return filePath.equals(dirPath) || filePath.startsWith(dirPath + File.separator);
    }

    /**下载内容类型 三种
     *
     */
    public enum ResourceType {
        /**
         * Selects both the request address and the local file path in downloadByType.
         */
        DalilySentence, Sentence, Word
    }
}
