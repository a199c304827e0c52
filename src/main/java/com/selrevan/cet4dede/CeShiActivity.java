/*
 * Runs a multiple-choice vocabulary quiz. Each question shows a word's English and phonetic text
 * with four shuffled Chinese meanings, one of them correct. The 1-based position is held in
 * currentIndex and saved to PrefsStore whenever a word is shown, so the quiz resumes there, and
 * previous/next read the saved value back. WordLoadTask does the database work on a background
 * thread, then sets currentWord and refreshes the views on the main thread. Answer taps record a
 * right or wrong flag; the other buttons toggle the word's new-word mark, speak it, or move
 * between positions, and so does dragging the seek bar.
 */
package com.selrevan.cet4dede;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selrevan.cet4dede.model.Word;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.Collections;

import unnamed.AdSwitches;
import unnamed.AnswerFeedback;
import unnamed.CetDatabase;
import unnamed.EventLogger;
import unnamed.PrefsStore;
import unnamed.SpeechManager;
import unnamed.ThemeManager;
import unnamed.ToastUtil;

public class CeShiActivity extends BaseActivity implements View.OnClickListener {

    private BannerView bannerView;
    private TextView englishView;
    private TextView phoneticView;
    private TextView answer1View;
    private TextView answer2View;
    private TextView answer3View;
    private TextView answer4View;

    private TextView shengciButton;
    private TextView phoneticButton;
    private TextView prevButton;
    private TextView nextButton;

    TextView currentPositionView;
    TextView totalPositionView;
    SeekBar progressBar;

    /**
     * Set by every WordLoadTask from the database word count. It stays 0 until the first load
     * finishes, so nextWord does nothing before then.
     */
    private int totalCount;
    /**
     * The 1-based position in test order; getTestId maps it to a word id.
     */
    int currentIndex;

