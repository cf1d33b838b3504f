/*
 * Feeds a RecyclerView of live video tiles, one per VideoItem, each driven by a VideoPlayer.
 * Binding a position creates a new player for that holder's views and stores it under the
 * position. Attaching a holder records its position as visible and starts the player, and
 * detaching removes the position and stops the player. stopAllCams stops the visible players whose
 * status shows them active. The view type equals the position, so a holder is only reused for the
 * same position.
 */
package app.video2;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.RecyclerView;

import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.domain.video.VideoItem;
import com.renvatro.android.smartpanicsNG.domain.video.VideoPlayer;

import java.util.ArrayList;
import java.util.List;

public class VideoViewAdapter extends RecyclerView.Adapter<VideoViewAdapter.VideoViewHolder> {

    private static final String TAG = "@-" + VideoViewAdapter.class.getSimpleName();
    private ArrayList<VideoItem> videos;
    private Context context;
    /**
     * Keyed by adapter position; binding again replaces the earlier player for that position.
     */
    private SparseArray<VideoPlayer> players;
    /**
     * Attached positions without duplicates, kept up to date by the attach and detach callbacks.
     */
    private List<Integer> visiblePositions;
    /**
     * Passed unchanged to every VideoPlayer.
     */
    private int mode;
    /**
     * Holder most recently attached to the window.
     */
    private VideoViewHolder lastBoundHolder;

    public VideoViewAdapter(Context ctx, ArrayList<VideoItem> videos, int mode) {

        this.context = ctx;
        this.videos = videos;
        this.players = new SparseArray<>();
        this.visiblePositions = new ArrayList<>();

        this.mode = mode;

    }

    @Override
    public void onViewDetachedFromWindow(@NonNull VideoViewHolder holder) {

        // Read before super. If no position is available it is RecyclerView.NO_POSITION, which
        // matches neither list and does nothing.
        int index = holder.getAdapterPosition();

        super.onViewDetachedFromWindow(holder);

        if (visiblePositions.contains(index)) {
            // Integer.valueOf makes remove delete the value rather than the element at that index.
            visiblePositions.remove(Integer.valueOf(index));
        }

        if (players.indexOfKey(index) >= 0) {

            players.get(index).stopCam();
        }

    }

    @Override
    public void onViewRecycled(@NonNull VideoViewHolder holder) {
        super.onViewRecycled(holder);

        // Empties the holder's container before the holder is reused.
        holder.containerLayout.removeAllViews();
    }

    public void stopAllCams() {
        int status;
        for (Integer index : visiblePositions) {
            // Requires every visible position to have a bound player, since players.get gives null
            // for an unknown key.
            status = players.get(index).getStatus();

            // only players in one of these active states are stopped
            if (status == VideoPlayer.V_STATUS_PAUSED || status == VideoPlayer.V_STATUS_OPENING || status == VideoPlayer.V_STATUS_PLAYING || status == VideoPlayer.V_STATUS_BUFFERING) {
                players.get(index).stopCam();
            }

        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return videos == null ? 0 : videos.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // A distinct type per position keeps RecyclerView from giving one position's holder to
        // another.
        return position;
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {

        VideoItem item = videos.get(position);
        holder.nameLabel.setText(item.getName());

        TextureView texture;
        VideoPlayer player;
        texture = holder.textureView;

        // A new player is created on every bind, wired to this holder's surface, progress bar,
        // retry button and label.
        player = new VideoPlayer(holder.surfaceFrame, texture, holder.progressBar, holder.retryButton, holder.nameLabel, context, item, holder.containerLayout, mode);

        players.put(position, player);

        Log.d(TAG, "videoViews " + players.size());

    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_video_view, parent, false);

        Log.d(TAG, "inflating layout ");

        return new VideoViewHolder(itemView);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull VideoViewHolder holder) {
        int index = holder.getAdapterPosition();

        super.onViewAttachedToWindow(holder);

        if (!visiblePositions.contains(index)) {
            visiblePositions.add(index);
        }

        // Binding normally runs before attachment, so a player usually exists here and is started.
        if (players.indexOfKey(index) >= 0) {
            players.get(index).startCam();
        }

        lastBoundHolder = holder;
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {

        LinearLayout containerLayout;
        FrameLayout surfaceFrame;
        ProgressBar progressBar;
        TextView nameLabel;
        AppCompatImageButton retryButton;
        ViewStub surfaceStub;
        TextureView textureView;

        public VideoViewHolder(View view) {
            super(view);

            containerLayout = view.findViewById(R.id.ll_videoview);
            surfaceFrame = view.findViewById(R.id.video_surface_frame);
            surfaceStub = view.findViewById(R.id.surface_stub);
            progressBar = view.findViewById(R.id.progress);
            retryButton = view.findViewById(R.id.btn_retry);
            nameLabel = view.findViewById(R.id.tvVid);
            textureView = view.findViewById(R.id.vlc_texture_view);

        }
    }
}
