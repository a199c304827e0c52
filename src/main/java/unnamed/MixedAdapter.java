/*
 * Feeds a RecyclerView with daily sentences and native express ads from one list. getItemViewType
 * tells the two apart by class, and inflateViewHolder picks the matching layout. bindViewHolder
 * either moves the ad view into its container and renders it, or fills a sentence card whose tap
 * plays the sentence aloud. insertAd and removeAd edit the same list, and adPositions records the
 * position each ad was last bound at.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrevan.cet4dede.R;
import com.selrevan.cet4dede.model.Ds;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.HashMap;
import java.util.List;

public class MixedAdapter extends RecyclerView.Adapter {
    private List<Object> items;
    private Context context;
    /**
     * Filled by bindViewHolder with each ad's last bound position. It is public so callers can
     * look up where an ad sits.
     */
    public HashMap<NativeExpressADView,Integer> adPositions = new HashMap<>();
    private int itemWidth;
    DisplayImageOptions imageOptions;
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindViewHolder((ItemViewHolder)viewHolder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return inflateViewHolder(viewGroup,viewType);
    }

    public MixedAdapter(Context context, List<Object> items) {
        this.items = items;
        this.context = context;
        imageOptions = new DisplayImageOptions.Builder().
                cacheInMemory(true).
                cacheOnDisk(true).
                showImageOnLoading(R.color.common_selected_background).
                build();
        WindowManager wm = (WindowManager) this.context
                .getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // The card image width is the screen width less 12dp on each side. On a 1080-pixel screen
        // where 12dp is 36 pixels, that is 1080 - 72 = 1008.
        itemWidth = dm.widthPixels;

        itemWidth = itemWidth - AppUtils.dpToPx(this.context,12)*2;
    }

    public void insertAd(int position, NativeExpressADView adView){
        // Positions run from 0 to size - 1, so an ad cannot be placed after the last item. A null
        // ad is ignored.
        if(position <0 || position >= items.size() || adView == null) return;
        items.add(position, adView);
    }
    public void removeAd(int position, NativeExpressADView adView){
        // Removes whatever sits at position and tells the RecyclerView, so the rows below shift
        // up.
        items.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(0, items.size() - 1);
    }

    public ItemViewHolder inflateViewHolder(ViewGroup viewGroup, int viewType) {
        int layoutId;
        // viewType 1 uses the express-ad layout and any other value uses the sentence layout. Both
        // go into the same ItemViewHolder class.
        if(viewType == 1){
            layoutId = R.layout.item_express_ad;
        }else{
            layoutId=R.layout.ds_list_item;
        }
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(layoutId, null);
        return new ItemViewHolder(itemView);
    }

    public void bindViewHolder(ItemViewHolder holder, final int position) {
        if(1 == getItemViewType(position)){
            NativeExpressADView ad = (NativeExpressADView)items.get(position);

            // Recorded before the early return, so the stored position is updated even when
            // nothing else changes.
            adPositions.put(ad,position);
            // The container already shows this ad, so removing and rendering it again is skipped.
            if (holder.expressAdContainer.getChildCount() > 0
                    && holder.expressAdContainer.getChildAt(0) == ad) {
                return;
            }

            if (holder.expressAdContainer.getChildCount() > 0) {
                holder.expressAdContainer.removeAllViews();
            }

            // A view can have only one parent, so the ad is detached from any holder it was in
            // before it is added here.
            if (ad.getParent() != null) {
                ((ViewGroup) ad.getParent()).removeView(ad);
            }
            holder.expressAdContainer.addView(ad);
            ad.render();
        }else {
            final Ds ds = (Ds) items.get(position);

            holder.dateText.setText(ds.getDateline());
            holder.englishText.setText(ds.getContent());
            holder.chineseText.setText(ds.getNote());
            holder.dateText.setTextColor(ThemeManager.getInstance().getColor(context,R.color.chinese_color));
            holder.englishText.setTextColor(ThemeManager.getInstance().getColor(context,R.color.common_text_color));
            holder.chineseText.setTextColor(ThemeManager.getInstance().getColor(context,R.color.chinese_color));

            holder.itemBg.setBackgroundResource(ThemeManager.getInstance().getResId(R.drawable.feed_item_background));

            holder.divider1.setBackgroundResource(ThemeManager.getInstance().getResId(R.color.common_line));
            holder.divider2.setBackgroundResource(ThemeManager.getInstance().getResId(R.color.common_line));
            // The image width is set to the precomputed itemWidth by changing the existing params
            // object in place.
            ViewGroup.LayoutParams layoutParams = holder.bgImage.getLayoutParams();
            layoutParams.width = itemWidth ;

            ImageLoader.getInstance().displayImage(ds.getPicture2(), holder.bgImage, imageOptions);

            holder.itemBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ds != null) {
                        boolean exists = AppUtils.fileExists(AppUtils.getLocalPath(ds.getTts(), DataDownloader.ResourceType.DalilySentence));
                        String ttsSource=ds.getTts();
                        String textSource=ds.getContent();
                        // Same rule as the pager: the TTS source when a local file exists or the
                        // network is up, otherwise the sentence text.
                        String speakSource = (exists || AppUtils.isNetworkAvailable(context))?ttsSource:textSource;
                        SpeechManager.getInstance().speakWithSource(context,speakSource, DataDownloader.ResourceType.DalilySentence);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    // view type 1 is an express ad, 0 a daily sentence
    @Override
    public int getItemViewType(int position){
        int type;

        // Decided by the item's class, and bindViewHolder treats every non-ad item as a Ds.
        if(items.get(position) instanceof NativeExpressADView){
            type=1;
        } else {
            type=0;
        }

        return type;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder{
        TextView englishText;
        TextView chineseText;
        View itemBg;
        TextView dateText;
        View divider1;
        View divider2;
        ImageView bgImage;

        public ViewGroup expressAdContainer;



        /**
         * One holder serves both layouts. findViewById returns null for any id the inflated layout
         * lacks, so each bind branch must touch only the fields its layout provides.
         */
        ItemViewHolder(View itemView) {
            super(itemView);
            bgImage = (ImageView) itemView.findViewById(R.id.bg);
            englishText = (TextView) itemView.findViewById(R.id.english);
            chineseText = (TextView) itemView.findViewById(R.id.chinese);
            dateText = (TextView) itemView.findViewById(R.id.riqi);
            itemBg = itemView.findViewById(R.id.item_bg);
            divider1 = itemView.findViewById(R.id.divider1);
            divider2 = itemView.findViewById(R.id.divider2);
            expressAdContainer = (ViewGroup) itemView.findViewById(R.id.express_ad_container);
        }
    }


}
