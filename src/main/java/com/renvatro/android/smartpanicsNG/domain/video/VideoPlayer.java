/*
 * Plays one VideoItem inside a grid cell and keeps that cell's progress bar, retry button and name
 * label in step with playback, handing the actual decoding to a VlcVideoPlayer. Each constructor
 * builds the listener first, then creates the VlcVideoPlayer with it and sets up its views.
 * Playback starts only when the listener receives event 10, which calls initPlay with the item's
 * stream. Later events are stored in videoStatus, an error switches the cell to its retry button,
 * and a tap on the cell opens VideoCameraActivity only while the status is V_STATUS_PLAYING.
 */
package com.renvatro.android.smartpanicsNG.domain.video;

import app.location.VideoPlayerListener;
import app.location.VlcVideoPlayer;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;

import com.renvatro.android.smartpanicsNG.features.taccount.cameras.VideoCameraActivity;

/**
 * Reproductor de video de una cámara, sobre un TextureView o un ViewStub
 */
@SuppressWarnings("unused")
public class VideoPlayer {
   public final static int V_STATUS_IDLE = 0;
   public final static int V_STATUS_OPENING = 258;
   public final static int V_STATUS_BUFFERING = 259;
   public final static int V_STATUS_PLAYING = 260;
   public final static int V_STATUS_PAUSED = 261;
   public final static int V_STATUS_STOPPED = 262;
   public final static int V_STATUS_END = 265;
   public final static int V_STATUS_ERROR = 266;
   private static final String TAG = "@-" + VideoPlayer.class.getSimpleName();
   private ViewStub stub;
   private FrameLayout frmLy;
   private TextureView mTextureView;
   private ProgressBar pb;
   private AppCompatImageButton retry;
   private Context ctx;
   private int cols; // número de columnas, para View o ViewStub
   private TextView camName;
   private LinearLayout llView;
   private VideoItem video;
   private VlcVideoPlayer vh;
   /**
    * Holds the last event code received other than 10. Codes are stored as-is, so values outside
    * the V_STATUS_ constants can also appear here.
    */
   private int videoStatus = V_STATUS_IDLE;
   private VideoPlayerListener mListener;
   /**
    * Only set to true, on a media error; nothing in this class resets it, not even a retry.
    */
   private boolean hasError = false;

   public VideoPlayer(final FrameLayout frmLy, TextureView mTextureView, ProgressBar pb,
                      AppCompatImageButton retry, TextView camName, Context ctx,
                      VideoItem video, LinearLayout llView, int cols) {
      this.frmLy = frmLy;
      this.mTextureView = mTextureView;
      this.pb = pb;
      this.retry = retry;
      this.video = video;
      this.camName = camName;
      this.camName.setText(video.name);
      this.llView = llView;
      this.ctx = ctx;
      this.cols = cols;
      retry.setVisibility(View.GONE);
      pb.setVisibility(View.VISIBLE);
      // Must come before the VlcVideoPlayer is built, because mListener is passed to its
      // constructor and would otherwise still be null.
      setListener();
      vh = new VlcVideoPlayer(ctx, mListener);
      initVideoHelper(this.cols, false);
   }

   public VideoPlayer(final FrameLayout frmLy, ViewStub stub, ProgressBar pb,
                      AppCompatImageButton retry, TextView camName, Context ctx,
                      VideoItem video, LinearLayout llView, int cols) {
      this.frmLy = frmLy;
      this.stub = stub;
      this.pb = pb;
      this.retry = retry;
      this.video = video;
      this.camName = camName;
      this.camName.setText(video.name);
      this.llView = llView;
      this.ctx = ctx;
      this.cols = cols;
      retry.setVisibility(View.GONE);
      pb.setVisibility(View.VISIBLE);
      setListener();
      vh = new VlcVideoPlayer(ctx, mListener);
      initVideoHelper(this.cols, true);

   }

   private void initPlay() {
      pb.setVisibility(View.VISIBLE);
      retry.setVisibility(View.GONE);
      vh.start(video.getStream());
   }

   /**
    * Passes the stub or the TextureView, never both, to setupViews, and varies the remaining flags
    * and the final value between the single-column case and the multi-column case.
    */
   private void initVideoHelper(int cols, boolean isStub) {
      if (isStub) {
         if (cols == 1) {
            vh.setupViews(frmLy, null, stub, true, false, 0);
         } else {
            vh.setupViews(frmLy, null, stub, false, true, 4);
         }
      } else {
         if (cols == 1) {
            vh.setupViews(frmLy, mTextureView, null, false, false, 0);
         } else {
            vh.setupViews(frmLy, mTextureView, null, false, false, 4);
         }
      }
   }

   private void setListener() {
      mListener = new VideoPlayerListener() {
         @Override
         public void onMediaError() {
            pb.setVisibility(View.GONE);
            retry.setVisibility(View.VISIBLE);
            videoStatus = V_STATUS_ERROR;
            hasError = true;
         }

         @Override
         public void onMediaEvent(int event) {
            // The logged status is the value held before this event is applied.
            Log.d(TAG, "Status(" + video.getVideoUid() + ") -  status=" + videoStatus);

            // el evento 10 indica que el reproductor está listo para iniciar
            if (event != 10) {
               videoStatus = event;
            } else {
               initPlay();
            }
         }

         @Override
         public void onVideoLoaded() {
            pb.setVisibility(View.GONE);
            retry.setVisibility(View.GONE);
         }
      };
      retry.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // startCam does not call vh.start itself; in this class playback only begins through
            // initPlay when event 10 arrives.
            startCam();
         }
      });
      llView.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // Taps are ignored while the camera is opening, buffering, stopped or failed.
            if (videoStatus == V_STATUS_PLAYING) {
               showVideo();
            }
         }
      });
   }

   private void showVideo() {
      // Passes the stream URL, name and description as extras, so the activity opens the same
      // stream this cell plays.
      Intent intent = new Intent(ctx, VideoCameraActivity.class);
      intent.putExtra("EXTRA_LINK_RTSP", video.getStream());
      intent.putExtra("EXTRA_CAMERA_NAME", video.getName());
      intent.putExtra("EXTRA_CAMERA_DESC", video.getDescription());
      ctx.startActivity(intent);
   }

   public int getStatus() {
      return videoStatus;
   }

   public boolean hasError() {
      return hasError;
   }

   public void releaseCam() {

      // vh is assigned in both constructors, so this check only matters if that assignment
      // changes.
      if (vh != null) {
         vh.release();
      }
   }

   public void startCam() {
      pb.setVisibility(View.VISIBLE);
      retry.setVisibility(View.GONE);
      // A ViewStub inflates only once; a stub-built player keeps the view from its constructor.
      if (stub == null) {
         initVideoHelper(cols, false);
      }
   }

   public void stopCam() {
      if (vh != null) {
         vh.stop();
      }
   }


}
