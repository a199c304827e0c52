/*
 * Shows a list of ProductItem entries in a ListView, each row with a name and an icon. getView
 * inflates a row only when there is no view to reuse and keeps its child views in a holder stored
 * as the view's tag. Later binds read the holder back and refill it. Icons go through the image
 * loader with memory and disk caching.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrevan.cet4dede.R;
import com.selrevan.cet4dede.model.ProductItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ProductAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<ProductItem> products;
	
	DisplayImageOptions displayOptions;


	/**
	 * The list is untyped, so every element is assumed to be a ProductItem. Another type fails
	 * when getView reads it.
	 */
	public ProductAdapter(Activity activity, ArrayList products) {
		this.activity = activity;
		this.products = products;

		this.displayOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
	}

	@Override
	public int getCount() {
		return products.size();
	}

	@Override
	public Object getItem(int position) {
		return products.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ProductHolder holder = null;
		
		// A new row inflates the layout and stores its holder in the tag. A reused row reads the
		// holder back, so findViewById runs only once per row view.
		if (convertView == null) {
			
			convertView = LayoutInflater.from(activity).inflate(R.layout.product_list_item, null);
			
			holder = new ProductHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
			
		} else {
			holder = (ProductHolder) convertView.getTag();
		}
		
		final ProductItem product = products.get(position);
		
		holder.name.setText(product.getProduct_name());
		// The text colour is set on every bind so reused rows follow the current theme.
		holder.name.setTextColor(ThemeManager.getInstance().getColor(activity,R.color.common_text_color));
		ImageLoader.getInstance().displayImage(product.getProduct_icon(), holder.icon, displayOptions);
		
		return convertView;
	}

	class ProductHolder {

		TextView name;

		ImageView icon;
	}

}
