/*
 * Binds a list of zones to ListView rows. Each row shows a type label and the zone's description
 * followed by its code in parentheses. Rows are recycled: a ViewHolder kept in the view's tag
 * caches the two text views, so findViewById runs only when a new row is inflated. The count and
 * the items are read straight from the list object given to the constructor.
 */
package app.zone;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.domain.awcc.Zone;

import java.util.List;

public class ZoneAdapter extends ArrayAdapter<Zone> {

    Context context;
    List<Zone> items;

    static class ViewHolder {
        TextView type;
        TextView name;
    }

    public ZoneAdapter(Context context, List<Zone> items) {
        super(context, R.layout.item_zona_cuenta, items);
        this.items = items;
        this.context = context;
    }

    @Override
    public Zone getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(R.layout.item_zona_cuenta, null);
            holder = new ViewHolder();
            holder.type = convertView.findViewById(R.id.labelType);
            holder.name = convertView.findViewById(R.id.labelName);
            convertView.setTag(holder);
        } else{
            holder = (ViewHolder) convertView.getTag();
        }

        Zone zone = items.get(position);
        String type = "";
        // The type label gets the general string only when the trimmed list value is exactly
        // "001". Any other value leaves it blank. The else branch is needed because a recycled row
        // would otherwise keep the previous row's label.
        if (zone.getLista().trim().equals("001")) {
            type = context.getString(R.string.general);
        } else {
            type = "";
        }
        holder.type.setText(type);
        // Description and code are both trimmed. For a description "Kitchen " and code " 12" the
        // row reads "Kitchen (12)".
        holder.name.setText(zone.getDescripcion().trim() + " (" + zone.getCodigo().trim() + ")");
        return convertView;
    }
}
