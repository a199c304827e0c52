/*
 * Runs a spelling quiz for one word at a time: the Chinese meaning and phonetic are shown, a row
 * of dashes gives the answer's length, and the typed English is judged once it reaches that
 * length. The practice mode comes from the launching intent, and each mode saves its current
 * position in PrefsStore so a session resumes where it stopped. Every navigation (start, previous,
 * next, seek bar) goes through LoadWordTask, which reads the word and the mode's total off the UI
 * thread and then calls showWord. Delayed Handler messages open the keyboard after each word loads
 * and can advance to the next word after a correct answer.
 */
package com.selrevan.cet4dede;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selrevan.cet4dede.model.Index;
import com.selrevan.cet4dede.model.Word;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;

import unnamed.AdSwitches;
import unnamed.AnswerFeedback;
import unnamed.AppUtils;
import unnamed.CetDatabase;
import unnamed.EventLogger;
import unnamed.PracticeMode;
import unnamed.PrefsStore;
import unnamed.SpeechManager;
import unnamed.ThemeManager;
import unnamed.ToastUtil;

public class SpellTestActivity extends BaseActivity {

	
	private BannerView bannerView;
	/**
	 * Serves both as a progress display and as a control; a drag by the user jumps to a word
	 * through goToPosition.
	 */
	SeekBar progressBar;
	
	/**
	 * Meaning depends on mode: in ALL it is passed straight to getWord, in RANDOM it is an ordinal
	 * turned into an id by getTestId, and in INDEX it is an absolute position kept between the
	 * index's start and end range.
	 */
	int position;


	private TextView chineseView;
	private TextView phoneticView;
	private TextView maskView;
	private TextView englishAnswerView;
	private EditText englishInput;
	private TextView shengciButton;
	private TextView audioButton;
	private TextView prevButton;
	private TextView nextButton;
	
	TextView currPosition;
	TextView totalPosition;


	/**
	 * Null until the first LoadWordTask completes; checkAnswer and the buttons test for that.
	 */
	private Word currentWord;
	
	/**
	 * Set only when the intent carries no data URI and has an "index" extra.
	 */
	private Index index;

	private ArrayList answerList = new ArrayList();

	/**
	 * Stays ALL unless loadIntentMode finds a type in the URI or an index extra.
	 */
	private PracticeMode mode = PracticeMode.ALL;
	
