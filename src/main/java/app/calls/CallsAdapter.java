/*
 * Binds a list of CallRecord items to rows of item_llamada_cuenta, one row per item, showing the
 * destination, the formatted date and the phone with its operator.
 */
package app.calls;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.domain.awcc.CallRecord;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class CallsAdapter extends RecyclerView.Adapter<CallsAdapter.CallViewHolder> {
    /**
     * Stored without copying, so the adapter reads the caller's list directly and later changes
     * show only after a notify call.
     */
    List<CallRecord> items;
    Context context;
    /**
     * Day and month unpadded, a 24-hour hour plus an AM/PM marker in US form; for example 9 hours
     * 5 minutes 3 seconds prints as 9:05:03 AM. One instance serves every bind.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("d/M/yyyy H:mm:ss a", Locale.US);

    public CallsAdapter(Context context, List<CallRecord> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(CallViewHolder holder, int position) {
        CallRecord call = items.get(position);
        holder.nameView.setText(call.getDestino());
        // A record with no date shows an empty date label.
        if (call.getFecha() != null) {
            String dateTime = dateFormat.format(call.getFecha());
            holder.dateTimeView.setText(dateTime);
        } else {
            holder.dateTimeView.setText("");
        }
        // Joined by one space; String.format prints a null field as the text null.
        holder.infoView.setText(String.format("%s %s", call.getTelefono(), call.getOperador()));
    }

    @Override
    public CallViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_llamada_cuenta, parent, false);
        return new CallViewHolder(itemView);
    }

    /**
     * Finds the three labels once per inflated row, so binding does not search the view tree
     * again.
     */
    public static class CallViewHolder extends RecyclerView.ViewHolder {
        TextView dateTimeView;
        TextView nameView;
        TextView infoView;

        public CallViewHolder(View v) {
            super(v);
            dateTimeView = v.findViewById(R.id.labelDateTime);
            nameView = v.findViewById(R.id.labelName);
            infoView = v.findViewById(R.id.labelInfo);
        }
    }
}
