/*
 * Shows nearby users as cards with an avatar and a name. Each avatar comes from the server
 * gallery, and tapping a card reports that user's coordinates through OnLocationSelectedListener.
 * Binding builds the avatar address from the shared server config and loads it with Picasso,
 * skipping both the network and the memory cache, so a replaced image under the same name is
 * fetched again. Rows are marked non-recyclable, as in the event list.
 */
package com.renvatro.android.smartpanicsNG.features.environment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.GalleryImage;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.List;

public class UserAdapter extends RecyclerView.Adapter<UserAdapter.UserViewHolder> {

    private final Context context;
    private final List<GalleryImage> users;
    private int selectedPosition = -1;
    private int lastPosition = -1;
    private OnLocationSelectedListener listener;

    public UserAdapter(Context context, List<GalleryImage> users, OnLocationSelectedListener listener) {
        this.context = context;
        this.users = users;
        this.listener = listener;
    }

    @NonNull
    @Override
    public UserAdapter.UserViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int
            viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_usuario_entorno, parent, false);
        return new UserAdapter.UserViewHolder(view);
    }

    /**
     * The drawable is wrapped and mutated before tinting so the gray tint stays on this copy; it
     * returns null if the resource can't be loaded, and Picasso then gets no error image.
     */
    private Drawable getTintedDrawable(int resId, int color) {
        Drawable d = ContextCompat.getDrawable(context, resId);
        if (d != null) {
            d = DrawableCompat.wrap(d);
            DrawableCompat.setTint(d.mutate(), color);
        }
        return d;
    }

    @Override
    public void onBindViewHolder(@NonNull UserAdapter.UserViewHolder holder, final int position) {
        holder.setIsRecyclable(false);
        GalleryImage user = users.get(position);

        // A failed load shows the error drawable tinted gray in place of the avatar.
        Picasso.get().load(buildImageUrl(user)).error(getTintedDrawable(2131231296, Color.GRAY))
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .into(holder.avatarImage);
        holder.nameText.setText(user.getUser());
        // The lambda captures this row's user, so a tap reports that user even if the list's
        // positions change.
        holder.itemView.setOnClickListener(view -> onLocationClick(user, view));
    }

    private void onLocationClick(final GalleryImage item, View view) {
        // Only the coordinates are passed on, as the item's Double values, not the user or the
        // position.
        listener.onLocationSelected(item.getLatitud(), item.getLongitud());
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    public static class UserViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        ImageView avatarImage;
        TextView nameText;

        public UserViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.cvBackgroundIconUser);
            avatarImage = itemView.findViewById(R.id.ivUser);
            nameText = itemView.findViewById(R.id.tvName);
        }
    }

    private String buildImageUrl(GalleryImage image) {
        // Avatar address is the server address, ":" and the port, then /gallery/ and the image
        // name.
        return
                RenvaTroApplication.getServerConfig().getAddress() + ":" + RenvaTroApplication.getServerConfig().getPort() + "/gallery/" + image.getImgName();
    }

    /**
     * Receives the tapped user's latitude and longitude, one call per tap.
     */
    public interface OnLocationSelectedListener {
        void onLocationSelected(Double latitude, Double longitude);
    }
}
