/*
 * Adds progress reporting to OkHttp clients through a network interceptor that swaps each response
 * body for a ProgressResponseBody. The listener made per builder reads the static
 * progressDispatcher at each callback, so setProgressListener can change the target at any time,
 * and with no dispatcher set, reports are dropped. One shared ProgressState instance is filled and
 * posted for each report from each client.
 */
package unnamed;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * 在Http请求中的请求状态过滤器
 *
 */

public class ProgressTracker {

    //进展状态过滤器
    private static ProgressDispatcher progressDispatcher;
    //进展状态处理类
    private static ProgressState progressState = new ProgressState();

    public static OkHttpClient.Builder withProgressTracking(OkHttpClient.Builder builder) {
        // A null builder is replaced with a fresh one, so callers may pass null.
        if (builder == null) {
            builder = new OkHttpClient.Builder();
        }

        //监听进展  返回值不影响原始数据
        final ProgressListener listener = new ProgressListener() {
            @Override
            public void onProgress(long bytesRead, long total, boolean done) {
                if (progressDispatcher == null) {
                    return;
                }
                progressState.setBytesRead(bytesRead);
                progressState.setTotal(total);
                progressState.setDone(done);
                progressDispatcher.postProgress(progressState); //接口回调
            }
        };

        //拦截器处理响应
        builder.networkInterceptors().add(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                //拦截器不处理原有的数据
                Response originalResponse = chain.proceed(chain.request());
                return originalResponse.newBuilder()
                        .body(new ProgressResponseBody(originalResponse.body(), listener))
                        .build();
            }
        });

        return builder;
    }

    public static void setProgressListener(ProgressDispatcher listener) {
        ProgressTracker.progressDispatcher = listener;
    }
}
