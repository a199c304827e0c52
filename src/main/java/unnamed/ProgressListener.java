/*
 * Receives the cumulative bytes read, the expected length and whether reading has ended.
 */
package unnamed;

/**
 * 注册监听进展状态
 *
 */
public interface ProgressListener {
    void onProgress(long bytesRead, long contentLength, boolean done);
}
