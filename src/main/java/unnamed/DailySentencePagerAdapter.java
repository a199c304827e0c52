/*
 * Backs a ViewPager of daily sentences, one page per Ds in the list given at construction.
 * instantiateItem builds or reuses a page view, fills it from the sentence, themes it through
 * ThemeManager and wires four buttons: speak, save a screenshot, copy and share. Both screenshot
 * buttons capture the page's ScrollView as a bitmap and hand it to SaveBitmapTask, which writes a
 * PNG off the main thread and then either opens the file or shows a ShareDialog built by
 * buildShareInfo. destroyItem and instantiateItem share recycledViews, so a page taken out of the
 * pager can be rebound to another position without inflating again.
 */
package unnamed;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selrevan.cet4dede.R;
import com.selrevan.cet4dede.model.Ds;
import com.selrevan.cet4dede.model.ShareInfo;
import com.selrevan.cet4dede.view.ShareDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.comm.util.AdError;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.LinkedList;

public class DailySentencePagerAdapter extends PagerAdapter {
    /**
     * Pool of page views removed by destroyItem. destroyItem clears it before adding, so it holds
     * at most one view, and instantiateItem takes from its front.
     */
    LinkedList<View> recycledViews = new LinkedList<>();

    private ArrayList<Ds> dataList;
    private ViewPager viewPager;
    private Activity activity;

    /**
     * Shared by every page's image load. It caches in memory and on disk, so a revisited page
     * reuses the downloaded picture.
     */
    DisplayImageOptions imageOptions;

    public DailySentencePagerAdapter(Activity activity, ViewPager viewPager, ArrayList<Ds> dataList) {
        this.dataList = dataList;
        this.viewPager = viewPager;
        this.activity = activity;
        imageOptions = new DisplayImageOptions.Builder().
                cacheInMemory(true).
                cacheOnDisk(true).
                build();
    }


    @Override
    public int getCount() {
        // The page count follows the list directly, so the list must not be null. The pager sees
        // changes to the list only after notifyDataSetChanged is called on this adapter.
        return dataList.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Older pooled views are dropped, so only the view removed most recently is kept. When the
        // pager drops one page and then creates another, the dropped view is rebound rather than a
        // new one inflated.
        if (recycledViews.size() > 0) {
            recycledViews.clear();
        }
        View view = (View) object;
        container.removeView(view);
        recycledViews.add(view);
    }

    //这个方法用来实例化页卡
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view;

        DetailViewHolder viewHolder;
        // An empty pool means inflating a fresh page. Its views are looked up once into a
        // DetailViewHolder stored as the tag. The banner ad is attached only here, so a reused
        // page keeps the banner it was created with.
        if (recycledViews.size() == 0) {
            view = LayoutInflater.from(viewPager.getContext()).inflate(R.layout.da_detail_item, null);
            viewHolder = new DetailViewHolder();
            viewHolder.englishText = (TextView) view.findViewById(R.id.sentenceEng);
            viewHolder.chineseText = (TextView) view.findViewById(R.id.sentenceChn);
            viewHolder.dateText = (TextView) view.findViewById(R.id.date);
            viewHolder.translationText = (TextView) view.findViewById(R.id.translation);
            viewHolder.flagText = (TextView) view.findViewById(R.id.curr_flag);
            viewHolder.dsBackground = view.findViewById(R.id.ds_bg);
            viewHolder.dsImage=(ImageView) view.findViewById(R.id.dsImg);
            viewHolder.dsContainer=(ScrollView) view.findViewById(R.id.dsContainer);
            viewHolder.jietuButton=(Button) view.findViewById(R.id.jietu);
            viewHolder.copyButton=(Button) view.findViewById(R.id.copy);
            viewHolder.shareButton=(Button) view.findViewById(R.id.share);
            viewHolder.phoneTicButton=(Button) view.findViewById(R.id.showPhoneTic);

            viewHolder.bannerContainer = (RelativeLayout) view.findViewById(R.id.banner_ad_lay);

            addBannerAd(viewHolder.bannerContainer);

            view.setTag(viewHolder);
        } else {
            // Reuse path: the holder comes back from the tag set at inflation. Every field below
            // is rewritten, so no value from the old position may be left unset.
            view = recycledViews.removeFirst();
            viewHolder = (DetailViewHolder) view.getTag();
        }

        final Ds sentence = dataList.get(position);

        // The page indicator is one-based: position 0 in a list of 10 shows 1/10.
        viewHolder.flagText.setText((position+ 1) + "/" + dataList.size());

