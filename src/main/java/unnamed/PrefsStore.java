/*
 * Wraps SharedPreferences in static helpers over two files. "user" holds int values matched by key
 * regardless of case, and "appinfo" holds strings, longs and a saved Weibo access token. The
 * helpers without a Context use WordApplication.appContext, so they work only after it is set.
 * Every write uses commit, which saves to disk synchronously before returning.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.selrevan.cet4dede.WordApplication;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import java.util.Iterator;
import java.util.Map;

public class PrefsStore {
	/**
	 * Removes the first stored key that equals key once both are lowercased, then writes value
	 * under key's own spelling. So "Score" replaces an existing "score" instead of adding a second
	 * entry.
	 */
	public static void putIntIgnoreCase(Context context, int value, String key) {
		SharedPreferences prefs = context.getSharedPreferences("user",
				Context.MODE_PRIVATE);
		Map<String, ?> map = prefs.getAll();
		Iterator<String> it = map.keySet().iterator();
		String lowerKey = key.toLowerCase();
		while (it.hasNext()) {
			String storedKey = it.next();
			String lowerStoredKey = storedKey.toLowerCase();
			if (lowerKey.equals(lowerStoredKey)) {
				prefs.edit().remove(storedKey).commit();
				break;
			}
		}
		// The removal and this write are two separate commits.
		prefs.edit().putInt(key, value).commit();
	}

	/**
	 * Returns -1 both when no key matches case-insensitively and when the matched key itself holds
	 * -1. Only the first match is read, and a matched key holding a non-int value makes getInt
	 * throw ClassCastException.
	 */
	public static int getIntIgnoreCase(Context context, String key) {
		SharedPreferences prefs = context.getSharedPreferences("user",
				Context.MODE_PRIVATE);
		Map<String, ?> map = prefs.getAll();
		Iterator<String> it = map.keySet().iterator();
		String lowerKey = key.toLowerCase();
		while (it.hasNext()) {
			String storedKey = it.next();
			String lowerStoredKey = storedKey.toLowerCase();
			if (lowerKey.equals(lowerStoredKey)) {
				return prefs.getInt(storedKey, -1);
			}
		}
		return -1;
	}

	/**
	 * A null context or token is ignored silently. loadWeiboToken and clearWeiboToken use the same
	 * four keys, so their spellings must stay identical in all three methods.
	 */
	public static void saveWeiboToken(Context context, Oauth2AccessToken token) {
		if (context == null || token == null)
			return;
		SharedPreferences pref = context.getSharedPreferences("appinfo",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("uid", token.getUid());
		editor.putString("token", token.getToken());
		editor.putString("refreshtoken", token.getRefreshToken());
		editor.putLong("exporesTime", token.getExpiresTime());
		editor.commit();
	}

	/**
	 * Blanks the fields rather than removing them. The expiry of 0 is what makes loadWeiboToken
	 * return null afterwards.
	 */
	public static void clearWeiboToken() {
		SharedPreferences pref = WordApplication.appContext
				.getSharedPreferences("appinfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("uid", "");
		editor.putString("token", "");
		editor.putString("refreshtoken", "");
		editor.putLong("exporesTime", 0l);
		editor.commit();
	}

	public static Oauth2AccessToken loadWeiboToken(Context context) {
		if (context == null) {
			return null;
		}

		SharedPreferences pref = context.getSharedPreferences("appinfo",
				Context.MODE_PRIVATE);
		long expires_time = pref.getLong("exporesTime", 0l);
		// A token is returned only while its stored expiry, in epoch milliseconds, is later than
		// now. Missing, cleared or expired data give null.
		if (expires_time > System.currentTimeMillis()) {
			Oauth2AccessToken token = new Oauth2AccessToken();
			token.setUid(pref.getString("uid", ""));
			token.setToken(pref.getString("token", ""));
			token.setRefreshToken(pref.getString("refreshtoken", ""));
			token.setExpiresTime(expires_time);
			return token;
		}
		return null;
	}

	public static void putString(String key, String value) {
		SharedPreferences pref = WordApplication.appContext
				.getSharedPreferences("appinfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * A missing key returns null, which callers such as AdSwitches treat as off.
	 */
	public static String getString(String key) {
		SharedPreferences pref = WordApplication.appContext
				.getSharedPreferences("appinfo", Context.MODE_PRIVATE);
		return pref.getString(key, null);
	}

	public static void putLong(String key, long value) {
		SharedPreferences pref = WordApplication.appContext
				.getSharedPreferences("appinfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putLong(key, value);
		editor.commit();
	}

	/**
	 * A missing key returns 0, which cannot be told apart from a stored 0.
	 */
	public static long getLong(String key) {
		SharedPreferences pref = WordApplication.appContext
				.getSharedPreferences("appinfo", Context.MODE_PRIVATE);

		return pref.getLong(key, 0L);
	}

	/**
	 * Only "1" is true; null, empty, "0" and any other text are false.
	 */
	public static boolean parseFlag(String flag) {

		if (TextUtils.isEmpty(flag)) {
			return false;
		} else if (flag.equals("0")) {
			return false;
		} else if (flag.equals("1")) {
			return true;
		} else {
			return false;
		}
	}
}
