/*
 * Plays a list of audio URIs from the fragment arguments, one track at a time, with play/pause,
 * previous/next and a seek bar. newInstance stores the list under "audios" and onCreate reads it
 * back. onViewCreated binds the views and listeners, then loads the track at currentIndex.
 * playTrack swaps in a new MediaPlayer for each track, and the navigation handlers move
 * currentIndex and update the counter and buttons. While playing, a Handler reposts
 * progressUpdater every second, and pause, track change and view teardown cancel that loop.
 */
package audio;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;

import com.renvatro.Smartpanics.LDSeguridad3.R;

import java.util.ArrayList;

public class AudioPlayerFragment extends Fragment {

    /**
     * Track URIs as strings; onCreate replaces this with the argument list when arguments exist,
     * otherwise it stays the empty default.
     */
    private ArrayList<String> audioPaths = new ArrayList<>();
    /**
     * Index into audioPaths of the loaded track, shown one-based, so index 0 of 3 tracks reads
     * "1/3".
     */
    private int currentIndex = 0;
    private TextView durationText, amountText;
    private SeekBar seekBar;
    /**
     * Player for the current track; null before the first load, after a failed create, and after
     * onDestroyView.
     */
    private MediaPlayer mediaPlayer;
    private ProgressBar loadingBar;
    private ImageView playPauseButton, previousButton, nextButton;

    /**
     * Posts progressUpdater with a delay; pause, track switch and view teardown remove pending
     * posts, so no update runs against a paused or released player.
     */
    private Handler progressHandler = new Handler();
    /**
     * Runs about once a second while playing. scheduleProgressUpdate moves the seek bar and
     * reposts this runnable first, then the label shows elapsed time, e.g. 65000 ms as "1:05".
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            scheduleProgressUpdate();
            String duration = formatTime(mediaPlayer.getCurrentPosition());
            AudioPlayerFragment.this.durationText.setText(duration);
        }
    };

    /**
     * Sets the starting navigation state as well as finding views: previous is disabled and grey
     * because playback starts at index 0, and next is also disabled when the list holds just one
     * track.
     */
    private void bindViews(View view) {
        playPauseButton = view.findViewById(R.id.ivPlayPause);
        previousButton = view.findViewById(R.id.ivPrevious);
        nextButton = view.findViewById(R.id.ivNext);
        loadingBar = view.findViewById(R.id.pbLoadAudio);
        durationText = view.findViewById(R.id.tvDuration);
        seekBar =  view.findViewById(R.id.sbDuration);
        amountText = view.findViewById(R.id.tvAmount);
        // currentIndex + 1 is added as a number before string concatenation starts, so index 0
        // gives "1/N", not "01/N".
        amountText.setText(currentIndex + 1 + "/" + audioPaths.size());

        previousButton.setEnabled(false);
        previousButton.setImageDrawable(createTintedIcon(R.drawable.icon_previous, Color.GRAY));
        if(audioPaths.size() == 1) {
            nextButton.setEnabled(false);
            nextButton.setImageDrawable(createTintedIcon(R.drawable.icon_next, Color.GRAY));
        }
    }