        // Colors and button backgrounds are reapplied on every bind, not only at inflation, so a
        // reused page picks up the current theme.
        viewHolder.englishText.setTextColor(ThemeManager.getInstance().getColor(activity,R.color.common_text_color));
        viewHolder.chineseText.setTextColor(ThemeManager.getInstance().getColor(activity,R.color.chinese_color));
        viewHolder.dateText.setTextColor(ThemeManager.getInstance().getColor(activity,R.color.chinese_color));
        viewHolder.translationText.setTextColor(ThemeManager.getInstance().getColor(activity,R.color.chinese_color));
        viewHolder.flagText.setTextColor(ThemeManager.getInstance().getColor(activity,R.color.chinese_color));
        viewHolder.dsContainer.setBackgroundColor(ThemeManager.getInstance().getColor(activity,R.color.item_color));
        viewHolder.jietuButton.setBackgroundResource(ThemeManager.getInstance().getResId( R.drawable.icon_index));
        viewHolder.copyButton.setBackgroundResource(ThemeManager.getInstance().getResId( R.drawable.icon_index));
        viewHolder.shareButton.setBackgroundResource(ThemeManager.getInstance().getResId( R.drawable.icon_index));
        viewHolder.phoneTicButton.setBackgroundResource(ThemeManager.getInstance().getResId( R.drawable.icon_index));
        viewHolder.jietuButton.setTextColor(ThemeManager.getInstance().getColor(activity,R.color.title_text_color));
        viewHolder.copyButton.setTextColor(ThemeManager.getInstance().getColor(activity,R.color.title_text_color));
        viewHolder.shareButton.setTextColor(ThemeManager.getInstance().getColor(activity,R.color.title_text_color));
        viewHolder.phoneTicButton.setTextColor(ThemeManager.getInstance().getColor(activity,R.color.title_text_color));


        viewHolder.englishText.setText(sentence.getContent());
        viewHolder.chineseText.setText(sentence.getNote());
        viewHolder.translationText.setText(sentence.getTranslation());
        viewHolder.dateText.setText(sentence.getDateline());
        ImageLoader.getInstance().displayImage(sentence.getPicture2(), viewHolder.dsImage, imageOptions);


