/*
 * Shows a mixed list of CardInfo entries and native express ad views in a RecyclerView. Ad objects
 * get view type 1 and every other element gets 0. onCreateViewHolder inflates the ad layout or the
 * card layout for that type. bindHolder either moves the ad view into the holder's container and
 * renders it, or fills the text, themed colours and image from the card and routes a tap to the
 * card's open schema. The caller's list is kept by reference, so insertAd and removeAd change it
 * directly. adPositions keeps the last bound position of each ad.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrevan.cet4dede.R;
import com.selrevan.cet4dede.model.CardInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.HashMap;
import java.util.List;

public class CardAdapter extends RecyclerView.Adapter {

    private List<Object> items;
    private Context context;

    DisplayImageOptions displayOptions;

    public HashMap<NativeExpressADView, Integer> adPositions = new HashMap<NativeExpressADView, Integer>();

    public void insertAd(int index, NativeExpressADView newItem){
        // The index must fall inside the current size, so an ad cannot be appended: with 5 items,
        // index 5 is ignored and index 4 puts the ad before the last item. No change notification
        // is sent here, so the caller has to notify the RecyclerView after inserting.
        if (index < 0 || index >= items.size()){
            return;
        }
        if (newItem != null){
            items.add(index, newItem);
        }
    }

    /**
     * Removes the element at index regardless of type; ad is not used.
     */
    public void removeAd(int index, NativeExpressADView ad){
        // There is no bounds check, so an out-of-range index throws from the list. After the
        // removal, every remaining position is marked changed so bound rows pick up their shifted
        // positions.
        items.remove(index);
        notifyItemRemoved(index);
        notifyItemRangeChanged(0, items.size());
    }

    public CardAdapter(Context context, List<Object> items) {
        this.items = items;
        this.context = context;

        // Card images are cached in memory and on disk, so scrolling back to a card does not fetch
        // its image again.
        this.displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ItemHolder createHolder(ViewGroup parent, int viewType) {
        // Type 1 gets the ad container layout and any other type gets the card layout. ItemHolder
        // then finds only the views that the chosen layout contains.
        final int layout = viewType == 1 ? R.layout.item_express_ad :  R.layout.my_recyclerview_list_item;
        View v = LayoutInflater.from(parent.getContext()) .inflate(layout, null);
        return new ItemHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        bindHolder((ItemHolder) holder, position);
    }

    /**
     * The branch is picked by getItemViewType, so each cast below matches the element's class.
     */
    public void bindHolder(ItemHolder holder, int position) {

        if (1 == getItemViewType(position)) {
            NativeExpressADView ad = (NativeExpressADView) items.get(position);

            adPositions.put(ad, position); // 把每个广告在列表中位置记录下来

            // If this holder already shows this same ad view, binding stops here and the ad is
            // neither detached nor rendered again.
            if (holder.adContainer.getChildCount() > 0
                    && holder.adContainer.getChildAt(0) == ad) {
                return;
            }

            // A recycled holder may still contain a different ad, so that ad is cleared before the
            // new one is added.
            if (holder.adContainer.getChildCount() > 0) {
                holder.adContainer.removeAllViews();
            }

            // A view can have only one parent. An ad still attached to another holder's container
            // must be detached first, or addView throws.
            if (ad.getParent() != null) {
                ((ViewGroup) ad.getParent()).removeView(ad);
            }

            // 填充容器
            holder.adContainer.addView(ad);
            // 调用render方法后sdk才会开始展示广告
            ad.render();

            return;
        }

        // Any element that is not an ad is cast to CardInfo; an element of another type fails
        // here.
        final CardInfo card = (CardInfo) items.get(position);
        holder.title.setText(card.getCardinfo_name());
        holder.desc.setText(card.getCardinfo_desc());

        // Colours and backgrounds are read from ThemeManager on every bind, so recycled rows
        // follow the current theme.
        holder.title.setTextColor(ThemeManager.getInstance().getColor(context, R.color.common_text_color));
        holder.desc.setTextColor(ThemeManager.getInstance().getColor(context, R.color.common_text_color));

        holder.itemBg.setBackgroundResource(ThemeManager.getInstance().getResId(R.drawable.feed_item_background));
        holder.divider1.setBackgroundResource(ThemeManager.getInstance().getResId(R.color.common_line));
        holder.divider2.setBackgroundResource(ThemeManager.getInstance().getResId(R.color.common_line));

        ImageLoader.getInstance().displayImage(card.getCard_bg(), holder.image, displayOptions);

        // A new listener is set on each bind and captures this position's card, so a recycled row
        // never opens the previous card's schema.
        holder.itemBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                UrlRouter.open(context, card.getOpen_schema());

            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows instead of throwing.
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Only ad views give type 1. This matches the two layouts chosen in createHolder.
        return items.get(position) instanceof NativeExpressADView ? 1 : 0;
    }

    /**
     * The holder is shared by both layouts. A field whose id is missing from the inflated layout
     * stays null, so the card fields are used only for type 0 and adContainer only for type 1.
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
