/*
 * Binds the smart_panic_marker layout, which has a ConstraintLayout root, to final fields for its
 * guideline, its images and its name label. inflate builds the tree and passes its root to bind.
 * bind checks each id in order and throws on the first one missing, so a returned instance has no
 * null field.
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
import androidx.constraintlayout.widget.Guideline;

import androidx.viewbinding.ViewBindings;

import com.renvatro.Smartpanics.LDSeguridad3.R;

public final class SmartPanicMarkerBinding {
  /**
   * Set by casting the view passed to bind once all children are found; a root that is not a
   * ConstraintLayout throws ClassCastException at that point.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final ImageView ivCourse;

  @NonNull
  public final ImageView ivImageIcon;

  @NonNull
  public final ImageView ivPinIcon;

  @NonNull
  public final TextView tvName;

  private SmartPanicMarkerBinding(@NonNull ConstraintLayout rootView, @NonNull Guideline guideline,
      @NonNull ImageView ivCourse, @NonNull ImageView ivImageIcon, @NonNull ImageView ivPinIcon,
      @NonNull TextView tvName) {
    this.rootView = rootView;
    this.guideline = guideline;
    this.ivCourse = ivCourse;
    this.ivImageIcon = ivImageIcon;
    this.ivPinIcon = ivPinIcon;
    this.tvName = tvName;
  }

  /**
   * parent supplies layout parameters only. The view is attached by hand when attachToParent is
   * true, which then requires a non-null parent.
   */
  @NonNull
  public static SmartPanicMarkerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.smart_panic_marker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The first missing id ends the block early. For example, if only tvName is absent, the four
   * earlier lookups succeed and the message names tvName.
   */
  @NonNull
  public static SmartPanicMarkerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.guideline;
      Guideline guideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      // This id uses an underscore while its field is ivCourse. The guideline and this image are
      // the two views that SmartPanicMarkerNoCourseBinding does not look up.
      id = R.id.iv_course;
      ImageView ivCourse = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivCourse == null) {
        break missingId;
      }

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

      return new SmartPanicMarkerBinding((ConstraintLayout) rootView, guideline, ivCourse,
          ivImageIcon, ivPinIcon, tvName);
    }
    // Converts the saved id into a name of the form package:id/entry for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
