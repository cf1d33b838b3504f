/*
 * Wraps the fragment_video_record layout, rooted in a FrameLayout, and exposes four required
 * children: a RelativeLayout, a TextView, an ImageView and a CameraX PreviewView. inflate builds
 * the tree and passes it to bind, which looks the children up in that order and constructs the
 * binding only if all are present.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;

import com.renvatro.Smartpanics.LDSeguridad3.R;

import androidx.viewbinding.ViewBindings;

public final class FragmentVideoRecordBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RelativeLayout fraVideorecordLayTimer;

  @NonNull
  public final TextView labelTime;

  @NonNull
  public final ImageView recordIcon;

  /**
   * Typed as CameraX's PreviewView, so the layout must declare that class at R.id.viewFinder or
   * the cast in bind throws ClassCastException.
   */
  @NonNull
  public final PreviewView viewFinder;

  private FragmentVideoRecordBinding(@NonNull FrameLayout rootView,
      @NonNull RelativeLayout fraVideorecordLayTimer, @NonNull TextView labelTime,
      @NonNull ImageView recordIcon, @NonNull PreviewView viewFinder) {
    this.rootView = rootView;
    this.fraVideorecordLayTimer = fraVideorecordLayTimer;
    this.labelTime = labelTime;
    this.recordIcon = recordIcon;
    this.viewFinder = viewFinder;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVideoRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Using attachToRoot false keeps root as the layout's top view, the one bind needs; attaching
    // happens afterwards only when attachToParent is true, and then parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_video_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVideoRecordBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block
    // and is reported by its resource name.
    int id;
    missingId: {
      id = R.id.fra_videorecord_lay_timer;
      RelativeLayout fraVideorecordLayTimer = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (fraVideorecordLayTimer == null) {
        break missingId;
      }

      id = R.id.label_time;
      TextView labelTime = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (labelTime == null) {
        break missingId;
      }

      id = R.id.record_icon;
      ImageView recordIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (recordIcon == null) {
        break missingId;
      }

      // viewFinder is the last lookup, so if both it and an earlier child are absent the message
      // names the earlier one.
      id = R.id.viewFinder;
      PreviewView viewFinder = (PreviewView) ViewBindings.findChildViewById(rootView, id);
      if (viewFinder == null) {
        break missingId;
      }

      // Reached only when all four lookups succeeded; the root is cast to FrameLayout to match
      // getRoot.
      return new FragmentVideoRecordBinding((FrameLayout) rootView, fraVideorecordLayTimer,
          labelTime, recordIcon, viewFinder);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
