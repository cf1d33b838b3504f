/*
 * Plays one video URI with ExoPlayer and keeps the playback position when the player is rebuilt.
 * The constructor stores the URI and a data source factory that uses the app's user agent.
 * attachPlayer builds a fresh player, binds it to the view, picks a media source by content type
 * and prepares it paused at the saved position. releaseAndSavePosition records the position before
 * releasing, while releasePlayer releases without saving, so the next attach resumes from the last
 * saved point.
 */
package video.player;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;

import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.renvatro.Smartpanics.LDSeguridad3.R;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

public class VideoPlayerController implements MediaSourceEventListener {
    private SimpleExoPlayer player;
    private final DataSource.Factory dataSourceFactory;
    private long playbackPosition;
    private Uri mediaUri;

    public VideoPlayerController(Context context, Uri videoUri) {
        this.mediaUri = videoUri;
        this.dataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(context, context.getString(R.string.app_name)));
    }

    private MediaSource createMediaSource(Uri uri) {
        // inferContentType maps the URI to 0 for DASH, 1 for SmoothStreaming, 2 for HLS or 3 for
        // other formats. For example, a URI ending in .m3u8 gives 2 and gets an HLS source.
        int type = Util.inferContentType(uri);
        MediaItem mediaItem = MediaItem.fromUri(uri);

        switch (type) {
            case 0:
                return new DashMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem);
            case 1:
                return new SsMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem);
            case 2:
                return new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem);
            case 3:
                return new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem);
            default:
                // Values outside 0–3 throw IllegalStateException, so attachPlayer fails for such
                // URIs.
                throw new IllegalStateException("Unsupported type: " + type);
        }
    }

    /**
     * The player field is overwritten without releasing any earlier player, so release the
     * previous one before calling this again.
     */
    public void attachPlayer(Context context, PlayerView playerView) {
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(context);
        player = new SimpleExoPlayer.Builder(context).setTrackSelector(trackSelector).build();
        playerView.setPlayer(player);

        MediaSource mediaSource = createMediaSource(mediaUri);
        // Seek is applied before the source is set, and the source keeps that position, so a
        // rebuilt player resumes where the old one stopped.
        player.seekTo(playbackPosition);
        player.setMediaSource(mediaSource, false);
        player.prepare();
        // Playback stays paused after preparing until something sets play-when-ready to true.
        player.setPlayWhenReady(false);
    }

    public void releasePlayer() {
        if (player != null) {
            player.release();
            // Clearing the field makes a second release call do nothing.
            player = null;
        }
    }

    /**
     * Saves the position before release; after release() the player can no longer report it.
     */
    public void releaseAndSavePosition() {
        if (player != null) {
            // The position is read in milliseconds, and the next attachPlayer seeks to it.
            playbackPosition = player.getCurrentPosition();
            player.release();
            player = null;
        }
    }
}
