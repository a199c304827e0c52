/*
 * Adapts a mixed list of article entries and native express ad views into one RecyclerView, with
 * view type 1 for ads and 0 for articles. Creation and binding both branch on that type: ad rows
 * host the ad view in a container and render it, while article rows fill text, themed colours and
 * an image, and open the article's url on tap. The list is shared by getItemCount, getItemViewType
 * and binding, so addAd and removeAd change what every later position resolves to.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrevan.cet4dede.R;
import com.selrevan.cet4dede.model.WbArticle;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.HashMap;
import java.util.List;

public class FeedAdapter extends RecyclerView.Adapter {
    private List<Object> items;
    private Context context;
    /**
     * Maps each ad view to the index it held at its most recent bind; entries are added or
     * overwritten, never removed here.
     */
    public HashMap<NativeExpressADView, Integer> adPositions = new HashMap<>();
    DisplayImageOptions imageOptions;

    private int itemWidth;

    public FeedAdapter(Context context, List<Object> items) {
        this.items = items;
        this.context = context;
        // Cached in memory and on disk; rows show a solid colour while their image loads.
        this.imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .showImageOnLoading(R.color.common_selected_background).build();

        WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        // Full screen width in pixels, minus twice the value AppUtils.dpToPx returns for 12: if
        // that is 36, a 1080 px screen gives 1008.
        itemWidth = metrics.widthPixels;
        itemWidth -= AppUtils.dpToPx(this.context, 12.0F) * 2;
    }

    /**
     * Accepts only 0 <= position < size, so an ad cannot be appended after the last item; a null
     * ad is ignored, and no change notification is raised here.
     */
    public void addAd(int position, NativeExpressADView nativeExpressADView) {
        if (position < 0 || position >= items.size()) {
            return;
        }
        if (nativeExpressADView != null) {
            items.add(position, nativeExpressADView);
        }
    }

    /**
     * Removes whatever sits at position; the range rebind makes the rows after it, whose indices
     * drop by one, bind again, so ad rows re-record their new index in adPositions.
     */
    public void removeAd(int position, NativeExpressADView ad) {
        items.remove(position);
        notifyItemRemoved(position); // 通知演示更新
        notifyItemRangeChanged(0, items.size()); // 通知数据与界面重新绑定
    }

    public ArticleViewHolder createArticleHolder(ViewGroup viewGroup, int viewType) {
        int layoutId = viewType == 1 ? R.layout.item_express_ad : R.layout.shuangyu_list_item;
        // Inflated with no parent, so the layout's own root layout parameters are not applied
        // against the RecyclerView.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(layoutId, null);
        return new ArticleViewHolder(view);
    }

    public void bindArticleHolder(ArticleViewHolder viewHolder, final int position) {

        if (1 == getItemViewType(position)) {
            NativeExpressADView adView = (NativeExpressADView) items.get(position);
            adPositions.put(adView, position); // 把每个广告在列表中位置记录下来
            // The same ad view already sits in this holder, so it is neither re-added nor rendered
            // again.
            if (viewHolder.adContainer.getChildCount() > 0
                    && viewHolder.adContainer.getChildAt(0) == adView) {
                return;
            }

            if (viewHolder.adContainer.getChildCount() > 0) {
                viewHolder.adContainer.removeAllViews();
            }

            // A view can have only one parent and addView fails on a view that still has one, so a
            // recycled ad is detached from its old row first.
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }

            // 把广告View添加到ViewHolder里面
            viewHolder.adContainer.addView(adView);
            adView.render();
        } else {
            final WbArticle article = (WbArticle) items.get(position);
            String date = "";
            if (!TextUtils.isEmpty(article.getTime())) {
                // Keeps only the text before the first space, for example "2017-05-01 10:00"
                // becomes "2017-05-01"; a time with no space is kept whole.
                int space = article.getTime().indexOf(" ");
                date = space < 0 ? article.getTime() : article.getTime().substring(0, space);
            }
            viewHolder.dateText.setText(date);

            // Every image is set to the width computed in the constructor.
            viewHolder.bgImage.getLayoutParams().width = itemWidth;
            viewHolder.englishText.setText(article.getTitle());
            viewHolder.chineseText.setText(article.getDesc());

            viewHolder.dateText.setTextColor(ThemeManager.getInstance().getColor(context, R.color.chinese_color));
            viewHolder.englishText.setTextColor(ThemeManager.getInstance().getColor(context, R.color.common_text_color));
            viewHolder.chineseText.setTextColor(ThemeManager.getInstance().getColor(context, R.color.chinese_color));
            // Theme resources are resolved on every bind, so recycled rows take the current theme.
            viewHolder.itemBackground.setBackgroundResource(ThemeManager.getInstance().getResId(R.drawable.feed_item_background));
            viewHolder.firstDivider.setBackgroundResource(ThemeManager.getInstance().getResId(R.color.common_line));
            viewHolder.secondDivider.setBackgroundResource(ThemeManager.getInstance().getResId(R.color.common_line));

            ImageLoader.getInstance().displayImage(article.getImg(), viewHolder.bgImage, imageOptions);
            viewHolder.itemBackground.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Encoded, so a url with its own query (&, #, +) reaches the browser whole.
                    UrlRouter.open(context, "csjword://browser?url=" + Uri.encode(article.getUrl()));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Ads are told apart by their runtime class alone; every other entry is cast to WbArticle
        // when bound.
        return items.get(position) instanceof NativeExpressADView ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindArticleHolder((ArticleViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        return createArticleHolder(parent, type);
    }

    /**
     * Looks up every id whatever layout it wraps; ids missing from the inflated layout leave their
     * fields null, so ad rows use only adContainer and article rows only the others.
     */
    class ArticleViewHolder extends RecyclerView.ViewHolder {
        public ViewGroup adContainer;
        ImageView bgImage;
        TextView englishText, chineseText, dateText;

        View itemBackground, firstDivider, secondDivider;
        ArticleViewHolder(View view) {
            super(view);
            bgImage = (ImageView) view.findViewById(R.id.bg);
            englishText = (TextView) view.findViewById(R.id.english);
            chineseText = (TextView) view.findViewById(R.id.chinese);
            dateText = (TextView) view.findViewById(R.id.riqi);
            itemBackground = view.findViewById(R.id.item_bg);
            firstDivider = view.findViewById(R.id.divider1);
            secondDivider = view.findViewById(R.id.divider2);
            adContainer = (ViewGroup) view.findViewById(R.id.express_ad_container);
        }
    }
}
