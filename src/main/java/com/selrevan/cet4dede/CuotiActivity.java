/*
 * Runs a quiz over the words stored as wrong answers, asking the user to pick each word's Chinese
 * meaning from four options. CuotiLoadTask reads the wrong words from CetDatabase off the main
 * thread and gives each one a shuffled set of options. It then hands the list to showCurrentWord,
 * which draws the word at currentIndex. Taps on an option go through checkAnswer, which updates
 * the word's wrong flag in the database. When the auto-test preference is on, a correct answer
 * posts a delayed message to handler, and that message moves on to the next word. An optional
 * banner ad with a close icon is shown at the top of the screen.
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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

public class CuotiActivity extends BaseActivity implements View.OnClickListener {
    private BannerView bannerView;
    /**
     * Stays null until the load task finishes; every click path checks currentWord or the list
     * first, so taps before then do nothing.
     */
    private ArrayList<Word> wordList;
    private TextView english;
    private TextView phonetic;
    private TextView daan1;
    private TextView daan2;
    private TextView daan3;
    private TextView daan4;
    private TextView shengchiBtn;
    private TextView phoneticButton;
    private TextView nextBtn;
    private TextView prevBtn;
    TextView currentPosition;
    TextView totalPosition;
    ProgressBar progressBar;

    /**
     * Zero-based position in wordList; prevWord and nextWord keep it between 0 and size-1, so
     * starting from 0 the first word is shown first.
     */
    private int currentIndex;

    private Word currentWord;
    /**
     * Recomputed from wordList.size() each time a word is shown, and read by updateProgress.
     */
    int totalCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ceshi_lay);
        // Views are bound before the load task starts because the task's result is drawn straight
        // into these fields.
        bindViews();

        if(AdSwitches.isBannerAdEnabled()){
            showBannerAd();
        }
        loadWrongWords();
        initToolbar();
        setTitleText("错题集合");
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();
        findViewById(R.id.ceshi_bg).setBackgroundColor(ThemeManager.getInstance().getColor(this,R.color.item_color));
        english.setTextColor(ThemeManager.getInstance().getColor(this,R.color.common_text_color));
        phonetic.setTextColor(ThemeManager.getInstance().getColor(this,R.color.common_text_color));

        daan1.setBackgroundColor(ThemeManager.getInstance().getColor(this,R.color.ceshi_item));
        daan2.setBackgroundColor(ThemeManager.getInstance().getColor(this,R.color.ceshi_item));
        daan3.setBackgroundColor(ThemeManager.getInstance().getColor(this,R.color.ceshi_item));
        daan4.setBackgroundColor(ThemeManager.getInstance().getColor(this,R.color.ceshi_item));

        daan1.setTextColor(ThemeManager.getInstance().getColor(this,R.color.common_text_color));
        daan2.setTextColor(ThemeManager.getInstance().getColor(this,R.color.common_text_color));
        daan3.setTextColor(ThemeManager.getInstance().getColor(this,R.color.common_text_color));
        daan4.setTextColor(ThemeManager.getInstance().getColor(this,R.color.common_text_color));

        shengchiBtn.setBackgroundResource(ThemeManager.getInstance().getResId(R.drawable.icon_index));
        phoneticButton.setBackgroundResource(ThemeManager.getInstance().getResId(R.drawable.icon_index));
        prevBtn.setBackgroundResource(ThemeManager.getInstance().getResId(R.drawable.icon_index));
        nextBtn.setBackgroundResource(ThemeManager.getInstance().getResId(R.drawable.icon_index));

        phoneticButton.setTextColor(
                ThemeManager.getInstance().getColor(this,R.color.title_text_color));
        shengchiBtn.setTextColor(
                ThemeManager.getInstance().getColor(this,R.color.title_text_color));

        prevBtn.setTextColor(
                ThemeManager.getInstance().getColor(this,R.color.title_text_color));
        nextBtn.setTextColor(
                ThemeManager.getInstance().getColor(this,R.color.title_text_color));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending auto-advance message so nextWord is not run on a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        // bannerView is only assigned when the banner switch was on in onCreate.
        if (bannerView != null) {
            bannerView.destroy();
        }
    }

    private void showBannerAd(){
        // The banner and its close icon share this container, so hiding the container in the
        // icon's click handler removes both.
        final RelativeLayout bannerContainer = (RelativeLayout) this.findViewById(R.id.banner_ad_lay);
        // 关闭广告的按钮
        final ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.drawable.pic_delete);
        final RelativeLayout.LayoutParams imageViewLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        imageViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        imageViewLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        imageViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bannerContainer.setVisibility(View.GONE);
            }
        });

        // The banner view is stored in a field so onDestroy can release it.
        BannerView view =new BannerView(this,ADSize.BANNER,"YOUR_APP_ID","YOUR_BANNER_POS_ID");
        bannerView = view;
        bannerContainer.addView(view);
        view.setRefresh(30);
        view.setADListener(new AbstractBannerADListener() {
            @Override
            public void onNoAD(AdError adError) {
                Log.i("AD_DEMO", "BannerNoAD，eCode=" + adError.getErrorCode());

            }
            @Override
            public void onADReceiv() {
                Log.i("AD_DEMO", "ONBannerReceive");
                // onADReceiv fires on every refresh, and adding an ImageView that already has a
                // parent throws, so the icon is added only the first time.
                if (imageView.getParent() == null) {
                    bannerContainer.addView(imageView, imageViewLayoutParams);
                }
            }
        });

        view.loadAD();
    }

    private void loadWrongWords(){
        CuotiLoadTask task=new CuotiLoadTask();
        // All the loading work happens in CuotiLoadTask; the empty argument array is only cast and
        // passed along.
        task.execute(new String[0]);
    }

    private void bindViews(){
        english = (TextView) findViewById(R.id.english);
        phonetic = (TextView) findViewById(R.id.phoneTic);

        daan1 = (TextView) findViewById(R.id.daan1);
        daan1.setOnClickListener(this);
        daan2 = (TextView) findViewById(R.id.daan2);
        daan2.setOnClickListener(this);
        daan3 = (TextView) findViewById(R.id.daan3);
        daan3.setOnClickListener(this);
        daan4 = (TextView) findViewById(R.id.daan4);
        daan4.setOnClickListener(this);

        shengchiBtn = (TextView) findViewById(R.id.shengci);
        shengchiBtn.setOnClickListener(this);
        phoneticButton = (TextView) findViewById(R.id.showPhoneTic);
        phoneticButton.setOnClickListener(this);
        prevBtn = (TextView) findViewById(R.id.shangyiti);
        prevBtn.setOnClickListener(this);
        nextBtn = (TextView) findViewById(R.id.xiayiti);
        nextBtn.setOnClickListener(this);


        currentPosition=(TextView)findViewById(R.id.curr_postion);
        totalPosition=(TextView)findViewById(R.id.total_postion);
        progressBar=(ProgressBar)findViewById(R.id.word_progress);
    }

    private void updateProgress(){
        // The display is one-based: index 0 of a 12-word list shows "1" of "12", and the bar is
        // set to 1 out of 12.
        currentPosition.setText((currentIndex+1)+"");
        totalPosition.setText(totalCount+"");
        progressBar.setMax(totalCount);
        progressBar.setProgress(currentIndex+1);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.showPhoneTic:
                // Speaking needs a loaded word, but the audio event is logged on every tap.
                if(currentWord!=null) {
                    SpeechManager.getInstance().speak(this,currentWord.getEnglish());
                }
                EventLogger.logEvent(getApplicationContext(),"tab_word_cuoti_audio");
                break;
            case R.id.daan1:
                checkAnswer(daan1);
                break;
            case R.id.daan2:
                checkAnswer(daan2);
                break;
            case R.id.daan3:
                checkAnswer(daan3);
                break;
            case R.id.daan4:
                checkAnswer(daan4);
                break;
            case R.id.shengci:
                if(currentWord!=null){
                    // Toggles the new-word mark both in the database (1 adds, 0 removes) and on
                    // the in-memory Word, so the button label stays correct when the user comes
                    // back to this word.
                    if(!currentWord.isShengci()){
                        CetDatabase.getInstance().updateMark(currentWord.get_id(),1);
                        ToastUtil.show(this,"已加入生词本");
                        shengchiBtn.setText(getResources().getString(R.string.del_shengci));
                        currentWord.setShengci(1);
                        EventLogger.logEvent(getApplicationContext(),"tab_word_ceshi_add_shengci");
                    }else {
                        CetDatabase.getInstance().updateMark(currentWord.get_id(),0);
                        ToastUtil.show(this,"已从生词本删除");

                        shengchiBtn.setText(getResources().getString(R.string.add_shengci));
                        currentWord.setShengci(0);
                        EventLogger.logEvent(getApplicationContext(),"tab_word_ceshi_delshengci");
                    }
                }
                // Logged on every tap of this button, whichever way the mark went and even when no
                // word is loaded.
                EventLogger.logEvent(getApplicationContext(),"tab_word_cuoti_add_shengci");

                break;
            case R.id.xiayiti:
                EventLogger.logEvent(getApplicationContext(),"tab_word_cuoti_xiayiti");
                nextWord();
                break;
            case R.id.shangyiti:
                EventLogger.logEvent(getApplicationContext(),"tab_word_cuoti_shangyiti");
                prevWord();
                break;
        }
    }

    /**
     * Any message, whatever its what value, advances one word; checkAnswer only ever posts what =
     * 1.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            nextWord();
        }
    };

    private void checkAnswer(final TextView view){
        // Nothing has been loaded yet, so there is no answer to compare against.
        if(currentWord==null) return;
        String select=view.getText().toString();
        // All four options are reset first so only the latest choice stays highlighted.
        daan1.setBackgroundColor(ThemeManager.getInstance().getColor(this,R.color.ceshi_item));
        daan2.setBackgroundColor(ThemeManager.getInstance().getColor(this,R.color.ceshi_item));
        daan3.setBackgroundColor(ThemeManager.getInstance().getColor(this,R.color.ceshi_item));
        daan4.setBackgroundColor(ThemeManager.getInstance().getColor(this,R.color.ceshi_item));
        // Correctness is judged by comparing the option's displayed text with the word's Chinese
        // meaning, so an option whose text equals the meaning also counts as correct.
        if(select.equals(currentWord.getChinese())){
            EventLogger.logEvent(getApplicationContext(),"tab_word_cuoti_itemchose_ok");
            view.setBackgroundColor(ThemeManager.getInstance().getColor(this,R.color.ceshi_item_ok));
            // The flag is set to 1 after a correct answer and to 2 after a wrong one.
            CetDatabase.getInstance().updateWrongFlag(currentWord.get_id(),1);
            ToastUtil.show(this,"恭喜,选择正确");
            // Auto-advance only happens when the stored "word_test_auto" string parses as true; a
            // wrong answer never advances.
            if(PrefsStore.parseFlag(PrefsStore.getString("word_test_auto"))){
                // Auto-advance fires after 800 ms; a repeated correct tap restarts that wait
                // instead of queueing a second advance.
                handler.removeMessages(1);
                handler.sendEmptyMessageDelayed(1,800);
            }
            AnswerFeedback.onCorrect(this);
        }else{
            EventLogger.logEvent(getApplicationContext(),"tab_word_cuoti_itemchose_error");
            view.setBackgroundColor(ThemeManager.getInstance().getColor(this,R.color.ceshi_item_error));
            CetDatabase.getInstance().updateWrongFlag(currentWord.get_id(),2);

            ToastUtil.show(this,"错误");
            AnswerFeedback.onWrong(this);
        }
    }

    private void showCurrentWord(){
        // Before loading, or when there are no wrong words, the screen keeps its layout defaults.
        if(wordList==null||wordList.size()==0) return;
        totalCount=wordList.size();

        try {
            // An out-of-range index is logged and drawing stops, so the previous currentWord and
            // its texts stay on screen.
            currentWord = wordList.get(currentIndex);
        }catch (Throwable e){
            e.printStackTrace();
            EventLogger.logException(this,e);
            return;
        }
        if(currentWord==null) return;
        if(!currentWord.isShengci()){
            shengchiBtn.setText(getResources().getString(R.string.add_shengci));
        }else{
            shengchiBtn.setText(getResources().getString(R.string.del_shengci));
        }
        english.setText(currentWord.getEnglish());
        phonetic.setText(currentWord.getPhonetic());

        ArrayList<String> daans = currentWord.getDaAn();
        // Only the first four options are shown, and only when there are at least four; with
        // fewer, the option views keep the texts they already had.
        if(daans!=null&&daans.size()>3){
            daan1.setText(daans.get(0));
            daan2.setText(daans.get(1));
            daan3.setText(daans.get(2));
            daan4.setText(daans.get(3));
        }
        daan1.setBackgroundColor(ThemeManager.getInstance().getColor(this,R.color.ceshi_item));
        daan2.setBackgroundColor(ThemeManager.getInstance().getColor(this,R.color.ceshi_item));
        daan3.setBackgroundColor(ThemeManager.getInstance().getColor(this,R.color.ceshi_item));
        daan4.setBackgroundColor(ThemeManager.getInstance().getColor(this,R.color.ceshi_item));
        updateProgress();

    }

    public void prevWord(){
        // At the first word this does nothing; it never wraps around.
        if(currentIndex>0){
            currentIndex--;
            showCurrentWord();
        }
    }

    public void nextWord(){
        // At the last word, or before loading, this does nothing; this is also why a late
        // auto-advance on the last word has no effect.
        if(wordList!=null&&currentIndex<wordList.size()-1){
            currentIndex++;
            showCurrentWord();
        }
    }

    /**
     * Uses a raw AsyncTask: the background step returns the word list as Object, and onPostExecute
     * casts it back on the main thread.
     */
    private class CuotiLoadTask extends AsyncTask{
        @Override
        protected Object doInBackground(Object[] objects) {
            return loadWords((String[])objects);
        }

        @Override
        protected void onPostExecute(Object obj) {
            onWordsLoaded((ArrayList<Word>) obj);
        }

        protected ArrayList<Word> loadWords(String ... params) {
            // The database read runs on the background thread; a null result is passed through and
            // ignored by showCurrentWord.
            ArrayList<Word> words=CetDatabase.getInstance().getWrongWords();
            if(words!=null){
                for(int i=0;i<words.size();i++){
                    Word word=words.get(i);
                    // Each word's options are random Chinese meanings fetched by its id, plus its
                    // own meaning. They are shuffled so the correct answer can land in any of the
                    // four slots.
                    ArrayList options=CetDatabase.getInstance().getRandomChineseOptions(word.get_id());
                    options.add(word.getChinese());
                    Collections.shuffle(options);
                    word.setDaAn(options);
                }
            }
            return words;
        }

        protected void onWordsLoaded(ArrayList<Word> result) {
            super.onPostExecute(result);
            // wordList is only assigned on the main thread, so click handlers never see a
            // half-built list. The word at currentIndex (0 on first load) is then drawn.
            wordList=result;
            showCurrentWord();
        }
    }
}