    /**
     * Replaces the player with one for the track at index and wires its completion and seek
     * listeners; the track is loaded but not started, so playback waits for the play button.
     */
    private void playTrack(int index){
        // Only a player that is currently playing is reset here; any previous player is then
        // released before the new one replaces it.
        if(mediaPlayer != null && mediaPlayer.isPlaying()){
            playPauseButton.setVisibility(View.GONE);
            loadingBar.setVisibility(View.VISIBLE);
            playPauseButton.setImageResource(R.drawable.icon_play);
            mediaPlayer.reset();
        }
        if (mediaPlayer != null) {
            progressHandler.removeCallbacks(progressUpdater);
            mediaPlayer.release();
        }

        Uri trackUri = Uri.parse(audioPaths.get(index));
        // MediaPlayer.create returns an already prepared player, or null on failure, so
        // onTrackPrepared can run straight after it without a prepare step.
        mediaPlayer = MediaPlayer.create(requireContext(), trackUri);
        // On failure mediaPlayer stays null, so the play button then does nothing, because
        // togglePlayback falls through to pausePlayback.
        if (mediaPlayer == null) {
            return;
        }

        onTrackPrepared(mediaPlayer);
        mediaPlayer.setOnCompletionListener(mediaPlayer -> onTrackCompleted(mediaPlayer));
        // The listener reads the mediaPlayer field at call time, so after a track change it seeks
        // the new player. Only user drags seek, since setProgress calls from code report fromUser
        // as false. Progress is in milliseconds because setMax uses the duration.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && mediaPlayer != null) {
                    mediaPlayer.seekTo(progress);
                    seekBar.setProgress(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Resets the UI for a freshly created player: the label shows total length, the seek bar spans
     * 0 to the duration in milliseconds, and the loading spinner shown during a switch gives way
     * to the play button.
     */
    private void onTrackPrepared(MediaPlayer player) {
        String duration = formatTime(mediaPlayer.getDuration());
        durationText.setText(duration);
        seekBar.setMax(mediaPlayer.getDuration());
        seekBar.setProgress(0);
        loadingBar.setVisibility(View.GONE);
        playPauseButton.setVisibility(View.VISIBLE);
    }

    /**
     * Only the button and the seek bar are reset; the player is kept, so the next toggle starts it
     * again from the beginning.
     */
    private void onTrackCompleted(MediaPlayer player) {
        playPauseButton.setImageResource(R.drawable.icon_play);
        seekBar.setProgress(0);
    }

    private void onPlayPauseClicked(View v){
        togglePlayback();
    }

    /**
     * Steps back one track; this is reachable only while currentIndex is above 0, because the
     * button is disabled at index 0. Moving back always leaves a later track, so next is
     * re-enabled.
     */
    private void onPreviousClicked(View v) {
        currentIndex -= 1;
        playTrack(currentIndex);

        amountText.setText(currentIndex + 1 + "/" + audioPaths.size());
        nextButton.setEnabled(true);
        nextButton.setImageDrawable(createTintedIcon(R.drawable.icon_next, Color.BLACK));
        if(currentIndex == 0) {
            previousButton.setEnabled(false);
            previousButton.setImageDrawable(createTintedIcon(R.drawable.icon_previous, Color.GRAY));
        }
    }

    /**
     * Steps forward one track. With 3 tracks, going from index 1 to 2 shows "3/3", and 2 + 1 == 3
     * disables next. Previous is re-enabled because the index is now at least 1.
     */
    private void onNextClicked(View v){
        currentIndex += 1;
        playTrack(currentIndex);
        amountText.setText(currentIndex + 1 + "/" + audioPaths.size());
        previousButton.setEnabled(true);
        previousButton.setImageDrawable(createTintedIcon(R.drawable.icon_previous, Color.BLACK));
        if(currentIndex + 1 == audioPaths.size()) {
            nextButton.setEnabled(false);
            nextButton.setImageDrawable(createTintedIcon(R.drawable.icon_next, Color.GRAY));
        }
    }

    /**
     * Puts the track list in the arguments under "audios", the key onCreate reads, so the list is
     * restored when the system recreates the fragment.
     */
    public static AudioPlayerFragment newInstance(ArrayList<String> audios){
        AudioPlayerFragment fragment = new AudioPlayerFragment();
        Bundle bundle = new Bundle();

        bundle.putStringArrayList("audios", audios);

        fragment.setArguments(bundle);
        return fragment;
    }

    private void setClickListeners() {
        playPauseButton.setOnClickListener(view -> onPlayPauseClicked(view));
        previousButton.setOnClickListener(view -> onPreviousClicked(view));
        nextButton.setOnClickListener(view -> onNextClicked(view));
    }

    /**
     * Cancels the update loop before pausing, so the label and seek bar stay at the paused
     * position; does nothing when there is no player or it is not playing.
     */
    private void pausePlayback() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            progressHandler.removeCallbacks(progressUpdater);
            mediaPlayer.pause();
            playPauseButton.setImageResource(R.drawable.icon_play);
        }
    }

    /**
     * Starts a loaded player that is idle or finished and begins the update loop; a playing player
     * is paused instead.
     */
    private void togglePlayback() {
        // A null player falls through to pausePlayback, which leaves it alone.
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            playPauseButton.setImageResource(R.drawable.icon_pause);
            scheduleProgressUpdate();
        } else {
            pausePlayback();
        }
    }

    /**
     * Loads the icon and tints it; mutate gives this drawable its own state, so the tint does not
     * spread to other uses of the same resource. Returns null when the resource cannot be loaded.
     */
    private Drawable createTintedIcon(int iconId, int color) {
        Drawable drawable = ContextCompat.getDrawable(requireContext(), iconId);
        if (drawable != null) {
            drawable = DrawableCompat.wrap(drawable);
            DrawableCompat.setTint(drawable.mutate(), color);
        }
        return drawable;
    }

    /**
     * Reposts only while playing, so a pause or a finished track ends the loop at its next tick;
     * requires a non-null mediaPlayer.
     */
    private void scheduleProgressUpdate() {
        if (mediaPlayer.isPlaying()) {
            seekBar.setProgress(mediaPlayer.getCurrentPosition());
            progressHandler.postDelayed(progressUpdater, 1000);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views must be bound and listeners set before playTrack, which writes to the seek bar,
        // labels and buttons.
        bindViews(view);
        setClickListeners();

        playTrack(currentIndex);
    }

    /**
     * Formats milliseconds as minutes and zero-padded seconds, dropping the remainder: 65999 gives
     * 65 seconds, "1:05"; 600000 gives "10:00". Minutes are not capped at 59.
     */
    public String formatTime(int milliseconds) {
        int totalSeconds = milliseconds / 1000;
        int minutes = totalSeconds / 60;
        int seconds = totalSeconds % 60;
        String time = "" + minutes + ":";
        if (seconds < 10) {
            time += "0";
        }
        time += seconds;
        return time;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            audioPaths = getArguments().getStringArrayList("audios");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_audio_environment, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the player when the fragment pauses, so audio does not carry on
        // afterwards.
        pausePlayback();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pending updates are removed before release, so none runs against a released player;
        // nulling the field turns later toggles and pauses into no-ops.
        progressHandler.removeCallbacks(progressUpdater);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
