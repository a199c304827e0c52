/*
 * Shows a word list that is loaded in the background from the word database in one of four modes,
 * chosen from the launching intent: one index range, random test words, marked words, or all
 * words. loadWords picks the mode and starts LoadTask, whose result passes through onWordsLoaded
 * into the static words list and a new adapter. onWordsLoaded then restores the scroll position
 * saved under a per-mode preference key, which the scroll listener writes back whenever scrolling
 * stops. In the SHENGCI list, a long press or the del menu item enters a select mode whose picks
 * live in the adapter's selected-words map, and DeleteTask sets their mark to 0 in the database
 * and drops them from the list. Outside select mode, tapping an item opens SentenceDetailActivity
 * with request code 1, and the position it returns moves the list.
 */
package com.selrevan.cet4dede;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.selrevan.cet4dede.model.Index;
import com.selrevan.cet4dede.model.Word;
import com.selrevan.cet4dede.view.PositionHintDialog;
import com.selrevan.cet4dede.view.SortListView;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import unnamed.AdSwitches;
import unnamed.AppUtils;
import unnamed.CetDatabase;
import unnamed.EventLogger;
import unnamed.PracticeMode;
import unnamed.PrefsStore;
import unnamed.ThemeManager;
import unnamed.WordListAdapter;

public class WordListActivity extends BaseActivity {

	private BannerView bannerView;
	private ProgressBar progressBar;



	private ListView listView;
	private SortListView sortListView;
	/**
	 * 单词集合
	 */
	public static ArrayList<Word> words;

	/**
	 * 索引
	 */
	private Index index;

	/**
	 * Set once in loadWords. The menu, position restore, scroll saving, long-press setup and the
	 * detail intent all branch on it.
	 */
	private PracticeMode listType;

	/**
	 * Maps a first letter to its earliest index plus one, and is filled only in ALL mode by
	 * LoadTask on the background thread. For example, words starting a, a, b give a→1 and b→3.
	 */
	private Map<String, Integer> firstLetterPositions = new HashMap<String, Integer>();

	private WordListAdapter adapter;

	boolean selectMode = false;
	/**
	 * Only decides which menu onPrepareOptionsMenu inflates in select mode. Toggling single words
	 * never recomputes it.
	 */
	boolean allSelected = false;

