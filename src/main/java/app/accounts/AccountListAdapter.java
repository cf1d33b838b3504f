package app.accounts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.domain.Device;

import java.util.List;

/**
 * List adapter showing phone and name for each Device; it reads from the list passed in, not from
 * a copy.
 */
public class AccountListAdapter extends ArrayAdapter<Device>{
    List<Device> items;
    Context context;

    public AccountListAdapter(Context context, List<Device> items){
        super(context, R.layout.item_smartpanic_cuenta, items);
        this.items = items;
        this.context = context;
    }

    @Override
    public Device getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The row index doubles as the id, so ids follow position and change if the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Inflates and stores the holder only for a new row; recycled rows reuse the holder from
        // their tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_smartpanic_cuenta, null);
            holder = new ViewHolder();
            holder.phone = convertView.findViewById(R.id.labelPhone);
            holder.name = convertView.findViewById(R.id.labelName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // And Fill in
        Device info = items.get(position);
        holder.phone.setText(info.getTelefono());
        holder.name.setText(info.getNombre());
        return convertView;
    }

    static class ViewHolder {
        TextView phone;
        TextView name;
    }

}
