package com.selrevan.cet4dede.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Letter sidebar of the word list: A to Z stacked top to bottom; touching a letter reports it.
 */
public class SortListView extends View {

    /**
     * Upper case, the same form the word list uses as first-letter keys.
     */
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    public interface OnLetterTouchListener {
        void onLetterTouched(String letter);
    }

    private OnLetterTouchListener onLetterTouchListener;
    private Paint paint = new Paint();
    // Index of the letter last reported, -1 when no touch is in progress
    private int touchedIndex = -1;

    public SortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#666666"));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnLetterTouchListener(OnLetterTouchListener listener) {
        this.onLetterTouchListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = (float) getHeight() / LETTERS.length;
        // The text fits both the row height and the width, so a short sidebar still shows every letter.
        paint.setTextSize(Math.min(itemHeight * 0.8f, getWidth() * 0.8f));
        float x = getWidth() / 2f;
        float baseline = (itemHeight - paint.ascent() - paint.descent()) / 2f;
        for (int i = 0; i < LETTERS.length; i++) {
            canvas.drawText(LETTERS[i], x, itemHeight * i + baseline, paint);
        }
    }

    /**
     * DOWN and MOVE report the letter under the finger only when it differs from the last one
     * reported; UP and CANCEL end the touch.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            int index = (int) (event.getY() / getHeight() * LETTERS.length);
            index = Math.max(0, Math.min(LETTERS.length - 1, index));
            if (index != touchedIndex) {
                touchedIndex = index;
                if (onLetterTouchListener != null) {
                    onLetterTouchListener.onLetterTouched(LETTERS[index]);
                }
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touchedIndex = -1;
        }
        return true;
    }
}
