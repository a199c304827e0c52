/*
 * Pages through a list of words for a ViewPager, one detail page per word, with its phonetic,
 * meaning, three example sentences and action buttons. instantiateItem either inflates a new page,
 * caching its views in a DetailViewHolder stored as the view tag, or reuses the single view that
 * destroyItem kept in recycledViews. It then re-applies theme colours and rebinds every text and
 * listener for the word at that position, so a reused page keeps nothing of its previous word.
 * Known, unknown and favourite actions write the word's mark through CetDatabase and update the
 * in-memory Word; the Chinese-visibility preference and a banner ad, loaded once per inflated
 * page, shape the rest.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrevan.cet4dede.R;
import com.selrevan.cet4dede.WordApplication;
import com.selrevan.cet4dede.model.Sentence;
import com.selrevan.cet4dede.model.Word;
import com.selrevan.cet4dede.view.WordDialog;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.LinkedList;

public class WordDetailPagerAdapter extends PagerAdapter {

    /**
     * Stored as passed in and read directly by getCount, getWord and instantiateItem.
     */
    private ArrayList<Word> words;
    /**
     * Holds at most one view, because destroyItem clears it before adding the page it just
     * removed.
     */
    LinkedList<View> recycledViews = new LinkedList<View>();
    private Activity activity;
    /**
     * Supplies the context for inflation and speech, and is advanced by the known and unknown
     * buttons.
     */
    private ViewPager viewPager;

    public WordDetailPagerAdapter(Activity activity,
                                  ViewPager viewPager,
                                  ArrayList<Word> words) {
        this.words = words;
        this.viewPager = viewPager;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return words.size();
    }

    /**
     * Unlike instantiateItem, an index out of range is logged and turned into a null result
     * instead of an exception, so callers must handle null.
     */
    public Word getWord(int index) {
        try {
            return words.get(index);
        } catch (Exception e) {
            e.printStackTrace();
            EventLogger.logException(WordApplication.appContext, e);
            return null;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only the most recently destroyed page is kept for reuse; any earlier one is dropped
        // here.
        if (recycledViews.size() > 0) {
            recycledViews.clear();
        }
        View view = (View) object;
        container.removeView(view);
        recycledViews.add(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so identity comparison
        // is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        View curView;
        DetailViewHolder holder;
        // A new page is inflated only when no recycled view is waiting; the banner ad is loaded
        // only on this path, so a reused page keeps the banner it already has.
        if (recycledViews.size() == 0) {
            curView = LayoutInflater.from(viewPager.getContext()).inflate(R.layout.sentence_detail_item, null);
            holder = new DetailViewHolder();
            holder.titleBackground = (LinearLayout) curView.findViewById(R.id.title_bg);
            holder.containerLayout = (RelativeLayout) curView.findViewById(R.id.container_lay);
            holder.englishSentence1 = (TextView) curView.findViewById(R.id.sentenceEnglish1);
            holder.chineseSentence1 = (TextView) curView.findViewById(R.id.sentenceChinese1);
            holder.englishSentence2 = (TextView) curView.findViewById(R.id.sentenceEnglish2);
            holder.chineseSentence2 = (TextView) curView.findViewById(R.id.sentenceChinese2);
            holder.englishSentence3 = (TextView) curView.findViewById(R.id.sentenceEnglish3);
            holder.chineseSentence3 = (TextView) curView.findViewById(R.id.sentenceChinese3);
            holder.jinshanSearchButton = (Button) curView.findViewById(R.id.word_search_jinshan);
            holder.bingSearchButton = (Button) curView.findViewById(R.id.word_search_bing);
            holder.phraseButton = (Button) curView.findViewById(R.id.word_duanyu);
            holder.exampleButton = (Button) curView.findViewById(R.id.word_liju);
            holder.favButton = (Button) curView.findViewById(R.id.word_fav);
            holder.favIcon = (ImageView) curView.findViewById(R.id.word_fav_icon);
            holder.noteView = (TextView) curView.findViewById(R.id.beizhu);
            holder.backView = (TextView) curView.findViewById(R.id.back);
            holder.wordEnglishView = (TextView) curView.findViewById(R.id.wordEnglish);
            holder.wordPhoneticView = (TextView) curView.findViewById(R.id.wordPhoneTic);
            holder.wordChineseView = (TextView) curView.findViewById(R.id.wordChinese);
            holder.showChineseButton = (Button) curView.findViewById(R.id.showChinese);
            holder.knownButton = (Button) curView.findViewById(R.id.renshi);
            holder.unknownButton = (Button) curView.findViewById(R.id.burenshi);
            holder.phoneticButton = (Button) curView.findViewById(R.id.showPhoneTic);
            holder.bannerAdContainer = (RelativeLayout) curView.findViewById(R.id.banner_ad_lay);

            // 广告
            loadBannerAd(holder.bannerAdContainer);
            curView.setTag(holder);
        } else {
            // The holder comes back from the tag set when this view was first inflated.
            curView = recycledViews.removeFirst();
            holder = (DetailViewHolder) curView.getTag();
        }

        // Colours and backgrounds are re-resolved on every bind, new or reused, so a page reflects
        // the theme current when it is shown.
        holder.titleBackground.setBackgroundColor(ThemeManager.getInstance().getColor(activity, R.color.app_color));
        holder.containerLayout.setBackgroundColor(ThemeManager.getInstance().getColor(activity, R.color.item_color));
        holder.wordEnglishView.setTextColor(ThemeManager.getInstance().getColor(activity, R.color.title_text_color));
        holder.wordPhoneticView.setTextColor(ThemeManager.getInstance().getColor(activity, R.color.title_text_color));
        holder.wordChineseView.setTextColor(ThemeManager.getInstance().getColor(activity, R.color.title_text_color));
        holder.englishSentence1.setTextColor(ThemeManager.getInstance().getColor(activity, R.color.common_text_color));
        holder.chineseSentence1.setTextColor(ThemeManager.getInstance().getColor(activity, R.color.chinese_color));
        holder.englishSentence2.setTextColor(ThemeManager.getInstance().getColor(activity, R.color.common_text_color));
        holder.chineseSentence2.setTextColor(ThemeManager.getInstance().getColor(activity, R.color.chinese_color));
        holder.englishSentence3.setTextColor(ThemeManager.getInstance().getColor(activity, R.color.common_text_color));
        holder.chineseSentence3.setTextColor(ThemeManager.getInstance().getColor(activity, R.color.chinese_color));
        holder.showChineseButton.setBackgroundResource(ThemeManager.getInstance().getResId(R.drawable.icon_index));
        holder.knownButton.setBackgroundResource(ThemeManager.getInstance().getResId(R.drawable.icon_index));
        holder.unknownButton.setBackgroundResource(ThemeManager.getInstance().getResId(R.drawable.icon_index));
        holder.phoneticButton.setBackgroundResource(ThemeManager.getInstance().getResId(R.drawable.icon_index));
        holder.showChineseButton.setTextColor(ThemeManager.getInstance().getColor(activity, R.color.title_text_color));
        holder.knownButton.setTextColor(ThemeManager.getInstance().getColor(activity, R.color.title_text_color));
        holder.unknownButton.setTextColor(ThemeManager.getInstance().getColor(activity, R.color.title_text_color));
        holder.phoneticButton.setTextColor(ThemeManager.getInstance().getColor(activity, R.color.title_text_color));

        // Checked on every bind, so a banner hidden with its delete icon becomes visible again
        // when the page is reused while the switch is on.
        if (AdSwitches.isBannerAdEnabled()) {
            holder.bannerAdContainer.setVisibility(View.VISIBLE);
        } else {
            holder.bannerAdContainer.setVisibility(View.GONE);
        }
        // Read directly, so an out-of-range position throws here rather than returning null as
        // getWord does.
        final Word word = words.get(position);
        ArrayList<Sentence> sentences = word.getSentenceList();
        holder.wordEnglishView.setText(word.getEnglish());
        holder.wordPhoneticView.setText(word.getPhonetic());
        holder.wordChineseView.setText(word.getChinese());
        final String englishSentence1;
        final String englishSentence2;
        final String englishSentence3;
        // Sentences are bound only when there are at least three. With 0 to 2 sentences, or a null
        // list, the sentence views are emptied and their click listeners dropped, so a reused view
        // keeps nothing of the previous word.
        if (sentences != null && sentences.size() > 2) {
            englishSentence1 = sentences.get(0).getEnglish();
            englishSentence2 = sentences.get(1).getEnglish();
            englishSentence3 = sentences.get(2).getEnglish();
            holder.englishSentence1.setText(englishSentence1);
            holder.chineseSentence1.setText(sentences.get(0).getChinese());
            holder.englishSentence2.setText(englishSentence2);
            holder.chineseSentence2.setText(sentences.get(1).getChinese());
            holder.englishSentence3.setText(englishSentence3);
            holder.chineseSentence3.setText(sentences.get(2).getChinese());

            // Speaks the sentence minus its first two characters, so a 10-character sentence sends
            // characters 2 to 9; 2 characters or fewer speak nothing, yet the event is still
            // logged.
            holder.englishSentence1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(englishSentence1) && englishSentence1.length() > 2) {
                        String sentence = englishSentence1.substring(2);
                        SpeechManager.getInstance().speakWithSource(viewPager.getContext(), sentence, DataDownloader.ResourceType.Sentence);
                    }
                    EventLogger.logEvent(activity, "tab_word_sentence_detail_sentence_audio");
                }
            });

            // Same handling as the first sentence, for the second.
            holder.englishSentence2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(englishSentence2) && englishSentence2.length() > 2) {
                        String sentence = englishSentence2.substring(2);
                        SpeechManager.getInstance().speakWithSource(viewPager.getContext(), sentence, DataDownloader.ResourceType.Sentence);
                    }
                    EventLogger.logEvent(activity, "tab_word_sentence_detail_sentence_audio");
                }
            });

            // Same handling as the first sentence, for the third.
            holder.englishSentence3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(englishSentence3) && englishSentence3.length() > 2) {
                        String sentence = englishSentence3.substring(2);
                        SpeechManager.getInstance().speakWithSource(viewPager.getContext(), sentence, DataDownloader.ResourceType.Sentence);
                    }
                    EventLogger.logEvent(activity, "tab_word_sentence_detail_sentence_audio");
                }
            });
        } else {
            holder.englishSentence1.setText("");
            holder.chineseSentence1.setText("");
            holder.englishSentence2.setText("");
            holder.chineseSentence2.setText("");
            holder.englishSentence3.setText("");
            holder.chineseSentence3.setText("");
            holder.englishSentence1.setOnClickListener(null);
            holder.englishSentence2.setOnClickListener(null);
            holder.englishSentence3.setOnClickListener(null);
        }

        holder.chineseSentence1.setVisibility(View.INVISIBLE);
        holder.chineseSentence2.setVisibility(View.INVISIBLE);
        holder.chineseSentence3.setVisibility(View.INVISIBLE);
        holder.wordChineseView.setVisibility(View.INVISIBLE);
        holder.showChineseButton.setText("显示中文");

        // Sets the favourite icon, the note and the search, phrase, example and favourite
        // listeners for this word.
        bindFavButtons(holder, word);

        // The stored preference sets the initial state on each bind; the show/hide button below
        // changes only this page's views and writes nothing back, so the next bind returns to the
        // preference.
        if (PrefsStore.parseFlag(PrefsStore.getString("word_detail_show_chinese"))) {
            holder.showChineseButton.setText("隐藏中文");
            holder.chineseSentence1.setVisibility(View.VISIBLE);
            holder.chineseSentence2.setVisibility(View.VISIBLE);
            holder.chineseSentence3.setVisibility(View.VISIBLE);
            holder.wordChineseView.setVisibility(View.VISIBLE);
        } else {
            holder.showChineseButton.setText("显示中文");
            holder.chineseSentence1.setVisibility(View.INVISIBLE);
            holder.chineseSentence2.setVisibility(View.INVISIBLE);
            holder.chineseSentence3.setVisibility(View.INVISIBLE);
            holder.wordChineseView.setVisibility(View.INVISIBLE);
        }
        holder.backView.setBackgroundResource(ThemeManager.getInstance().getResId(R.drawable.icon_back));
        // Returns the position captured when this page was instantiated, which need not be the
        // pager's current item if the page was bound ahead.
        holder.backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("position", position);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
        });
        final DetailViewHolder captured = holder;
        holder.showChineseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The visibility of chineseSentence1 alone is taken as the state of all four views
                // and the button label.
                if (captured.chineseSentence1.getVisibility() == View.INVISIBLE) {
                    captured.showChineseButton.setText("隐藏中文");
                    captured.chineseSentence1.setVisibility(View.VISIBLE);
                    captured.chineseSentence2.setVisibility(View.VISIBLE);
                    captured.chineseSentence3.setVisibility(View.VISIBLE);
                    captured.wordChineseView.setVisibility(View.VISIBLE);
                } else {
                    captured.chineseSentence1.setVisibility(View.INVISIBLE);
                    captured.chineseSentence2.setVisibility(View.INVISIBLE);
                    captured.chineseSentence3.setVisibility(View.INVISIBLE);
                    captured.wordChineseView.setVisibility(View.INVISIBLE);
                    captured.showChineseButton.setText("显示中文");
                }

                EventLogger.logEvent(activity, "tab_word_sentence_detail_bottom_showchinese");
            }
        });
        holder.phoneticButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpeechManager.getInstance().speak(viewPager.getContext(), word.getEnglish());
                EventLogger.logEvent(activity, "tab_word_sentence_detail_bottom_audio");
            }
        });
        holder.wordEnglishView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpeechManager.getInstance().speak(viewPager.getContext(), word.getEnglish());
            }
        });
        holder.wordPhoneticView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpeechManager.getInstance().speak(viewPager.getContext(), word.getEnglish());
            }
        });
        // Marks the word 1 and moves on one page; ViewPager keeps the requested index inside its
        // range, so on the last page the pager stays where it is.
        holder.unknownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CetDatabase.getInstance().updateMark(word.get_id(), 1);
                word.setShengci(1);
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                ToastUtil.show(viewPager.getContext(), "已加入生词本");
                EventLogger.logEvent(activity, "tab_word_sentence_detail_bottom_burenshi");
            }
        });
        // Marks the word 0 and advances like the unknown button, without a toast.
        holder.knownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CetDatabase.getInstance().updateMark(word.get_id(), 0);
                word.setShengci(0);
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                EventLogger.logEvent(activity, "tab_word_sentence_detail_bottom_renshi");
            }
        });
        // The view added to the container is also the key that isViewFromObject and destroyItem
        // receive back.
        container.addView(curView);
        return curView;
    }

    /**
     * While the icon shows, the favourite button's label names the removal action, and the
     * opposite while hidden.
     */
    void showFavIcon(DetailViewHolder holder) {
        holder.favIcon.setVisibility(View.VISIBLE);
        holder.favButton.setText("删除");
    }

    void hideFavIcon(DetailViewHolder holder) {
        holder.favIcon.setVisibility(View.GONE);
        holder.favButton.setText("添加");
    }

    /**
     * The note is shown after a fixed label prefix; an empty note is handled by the caller
     * choosing hideNote instead.
     */
    void showNote(DetailViewHolder holder, Word word) {
        holder.noteView.setVisibility(View.VISIBLE);
        holder.noteView.setText("备注：" + word.getBeizhu());
    }

    /**
     * INVISIBLE rather than GONE, so the note keeps its space and the layout does not shift when a
     * note appears.
     */
    void hideNote(DetailViewHolder holder, Word word) {
        holder.noteView.setVisibility(View.INVISIBLE);
        holder.noteView.setText("");
    }

    /**
     * Listeners are rebound on every call, so each one captures the current word and holder and a
     * reused page acts on the word it now shows.
     */
    private void bindFavButtons(final DetailViewHolder holder, final Word word) {
        if (word.isShengci()) {
            showFavIcon(holder);
        } else {
            hideFavIcon(holder);
        }
        if (!TextUtils.isEmpty(word.getBeizhu())) {
            showNote(holder, word);
        } else {
            hideNote(holder, word);
        }

        // Both search buttons open an external dictionary page with the English word appended to
        // the address.
        holder.jinshanSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnswerFeedback.openUrl(activity, "http://m.iciba.com/" + word.getEnglish());
                EventLogger.logEvent(WordApplication.appContext, "wordlist_word_search_jinshan");
            }
        });

        holder.bingSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnswerFeedback.openUrl(activity, "http://cn.bing.com/dict/search?q=" + word.getEnglish());
                EventLogger.logEvent(WordApplication.appContext, "wordlist_word_search_bing");
            }
        });

        // The phrase and example routes differ only in list_type; list_word carries the English
        // word.
        holder.phraseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String route = "csjword://commonlist?list_type=3&list_word=" + word.getEnglish();
                UrlRouter.open(activity, route);
                EventLogger.logEvent(WordApplication.appContext, "wordlist_word_duanyu_btn");
            }
        });

        holder.exampleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String route = "csjword://commonlist?list_type=4&list_word=" + word.getEnglish();
                UrlRouter.open(activity, route);
                EventLogger.logEvent(WordApplication.appContext, "wordlist_word_liju_btn");
            }
        });

        // Toggles on the in-memory mark: removing clears the mark and hides icon and note, and
        // clears the note only in memory; adding sets the mark and opens the note dialog.
        holder.favButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (word.isShengci()) {
                    CetDatabase.getInstance().updateMark(word.get_id(), 0);
                    word.setShengci(0);
                    ToastUtil.show(activity, "已从生词本删除");
                    hideFavIcon(holder);
                    hideNote(holder, word);
                    word.setBeizhu("");
                } else {
                    CetDatabase.getInstance().updateMark(word.get_id(), 1);
                    word.setShengci(1);
                    ToastUtil.show(activity, "已加入生词本");
                    showFavIcon(holder);
                    showNoteDialog(holder, word);
                }
                EventLogger.logEvent(WordApplication.appContext, "wordlist_word_fav_del_btn");
                // With PagerAdapter's default getItemPosition, existing pages are not rebuilt,
                // which is why the holder views were updated directly above.
                notifyDataSetChanged();
            }
        });
    }

    /**
     * A word stays marked even if the dialog is cancelled; only a positive, undismissed result
     * with non-empty text saves the note to the database and the word, then shows it.
     */
    private void showNoteDialog(final DetailViewHolder holder, final Word word) {
        WordDialog.DialogBuilder builder = WordDialog.DialogBuilder.create(activity, new WordDialog.OnDialogResultListener() {
            @Override
            public void onResult(boolean dismissed, boolean positive, String content) {
                if (!dismissed && positive && !TextUtils.isEmpty(content)) {
                    CetDatabase.getInstance().updateNote(word.get_id(), content);
                    word.setBeizhu(content);
                    showNote(holder, word);
                }
            }
        });
        builder.setTitle("为 " + word.getEnglish() + " 添加备注");
        builder.setCancelText("取消");
        builder.setConfirmText("添加");
        builder.setType(2);
        Dialog dialog = builder.createDialog();
        dialog.show();
    }

    /**
     * Adds a banner view to the container with a refresh interval of 30 and listens for its
     * outcome; a failed load is only logged.
     */
    private void loadBannerAd(final RelativeLayout container) {
        final ImageView deleteIcon = new ImageView(activity);
        deleteIcon.setImageResource(R.drawable.pic_delete);
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        // Tapping the delete icon hides the whole container, banner included, until the next bind
        // sets its visibility again.
        deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                container.setVisibility(View.GONE);
            }
        });
        BannerView bv = new BannerView(activity, ADSize.BANNER, "YOUR_APP_ID", "YOUR_BANNER_POS_ID");
        container.addView(bv);
        bv.setRefresh(30);
        bv.setADListener(new AbstractBannerADListener() {
            @Override
            public void onNoAD(AdError error) {
                Log.i("AD_DEMO", "BannerNoAD，eCode=" + error.getErrorCode());
            }

            @Override
            public void onADReceiv() {
                Log.i("AD_DEMO", "ONBannerReceive");
                // A refreshed banner reports a new ad again; the parent check stops the icon being
                // added twice, since addView fails on a view that already has a parent.
                if (deleteIcon.getParent() == null) {
                    container.addView(deleteIcon, params);
                }
            }
        });
        bv.loadAD();
    }

    /**
     * Filled once when the page is inflated and carried on the view's tag, so reuse skips every
     * findViewById lookup.
     */
    class DetailViewHolder {
        TextView englishSentence1, chineseSentence1, englishSentence2, chineseSentence2, englishSentence3, chineseSentence3,
                noteView, backView, wordEnglishView, wordPhoneticView, wordChineseView;
        Button showChineseButton, knownButton, unknownButton, phoneticButton, jinshanSearchButton, bingSearchButton,
                phraseButton, exampleButton, favButton;

        LinearLayout titleBackground;

        RelativeLayout containerLayout, bannerAdContainer;

        ImageView favIcon;
    }

}
