/*
 * Binds recorded calls to rows of item_llamada_grabada_cuenta, showing duration, date, alarm and
 * description, and tinting each row's title area from the call's background color. A click travels
 * from the view holder, which listens on the whole row, through a wrapper made in
 * onCreateViewHolder to the listener given to the constructor, carrying the row's adapter
 * position. The receiver looks the call up by that position itself.
 */
package app.calls;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.domain.awcc.RecordedCall;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class RecordedCallsAdapter extends RecyclerView.Adapter<RecordedCallsAdapter.RecordedCallViewHolder> {
    List<RecordedCall> items;
    Context context;
    /**
     * May be null; clicks are then ignored.
     */
    protected OnItemClickListener listener;
    SimpleDateFormat dateFormat = new SimpleDateFormat("d/M/yyyy H:mm:ss a", Locale.US);

    public RecordedCallsAdapter(Context context, List<RecordedCall> items, OnItemClickListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecordedCallViewHolder holder, int position) {
        RecordedCall call = items.get(position);
        // The duration is passed as the format argument of the duration string resource.
        holder.durationView.setText(context.getString(R.string.duration, call.getDuracion()));
        // A missing date clears the text on a recycled row.
        if (call.getFecha() != null) {
            String dateTime = dateFormat.format(call.getFecha());
            holder.dateTimeView.setText(dateTime);
        } else {
            holder.dateTimeView.setText("");
        }
        holder.nameView.setText(String.format("%s %s", call.getAlarma(), call.getDescripcion()));

        // The color int is round-tripped through hex and 0x01000000 subtracted, which turns an
        // empty alpha byte into 0xFF: 0x00FF0000 gives hex ff0000, parsed back to 0xFF0000, and
        // 0xFF0000 minus 0x01000000 is 0xFFFF0000, opaque red.
        holder.titleLayout.setBackgroundColor(Integer.parseInt(Integer.toHexString(call.getBackgroundColor()), 16) - 0x01000000);

        call.getArchivoURL();
    }

    @Override
    public RecordedCallViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_llamada_grabada_cuenta, parent, false);
        // The wrapper reads the listener field at click time and skips the call while it is null.
        return new RecordedCallViewHolder(itemView, new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
    }

    public static class RecordedCallViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener  {
        TextView dateTimeView;
        TextView nameView;
        TextView durationView;
        RelativeLayout titleLayout;
        OnItemClickListener listener;

        public RecordedCallViewHolder(View v, OnItemClickListener listener) {
            super(v);
            dateTimeView = v.findViewById(R.id.labelDateTime);
            nameView = v.findViewById(R.id.labelName);
            durationView = v.findViewById(R.id.labelDuration);
            titleLayout = v.findViewById(R.id.layoutTitle);
            this.listener = listener;
            // The holder is the row's own click listener, so a tap anywhere on the row counts.
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                // getAdapterPosition gives the item's position in the adapter at click time, not
                // the one it had when bound.
                listener.onItemClick(getAdapterPosition());
            }
        }
    }

    private int selectedPosition = RecyclerView.NO_POSITION;
}
