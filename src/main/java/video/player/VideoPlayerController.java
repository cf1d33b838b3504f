package video.player;

import a5.d2_2;
import a5.f1_2;

import android.content.Context;
import android.net.Uri;

import c6.c0_2;
import c6.i0_2;
import c6.u_2;

import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.renvatro.Smartpanics.LDSeguridad3.R;

import v6.f_2;

import y6.k_2;
import y6.s_2;

import z6.o0_2;

/**
 * Holds the source URI and the last playback position across player rebuilds; the player exists
 * only between attach and release.
 */
public class VideoPlayerController implements c0_2 {
    private d2_2 player;
    private final k_2.a_2 mediaSourceFactory;
    private long playbackPosition;
    private Uri mediaUri;

    public VideoPlayerController(Context context, Uri videoUri) {
        this.mediaUri = videoUri;
        this.mediaSourceFactory = new s_2(context, o0_2.j0(context, context.getString(R.string.app_name)));
    }

    /**
     * Picks the media source by the content type derived from the URI; types 0-3 are handled and
     * any other type throws.
     */
    private u_2 createMediaSource(Uri uri) {
        int type = o0_2.l0(uri);
        f1_2 mediaItem = f1_2.b(uri);

        switch (type) {
            case 0:
                return new DashMediaSource.Factory(mediaSourceFactory).a(mediaItem);
            case 1:
                return new SsMediaSource.Factory(mediaSourceFactory).a(mediaItem);
            case 2:
                return new HlsMediaSource.Factory(mediaSourceFactory).a(mediaItem);
            case 3:
                return new i0_2.b_2(mediaSourceFactory).a(mediaItem);
            default:
                throw new IllegalStateException("Unsupported type: " + type);
        }
    }

    /**
     * Builds a new player each time, resumes at the saved position and leaves it paused until
     * started.
     */
    public void attachPlayer(Context context, PlayerView playerView) {
        f_2 dataSourceFactory = new f_2(context);
        player = new d2_2.b_2(context).x(dataSourceFactory).w();
        playerView.setPlayer(player);

        u_2 mediaSource = createMediaSource(mediaUri);
        // Seek is applied before the source is set, so a rebuilt player resumes where the old one
        // stopped.
        player.Y(playbackPosition);
        player.M0(mediaSource);
        player.f();
        player.v(false);
    }

    /**
     * Drops the player without saving the position, so the next attach starts from the last saved
     * position.
     */
    public void releasePlayer() {
        if (player != null) {
            player.I0();
            player = null;
        }
    }

    /**
     * Saves the position before release; after I0() the player can no longer report it.
     */
    public void releaseAndSavePosition() {
        if (player != null) {
            playbackPosition = player.z();
            player.I0();
            player = null;
        }
    }
}
