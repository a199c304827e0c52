/*
 * Pages through words one at a time, speaking each word and tracking progress, with optional timed
 * auto-advance and swipe gestures. readIntentExtras must run before initViewPager. A "word" extra
 * gives a one-page pager; otherwise the static WordListActivity.words list is used, starting at
 * the "postion" extra. Each page change stores the page index in preferences under a key chosen by
 * the practice mode, then speaks the word and updates the counter. Both autoPlayHandler and the
 * fling listener advance one page and stop at the last page, using pageCount set by
 * updateProgress. Pressing back returns the last position to the caller.
 */
package com.selrevan.cet4dede;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selrevan.cet4dede.model.Index;
import com.selrevan.cet4dede.model.Word;

import java.util.ArrayList;

import unnamed.CetDatabase;
import unnamed.EventLogger;
import unnamed.PracticeMode;
import unnamed.PrefsStore;
import unnamed.SpeechManager;
import unnamed.ThemeManager;
import unnamed.ToastUtil;
import unnamed.WordDetailPagerAdapter;

public class SentenceDetailActivity extends BaseActivity {
    /**
     * Set in updateProgress; the auto-play and fling code compare against pageCount - 1 to stop at
     * the last page.
     */
    int pageCount;
    ViewPager viewPager;
    TextView currentPositionText;
    TextView totalPositionText;
    ProgressBar progressBar;
    WordDetailPagerAdapter pagerAdapter = null;
    ArrayList words = new ArrayList();
    private PracticeMode dataType;
    private Index index;
    /**
     * Starts as the intent's "postion" extra and is overwritten by speakWordAt on every page
     * shown; onBackPressed returns it.
     */
    private int position;
    private Word word;
    View progressBg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sentence_detail_lay);
        // Built before initViewPager, whose touch listener forwards every event to it.
        gestureDetector = new GestureDetector(this, new SwipeGestureListener());

        readIntentExtras();

        initViewPager();
        // Called after initViewPager because progressBg is only assigned there.
        applyTheme();
    }

    @Override
    protected void applyTheme() {
        findViewById(R.id.container_lay).setBackgroundColor(ThemeManager.getInstance().getColor(this,R.color.app_color));
        progressBg.setBackgroundColor(ThemeManager.getInstance().getColor(this,R.color.item_color));
    }

    private void initViewPager() {
        viewPager = (ViewPager)findViewById(R.id.viewPager);
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return gestureDetector.onTouchEvent(motionEvent);
            }
        });
        currentPositionText = (TextView)findViewById(R.id.curr_postion);
        totalPositionText = (TextView)findViewById(R.id.total_postion);
        progressBar = (ProgressBar)findViewById(R.id.word_progress);
        progressBg = findViewById(R.id.word_postion_bg);
        // A passed-in word takes priority over the shared list, so a single search result is shown
        // alone.
        if(word != null){
            words.clear();
            words.add(word);
            pagerAdapter = new WordDetailPagerAdapter(this,viewPager,words);
        }
        else if(WordListActivity.words!=null) {
            words.clear();
            words = WordListActivity.words;
            pagerAdapter = new WordDetailPagerAdapter(this, viewPager, words);
        }

        // With neither source the pager gets no adapter, and nothing below runs, auto-play
        // included.
        if(pagerAdapter!=null) {
            viewPager.setAdapter(pagerAdapter);
            // The first page is set before the listener is attached, so speaking and progress for
            // it are done directly on the next two lines.
            viewPager.setCurrentItem(position);
            speakWordAt(position);
            updateProgress(position);
            startAutoPlay();
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    if (dataType == PracticeMode.ALL) {
                        // The key depends on the practice mode; the INDEX key also includes
                        // index.getZimu(). Nothing is stored when index is null or dataType
                        // matches no branch.
                        PrefsStore.putIntIgnoreCase(getApplicationContext(), i, "all_name-");
                    } else if (dataType == PracticeMode.INDEX) {
                        if (index != null)
                            PrefsStore.putIntIgnoreCase(getApplicationContext(), i, "all_index_name-" + index.getZimu());
                    } else if (dataType == PracticeMode.RANDOM) {
                        PrefsStore.putIntIgnoreCase(getApplicationContext(), i, "all_random_name-");
                    } else if (dataType == PracticeMode.SHENGCI) {
                        PrefsStore.putIntIgnoreCase(getApplicationContext(), i, "all_shengci_name-");
                    }

                    speakWordAt(i);
                    updateProgress(i);
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
        }
    }

    private void startAutoPlay() {
        // Auto-play runs only when the stored "worddetail_auto" flag parses as true.
        String status = PrefsStore.getString("worddetail_auto");
        boolean isAutoPlay = PrefsStore.parseFlag(status);
        if(!isAutoPlay)
            return;

        // Message 1, sent every 3000 ms, moves the pager one page.
        autoPlayHandler.sendEmptyMessageDelayed(1, 3000);
    }

    Handler autoPlayHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if(msg.what == 1){
                // Stops rescheduling at the last page; with 10 words that happens once item 9 is
                // current. setCurrentItem triggers onPageSelected, which speaks the word and
                // updates progress.
                if(viewPager!=null && viewPager.getCurrentItem() != pageCount-1) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                    autoPlayHandler.sendEmptyMessageDelayed(1, 3000);
                }
            }
        }
    };

    @Override
    public void onBackPressed(){
        // Reports the last shown page so the caller can restore its place.
        Intent intent=new Intent();
        intent.putExtra("position",position);
        setResult(RESULT_OK,intent);
        super.onBackPressed();
    }

    private void updateProgress(int i) {
        // The counter is one-based: page index 0 shows "1" out of words.size().
        currentPositionText.setText(""+(i+1));
        totalPositionText.setText(""+words.size());
        pageCount = words.size();
        progressBar.setMax(words.size());
        progressBar.setProgress(i+1);
    }

    GestureDetector gestureDetector;
    class SwipeGestureListener implements GestureDetector.OnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true here is what lets the detector keep receiving the rest of the gesture
            // and report a fling.
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // A fling whose down event was not seen can arrive with a null event; such flings are
            // ignored.
            if (e1 == null || e2 == null)
                return false;

            try {
                // Distances are in pixels; a fling counts only when its vertical travel exceeds
                // 350.
                float FLING_MIN_DISTANCE = 350;
                // Bottom to top fling gesture
                if ((e1.getY() - e2.getY()) > FLING_MIN_DISTANCE) {
                    if(viewPager!=null && viewPager.getCurrentItem() != pageCount-1) {
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                    }
                }
                else if ((e2.getY() - e1.getY()) > FLING_MIN_DISTANCE && Math.abs(velocityY)>200) {
                    if(viewPager!=null && viewPager.getCurrentItem() != pageCount-1) {
                        if(pagerAdapter!=null) {
                            try {
                                Word word = pagerAdapter.getWord(viewPager.getCurrentItem());
                                // Both the database row and the in-memory Word are updated, so the
                                // two agree.
                                CetDatabase.getInstance().updateMark(word.get_id(),1);
                                word.setShengci(1);
                                ToastUtil.show(viewPager.getContext(),"已加入生词本");
                            }
                            catch (Exception ex){
                                ex.printStackTrace();
                                EventLogger.logException(WordApplication.appContext,ex);
                            }
                        }
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                EventLogger.logException(WordApplication.appContext,e);
            }
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops any pending auto-play step so the handler stops moving a pager whose activity is
        // gone.
        autoPlayHandler.removeMessages(1);
    }

    private void speakWordAt(int pos) {
        // The position is recorded even when speech is off, so onBackPressed always sees the
        // current page.
        position = pos;
        if(!PrefsStore.parseFlag(PrefsStore.getString("word_auto_speed")))
            return;

        // Speech starts 300 ms later on the main thread; the size check keeps pos inside the list
        // when the runnable finally runs.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(words!=null && words.size()>pos){
                    Word word = (Word) words.get(pos);
                    SpeechManager.getInstance().speak(SentenceDetailActivity.this, word.getEnglish());
                }
            }
        },300);
    }

    public void readIntentExtras() {
        Intent intent = getIntent();
        // The key is spelled "postion" and must match what callers put in; a missing extra means
        // page 0.
        position = intent.getIntExtra("postion",0);
        dataType = (PracticeMode) intent.getSerializableExtra("dataType");
        word = (Word) intent.getSerializableExtra("word");
        // Any of these extras may be absent and is then null; initViewPager checks word for null
        // and onPageSelected checks index.
        index = (Index) intent.getSerializableExtra("index");
    }
}
