/*
 * Binds AlarmEvent items to cards that show distance, like count, date, description and an icon
 * loaded from the server. Each bind reads the login response and server config from the
 * application, to flag events from the user's own account and to build the icon address. A tap
 * reports the row's position through the IntCallback passed in. Rows are marked non-recyclable, so
 * no holder is reused for another event.
 */
package com.renvatro.android.smartpanicsNG.features.environment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.awcc.AlarmEvent;

import app.callback.IntCallback;

import java.util.List;

public class EventAdapter extends RecyclerView.Adapter<EventAdapter.EventViewHolder> {

    static String CATEGORY_INSECURITY = "inseguridad";
    static String CATEGORY_ACCIDENT = "accidente";
    static String CATEGORY_FIRE = "incendio";
    static String CATEGORY_LOST_PET = "mascota perdida";
    static String CATEGORY_LOST_OBJECT = "objeto perdido";
    static String CATEGORY_COMMUNITY_HELP = "ayuda a la comunidad";

    private final List<AlarmEvent> events;
    private final Context context;
    private final double latitude;
    private final double longitude;
    private IntCallback listener;

    public EventAdapter(Context context, List<AlarmEvent> events, double latitude, double longitude, IntCallback listener) {
        this.context = context;
        this.events = events;
        this.latitude = latitude;
        this.longitude = longitude;
        this.listener = listener;
    }

    @NonNull
    @Override
    public EventAdapter.EventViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int
            viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_evento_entorno, parent, false);
        return new EventViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull EventViewHolder holder, final int position) {

        // With recycling off, a group icon made visible for an own-account event can't show up on
        // another event's row.
        holder.setIsRecyclable(false);
        AlarmEvent event = events.get(position);


        holder.distanceText.setText(formatDistance(event.getDistance()));
        holder.countText.setText(event.getCountLike());
        holder.dateText.setText(event.getRecFechaHora());


        // The "SMARTPANICS: " prefix is stripped from every description before it is shown.
        holder.descriptionText.setText(event.getCodDescripcion().replace("SMARTPANICS: ", ""));
        // Events from the user's own account also show the user's name and the group marker
        if (event.getCueIId().equals(String.valueOf(RenvaTroApplication.getLoginResponse().getSmartPanic().getAccountId()))) {
            // For the user's own account, the numeric account id is compared as text with the
            // event's account field, so id 42 matches "42". The text then reads "description: user
            // name" and the group marker is shown.
            holder.descriptionText.setText(String.format("%s: %s", event.getCodDescripcion().replace("SMARTPANICS: ", ""), event.getUsuNombre()));
            holder.myGroupIcon.setVisibility(View.VISIBLE);
        } else
            holder.descriptionText.setText(event.getCodDescripcion().replace("SMARTPANICS: ", ""));

        // Glide shows the no-image drawable when the icon fails to load.
        loadImage(context, event.getCodDescripcion(), holder.alarmIcon, holder.backgroundCard, buildImageUrl(event));

        // The listener gets the position from bind time.
        holder.itemView.setOnClickListener(view -> onItemClick(position, view));

    }

    private String buildImageUrl(AlarmEvent event) {
        // Icon address is the server address, ":" and the port, then the getImage handler with a
        // path under /images/codala/ named after the alarm code; alarm 123 gives
        // .../images/codala/123.png.
        return RenvaTroApplication.getServerConfig().getAddress() + ":" + RenvaTroApplication.getServerConfig().getPort() + "/handler/getImage?u=/images/codala/" + event.getRecAlarma() + ".png";
    }

    public static void loadImage(Context context, String description, ImageView image, CardView backgroundCard, String imageUrl) {

        Glide.with(context).load(imageUrl).error(R.drawable.icon_event_no_image).into(image);
    }

    private void onItemClick(final int position, View view) {
        listener.onResult(position);
    }


    @Override
    public int getItemCount() {
        return events.size();
    }


    public static class EventViewHolder extends RecyclerView.ViewHolder {
        TextView distanceText;
        TextView countText;
        TextView dateText;
        TextView descriptionText;
        CardView backgroundCard;
        ImageView alarmIcon;
        ImageView myGroupIcon;
        LinearLayout itemLayout;

        public EventViewHolder(View itemView) {
            super(itemView);
            distanceText = itemView.findViewById(R.id.tvDistance);
            countText = itemView.findViewById(R.id.tvCount);
            dateText = itemView.findViewById(R.id.tvDate);
            descriptionText = itemView.findViewById(R.id.tvDescription);
            backgroundCard = itemView.findViewById(R.id.cvBackgroundIconAlarm);
            alarmIcon = itemView.findViewById(R.id.ivIconAlarm);
            myGroupIcon = itemView.findViewById(R.id.ivMyGroupEvent);
            itemLayout = itemView.findViewById(R.id.llItemList);
        }
    }

    /**
     * Distance is taken in kilometres: 1 or more rounds to whole km, so 2.6 gives 3 km; below 1 it
     * converts to metres, so 0.4567 gives 457 m and 0.9996 gives 1000 m.
     */
    public String formatDistance(double distance) {

        String prefix = context.getString(R.string.to_distance);
        String mt = context.getString(R.string.mts);
        String km = context.getString(R.string.km);
        if (distance >= 1) {
            int rounded = (int) Math.round(distance);
            return prefix + " " + rounded + " " + km;

        } else {
            int rounded = (int) Math.round(distance * 1000);
            return prefix + " " + rounded + " " + mt;
        }
    }
}