    /**
     * Null until a load finishes, and also when the lookup found no word. The click handlers check
     * for null before using it.
     */
    private Word currentWord;
    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ceshi_lay);
        // Runs first because the load result and applyTheme, which is called from onResume, both
        // use the views it assigns.
        bindViews();
        if (AdSwitches.isBannerAdEnabled()) {
            showBannerAd();
        }
        restoreProgress();
        initToolbar();
        setTitleText("单词测试");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void applyTheme() {
        super.applyTheme();
        int bg = ThemeManager.getInstance().getColor(this, R.color.item_color);
        findViewById(R.id.ceshi_bg).setBackgroundColor(bg);
        englishView.setTextColor(ThemeManager.getInstance().getColor(this, R.color.common_text_color));
        phoneticView.setTextColor(ThemeManager.getInstance().getColor(this, R.color.common_text_color));
        answer1View.setBackgroundColor(ThemeManager.getInstance().getColor(this, R.color.ceshi_item));
        answer2View.setBackgroundColor(ThemeManager.getInstance().getColor(this, R.color.ceshi_item));
        answer3View.setBackgroundColor(ThemeManager.getInstance().getColor(this, R.color.ceshi_item));
        answer4View.setBackgroundColor(ThemeManager.getInstance().getColor(this, R.color.ceshi_item));

        answer1View.setTextColor(ThemeManager.getInstance().getColor(this, R.color.common_text_color));
        answer2View.setTextColor(ThemeManager.getInstance().getColor(this, R.color.common_text_color));
        answer3View.setTextColor(ThemeManager.getInstance().getColor(this, R.color.common_text_color));
        answer4View.setTextColor(ThemeManager.getInstance().getColor(this, R.color.common_text_color));

        shengciButton.setBackgroundResource(ThemeManager.getInstance().getResId(R.drawable.icon_index));
        phoneticButton.setBackgroundResource(ThemeManager.getInstance().getResId(R.drawable.icon_index));
        prevButton.setBackgroundResource(ThemeManager.getInstance().getResId(R.drawable.icon_index));
        nextButton.setBackgroundResource(ThemeManager.getInstance().getResId(R.drawable.icon_index));

        int textColor = ThemeManager.getInstance().getColor(this, R.color.title_text_color);
        phoneticButton.setTextColor(textColor);
        shengciButton.setTextColor(textColor);
        prevButton.setTextColor(textColor);
        nextButton.setTextColor(textColor);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        if (bannerView != null) {
            bannerView.destroy();
        }
    }

    /**
     * Adds a banner to banner_ad_lay. The close icon is added only once an ad has arrived, and
     * tapping it hides the whole container, banner included.
     */
    private void showBannerAd() {
        final RelativeLayout container = (RelativeLayout) findViewById(R.id.banner_ad_lay);
        final ImageView deleteIcon = new ImageView(this);
        deleteIcon.setImageResource(R.drawable.pic_delete);
        final RelativeLayout.LayoutParams deleteIconLayParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        deleteIconLayParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        deleteIconLayParams.addRule(RelativeLayout.CENTER_VERTICAL);
        deleteIconLayParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                container.setVisibility(View.GONE);
            }
        });
        BannerView bv = new BannerView(this, ADSize.BANNER, "YOUR_APP_ID", "YOUR_POS_ID");
        bannerView = bv;
        container.addView(bv);
        // 设置广告轮播时间，单位为s
        bv.setRefresh(30);
        bv.setADListener(new AbstractBannerADListener() {

            @Override
            public void onNoAD(AdError error) {
                Log.i("AD_DEMO", "BannerNoAD，eCode=" + error.getErrorCode());
            }

            @Override
            public void onADReceiv() {
                Log.i("AD_DEMO", "ONBannerReceive");
                if (deleteIcon.getParent() == null) {
                    container.addView(deleteIcon, deleteIconLayParams);
                }
            }
        });
        /* 发起广告请求 */
        bv.loadAD();
    }

    private void restoreProgress() {
        // A stored value of -1 or 0 counts as no saved progress and becomes position 1. This first
        // load also moves the seek bar.
        currentIndex = PrefsStore.getIntIgnoreCase(this, "ceshi_name" + "-");
        if (currentIndex == -1 || currentIndex == 0) {
            currentIndex = 1;
        }
        new WordLoadTask(currentIndex, true).execute();
    }

    private void bindViews() {
        englishView = (TextView) findViewById(R.id.english);
        phoneticView = (TextView) findViewById(R.id.phoneTic);
        answer1View = (TextView) findViewById(R.id.daan1);
        answer1View.setOnClickListener(this);
        answer2View = (TextView) findViewById(R.id.daan2);
        answer2View.setOnClickListener(this);
        answer3View = (TextView) findViewById(R.id.daan3);
        answer3View.setOnClickListener(this);
        answer4View = (TextView) findViewById(R.id.daan4);
        answer4View.setOnClickListener(this);

        shengciButton = (TextView) findViewById(R.id.shengci);
        shengciButton.setOnClickListener(this);
        phoneticButton = (TextView) findViewById(R.id.showPhoneTic);
        phoneticButton.setOnClickListener(this);
        prevButton = (TextView) findViewById(R.id.shangyiti);
        prevButton.setOnClickListener(this);
        nextButton = (TextView) findViewById(R.id.xiayiti);
        nextButton.setOnClickListener(this);

        currentPositionView = (TextView) findViewById(R.id.curr_postion);
        totalPositionView = (TextView) findViewById(R.id.total_postion);
        progressBar = (SeekBar)findViewById(R.id.word_progress);
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user load a word. Changes made by updateProgress arrive with
                // fromUser false, so they do not start another load.
                if (fromUser) {
                    jumpToPosition(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Maps seek-bar progress from 0 to totalCount onto a position: progress p loads p + 1, except
     * the right end, which loads totalCount itself. With 500 words, 0 loads 1, 250 loads 251, and
     * both 499 and 500 load 500. The bar is not moved afterwards because the user is holding it.
     */
    private void jumpToPosition(int progress) {
        if (progress == totalCount) {
            currentIndex = progress;
        } else {
            currentIndex = progress + 1;
        }
        new WordLoadTask(currentIndex, false).execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shengci:
                if (null == currentWord) {
                    break;
                }
                // The database mark and the in-memory word are updated together. A second tap
                // before the next load therefore toggles the mark back correctly.
                if (!currentWord.isShengci()) {
                    CetDatabase.getInstance().updateMark(currentWord.get_id(), 1);
                    ToastUtil.show(this, "已加入生词本");
                    shengciButton.setText(getResources().getString(R.string.del_shengci));
                    currentWord.setShengci(1);
                    EventLogger.logEvent(getApplicationContext(), "tab_word_ceshi_add_shengci");
                } else {
                    CetDatabase.getInstance().updateMark(currentWord.get_id(), 0);
                    ToastUtil.show(this, "已从生词本删除");
                    shengciButton.setText(getResources().getString(R.string.add_shengci));
                    currentWord.setShengci(0);
                    EventLogger.logEvent(getApplicationContext(), "tab_word_ceshi_delshengci");
                }
                break;
            case R.id.showPhoneTic:
                if (null != currentWord) {
                    SpeechManager.getInstance().speak(this, currentWord.getEnglish());
                }
                // This event is logged even when no word is loaded.
                EventLogger.logEvent(getApplicationContext(), "tab_word_ceshi_audio");
                break;

            case R.id.shangyiti:
                EventLogger.logEvent(getApplicationContext(), "tab_word_ceshi_shangyiti");
                previousWord();
                break;
            case R.id.daan1:
                checkAnswer(answer1View);
                break;
            case R.id.daan2:
                checkAnswer(answer2View);
                break;
            case R.id.daan3:
                checkAnswer(answer3View);
                break;
            case R.id.daan4:
                checkAnswer(answer4View);
                break;
            case R.id.xiayiti:
                EventLogger.logEvent(getApplicationContext(), "tab_word_ceshi_xiayiti");
                nextWord();
                break;
        }

    }

    /**
     * Clears all four highlights first, so only the latest choice is coloured; with no word
     * loaded, nothing else happens. The choice is judged by comparing its displayed text with the
     * word's meaning.
     */
    private void checkAnswer(TextView view) {
        String chinese = view.getText().toString();
        answer1View.setBackgroundColor(ThemeManager.getInstance().getColor(this, R.color.ceshi_item));
        answer2View.setBackgroundColor(ThemeManager.getInstance().getColor(this, R.color.ceshi_item));
        answer3View.setBackgroundColor(ThemeManager.getInstance().getColor(this, R.color.ceshi_item));
        answer4View.setBackgroundColor(ThemeManager.getInstance().getColor(this, R.color.ceshi_item));
        if (null == currentWord) {
            return;
        }
        if (chinese.equals(currentWord.getChinese())) {
            EventLogger.logEvent(getApplicationContext(), "tab_word_ceshi_itemchose_ok");
            view.setBackgroundColor(ThemeManager.getInstance().getColor(this, R.color.ceshi_item_ok));
            // The wrong flag is set to 1 for a correct answer and to 2 for a wrong one.
            CetDatabase.getInstance().updateWrongFlag(currentWord.get_id(), 1);
            ToastUtil.show(this, "恭喜,选择正确");

            String autoV = PrefsStore.getString("word_test_auto");
            boolean autoNext = PrefsStore.parseFlag(autoV);
            if (autoNext) {
                // When the auto-next preference is on, message 1 is sent to handler after 800 ms,
                // and handler then calls nextWord.
                handler.removeMessages(1);
                handler.sendEmptyMessageDelayed(1, 800);
            }
            AnswerFeedback.onCorrect(this);
        } else {
            EventLogger.logEvent(getApplicationContext(), "tab_word_ceshi_itemchose_error");
            view.setBackgroundColor(ThemeManager.getInstance().getColor(this, R.color.ceshi_item_error));
            CetDatabase.getInstance().updateWrongFlag(currentWord.get_id(), 2);
            ToastUtil.show(this, "错误");
            AnswerFeedback.onWrong(this);
        }
    }

    /**
     * Created as a field initializer on the main thread, so it is bound to the main looper. Any
     * message, whatever its what value, moves to the next word.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            nextWord();
        }
    };

    /**
     * A null word leaves the screen and the saved position unchanged. Otherwise currentIndex is
     * saved first, which makes it the starting point for later previous and next steps.
     */
    private void showWord(Word word, boolean autoPlay) {
        if (word == null) {
            return;
        }
        PrefsStore.putIntIgnoreCase(this, currentIndex, "ceshi_name" + "-");
        if (!word.isShengci()) {
            shengciButton.setText(getResources().getString(R.string.add_shengci));
        } else {
            shengciButton.setText(getResources().getString(R.string.del_shengci));
        }

        englishView.setText(word.getEnglish());
        phoneticView.setText(word.getPhonetic());

        ArrayList<String> daans = word.getDaAn();
        // The answer texts are replaced only when at least four options exist; otherwise the
        // previous question's texts stay.
        if (daans != null && daans.size() > 3) {
            answer1View.setText(daans.get(0));
            answer2View.setText(daans.get(1));
            answer3View.setText(daans.get(2));
            answer4View.setText(daans.get(3));
        }

        answer1View.setBackgroundColor(ThemeManager.getInstance().getColor(this, R.color.ceshi_item));
        answer2View.setBackgroundColor(ThemeManager.getInstance().getColor(this, R.color.ceshi_item));
        answer3View.setBackgroundColor(ThemeManager.getInstance().getColor(this, R.color.ceshi_item));
        answer4View.setBackgroundColor(ThemeManager.getInstance().getColor(this, R.color.ceshi_item));

        updateProgress(autoPlay);
    }

    /**
     * The seek bar's maximum is totalCount. Its position moves only when updateProgressBar is
     * true, which is false during a drag by the user.
     */
    private void updateProgress(boolean updateProgressBar) {
        currentPositionView.setText("" + currentIndex);
        totalPositionView.setText("" + totalCount);
        progressBar.setMax(totalCount);
        if (updateProgressBar) {
            progressBar.setProgress(currentIndex);
        }

    }

    /**
     * Starts from the saved position rather than from currentIndex. For example, a saved 5 loads
     * 4, and a saved 1 stays at 1 and loads it again.
     */
    public void previousWord() {
        currentIndex = PrefsStore.getIntIgnoreCase(this, "ceshi_name" + "-");
        if (currentIndex == -1 || currentIndex == 0) {
            currentIndex = 1;
        }
        if (currentIndex > 1) {
            currentIndex--;
        }
        new WordLoadTask(currentIndex, true).execute();
    }

    /**
     * Checks the in-memory currentIndex against totalCount but steps from the saved position. For
     * example, a saved 7 with 500 words loads 8, and at the last position nothing happens.
     */
    public void nextWord() {
        if (currentIndex < totalCount) {
            currentIndex = PrefsStore.getIntIgnoreCase(this, "ceshi_name" + "-");
            if (currentIndex == -1 || currentIndex == 0) {
                currentIndex = 1;
            }
            currentIndex++;
            new WordLoadTask(currentIndex, true).execute();
        }
    }

    /**
     * Each task loads one position. Several tasks may run at once, and each overwrites currentWord
     * and the views when it finishes.
     */
    private class WordLoadTask extends AsyncTask<String, Object, Word> {
        private int position;
        private boolean autoPlay;

        @Override
        protected Word doInBackground(String... params) {
            return loadInBackground(params);
        }

        public WordLoadTask(int position, boolean autoPlay) {
            this.position = position;
            this.autoPlay = autoPlay;
        }

        protected Word loadInBackground(String... params) {
            // The count is read again on every load, so updateProgress and nextWord use the latest
            // size.
            totalCount = CetDatabase.getInstance().getWordCount();
            int id = CetDatabase.getInstance().getTestId(position);
            Word dirtyWord = CetDatabase.getInstance().getWord(id);

            if (null != dirtyWord) {
                // the wrong options plus the correct meaning, in random order
                ArrayList<String> chineseList = CetDatabase.getInstance().getRandomChineseOptions(id);
                String chinese = dirtyWord.getChinese();
                // Adding the correct meaning to the distractors before shuffling puts it in a
                // random slot. With three distractors, this fills the four answer views.
                chineseList.add(chinese);
                Collections.shuffle(chineseList);
                dirtyWord.setDaAn(chineseList);
            }

            return dirtyWord;
        }

        @Override
        protected void onPostExecute(Word word) {
            deliverResult(word);
        }

        /**
         * Runs on the main thread, so the views can be updated here.
         */
        protected void deliverResult(Word word) {
            super.onPostExecute(word);
            currentWord = word;
            showWord(word, autoPlay);
        }
    }
}
