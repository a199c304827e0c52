/*
 * Runs a multiple-choice quiz over the words marked in CetDatabase. WordLoadTask reads the marked
 * words off the main thread and gives each one a shuffled list of Chinese options, then
 * onWordsLoaded hands the list to showCurrentWord. currentIndex is shared by the prev/next
 * buttons, the seek bar and the auto-advance handler, and it picks which word showCurrentWord puts
 * into the English, phonetic and four answer views. A tap on an answer goes through checkAnswer,
 * which compares the tapped text with the word's meaning, colours the choice and, after a correct
 * pick with the auto setting on, posts a delayed message that moves to the next word. initViews
 * runs before loadWords, because the load result is drawn into those views.
 */
package com.selrevan.cet4dede;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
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

public class ShengciTestActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Null unless the banner switch was on in onCreate, which is why onDestroy checks it before
     * destroying.
     */
    private BannerView bannerView;
    private TextView englishView;
    private TextView phoneticView;

    private TextView answerView1;
    private TextView answerView2;
    private TextView answerView3;
    private TextView answerView4;

    private TextView addShengciButton;
    private TextView showPhoneticButton;
    private TextView prevButton;
    private TextView nextButton;

    /**
     * Null until WordLoadTask finishes, and stays null if the database returns no list; each Word
     * in it carries its own answer options in getDaAn.
     */
    private ArrayList<Word> wordList;

    /**
     * Zero-based position in wordList, starting at 0 so the first word shows on load. The buttons
     * keep it within 0..size-1, and the seek bar maps its range 0..wordCount onto the same
     * indices.
     */
    private int currentIndex;
    /**
     * Null until showCurrentWord succeeds once, so onClick and checkAnswer test it before use.
     */
    private Word currentWord;

    TextView currPositionView;
    TextView totalPositionView;
    SeekBar wordProgress;
    /**
     * Copy of wordList.size(), refreshed on every showCurrentWord and used as the seek bar maximum
     * and the total label.
     */
    int wordCount;

    /**
     * The database work runs in doInBackground on a worker thread, and onPostExecute runs on the
     * main thread, where the views may be touched.
     */
    private class WordLoadTask extends AsyncTask<String, Integer, ArrayList<Word>> {
        @Override
        protected ArrayList<Word> doInBackground(String... strings) {
            // A null result is passed on unchanged, and showCurrentWord then returns without
            // showing anything.
            ArrayList<Word> wordList = CetDatabase.getInstance().getMarkedWords();
            if (wordList != null) {
                for (int i = 0; i < wordList.size(); i++) {
                    Word word = wordList.get(i);
                    // wrong options from the database plus the correct meaning, in random order
                    ArrayList<String> dummyOptions = CetDatabase.getInstance().getRandomChineseOptions(word.get_id());
                    // The correct meaning is added to the same list as the wrong ones, so
                    // checkAnswer has to match by text rather than by position.
                    dummyOptions.add(word.getChinese());
                    Collections.shuffle(dummyOptions);
                    word.setDaAn(dummyOptions);
                }
            }
            return wordList;
        }

        @Override
        protected void onPostExecute(ArrayList<Word> result) {
            super.onPostExecute(result);
            onWordsLoaded(result);
        }
    }

    /**
     * Any message advances one word and its what value is ignored; the no-argument Handler uses
     * the looper of the thread that builds the activity, so showNextWord runs on the UI thread.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            showNextWord();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ceshi_lay);

        initViews();
        // When the switch is off no banner is created and bannerView stays null.
        if (AdSwitches.isBannerAdEnabled()) {
            initBannerAd();
        }

        loadWords();

        initToolbar();
        setTitleText("生词测试");
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();
        View bgView = findViewById(R.id.ceshi_bg);
        bgView.setBackgroundColor(ThemeManager.getInstance().getColor(ShengciTestActivity.this, R.color.item_color));
        englishView.setTextColor(ThemeManager.getInstance().getColor(ShengciTestActivity.this, R.color.common_text_color));
        phoneticView.setTextColor(ThemeManager.getInstance().getColor(ShengciTestActivity.this, R.color.common_text_color));

        answerView1.setBackgroundColor(ThemeManager.getInstance().getColor(ShengciTestActivity.this, R.color.ceshi_item));
        answerView2.setBackgroundColor(ThemeManager.getInstance().getColor(ShengciTestActivity.this, R.color.ceshi_item));
        answerView3.setBackgroundColor(ThemeManager.getInstance().getColor(ShengciTestActivity.this, R.color.ceshi_item));
        answerView4.setBackgroundColor(ThemeManager.getInstance().getColor(ShengciTestActivity.this, R.color.ceshi_item));

        answerView1.setTextColor(ThemeManager.getInstance().getColor(ShengciTestActivity.this, R.color.common_text_color));
        answerView2.setTextColor(ThemeManager.getInstance().getColor(ShengciTestActivity.this, R.color.common_text_color));
        answerView3.setTextColor(ThemeManager.getInstance().getColor(ShengciTestActivity.this, R.color.common_text_color));
        answerView4.setTextColor(ThemeManager.getInstance().getColor(ShengciTestActivity.this, R.color.common_text_color));

        addShengciButton.setBackgroundResource(ThemeManager.getInstance().getResId(R.drawable.icon_index));
        showPhoneticButton.setBackgroundResource(ThemeManager.getInstance().getResId(R.drawable.icon_index));
        prevButton.setBackgroundResource(ThemeManager.getInstance().getResId(R.drawable.icon_index));
        nextButton.setBackgroundResource(ThemeManager.getInstance().getResId(R.drawable.icon_index));

        showPhoneticButton.setTextColor(ThemeManager.getInstance().getColor(ShengciTestActivity.this, R.color.title_text_color));
        addShengciButton.setTextColor(ThemeManager.getInstance().getColor(ShengciTestActivity.this, R.color.title_text_color));
        prevButton.setTextColor(ThemeManager.getInstance().getColor(ShengciTestActivity.this, R.color.title_text_color));
        nextButton.setTextColor(ThemeManager.getInstance().getColor(ShengciTestActivity.this, R.color.title_text_color));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bannerView != null) {
            bannerView.destroy();
        }
    }

    /**
     * Builds the close icon up front but adds it to the layout only once an ad arrives, so an
     * empty banner area shows no close button.
     */
    private void initBannerAd() {
        final RelativeLayout bannerLayout = (RelativeLayout) findViewById(R.id.banner_ad_lay);

        final ImageView deleteIcon = new ImageView(this);
        deleteIcon.setImageResource(R.drawable.pic_delete);
        final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The icon sits at the right edge of the banner layout, over the ad.
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hiding the parent layout hides the banner and its icon together; the BannerView
                // is still destroyed only in onDestroy.
                bannerLayout.setVisibility(View.GONE);
            }
        });

        BannerView bv = new BannerView(this, ADSize.BANNER, "YOUR_GDT_APP_ID", "YOUR_BANNER_POS_ID");
        bannerView = bv;
        bannerLayout.addView(bv);
        // With refresh on, onADReceiv can be called again for each new ad.
        bv.setRefresh(30);
        bv.setADListener(new AbstractBannerADListener() {

            @Override
            public void onNoAD(AdError error) {
                Log.i("AD_DEMO", "BannerNoAD，eCode=" + error.getErrorCode());
            }

            @Override
            public void onADReceiv() {
                Log.i("AD_DEMO", "ONBannerReceive");
                // The parent check keeps repeated ad callbacks from adding the same icon twice,
                // which would throw because a view can have only one parent.
                if (deleteIcon.getParent() == null) {
                    bannerLayout.addView(deleteIcon, lp);
                }
            }
        });
        bv.loadAD();
    }

    private void loadWords() {
        // Returns at once; the words reach the screen later through onPostExecute and
        // onWordsLoaded.
        new WordLoadTask().execute();
    }

    private void initViews() {
        englishView = (TextView) findViewById(R.id.english);
        phoneticView = (TextView) findViewById(R.id.phoneTic);

        answerView1 = (TextView) findViewById(R.id.daan1);
        answerView1.setOnClickListener(this);
        answerView2 = (TextView) findViewById(R.id.daan2);
        answerView2.setOnClickListener(this);
        answerView3 = (TextView) findViewById(R.id.daan3);
        answerView3.setOnClickListener(this);
        answerView4 = (TextView) findViewById(R.id.daan4);
        answerView4.setOnClickListener(this);

        addShengciButton = (TextView) findViewById(R.id.shengci);
        addShengciButton.setOnClickListener(this);
        showPhoneticButton = (TextView) findViewById(R.id.showPhoneTic);
        showPhoneticButton.setOnClickListener(this);
        prevButton = (TextView) findViewById(R.id.shangyiti);
        prevButton.setOnClickListener(this);
        nextButton = (TextView) findViewById(R.id.xiayiti);
        nextButton.setOnClickListener(this);

        currPositionView = (TextView) findViewById(R.id.curr_postion);
        totalPositionView = (TextView) findViewById(R.id.total_postion);
        wordProgress = (SeekBar) findViewById(R.id.word_progress);
        wordProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // updateProgress calls setProgress itself, which also reaches this callback with
                // fromUser false, so only drags by the user change the word.
                if (fromUser) {
                    // Progress is currentIndex + 1, running 1..wordCount; 0 also shows the first
                    // word.
                    setCurrentIndex(Math.max(progress - 1, 0));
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
     * Passes false so the seek bar is not moved again while the user drags it; the position labels
     * are still updated.
     */
    private void setCurrentIndex(int i) {
        currentIndex = i;
        showCurrentWord(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shangyiti:
                EventLogger.logEvent(getApplicationContext(), "tab_word_cuoti_shangyiti");
                showPrevWord();
                break;
            case R.id.xiayiti:
                EventLogger.logEvent(getApplicationContext(), "tab_word_cuoti_xiayiti");
                showNextWord();
                break;
            case R.id.daan1:
                checkAnswer(answerView1);
                break;
            case R.id.daan2:
                checkAnswer(answerView2);
                break;
            case R.id.daan3:
                checkAnswer(answerView3);
                break;
            case R.id.daan4:
                checkAnswer(answerView4);
                break;
            case R.id.showPhoneTic:
                // The word is spoken only when one is shown, but the event is logged on every tap.
                if (currentWord != null) {
                    SpeechManager.getInstance().speak(this, currentWord.getEnglish());
                }
                EventLogger.logEvent(getApplicationContext(), "tab_word_cuoti_audio");
                break;
            case R.id.shengci:
                // Toggles the mark both in the database and on the in-memory Word, so the button
                // label stays right when the user comes back to this word. The word stays in
                // wordList for this session even after it is unmarked.
                if (currentWord != null) {
                    if (!currentWord.isShengci()){
                        CetDatabase.getInstance().updateMark(currentWord.get_id(), 1);
                        ToastUtil.show(this, "已加入生词本");
                        addShengciButton.setText(getResources().getString(R.string.del_shengci));
                        currentWord.setShengci(1);

                        EventLogger.logEvent(getApplicationContext(), "tab_word_ceshi_add_shengci");
                    }else{
                        CetDatabase.getInstance().updateMark(currentWord.get_id(), 0);
                        ToastUtil.show(this, "已从生词本删除");
                        addShengciButton.setText(getResources().getString(R.string.add_shengci));
                        currentWord.setShengci(0);

                        EventLogger.logEvent(getApplicationContext(), "tab_word_ceshi_delshengci");
                    }
                }
                // Logged on every tap of this button, on top of the separate add or delete event
                // above.
                EventLogger.logEvent(getApplicationContext(), "tab_word_cuoti_add_shengci");
                break;
        }
    }

    /**
     * Works only on the displayed text. If two options hold the same text, either one counts as
     * correct.
     */
    private void checkAnswer(TextView answerView) {
        if (currentWord == null) {
            return;
        }

        String clickedAnswer = answerView.getText().toString();
        // All four backgrounds are reset first, so only the most recent choice is highlighted.
        answerView1.setBackgroundColor(ThemeManager.getInstance().getColor(ShengciTestActivity.this, R.color.ceshi_item));
        answerView2.setBackgroundColor(ThemeManager.getInstance().getColor(ShengciTestActivity.this, R.color.ceshi_item));
        answerView3.setBackgroundColor(ThemeManager.getInstance().getColor(ShengciTestActivity.this, R.color.ceshi_item));
        answerView4.setBackgroundColor(ThemeManager.getInstance().getColor(ShengciTestActivity.this, R.color.ceshi_item));

        if (clickedAnswer.equals(currentWord.getChinese())) {
            EventLogger.logEvent(getApplicationContext(), "tab_word_cuoti_itemchose_ok");
            answerView.setBackgroundColor(ThemeManager.getInstance().getColor(ShengciTestActivity.this, R.color.ceshi_item_ok));
            ToastUtil.show(this, "恭喜,选择正确");

            // The auto-advance setting is read anew on each correct answer, so a change takes
            // effect at once.
            boolean autoShow = PrefsStore.parseFlag(PrefsStore.getString("word_test_auto"));
            if (autoShow) {
                // Each correct tap posts its own message, and each message moves one word. On the
                // last word showNextWord leaves the index unchanged.
                messageHandler.sendEmptyMessageDelayed(1, 800);
            }
            AnswerFeedback.onCorrect(this);
        } else {
            EventLogger.logEvent(getApplicationContext(), "tab_word_cuoti_itemchose_error");
            answerView.setBackgroundColor(ThemeManager.getInstance().getColor(ShengciTestActivity.this, R.color.ceshi_item_error));
            // A wrong pick marks the word again, so it keeps its place among the marked words.
            CetDatabase.getInstance().updateMark(currentWord.get_id(), 1);
            ToastUtil.show(this, "错误");
            AnswerFeedback.onWrong(this);
        }
    }

    /**
     * Runs on the main thread from onPostExecute. currentIndex is still 0 here, so the first word
     * is shown and the seek bar is set.
     */
    private void onWordsLoaded(ArrayList<Word> wordList) {
        this.wordList = wordList;
        showCurrentWord(true);
    }

    /**
     * The flag controls only whether the seek bar position is set; the labels and maximum are
     * always refreshed.
     */
    private void showCurrentWord(boolean updateProgress) {
        if (wordList == null || wordList.size() == 0) {
            return;
        }

        wordCount = wordList.size();
        // An index outside the list is logged instead of crashing, and the previous word stays on
        // screen.
        try {
            currentWord = wordList.get(currentIndex);
        } catch (Throwable t) {
            t.printStackTrace();
            EventLogger.logException(this, t);
            return;
        }
        if (currentWord == null) {
            return;
        }

        if(!currentWord.isShengci()){
            addShengciButton.setText(getResources().getString(R.string.add_shengci));
        }else{
            addShengciButton.setText(getResources().getString(R.string.del_shengci));
        }

        englishView.setText(currentWord.getEnglish());
        phoneticView.setText(currentWord.getPhonetic());
        ArrayList<String> daAn = currentWord.getDaAn();
        // The four answer views are filled only when there are at least four options; with fewer,
        // they keep the text of the previous word.
        if (daAn != null && daAn.size() > 3) {
            answerView1.setText(daAn.get(0));
            answerView2.setText(daAn.get(1));
            answerView3.setText(daAn.get(2));
            answerView4.setText(daAn.get(3));
        }

        // Clears the highlight left from an answer to the previous word.
        answerView1.setBackgroundColor(ThemeManager.getInstance().getColor(ShengciTestActivity.this, R.color.ceshi_item));
        answerView2.setBackgroundColor(ThemeManager.getInstance().getColor(ShengciTestActivity.this, R.color.ceshi_item));
        answerView3.setBackgroundColor(ThemeManager.getInstance().getColor(ShengciTestActivity.this, R.color.ceshi_item));
        answerView4.setBackgroundColor(ThemeManager.getInstance().getColor(ShengciTestActivity.this, R.color.ceshi_item));

        updateProgress(updateProgress);
    }

    /**
     * For example, with currentIndex 0 and 25 words the labels read "1" and "25", the maximum is
     * 25 and, when asked, the progress is 1.
     */
    private void updateProgress(boolean updateProgress) {
        currPositionView.setText("" + (currentIndex + 1));
        totalPositionView.setText("" + wordCount);
        wordProgress.setMax(wordCount);
        if (updateProgress) {
            wordProgress.setProgress(currentIndex + 1);
        }
    }

    public void showPrevWord() {
        // Stops at the first word; a tap there does nothing.
        if (currentIndex > 0) {
            currentIndex--;
            showCurrentWord(true);
        }
    }

    public void showNextWord() {
        // The button or a queued handler message can arrive before the words are loaded.
        if (wordList == null) {
            return;
        }
        // Stops at the last word, so an auto-advance after the final answer leaves the screen as
        // it is.
        if (currentIndex < wordList.size() - 1) {
            currentIndex++;
            showCurrentWord(true);
        }
    }
}
