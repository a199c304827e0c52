package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrevan.cet4dede.R;
import com.selrevan.cet4dede.model.AppItem;

import java.util.ArrayList;

/**
 * Grid adapter for menu entries. Each cell is a tile like the letter index: the short label
 * (showname) large, the name below it. Taps are handled by the grid's owner, which reads the
 * AppItem from getItem.
 */
public class AppItemAdapter extends BaseAdapter {
    private ArrayList<AppItem> items;
    private Activity activity;

    public AppItemAdapter(Activity activity, ArrayList<AppItem> items) {
        this.activity = activity;
        this.items = items;
    }

    class AppItemViewHolder {
        TextView shownameText;
        TextView itemnameText;
        LinearLayout itemBg;
    }

    @Override
    public int getCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppItemViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.index_item, parent, false);
            viewHolder = new AppItemViewHolder();

            viewHolder.shownameText = (TextView) convertView.findViewById(R.id.indexName);
            viewHolder.itemnameText = (TextView) convertView.findViewById(R.id.rangeText);
            viewHolder.itemBg = (LinearLayout) convertView.findViewById(R.id.item_bg);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AppItemViewHolder) convertView.getTag();
        }

        AppItem item = items.get(position);
        // Theme colours are applied on every bind, so a recycled cell follows a theme change.
        viewHolder.itemBg.setBackgroundResource(ThemeManager.getInstance().getResId(R.drawable.icon_index));
        viewHolder.shownameText.setTextColor(ThemeManager.getInstance().getColor(activity, R.color.title_text_color));
        viewHolder.itemnameText.setTextColor(ThemeManager.getInstance().getColor(activity, R.color.title_text_color));
        viewHolder.shownameText.setText(item.getShowname());
        viewHolder.itemnameText.setText(item.getItemname());

        return convertView;
    }
}
