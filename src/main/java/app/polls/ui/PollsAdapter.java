/*
 * Binds a list of polls to recycler cards, one card per poll, showing the poll's name and
 * enrollment date. The list given to the constructor is kept by reference and read on every count
 * and bind. Each holder registers itself as its card's click handler. It forwards clicks to the
 * listener set through setListener, passing the holder's adapter position so the caller can look
 * the poll up in its own list.
 */
package app.polls.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvatro.Smartpanics.LDSeguridad3.R;

import app.model.Poll;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Adapter for the recycler view. Controls and binds the cards views.
 *
 */
public class PollsAdapter extends RecyclerView.Adapter<PollsAdapter.PollViewHolder> {

    /**
     * May be null; the count is then zero and binding draws nothing.
     */
    private ArrayList<Poll> items;
    private PollClickListener listener;

    /**
     * View holder to display each RecylerView item
     */
    public class PollViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView titleView;
        public TextView dateView;

        public PollViewHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.text1);
            dateView = itemView.findViewById(R.id.text3);

            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // Clicks are dropped while no listener has been set.
            if (listener != null)
                listener.onItemClick(getAdapterPosition(), v);
        }
    }

    public PollsAdapter(ArrayList<Poll> items) {
        this.items = items;
    }

    public void setListener(PollClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return (items != null) ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(PollViewHolder holder, int position) {

        if (items != null) {

            if (position < items.size()) {

                Poll poll = items.get(position);

                String title = poll.getEncName();
                // Names longer than 50 characters are cut to 46 plus an ellipsis, so a
                // 60-character name shows as 49 characters.
                if (title.length() > 50) {
                    title = title.substring(0, 46) + "...";
                }

                holder.titleView.setText(title);

                // A new formatter is built on each bind and uses the device's default locale.
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault());

                String date = sdf.format(poll.getEnrollDate());
                holder.dateView.setText(date);
            }
        }
    }

    @Override
    public PollViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.polls_main_item, parent, false);

        return new PollViewHolder(view);
    }

}
