package unnamed;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.SparseIntArray;

import com.selrevan.cet4dede.R;

/**
 * Day/night theme for every screen. Screens pass the day resource id (a colour or a drawable);
 * in night mode it is swapped for its night counterpart, in day mode it is used as it is.
 * Day mode is the default until WordApplication applies the "theme_mode" preference.
 */
public class ThemeManager {

	private static final ThemeManager instance = new ThemeManager();

	// Day resource id -> night resource id. Ids missing here have no night version and are
	// used unchanged in both modes.
	private final SparseIntArray nightIds = new SparseIntArray();

	private boolean dayMode = true;

	private ThemeManager() {
		nightIds.put(R.color.app_color, R.color.app_color_night);
		nightIds.put(R.color.ceshi_item, R.color.ceshi_item_night);
		nightIds.put(R.color.ceshi_item_error, R.color.ceshi_item_error_night);
		nightIds.put(R.color.ceshi_item_ok, R.color.ceshi_item_ok_night);
		nightIds.put(R.color.chinese_color, R.color.chinese_color_night);
		nightIds.put(R.color.common_line, R.color.common_line_night);
		nightIds.put(R.color.common_selected_background, R.color.common_selected_background_night);
		nightIds.put(R.color.common_text_color, R.color.common_text_color_night);
		nightIds.put(R.color.item_color, R.color.item_color_night);
		nightIds.put(R.color.last_word_popup_text_color, R.color.last_word_popup_text_color_night);
		nightIds.put(R.color.title_text_color, R.color.title_text_color_night);
		nightIds.put(R.color.transparent, R.color.transparent_night);

		nightIds.put(R.drawable.icon_back, R.drawable.icon_back_night);
		nightIds.put(R.drawable.icon_index, R.drawable.icon_index_night);
		nightIds.put(R.drawable.title_bg, R.drawable.title_bg_night);
		nightIds.put(R.drawable.feed_item_background, R.drawable.feed_item_background_night);
	}

	public static ThemeManager getInstance() {
		return instance;
	}

	/**
	 * The colour value for a day colour id, taken from its night version in night mode.
	 */
	public int getColor(Context context, int colorRes) {
		return ContextCompat.getColor(context, getResId(colorRes));
	}

	/**
	 * The resource id to use for a day colour or drawable id.
	 */
	public int getResId(int res) {
		if (dayMode) {
			return res;
		}
		return nightIds.get(res, res);
	}

	/**
	 * Colours sent by the server are only used in day mode; at night the theme's colours win.
	 */
	public boolean isCustomColorEnabled() {
		return dayMode;
	}

	/**
	 * Screens already shown pick up the change when they next apply their theme (BaseActivity
	 * does so on every resume).
	 */
	public void setDayMode(boolean dayMode) {
		this.dayMode = dayMode;
	}
}
