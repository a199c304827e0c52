/*
 * Builds, but does not show, a long-duration toast with a custom top layout that tells the user
 * the position they last reached; the caller must call show() on the returned Toast.
 */
package com.selrevan.cet4dede.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selrevan.cet4dede.R;

import unnamed.AppUtils;

public class PositionHintDialog {
    public static Toast makeToast(Context context, int offset, String position) {
        Toast toast = new Toast(context);
        LayoutInflater inflater = (LayoutInflater)context.getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.top_toast_layout, null);
        toast.setView(rootView);
        TextView tvContent = (TextView)rootView.findViewById(R.id.tvContent);
        // The text view is stretched to the full screen width only when it has layout params, and
        // the cast expects its parent to be a LinearLayout.
        LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams)tvContent.getLayoutParams();
        if( null != linearLayoutParams){
            linearLayoutParams.width = AppUtils.getScreenWidth(context);
            tvContent.setLayoutParams(linearLayoutParams);
        }
        rootView.setBackgroundResource(R.drawable.last_word_position_background);
        tvContent.setTextColor(context.getResources().getColor(R.color.last_word_popup_text_color));
        String text = "您上次看到了 " + position;
        tvContent.setText(text);
        // offset moves the toast down from the top edge by that many pixels.
        toast.setGravity(Gravity.TOP, 0, offset);
        toast.setDuration(Toast.LENGTH_LONG);
        return toast;
    }
}