	/**
	 * Shown only while in select mode, and refreshSelectionUi sets its visibility.
	 */
	private View deleteButton;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.word_list_lay);
		initViews();
		initToolbar();
		loadWords();
		// Must run after loadWords, because isShengciList reads listType, which loadWords sets.
		// Before that listType is null and no long-click listener would be attached.
		setupItemLongClick();

	}

	/**
	 * 设置长点击事件，如果当前处于生词状态
	 */
	private void setupItemLongClick() {
		boolean isShengciList = isShengciList();
		if (isShengciList) {
			listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view,
						int position, long id) {

					// A long press only enters select mode and selects the pressed word. Once
					// already in select mode it returns false and leaves the press unhandled, and
					// taps do the toggling.
					if (!isSelectMode()) {
						setSelectMode(true);
						// 改变UI
						Word word = (Word) parent.getItemAtPosition(position);
						if (word != null) {
							int key = word.get_id();
							toggleWord(key, word);
						}

						refreshSelectionUi();
						return true;
					}
					return false;
				}
			});
		}
	}

	/**
	 * 是否是生词列表
	 */
	private boolean isShengciList() {
		return listType == PracticeMode.SHENGCI;
	}

	private boolean isSelectMode() {
		return selectMode;
	}

	private void setSelectMode(boolean selectMode) {
		this.selectMode = selectMode;
	}

	/**
	 * Brings the delete button, the title, the adapter's edit mode and the options menu in line
	 * with selectMode, so call it after any change to the mode or the selection. While adapter is
	 * null, as before loading finishes, the count title and edit mode are skipped.
	 */
	private void refreshSelectionUi() {
		if (isSelectMode()) {
			deleteButton.setVisibility(View.VISIBLE);
			if (adapter != null) {
				setTitleText("已选择" + adapter.getSelectedWords().size() + "项");
			}

		} else {
			deleteButton.setVisibility(View.GONE);
			setTitleText("生词列表");

		}
		if (adapter != null) {
			adapter.setEditMode(isSelectMode());
		}
		// Makes the system call onPrepareOptionsMenu again, so the menu matching the new state is
		// inflated.
		invalidateOptionsMenu();
	}

	@Override
	protected void applyTheme() {
		super.applyTheme();
		findViewById(R.id.container_lay).setBackgroundColor(
				ThemeManager.getInstance().getColor(this, R.color.item_color));
	}

	/**
	 * 加载单词集合
	 */
	private void loadWords() {

		Intent intent = getIntent();

		// A non-null index extra selects INDEX mode ahead of every flag below.
		index = (Index) intent.getSerializableExtra("index");

		Uri data = intent.getData();

		boolean isRandom;
		boolean isShengci;
		boolean isTongzhi;

		// Flags come from the data URI query when the activity was started with one, otherwise
		// from extras. A missing flag reads as false.
		if (data != null) {
			isRandom = data.getBooleanQueryParameter("random", false);
			isShengci = data.getBooleanQueryParameter("shengci", false);
			isTongzhi = data.getBooleanQueryParameter("nitification", false);
		} else {
			isRandom = intent.getBooleanExtra("random", false);
			isShengci = intent.getBooleanExtra("shengci", false);
			isTongzhi = intent.getBooleanExtra("nitification", false);
		}
		LoadTask task;
		if (isTongzhi) {
			EventLogger.logEvent(getApplicationContext(),
					"tab_wo_niitification");
		}
		// Priority: index first, then random, then shengci; with none of them the list falls back
		// to ALL.
		if (index != null) {
			listType = PracticeMode.INDEX;
			task = new LoadTask(PracticeMode.INDEX, index);
			setTitleText(index.getZimu());
		} else if (isRandom) {
			listType = PracticeMode.RANDOM;
			task = new LoadTask(PracticeMode.RANDOM, null);
			setTitleText("随机列表 ");

		} else if (isShengci) {
			listType = PracticeMode.SHENGCI;
			task = new LoadTask(PracticeMode.SHENGCI, null);
			setTitleText("生词列表");

		} else {
			listType = PracticeMode.ALL;
			task = new LoadTask(PracticeMode.ALL, null);
			setTitleText("顺序列表");

		}
		// The empty String array only satisfies the cast in doInBackground, and the loader ignores
		// its contents.
		task.execute(new String[] {});
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Only the SHENGCI list replaces the menu: word_shengci_menu when not selecting,
		// word_unselect_menu when selecting with allSelected set, and word_del_menu otherwise.
		if (isShengciList()) {
			menu.clear();
			if (isSelectMode()) {
				if (allSelected) {
					getMenuInflater().inflate(R.menu.word_unselect_menu, menu);

				} else {
					getMenuInflater().inflate(R.menu.word_del_menu, menu);

				}
			} else {
				getMenuInflater().inflate(R.menu.word_shengci_menu, menu);

			}
		}

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.del:
			EventLogger.logEvent(WordApplication.appContext,
					"tab_word_shengci_menu_del_clieck");
			setSelectMode(true);
			refreshSelectionUi();
			break;
		case R.id.select_all:
			selectAll();
			setAllSelected(true);
			break;
		case R.id.unselect_all:
			// Empties the adapter's map but stays in select mode. Only back or a finished delete
			// leaves it.
			clearSelection();
			setAllSelected(false);
			refreshSelectionUi();
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	private void clearSelection() {
		if (adapter != null) {
			adapter.getSelectedWords().clear();
		}
	}

	public void setAllSelected(boolean allSelected) {
		this.allSelected = allSelected;
	}

	/**
	 * Puts every word of the shared list into the adapter's map keyed by its id. Ids already
	 * present are overwritten, so repeating it leaves the same entries.
	 */
	private void selectAll() {
		if (WordListActivity.words != null) {
			for (int i = 0; i < WordListActivity.words.size(); i++) {
				Word word = WordListActivity.words.get(i);
				selectWord(word.get_id(), word);
			}
			refreshSelectionUi();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back while selecting clears the selection and leaves select mode instead of closing the
		// activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && isSelectMode()) {
			clearSelection();
			setSelectMode(false);
			setAllSelected(false);
			refreshSelectionUi();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * The toolbar height minus the status bar height, handed to PositionHintDialog as its total
	 * height. For example, 168 px minus 72 px gives 96.
	 */
	public int getListHeight() {
		return toolbar.getHeight()
				- AppUtils.getStatusBarHeight(this);
	}

	/**
	 * Undoes the plus one stored by LoadTask, so b stored as 3 returns 2. It returns null for a
	 * letter with no word, and always outside ALL mode, where the map stays empty.
	 */
	public Integer getFirstLetterPosition(String letter) {
		Integer storedPosition = firstLetterPositions.get(letter);

		if (storedPosition != null) {
			// 位置按 i + 1 存储
			return storedPosition - 1;
		}

		return storedPosition;
	}

	/**
	 * 加载完毕后界面的变化
	 */
	private void onWordsLoaded(ArrayList loadedWords) {
		// Stored in the static field that selectAll and DeleteTask also read and change.
		WordListActivity.words = loadedWords;
		progressBar.setVisibility(View.GONE);
		// With a null or empty result the list is not made visible and adapter stays null, so the
		// selection and delete actions do nothing.
		if (WordListActivity.words != null && WordListActivity.words.size() > 0) {
			listView.setVisibility(View.VISIBLE);

			adapter = new WordListAdapter(this, WordListActivity.words);
			listView.setAdapter(adapter);
			// Only ALL shows the letter sidebar. The other modes hide it and turn on fast scroll
			// instead.
			if (listType == PracticeMode.ALL) {

				sortListView.setBackgroundColor(getResources().getColor(
						R.color.transparent));
				sortListView.setVisibility(View.VISIBLE);
				sortListView
						.setOnLetterTouchListener(new SortListView.OnLetterTouchListener() {

							@Override
							public void onLetterTouched(String letter) {
								Integer position = getFirstLetterPosition(letter);
								if (position != null) {
									listView.setSelection(position);
								}

							}
						});

				// A value of -1 means there is nothing to restore. The key is the same one the
				// scroll listener writes in this mode.
				int lastVisiblePosition = PrefsStore.getIntIgnoreCase(
						getApplicationContext(), "all_name-");
				if (lastVisiblePosition != -1) {
					listView.setSelection(lastVisiblePosition);
					showFirstVisibleWordPopup();
				}

			} else if (listType == PracticeMode.INDEX) {

				sortListView.setBackgroundColor(getResources().getColor(
						R.color.transparent));
				sortListView.setVisibility(View.GONE);

				// The key includes index.getZimu(), so each index range keeps its own position.
				int savedPosition = PrefsStore.getIntIgnoreCase(
						getApplicationContext(), "all_index_name-"
								+ index.getZimu());
				listView.setFastScrollEnabled(true);

				if (savedPosition != -1) {
					listView.setSelection(savedPosition);
					showFirstVisibleWordPopup();
				}

			} else if (listType == PracticeMode.RANDOM) {

				sortListView.setBackgroundColor(getResources().getColor(
						R.color.transparent));
				sortListView.setVisibility(View.GONE);

				int savedPosition = PrefsStore.getIntIgnoreCase(
						getApplicationContext(), "all_random_name-");

				listView.setFastScrollEnabled(true);

				if (savedPosition != -1) {
					listView.setSelection(savedPosition);
					showFirstVisibleWordPopup();
				}
			} else if (listType == PracticeMode.SHENGCI) {
				sortListView.setBackgroundColor(getResources().getColor(
						R.color.transparent));
				sortListView.setVisibility(View.GONE);

				int savedPosition = PrefsStore.getIntIgnoreCase(
						getApplicationContext(), "all_shengci_name-");

				listView.setFastScrollEnabled(true);
				if (savedPosition != -1) {
					listView.setSelection(savedPosition);
					showFirstVisibleWordPopup();
				}
			}

		}
	}

	private void showFirstVisibleWordPopup() {

		// The 200 ms delay lets the list lay out after setSelection, so getFirstVisiblePosition
		// reflects the restored position.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// Failures are logged rather than thrown, because the posted runnable may run
				// after the view state has changed.
				try {
					Object object = listView.getItemAtPosition(listView
							.getFirstVisiblePosition());
					if (object != null && object instanceof Word) {
						String word = ((Word) object).getEnglish();

						int totalHeight = getListHeight();
						PositionHintDialog.makeToast(
								WordListActivity.this,
								totalHeight, word).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					EventLogger.logException(WordApplication.appContext, e);
				}
			}
		}, 200);
	}

	/**
	 * Raw AsyncTask: the loader runs off the main thread, and onPostExecute hands the list to
	 * onWordsLoaded on the main thread. The cast to String[] holds because loadWords passes a
	 * String array.
	 */
	private class LoadTask extends AsyncTask {

		private PracticeMode type;
		/**
		 * Shadows the outer index. It is null except in INDEX mode.
		 */
		private Index index;

		public LoadTask(PracticeMode type, Index index) {
			this.type = type;
			this.index = index;
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return loadInBackground((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			onLoadFinished((ArrayList) result);
		}

		protected ArrayList loadInBackground(String... params) {
			ArrayList words = null;
			long start = System.currentTimeMillis();
			switch (type) {
			case ALL:
				words = CetDatabase.getInstance().getAllWords();
				long end = System.currentTimeMillis();
				// The elapsed load time in milliseconds is cast to int and logged, one event name
				// per mode.
				EventLogger.logEventValue(getApplicationContext(),
						"read_database_all", (int) (end - start));
				// Only the first index seen for each first letter is recorded, so with the order
				// returned by getAllWords each value is that letter's earliest position plus one.
				if (words != null && words.size() > 0) {
					for (int i = 0; i < words.size(); i++) {
						Word word = (Word) words.get(i);
						Integer firstPosition = firstLetterPositions.get(String
								.valueOf(word.getFirstLetter()));

						if (firstPosition == null) {
							firstLetterPositions.put(
									String.valueOf(word.getFirstLetter()),
									i + 1);
						}
					}
				}
				break;

			case RANDOM:
				words = CetDatabase.getInstance().getTestWords();

				end = System.currentTimeMillis();
				EventLogger.logEventValue(getApplicationContext(),
						"read_database_random", (int) (end - start));

				break;

			case INDEX:
				words = CetDatabase.getInstance().getWordsInRange(index);
				end = System.currentTimeMillis();

				EventLogger.logEventValue(getApplicationContext(),
						"read_database_index", (int) (end - start));
				break;

			case SHENGCI:
				words = CetDatabase.getInstance().getMarkedWords();
				end = System.currentTimeMillis();
				EventLogger.logEventValue(getApplicationContext(),
						"read_database_shengci", (int) (end - start));
				break;

			default:
				break;
			}

			return words;
		}

		protected void onLoadFinished(ArrayList result) {
			super.onPostExecute(result);
			onWordsLoaded(result);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the one used when the detail screen is opened. An absent or -1
		// position extra leaves the list where it is.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			if (data != null) {
				int savedPosition = data.getIntExtra("position", -1);
				if (savedPosition != -1) {
					try {
						listView.setSelection(savedPosition);
					} catch (Exception e) {
						e.printStackTrace();
						EventLogger.logException(WordApplication.appContext, e);
					}

				}
			}
		}
	}

	/**
	 * 初始化各个界面控件
	 */
	private void initViews() {
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		sortListView = (SortListView) findViewById(R.id.sortListView);
		listView = (ListView) findViewById(R.id.wordlistview);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// In select mode a tap toggles the word instead of opening the detail screen.
				if (isSelectMode()) {
					Word updateWord = (Word) parent
							.getItemAtPosition(position);
					if (updateWord != null) {
						int key = updateWord.get_id();
						toggleWord(key, updateWord);
						refreshSelectionUi();
					}

				} else {
					Intent intent = new Intent(WordListActivity.this,
							SentenceDetailActivity.class);
					// Passes the tapped position, the current mode and index, which is null
					// outside INDEX mode.
					intent.putExtra("postion", position);
					intent.putExtra("dataType", listType);
					intent.putExtra("index", index);

					startActivityForResult(intent, 1);

					EventLogger.logEvent(getApplicationContext(),
							"tab_word_wordlist_item");
				}
			}
		});

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The position is saved only when scrolling stops, under the same per-mode key
				// that onWordsLoaded reads.
				if (scrollState == SCROLL_STATE_IDLE) {
					try {
						int firstVisiblePosition = view
								.getFirstVisiblePosition();

						Word firstWord = (Word) view.getItemAtPosition(firstVisiblePosition);

						if (listType == PracticeMode.ALL) {
							PrefsStore.putIntIgnoreCase(
									getApplicationContext(),
									firstVisiblePosition,
									"all_name-");

						} else if (listType == PracticeMode.INDEX) {
							PrefsStore.putIntIgnoreCase(
									getApplicationContext(),
									firstVisiblePosition,
									"all_index_name-"
											+ index.getZimu());

						} else if (listType == PracticeMode.RANDOM) {
							PrefsStore.putIntIgnoreCase(
									getApplicationContext(),
									firstVisiblePosition,
									"all_random_name-");

						} else if (listType == PracticeMode.SHENGCI) {
							PrefsStore.putIntIgnoreCase(
									getApplicationContext(),
									firstVisiblePosition,
									"all_shengci_name-");

						}
					} catch (Exception e) {
						e.printStackTrace();
						EventLogger.logException(WordApplication.appContext, e);
					}

				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});

		deleteButton = findViewById(R.id.del_btn);

		deleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteSelected();
				EventLogger.logEvent(WordApplication.appContext,
						"tab_word_shengci_del_do");

			}
		});

		// The banner is built only when the ad switch is on, and bannerView stays null otherwise.
		if (AdSwitches.isBannerAdEnabled()) {
			setupBannerAd();
		}
	}

	/**
	 * 将所选单词移出生词本
	 */
	private void deleteSelected() {
		// With no adapter or an empty selection, no task is started.
		if (adapter != null && !adapter.getSelectedWords().isEmpty()) {
			new DeleteTask().execute(new String[] {});
		}
	}

	/**
	 * 切换单词的选中状态
	 */
	private void toggleWord(int key, Word word) {
		// Assumes adapter is non-null. Keys are word ids, so each word appears once; tapping id 7
		// twice adds it and then removes it.
		if (!adapter.getSelectedWords().containsKey(key)) {
			// 之前没有选中
			selectWord(key, word);

		} else {
			// 之前已经选中，移除
			adapter.getSelectedWords().remove(Integer.valueOf(key));
		}

	}

	/**
	 * 添加到已选中集合中
	 */
	private void selectWord(int key, Word word) {
		// Put replaces any word already stored under the same id.
		adapter.getSelectedWords().put(key, word);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the banner only if setupBannerAd created one.
		if (bannerView != null) {
			bannerView.destroy();
		}
	}

	/**
	 * 添加横幅广告
	 */

	private void setupBannerAd() {
		// Adds a banner to banner_ad_lay with setRefresh(30). A close icon is added at the top
		// right once an ad arrives, and tapping it hides the whole banner layout.
		final RelativeLayout bannerLayout = (RelativeLayout) findViewById(R.id.banner_ad_lay);
		final ImageView deleteIcon = new ImageView(this);
		deleteIcon.setImageResource(R.drawable.pic_delete);
		final RelativeLayout.LayoutParams deParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		deParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		deParams.addRule(RelativeLayout.CENTER_VERTICAL);
		deParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		deleteIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				bannerLayout.setVisibility(View.GONE);
			}
		});

		BannerView bv = new BannerView(this, ADSize.BANNER,
				"YOUR_AD_APP_ID", "YOUR_BANNER_POS_ID");
		bannerView = bv;
		bannerLayout.addView(bv);

		bv.setRefresh(30);
		bv.setADListener(new AbstractBannerADListener() {

			@Override
			public void onNoAD(AdError error) {
				Log.i("AD_DEMO", "BannerNoAD，eCode="
						+ error.getErrorCode());

			}

			@Override
			public void onADReceiv() {
				Log.i("AD_DEMO", "ONBannerReceive");
				// onADReceiv runs again on each refresh, and adding a view that already has a
				// parent throws IllegalStateException, so the icon is added only once.
				if (deleteIcon.getParent() == null) {
					bannerLayout.addView(deleteIcon, deParams);
				}
			}
		});
		bv.loadAD();
	}

	/**
	 * Removes every selected word from the marked list and empties the selection, then drops the
	 * words from the shared words list.
	 */
	private class DeleteTask extends AsyncTask {
		// Taken on the main thread, where taps change the selection while the task runs.
		private final Map<Integer, Word> selected = new HashMap<Integer, Word>(adapter.getSelectedWords());

		protected ArrayList deleteInBackground(String... args) {
			ArrayList deletedWords = new ArrayList();
			if (adapter != null) {
				Map<Integer, Word> maps = selected;
				Set<Integer> keys = maps.keySet();
				// Each selected word is unmarked in the database here and handed to
				// onDeleteFinished, which removes it from the list the adapter shows on the main
				// thread. The loop walks the copy taken on the main thread, and the adapter's own
				// selection is emptied there too, in onDeleteFinished.
				for (Integer key : keys) {
					CetDatabase.getInstance().updateMark(key, 0);
					deletedWords.add(maps.get(key));
				}

				maps.clear();
			}
			return deletedWords;
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return deleteInBackground((String[]) params);
		}

		protected void onDeleteFinished(ArrayList result) {
			super.onPostExecute(result);
			clearSelection();
			// Each returned word is removed from the shared list by equals, and words no longer in
			// it are skipped.
			for (Object deletedWord : result) {
				if (WordListActivity.words != null
						&& WordListActivity.words
						.contains(deletedWord)) {
					WordListActivity.words.remove(deletedWord);
				}
			}
			// Leaves select mode and resets allSelected, the same state the back key restores.
			setSelectMode(false);
			setAllSelected(false);
			refreshSelectionUi();
		}

		@Override
		protected void onPostExecute(Object result) {
			onDeleteFinished((ArrayList) result);
		}
	}
}
