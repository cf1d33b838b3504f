/*
 * Records a short clip from the back camera to the file path passed in the "PATH" extra. onResume
 * opens the back camera and hands it to the preview, and the capture button toggles between
 * prepareRecorder plus start and stopRecording. Recording ends either from the button or when
 * MediaRecorder reports its 10-second limit through onInfo, and either way the activity finishes,
 * setting RESULT_OK only if stop succeeded. A Timer updates a seconds label once per second on the
 * UI thread. camera and recorder are shared across lifecycle callbacks: onPause releases the
 * camera and releaseRecorder locks it again.
 */
package com.renvatro.android.smartpanicsNG.features.videorecord;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import com.renvatro.Smartpanics.LDSeguridad3.R;

import java.util.Timer;
import java.util.TimerTask;

import app.video.CameraPreview;

public class RecordVideoActivity extends Activity implements MediaRecorder.OnInfoListener {

    static final String TAG = "RecordVideoActivity";
    private Camera camera;
    private CameraPreview preview;
    private AppCompatButton captureButton;
    private LinearLayout previewContainer;
    private MediaRecorder recorder;
    String outputPath;
    private Timer timer;
    private TextView timeLabel;
    private ImageView recordIcon;
    private Context context;
    /**
     * canRecord is only ever assigned false.
     */
    private boolean canRecord = false;
    /**
     * Counts seconds since the current recording started; it is reset on start and incremented
     * only on the UI thread.
     */
    int elapsedSeconds = 0;
    /**
     * Toggle state for the capture button, which decides whether a click starts or stops.
     */
    boolean isRecording = false;

    View.OnClickListener captureClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (isRecording) {
                stopRecording();
            } else {
                // prepareRecorder has already released the half-built recorder when it returns
                // false.
                if (!prepareRecorder()) {
                    Toast.makeText(RecordVideoActivity.this, R.string.video_recording_error_android, Toast.LENGTH_LONG).show();
                    finish();
                    return;
                }
                // onClick runs on the UI thread, so this runnable executes immediately, before
                // isRecording is set below.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // start is only valid after a successful prepare; if it throws, the
                            // recorder is released, an error is shown, the activity finishes and
                            // none of the UI changes below happen.
                            recorder.start();

                            timeLabel.setVisibility(View.VISIBLE);

                            captureButton.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(RecordVideoActivity.this, R.drawable.icon_button_stop), null, null);

                            Animation beatAnimation = AnimationUtils.loadAnimation(RecordVideoActivity.this, R.anim.beat);
                            recordIcon.setVisibility(View.VISIBLE);
                            recordIcon.startAnimation(beatAnimation);

                            elapsedSeconds = 0;
                            updateTimeLabel();

