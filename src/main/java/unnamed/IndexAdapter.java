/*
 * Feeds a list view with index entries, each row showing the entry's getZimu text and its
 * start-end range in theme colors. getView reuses convertView with its tag-held holder when one is
 * given, and inflates index_item otherwise.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrevan.cet4dede.R;
import com.selrevan.cet4dede.model.Index;

import java.util.ArrayList;

public class IndexAdapter extends BaseAdapter {
    private ArrayList items;
    private Activity activity;
    public IndexAdapter(Activity activity, ArrayList items){
        this.activity = activity;
        this.items = items;
    }
    class IndexViewHolder {
        TextView indexNameText;
        TextView rangeText;
        LinearLayout itemBg;
    }

    @Override
    public int getCount() {
        // A null list counts as empty rather than throwing.
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {

        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IndexViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.activity).inflate(R.layout.index_item, null);
            viewHolder = new IndexViewHolder();

            viewHolder.indexNameText = (TextView) convertView.findViewById(R.id.indexName);
            viewHolder.rangeText = (TextView) convertView.findViewById(R.id.rangeText);
            viewHolder.itemBg = (LinearLayout) convertView.findViewById(R.id.item_bg);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (IndexViewHolder) convertView.getTag();
        }

        // Items are cast to Index, so the list must hold only Index objects. Theme values are
        // reapplied on every call because rows are recycled.
        Index index = (Index) items.get(position);
        viewHolder.itemBg.setBackgroundResource(ThemeManager.getInstance().getResId(R.drawable.icon_index));
        viewHolder.indexNameText.setText(index.getZimu());
        viewHolder.indexNameText.setTextColor(ThemeManager.getInstance().getColor(activity,R.color.title_text_color));
        viewHolder.rangeText.setTextColor(ThemeManager.getInstance().getColor(activity,R.color.title_text_color));
        // The range reads start-end, for example 1-200 for start 1 and end 200.
        viewHolder.rangeText.setText(index.getStartRange() + "-" + index.getEndRange());

        return convertView;

    }


}
