package unnamed;

import android.app.Activity;

/**
 * Logs which screen is shown, by the activity's class name, to the event log.
 */
public class PageTracker {

	public static void onPageResume(Activity activity) {
		EventLogger.logEvent(activity, "page_resume " + activity.getClass().getSimpleName());
	}

	public static void onPagePause(Activity activity) {
		EventLogger.logEvent(activity, "page_pause " + activity.getClass().getSimpleName());
	}
}
