/*
 * Shows one saved video group, picked by its index in the stored group list, as a list or grid of
 * camera views. onCreate reads the "position" extra, loadVideoGroup fetches that group, and
 * setupViews binds the group name, both buttons, a layout manager and a VideoViewAdapter built
 * from the group's items and view type. The position, videoGroup and recyclerView fields are
 * shared across the lifecycle. onPause stops all cameras through the adapter and sets paused.
 * onResume then reloads the group and builds a new adapter, so changes made in the group manager
 * screen are shown. loadVideoGroup must run before setupViews, because setupViews reads
 * videoGroup.
 */
package com.renvatro.android.smartpanicsNG.features.taccount.cameras;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.video2.VideoViewAdapter;

import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.domain.video.VideoGroup;
import com.renvatro.android.smartpanicsNG.domain.video.VideoItem;
import com.renvatro.android.smartpanicsNG.domain.video.VideoPlayer;
import com.renvatro.android.smartpanicsNG.features.videorecord.VideoGroupManagerActivity;

import java.util.ArrayList;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.base.BaseActivity;

import app.data.VideoGroupRepository;

public final class VideoGroupActivity extends BaseActivity {
  public static final Companion Companion = new Companion(null);
  private ImageView btnClose;
  private Button btnConfig;
  private RecyclerView recyclerView;
  private VideoViewAdapter adapter;
  /**
   * Set by onPause only when the RecyclerView exists, and cleared at the end of onResume, so
   * onResume rebuilds the adapter only after a real pause and not on the first start.
   */
  private boolean paused;
  /**
   * -1 means no group was chosen; while it holds this value onCreate returns early, leaving the
   * views and the group unset.
   */
  private int position = -1;
  private TextView tvGroupName;
  private VideoGroup videoGroup;
  private ArrayList<VideoPlayer> videoViews;
  private int viewType;
  /**
   * Each of these six tables holds nine view ids, listed in the same slot order from 1 to 9.
   */
  private static final int[] videoSurfaceFrameIds = new int[]{R.id.video_surface_frame1, R.id.video_surface_frame2, R.id.video_surface_frame3, R.id.video_surface_frame4, R.id.video_surface_frame5, R.id.video_surface_frame6, R.id.video_surface_frame7, R.id.video_surface_frame8, R.id.video_surface_frame9};
  private static final int[] surfaceStubIds = new int[]{R.id.surface_stub1, R.id.surface_stub2, R.id.surface_stub3, R.id.surface_stub4, R.id.surface_stub5, R.id.surface_stub6, R.id.surface_stub7, R.id.surface_stub8, R.id.surface_stub9};
  private static final int[] tvVideoIds = new int[]{R.id.tvVid1, R.id.tvVid2, R.id.tvVid3, R.id.tvVid4, R.id.tvVid5, R.id.tvVid6, R.id.tvVid7, R.id.tvVid8, R.id.tvVid9};
  private static final int[] progressIds = new int[]{R.id.progress1, R.id.progress2, R.id.progress3, R.id.progress4, R.id.progress5, R.id.progress6, R.id.progress7, R.id.progress8, R.id.progress9};
  private static final int[] retryButtonIds = new int[]{R.id.btn_retry_1, R.id.btn_retry_2, R.id.btn_retry_3, R.id.btn_retry_4, R.id.btn_retry_5, R.id.btn_retry_6, R.id.btn_retry_7, R.id.btn_retry_8, R.id.btn_retry_9};
  private static final int[] llViewIds = new int[]{R.id.llView1, R.id.llView2, R.id.llView3, R.id.llView4, R.id.llView5, R.id.llView6, R.id.llView7, R.id.llView8, R.id.llView9};

