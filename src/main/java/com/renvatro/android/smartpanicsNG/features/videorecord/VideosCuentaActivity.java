/*
 * Shows a single CameraVideosFragment inside the container of its layout. setupViews is empty, and
 * base views are set up in onPostResume, so that runs again on every resume.
 */
package com.renvatro.android.smartpanicsNG.features.videorecord;

import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.renvatro.Smartpanics.LDSeguridad3.R;

import app.base.BaseActivity;
import app.video.CameraVideosFragment;

public class VideosCuentaActivity extends BaseActivity {

    static final String TAG = "VideosCuentaActivity";

    private boolean initialized = false;

    protected void setupViews() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)  {

        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.video_cuenta_activity);
        Log.d(TAG, "onCreate");

        this.setupViews();

        // The fragment is added only on a fresh start; after recreation the fragment manager
        // restores it, and adding it again would stack a second copy.
        if (null == savedInstanceState) {
            Fragment fragment = new CameraVideosFragment();
            Bundle args = new Bundle();
            fragment.setArguments(args);
            this.getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, fragment)
                    .commit();
        }

    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        this.applyBranding();
    }

}
