/*
 * Shows each list element as a YujuListItemView bound to a Word. A recycled view is reused only if
 * it is already a YujuListItemView; otherwise a new one is created, and bindWord refreshes it with
 * the row's element.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selrevan.cet4dede.model.BaseModel;
import com.selrevan.cet4dede.model.Word;
import com.selrevan.cet4dede.view.YujuListItemView;

import java.util.ArrayList;

/**
 * 句子列表 Adapter
 */

public class YujuListAdapter extends BaseAdapter {

    private Activity activity;
    /**
     * Declared as BaseModel, but each element is cast to Word when bound, so the list must hold
     * Word objects.
     */
    private ArrayList<BaseModel> items;

    public YujuListAdapter(Activity activity, ArrayList items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        return bindYujuView(i, view);
    }

    private View bindYujuView(int i, View view) {
        YujuListItemView yujuListItemView;
        if (view != null && view instanceof YujuListItemView) {
            yujuListItemView = (YujuListItemView) view;
        } else {
            yujuListItemView = new YujuListItemView(activity);
        }
        Word word = (Word) items.get(i);
        yujuListItemView.bindWord(word);

        return yujuListItemView;
    }
}
