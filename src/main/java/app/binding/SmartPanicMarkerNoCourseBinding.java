/*
 * Binds the smart_panic_marker_no_course layout, which has a ConstraintLayout root, to its image
 * icon, pin icon and name label. These use the same ids as in SmartPanicMarkerBinding, but this
 * layout has no course image or guideline. inflate builds the tree and hands its root to bind,
 * which checks the three ids in order and throws for the first one absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;

import com.renvatro.Smartpanics.LDSeguridad3.R;

public final class SmartPanicMarkerNoCourseBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivImageIcon;

  @NonNull
  public final ImageView ivPinIcon;

  @NonNull
  public final TextView tvName;

  /**
   * Called only from bind, after all three children have been found.
   */
  private SmartPanicMarkerNoCourseBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivImageIcon, @NonNull ImageView ivPinIcon, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.ivImageIcon = ivImageIcon;
    this.ivPinIcon = ivPinIcon;
    this.tvName = tvName;
  }

  /**
   * Attaches to parent only when attachToParent is true, and parent must then be non-null.
   */
  @NonNull
  public static SmartPanicMarkerNoCourseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.smart_panic_marker_no_course, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * All three ids also exist in the marker layout with a course image, so this bind would also
   * succeed on that tree, ignoring its extra views, provided the root is a ConstraintLayout.
   */
  @NonNull
  public static SmartPanicMarkerNoCourseBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ivImageIcon;
      ImageView ivImageIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivImageIcon == null) {
        break missingId;
      }

      id = R.id.ivPinIcon;
      ImageView ivPinIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivPinIcon == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // The root cast comes last, so a root of the wrong type fails only after every child was
      // found.
      return new SmartPanicMarkerNoCourseBinding((ConstraintLayout) rootView, ivImageIcon,
          ivPinIcon, tvName);
    }
    // Reports the first missing id as package:id/entry, for example ending in id/ivPinIcon.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
