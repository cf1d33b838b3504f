/*
 * Plays a named audio recording passed in by intent. It first checks a local cache directory and
 * otherwise requests the recording through DeviceListLoader, whose callback writes the result to
 * the cache file and then builds the MediaPlayer. Play, five-second rewind and forward buttons and
 * a seek bar drive the player, while a 250 ms timer mirrors the position back into the seek bar
 * and the elapsed-time label. Shared state is the player, playState and the timer. onCreate must
 * call initViews before prepareAudioFile because the preparation path writes to the views.
 */
package com.renvatro.android.smartpanicsNG.features.common.audioplayer;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.renvatro.Smartpanics.LDSeguridad3.R;

import app.remote.DeviceListLoader;

import callbacks.ResponseCallback;

import okhttp3.ResponseBody;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import okio.BufferedSink;
import okio.Okio;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import retrofit2.Response;

public class AudioPlayerActivity extends AppCompatActivity {

    private static final String LOG_TAG = "@-" + AudioPlayerActivity.class.getSimpleName();
    /**
     * Both intent extras are required; prepareAudioFile finishes the activity if either one is
     * absent.
     */
    public static final String KEY_AUDIO_URL = AudioPlayerActivity.class.getSimpleName() + ".keyaudiourl";
    public static final String KEY_AUDIO_NAME = AudioPlayerActivity.class.getSimpleName() + ".keyaudioname";
    private String audioUrl;
    private String fileName;
    private File audioFile = null;
    /**
     * Track length in milliseconds, read once in preparePlayer and used both as the seek bar
     * maximum and as the forward-skip limit.
     */
    private int duration;
    private MediaPlayer mediaPlayer;
    /**
     * 0 means not started or finished, 1 means playing and 2 means paused; only the move from 0 to
     * 1 starts a new progress timer.
     */
    private int playState;
    private ImageButton playButton;
    private TextView timeText;
    private TextView etaText;
    private ImageButton rewindButton;
    private ImageButton forwardButton;
    private Timer progressTimer;
    private SeekBar seekBar;
    private RelativeLayout loadingView;

