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
    public Device getItem(int i) {
        return items.get(i);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int i) {
        // The row index doubles as the id, so ids follow position and change if the list is
        // reordered.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;

        // Inflates and stores the holder only for a new row; recycled rows reuse the holder from
        // their tag.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.item_smartpanic_cuenta, null);
            holder = new ViewHolder();
            holder.phone = (TextView) view.findViewById(R.id.labelPhone);
            holder.name = (TextView) view.findViewById(R.id.labelName);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // And Fill in
        Device info = items.get(i);
        holder.phone.setText(info.getTelefono());
        holder.name.setText(info.getNombre());
        return view;
    }

    static class ViewHolder {
        TextView phone;
        TextView name;
    }

}
