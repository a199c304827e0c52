/*
 * Reads string switches from PrefsStore and turns them into booleans for showing ads, plus a
 * timeout for background display. A switch counts as on only when its stored value is exactly "1".
 * A missing key gives null, and that or any other text means off. The banner, special-banner and
 * native checks each need both the global "enable_ad" switch and their own switch to be "1". The
 * special app item switch stands alone.
 */
package unnamed;

import android.text.TextUtils;

import com.selrevan.cet4dede.WordApplication;

import java.util.ArrayList;

public class AdSwitches {
	public static boolean isAdEnabled() {
		String flag = PrefsStore.getString("enable_ad");
		if (TextUtils.isEmpty(flag) == false && flag.equals("1")) {
			return true;
		}
		return false;
	}

	public static boolean isBannerAdEnabled() {

		String adFlag = PrefsStore.getString("enable_ad");

		String bannerFlag = PrefsStore.getString("enable_banner_ad");

		if (TextUtils.isEmpty(adFlag) == false && adFlag.equals("1")) {
			if (TextUtils.isEmpty(bannerFlag) == false && bannerFlag.equals("1")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Applies the same "1"-only rule to a value the caller already holds, so null or empty gives
	 * false.
	 */
	public static boolean isSwitchOn(String flag) {
		if (TextUtils.isEmpty(flag) == false && flag.equals("1")) {
			return true;
		} else {
			return false;
		}
	}

	public static void handleList(ArrayList list) {
	}

	public static boolean isSpecialBannerAdEnabled() {
		String adFlag = PrefsStore.getString("enable_ad");

		String specialBannerFlag = PrefsStore
				.getString("enable_specially_banner_ad");

		if (TextUtils.isEmpty(adFlag) == false && adFlag.equals("1")) {
			if (TextUtils.isEmpty(specialBannerFlag) == false && specialBannerFlag.equals("1")) {
				return true;
			}
		}
		return false;
	}

	public static boolean isSpecialAppItemEnabled() {
		String flag = PrefsStore.getString("enable_specially_appitem");
		if (TextUtils.isEmpty(flag) == false && flag.equals("1")) {
			return true;
		}
		return false;
	}

	public static boolean isNativeAdEnabled() {
		String adFlag = PrefsStore.getString("enable_ad");
		String nativeFlag = PrefsStore.getString("enable_native_ad");
		if (TextUtils.isEmpty(adFlag) == false && adFlag.equals("1")) {
			if (TextUtils.isEmpty(nativeFlag) == false && nativeFlag.equals("1")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns milliseconds from a stored value in seconds, so "30" gives 30000. When the key is
	 * missing or not an integer, the default of 600 seconds (600000 ms) is used, and a parse
	 * failure is also logged.
	 */
	public static int getBackgroundDisplayTime() {
		String timeStr = PrefsStore
				.getString("switch_bacdground_displaytime");
		int time = 600;
		if (TextUtils.isEmpty(timeStr) == false) {
			try {
				time = Integer.valueOf(timeStr);
			} catch (Exception e) {
				EventLogger.logException(WordApplication.appContext, e);
			}
		}

		return time * 1000;
	}

	/**
	 * Counts as timed out once at least the display time has passed since checkTime. With the
	 * default, exactly 600000 ms elapsed already returns true.
	 */
	public static boolean isBackgroundTimeout(long currentTime, long checkTime) {
		long displayTimeMillis = getBackgroundDisplayTime();
		if ((currentTime - checkTime) >= displayTimeMillis) {
			return true;
		}

		return false;
	}

}
