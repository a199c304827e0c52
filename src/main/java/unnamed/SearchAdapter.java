/*
 * Lists words that match the text the user types. words is the list currently shown and allWords
 * is the full list the filter always searches. getFilter hands out one SearchFilter. Its
 * performFiltering builds the matching list, and publishResults swaps that list into words and
 * notifies the ListView, which getCount and getView then read.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;

import com.selrevan.cet4dede.R;
import com.selrevan.cet4dede.model.Word;

import java.util.ArrayList;

public class SearchAdapter extends BaseAdapter implements Filterable {
	
	private Activity activity;
	private ArrayList<Word> words;
	private ArrayList<Word> allWords;
	
	ListView listView;
	
	SearchFilter filter;

	public SearchAdapter(Activity activity, ArrayList words, ListView listView) {
		this.activity = activity;
		this.words = words;
		// Both fields start as the same list. Filtering only reassigns words and never changes
		// allWords, so every search runs against the full set.
		this.allWords = words;
		this.listView = listView;
	}
	
	@Override
	public Filter getFilter() {
		
		// The filter is created on first use and reused after that.
		if ( filter == null ) {
			filter = new SearchFilter();
		}
		
		return filter;
	}
	

	@Override
	public int getCount() {
		if (words != null) {
			return words.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return words.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ItemHolder holder = null;

		// A new row stores its holder in the tag and a reused row reads it back, so the child
		// views are looked up once per row view.
		if (convertView == null) {

			convertView = LayoutInflater.from(activity).inflate(
					R.layout.search_item, null);

			holder = new ItemHolder();
			holder.english = (TextView) convertView.findViewById(R.id.title);
			holder.chinese = (TextView) convertView.findViewById(R.id.desc);

			convertView.setTag(holder);

		} else {
			holder = (ItemHolder) convertView.getTag();
		}

		final Word word = words.get(position);

		holder.english.setText(word.getEnglish());
		holder.chinese.setText(word.getChinese());

		return convertView;
	}

	class ItemHolder {

		TextView english;

		TextView chinese;
	}
	
	class SearchFilter extends Filter {
		
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			
			FilterResults results = new FilterResults();
			
			ArrayList<Word> filterWords = null;
			
			// The empty case gives back every word, so clearing the search shows the whole list.
			if ( TextUtils.isEmpty(constraint) ) {
				filterWords = allWords;
			} else {
				
				filterWords = new ArrayList<Word>();
				for (Word word : allWords) {
					
					// Matching is a case-sensitive substring test on the English text only: "app"
					// matches "apple" and "happy" but not "Apple".
					if ( word.getEnglish().contains(constraint.toString()) ) {
						filterWords.add(word);
					}
				}
			}
			
			results.values = filterWords;
			results.count = filterWords.size();
			return results;
		}
		
		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			
			// This list is the one built in performFiltering, and the next getCount and getView
			// calls read it.
			words = (ArrayList<Word>) results.values;
			
			if ( results.count > 0 ) {
				
				/*
				 * make the listView visible
				 */
				listView.setVisibility(View.VISIBLE);
				
				/*
				 * if there are any changes with dataset, update the listview
				 */
				notifyDataSetChanged();
			} else {
				// With no matches, words becomes an empty list and the adapter is marked invalid,
				// while the ListView's visibility is left as it was.
				notifyDataSetInvalidated();
			}
		}
	}

}
