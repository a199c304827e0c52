package unnamed;

import com.selrevan.cet4dede.WordApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates and install identifiers used by the daily sentence, the exam countdown and the
 * share-to-remove-ads reports.
 */
public class AdHelper {

	// The format of a daily sentence's dateline and of the exam date, e.g. "2019-06-16".
	private static final String DATE_FORMAT = "yyyy-MM-dd";

	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

	/**
	 * Today's date in the local time zone, as a dateline key for CetDatabase.getDsByDateline.
	 */
	public static String getToday() {
		return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(new Date());
	}

	/**
	 * Whole days from today to the given "yyyy-MM-dd" date: 0 on the day itself, negative once
	 * it has passed. An unparseable date is logged and counts as 0.
	 */
	public static int daysUntil(String date) {
		// Both days are read as midnight UTC, so the difference is an exact number of days
		// whatever the local time and daylight saving.
		SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		try {
			long today = format.parse(getToday()).getTime();
			long target = format.parse(date.trim()).getTime();
			return (int) ((target - today) / DAY_MILLIS);
		} catch (ParseException e) {
			EventLogger.logException(WordApplication.appContext, e);
			return 0;
		}
	}

	public static String getDeviceId() {
		return AppUtils.getDeviceId(WordApplication.appContext);
	}

	/**
	 * The key sent with a share-to-remove-ads report: an MD5 of the device id, so it names this
	 * install without sending the id twice. It unlocks nothing by itself; the server decides.
	 * Null if hashing fails.
	 */
	public static String getAdKey() {
		return Md5Helper.md5(getDeviceId());
	}
}
