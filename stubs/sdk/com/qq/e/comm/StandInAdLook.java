// Stand-in helper for the GDT ad SDK (com.qq.e), written for this project; not the vendor's code.
// It builds the plain placeholder that the stand-in banner, native and splash ads show: a
// readable "广告" label on a coloured background. This is the one place that look is defined.
package com.qq.e.comm;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

public class StandInAdLook {

    public static TextView placeholder(Context context, int minHeightDp) {
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (8 * density);
        TextView label = new TextView(context);
        label.setText("广告");
        label.setTextColor(Color.WHITE);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        label.setGravity(Gravity.CENTER);
        label.setBackgroundColor(0xFF3A6EA5);
        label.setPadding(padding, padding, padding, padding);
        label.setMinHeight((int) (minHeightDp * density));
        return label;
    }
}
