package com.selrevan.cet4dede.view;

import android.app.Activity;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrevan.cet4dede.R;
import com.selrevan.cet4dede.model.Word;

import unnamed.ThemeManager;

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
        addView(englishView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        chineseView = new TextView(activity);
        chineseView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = padding / 3;
        addView(chineseView, params);
    }

    /**
     * For article titles the two lines are the title and its summary. The colours follow the
     * day/night theme on every bind, like the other list rows.
     */
    public void bindWord(Word word) {
        englishView.setText(word.getEnglish());
        chineseView.setText(word.getChinese());
        englishView.setTextColor(ThemeManager.getInstance().getColor(getContext(), R.color.common_text_color));
        chineseView.setTextColor(ThemeManager.getInstance().getColor(getContext(), R.color.chinese_color));
    }
}