                            timer = new Timer();
                            // First tick after 1000 ms, then every 1000 ms; the TimerTask runs on
                            // the timer thread, so the increment is posted to the UI thread to
                            // keep elapsedSeconds and the label on one thread.
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            elapsedSeconds++;
                                            updateTimeLabel();
                                        }
                                    });
                                }
                            }, 1000, 1000);

                        } catch (Exception e) {
                            e.printStackTrace();
                            releaseRecorder();
                            Toast.makeText(RecordVideoActivity.this, R.string.video_recording_error_android, Toast.LENGTH_LONG).show();
                            finish();
                        }
                    }
                });

                isRecording = true;
            }
        }
    };

    /**
     * Returns the index of the first camera that reports back facing, or -1 when there is none, in
     * which case openCamera opens nothing.
     */
    private int findBackCameraId() {
        int cameraId = -1;
        //Search for the back facing camera
        //get the number of cameras
        int numberOfCameras = Camera.getNumberOfCameras();
        //for every camera check
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = i;
                canRecord = false;
                break;
            }
        }
        return cameraId;
    }

    private boolean hasCamera(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    /**
     * The setter order follows the MediaRecorder state machine: camera attached, then sources,
     * then output format, then size and encoders, then output file, then prepare; calling them out
     * of order throws and lands in the catch. The 90 degree orientation hint matches the portrait
     * display orientation set in openCamera, and the 10000 ms maximum triggers onInfo.
     */
    private boolean prepareRecorder () {
        try {
            recorder = new MediaRecorder();
            // Unlocking lets MediaRecorder take the camera; releaseRecorder locks it back for this
            // process.
            camera.unlock();
            recorder.setCamera(camera);
            recorder.setOrientationHint(90);
            recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setVideoSize(320, 240);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            recorder.setMaxDuration(10000);
            recorder.setOutputFile(outputPath);
            recorder.setOnInfoListener(this);

            recorder.prepare();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure frees the recorder and relocks the camera, so a later attempt starts
            // from a fresh recorder.
            releaseRecorder();
            return false;
        }
        return true;
    }

    private void updateTimeLabel() {
        // Formats as "00:SS": 7 gives "00:07" and 10 gives "00:10"; minutes stay "00", which fits
        // the 10-second cap.
        timeLabel.setText("00:" + (elapsedSeconds > 9 ? elapsedSeconds : "0" + elapsedSeconds));
    }

    private void releaseCamera () {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    private void releaseRecorder () {
        if (recorder != null) {
            // The field is nulled after release, so a repeated call does nothing.
            recorder.reset();
            recorder.release();
            recorder = null;
            if (camera != null) {
                camera.lock();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (recorder != null) {
            stopRecording();
        }
        // Freeing the camera on pause leaves camera null, which makes onResume open it again.
        releaseCamera();
    }

    @Override
    public void onResume() {
        super.onResume();
        // check for a camera
        if (!hasCamera(context)) {
            //no camera on this device
            finish();
        }

        // releaseCamera does nothing on a null camera, so this pair amounts to opening a fresh
        // one.
        if (camera == null) {
            releaseCamera();
            openCamera();
        }
    }

    private void stopRecording() {
        // timer is null when no recording ever started.
        if (timer != null) {
            timer.cancel();
        }
        try {
            recordIcon.clearAnimation();

            // If stop throws, the error is printed, no result is set and finally still releases
            // the recorder and closes the activity.
            recorder.stop();
            isRecording = false;
            setResult(RESULT_OK);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            releaseRecorder();
            finish();
        }
    }

    public void openCamera() {
        int id = findBackCameraId();
        if (id >= 0) {
            // Display orientation 90 turns the preview to portrait.
            camera = Camera.open(id);
            camera.setDisplayOrientation(90);

            Camera.Parameters parameters = camera.getParameters();
            parameters.set("orientation", "portrait");
            parameters.setRotation(90);
            parameters.set("rotation", 90);

            camera.setParameters(parameters);
            // The preview was built in initViews before any camera existed and receives the opened
            // camera here.
            preview.restartPreview(camera);
        }
    }

    public void initViews () {
        previewContainer = findViewById(R.id.camera_preview);
        // camera is still null at this point, since onCreate runs before onResume opens it.
        preview = new CameraPreview(context, camera);
        previewContainer.addView(preview);

        captureButton = findViewById(R.id.button_capture);
        captureButton.setOnClickListener(captureClickListener);
        captureButton.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.drawable.icon_button_video), null, null);

        timeLabel = findViewById(R.id.label_time);
        timeLabel.setVisibility(View.GONE);
        recordIcon = findViewById(R.id.record_icon);
    }

    @Override
    public void onBackPressed() {
        // The recorder is stopped and released before the camera, and an exception from stop is
        // printed and ignored so default back handling still runs.
        if (null != timer) {
            timer.cancel();
        }
        try {
            if (recorder != null) {
                recorder.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        releaseRecorder();
        releaseCamera();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.record_video);
        Log.d(TAG, "onCreate");
        // Keeps the screen on while this activity is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        context = this;
        outputPath = this.getIntent().getStringExtra("PATH");

        initViews();
    }

    @Override
    public void onInfo(MediaRecorder recorder, int info, int extra) {
        // Only the max-duration code stops recording; every other info code is ignored.
        if(info == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
            stopRecording();
        }
    }
}
