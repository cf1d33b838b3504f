/*
 * Row holder for a RecyclerView that takes a generated view binding, roots the row at its top view
 * and exposes its type text and icon views for an adapter to fill.
 */
package app.accounts2;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.binding.RequestServiceItemBinding;

public final class ItemTypeHolder extends RecyclerView.ViewHolder {

    private final TextView typeText;
    private final ImageView icon;

    public ItemTypeHolder(RequestServiceItemBinding binding) {
        super(binding.getRoot());
        typeText = binding.tvItemType;
        icon = binding.ivIcon;
    }

    public final ImageView getIcon() {
        return icon;
    }

    public final TextView getTypeText() {
        return typeText;
    }
}
