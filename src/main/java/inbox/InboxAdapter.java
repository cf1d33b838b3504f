package inbox;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.renvatro.Smartpanics.LDSeguridad3.R;

import app.message.Contact;

import java.util.ArrayList;
import java.util.List;

/**
 * Inbox rows: title in bold while unread, date and body, and a check box that selects the message
 * for archiving. The archive button belongs to the fragment; the adapter only reports selection
 * changes through {@link Listener#onDataChanged()}.
 */
public class InboxAdapter extends RecyclerView.Adapter<InboxAdapter.MessageHolder> {

    public interface Listener {
        void onItemClick(int position);

        void onDataChanged();
    }

    private final Context context;
    private final CardView archiveButton;
    private final Listener listener;
    private List<Contact> items = new ArrayList<>();

    public InboxAdapter(Context context, CardView archiveButton, Listener listener) {
        this.context = context;
        this.archiveButton = archiveButton;
        this.listener = listener;
    }

    public void setItems(List<Contact> items) {
        this.items = items != null ? items : new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public MessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context != null ? context : parent.getContext())
                .inflate(R.layout.inbox_item, parent, false);
        return new MessageHolder(view);
    }

    @Override
    public void onBindViewHolder(MessageHolder holder, int position) {
        Contact message = items.get(position);
        boolean read = message.getStatus() != null && message.isStatusOk();
        holder.title.setText(message.getName());
        holder.title.setTypeface(null, read ? Typeface.NORMAL : Typeface.BOLD);
        holder.date.setText(message.getFormattedDate());
        holder.body.setText(message.getBody());
        holder.select.setOnCheckedChangeListener(null);
        holder.select.setChecked(message.isFlagged());
        holder.select.setOnCheckedChangeListener((button, checked) -> {
            message.setFlagged(checked);
            if (listener != null) {
                listener.onDataChanged();
            }
        });
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (listener != null && pos != RecyclerView.NO_POSITION) {
                listener.onItemClick(pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class MessageHolder extends RecyclerView.ViewHolder {
        final CheckBox select;
        final TextView title;
        final TextView date;
        final TextView body;

        MessageHolder(View itemView) {
            super(itemView);
            select = itemView.findViewById(R.id.cbSelectMessage);
            title = itemView.findViewById(R.id.tvMessageTitle);
            date = itemView.findViewById(R.id.tvMessageDate);
            body = itemView.findViewById(R.id.tvMessageBody);
        }
    }
}
