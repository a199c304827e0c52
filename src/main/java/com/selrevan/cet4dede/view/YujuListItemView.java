package com.selrevan.cet4dede.view;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrevan.cet4dede.model.Word;

/**
 * Row of the sentence/phrase list: the English text above its Chinese meaning.
 */
public class YujuListItemView extends LinearLayout {

    private TextView englishView;
    private TextView chineseView;

    public YujuListItemView(Activity activity) {
        super(activity);
        setOrientation(VERTICAL);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);

        englishView = new TextView(activity);
        englishView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        englishView.setTextColor(Color.parseColor("#333333"));
        addView(englishView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        chineseView = new TextView(activity);
        chineseView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        chineseView.setTextColor(Color.parseColor("#888888"));
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = padding / 3;
        addView(chineseView, params);
    }

    /**
     * For article titles the two lines are the title and its summary.
     */
    public void bindWord(Word word) {
        englishView.setText(word.getEnglish());
        chineseView.setText(word.getChinese());
    }
}
