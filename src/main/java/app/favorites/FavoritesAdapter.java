/*
 * Shows a RecyclerView list of Destination names, with one row per item inflated from item_fav.
 * Taps on the row and on its edit and delete icons pass the item's position to FavoriteListener.
 * The adapter keeps the list it was given and reads its size and names directly, so any change to
 * that list shows up once the view rebinds.
 */
package app.favorites;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.domain.Destination;

import java.util.List;

public class FavoritesAdapter extends RecyclerView.Adapter<FavoritesAdapter.FavoriteViewHolder> {
    private List<Destination> items;
    private Context context;
    private FavoriteListener listener;


    public FavoritesAdapter(List<Destination> items, Context context, FavoriteListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    /**
     * The click handlers forward only the position; the tapped view is not passed on, and a null
     * listener throws on the first tap.
     */
    private void handleEditClick(int position, View view) {
        listener.onEditClick(position);
    }

    private void handleDeleteClick(int position, View view) {
        listener.onDeleteClick(position);
    }

    private void handleRowClick(int position, View view) {
        listener.onItemClick(position);
    }

    @Override
    public void onBindViewHolder(@NonNull FavoriteViewHolder holder, int position) {
        // Marks the holder as not recyclable, so RecyclerView does not return it to its pool for
        // reuse with another item.
        holder.setIsRecyclable(false);
        holder.nameView.setText(items.get(position).getName());

        // Each lambda captures the position given at bind time, and that is the index reported to
        // the listener.
        holder.row.setOnClickListener(v -> handleRowClick(position, v));
        holder.editButton.setOnClickListener(v -> handleEditClick(position, v));
        holder.deleteButton.setOnClickListener(v -> handleDeleteClick(position, v));

    }

    @NonNull
    @Override
    public FavoriteViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_fav, parent, false);
        return new FavoriteViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * Looks up the row container, name text and both icons once, when the holder is created, so
     * binding only sets text and listeners.
     */
    public static class FavoriteViewHolder extends RecyclerView.ViewHolder {
        LinearLayout row;
        TextView nameView;
        ImageView editButton;
        ImageView deleteButton;

        public FavoriteViewHolder(@NonNull View itemView) {
            super(itemView);
            row = itemView.findViewById(R.id.llFav);
            nameView = itemView.findViewById(R.id.tvNameFav);
            editButton = itemView.findViewById(R.id.ivEditFav);
            deleteButton = itemView.findViewById(R.id.ivDeleteFav);
        }
    }

    /**
     * Every callback receives the adapter position of the tapped row, which is an index into the
     * list passed to the constructor.
     */
    public interface FavoriteListener {
        void onItemClick(int position);
        void onEditClick(int position);
        void onDeleteClick(int position);
    }
}
