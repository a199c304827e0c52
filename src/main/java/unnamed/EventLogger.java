package unnamed;

import android.content.Context;
import android.util.Log;

/**
 * The app's event and error log. There is no analytics service: everything goes to the Android
 * log under one tag.
 */
public class EventLogger {

	private static final String TAG = "EventLogger";

	public static void logEvent(Context context, String event) {
		Log.i(TAG, "event: " + event);
	}

	public static void logEventValue(Context context, String event, int value) {
		Log.i(TAG, "event: " + event + " = " + value);
	}

	public static void logException(Context context, Throwable tr) {
		Log.e(TAG, "exception: " + tr, tr);
	}
}
