/*
 * Feeds a list view with service orders, keeping only those whose estado equals the code of an
 * enabled service state. Each order is rendered as an id-and-status header, a description and
 * formatted dates. The parent adapter receives the full list, but getItem and getCount read the
 * filtered copy, so only filtered orders are shown. applyFilter rebuilds that copy together with a
 * comma-joined string of the enabled state names, and can be called again to change the filter.
 */
package app.dravito;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.domain.model.service.ServiceOrder;
import com.renvatro.android.smartpanicsNG.domain.awcc.ServiceState;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ServiceOrderAdapter extends ArrayAdapter<ServiceOrder> {

    /**
     * orders is the unfiltered source, and filtered is rebuilt on each applyFilter; positions in
     * getItem and getView index into filtered.
     */
    List<ServiceOrder> orders,
            filtered = new ArrayList<>();

    Context context;

    /**
     * Uses a twelve-hour clock with an AM/PM marker in the US locale, so an hour of 14 prints as
     * 02 followed by PM.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat( "dd/MM/yyyy hh:mm:ss a", Locale.US);

    String joinedNames;

    public ServiceOrderAdapter(@NonNull Context context, List<ServiceOrder> orders, List<ServiceState> states) {
        super(context, R.layout.item_servicio_tecnico_cuenta, orders);
        this.orders = orders;
        this.context = context;
        applyFilter(states);
    }

    public void applyFilter(List<ServiceState> states)
    {
        List<String> stateCode = new ArrayList<>();
        List<String> stateNames = new ArrayList<>();
        for(ServiceState state : states)
            if(state.getEnabled() == 1) {
                stateCode.add(state.getState());
                stateNames.add(state.getName());
            }

        filtered = new ArrayList<>();
        // Compares each trimmed estado with the codes. For example, enabled codes
        // "1" and "3" keep only orders whose trimmed estado is "1" or "3", and names Pending and
        // Running join as "Pending, Running".
        for(ServiceOrder order : orders)
            if(order.getEstado() != null && stateCode.contains(order.getEstado().trim()))
                filtered.add(order);

        joinedNames = TextUtils.join(", ", stateNames);

        notifyDataSetChanged();

    }

    public String getJoinedNames()
    {
        return joinedNames;
    }

    @Override
    public ServiceOrder getItem(int position) {
        return filtered.get(position);
    }

    @Override
    public int getCount() {
        return filtered.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class OrderViewHolder {
        TextView header;
        TextView description;
        TextView startDate;
        TextView endDate;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {

        OrderViewHolder holder;

        // A new row looks up its TextViews once and caches them in the tag; a recycled row reads
        // them back from the tag.
        if(convertView == null) {


            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView =  inflater.inflate(R.layout.item_servicio_tecnico_cuenta, null);

            holder = new OrderViewHolder();

            holder.header       = convertView.findViewById(R.id.labelHeader);
            holder.description  = convertView.findViewById(R.id.labelDescription);
            holder.startDate    = convertView.findViewById(R.id.labelFechaAlta);
            holder.endDate      = convertView.findViewById(R.id.labelFechaFin);

            convertView.setTag(holder);

        }else{
            holder = (OrderViewHolder)convertView.getTag();
        }

        ServiceOrder order = filtered.get(position);

        String stateStr = "";

        // After trimming, codes 1 to 6 map to localized labels; any other code leaves the label
        // empty, which gives a header such as "#42 - ".
        if (order.getEstado().trim().equals("1"))
            stateStr = context.getString(R.string.pending);
        else if (order.getEstado().trim().equals("2"))
            stateStr = context.getString(R.string.assigned);
        else if (order.getEstado().trim().equals("3"))
            stateStr = context.getString(R.string.in_execution);
        else if (order.getEstado().trim().equals("4"))
            stateStr = context.getString(R.string.finished);
        else if (order.getEstado().trim().equals("5"))
            stateStr = context.getString(R.string.cancelled);
        else if (order.getEstado().trim().equals("6"))
            stateStr = context.getString(R.string.on_my_way_android);


        holder.header.setText( "#" + order.getId() + " - "+ stateStr );
        holder.description.setText( String.valueOf(order.getDescripcion().trim()) );
        if (order.getFechaAlta() != null)
            holder.startDate.setText(dateFormat.format(order.getFechaAlta()));
        else
            holder.startDate.setText("");
        if (order.getFechaFinalizacion() != null) {
            String fechaFin = dateFormat.format(order.getFechaFinalizacion());
            // A formatted end date whose text contains "1900" is shown as empty. A null start or end
            // date empties that TextView.
            if (!fechaFin.contains("1900")) {
                holder.endDate.setText(fechaFin);
            } else {
                holder.endDate.setText("");
            }
        } else {
            holder.endDate.setText("");
        }

        return convertView;
    }
}
