/*
 * Shows a list of articles, sentences or phrases chosen by the "list_type" query parameter,
 * loading the items off the main thread with an AsyncTask and then filling a ListView through
 * YujuListAdapter. Types "1" and "2" read article titles from CetDatabase, and "5" reads its
 * phrase table. Types "3" and "4" look up data for the "list_word" parameter in the local database
 * and fall back to a blocking Retrofit request whose result is cached. Tapping an item of type "1"
 * or "2" opens YuJuDetailActivity, while other types speak the item's English text. For type "5"
 * the first visible row is saved whenever scrolling stops and restored when the list is shown,
 * followed by a short position hint.
 */
package com.selrevan.cet4dede;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.selrevan.cet4dede.model.DuanYu;
import com.selrevan.cet4dede.model.Word;
import com.selrevan.cet4dede.view.PositionHintDialog;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import unnamed.ApiService;
import unnamed.AdSwitches;
import unnamed.AppUtils;
import unnamed.CetDatabase;
import unnamed.DataDownloader;
import unnamed.EventLogger;
import unnamed.PrefsStore;
import okhttp3.ResponseBody;
import unnamed.SpeechManager;
import unnamed.ThemeManager;
import unnamed.YujuListAdapter;

public class CommonListActivity extends BaseActivity {
    private BannerView bannerView;
    /**
     * Read on WordLoadTask's background thread as well as the UI thread; loadArguments sets it
     * before the task starts, and nothing changes it afterwards.
     */
    private String listType = "1";
    /**
     * Lookup key for types "3" and "4"; null when the URI has no list_word parameter.
     */
    private String listWord;

