/*
 * Plays one video URL from the launching intent through a VideoPlayerController and an ExoPlayer
 * PlayerView. The controller is created once in onCreate. onResume attaches it to the view and
 * onPause calls releaseAndSavePosition, so the two calls must stay paired on every pause and
 * resume cycle. onDestroy releases the player.
 */
package com.renvatro.android.smartpanicsNG.features.alarmiamhere.multimedia;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.ui.PlayerView;
import com.renvatro.Smartpanics.LDSeguridad3.R;

import video.player.VideoPlayerController;

public class VideoPlayerActivity extends AppCompatActivity {

    private static final String TAG = VideoPlayerActivity.class.getSimpleName();

    private VideoPlayerController videoPlayer;
    private PlayerView playerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.video_player_activity);
        Log.d(TAG, "onCreate");

        String url = getIntent().getStringExtra("EXTRA_MULTI_URL");

        playerView = findViewById(R.id.act_video_player_view);
        videoPlayer = new VideoPlayerController(this, Uri.parse(url));
    }

    @Override
    public void onDestroy() {
        videoPlayer.releasePlayer();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // super.onPause runs first, then the player is released while the activity is out of view.
        videoPlayer.releaseAndSavePosition();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, so the view is attached
        // here and not in onCreate.
        videoPlayer.attachPlayer(this, playerView);
    }
}