	/**
	 * 当前模式下的单词总数
	 */
	int totalCount;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.spelltext_lay);

		// Views are looked up before loadIntentMode starts the first load, because showWord writes
		// to them when that load finishes.
		initViews();
		if (AdSwitches.isBannerAdEnabled()) {
			initBannerAd();
		}
		loadIntentMode();
		initToolbar();
		setTitleText("拼写测试");
	}
	
	@Override
	protected void applyTheme() {
		super.applyTheme();
		 // Reads the view fields set in initViews, so it needs initViews to have run first or
		 // these calls hit null fields.
		 findViewById(R.id.spell_bg).setBackgroundColor(ThemeManager.getInstance().getColor(this , R.color.item_color));
		 
		 chineseView.setTextColor(ThemeManager.getInstance().getColor(this, R.color.common_text_color));
		 phoneticView.setTextColor(ThemeManager.getInstance().getColor(this, R.color.common_text_color));
		 englishInput.setTextColor(ThemeManager.getInstance().getColor(this, R.color.common_text_color));
		 englishAnswerView.setTextColor(ThemeManager.getInstance().getColor(this , R.color.common_text_color));
		 
		 shengciButton.setTextColor(ThemeManager.getInstance().getColor(this,R.color.title_text_color));
		 audioButton.setTextColor(ThemeManager.getInstance().getColor(this,R.color.title_text_color));
		 prevButton.setTextColor(ThemeManager.getInstance().getColor(this,R.color.title_text_color));
		 nextButton.setTextColor(ThemeManager.getInstance().getColor(this,R.color.title_text_color));
		 
		 shengciButton.setBackgroundResource(ThemeManager.getInstance().getResId(R.drawable.icon_index));
		 audioButton.setBackgroundResource(ThemeManager.getInstance().getResId(R.drawable.icon_index));
		 prevButton.setBackgroundResource(ThemeManager.getInstance().getResId(R.drawable.icon_index));
		 nextButton.setBackgroundResource(ThemeManager.getInstance().getResId(R.drawable.icon_index));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes pending SHOW_INPUT and AUTO_SHOW_NEXT messages so neither showKeyboard nor
		// showNext runs on a destroyed activity.
		handler.removeCallbacksAndMessages(null);
		if (bannerView != null) {
			bannerView.destroy();
		}
	}

	private void initBannerAd() {
		final RelativeLayout bannerLayout = (RelativeLayout) findViewById(R.id.banner_ad_lay);

		final ImageView closeButton = new ImageView(this);
		closeButton.setImageResource(R.drawable.pic_delete);
		final RelativeLayout.LayoutParams closeButtonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);
		closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		closeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Hides the whole banner container, not just the ad view.
				bannerLayout.setVisibility(View.GONE);
			}
		});
		
		BannerView bv = new BannerView(this, ADSize.BANNER, "YOUR_APP_ID", "YOUR_BANNER_POS_ID");
		bannerView = bv;
		bannerLayout.addView(bv);
		bv.setRefresh(30);
		bv.setADListener(new AbstractBannerADListener() {
			@Override
			public void onNoAD(AdError error) {
				Log.i("AD_DEMO", "BannerNoAD，eCode=" + error.getErrorCode());
			}
			@Override
			public void onADReceiv() {
                Log.i("AD_DEMO", "ONBannerReceive");
                // An ad can be received again on refresh; a View that already has a parent cannot
                // be added twice, so the close button is added only the first time.
                if (closeButton.getParent() == null) {
                	bannerLayout.addView(closeButton, closeButtonParams);
                }
            }
		});
		bv.loadAD();
	}


	private void initViews() {
		chineseView = (TextView) findViewById(R.id.chinese);
		phoneticView = (TextView) findViewById(R.id.phoneTic);
		englishInput = (EditText) findViewById(R.id.english);
		maskView = (TextView) findViewById(R.id.english_);
		englishAnswerView = (TextView) findViewById(R.id.englishok);

		currPosition = (TextView) findViewById(R.id.curr_postion);
		totalPosition = (TextView) findViewById(R.id.total_postion);
		progressBar = (SeekBar) findViewById(R.id.word_progress);
		progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Only user drags navigate; setProgress calls made by updateProgress arrive with
				// fromUser false and so do not trigger a reload.
				if (fromUser) {
					goToPosition(progress);
				}
			}
		});
		shengciButton = (TextView) findViewById(R.id.shengci);
		shengciButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// currentWord is still null until the first LoadWordTask finishes; a tap before
				// then does nothing.
				if (currentWord == null) {
					return;
				}
				// Mark 1 adds the word to the vocabulary list and 0 removes it; the local flag is
				// updated too, so the next tap toggles back without reloading the word.
				if (currentWord.isShengci() == false) {
					CetDatabase.getInstance().updateMark(currentWord.get_id(), 1);
					EventLogger.logEvent(getApplicationContext(), "tab_word_ceshi_spelltest_addshengci");
					shengciButton.setText(getResources().getString(R.string.del_shengci));
					ToastUtil.show(SpellTestActivity.this, "已加入生词本");
					currentWord.setShengci(1);
				} else {
					CetDatabase.getInstance().updateMark(currentWord.get_id(), 0);
					EventLogger.logEvent(getApplicationContext(), "tab_word_ceshi_delshengci");
					shengciButton.setText(getResources().getString(R.string.add_shengci));
					ToastUtil.show(SpellTestActivity.this, "已从生词本删除");
					currentWord.setShengci(0);
				}
			}
		});
		audioButton = (TextView) findViewById(R.id.showPhoneTic);
		audioButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				EventLogger.logEvent(getApplicationContext(), "tab_word_ceshi_spelltest_audio");
				if (currentWord != null) {
					SpeechManager.getInstance().speak(SpellTestActivity.this, currentWord.getEnglish());
				}
			}
		});
		prevButton = (TextView) findViewById(R.id.shangyiti);
		prevButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showPrevious();
			}
		});
		nextButton = (TextView) findViewById(R.id.xiayiti);
		nextButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showNext();
			}
		});

		ImageView delButton = (ImageView) findViewById(R.id.del);
		delButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String text = englishInput.getText().toString();

				// On empty input nothing is removed, but the event is still logged. setText fires
				// the TextWatcher, so a shortened word is checked again, though checkAnswer
				// ignores it until it reaches full length.
				if (text != null && text.length() > 0) {
					String shortened = text.substring(0, text.length() - 1);
					englishInput.setText(shortened);
					englishInput.setSelection(shortened.length());
				}
				EventLogger.logEvent(getApplicationContext(), "tab_word_ceshi_spelltest_delete");
			}
		});

		englishInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(final Editable s) {
				// Created on the UI thread, so checkAnswer runs there about 100 ms after each
				// edit; this is a separate Handler from the field, so onDestroy does not cancel
				// these posts.
				Handler handler = new Handler();
				// The text is taken now, so each edit's check sees its own text and only the edit
				// that completes the word judges it.
				final String text = s.toString();
				Runnable r = new Runnable() {
					@Override
					public void run() {
						checkAnswer(text);
					}
				};
				handler.postDelayed(r, 100);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
		});
	}
	
	private void goToPosition(int progress) {
		// Converts the 0-based bar value to a 1-based position. With totalCount 100: progress 0
		// gives 1, 42 gives 43, and 100 stays 100.
		if (progress == totalCount) {
			position = progress;
		} else {
			position = progress + 1;
		}
		
		// In INDEX mode the position is shifted into the index's range. With start range 200,
		// progress 0 becomes 1 and then 200.
		if (mode == PracticeMode.INDEX) {
			position = position + index.getStartRange() - 1;
    		new LoadWordTask(position, false).execute(new String[0]);
    	} else {
    		// Loads with scroll false, so the bar is left where the user released it.
    		new LoadWordTask(position, false).execute(new String[0]);
    	}
	}

    public void showPrevious() {
    	EventLogger.logEvent(getApplicationContext(), "tab_word_ceshi_spelltest_shangyiti");
    	// ALL and RANDOM take the saved position from prefs rather than the field. A saved -1 or 0
    	// is read as 1, and the position never drops below 1; INDEX never goes below its start
    	// range.
    	if (mode == PracticeMode.ALL) {
    		position = PrefsStore.getIntIgnoreCase(this, "spell_name-");
    		if (position == -1 || position == 0) {
				position = 1;
			}
    		if (position > 1) {
    			position--;
    		}
    	} else if (mode == PracticeMode.INDEX) {
    		if (position > index.getStartRange()) {
    			position--;
    		}
    	}  else if (mode == PracticeMode.RANDOM) {
    		position = PrefsStore.getIntIgnoreCase(this, "spell_random_name-");
    		if (position == -1 || position == 0) {
				position = 1;
			}
    		if (position > 1) {
    			position--;
    		}
    	}
    	
    	new LoadWordTask(position, true).execute(new String[0]);
    }

    public void showNext() {
    	EventLogger.logEvent(getApplicationContext(), "tab_word_ceshi_spelltest_xiayiti");
    	if (mode == PracticeMode.ALL) {
    		position = PrefsStore.getIntIgnoreCase(this, "spell_name-");
    		if (position == -1 || position == 0) {
				position = 1;
			}
    		position++;
    	} else if (mode == PracticeMode.INDEX) {
    		// INDEX stops at the end range. ALL has no upper check here, so the next load simply
    		// asks the database for position + 1.
    		if (position < index.getEndRange()) {
    			position++;
    		}
    	} else if (mode == PracticeMode.RANDOM) {
    		position = PrefsStore.getIntIgnoreCase(this, "spell_random_name-");
    		// RANDOM advances only while the saved position is below totalCount, and the -1/0
    		// reset to 1 happens only inside that check. At the last position the same word is
    		// reloaded.
    		if (position < totalCount) {
    			if (position == -1 || position == 0) {
    				position = 1;
    			}
    			position++;
    		}
    	}
    	
    	new LoadWordTask(position, true).execute(new String[0]);
    }
    
    
	private void loadIntentMode() {
		Intent intent = getIntent();
		// A data URI takes priority: its "type" query parameter picks the mode. Without a URI, the
		// presence of an "index" extra selects INDEX.
		if (intent.getData() != null) {
			String type = intent.getData().getQueryParameter("type");
			if (!TextUtils.isEmpty(type)) {
				// Enum valueOf needs an exact constant name such as ALL, INDEX or RANDOM; any
				// other text throws IllegalArgumentException.
				mode = PracticeMode.valueOf(type);
			} 
		} else {
			index = (Index) intent.getSerializableExtra("index");
			if (index != null) {
				mode = PracticeMode.INDEX;
			}
		}
		if (mode == PracticeMode.ALL) {
			//不依据首字母选词
			position = PrefsStore.getIntIgnoreCase(this, "spell_name-");
    		if (position == -1 || position == 0) {
				position = 1;
			}
		} else if (mode == PracticeMode.INDEX) {
			//依据首字母选词
			if (index != null) {
				// Each initial letter keeps its own saved position under a key suffixed with
				// getZimu(), so letters resume independently.
				position = PrefsStore.getIntIgnoreCase(this, "spell_index_name-" + index.getZimu());
			}
    		if (position == -1 || position == 0) {
    			position = index.getStartRange();
			}
		} else if (mode == PracticeMode.RANDOM) {
			//随机抽选
			position = PrefsStore.getIntIgnoreCase(this, "spell_random_name-");
    		if (position == -1 || position == 0) {
				position = 1;
			}
		}
		new LoadWordTask(position, true).execute(new String[0]);
	}

	private void showWord(Word word, boolean needScrollView) {
		if (word == null) {
			return;
		}

		currentWord = word;

		if (mode == PracticeMode.ALL) {
			// ALL saves the loaded word's id, not the field, and showPrevious and showNext read
			// that id back as their base position. RANDOM and INDEX save position itself.
			PrefsStore.putIntIgnoreCase(this, word.get_id(), "spell_name-");
		} else if (mode == PracticeMode.RANDOM) {
			PrefsStore.putIntIgnoreCase(this, position, "spell_random_name-");
		} else if (mode == PracticeMode.INDEX) {
			if (index != null) {
				PrefsStore.putIntIgnoreCase(this, position, "spell_index_name-" + index.getZimu());
			}
		}

		if (!word.isShengci()) {
			shengciButton.setText(getResources().getString(R.string.add_shengci));
		} else {
			shengciButton.setText(getResources().getString(R.string.del_shengci));
		}

		englishAnswerView.setText(word.getEnglish());
		englishAnswerView.setVisibility(View.INVISIBLE);

		// Clearing the input fires the TextWatcher with empty text, which checkAnswer ignores.
		// Skipping the clear when the field is already empty avoids that extra pass.
		if (!TextUtils.isEmpty(englishInput.getText().toString())) {
			englishInput.setText("");
		}

		chineseView.setText(word.getChinese());
		phoneticView.setText(word.getPhonetic());

		answerList.clear();

		showMask(word);
		updateProgress(needScrollView);
	}

	private void updateProgress(boolean needSecroll) {
		int pos = 1;
		if (mode == PracticeMode.INDEX) {
			// 依据首字母模式
			if (index != null) {
				// In INDEX mode the bar shows a 1-based position within the letter's range: with
				// start range 200 and position 205 it shows 6.
				pos = pos + (position - index.getStartRange());
			}
		} else {
			pos = position;
		}
		currPosition.setText(pos + "");
		totalPosition.setText(totalCount + "");
		
		// The max is reset on every word because totalCount is refreshed by each LoadWordTask.
		progressBar.setMax(totalCount);
		if (needSecroll) {
			progressBar.setProgress(pos);
		}
	}

	private void checkAnswer(String text) {
		if (currentWord == null || TextUtils.isEmpty(currentWord.getEnglish())) {
			return;
		}

		String daan = currentWord.getEnglish();
		
		if (text == null || text.length() == 0) {
			return;
		}
		
		// Judging happens only when the length matches exactly. Shorter text is ignored, and
		// showMask's LengthFilter keeps typed text from growing longer. The comparison is
		// case-sensitive.
		if (text.length() == daan.length()) {
			if (text.equals(daan)) {
				ToastUtil.show(SpellTestActivity.this, "正确,恭喜!");
				// A correct answer stores wrong flag 1 and clears the vocabulary mark. A wrong one
				// stores flag 2 and sets the mark, using the same updateMark call as the
				// vocabulary button.
				CetDatabase.getInstance().updateWrongFlag(currentWord.get_id(), 1);
				CetDatabase.getInstance().updateMark(currentWord.get_id(), 0);
				EventLogger.logEvent(getApplicationContext(), "tab_word_ceshi_spelltest_ok");

				// When the "word_test_auto" preference is on, AUTO_SHOW_NEXT calls showNext 800 ms
				// later, giving the toast time to show first.
				if (PrefsStore.parseFlag(PrefsStore.getString("word_test_auto"))) {
					handler.sendEmptyMessageDelayed(AUTO_SHOW_NEXT, 800);
				}
				AnswerFeedback.onCorrect(this);
			} else {
				englishAnswerView.setVisibility(View.VISIBLE);
				ToastUtil.show(SpellTestActivity.this, "错误!");
				CetDatabase.getInstance().updateWrongFlag(currentWord.get_id(), 2);
				CetDatabase.getInstance().updateMark(currentWord.get_id(), 1);
				EventLogger.logEvent(getApplicationContext(), "tab_word_ceshi_spelltest_error");
				AnswerFeedback.onWrong(this);
			}
		}
	}

	private void showMask(Word word) {
		String daan = word.getEnglish();
		if (TextUtils.isEmpty(daan)) {
			return;
		}

		StringBuilder sb = new StringBuilder();
		// Appends one "- " per letter, so "apple" shows as five dash-space pairs, ten characters
		// in all.
		for (int i = 0; i < daan.length(); i++) {
			sb.append("- ");
		}
		maskView.setText(sb.toString());
		
		// Caps typed input at the answer's length, which is why checkAnswer never sees longer
		// text.
		englishInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(daan.length()) });
		
		// Opens the keyboard 800 ms after each word is shown, through the SHOW_INPUT case of the
		// handler.
		handler.sendEmptyMessageDelayed(SHOW_INPUT,800);
		
	}
	
	/**
	 * 显示输入法
	 */
	public void showKeyboard(EditText edit) {
		if (edit != null) {
			try {
				// The input is made focusable and given focus before showSoftInput, because the
				// input method shows only for a focused view. Any exception is printed and logged
				// rather than thrown.
				edit.setFocusable(true);
				edit.setFocusableInTouchMode(true);
				edit.requestFocus();
				InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(edit, 0);
				
			} catch (Exception e) {
				e.printStackTrace();
				EventLogger.logException(WordApplication.appContext, e);
			}
		}
	}
	
	private static final int SHOW_INPUT = 0x02;
	private static final int AUTO_SHOW_NEXT = 0x01;

	/**
	 * Built with the no-argument constructor during activity construction, so it runs its messages
	 * on the main thread, where the views can be touched.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case AUTO_SHOW_NEXT:
				showNext();
				break;
			case SHOW_INPUT:
				showKeyboard(englishInput);
				break;
			}
		}
	};
	
	/**
	 * Raw AsyncTask: loadWord runs on a worker thread, and onPostExecute hands the result to
	 * showWord on the UI thread.
	 */
	private class LoadWordTask extends AsyncTask {
		/**
		 * A snapshot of the activity's position taken when the task was created, so later changes
		 * to the field do not affect this load.
		 */
		private int position;
		boolean scrollProgress;
		
		public LoadWordTask(int p, boolean scroll) {
			position = p;
			scrollProgress = scroll;
		}

		@Override
		protected Word doInBackground(Object... params) {
			// The cast works because every caller passes a String array to execute; other argument
			// types would throw ClassCastException here.
			return loadWord((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			onWordLoaded((Word) result);
		}
		protected Word loadWord(String... params) {
			Word word = null;
			// Also writes the shared totalCount from the worker thread; updateProgress reads it on
			// the UI thread after this returns. In INDEX mode without an index, totalCount keeps
			// its previous value.
			switch (mode) {
			case RANDOM:
				totalCount = CetDatabase.getInstance().getWordCount();
				// RANDOM maps the ordinal position to a word id through getTestId before the
				// lookup.
				int id = CetDatabase.getInstance().getTestId(position);
				word = CetDatabase.getInstance().getWord(id);
				break;
			case ALL:
				totalCount = CetDatabase.getInstance().getWordCount();
				word = CetDatabase.getInstance().getWord(position);
				break;
			case INDEX:
				if (index != null) {
					totalCount = CetDatabase.getInstance().countWordsStartingWith(index.getZimu());
				}
				word = CetDatabase.getInstance().getWord(position);
				break;
			}
			if (word != null) {
				// Fills the word's DaAn field from computeAnswer, and only when the lookup found a
				// word.
				word.setDaAn(AppUtils.computeAnswer(word.getEnglish()));
			}
			return word;
		}

		protected void onWordLoaded(Word word) {
			// AsyncTask's own onPostExecute does nothing, and a null word is ignored by showWord,
			// leaving the previous word on screen.
			super.onPostExecute(word);
			showWord(word, scrollProgress);
		}
	}
}
