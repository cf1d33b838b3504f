/*
 * Binds the fragment_group_configure layout, whose root is a ScrollView, to public final fields.
 * These cover CardView buttons, two AppCompatEditText inputs, an ImageView named ivQR, text views,
 * a LinearLayout and two NestedScrollView panes. inflate creates the tree and passes it to bind,
 * which looks up sixteen children by ID in a fixed order and casts the root. bind either returns a
 * binding holding every view or throws NullPointerException naming the first missing ID in that
 * order, so no partly filled binding is ever returned.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBindings;

import com.renvatro.Smartpanics.LDSeguridad3.R;

/**
 * Instances are created only by bind through the private constructor, so each field is non-null by
 * the time callers read it.
 */
public final class GroupConfigureBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final CardView btnStart;

  @NonNull
  public final CardView btnNext;

  @NonNull
  public final CardView btnBack;

  @NonNull
  public final CardView buttonContact;

  @NonNull
  public final CardView cvMember;

  @NonNull
  public final AppCompatEditText inputName;

  @NonNull
  public final AppCompatEditText inputPhone;

  @NonNull
  public final ImageView ivQR;

  @NonNull
  public final TextView labelName;

  @NonNull
  public final LinearLayout llData;

  @NonNull
  public final NestedScrollView nsvData;

  @NonNull
  public final NestedScrollView nsvQRMember;

  /**
   * Not a child view: bind fills it with the root ScrollView itself, the same object as rootView
   * and the value of getRoot.
   */
  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView tvIndications;

  @NonNull
  public final TextView tvTitleButton;

  @NonNull
  public final TextView txtPending;

  private GroupConfigureBinding(@NonNull ScrollView rootView, @NonNull ImageView btnClose,
      @NonNull CardView btnStart, @NonNull CardView btnNext, @NonNull CardView btnBack,
      @NonNull CardView buttonContact, @NonNull CardView cvMember,
      @NonNull AppCompatEditText inputName, @NonNull AppCompatEditText inputPhone,
      @NonNull ImageView ivQR, @NonNull TextView labelName, @NonNull LinearLayout llData,
      @NonNull NestedScrollView nsvData, @NonNull NestedScrollView nsvQRMember,
      @NonNull ScrollView scrollView, @NonNull TextView tvIndications,
      @NonNull TextView tvTitleButton, @NonNull TextView txtPending) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnStart = btnStart;
    this.btnNext = btnNext;
    this.btnBack = btnBack;
    this.buttonContact = buttonContact;
    this.cvMember = cvMember;
    this.inputName = inputName;
    this.inputPhone = inputPhone;
    this.ivQR = ivQR;
    this.labelName = labelName;
    this.llData = llData;
    this.nsvData = nsvData;
    this.nsvQRMember = nsvQRMember;
    this.scrollView = scrollView;
    this.tvIndications = tvIndications;
    this.tvTitleButton = tvTitleButton;
    this.txtPending = txtPending;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static GroupConfigureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and calling addView separately means parent only lends layout parameters
    // during inflation. A null parent with attachToParent true fails at addView with
    // NullPointerException.
    View root = inflater.inflate(R.layout.fragment_group_configure, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GroupConfigureBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // A failed lookup breaks out of this labeled block with id left at the ID that failed. The
    // code after the block turns that ID into the error message.
    missingId: {
      // Several fields differ from their IDs: btnClose reads btnCerrar, btnStart reads
      // btnComenzar, btnNext reads btnSiguiente, btnBack reads btnVolver, and inputPhone reads
      // inputTelefono. Renaming either side must keep this pairing.
      id = R.id.btnCerrar;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnComenzar;
      CardView btnStart = ViewBindings.findChildViewById(rootView, id);
      if (btnStart == null) {
        break missingId;
      }

      id = R.id.btnSiguiente;
      CardView btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.btnVolver;
      CardView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.buttonContact;
      CardView buttonContact = ViewBindings.findChildViewById(rootView, id);
      if (buttonContact == null) {
        break missingId;
      }

      id = R.id.cvMember;
      CardView cvMember = ViewBindings.findChildViewById(rootView, id);
      if (cvMember == null) {
        break missingId;
      }

      id = R.id.inputName;
      AppCompatEditText inputName = ViewBindings.findChildViewById(rootView, id);
      if (inputName == null) {
        break missingId;
      }

      id = R.id.inputTelefono;
      AppCompatEditText inputPhone = ViewBindings.findChildViewById(rootView, id);
      if (inputPhone == null) {
        break missingId;
      }

      id = R.id.ivQR;
      ImageView ivQR = ViewBindings.findChildViewById(rootView, id);
      if (ivQR == null) {
        break missingId;
      }

      id = R.id.labelName;
      TextView labelName = ViewBindings.findChildViewById(rootView, id);
      if (labelName == null) {
        break missingId;
      }

      id = R.id.llData;
      LinearLayout llData = ViewBindings.findChildViewById(rootView, id);
      if (llData == null) {
        break missingId;
      }

      id = R.id.nsvData;
      // nsvData and nsvQRMember are both required, so the layout must contain both panes at once
      // even if only one is shown.
      NestedScrollView nsvData = ViewBindings.findChildViewById(rootView, id);
      if (nsvData == null) {
        break missingId;
      }

      id = R.id.nsvQRMember;
      NestedScrollView nsvQRMember = ViewBindings.findChildViewById(rootView, id);
      if (nsvQRMember == null) {
        break missingId;
      }

      // The root is cast in the middle of the sequence. A root that is not a ScrollView throws
      // ClassCastException before tvIndications, tvTitleButton and txtPending are checked, so a
      // missing one of those is never reported in that case.
      ScrollView scrollView = (ScrollView) rootView;

      id = R.id.tvIndications;
      TextView tvIndications = ViewBindings.findChildViewById(rootView, id);
      if (tvIndications == null) {
        break missingId;
      }

      id = R.id.tvTitleButton;
      TextView tvTitleButton = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleButton == null) {
        break missingId;
      }

      id = R.id.txtPending;
      TextView txtPending = ViewBindings.findChildViewById(rootView, id);
      if (txtPending == null) {
        break missingId;
      }

      // rootView and scrollView receive the same object, passed once as the root and once as the
      // scrollView field.
      return new GroupConfigureBinding((ScrollView) rootView, btnClose, btnStart, btnNext, btnBack,
          buttonContact, cvMember, inputName, inputPhone, ivQR, labelName, llData, nsvData,
          nsvQRMember, scrollView, tvIndications, tvTitleButton, txtPending);
    }
    // Example: with every view present except txtPending, the block breaks at the last check and
    // id equals R.id.txtPending. getResourceName then turns it into a package:id/txtPending name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
