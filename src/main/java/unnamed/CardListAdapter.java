package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selrevan.cet4dede.model.CardInfo;

import java.util.ArrayList;

/**
 * ListView adapter for CardInfo rows. The rows are CardAdapter's, made and bound by its
 * createHolder and bindHolder, so a card looks the same in both lists and a tap routes its
 * open_schema through UrlRouter.
 */
public class CardListAdapter extends BaseAdapter {

    private ArrayList<Object> cards = new ArrayList<Object>();
    private CardAdapter cardAdapter;

    public CardListAdapter(Activity activity, ArrayList<CardInfo> cards) {
        // A null list is treated as empty.
        if (cards != null) {
            this.cards.addAll(cards);
        }
        cardAdapter = new CardAdapter(activity, this.cards);
    }

    @Override
    public int getCount() {
        return cards.size();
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
        CardAdapter.ItemHolder holder;
        if (convertView == null) {
            holder = cardAdapter.createHolder(parent, 0);
            holder.itemView.setTag(holder);
        } else {
            holder = (CardAdapter.ItemHolder) convertView.getTag();
        }
        cardAdapter.bindHolder(holder, position);
        return holder.itemView;
    }
}
