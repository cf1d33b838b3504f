/*
 * Holds the two image views and the name text view of a marker layout, found once by ID so callers
 * set them directly. inflate creates the layout and passes its root to bind, which returns a
 * binding only when all three views exist and otherwise throws, naming the first missing ID.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.renvatro.Smartpanics.LDSeguridad3.R;

import androidx.viewbinding.ViewBindings;

public final class CustomMarkerBinding {
  private final ConstraintLayout rootView;

  public final ImageView ivCourse;

  public final ImageView ivPinIcon;

  public final TextView tvName;

  private CustomMarkerBinding(ConstraintLayout rootView, ImageView ivCourse,
      ImageView ivPinIcon, TextView tvName) {
    this.rootView = rootView;
    this.ivCourse = ivCourse;
    this.ivPinIcon = ivPinIcon;
    this.tvName = tvName;
  }

  public static CustomMarkerBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // With false the inflater returns the layout's root instead of parent, so bind receives the
    // marker itself; parent only supplies layout parameters.
    View root = inflater.inflate(R.layout.moviles_custom_marker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static CustomMarkerBinding bind(View rootView) {
    int id;
    // id is set before each search, so breaking out leaves it holding the ID that failed, in the
    // fixed order ivCourse, ivPinIcon, tvName.
    missingId: {
      id = R.id.ivCourse;
      ImageView ivCourse = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivCourse == null) {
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

      // The cast requires the layout's root to be a ConstraintLayout; any other root type throws
      // ClassCastException here, not the missing-view error.
      return new CustomMarkerBinding((ConstraintLayout) rootView, ivCourse, ivPinIcon, tvName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
