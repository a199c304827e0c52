/*
 * Base for progress receivers. ProgressTracker calls postProgress, and ProgressHandler routes each
 * message it gets on its looper back to its owner's handleProgressMessage, where a subclass
 * decides whether to call onProgress.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 回调处理进展
 *
 */
public abstract class ProgressDispatcher {

    //进展回调
    protected abstract void onProgress(long bytesRead, long total, boolean done);

    //处理进展消息
    protected abstract void handleProgressMessage(Message message);

    /**
     * 发送进展状态变化消息
     */
    protected abstract void postProgress(ProgressState state);

    /**
     * 静态内一个 ProgressState消息处理类
     */
    protected static class ProgressHandler extends Handler {

        private ProgressDispatcher owner;

        public ProgressHandler(ProgressDispatcher owner, Looper looper) {
            super(looper);
            this.owner = owner;
        }

        //处理消息的实例类容
        @Override
        public void handleMessage(Message message) {
            owner.handleProgressMessage(message);
        }
    }
}
