package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrevan.cet4dede.R;
import com.selrevan.cet4dede.model.CardInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * ListView adapter for CardInfo rows, with the same row look as CardAdapter. Tapping a card
 * routes its open_schema through UrlRouter.
 */
public class CardListAdapter extends BaseAdapter {

    private ArrayList<CardInfo> cards;
    private Activity activity;

    DisplayImageOptions displayOptions;

    public CardListAdapter(Activity activity, ArrayList<CardInfo> cards) {
        this.activity = activity;
        this.cards = cards;

        this.displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    @Override
    public int getCount() {
        // A null list is treated as empty.
        if (cards != null) {
            return cards.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return cards.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CardHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.my_recyclerview_list_item, parent, false);

            holder = new CardHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.ivImage);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.desc = (TextView) convertView.findViewById(R.id.desc);
            holder.itemBg = convertView.findViewById(R.id.item_bg);
            holder.divider1 = convertView.findViewById(R.id.divider1);
            holder.divider2 = convertView.findViewById(R.id.divider2);
            convertView.setTag(holder);
        } else {
            holder = (CardHolder) convertView.getTag();
        }

        final CardInfo card = cards.get(position);
        holder.title.setText(card.getCardinfo_name());
        holder.desc.setText(card.getCardinfo_desc());

        holder.title.setTextColor(ThemeManager.getInstance().getColor(activity, R.color.common_text_color));
        holder.desc.setTextColor(ThemeManager.getInstance().getColor(activity, R.color.common_text_color));

        holder.itemBg.setBackgroundResource(ThemeManager.getInstance().getResId(R.drawable.feed_item_background));
        holder.divider1.setBackgroundResource(ThemeManager.getInstance().getResId(R.color.common_line));
        holder.divider2.setBackgroundResource(ThemeManager.getInstance().getResId(R.color.common_line));

        ImageLoader.getInstance().displayImage(card.getCard_bg(), holder.image, displayOptions);

        // The listener is replaced on every bind, so a recycled row opens its current card.
        holder.itemBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UrlRouter.open(activity, card.getOpen_schema());
            }
        });

        return convertView;
    }

    class CardHolder {
        ImageView image;
        TextView title, desc;
        View itemBg;
        View divider1, divider2;
    }
}
