/*
 * Binds the nine child views of the fragment_group_name layout, rooted at a ConstraintLayout, to
 * public final fields. These are an EditText, two AppCompatButtons, an ImageView, two TextViews, a
 * plain View, a CardView and a nested ConstraintLayout. inflate turns the layout into views and
 * defers to bind. bind resolves every child by ID in a fixed order and builds the binding only
 * when all nine exist. Otherwise it throws NullPointerException carrying the resource name of the
 * first missing ID.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.renvatro.Smartpanics.LDSeguridad3.R;

public final class GroupNameBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnAccept;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final AppCompatButton btnNext;

  /**
   * Found under the ID clGroupName below the root, so it is a nested ConstraintLayout and not the
   * root held in rootView.
   */
  @NonNull
  public final ConstraintLayout groupNameLayout;

  @NonNull
  public final CardView cvGroupName;

  /**
   * Typed only as View, so any view class under the divider ID satisfies the lookup.
   */
  @NonNull
  public final View divider;

  /**
   * Filled from the ID etGroupName, not from an ID matching the field name.
   */
  @NonNull
  public final EditText groupNameInput;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final TextView tvTitle;

  private GroupNameBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatButton btnAccept,
      @NonNull ImageView btnClose, @NonNull AppCompatButton btnNext,
      @NonNull ConstraintLayout groupNameLayout, @NonNull CardView cvGroupName,
      @NonNull View divider, @NonNull EditText groupNameInput, @NonNull TextView tvSubtitle,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnAccept = btnAccept;
    this.btnClose = btnClose;
    this.btnNext = btnNext;
    this.groupNameLayout = groupNameLayout;
    this.cvGroupName = cvGroupName;
    this.divider = divider;
    this.groupNameInput = groupNameInput;
    this.tvSubtitle = tvSubtitle;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GroupNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so parent only supplies layout parameters. A null parent with
    // attachToParent true fails at addView with NullPointerException.
    View root = inflater.inflate(R.layout.fragment_group_name, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GroupNameBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // Each failed lookup breaks out of this labeled block with id set to the ID that failed. The
    // throw after the block uses that ID.
    missingId: {
      id = R.id.btnAccept;
      AppCompatButton btnAccept = ViewBindings.findChildViewById(rootView, id);
      if (btnAccept == null) {
        break missingId;
      }

      id = R.id.btnClose;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnNext;
      AppCompatButton btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.clGroupName;
      ConstraintLayout groupNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (groupNameLayout == null) {
        break missingId;
      }

      id = R.id.cvGroupName;
      CardView cvGroupName = ViewBindings.findChildViewById(rootView, id);
      if (cvGroupName == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.etGroupName;
      EditText groupNameInput = ViewBindings.findChildViewById(rootView, id);
      if (groupNameInput == null) {
        break missingId;
      }

      id = R.id.tvSubtitle;
      TextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitle == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast needs a ConstraintLayout root. Any other root type throws ClassCastException, but
      // only after all nine lookups pass.
      return new GroupNameBinding((ConstraintLayout) rootView, btnAccept, btnClose, btnNext,
          groupNameLayout, cvGroupName, divider, groupNameInput, tvSubtitle, tvTitle);
    }
    // If etGroupName is missing, checks stop there and tvSubtitle and tvTitle are never looked up.
    // The message names etGroupName even if those two are absent as well.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
