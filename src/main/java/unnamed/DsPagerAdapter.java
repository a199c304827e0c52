/*
 * Backs a ViewPager of preview cards whose list can mix Ds sentences and WbArticle items.
 * instantiateItem reuses the view that destroyItem left in recycledViews, or inflates a new one.
 * It then fills the image, title and note according to the item's type and sets a tap handler on
 * the image. Tapping a sentence opens DsDetailActivity, and tapping an article calls
 * AnswerFeedback.openArticle.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrevan.cet4dede.DsDetailActivity;
import com.selrevan.cet4dede.R;
import com.selrevan.cet4dede.model.Ds;
import com.selrevan.cet4dede.model.WbArticle;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedList;

public class DsPagerAdapter extends PagerAdapter {
    LinkedList<View> recycledViews = new LinkedList<>();

    /**
     * A raw list so it can hold both item types; instantiateItem fills in only Ds and WbArticle
     * items.
     */
    private ArrayList dataList;
    private ViewPager viewPager;
    private Activity activity;
    DisplayImageOptions imageOptions;
    public DsPagerAdapter(Activity activity,ViewPager viewPager, ArrayList dataList){
        this.dataList =dataList;
        this.viewPager =viewPager;
        this.activity = activity;
        imageOptions = new DisplayImageOptions.Builder().
                cacheInMemory(true).
                cacheOnDisk(true).
                build();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Clearing first keeps at most one removed view for reuse, the latest one.
        if(recycledViews.size()>0){
            recycledViews.clear();
        }
        View view=(View) object;
        container.removeView(view);
        recycledViews.add(view);
    }
    class PageViewHolder{
        ImageView image;
        TextView contentText;
        TextView noteText;
    }

    //这个方法用来实例化页卡
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view;
        PageViewHolder viewHolder;
        // The holder is built only on a fresh inflate; a reused view returns it from its tag.
        if(recycledViews.size() == 0){
            view = LayoutInflater.from(viewPager.getContext()).inflate(R.layout.ds_pic_item,null);
            viewHolder = new PageViewHolder();
            viewHolder.image = (ImageView) view.findViewById(R.id.dsImg);
            viewHolder.contentText = (TextView) view.findViewById(R.id.ds_content);
            viewHolder.noteText = (TextView) view.findViewById(R.id.ds_note);
            view.setTag(viewHolder);
        }else{
            view=recycledViews.removeFirst();
            viewHolder= (PageViewHolder) view.getTag();
        }

        // An item of neither type leaves the view with the text, image and listener it showed
        // before, or blank if it was just inflated.
        Object item = dataList.get(position);
        if(item instanceof Ds){
            final Ds ds = (Ds)item;
            viewHolder.contentText.setText(ds.getContent());
            viewHolder.noteText.setText(ds.getNote());
            ImageLoader.getInstance().displayImage(ds.getPicture2(),viewHolder.image,imageOptions);
            viewHolder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the detail screen with no extras, so that screen does not learn which
                    // sentence was tapped.
                    activity.startActivity(new Intent(activity, DsDetailActivity.class));
                    EventLogger.logEvent(activity,"word_ds_click");
                }
            });
        }else if(item instanceof WbArticle){
            final WbArticle article = (WbArticle)item;
            viewHolder.contentText.setText(article.getTitle());
            viewHolder.noteText.setText(article.getDesc());
            ImageLoader.getInstance().displayImage(article.getImg(), viewHolder.image, imageOptions);
            viewHolder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnswerFeedback.openArticle(activity, article);
                    EventLogger.logEvent(activity,"word_article_click");
                }
            });
        }


        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page view is its own key.
        return view==object;
    }
}
