/*
 * Backs a ListView of Word rows. Each row shows the word, phonetic, meaning, an optional example
 * pair and a remark, plus a marker star and action buttons. getView recycles rows through
 * ViewHolder and reapplies every text, theme colour, visibility and listener on each bind, because
 * a reused row still carries the previous word's state. The fav button writes the mark to
 * CetDatabase and updates the Word in place, then refreshes the list; marking also opens a remark
 * dialog whose confirmed text is stored the same way. setEditMode switches rows between the play
 * icon and a delete marker driven by selectedWords.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrevan.cet4dede.R;
import com.selrevan.cet4dede.WordApplication;
import com.selrevan.cet4dede.model.Sentence;
import com.selrevan.cet4dede.model.Word;
import com.selrevan.cet4dede.view.WordDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class WordListAdapter extends BaseAdapter {
    private Activity activity;

    /**
     * Elements are cast to Word in getView, so the list must hold only Word objects.
     */
    private ArrayList words;

    /**
     * When true, each row shows deleteView instead of playAudioView; change it through setEditMode
     * so the rows redraw.
     */
    boolean editMode = false;

    /**
     * Keys are Word.get_id values; getView only reads the map to pick the delete image.
     * getSelectedWords hands out this same map, and synchronizedMap makes each single call lock
     * it.
     */
    Map<Integer, Word> selectedWords = Collections.synchronizedMap(new HashMap<>());

    public WordListAdapter(Activity activity, ArrayList words) {
        this.activity = activity;
        this.words = words;
    }

    public Map<Integer, Word> getSelectedWords() {
        return selectedWords;
    }

    /**
     * Redraws every row at once; selectedWords is left as it is.
     */
    public void setEditMode(boolean editMode){
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getItem is never reached for it.
        return words != null ? words.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return words.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so the ids don't tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        ViewHolder holder;

        if (view == null) {
            // Inflating with a null parent means the root's layout parameters from the XML are not
            // applied.
            view = LayoutInflater.from(activity).inflate(R.layout.word_list_item, null);

            holder = new ViewHolder();

            //获取item的各个控件实体
            holder.englishView = (TextView) view.findViewById(R.id.englishText);
            holder.phoneticView = (TextView) view.findViewById(R.id.phoneTicText);
            holder.chineseView = (TextView) view.findViewById(R.id.chineseText);
            holder.exampleEnglishView = (TextView) view.findViewById(R.id.exampleEnglishText);
            holder.exampleChineseView = (TextView) view.findViewById(R.id.exampleChineseText);
            holder.playAudioView = (ImageView) view.findViewById(R.id.playAudio);
            holder.deleteView = (ImageView) view.findViewById(R.id.del_word);
            holder.favIconView = (ImageView) view.findViewById(R.id.word_fav_icon);
            holder.remarkView = (TextView) view.findViewById(R.id.beizhu);
            holder.itemBackgroundView = view.findViewById(R.id.item_bg);
            holder.divider1View = view.findViewById(R.id.divider1);
            holder.divider2View = view.findViewById(R.id.divider2);

            //打开词典  参考资料
            holder.jinshanButton = (Button) view.findViewById(R.id.word_search_jinshan);
            holder.bingButton = (Button) view.findViewById(R.id.word_search_bing);
            holder.duanyuButton = (Button) view.findViewById(R.id.word_duanyu);
            holder.lijuButton = (Button) view.findViewById(R.id.word_liju);

            //添加或取消生词
            holder.favButton = (Button) view.findViewById(R.id.word_fav);

            // The holder is kept as the tag so that a recycled view skips the findViewById
            // lookups.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        //设置item的各个控件值
        final Word word = (Word) words.get(i);
        holder.englishView.setText(word.getEnglish());
        holder.phoneticView.setText(word.getPhonetic());
        holder.chineseView.setText(word.getChinese());
        //设置item颜色
        holder.englishView.setTextColor(ThemeManager.getInstance().getColor(activity, R.color.common_text_color));
        holder.phoneticView.setTextColor(ThemeManager.getInstance().getColor(activity, R.color.chinese_color));
        holder.chineseView.setTextColor(ThemeManager.getInstance().getColor(activity, R.color.chinese_color));
        holder.exampleEnglishView.setTextColor(ThemeManager.getInstance().getColor(activity, R.color.common_text_color));
        holder.exampleChineseView.setTextColor(ThemeManager.getInstance().getColor(activity, R.color.chinese_color));
        holder.itemBackgroundView.setBackgroundResource(ThemeManager.getInstance().getResId(R.drawable.feed_item_background));
        holder.divider1View.setBackgroundResource(ThemeManager.getInstance().getResId(R.color.common_line));
        holder.divider2View.setBackgroundResource(ThemeManager.getInstance().getResId(R.color.common_line));

        //简洁模式：例句
        Sentence example = word.getExample();
        // With no example the example views are emptied, so a recycled row shows no other
        // word's sentence.
        if (example != null) {
            holder.exampleEnglishView.setText(example.getEnglish());
            holder.exampleChineseView.setText(example.getChinese());
        } else {
            holder.exampleEnglishView.setText("");
            holder.exampleChineseView.setText("");
        }
        // The word_list_simple preference is reread on every bind; when PrefsStore.parseFlag
        // reports it set, both example lines are hidden, though their text is still filled.
        String simple = PrefsStore.getString("word_list_simple");
        if ((PrefsStore.parseFlag(simple))) {
            holder.exampleEnglishView.setVisibility(View.GONE);
            holder.exampleChineseView.setVisibility(View.GONE);
        } else {
            holder.exampleEnglishView.setVisibility(View.VISIBLE);
            holder.exampleChineseView.setVisibility(View.VISIBLE);
        }

        //设置生词状态：加生词星星
        if (word.isShengci()) {
            // The button offers the opposite action: 删除 for a marked word, 添加 otherwise; the star
            // icon shows only for marked words.
            holder.favButton.setText("删除");
            holder.favIconView.setVisibility(View.VISIBLE);
        } else {
            holder.favButton.setText("添加");
            holder.favIconView.setVisibility(View.GONE);
        }

        //备注内容
        if (!TextUtils.isEmpty(word.getBeizhu())) {
            // An empty remark is INVISIBLE rather than GONE, so the view keeps its layout space
            // whether or not there is text.
            holder.remarkView.setText("备注：" + word.getBeizhu());
            holder.remarkView.setVisibility(View.VISIBLE);
        } else {
            holder.remarkView.setText("");
            holder.remarkView.setVisibility(View.INVISIBLE);
        }

        //绑定词典、搭配、例句和生词按钮
        bindItemActions(holder,word);

        // Click listeners are replaced on every bind, so a recycled row speaks the word it now
        // shows. The audio icon, English text and phonetic all call SpeechManager, and only the
        // icon logs an event.
        holder.playAudioView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpeechManager.getInstance().speak(activity, word.getEnglish());
                EventLogger.logEvent(activity, "tab_word_wordlist_item_audio");
            }
        });
        holder.englishView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpeechManager.getInstance().speak(activity, word.getEnglish());

            }
        });
        holder.phoneticView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SpeechManager.getInstance().speak(activity, word.getEnglish());
            }
        });

        //编辑模式下显示删除选择状态
        if (editMode) {
            // In edit mode the delete marker takes the audio icon's place; the pressed image marks
            // words whose id is in selectedWords.
            holder.deleteView.setVisibility(View.VISIBLE);
            holder.playAudioView.setVisibility(View.GONE);
            if (selectedWords.containsKey(word.get_id())) {
                holder.deleteView.setImageResource(R.drawable.del_word_press);
            } else {
                holder.deleteView.setImageResource(R.drawable.del_word_normal);
            }
        } else {
            holder.deleteView.setVisibility(View.GONE);
            holder.playAudioView.setVisibility(View.VISIBLE);
        }

        return view;
    }

    /**
     * Sets the five action buttons for one row. Each listener captures word, so getView calls this
     * on every bind to keep the buttons acting on the current word.
     */
    private void bindItemActions(ViewHolder holder, Word word) {

        //打开金山词霸
        holder.jinshanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both dictionary buttons append the English text to a fixed page address and pass
                // it to AnswerFeedback.openUrl with the activity.
                AnswerFeedback.openUrl(activity, "http://m.iciba.com/" + word.getEnglish());
                EventLogger.logEvent(WordApplication.appContext, "wordlist_word_search_jinshan");
            }
        });

        //打开必应词典
        holder.bingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnswerFeedback.openUrl(activity, "http://cn.bing.com/dict/search?q=" + word.getEnglish());
                EventLogger.logEvent(WordApplication.appContext, "wordlist_word_search_bing");
            }
        });

        //搭配
        holder.duanyuButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Builds an in-app commonlist route for UrlRouter; the duanyu and liju buttons
                // differ only in list_type, 3 here and 4 below, e.g. "run" gives list_word=run.
                String url = "csjword://commonlist?list_type=3&list_word=" + word.getEnglish();
                UrlRouter.open(activity, url);
                EventLogger.logEvent(WordApplication.appContext, "wordlist_word_duanyu_btn");
            }
        });

        //例句 添加查询例句列表
        holder.lijuButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String url = "csjword://commonlist?list_type=4&list_word=" + word.getEnglish();
                UrlRouter.open(activity, url);
                EventLogger.logEvent(WordApplication.appContext, "wordlist_word_liju_btn");
            }
        });

        //添加、删除生词
        holder.favButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unmarking clears both the mark and the remark, in the database and on the Word,
                // so marking it again starts with an empty remark.
                if (word.isShengci()) {
                    CetDatabase.getInstance().updateMark(word.get_id(), 0);
                    word.setShengci(0);
                    CetDatabase.getInstance().updateNote(word.get_id(), "");
                    word.setBeizhu("");
                } else {
                    // The mark is written before the dialog opens, so cancelling the dialog still
                    // leaves the word marked.
                    CetDatabase.getInstance().updateMark(word.get_id(), 1);
                    word.setShengci(1);
                    // The dialog shows after notifyDataSetChanged below; a remark saved from it
                    // refreshes the list again, so it shows at once.
                    showRemarkDialog(word);
                }
                EventLogger.logEvent(WordApplication.appContext, "wordlist_word_fav_del_btn");
                // Refreshes all rows so the button text, star and remark show the new state at
                // once.
                notifyDataSetChanged();
            }
        });

    }

    //点击添加按钮后，出现备注框
    private void showRemarkDialog(Word word) {
        // Only a confirmed, non-empty entry is saved; a cancel, or a confirm with blank text,
        // leaves the remark unchanged.
        WordDialog.DialogBuilder dialogBuilder = WordDialog.DialogBuilder.create(activity, new WordDialog.OnDialogResultListener() {
            @Override
            public void onResult(boolean canceled, boolean confirmed, String text) {
                if (!canceled && confirmed && !TextUtils.isEmpty(text)) {
                    CetDatabase.getInstance().updateNote(word.get_id(), text);
                    word.setBeizhu(text);
                    notifyDataSetChanged();
                }

            }
        });

        dialogBuilder.setTitle("为 " + word.getEnglish() + " 添加备注");
        dialogBuilder.setCancelText("取消");
        dialogBuilder.setConfirmText("添加");
        dialogBuilder.setType(2);
        // The result listener captures this same Word, so the saved remark updates the object the
        // row displays.
        Dialog dialog = dialogBuilder.createDialog();
        dialog.show();
    }



    class ViewHolder {

        TextView englishView;
        TextView phoneticView;
        TextView chineseView;
        TextView exampleEnglishView;
        TextView exampleChineseView;
        TextView remarkView;
        ImageView playAudioView;
        ImageView deleteView;
        ImageView favIconView;
        View itemBackgroundView;
        View divider1View;
        View divider2View;
        //金山
        Button jinshanButton;
        //必应
        Button bingButton;
        //搭配
        Button duanyuButton;
        //用法
        Button lijuButton;
        //添加/删除
        Button favButton;

    }

}
