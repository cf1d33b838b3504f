/*
 * Plays a network video stream through LibVLC and sizes the view that shows it. The constructor
 * builds LibVLC and the player. setupViews then picks either a SurfaceView inflated from a stub,
 * with an optional subtitles surface, or a TextureView. start attaches that output, plays the URL
 * and begins watching the container's layout. Player events are recorded in lastEvent and
 * forwarded to the VideoPlayerListener. Each new video layout, and each container bounds change,
 * reruns resizeVideo, which sizes the view and container and then sets the player's scale or
 * aspect. setupViews must run before start; release frees the player, LibVLC and any pending
 * resize.
 */
package app.location;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import java.util.ArrayList;

import org.videolan.libvlc.interfaces.IVLCVout;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

public class VlcVideoPlayer implements IVLCVout.OnNewVideoLayoutListener,
        TextureView.SurfaceTextureListener {

    private static final String TAG = "@-" + VlcVideoPlayer.class.getSimpleName();

    /**
     * Receives media events, errors and the video-loaded callback; every callback site checks it
     * for null first.
     */
    private VideoPlayerListener eventListener;
    private Context context;
    // no media event received yet
    private int lastEvent = 4095;
    /**
     * Frame size from the last onNewVideoLayout; these stay zero until then, which makes
     * resizeVideo return early.
     */
    private int videoWidth, videoHeight;
    /**
     * Visible frame size from the last layout; its width-to-height ratio is the video aspect that
     * resizeVideo sizes against.
     */
    private int visibleWidth, visibleHeight;
    private int sarNum, sarDen;
    /**
     * Chooses the sizing branch: 4 gives a 4:3 container in resizeVideo, and the values 0 to 5
     * each set the player differently in applyAspectRatio, while any other value leaves the
     * player's settings as they were.
     */
    private int aspectMode;
    /**
     * Set when the TextureView's surface becomes available and cleared when it is destroyed; start
     * attaches it only while it is non-null.
     */
    private SurfaceTexture surfaceTexture;

    private LibVLC libVlc = null;
    private MediaPlayer mediaPlayer = null;
    private FrameLayout container = null;
    /**
     * Set only on the SurfaceView path of setupViews; the subtitles surface also needs
     * useSubtitlesView.
     */
    private SurfaceView videoSurfaceView = null, subtitlesView = null;
    /**
     * Set only on the TextureView path of setupViews.
     */
    private TextureView textureView = null;
    /**
     * Whichever view setupViews chose; resizeVideo changes its layout size.
     */
    private View videoView = null;

    /**
     * Bound to the looper of the thread that constructs the player; resizes posted here run after
     * the current layout pass instead of inside it.
     */
    private final Handler handler = new Handler();
    private View.OnLayoutChangeListener layoutChangeListener;
    /**
     * A single shared instance, so removeCallbacks can cancel a pending resize before a new one is
     * posted, which collapses a burst of layout changes into one resize.
     */
    private final Runnable resizeRunnable = new Runnable() {
        @Override
        public void run() {
            resizeVideo();
        }
    };

    public VlcVideoPlayer(Context context, VideoPlayerListener listener) {

        this.eventListener = listener;
        this.context = context;

        ArrayList<String> args = new ArrayList<String>();
        // Verbose logging, Android display output, no audio, RTSP over TCP, and no skipping or
        // dropping of late frames.
        args.add("-vvv");
        args.add("--vout=android-display");
        args.add("--no-audio");

        args.add("--rtsp-tcp");
        args.add("--no-skip-frames");
        args.add("--no-drop-late-frames");

        libVlc = new LibVLC(context, args);

        mediaPlayer = new MediaPlayer(libVlc);

        // The player keeps only one event listener, so the listener set in playMedia replaces this
        // one for all later events.
        mediaPlayer.setEventListener(new MediaPlayer.EventListener() {
            @Override
            public void onEvent(MediaPlayer.Event event) {
                if (eventListener != null) {

                    switch (event.type) {
                        case MediaPlayer.Event.EncounteredError:
                            lastEvent = MediaPlayer.Event.EncounteredError;
                            eventListener.onMediaError();
                            // Errors go only to onMediaError and skip onMediaEvent.
                            return;
                        case MediaPlayer.Event.Opening:
                            lastEvent = MediaPlayer.Event.Opening;
                            break;
                        case MediaPlayer.Event.Buffering:
                            lastEvent = MediaPlayer.Event.Buffering;
                            break;
                        case MediaPlayer.Event.Stopped:
                            lastEvent = MediaPlayer.Event.Stopped;
                            break;
                        case MediaPlayer.Event.Paused:
                            lastEvent = MediaPlayer.Event.Paused;
                            break;
                        case MediaPlayer.Event.Playing:
                            lastEvent = MediaPlayer.Event.Playing;
                            break;
                        // Other events, such as time or position updates, fall through and resend
                        // the previous lastEvent, so the listener can see the same state many
                        // times; before any state event that value is the 4095 initial marker.
                        default:
                            break;
                    }

                    eventListener.onMediaEvent(lastEvent);
                }
            }
        });
    }

    /**
     * Must run before start, because start and resizeVideo read container, videoView and the view
     * fields set here; the textureView argument is ignored when useSurfaceView is true.
     */
    public void setupViews(FrameLayout container, TextureView textureView, ViewStub videoViewStub, boolean useSurfaceView, boolean useSubtitlesView, int aspectMode) {
        this.container = container;
        this.aspectMode = aspectMode;

        if (useSurfaceView) {
            // The stub's layout must have a SurfaceView root, or this cast throws.
            this.videoSurfaceView = (SurfaceView) videoViewStub.inflate();
            if (useSubtitlesView) {
                // The stub is gone once inflated, so the subtitles surface is added to the container.
                this.subtitlesView = new SurfaceView(container.getContext());
                container.addView(subtitlesView);

                subtitlesView.setZOrderMediaOverlay(true);
                subtitlesView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
            }
            videoView = this.videoSurfaceView;
        } else {
            this.textureView = textureView;
            // Registering this object makes onSurfaceTextureAvailable store the texture that start
            // later attaches.
            this.textureView.setSurfaceTextureListener(this);
            videoView = this.textureView;
        }
    }

    /**
     * Clearing the layout listener and any pending resize stops resizeVideo from later calling
     * into the released player.
     */
    public void release() {
        mediaPlayer.release();
        libVlc.release();
        if (layoutChangeListener != null) {
            container.removeOnLayoutChangeListener(layoutChangeListener);
        }
        handler.removeCallbacks(resizeRunnable);
    }

    /**
     * On the TextureView path, if the surface is not available yet, neither attach step runs and
     * playback starts with no output view.
     */
    public void start(String mediaUrl) {
        if (videoSurfaceView != null) {
            attachSurfaceViews();
        }
        if (surfaceTexture != null) {
            attachTexture(surfaceTexture);
        }

        playMedia(mediaUrl);

        // The listener is created and added only once, so calling start again after stop registers
        // no duplicate.
        if (layoutChangeListener == null) {
            layoutChangeListener = new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Only a real change of bounds triggers a resize; removing before posting
                    // keeps at most one resize pending.
                    if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
                        Log.d(TAG, "layout has changed");
                        handler.removeCallbacks(resizeRunnable);
                        handler.post(resizeRunnable);
                    }
                }
            };
            container.addOnLayoutChangeListener(layoutChangeListener);
        }
    }

    public void stop() {
        if (mediaPlayer.isPlaying()) mediaPlayer.stop();
        // Views are detached even when nothing is playing, because both attach methods do nothing
        // while views are already attached, and a later start must be able to attach again.
        mediaPlayer.getVLCVout().detachViews();
    }

    public void playMedia(String mediaUrl) {
        final Media media = new Media(libVlc, Uri.parse(mediaUrl));
        // Network caching is given in milliseconds, so 2000 buffers about two seconds; the two
        // clock options turn off jitter and clock synchronisation.
        media.addOption(":network-caching=2000");
        media.addOption(":clock-jitter=0");
        media.addOption(":clock-synchro=0");

        mediaPlayer.setMedia(media);

        // Unlike the constructor's listener, this one drops buffering and all other events, and
        // only changes lastEvent for the listed states and errors.
        mediaPlayer.setEventListener(new MediaPlayer.EventListener() {
            @Override
            public void onEvent(MediaPlayer.Event event) {
                if (eventListener != null) {
                    switch (event.type) {
                        case MediaPlayer.Event.Opening:
                        case MediaPlayer.Event.Paused:
                        case MediaPlayer.Event.Playing:
                        case MediaPlayer.Event.Stopped:
                            eventListener.onMediaEvent(event.type);
                            VlcVideoPlayer.this.lastEvent = event.type;
                            break;
                        case MediaPlayer.Event.EncounteredError:
                            lastEvent = MediaPlayer.Event.EncounteredError;
                            eventListener.onMediaError();
                            break;
                    }
                }
            }
        });

        mediaPlayer.play();
        media.release();
    }

    /**
     * Called by the output attached with this object as its listener whenever the frame geometry
     * changes, so onVideoLoaded may fire more than once per stream. The resize runs immediately on
     * the calling thread rather than through the handler.
     */
    @Override
    public void onNewVideoLayout(IVLCVout ivlcVout, int width, int height, int visibleWidth,
                                 int visibleHeight, int sarNum, int sarDen) {

        videoWidth = width;
        videoHeight = height;

        this.visibleWidth = visibleWidth;
        this.visibleHeight = visibleHeight;

        this.sarNum = sarNum;
        this.sarDen = sarDen;

        if (eventListener != null) {
            eventListener.onVideoLoaded();
        }

        resizeVideo();
    }

    /**
     * Does nothing while views are attached, which is why stop detaches them first.
     */
    private void attachSurfaceViews() {
        final IVLCVout vlcVout = mediaPlayer.getVLCVout();
        if (!vlcVout.areViewsAttached()) {
            // Initialize video decoders and let them draw directly on the surface views.

            if (videoSurfaceView != null) {
                vlcVout.setVideoView(videoSurfaceView);
                if (subtitlesView != null) vlcVout.setSubtitlesView(subtitlesView);
            } else {
                vlcVout.setVideoView(textureView);
            }

            vlcVout.attachViews(VlcVideoPlayer.this);
        }
    }

    private void attachTexture(SurfaceTexture surfaceTexture) {
        final IVLCVout vlcVout = mediaPlayer.getVLCVout();
        if (!vlcVout.areViewsAttached()) {
            // Scale 0 makes LibVLC fit the video to the window it is given.
            mediaPlayer.setScale(0);
            vlcVout.detachViews();
            vlcVout.setVideoView(textureView);
            vlcVout.setVideoSurface(surfaceTexture);
            // The window size comes from the TextureView's current size, so a view that has not
            // been laid out yet passes 0 by 0.
            vlcVout.setWindowSize(textureView.getWidth(), textureView.getHeight());
            vlcVout.attachViews(this);
            // Keeps the screen awake while this texture shows video.
            textureView.setKeepScreenOn(true);
        }
    }

    /**
     * Example in modes other than 4: a 1080-wide container and a 1920x1080 visible frame give
     * videoAr of about 1.778. The view becomes 1080 by ceil(607.5) = 608, and the container height
     * becomes floor(607.5) = 607.
     */
    private void resizeVideo() {
        int swidth = container.getWidth();
        int sheight = container.getHeight();

        ViewGroup.LayoutParams containerLayoutParams = container.getLayoutParams();
        // Runs before the checks below, so even an unsized container gets its height set to its
        // layout width; a MATCH_PARENT width (-1) therefore makes the height MATCH_PARENT too.
        containerLayoutParams.height = containerLayoutParams.width;
        container.setLayoutParams(containerLayoutParams);

        // sanity check
        if(swidth * sheight == 0) {
            // The container has not been laid out yet; the next layout change posts another
            // resize.
            return;
        }

        // sanity check
        if(videoHeight * videoWidth == 0) {
            // No video layout has arrived yet, so there is no aspect to fit.
            return;
        }

        ViewGroup.LayoutParams lp =  videoView.getLayoutParams();
        int visibleWidth = this.visibleWidth;
        int visibleHeight = this.visibleHeight;
        double videoAr = (double)visibleWidth / (double)visibleHeight;

        double viewWidth;
        double viewHeight;
        double containerHeight;
        // In mode 4 the container is always 4:3, for example about 810 high for 1080 wide. A 16:9
        // video then gets width 810 × 1.778 ≈ 1440, wider than the container. A narrower video
        // fills the width and grows taller instead.
        if (aspectMode == 4) {
            double aspectRatio = 4.0f / 3.0f;
            containerHeight = swidth / aspectRatio;
            if (videoAr > aspectRatio) {
                viewWidth = containerHeight * videoAr;
                viewHeight = containerHeight;
            } else {
                viewWidth = swidth;
                viewHeight = swidth / videoAr;
            }
        } else {
            // Fit the video to the container width
            viewWidth = swidth;
            viewHeight = swidth / videoAr;
            containerHeight = viewHeight;
        }

        // Rounding up keeps the view at least as large as the computed size.
        lp.width  = (int)Math.ceil(viewWidth);
        lp.height = (int)Math.ceil(viewHeight);

        videoView.setLayoutParams(lp);

        ViewGroup.LayoutParams containerLp = container.getLayoutParams();
        containerLp.width = (int)Math.floor(swidth);
        containerLp.height = (int)Math.floor(containerHeight);

        container.setLayoutParams(containerLp);

        // The rounded view size is passed on, so modes 1 and 2 fit the player to what is actually
        // laid out.
        applyAspectRatio(lp.width, lp.height);

        videoView.invalidate();
    }

    private void applyAspectRatio(int width, int height) {
        switch (aspectMode) {
            case 0:
                mediaPlayer.setAspectRatio(null);
                mediaPlayer.setScale(0);
                break;
            case 1:
            case 2:
                // Returns without touching the player while no video track is known yet.
                final Media.VideoTrack vtrack = mediaPlayer.getCurrentVideoTrack();
                if (vtrack == null) return;
                // These orientations are rotated by 90 degrees, so the track's width and height
                // are swapped before comparing.
                final boolean videoSwapped = vtrack.orientation == Media.VideoTrack.Orientation.LeftBottom
                        || vtrack.orientation == Media.VideoTrack.Orientation.RightTop;
                if (aspectMode == 1) {
                    // Scale to fit
                    int videoW = vtrack.width;
                    int videoH = vtrack.height;

                    if (videoSwapped) {
                        int swap = videoW;
                        videoW = videoH;
                        videoH = swap;
                    }
                    // Applies the sample aspect with integer division; for example 720 wide with a
                    // 16:15 sample aspect becomes 768.
                    if (vtrack.sarNum != vtrack.sarDen) videoW = videoW * vtrack.sarNum / vtrack.sarDen;

                    float ar = (float) videoW / (float) videoH;
                    float dar = (float) width / (float) height;

                    float scale;
                    // Example: a 1080x608 view gives dar ≈ 1.7763, and a 1920x1080 track gives ar
                    // ≈ 1.7778. Since dar < ar, the vertical branch is taken and scale = 608 /
                    // 1080 ≈ 0.563.
                    if (dar >= ar) scale = (float) width / (float) videoW; /* horizontal */
                    else scale = (float) height / (float) videoH; /* vertical */
                    mediaPlayer.setScale(scale);
                    mediaPlayer.setAspectRatio(null);
                } else {
                    // Force the view's aspect ratio
                    mediaPlayer.setScale(0);
                    // Forces the view's own ratio, such as "1080:608", with the two numbers
                    // swapped for rotated tracks.
                    mediaPlayer.setAspectRatio(!videoSwapped ? "" + width + ":" + height
                            : "" + height + ":" + width);
                }
                break;
            case 3:
                // Fixed 16:9 and 4:3 ratios, each with scale 0 so the player fits the result to
                // the window.
                mediaPlayer.setAspectRatio("16:9");
                mediaPlayer.setScale(0);
                break;
            case 4:
                mediaPlayer.setAspectRatio("4:3");
                mediaPlayer.setScale(0);
                break;
            case 5:
                mediaPlayer.setAspectRatio(null);
                // Scale 1 shows the video at its own pixel size with no fitting.
                mediaPlayer.setScale(1);
                break;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // Stored for the next start, which attaches it; the listener is then sent code 10 through
        // onMediaEvent.
        this.surfaceTexture = surfaceTexture;

        if (this.eventListener != null) {
            this.eventListener.onMediaEvent(10);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Returning true lets the system release the texture once the player has let go of it.
        mediaPlayer.getVLCVout().detachViews();
        // Cleared so a later start does not attach a texture that has been destroyed.
        this.surfaceTexture = null;
        return true;
    }

    /**
     * Left empty; resizing is driven by onNewVideoLayout and the container's layout listener.
     */
    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    /**
     * Called for every new frame and left empty.
     */
    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }
}
