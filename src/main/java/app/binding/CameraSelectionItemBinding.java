/*
 * Wraps one inflated camera selection row so callers reach its check box, icon and two text views
 * through final fields instead of repeated lookups. inflate builds the view tree and hands its
 * root to bind, which finds each required child by ID and either returns a filled binding or
 * throws, naming the first ID it could not find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.renvatro.Smartpanics.LDSeguridad3.R;

import androidx.viewbinding.ViewBindings;

public final class CameraSelectionItemBinding {
  private final ConstraintLayout rootView;

  public final CheckBox checkBox;

  public final ImageView camSelectionIcon;

  public final TextView subtitleText;

  public final TextView titleText;

  private CameraSelectionItemBinding(ConstraintLayout rootView,
      CheckBox checkBox, ImageView camSelectionIcon,
      TextView subtitleText, TextView titleText) {
    this.rootView = rootView;
    this.checkBox = checkBox;
    this.camSelectionIcon = camSelectionIcon;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static CameraSelectionItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing false returns the layout's own root rather than parent, which is what bind needs,
    // while parent still supplies layout parameters; attaching is then done by hand below.
    View root = inflater.inflate(R.layout.camera_selection_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static CameraSelectionItemBinding bind(View rootView) {
    int id;
    // Each lookup stores its ID in id before searching, so a break leaves id on the first missing
    // view, and later lookups are skipped.
    missingId: {
      id = R.id.checkBox;
      CheckBox checkBox = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      // The field names differ from the resource IDs: camSelectionIcon is found as ivCamSelection,
      // subtitleText as tvSubtitle and titleText as tvTitle.
      id = R.id.ivCamSelection;
      ImageView camSelectionIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (camSelectionIcon == null) {
        break missingId;
      }

      id = R.id.tvSubtitle;
      TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      return new CameraSelectionItemBinding((ConstraintLayout) rootView, checkBox,
          camSelectionIcon, subtitleText, titleText);
    }
    // Converts the numeric ID into its resource name for the message; this local missingId does
    // not clash with the block label because Java keeps labels and variables apart.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
