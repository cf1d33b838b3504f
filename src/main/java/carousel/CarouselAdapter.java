/*
 * Shows a list of media URL strings as a carousel, one row per string, as either an image or a
 * video. getItemViewType labels an entry 1 when it ends in ".mp4" and 0 otherwise, and
 * onCreateViewHolder inflates the matching layout into an ImageHolder or a VideoHolder.
 * onBindViewHolder casts the holder back by that same type and either loads the URL with Glide or
 * starts a VideoPlayerController on it. The list given to the constructor is kept and read on
 * every call, so its size and order decide the rows.
 */
package carousel;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.ui.PlayerView;
import com.renvatro.Smartpanics.LDSeguridad3.R;

import java.util.ArrayList;

import video.player.VideoPlayerController;

public class CarouselAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<String> items;

    public CarouselAdapter(Context context, ArrayList<String> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The check is case-sensitive, so "clip.MP4" gets type 0 and is sent to the image loader.
        if (items.get(position).endsWith(".mp4")) {
            return 1;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        String media = items.get(position);
        // The holder's own type is the one it was created with in onCreateViewHolder, so each cast
        // matches the class built there.
        switch (holder.getItemViewType()) {
            case 0:
                ((ImageHolder) holder).loadImage(media);
                break;
            case 1:
                ((VideoHolder) holder).startPlayback(media);
                break;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every branch below either assigns the holder or throws, so a null is never returned.
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 0:
                View imageView = inflater.inflate(R.layout.item_image_carrusel_environment, parent, false);
                holder = new ImageHolder(imageView);
                break;
            case 1:
                View videoView = inflater.inflate(R.layout.item_video_carrusel_environment, parent, false);
                holder = new VideoHolder(videoView);
                break;
            default:
               // getItemViewType only yields 0 or 1, so this is reached only if the two switches
               // drift apart.
               throw new IllegalArgumentException("Tipo de vista desconocido");
        }
        return holder;
    }

    public static class ImageHolder extends RecyclerView.ViewHolder {
        private final ImageView imageView;

        public ImageHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
        }

        public void loadImage(String url){
            // The request is tied to the row view, and a rebound row replaces the previous load
            // into the same ImageView.
            Glide.with(itemView)
                    .load(url)
                    .into(imageView);
        }
    }

    public static class VideoHolder extends RecyclerView.ViewHolder {
        private final PlayerView playerView;
        /**
         * Stays null until the first bind, then holds the controller of the entry currently shown
         * in this row.
         */
        public VideoPlayerController player;

        public VideoHolder(@NonNull View itemView) {
            super(itemView);
            playerView = itemView.findViewById(R.id.playerView);
        }

        public void startPlayback(String url){
            // A rebound holder releases the player of its previous entry first.
            if (player != null)
                player.releasePlayer();
            // Each bind builds a fresh controller from the parsed URL and attaches it to this
            // row's PlayerView.
            player = new VideoPlayerController(playerView.getContext(), Uri.parse(url));
            player.attachPlayer(playerView.getContext(), playerView);
        }
    }
}
