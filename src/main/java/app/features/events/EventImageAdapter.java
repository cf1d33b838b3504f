/*
 * Renders each EventRecord as a row showing "code - description", a 24-hour day/month/year
 * timestamp and a color swatch. Each row's views are cached in a ViewHolder stored in its tag, so
 * recycled rows skip findViewById. The swatch takes the record's RGB value, so 0xFF0000 becomes
 * hex "ff0000", which parses to 16711680; subtracting 0x1000000 gives -65536, which is 0xFFFF0000,
 * opaque red.
 */
package app.features.events;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.domain.awcc.EventRecord;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class EventImageAdapter extends ArrayAdapter<EventRecord> {
    /**
     * The same list reference passed to the superclass; the overrides below read from it directly.
     */
    List<EventRecord> items;
    Context context;
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US);

    public EventImageAdapter(Context context, List<EventRecord> items) {
        super(context, R.layout.item_imagen_evento_cuenta, items);
        this.items = items;
        this.context = context;
    }


    //override the 4 methods
    @Override
    public EventRecord getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    static class ViewHolder {
        TextView dateLabel;
        TextView nameLabel;
        View colorView;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        EventRecord item = null;

        final ViewHolder vh;
        View v = convertView;

        // A null convertView means there is no row to reuse, so one is inflated and its holder
        // attached. Otherwise the holder stored in the tag is reused.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.item_imagen_evento_cuenta, null);
            vh = new ViewHolder();
            vh.dateLabel = v.findViewById(R.id.labelFecha);
            vh.nameLabel = v.findViewById(R.id.labelName);
            vh.colorView = v.findViewById(R.id.layoutColor);
            v.setTag(vh);
        } else {
            vh = (EventImageAdapter.ViewHolder) v.getTag();
        }

        // Every field is rewritten below for each call, because a recycled row still shows the
        // previous item's values.
        item = getItem(position);


        vh.nameLabel.setText(String.format("%s - %s", item.getCodigo(), item.getDescripcion()));
        // With no date the label is cleared, so a recycled row does not keep the previous item's
        // date.
        if (item.getFecha() != null)
            vh.dateLabel.setText(dateFormat.format(item.getFecha()));
        else
            vh.dateLabel.setText("");

        // turns the 24-bit RGB value into an opaque color
        vh.colorView.setBackgroundColor(Integer.parseInt(Integer.toHexString(item.getBackgroundColor()), 16) - 0x1000000);

        return v;
    }
}
