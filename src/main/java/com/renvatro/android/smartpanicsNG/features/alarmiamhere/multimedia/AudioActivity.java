/*
 * Plays one audio URL taken from the launching intent through a MediaPlayer driven by a single
 * play/pause button. The first tap sets the data source and prepares asynchronously while a
 * loading view is shown, and the prepared listener then seeks and starts playback. Later taps
 * pause or resume the same prepared player. The click handler and the player listeners share the
 * position and prepared fields, and onDestroy releases the player.
 */
package com.renvatro.android.smartpanicsNG.features.alarmiamhere.multimedia;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.renvatro.Smartpanics.LDSeguridad3.R;

import java.io.IOException;

public class AudioActivity extends AppCompatActivity {

    private static final String TAG = AudioActivity.class.getSimpleName();

    MediaPlayer mediaPlayer;
    ImageButton playPauseButton;
    RelativeLayout loadingView;
    String url;

    /**
     * Playback offset in milliseconds passed to seekTo; 0 means the start, and it goes back to 0
     * when a track completes.
     */
    int position = 0;
    /**
     * Set only after the first successful prepare, so later taps resume the prepared player
     * instead of setting the data source again.
     */
    boolean prepared = false;

    private void initMediaPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                playPauseButton.setImageResource(R.drawable.ic_play_arrow_black_24dp);
                // Resetting here makes the next tap replay from the beginning instead of seeking
                // to the end.
                position = 0;
            }
        });
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                loadingView.setVisibility(View.GONE);
                // On the first prepare position is still 0, so playback starts at the beginning.
                mediaPlayer.seekTo(position);
                mediaPlayer.start();
                playPauseButton.setImageResource(R.drawable.ic_pause_black_24dp);
                prepared = true;
            }
        });
    }

    private void setupPlayPauseButton() {
        playPauseButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Three cases: a prepared idle player resumes at position, an unprepared one
                // starts loading, and a playing one is paused.
                if (!mediaPlayer.isPlaying()) {
                    if (prepared) {
                        playPauseButton.setImageResource(R.drawable.ic_pause_black_24dp);
                        mediaPlayer.seekTo(position);
                        mediaPlayer.start();
                    } else {
                        // A visible loading view means a prepare is already running, so repeated
                        // taps are ignored instead of calling setDataSource twice.
                        if (loadingView.getVisibility() == View.VISIBLE) {
                            return;
                        }
                        loadingView.setVisibility(View.VISIBLE);
                        try {
                            mediaPlayer.setDataSource(url);
                        } catch (IOException e) {
                            e.printStackTrace();
                            // Reset returns the player to its idle state so a later tap can set
                            // the data source again.
                            mediaPlayer.reset();
                            loadingView.setVisibility(View.GONE);
                            Toast.makeText(AudioActivity.this, R.string.generic_error, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Runs only once setDataSource has succeeded.
                        mediaPlayer.prepareAsync();
                    }
                } else {
                    mediaPlayer.pause();
                    // Saved after pausing so the next resume seeks back to this point.
                    position = mediaPlayer.getCurrentPosition();
                    playPauseButton.setImageResource(R.drawable.ic_play_arrow_black_24dp);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_activity);
        Log.d(TAG, "onCreate");

        url = getIntent().getStringExtra("EXTRA_MULTI_URL");

        initMediaPlayer();

        playPauseButton = findViewById(R.id.btn_play_pause);
        loadingView = findViewById(R.id.view_loading);
        loadingView.setVisibility(View.GONE);

        setupPlayPauseButton();
    }

    @Override
    protected void onDestroy() {
        // The player cannot be used after release, so this must stay the last call on it.
        mediaPlayer.release();
        super.onDestroy();
    }
}
