package app.groupmap;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.domain.Device;
import com.renvatro.android.smartpanicsNG.domain.UserAccount;

import java.util.List;

/**
 * Rows of the group member list: name and phone of each account's device, with a star for members
 * whose group is enabled and a clock for those still pending.
 */
public class DeviceAdapter extends BaseAdapter {
    private final Context context;
    private final List<UserAccount> accounts;

    public DeviceAdapter(Context context, List<UserAccount> accounts) {
        this.context = context;
        this.accounts = accounts;
    }

    @Override
    public int getCount() {
        return accounts.size();
    }

    @Override
    public UserAccount getItem(int position) {
        return accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.item_group_member, parent, false);
        }
        Device device = accounts.get(position).getCuenta();
        TextView name = row.findViewById(R.id.tvName);
        TextView phone = row.findViewById(R.id.tvPhone);
        ImageView state = row.findViewById(R.id.ivAdmin);
        name.setText(device != null && device.getNombre() != null ? device.getNombre() : "");
        phone.setText(device != null && device.getTelefono() != null ? device.getTelefono() : "");
        state.setImageResource(device != null && device.getGroupEnabled() == 1 ? R.drawable.ic_estrella : R.drawable.ic_reloj);
        return row;
    }
}