    /*
        On Create Method
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_player);
        playState = 0;
        initViews();
        prepareAudioFile();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops audio when the screen leaves view; pausePlayback acts only while playState is 1.
        pausePlayback();
    }

    @Override
    protected void onDestroy() {
        // Whatever the play state, leaving stops the progress timer and releases the player.
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        pausePlayback();
    }

    /*
        Initialize Views
     */
    private void initViews() {
        loadingView = findViewById(R.id.view_loading);
        loadingView.setVisibility(View.GONE);
        playButton = findViewById(R.id.ibPlay);
        forwardButton = findViewById(R.id.ibNxtFive);
        rewindButton = findViewById(R.id.ibPrvFive);
        timeText = findViewById(R.id.tvTime);
        etaText = findViewById(R.id.tvEta);
        seekBar = findViewById(R.id.sbAudio);
        seekBar.setProgress(0);
        timeText.setText("00:00");
        etaText.setText("00:00");

        playButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (mediaPlayer != null) {
                    // When resuming from pause (state 2) the timer is still running, so only a
                    // start from state 0 schedules one; a second timer would double the UI
                    // updates.
                    if (playState != 1) {
                        mediaPlayer.start();
                        if (playState == 0) {
                            scheduleProgressTimer();
                        }
                        playState = 1;
                        playButton.setImageDrawable(ContextCompat.getDrawable(AudioPlayerActivity.this, R.drawable.ic_btn_pause));
                    } else {
                        mediaPlayer.pause();
                        playState = 2;
                        playButton.setImageDrawable(ContextCompat.getDrawable(AudioPlayerActivity.this, R.drawable.ic_btn_play));
                    }
                }
            }
        });
        rewindButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (mediaPlayer != null) {
                    int currentPosition = mediaPlayer.getCurrentPosition();
                    // Jumps back 5000 ms, clamped at zero: at 3200 ms it seeks to 0, and at 12000
                    // ms it seeks to 7000.
                    if (currentPosition > 5000) {
                        mediaPlayer.seekTo(currentPosition - 5000);
                    } else {
                        mediaPlayer.seekTo(0);
                    }
                }
            }
        });
        forwardButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (mediaPlayer != null) {
                    int currentPosition = mediaPlayer.getCurrentPosition();
                    // Jumps ahead 5000 ms unless that would pass the end. With a 60000 ms track, a
                    // position of 57000 ms is not below 55000, so it seeks to 59500, half a second
                    // before the end.
                    if (currentPosition < duration - 5000) {
                        mediaPlayer.seekTo(currentPosition + 5000);
                    } else {
                        mediaPlayer.seekTo(duration - 500);
                    }
                }
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // Progress is in milliseconds because the seek bar maximum is the duration, so it
                // maps directly to seekTo; drags made before the first play are ignored.
                if (playState != 0 && mediaPlayer != null) {
                    mediaPlayer.seekTo(seekBar.getProgress());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {

            }

            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {

            }
        });
    }

    /*
        Prepare Audio File
     */
    private void prepareAudioFile() {
        // Without both extras the recording cannot be located, so the activity closes and returns
        // before touching storage.
        if (getIntent().hasExtra(KEY_AUDIO_URL) && getIntent().hasExtra(KEY_AUDIO_NAME)) {
            audioUrl = getIntent().getStringExtra(KEY_AUDIO_URL);
            fileName = getIntent().getStringExtra(KEY_AUDIO_NAME) + ".mp3";
        } else {
            finish();
            return;
        }
        String directoryPath;
        directoryPath = Environment.getExternalStorageDirectory().toString() + "/SmartPanics/Calls/";
        directoryPath = getApplicationContext().getExternalFilesDir(null).toString() + "/SmartPanics/Calls/";
        File audioDirectory = new File(directoryPath);
        if (!audioDirectory.exists()) {
            audioDirectory.mkdirs();
        }
        // The cache name is the name extra plus .mp3, so a recording already downloaded under that
        // name plays without a network request.
        audioFile = new File(audioDirectory, fileName);
        if (audioFile.exists()) {
            preparePlayer();
        } else {
            downloadAudio();
        }
    }

    /*
        Prepare the Media Player
     */
    private void preparePlayer() {
        Log.d(LOG_TAG, "Already Downloaded Audio");
        // The null check makes repeated calls harmless once the player exists.
        if (mediaPlayer == null) {
            // MediaPlayer.create returns an already prepared player, which is why getDuration can
            // be read right away below.
            mediaPlayer = MediaPlayer.create(this, Uri.fromFile(audioFile));
            if (mediaPlayer == null) return;
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Log.d("AUDIO", "ON ERROR"); // place breakpoint
                    return false;
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    // At the end the player rewinds to the start and the state returns to 0. The
                    // next press then starts from zero and schedules a fresh timer after
                    // resetPlaybackUi has cancelled this one.
                    if (mediaPlayer != null) {
                        mediaPlayer.seekTo(0);
                        playState = 0;
                        resetPlaybackUi();
                    }
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Returning false makes MediaPlayer also call the completion listener after an
                    // error.
                    playState = 0;
                    resetPlaybackUi();
                    return false;
                }
            });
            duration = mediaPlayer.getDuration();
            TimeFormatter timeFormatter = new TimeFormatter();
            timeFormatter.setMillis(duration);
            etaText.setText(timeFormatter.format());
            mediaPlayer.setLooping(false);
            mediaPlayer.setVolume(10, 10);
            seekBar.setMax(duration);
        }
    }

    /*
        Write the data to file, if file data is not null
     */
    private void writeResponseToFile(Response<ResponseBody> response) {
        // Only a non-null response body is written. Its source goes through fos.writeAll into
        // audioFile, and the stream is closed before preparePlayer opens the same file.
        if (response.body() != null) {
            try {
                BufferedSink fos = Okio.buffer(Okio.sink(audioFile));
                fos.writeAll(response.body().source());
                fos.close();
                preparePlayer();
            } catch (IOException|NullPointerException e) {
                e.printStackTrace();
                // A partial file would be taken as the cached recording on the next open.
                audioFile.delete();
            }
        } else {
            loadingView.setVisibility(View.GONE);
        }
    }

    /*
        Callback for download api, on completed, on error, on next
     */
    private void downloadAudio() {
        ResponseCallback<Response<ResponseBody>> responseCallback = new ResponseCallback<Response<ResponseBody>>() {
            @Override
            public void onError(Throwable error) {
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onCompleted() {
                Log.d(LOG_TAG, "onCompleted");
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onNext(Response<ResponseBody> response) {
                // Each delivered response is written to the cache file, and writing it in turn
                // creates the player.
                writeResponseToFile(response);
            }
        };

        DeviceListLoader downloader = new DeviceListLoader(Schedulers.io(),
                AndroidSchedulers.mainThread());
        downloader.setQuery(audioUrl);
        downloader.execute(responseCallback);
        // The loading overlay stays visible until onError, onCompleted or an empty response hides
        // it.
        loadingView.setVisibility(View.VISIBLE);
    }

    /*
        Schedule Timer to update the playback progress
     */
    private void scheduleProgressTimer() {
        progressTimer = new Timer();
        // Runs every 250 ms from time 0 on the Timer's background thread, so updateProgress must
        // hand its work to the UI thread.
        progressTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                updateProgress();
            }
        }, 0, 250);
    }

    /*
        Update the time
     */
    private void updateProgress() {
        // Views may only be touched on the main thread; the null checks skip the update when the
        // player or a view is missing.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mediaPlayer != null) {
                    if (seekBar != null) {
                        seekBar.setProgress(mediaPlayer.getCurrentPosition());
                    }
                    if (timeText != null) {
                        TimeFormatter timeFormatter = new TimeFormatter();
                        timeFormatter.setMillis(mediaPlayer.getCurrentPosition());
                        timeText.setText(timeFormatter.format());
                    }

                }
            }
        });
    }

    /*
        Pause the music
     */
    private void pausePlayback() {
        // Only a track that is playing is paused. The UI reset also cancels the progress timer, so
        // the state goes back to 0 and the next play schedules a new one.
        if (playState == 1 && mediaPlayer != null) {
            mediaPlayer.pause();
            playState = 0;
            resetPlaybackUi();
        }
    }

    /*
        Reset the view once the audio has been paused or completed
     */
    private void resetPlaybackUi() {
        seekBar.setProgress(0);
        timeText.setText("00:00");
        playButton.setImageDrawable(ContextCompat.getDrawable(AudioPlayerActivity.this, R.drawable.ic_btn_play));
        // Cancelling stops the 250 ms updates. A later start from state 0 creates a new Timer,
        // because a cancelled Timer cannot schedule again. There is none before the first play.
        if (progressTimer != null)
            progressTimer.cancel();
    }

    /*
        Class to make time formatting easier.
     */
    class TimeFormatter {
        int minutes = 0;
        int seconds = 0;

        public void setMillis(long duration) {
            // Computes whole minutes, then the leftover seconds: 125000 ms gives 2 minutes and
            // (125000 − 120000) / 1000 = 5 seconds, shown as 02:05.
            this.minutes = (int) (duration / 60000.0f);
            this.seconds = (int) ((duration - (minutes * 60000)) / 1000.0f);
        }

        public String format() {
            String minutesString;
            // Values under 10 get a leading zero; minutes of 100 or more print all their digits.
            if (minutes < 10) {
                minutesString = "0" + minutes;
            } else {
                minutesString = String.valueOf(minutes);
            }

            if (seconds < 10) {
                return minutesString + ":0" + seconds;
            } else {
                return minutesString + ":" + seconds;
            }
        }
    }
}
