package unnamed;

import android.content.Context;
import android.util.Log;

/**
 * The app's event and error log. There is no analytics service: everything goes to the Android
 * log under one tag. Callers use it inside catch blocks, so it never throws.
 */
public class EventLogger {

	private static final String TAG = "EventLogger";

	public static void logEvent(Context context, String event) {
		try {
			Log.i(TAG, "event: " + event);
		} catch (RuntimeException e) {
			// Logging must never break the caller.
		}
	}

	public static void logEventValue(Context context, String event, int value) {
		try {
			Log.i(TAG, "event: " + event + " = " + value);
		} catch (RuntimeException e) {
			// Logging must never break the caller.
		}
	}

	public static void logException(Context context, Throwable tr) {
		try {
			Log.e(TAG, "exception: " + tr, tr);
		} catch (RuntimeException e) {
			// Logging must never break the caller.
		}
	}
}
