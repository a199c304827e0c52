/*
 * Shows ListenerDetail rows mixed with native express ad views in a RecyclerView. Ad objects get
 * view type 1 and the rest get 0, and that type picks both the inflated layout and the bind
 * branch. Ad rows move the ad view into the holder's container and render it. Detail rows show
 * name, description, themed colours and a single image URL shared by every row. A tap opens the
 * detail's URL in WordWebViewActivity and logs a click event. The list is the caller's own, so
 * insertAd and removeAd change it in place, and adPositions keeps each ad's last bound position.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrevan.cet4dede.R;
import com.selrevan.cet4dede.WordApplication;
import com.selrevan.cet4dede.WordWebViewActivity;
import com.selrevan.cet4dede.model.ListenerDetail;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.HashMap;
import java.util.List;

public class DetailAdapter extends RecyclerView.Adapter {

    private List<Object> items;
    private Context context;

    String imageUrl;

    DisplayImageOptions displayOptions;

    public HashMap<NativeExpressADView, Integer> adPositions = new HashMap<NativeExpressADView, Integer>();

    public void insertAd(int index, NativeExpressADView newItem){
        // Only indices below the current size are accepted, so an ad cannot be appended at the
        // end. The caller must send the change notification itself.
        if (index < 0 || index >= items.size()){
            return;
        }
        if (newItem != null){
            items.add(index, newItem);
        }
    }

    /**
     * Removes whatever element sits at index; ad is not used. An out-of-range index throws.
     */
    public void removeAd(int index, NativeExpressADView ad){
        items.remove(index);
        notifyItemRemoved(index);
        // The changed range begins at 0 and counts size minus one rows: with 6 items left,
        // positions 0 to 4 are marked changed.
        notifyItemRangeChanged(0, items.size()-1);
    }

    public DetailAdapter(Context context, List<Object> items, String imageUrl) {
        this.items = items;
        this.context = context;
        // This one URL is loaded into the image of every detail row.
        this.imageUrl = imageUrl;

        this.displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ItemHolder createHolder(ViewGroup parent, int viewType){
        // Ad rows get the container layout and all other rows get the list item layout.
        final int layout = viewType == 1 ? R.layout.item_express_ad : R.layout.my_recyclerview_list_item;
        View v = LayoutInflater.from(parent.getContext()) .inflate(layout, null);
        return new ItemHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        bindHolder((ItemHolder) holder, position);
    }

    public void bindHolder(ItemHolder holder, int position){

        if (1 == getItemViewType(position)) {
            NativeExpressADView ad = (NativeExpressADView) items.get(position);

            adPositions.put(ad, position); // 把每个广告在列表中位置记录下来

            // Rebinding the same ad to the holder that already shows it stops here, so render is
            // not called twice.
            if (holder.adContainer.getChildCount() > 0
                    && holder.adContainer.getChildAt(0) == ad) {
                return;
            }

            // Any ad left in a recycled holder is removed before the new one goes in.
            if (holder.adContainer.getChildCount() > 0) {
                holder.adContainer.removeAllViews();
            }

            // An ad still attached to another container must be detached first, because a view can
            // have only one parent.
            if (ad.getParent() != null) {
                ((ViewGroup) ad.getParent()).removeView(ad);
            }

            // 填充容器
            holder.adContainer.addView(ad);
            // 调用render方法后sdk才会开始展示广告
            ad.render();

            return;
        }

        // Non-ad elements are cast to ListenerDetail. A null element returns early and leaves the
        // recycled holder's earlier text, image and listener as they were.
        final ListenerDetail detail = (ListenerDetail) items.get(position);
        if ( detail == null ) {
            return;
        }
        holder.title.setText(detail.getDetail_name());
        holder.desc.setText(detail.getDetail_desc());

        // Theme colours and backgrounds are applied on every bind, so reused rows match the
        // current theme.
        holder.title.setTextColor(ThemeManager.getInstance().getColor(context,R.color.common_text_color));
        holder.desc.setTextColor(ThemeManager.getInstance().getColor(context,R.color.common_text_color));

        holder.itemBg.setBackgroundResource(ThemeManager.getInstance().getResId(R.drawable.feed_item_background));
        holder.divider1.setBackgroundResource(ThemeManager.getInstance().getResId(R.color.common_line));
        holder.divider2.setBackgroundResource(ThemeManager.getInstance().getResId(R.color.common_line));

        // The adapter-wide imageUrl is used here, not a value taken from the detail.
        ImageLoader.getInstance().displayImage(imageUrl, holder.image, displayOptions);

        holder.itemBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a non-empty detail URL opens the web view, passed under the "url" extra. An
                // empty or null URL opens nothing.
                if ( detail != null  && !TextUtils.isEmpty(detail.getDetail_url()) ) {
                    Intent intent = new Intent(context, WordWebViewActivity.class);
                    intent.putExtra("url", detail.getDetail_url());
                    context.startActivity(intent);
                }

                {
                    // The click is logged on every tap, whether or not a page was opened.
                    EventLogger.logEvent(WordApplication.appContext,"listener_detail_click");
                }
            }
        });


    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Ad views give type 1 and every other element gives 0.
        return items.get(position) instanceof NativeExpressADView ? 1 : 0;
    }

    /**
     * The holder serves both layouts. Views missing from the inflated layout stay null, so each
     * bind branch touches only its own layout's fields.
     */
    class ItemHolder extends RecyclerView.ViewHolder {

        ImageView image;

        TextView title, desc;

        View itemBg;

        View divider1,divider2;

        public ViewGroup adContainer;

        ItemHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.ivImage);
            title = (TextView) itemView.findViewById(R.id.title);
            desc = (TextView) itemView.findViewById(R.id.desc);
            itemBg = itemView.findViewById(R.id.item_bg);
            divider1 = itemView.findViewById(R.id.divider1);
            divider2 = itemView.findViewById(R.id.divider2);
            adContainer = (ViewGroup) itemView.findViewById(R.id.express_ad_container);
        }
    }
}