  // 1: lista vertical; 2 y 3: grilla con esa cantidad de columnas.
  private final void updateLayoutManager() {
    // A view type other than 1, 2 or 3 sets no layout manager, so the RecyclerView keeps whatever
    // it already had; for example, viewType 3 gives a three-column grid.
    if ( this.viewType != 1 ) {
      if ( this.viewType != 2 ) {
        if ( this.viewType == 3 ) {
          RecyclerView recycler = this.recyclerView;
          // The uninitialized check throws when setupViews has not yet assigned the RecyclerView,
          // so the null assignment after it never takes effect.
          if ( recycler == null ) {
            Intrinsics.throwUninitializedPropertyAccessException("rv");
            recycler = null;
          }

          recycler.setLayoutManager(new GridLayoutManager( this, 3 ));
        }
      } else {
        RecyclerView recycler = this.recyclerView;
        if ( recycler == null ) {
          Intrinsics.throwUninitializedPropertyAccessException("rv");
          recycler = null;
        }

        recycler.setLayoutManager(new GridLayoutManager( this, 2 ));
      }
    } else {
      RecyclerView recycler = this.recyclerView;
      if ( recycler == null ) {
        Intrinsics.throwUninitializedPropertyAccessException("rv");
        recycler = null;
      }

      // The orientation is vertical, and the list is not reversed.
      recycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

  }

  private static final void onCloseClicked( VideoGroupActivity activity, View view) {
    Intrinsics.checkNotNullParameter( activity, "this$0");
    // Closing goes through onBackPressed, which finishes the activity.
    activity.onBackPressed();
  }

  private static final void onConfigClicked( VideoGroupActivity activity, View view) {
    Intrinsics.checkNotNullParameter( activity, "this$0");
    activity.openGroupManager();
  }

  private final void loadVideoGroup() {
    // position indexes the list returned by the repository; the check after the lookup throws if
    // the entry there is null.
    Object o = VideoGroupRepository.getVideoGroups().get(this.position);
    Intrinsics.checkNotNullExpressionValue(o, "VideogroupSharedPreferen\u2026etVideoGroups()[position]");
    this.videoGroup = (VideoGroup)o;
  }

  private final void openGroupManager() {
    // newGroup set to false, together with the current position, opens the manager on this
    // existing group; when the user comes back, onResume reloads the group.
    Intent intent = new Intent(this, VideoGroupManagerActivity.class);
    intent.putExtra("com.renvatro.Smartpanics.LDSeguridad3.newGroup", false);
    intent.putExtra("com.renvatro.Smartpanics.LDSeguridad3.videoGroupPosition", this.position);
    this.startActivity(intent);
  }

  protected void setupViews() {
    // The layout must be set before any findViewById call; otherwise each lookup returns null and
    // the not-null checks throw.
    this.setContentView(R.layout.video_group_activity);
    View closeView = this.findViewById(R.id.btnCloseView);
    Intrinsics.checkNotNullExpressionValue(closeView, "findViewById(R.id.btnCloseView)");
    this.btnClose = (ImageView)closeView;
    View configView = this.findViewById(R.id.btnConfiguration);
    Intrinsics.checkNotNullExpressionValue(configView, "findViewById(R.id.btnConfiguration)");
    this.btnConfig = (Button)configView;
    View listView = this.findViewById(R.id.rv_video_views);
    Intrinsics.checkNotNullExpressionValue(listView, "findViewById(R.id.rv_video_views)");
    this.recyclerView = (RecyclerView)listView;
    View groupNameView = this.findViewById(R.id.tvGroupName);
    Intrinsics.checkNotNullExpressionValue(groupNameView, "findViewById<TextView>(R.id.tvGroupName)");
    this.tvGroupName = (TextView)groupNameView;
    TextView textView = this.tvGroupName;
    if ( textView == null ) {
      Intrinsics.throwUninitializedPropertyAccessException("tvGroupName");
      textView = null;
    }

    // Requires loadVideoGroup to have run first, and onCreate keeps that order.
    VideoGroup group = this.videoGroup;
    if ( group == null ) {
      Intrinsics.throwUninitializedPropertyAccessException("videoGroup");
      group = null;
    }

    textView.setText(group.getGroupName());
    ImageView btnClose = this.btnClose;
    if ( btnClose == null ) {
      Intrinsics.throwUninitializedPropertyAccessException("btnClose");
      btnClose = null;
    }

    btnClose.setOnClickListener(view -> onCloseClicked(this, view));
    Button btnConfig = this.btnConfig;
    if ( btnConfig == null ) {
      Intrinsics.throwUninitializedPropertyAccessException("btnConfig");
      btnConfig = null;
    }

    btnConfig.setOnClickListener(view -> onConfigClicked(this, view));
    this.videoViews = new ArrayList<VideoPlayer>();
    VideoGroup videoGroup = this.videoGroup;
    if ( videoGroup == null ) {
      Intrinsics.throwUninitializedPropertyAccessException("videoGroup");
      videoGroup = null;
    }

    // viewType is stored in the field first, because updateLayoutManager reads the field and not
    // the group.
    this.viewType = videoGroup.getViewType();
    this.updateLayoutManager();
    VideoGroup videoGroup2 = this.videoGroup;
    if ( videoGroup2 == null ) {
      Intrinsics.throwUninitializedPropertyAccessException("videoGroup");
      videoGroup2 = null;
    }

    ArrayList<VideoItem> items = videoGroup2.getGroup();
    VideoGroup videoGroup3 = this.videoGroup;
    if ( videoGroup3 == null ) {
      Intrinsics.throwUninitializedPropertyAccessException("videoGroup");
      videoGroup3 = null;
    }

    int groupViewType = videoGroup3.getViewType();
    // The adapter receives the same view type that chose the layout manager just above.
    this.adapter = new VideoViewAdapter( this, items, groupViewType );
    RecyclerView rv = this.recyclerView;
    if ( rv == null ) {
      Intrinsics.throwUninitializedPropertyAccessException("rv");
      rv = null;
    }

    rv.setAdapter(this.adapter);
  }

  @Override
  public void onBackPressed() {
    // finish is called directly instead of the default back handling.
    this.finish();
  }

  @Override
  protected void onCreate( Bundle savedInstanceState ) {
    super.onCreate(savedInstanceState);
    // Without this extra, position stays -1 and the early return below leaves the screen with no
    // views and no group.
    if ( this.getIntent().hasExtra("position") ) {
      this.position = this.getIntent().getIntExtra("position", -1);
    }

    if ( this.position == -1 ) {
      return;
    } else {
      this.loadVideoGroup();
      this.setupViews();
      // Branding is applied only after setupViews has set the content view.
      this.applyBranding();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    ArrayList<VideoPlayer> videoViews = this.videoViews;
    // videoViews is null when onCreate returned early, so there is nothing to stop.
    if ( videoViews == null ) {
      return;
    }

    for (final VideoPlayer videoPlayer : videoViews) {
      videoPlayer.stopCam();
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    RecyclerView recycler = this.recyclerView;
    // A null RecyclerView means onCreate returned early; returning here also leaves paused false,
    // so onResume never reaches its uninitialized check.
    if ( recycler == null ) {
      return;
    }

    if ( recycler.getAdapter() != null ) {
      RecyclerView rv = this.recyclerView;
      if ( rv == null ) {
        Intrinsics.throwUninitializedPropertyAccessException("rv");
        rv = null;
      }
      VideoViewAdapter adapter = (VideoViewAdapter) rv.getAdapter();
      Intrinsics.checkNotNull(adapter);
      // Cameras are stopped on every pause, and onResume builds a new adapter from the reloaded
      // group instead of reusing this one.
      adapter.stopAllCams();
    }

    this.paused = true;
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Only after a pause is the group reloaded from the repository, so edits made in the manager
    // screen, such as a new name, view type or item list, are shown.
    if ( this.paused ) {
      RecyclerView recycler = this.recyclerView;
      if ( recycler == null ) {
        Intrinsics.throwUninitializedPropertyAccessException("rv");
        recycler = null;
      }

      if ( recycler.getAdapter() != null ) {
        this.loadVideoGroup();
        TextView textView = this.tvGroupName;
        if ( textView == null ) {
          Intrinsics.throwUninitializedPropertyAccessException("tvGroupName");
          textView = null;
        }

        VideoGroup group = this.videoGroup;
        if ( group == null ) {
          Intrinsics.throwUninitializedPropertyAccessException("videoGroup");
          group = null;
        }

        textView.setText(group.getGroupName());
        VideoGroup videoGroup1 = this.videoGroup;
        if ( videoGroup1 == null ) {
          Intrinsics.throwUninitializedPropertyAccessException("videoGroup");
          videoGroup1 = null;
        }

        this.viewType = videoGroup1.getViewType();
        this.updateLayoutManager();
        VideoGroup videoGroup2 = this.videoGroup;
        if ( videoGroup2 == null ) {
          Intrinsics.throwUninitializedPropertyAccessException("videoGroup");
          videoGroup2 = null;
        }

        ArrayList<VideoItem> items = videoGroup2.getGroup();
        VideoGroup videoGroup3 = this.videoGroup;
        if ( videoGroup3 == null ) {
          Intrinsics.throwUninitializedPropertyAccessException("videoGroup");
          videoGroup3 = null;
        }

        int groupViewType = videoGroup3.getViewType();
        this.adapter = new VideoViewAdapter( this, items, groupViewType );
        RecyclerView rv = this.recyclerView;
        if ( rv == null ) {
          Intrinsics.throwUninitializedPropertyAccessException("rv");
          rv = null;
        }

        rv.setAdapter(this.adapter);
      }
    }

    // Cleared in every case, so a later resume that follows no pause skips the rebuild.
    this.paused = false;
  }

  public static final class Companion {
    /**
     * The marker argument is ignored and the call only delegates to the private constructor; the
     * single instance is held in the static Companion field.
     */
    public Companion(DefaultConstructorMarker marker) {
      this();
    }

    private Companion() {}
  }
}
