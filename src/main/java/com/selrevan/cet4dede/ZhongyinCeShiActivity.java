/*
 * Runs a four-choice quiz over the words in CetDatabase. Each screen shows a word's Chinese text
 * and four shuffled English options, and picking one highlights it and records right or wrong.
 * LoadWordTask fetches a word by its 1-based position off the main thread and passes it to
 * showWord, which saves that position in PrefsStore, fills the views and updates the counter and
 * SeekBar. The previous and next buttons, SeekBar drags and a delayed handler message after a
 * correct answer each change currentIndex and start a new task. The word's mark can also be
 * toggled and its English spoken, and an optional banner ad is shown.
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

public class ZhongyinCeShiActivity extends BaseActivity implements View.OnClickListener {
    private BannerView bannerView;
    private TextView chineseText;
    private TextView phoneticText;
    private TextView option1;
    private TextView option2;
    private TextView option3;
    private TextView option4;
    private TextView addWordButton;
    private TextView showPhoneticButton;
    private TextView prevButton;
    private TextView nextButton;
    TextView currentPositionText;
    TextView totalPositionText;
    SeekBar progressBar;
    /**
     * Set only in LoadWordTask.onPostExecute. It is null until the first load finishes or after a
     * lookup that found no word, so every click handler that uses it checks for null first.
     */
    private Word currentWord;
    /**
     * 1-based position of the shown word in the test order. It is copied to PrefsStore under
     * "ceshizhongying_name-" each time a word is shown.
     */
    int currentIndex;
    /**
     * Refreshed from the database by every LoadWordTask on its background thread. It is used as
     * the SeekBar maximum and as the upper bound in showNextWord, and it stays 0 until the first
     * load.
     */
    int totalCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ceshi_lay);
        // Runs before the load starts so the fields are set by the time the async result reaches
        // showWord.
        initViews();
        if (AdSwitches.isBannerAdEnabled()){
            setupBannerAd();
        }
        loadSavedWord();
        initToolbar();
        setTitleText("单词测试");
    }

    @Override
    protected void applyTheme(){
        super.applyTheme();
        this.findViewById(R.id.ceshi_bg).setBackgroundColor(ThemeManager.getInstance().getColor(this,R.color.item_color));
        chineseText.setTextColor(ThemeManager.getInstance().getColor(this,R.color.common_text_color));
        phoneticText.setTextColor(ThemeManager.getInstance().getColor(this,R.color.common_text_color));
        option1.setBackgroundColor(ThemeManager.getInstance().getColor(this,R.color.ceshi_item));
        option2.setBackgroundColor(ThemeManager.getInstance().getColor(this,R.color.ceshi_item));
        option3.setBackgroundColor(ThemeManager.getInstance().getColor(this,R.color.ceshi_item));
        option4.setBackgroundColor(ThemeManager.getInstance().getColor(this,R.color.ceshi_item));
        option1.setTextColor(ThemeManager.getInstance().getColor(this,R.color.common_text_color));
        option2.setTextColor(ThemeManager.getInstance().getColor(this,R.color.common_text_color));
        option3.setTextColor(ThemeManager.getInstance().getColor(this,R.color.common_text_color));
        option4.setTextColor(ThemeManager.getInstance().getColor(this,R.color.common_text_color));
        addWordButton.setBackgroundResource(ThemeManager.getInstance().getResId(R.drawable.icon_index));
        showPhoneticButton.setBackgroundResource(ThemeManager.getInstance().getResId(R.drawable.icon_index));
        prevButton.setBackgroundResource(ThemeManager.getInstance().getResId(R.drawable.icon_index));
        nextButton.setBackgroundResource(ThemeManager.getInstance().getResId(R.drawable.icon_index));
        showPhoneticButton.setTextColor(ThemeManager.getInstance().getColor(this,R.color.title_text_color));
        addWordButton.setTextColor(ThemeManager.getInstance().getColor(this,R.color.title_text_color));
        prevButton.setTextColor(ThemeManager.getInstance().getColor(this,R.color.title_text_color));
        nextButton.setTextColor(ThemeManager.getInstance().getColor(this,R.color.title_text_color));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending auto-advance message so showNextWord cannot run after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        // bannerView stays null when the banner is disabled.
        if (bannerView != null) {
            bannerView.destroy();
        }
    }

    /**
     * Puts a banner ad in banner_ad_lay together with a close icon that hides the whole layout
     * when tapped. The icon is added only after an ad has been received.
     */
    private void setupBannerAd() {
        final RelativeLayout bannerLayout = (RelativeLayout) findViewById(R.id.banner_ad_lay);
        final ImageView closeIcon = new ImageView(this);
        closeIcon.setImageResource(R.drawable.pic_delete);
        final RelativeLayout.LayoutParams closeIconParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        closeIconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeIconParams.addRule(RelativeLayout.CENTER_VERTICAL);
        closeIconParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bannerLayout.setVisibility(View.GONE);
            }
        });
        BannerView banner = new BannerView(this,ADSize.BANNER,"YOUR_GDT_APP_ID","YOUR_GDT_BANNER_POS_ID");
        bannerView = banner;
        bannerLayout.addView(banner);
        banner.setRefresh(30);
        banner.setADListener(new AbstractBannerADListener() {
            @Override
            public void onNoAD(AdError error) {
                Log.i("AD_DEMO", "BannerNoAD，eCode=" + error.getErrorCode());
            }
            @Override
            public void onADReceiv() {
                Log.i("AD_DEMO", "ONBannerReceive");
                // A refresh can deliver another ad. The parent check stops the same icon view from
                // being added a second time, which the view system would reject.
                if (closeIcon.getParent() == null) {
                    bannerLayout.addView(closeIcon,closeIconParams);
                }
            }
        });
        banner.loadAD();
    }

    private void loadSavedWord() {
        // A stored -1 or 0 both fall back to position 1. The task is told to move the SeekBar as
        // well.
        currentIndex = PrefsStore.getIntIgnoreCase(this,"ceshizhongying_name-");
        if(currentIndex == -1 || currentIndex == 0){
            currentIndex = 1;
        }
        new LoadWordTask(currentIndex,true).execute();
    }

    private void initViews() {
        chineseText = (TextView) findViewById(R.id.english);
        phoneticText = (TextView) findViewById(R.id.phoneTic);
        option1 = (TextView) findViewById(R.id.daan1);
        option1.setOnClickListener(this);
        option2 = (TextView) findViewById(R.id.daan2);
        option2.setOnClickListener(this);
        option3 = (TextView) findViewById(R.id.daan3);
        option3.setOnClickListener(this);
        option4 = (TextView) findViewById(R.id.daan4);
        option4.setOnClickListener(this);
        addWordButton = (TextView) findViewById(R.id.shengci);
        addWordButton.setOnClickListener(this);
        showPhoneticButton = (TextView) findViewById(R.id.showPhoneTic);
        showPhoneticButton.setOnClickListener(this);
        prevButton = (TextView) findViewById(R.id.shangyiti);
        prevButton.setOnClickListener(this);
        nextButton = (TextView) findViewById(R.id.xiayiti);
        nextButton.setOnClickListener(this);
        currentPositionText = (TextView) findViewById(R.id.curr_postion);
        totalPositionText = (TextView) findViewById(R.id.total_postion);
        progressBar = (SeekBar) findViewById(R.id.word_progress);
        // updateProgress calls setProgress, which also fires this listener with fromUser false.
        // Only user drags reload a word, so a programmatic update does not start another load.
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(fromUser){
                    seekToPosition(progress);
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

    // Seek bar progress is zero-based; word indices start at 1, except at the very end.
    private void seekToPosition(int position) {
        // Example with totalCount 500: progress 0 loads word 1 and 499 loads word 500. Progress
        // 500, the SeekBar maximum, also loads 500 rather than 501.
        if(position == totalCount){
            currentIndex = position;
        }else{
            currentIndex = position + 1;
        }
        // Passing false leaves the SeekBar where the user dragged it instead of snapping it to
        // currentIndex.
        new LoadWordTask(currentIndex,false).execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.showPhoneTic:
                // Speaks the word's English spelling. Taps are ignored until a word has loaded.
                if (currentWord != null) {
                    SpeechManager.getInstance().speak(this, currentWord.getEnglish());
                    EventLogger.logEvent(getApplicationContext(),"tab_word_ceshizhongyin_audio");
                }
                break;
            // All four option views share checkAnswer, which reads the text of the view that was
            // tapped.
            case R.id.daan1:
                checkAnswer(option1);
                break;
            case R.id.daan2:
                checkAnswer(option2);
                break;
            case R.id.daan3:
                checkAnswer(option3);
                break;
            case R.id.daan4:
                checkAnswer(option4);
                break;
            case R.id.shangyiti:
                EventLogger.logEvent(getApplicationContext(),"tab_word_ceshizhongyin_shangyiti");
                showPrevWord();
                break;
            case R.id.xiayiti:
                EventLogger.logEvent(getApplicationContext(),"tab_word_ceshizhongyin_xiayiti");
                showNextWord();
                break;
            case R.id.shengci:
                // Toggles the mark: it passes 1 or 0 to updateMark, updates the in-memory Word and
                // swaps the button label. Repeated taps therefore alternate between adding and
                // removing the word.
                if (currentWord != null) {
                    if (!currentWord.isShengci()) {
                        CetDatabase.getInstance().updateMark(currentWord.get_id(), 1);
                        ToastUtil.show(this,"已加入生词本");
                        addWordButton.setText(getResources().getString(R.string.del_shengci));
                        currentWord.setShengci(1);
                        EventLogger.logEvent(getApplicationContext(),"tab_word_ceshi_add_shengci");
                    } else {
                        CetDatabase.getInstance().updateMark(currentWord.get_id(), 0);
                        ToastUtil.show(this,"已从生词本删除");
                        addWordButton.setText(getResources().getString(R.string.add_shengci));
                        currentWord.setShengci(0);
                        EventLogger.logEvent(getApplicationContext(),"tab_word_ceshi_delshengci");
                    }
                }
                break;
        }
    }

    /**
     * Resets all four backgrounds so only the latest choice is highlighted. It then compares the
     * tapped text with the word's English. A match colors the option ceshi_item_ok and passes 1 to
     * updateWrongFlag; a miss colors it ceshi_item_error and passes 2.
     */
    private void checkAnswer(TextView theOption) {
        String theAnswer = theOption.getText().toString();
        option1.setBackgroundColor(ThemeManager.getInstance().getColor(this,R.color.ceshi_item));
        option2.setBackgroundColor(ThemeManager.getInstance().getColor(this,R.color.ceshi_item));
        option3.setBackgroundColor(ThemeManager.getInstance().getColor(this,R.color.ceshi_item));
        option4.setBackgroundColor(ThemeManager.getInstance().getColor(this,R.color.ceshi_item));
        if (currentWord != null) {
            if (theAnswer.equals(currentWord.getEnglish())) {
                EventLogger.logEvent(getApplicationContext(),"tab_word_ceshizhongyin_itemchose_ok");
                theOption.setBackgroundColor(ThemeManager.getInstance().getColor(this,R.color.ceshi_item_ok));
                CetDatabase.getInstance().updateWrongFlag(currentWord.get_id(), 1);
                ToastUtil.show(this,"恭喜,选择正确");
                // When the "word_test_auto" setting parses as on, the next word is scheduled as
                // message 1 after 800 ms. Removing any pending message 1 first means several quick
                // correct taps still advance only one word.
                if(PrefsStore.parseFlag(PrefsStore.getString("word_test_auto"))){
                    handler.removeMessages(1);
                    handler.sendEmptyMessageDelayed(1,800);
                }
                AnswerFeedback.onCorrect(this);
            } else {
                EventLogger.logEvent(getApplicationContext(),"tab_word_ceshizhongyin_itemchose_error");
                theOption.setBackgroundColor(ThemeManager.getInstance().getColor(this,R.color.ceshi_item_error));
                CetDatabase.getInstance().updateWrongFlag(currentWord.get_id(), 2);
                ToastUtil.show(this,"错误");
                AnswerFeedback.onWrong(this);
            }
        }
    }

    /**
     * Every message advances to the next word, whatever its what value is. The handler is created
     * with the activity on the main thread, so showNextWord and the task it starts are launched
     * from there.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            showNextWord();
        }
    };

    private void showWord(Word word,boolean update) {
        // A null word leaves the previous word on screen and the saved position unchanged.
        if (word == null) return;
        // Saving here makes the stored position follow whatever is actually displayed, which
        // showPrevWord and showNextWord read back.
        PrefsStore.putIntIgnoreCase(this,currentIndex,"ceshizhongying_name-");
        if (!word.isShengci()) {
            addWordButton.setText(getResources().getString(R.string.add_shengci));
        } else {
            addWordButton.setText(getResources().getString(R.string.del_shengci));
        }
        chineseText.setText(word.getChinese());
        ArrayList<String> options = word.getDaAn();
        // The options are written only when at least four exist. With fewer, the buttons keep the
        // previous word's texts.
        if (options != null && options.size() > 3) {
            option1.setText(options.get(0));
            option2.setText(options.get(1));
            option3.setText(options.get(2));
            option4.setText(options.get(3));
        }
        // Clears the highlight left by the previous answer.
        option1.setBackgroundColor(ThemeManager.getInstance().getColor(this,R.color.ceshi_item));
        option2.setBackgroundColor(ThemeManager.getInstance().getColor(this,R.color.ceshi_item));
        option3.setBackgroundColor(ThemeManager.getInstance().getColor(this,R.color.ceshi_item));
        option4.setBackgroundColor(ThemeManager.getInstance().getColor(this,R.color.ceshi_item));
        updateProgress(update);
    }

    /**
     * The counter shows currentIndex against totalCount, for example 42 and 500. The SeekBar
     * maximum is always refreshed, but its position moves to currentIndex only when update is
     * true.
     */
    private void updateProgress(boolean update) {
        currentPositionText.setText(currentIndex + "");
        totalPositionText.setText(totalCount + "");
        progressBar.setMax(totalCount);
        if(update){
            progressBar.setProgress(currentIndex);
        }
    }

    /**
     * Starts from the saved position that showWord last wrote and applies the same -1/0 fallback.
     * It steps back one unless it is already at 1, so at the first word, word 1 is simply
     * reloaded.
     */
    public void showPrevWord() {
        currentIndex = PrefsStore.getIntIgnoreCase(this,"ceshizhongying_name-");
        if(currentIndex == -1 || currentIndex == 0){
            currentIndex = 1;
        }
        if (currentIndex > 1) {
            currentIndex -= 1;
        }
        new LoadWordTask(currentIndex,true).execute();
    }

    public void showNextWord() {
        // Nothing happens at the last word, or before the first load while totalCount is still 0.
        // The step starts from the saved position; for example, saved 7 with total 500 loads word
        // 8.
        if (currentIndex < totalCount) {
            currentIndex = PrefsStore.getIntIgnoreCase(this,"ceshizhongying_name-");
            if(currentIndex == -1 || currentIndex == 0){
                currentIndex = 1;
            }
            currentIndex += 1;
            new LoadWordTask(currentIndex,true).execute();
        }
    }

    /**
     * doInBackground does the database work for one position. onPostExecute runs on the main
     * thread, stores the result in currentWord and shows it. Each task carries its own index and
     * its own SeekBar update flag.
     */
    private class LoadWordTask extends AsyncTask<String, Integer, Word> {
        private int wordIndex;
        private boolean updateProgressBar;

        public LoadWordTask(int index,boolean update) {
            wordIndex = index;
            updateProgressBar = update;
        }

        @Override
        protected Word doInBackground(String... strings) {
            // Refreshed on every load so the bounds used by showNextWord and the SeekBar follow
            // the database.
            totalCount = CetDatabase.getInstance().getWordCount();
            // The position is first mapped to a word id through getTestId, and the word is then
            // fetched by that id.
            int wordId = CetDatabase.getInstance().getTestId(wordIndex);
            Word word = CetDatabase.getInstance().getWord(wordId);
            if (word != null) {
                // The word's own English is added to the random options and the list is shuffled,
                // which puts the correct answer in a random slot. showWord displays the first four
                // entries.
                ArrayList<String> options = CetDatabase.getInstance().getRandomEnglishOptions(wordId);
                options.add(word.getEnglish());
                Collections.shuffle(options);
                word.setDaAn(options);
            }
            return word;
        }

        @Override
        protected void onPostExecute(Word word) {
            super.onPostExecute(word);
            currentWord = word;
            showWord(word,updateProgressBar);
        }
    }
}
