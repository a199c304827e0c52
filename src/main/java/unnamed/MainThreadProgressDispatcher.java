/*
 * Moves progress reports onto the main thread. postProgress wraps the state in a message with what
 * 1 for messageHandler, whose looper is the main one, and handleProgressMessage calls onProgress
 * there. Because the handler is bound to the main looper explicitly, instances may be created on
 * any thread.
 */
package unnamed;

import android.os.Looper;
import android.os.Message;

/**
 * 在主线程回调监听
 * <p>
 * Progress messages are delivered on the main thread.
 */

public abstract class MainThreadProgressDispatcher extends ProgressDispatcher {

    protected ProgressHandler messageHandler = new ProgressHandler(this, Looper.getMainLooper());

    private static final int DELIVERING_STATE = 0;

    private static final int DONE_STATE = 1;

    //初始化状态
    private int progressState = DELIVERING_STATE;

    @Override
    protected void postProgress(ProgressState state) {
        messageHandler.obtainMessage(1, state).sendToTarget();
    }

    /**
     * 设置当前进展状态
     */
    @Override
    protected void handleProgressMessage(Message message) {
        //进度消息的标识1
        if (message.what == 1) {
            ProgressState state = (ProgressState) message.obj;
            boolean lastMessage = state.isDone();
            // Forwarding depends on the previous message. After a done message the flag is
            // DONE_STATE, so the next message is not forwarded; if that message is not done, it
            // sets the flag back to DELIVERING_STATE.
            if (progressState == DELIVERING_STATE) { //设置的初始状态
                onProgress(state.getBytesRead(), state.getTotal(), state.isDone());
            }
            if (lastMessage) {
                progressState = DONE_STATE;
            } else {
                progressState = DELIVERING_STATE;
            }
        }
    }
}
