/*
 * Lists protected persons, one row each, showing the asociado value and the protegido name. The
 * adapter keeps its own reference to the list passed in, and getItem, getCount and getView all
 * read through that reference. Rows are recycled through a ViewHolder stored as each row's tag.
 */
package medicalinfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.domain.awcc.ProtectedPersonInfo;

import java.util.List;

public class MedicalInfoAdapter extends ArrayAdapter<ProtectedPersonInfo> {

	List<ProtectedPersonInfo> items;
	Context context;

	public MedicalInfoAdapter(Context context, List<ProtectedPersonInfo> objects) {
		super(context, R.layout.item_info_medica_cuenta, objects);
		this.items = objects;
		this.context = context;
	}

	@Override
	public ProtectedPersonInfo getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes whenever rows shift.
		return position;
	}

	/**
	 * When convertView is null, a row is inflated and its two labels are looked up once. Otherwise
	 * the holder is taken back from the recycled row's tag.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		View rowView = convertView;
		if (rowView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.item_info_medica_cuenta, null);
			// configure view holder
			holder = new ViewHolder();
			holder.numberView = rowView.findViewById(R.id.labelNumber);
			holder.nameView = rowView.findViewById(R.id.labelName);
			// Storing the holder as the tag lets a recycled row skip the findViewById calls.
			rowView.setTag(holder);
		} else
			holder = (ViewHolder) rowView.getTag();

		ProtectedPersonInfo item = items.get(position);

		holder.numberView.setText(String.valueOf(item.getAsociado()));
		holder.nameView.setText(item.getProtegido());

		return rowView;
	}

	static class ViewHolder {
		TextView numberView;
		TextView nameView;
	}

	@Override
	public int getCount() {
		return items.size();
	}

}
