/*
 * Backs a list widget with address predictions and shows each item's description in a row whose
 * layout is chosen by the theme flag given at construction.
 */
package app.address;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.features.common.searchaddress.address.Prediction;

import java.util.List;

public class PredictionAdapter extends BaseAdapter {

	List<Prediction> items;
	Context context;
	boolean whiteTheme;

	public PredictionAdapter(Context context, List<Prediction> items,boolean whiteTheme) {
		this.items = items;
		this.context = context;
		this.whiteTheme = whiteTheme;
	}

	/**
	 * Replaces the list reference rather than copying it, then asks attached views to redraw.
	 */
	public void setItems(List<Prediction> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as its id, so an id names whatever item sits at that index after
		// setItems.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A row is inflated only when no recycled view is passed in, and the theme flag picks the
		// white or default layout. A recycled row is reused as is, and only its text is rewritten
		// below.
		if(convertView == null) {

			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(whiteTheme ? R.layout.list_item_prediction_white : R.layout.list_item_prediction, null);

		}

		Prediction item = items.get(position);

		TextView tv = convertView.findViewById(R.id.text1);
		tv.setText(item.getDescription());

		return convertView;
	}
}
