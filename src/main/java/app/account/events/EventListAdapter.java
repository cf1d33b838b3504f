/*
 * Binds a list of event records to a ListView as two kinds of row: date header rows and event
 * rows. getItemViewType splits them by the record's header flag, and getViewTypeCount lets the
 * list keep a separate recycling pool for each kind. getView inflates the matching layout only
 * when no recycled view is given, then fills it in. The historical flag is fixed at construction;
 * it picks the event row layout and adds an origin label to each event row.
 */
package app.account.events;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.domain.model.EventRecord;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class EventListAdapter extends ArrayAdapter<EventRecord> {
    Context context;
    List<EventRecord> events;
    /**
     * Fixed for the adapter's life, so every recycled event row was inflated from the same layout
     * and has the same child views.
     */
    boolean historical;
    /**
     * The formatters belong to one adapter and are used only from getView; the time format shows a
     * 24-hour clock, e.g. 14:05.
     */
    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.US);
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
    private LayoutInflater inflater;

    public EventListAdapter(Context context, List<EventRecord> events, boolean historical) {
        super(context, R.layout.item_evento_cuenta, events);
        this.events = events;
        this.context = context;
        this.historical = historical;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); }

    @Override
    public int getViewTypeCount() {
        // Must match the two values getItemViewType returns, 0 for headers and 1 for events; the
        // list sizes its recycling pools from this count.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (events.get(position).isHeader())
            return 0;
        else
            return 1;
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows cannot be clicked or selected; only event rows are enabled.
        return getItemViewType(position) != 0;
    }

    @Override
    public EventRecord getItem(int position) {
        return events.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an id follows the row slot and not the record if the list is
        // reordered.
        return position;
    }

    @Override
    public int getCount() {
        return events.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        EventRecord entity = events.get(position);

        // A recycled convertView comes from the pool of the same view type, so a layout is
        // inflated only when nothing can be reused.
        if (convertView == null) {
            int layout;
            if (type == 0) layout = R.layout.item_evento_header;
            else layout = historical ?
                    R.layout.item_evento_historico_cuenta : R.layout.item_evento_cuenta;
            convertView = inflater.inflate(layout, null);
        }


        if (type == 0) {
            TextView labelGroup = convertView.findViewById(R.id.labelGroup);
            // A header with no date gets an empty label, so it never keeps the text of a reused
            // row.
            labelGroup.setText(entity.getFechaHora() != null ? dateFormat.format(entity.getFechaHora()) : "");
            labelGroup.setTextColor(Color.parseColor(context.getString(R.string.text_color)));
        } else {
            View viewColor = convertView.findViewById(R.id.viewColor);
            TextView txtName = convertView.findViewById(R.id.labelName);
            TextView txtDateTime = convertView.findViewById(R.id.labelDateTime);
            TextView txtUser = convertView.findViewById(R.id.labelUser);
            TextView txtZona = convertView.findViewById(R.id.labelZona);

            // Adds full opacity to a 24-bit RGB value: for 0x00FF00 (65280), 65280 − 16777216 =
            // −16711936, which is 0xFF00FF00 as an int.
            int colorInt = Integer.parseInt(Integer.toHexString(entity.getBackgroundColor()), 16) - 16777216;
            viewColor.setBackgroundColor(colorInt);
            txtName.setText(context.getString(R.string.event) + ": " + entity.getDescripcion().trim());
            txtDateTime.setText(context.getString(R.string.hour) + ": " + timeFormat.format(entity.getFechaHora()));

            // Each optional label is either filled and shown or hidden, so a reused row never
            // keeps the user or zone of an earlier record.
            if (entity.getCnombreOrUsuarioNombre() != null && !entity.getCnombreOrUsuarioNombre().equals("")) {
                txtUser.setText(context.getString(R.string.user_2) + ": " + entity.getCnombreOrUsuarioNombre());
                txtUser.setVisibility(View.VISIBLE);
            } else txtUser.setVisibility(View.GONE);

            // The main zone is used when present; the alternate zone is used only when the main
            // one is null or empty, and the label is hidden only when both are missing.
            if (entity.getZona() != null && !entity.getZona().equals("")) {
                txtZona.setText(context.getString(R.string.zone) + ": " + entity.getZona());
                txtZona.setVisibility(View.VISIBLE);
            }

            else if (entity.getZonaAlt() != null && !entity.getZonaAlt().equals("")) {
                txtZona.setText(context.getString(R.string.zone) + ": " + entity.getZonaAlt());
                txtZona.setVisibility(View.VISIBLE);
            }

            else txtZona.setVisibility(View.GONE);

            if (historical) {
                TextView txtPuerto = convertView.findViewById(R.id.labelOrigen);
                // A null origin is caught and the label is cleared so a recycled view does not
                // show an earlier origin.
                try {
                    // Percent signs are stripped from the origin before it is joined to the port
                    // with one space.
                    String origen = entity.getOrigen().replace("%", "");
                    txtPuerto.setText(String.format("%s %s", origen, entity.getPuerto()));
                } catch (NullPointerException e) {
                    // no origin available: clear the label
                    txtPuerto.setText("");
                }
            }
        }

        return convertView;
    }
}
