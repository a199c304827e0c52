package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Schedules a repeating wake-up broadcast: first 20 minutes from now, then every 8 hours.
 */
public class ReminderAlarm {
	public static void scheduleReminder(Context context) {

		Intent intentElapsed = new Intent("com.selrevan.cet4dede.action.sengnotification");
		// Limited to this app, so from Android 8 on the broadcast still reaches NotificationBroadCast,
		// which only the manifest registers.
		intentElapsed.setPackage(context.getPackageName());
		int code = 0;
		// Request code 0 with the same action matches any earlier PendingIntent, so calling this
		// again replaces the alarm rather than adding one.
		PendingIntent sender = PendingIntent.getBroadcast(context, code,
				intentElapsed, PendingIntent.FLAG_IMMUTABLE);
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		long systemTime = System.currentTimeMillis();
		// 20分钟后首次提醒
		int firstDelayMillis = 20 * 1000 * 60;
		// 8小时
		int repeatIntervalMillis = 8 * 1000 * 60 * 60;

		// 选择的定时时间
		long selectTime = systemTime + firstDelayMillis;

		// 反复提醒
		am.setRepeating(AlarmManager.RTC_WAKEUP, selectTime, repeatIntervalMillis,
				sender);
	}
}