    ListView listView;
    /**
     * Stays visible until showList hides it and reveals the list.
     */
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yuju_lay);
        // Runs before loadArguments starts the task, so listView and progressBar are assigned by
        // the time showList uses them.
        initViews();
        initToolbar();
        // Runs after initToolbar, because it sets the header title.
        loadArguments();
        applyTheme();
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();
        findViewById(R.id.yuju_lay).setBackgroundColor(ThemeManager.getInstance().getColor(this, R.color.item_color));
    }

    private void loadArguments() {
        Intent intent = getIntent();
        if (intent.getData() != null) {
            // A missing parameter keeps the default listType "1".
            String type = intent.getData().getQueryParameter("list_type");
            if (type != null) {
                listType = type;
            }
            listWord = intent.getData().getQueryParameter("list_word");
            // An empty list_type is stored as-is, so no title is set here and loadWords matches no
            // source, returning null.
            if (!TextUtils.isEmpty(listType)) {
                if (listType.equals("1")) {
                    setTitleText("作文列表");
                } else if (listType.equals("2")) {
                    setTitleText("语句列表");
                } else if (listType.equals("3")) {
                    setTitleText("短语列表");
                } else if (listType.equals("4")) {
                    setTitleText("语句列表");
                } else if (listType.equals("5")) {
                    setTitleText("词汇列表");
                }
            }
        }
        // The load starts even when the Intent has no data, and the default "1" then picks the
        // source.
        new WordLoadTask().execute();
    }

    /**
     * The raw ArrayList holds Word items from the chosen source; onPostExecute runs on the UI
     * thread and passes it to showList.
     */
    private class WordLoadTask extends AsyncTask<String,Integer,ArrayList> {
        @Override
        protected void onPostExecute(ArrayList result) {
            showResult(result);
        }

        @Override
        protected ArrayList doInBackground(String... params) {
            return loadWords(params);
        }

        protected ArrayList loadWords(String... paramArgs) {
            // Two-step mapping from listType to a source number, for example "4" gives 3 and so
            // calls fetchYuJu; an unknown type keeps -1 and falls to the default case, which
            // returns null.
            int source = -1;

            switch (listType) {
                case "1":
                    source = 1;
                    break;
                case "2":
                    source = 0;
                    break;
                case "3":
                    source = 2;
                    break;
                case "4":
                    source = 3;
                    break;
                case "5":
                    source = 4;
                    break;
            }
            ArrayList<Word> words = null;
            switch (source) {
                case 0:
                case 1:
                    // Types "1" and "2" share this call, and listType itself is passed so the
                    // database can tell them apart.
                    words = CetDatabase.getInstance().getArticleTitles(listType);
                    break;
                case 2: {
                    DuanYu data = fetchDuanYu(listWord);
                    // A failed or missing fetch gives null rather than an empty list.
                    words = data != null ? data.getDuanyuList() : null;
                    break;
                }
                case 3: {
                    DuanYu data = fetchYuJu(listWord);
                    words = data != null ? data.getYujuList() : null;
                    break;
                }
                case 4:
                    words = CetDatabase.getInstance().getPhrases();
                    break;
                default:
                    words = null;
                    break;
            }

            // Runs on the background thread and also receives null when no source matched or a
            // fetch failed.
            AdSwitches.handleList(words);

            return words;
        }

        protected void showResult(ArrayList words) {
            super.onPostExecute(words);
            showList(words);
        }
    }


    private void initViews() {
        listView = (ListView) findViewById(R.id.listview);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Object obj = parent.getItemAtPosition(position);
                // instanceof is already false for null, so only Word items pass.
                if (obj != null && obj instanceof Word) {
                    Word word = (Word) obj;
                    // Types "1" and "2" are article lists opened by their at_id; every other type,
                    // "5" included, speaks the English text as a sentence resource.
                    if (listType.equals("1") || listType.equals("2")) {
                        Intent intent = new Intent(CommonListActivity.this, YuJuDetailActivity.class);
                        intent.putExtra("at_aid", word.getAt_id());
                        intent.putExtra("title", "语句");
                        startActivity(intent);
                        EventLogger.logEvent(WordApplication.appContext, "tab_zuowen_item");
                    } else {
                        SpeechManager.getInstance().speakWithSource(WordApplication.appContext, word.getEnglish(), DataDownloader.ResourceType.Sentence);
                        EventLogger.logEvent(WordApplication.appContext, "word_duanyu_liju_itemclick");

                    }
                }

            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Saving only when scrolling settles avoids a preference write on every onScroll
                // callback.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    try {
                        int firstVisiblePosition = view.getFirstVisiblePosition();

                        // Remember the reading position of the vocabulary list
                        if (!TextUtils.isEmpty(listType) && listType.equals("5")) {
                            // The key is fixed, so one vocabulary position is kept, and showList
                            // reads it back under the same key.
                            PrefsStore.putIntIgnoreCase(getApplicationContext(), firstVisiblePosition, "yuedu_cihui_name-");

                        }
                    } catch (Exception e) {
                        // A failure while saving is logged instead of crashing the scroll
                        // callback.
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

        if (AdSwitches.isBannerAdEnabled()) {
            showBannerAd();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bannerView != null) {
            bannerView.destroy();
        }
    }

    private void showBannerAd() {
        final RelativeLayout bannerLayout = (RelativeLayout) findViewById(R.id.banner_ad_lay);

        // Close button, shown once a banner has been received
        final ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.drawable.pic_delete);

        final RelativeLayout.LayoutParams laparams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        laparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        laparams.addRule(RelativeLayout.CENTER_VERTICAL);
        laparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bannerLayout.setVisibility(View.GONE);
            }
        });

        String appId = "YOUR_AD_APP_ID";
        String placePosId = "YOUR_BANNER_POS_ID";
        BannerView bv = new BannerView(this, ADSize.BANNER, appId, placePosId);
        bannerView = bv;
        bannerLayout.addView(bv);
        bv.setRefresh(30);
        bv.setADListener(new AbstractBannerADListener() {
            @Override
            public void onNoAD(AdError error) {
                Log.i(
                        "AD_DEMO",
                        "BannerNoAD，eCode=" + error.getErrorCode());
            }

            @Override
            public void onADReceiv() {
                Log.i("AD_DEMO", "ONBannerReceive");
                if (imageView.getParent() == null) {
                    bannerLayout.addView(imageView, laparams);
                }
            }
        });
        bv.loadAD();

    }

    /**
     * Checks the local database first; on a miss it makes a synchronous Retrofit call, so it must
     * run off the main thread, as it does inside WordLoadTask. The raw response text is parsed
     * into a DuanYu, its phrases are copied into the phrase list, and the result is saved for
     * later lookups. An exception before the DuanYu is built, such as a network error or a null
     * body, is logged and null is returned.
     */
    private DuanYu fetchDuanYu(String listWord) {
        DuanYu result = CetDatabase.getInstance().getDuanyu(listWord);
        if (result == null) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("http://app.wordserver.example/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            ApiService service = retrofit.create(ApiService.class);
            Call<ResponseBody> call = service.getDuanyuData(listWord);
            try {
                Response<ResponseBody> response = call.execute();
                // new String(bytes) decodes with the platform's default charset.
                String content = new String(response.body().bytes());
                result = new DuanYu(content);
                result.setDuanyuList(result.getDuanyu());
                CetDatabase.getInstance().saveDuanyu(result);
            } catch (Exception e) {
                e.printStackTrace();
                EventLogger.logException(getApplicationContext(), e);
            }
        }

        return result;
    }

    /**
     * Same cache-then-network path as fetchDuanYu, but it uses the sentence lookup, sentence list
     * and sentence save calls; it also runs only on the background thread.
     */
    private DuanYu fetchYuJu(String listWord) {
        DuanYu result = CetDatabase.getInstance().getYuju(listWord);
        if (result == null) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("http://app.wordserver.example/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            ApiService service = retrofit.create(ApiService.class);
            Call<ResponseBody> call = service.getYujuData(listWord);
            try {
                Response<ResponseBody> response = call.execute();
                String content = new String(response.body().bytes());
                result = new DuanYu(content);
                result.setYujuList(result.getYuju());
                CetDatabase.getInstance().saveYuju(result);
            } catch (Exception e) {
                e.printStackTrace();
                EventLogger.logException(getApplicationContext(), e);
            }
        }

        return result;
    }

    /**
     * Runs on the UI thread after loading; a null list goes straight to the adapter.
     */
    private void showList(ArrayList list) {
        progressBar.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        listView.setAdapter(new YujuListAdapter(this, list));

        if (!TextUtils.isEmpty(listType) && listType.equals("5")) {
            int savedPosition = PrefsStore.getIntIgnoreCase(getApplicationContext(), "yuedu_cihui_name-");
            // A stored -1 skips both the restore and the hint.
            if (savedPosition != -1) {
                listView.setSelection(savedPosition);
                scheduleScrollHint();
            }
        }
    }

    private void scheduleScrollHint() {
        // The 200 ms delay lets the ListView lay out after setSelection, so the first visible row
        // read here is the restored one rather than the row shown before the jump.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    Object obj = listView.getItemAtPosition(listView.getFirstVisiblePosition());
                    if (obj != null && obj instanceof Word) {
                        Word word = (Word) obj;
                        String current = word.getEnglish();
                        int height = getListHeight();
                        // The dialog gets the row's English text and the toolbar offset from
                        // getListHeight.
                        PositionHintDialog.makeToast(CommonListActivity.this, height, current).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    EventLogger.logException(WordApplication.appContext, e);
                }
            }
        }, 200);
    }

    // Offset for the position hint: header height minus the status bar height
    public int getListHeight() {
        return toolbar.getHeight() - AppUtils.getStatusBarHeight(this);
    }

}
