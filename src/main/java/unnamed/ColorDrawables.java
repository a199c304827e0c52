/*
 * Builds a solid oval drawable from a color string. It falls back to the theme's app color when
 * custom colors are off, the string is empty, or the string cannot be parsed.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

import com.selrevan.cet4dede.R;
import com.selrevan.cet4dede.WordApplication;

public class ColorDrawables {
	public static GradientDrawable createOvalDrawable(String colorStr,Context context) {
		GradientDrawable gradientDrawable = new GradientDrawable();
		gradientDrawable.setColor(resolveColor(colorStr, context));
		gradientDrawable.setShape(GradientDrawable.OVAL);
		return gradientDrawable;
	}

	/**
	 * Color.parseColor throws on text it cannot read, such as "ff0000" without a leading "#". The
	 * catch then restores the theme color and logs the error.
	 */
	public static int resolveColor(String colorStr,Context context) {
		int result = ThemeManager.getInstance().getColor(context, R.color.app_color);
		if (TextUtils.isEmpty(colorStr) == false
				&& ThemeManager.getInstance().isCustomColorEnabled()) {
			try {
				result = Color.parseColor(colorStr);
			} catch (Exception e) {
				e.printStackTrace();
				result = ThemeManager.getInstance().getColor(context, R.color.app_color);
				EventLogger.logException(WordApplication.appContext, e);
			}
		}
		return result;
	}
}
