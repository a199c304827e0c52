/*
 * Shows ListenerList entries mixed with native express ad views in a RecyclerView. Ad objects get
 * view type 1 and the rest get 0, and that type picks the inflated layout and the bind branch. Ad
 * rows move the ad view into the holder's container and render it. Listener rows show title,
 * description, themed colours and a background image stretched to a width computed once from the
 * screen. A tap opens ListenerDetailActivity with the listener's id and logs a click event.
 * insertAd and removeAd change the caller's list in place, and adPositions keeps each ad's last
 * bound position.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrevan.cet4dede.ListenerDetailActivity;
import com.selrevan.cet4dede.R;
import com.selrevan.cet4dede.WordApplication;
import com.selrevan.cet4dede.model.ListenerList;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.HashMap;
import java.util.List;

public class ListenerListAdapter extends RecyclerView.Adapter {

    private List<Object> items;
    private Context context;
    DisplayImageOptions displayOptions;

    private int itemWidth;

    public HashMap<NativeExpressADView, Integer> adPositions = new HashMap<NativeExpressADView, Integer>();

    public void insertAd(int index, NativeExpressADView newItem){
        // Indices from 0 to size minus one are accepted, so an ad can be placed before any
        // existing item but never appended. No notification is sent here.
        if (index < 0 || index >= items.size()){
            return;
        }
        if (newItem != null){
            items.add(index, newItem);
        }
    }

    /**
     * Removes the element at index whatever it is; ad is not used.
     */
    public void removeAd(int index, NativeExpressADView ad){
        // An out-of-range index throws from the list. After removal, positions 0 through size
        // minus two are marked changed: with 4 items left, rows 0 to 2 are marked changed.
        items.remove(index);
        notifyItemRemoved(index);
        notifyItemRangeChanged(0, items.size()-1);
    }

    public ListenerListAdapter(Context context, List<Object> items) {
        this.context = context;
        this.items = items;

        // While an image loads a colour placeholder is shown, and if loading fails a drawable
        // takes its place.
        this.displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(R.color.common_selected_background)
                .showImageOnFail(R.drawable.worddialog_contentview_background)
                .build();

        // The width is computed once. With a null context itemWidth stays 0, and every image is
        // then given width zero at bind time. When the context is set, the width is the screen
        // width minus twice the pixel size of 12dp: if 12dp came to 36px on a 1080px-wide screen,
        // itemWidth would be 1008.
        if ( context != null ) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            itemWidth = dm.widthPixels;
            itemWidth -= (AppUtils.dpToPx(context, 12.0F) * 2 );
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ItemHolder createHolder(ViewGroup parent, int viewType){
        // Ad rows get the container layout and all other rows get the listener item layout.
        final int layout = viewType == 1 ? R.layout.item_express_ad : R.layout.listener_list_item;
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

            // If the holder already shows this exact ad, binding stops and the ad is not rendered
            // again.
            if (holder.adContainer.getChildCount() > 0
                    && holder.adContainer.getChildAt(0) == ad) {
                return;
            }

            // A recycled holder may carry another ad, which is cleared first.
            if (holder.adContainer.getChildCount() > 0) {
                holder.adContainer.removeAllViews();
            }

            // A view can have only one parent, so an ad still attached elsewhere is detached
            // before addView.
            if (ad.getParent() != null) {
                ((ViewGroup) ad.getParent()).removeView(ad);
            }

            // 填充容器
            holder.adContainer.addView(ad);
            // 调用render方法后sdk才会开始展示广告
            ad.render();

            return;
        }

        // Non-ad elements are cast to ListenerList; another type fails here.
        final ListenerList listener = (ListenerList) items.get(position);
        holder.title.setText(listener.getListener_title());
        holder.desc.setText(listener.getListener_desc());

        holder.title.setTextColor(ThemeManager.getInstance().getColor(context,R.color.common_text_color));
        // The description uses a different theme colour from the title.
        holder.desc.setTextColor(ThemeManager.getInstance().getColor(context,R.color.chinese_color));

        holder.itemBg.setBackgroundResource(ThemeManager.getInstance().getResId(R.drawable.feed_item_background));
        holder.divider1.setBackgroundResource(ThemeManager.getInstance().getResId(R.color.common_line));
        holder.divider2.setBackgroundResource(ThemeManager.getInstance().getResId(R.color.common_line));

        // The layout params object is changed in place, giving every image the same precomputed
        // width.
        holder.image.getLayoutParams().width = itemWidth;

        ImageLoader.getInstance().displayImage(listener.getListener_bg(), holder.image, displayOptions);

        // A new listener is set on each bind and captures this row's listener, so recycled rows
        // open the right entry.
        holder.itemBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ListenerDetailActivity.class);
                // The detail screen receives the id under the "listener_id" extra. The click event
                // is logged after the activity is started.
                intent.putExtra("listener_id", listener.getListener_id());
                context.startActivity(intent);

                {
                    EventLogger.logEvent(WordApplication.appContext,"listener_list_click");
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
        // Ad views give type 1 and everything else gives 0.
        return items.get(position) instanceof NativeExpressADView ? 1 : 0;
    }

    /**
     * The holder is shared by both layouts. Lookups for ids that the inflated layout lacks leave
     * those fields null.
     */
    class ItemHolder extends RecyclerView.ViewHolder {
        public ViewGroup adContainer;
        TextView title, desc;
        ImageView image;
        View itemBg;
        View divider1,divider2;
        ItemHolder(View itemView) {
            super(itemView);

            adContainer = (ViewGroup) itemView.findViewById(R.id.express_ad_container);
            title = (TextView) itemView.findViewById(R.id.title);
            desc = (TextView) itemView.findViewById(R.id.desc);
            image = (ImageView) itemView.findViewById(R.id.bg);
            itemBg = itemView.findViewById(R.id.item_bg);
            divider1 = itemView.findViewById(R.id.divider1);
            divider2 = itemView.findViewById(R.id.divider2);
        }
    }
}
