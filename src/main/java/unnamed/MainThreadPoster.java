/*
 * Hands Runnables to the main thread through one shared Handler bound to the main Looper, so
 * callers on any thread can move work onto the UI thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class MainThreadPoster {

	private static final Handler handler = new PosterHandler();


	/**
	 * Runs the task about 16 ms later on the main thread.
	 */
	public static void postToMainThread(Runnable runnable) {
		Message message = new Message();
		// 1000 is the only code handleMessage acts on, and messages with other codes are ignored.
		message.what = 1000;
		message.obj = runnable;
		handler.sendMessageDelayed(message, 16);
	}

	private static class PosterHandler extends Handler {
		private PosterHandler() {
			// Binding to the main Looper explicitly makes the handler deliver on the UI thread no
			// matter which thread first loads the class.
			super(Looper.getMainLooper());

		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1000: {
				if (msg.obj != null) {
					((Runnable) msg.obj).run();
				}
			}
				break;
			}
		}
	}
}