        // Listeners are reattached on every bind so they capture this position's sentence. Without
        // this, a reused view would act on the sentence it showed before.
        viewHolder.phoneTicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sentence != null) {
                    // Plays the TTS source when its local file exists or the network is up.
                    // Otherwise it passes the sentence text itself, so with no local file and no
                    // network, speakSource is getContent().
                    boolean exists = AppUtils.fileExists(AppUtils.getLocalPath(sentence.getTts(), DataDownloader.ResourceType.DalilySentence));
                    String ttsSource=sentence.getTts();
                    String textSource=sentence.getContent();
                    String speakSource = (exists || AppUtils.isNetworkAvailable(activity))?ttsSource:textSource;
                    SpeechManager.getInstance().speakWithSource(activity, speakSource,DataDownloader.ResourceType.DalilySentence);
                    EventLogger.logEvent(activity, "tab_word_ds_phonetic");
                }
            }
        });

        // A final copy of the holder for the anonymous listeners below, which can only capture
        // final locals.
        final DetailViewHolder holderRef = viewHolder;

        viewHolder.jietuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // true means save only: the task writes to the daily-sentence folder and opens the
                // file instead of sharing it.
                shareScreenshot(holderRef.dsContainer,true,sentence);
                EventLogger.logEvent(activity, "tab_word_ds_jietu");
            }
        });

        viewHolder.copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copySentence(sentence);
                EventLogger.logEvent(activity, "tab_word_ds_fuzhi");
            }
        });

        viewHolder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // false writes the capture to the cache folder and then opens the share dialog.
                shareScreenshot(holderRef.dsContainer,false,sentence);
                EventLogger.logEvent(activity, "tab_word_ds_share");
            }
        });
        // Visibility is set on every bind because every page, reused ones included, has a banner
        // container. A container hidden by the close button is shown again here while the switch
        // is on.
        if(AdSwitches.isSpecialBannerAdEnabled()){
            viewHolder.bannerContainer.setVisibility(View.VISIBLE);
        }else{
            viewHolder.bannerContainer.setVisibility(View.GONE);
        }
        // The view must be added to the container before it is returned. isViewFromObject relies
        // on the returned key being this same view.
        container.addView(view);

        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key from instantiateItem is the page view itself, so an identity comparison is
        // enough.
        return view == object;
    }

    private void copySentence(Ds ds) {
        ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard text is the English content and the note, joined by a space.
        String clipContent = ds.getContent()+" "+ds.getNote();
        cmb.setPrimaryClip(ClipData.newPlainText("cet4word", clipContent));
        ToastUtil.show(activity, "已复制到剪切版，可以分享给朋友们 : " + clipContent);
    }

    private void shareScreenshot(View view,boolean saveOnly,Ds sentence){
        // Renders the ScrollView into its drawing cache and passes that bitmap to the task. The
        // bitmap may be null, and the task checks for that before writing.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap =view.getDrawingCache();
        new SaveBitmapTask(bitmap,saveOnly,sentence).execute();
    }

    /**
     * Writes the captured bitmap as a PNG named after the sentence's dateline, then opens or
     * shares it on the main thread. onPreExecute picks the path and shows a toast. doInBackground
     * writes the file, and onPostExecute hands the path to onSaveFinished.
     */
    private class SaveBitmapTask extends AsyncTask<String, Void, String> {
        private Bitmap bitmap;
        private String filePath;
        private boolean saveOnly;
        private Ds sentence;
        public SaveBitmapTask(Bitmap bitmap,boolean saveOnly,Ds sentence){
            this.bitmap=bitmap;
            this.saveOnly=saveOnly;
            this.sentence = sentence;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if(saveOnly){
                // Save-only goes to the daily-sentence folder. The name is the dateline plus .png,
                // so saving another capture with the same dateline overwrites the earlier file.
                filePath = StoragePaths.dailySentenceDir+ "/" + sentence.getDateline() + ".png";
                ToastUtil.show(activity, "图片已保存到:" + filePath);
            } else {
                // Sharing writes to the cache folder, using the same naming.
                filePath = StoragePaths.cacheDir + "/" + sentence.getDateline() + ".png";
                ToastUtil.show(activity, "请稍候...");
            }

        }

        @Override
        protected String doInBackground(String... params) {

            if(bitmap != null){
                try {
                    // The file is written only while external storage is mounted. Missing parent
                    // folders are created first.
                    if (Environment.getExternalStorageState().equals(
                            Environment.MEDIA_MOUNTED)) {
                        File file = new File(filePath);
                        File parent = file.getParentFile();
                        if(!parent.exists()){
                            parent.mkdirs();
                        }

                        FileOutputStream fos = new FileOutputStream(filePath);

                        // Quality 100 is ignored for PNG, which is lossless.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        fos.close();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    EventLogger.logException(activity,e);
                }
            }

            return filePath;
        }
        @Override
        protected void onPostExecute(String s) {
            onSaveFinished(s);
        }

        /**
         * Chooses the follow-up step by saveOnly: either a share dialog carrying a ShareInfo for
         * the file, or opening the saved file.
         */
        protected void onSaveFinished(String filePath){
            super.onPostExecute(filePath);
            if (!saveOnly) {
                ShareInfo shareInfo = buildShareInfo(sentence,filePath);
                new ShareDialog.ShareDialogBuilder(activity).setShareInfo(shareInfo).show();
            } else {
                AppUtils.openFile(activity,filePath);
            }
        }
    }

    /**
     * The title is the share title string followed by the note, and the share text is the content.
     * The Wb text is the share_dalily_sentence string formatted with the content and note, joined
     * by " , ", plus an app link.
     */
    protected ShareInfo buildShareInfo(Ds sentence,String shareFile) {
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setShareFile(shareFile);
        shareInfo.setTitle(activity.getString(R.string.share_dalily_sentence_title)+sentence.getNote());

        shareInfo.setShareText(sentence.getContent());

        shareInfo.setShareWbText(activity.getString(R.string.share_dalily_sentence,
                sentence.getContent() +" , "+ sentence.getNote(),
                "http://a.app.qq.com/o/simple.jsp?pkgname=com.selrevan.cet4dede"
        ));

        return shareInfo;
    }

    /**
     * Holds the page's child views so a reused page is rebound without repeating the findViewById
     * lookups.
     */
    class DetailViewHolder {
        TextView englishText;
        TextView chineseText;
        TextView dateText;
        TextView translationText;
        TextView flagText;
        Button jietuButton;
        Button copyButton;
        Button shareButton;
        Button phoneTicButton;
        ImageView dsImage;
        ScrollView dsContainer;
        RelativeLayout bannerContainer;
        View dsBackground;
    }

    /**
     * Creates a banner ad inside the given container, plus a close button that hides the whole
     * container. The close button is added only once an ad is received. The parent check keeps a
     * later receive, for instance after a refresh, from adding it a second time.
     */
    private void addBannerAd(final RelativeLayout container){
        final ImageView closeButton = new ImageView(activity);
        closeButton.setImageResource(R.drawable.pic_delete);

        final RelativeLayout.LayoutParams closeButtonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The button is added after the banner, so it draws above it at the right edge of the
        // container.
        closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);
        closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                container.setVisibility(View.GONE);
            }
        });


        BannerView bv = new BannerView(this.activity, ADSize.BANNER, "YOUR_APP_ID",
                "YOUR_BANNER_POS_ID");
        container.addView(bv);
        bv.setRefresh(30);
        bv.setADListener(new AbstractBannerADListener() {

            @Override
            public void onNoAD(AdError error) {
                // A failed load only logs the error code; the container is left as it is.
                Log.i("AD_DEMO", "BannerNoAD，eCode=" + error.getErrorCode());
            }

            @Override
            public void onADReceiv() {
                Log.i("AD_DEMO", "ONBannerReceive");
                if (closeButton.getParent() == null) {
                    container.addView(closeButton, closeButtonParams);
                }
            }
        });
        bv.loadAD();
    }
}
