/*
 * Binds the connection_choose_qrlanding_activity layout, which has a RelativeLayout root, to final
 * fields for its required views. It offers a one-argument inflate that builds the tree with no
 * parent, and inflateAndAttach, which takes a parent and an attach flag; both hand the new root to
 * bind. bind checks each id in a fixed order and throws on the first one absent, so an instance is
 * created only when every view is present.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.renvatro.Smartpanics.LDSeguridad3.R;

public final class ConnectionChooseQrLandingBinding {
  /**
   * The same object as rootContainer; both come from casting the view passed to bind.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView backgroundLayout;

  @NonNull
  public final CardView btnComenzar;

  @NonNull
  public final CardView btnForm;

  @NonNull
  public final CardView btnReadQR;

  @NonNull
  public final CardView btnVolver;

  /**
   * Looked up and checked like the visible views, so the layout must keep a view with this id even
   * though a ConstraintLayout guideline draws nothing.
   */
  @NonNull
  public final Guideline centerGuideline;

  @NonNull
  public final ConstraintLayout constraintLayout1;

  @NonNull
  public final ImageView ivFlecha;

  @NonNull
  public final LinearLayout llInfo;

  @NonNull
  public final LinearLayout llPermInfo;

  @NonNull
  public final LinearLayout llStep1;

  @NonNull
  public final LinearLayout llSteps;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final ScrollView svStep1;

  @NonNull
  public final TextView tv1;

  @NonNull
  public final TextView tvAppVersion;

  @NonNull
  public final TextView tvNombre;

  /**
   * This is the inflated root itself, not a child, and it has no relation to the rootContainer
   * parameter of inflateAndAttach.
   */
  @NonNull
  public final RelativeLayout rootContainer;

  /**
   * Called only from bind after every child has been found.
   */
  private ConnectionChooseQrLandingBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView backgroundLayout, @NonNull CardView btnComenzar, @NonNull CardView btnForm,
      @NonNull CardView btnReadQR, @NonNull CardView btnVolver, @NonNull Guideline centerGuideline,
      @NonNull ConstraintLayout constraintLayout1, @NonNull ImageView ivFlecha,
      @NonNull LinearLayout llInfo, @NonNull LinearLayout llPermInfo,
      @NonNull LinearLayout llStep1, @NonNull LinearLayout llSteps, @NonNull ImageView logo,
      @NonNull ScrollView svStep1, @NonNull TextView tv1, @NonNull TextView tvAppVersion,
      @NonNull TextView tvNombre, @NonNull RelativeLayout rootContainer) {
    this.rootView = rootView;
    this.backgroundLayout = backgroundLayout;
    this.btnComenzar = btnComenzar;
    this.btnForm = btnForm;
    this.btnReadQR = btnReadQR;
    this.btnVolver = btnVolver;
    this.centerGuideline = centerGuideline;
    this.constraintLayout1 = constraintLayout1;
    this.ivFlecha = ivFlecha;
    this.llInfo = llInfo;
    this.llPermInfo = llPermInfo;
    this.llStep1 = llStep1;
    this.llSteps = llSteps;
    this.logo = logo;
    this.svStep1 = svStep1;
    this.tv1 = tv1;
    this.tvAppVersion = tvAppVersion;
    this.tvNombre = tvNombre;
    this.rootContainer = rootContainer;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater has nothing to build layout parameters from, so the layout_
   * attributes on the XML root are not applied. Use inflateAndAttach with a parent when those
   * attributes matter.
   */
  @NonNull
  public static ConnectionChooseQrLandingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflateAndAttach(inflater, null, false);
  }

  /**
   * The rootContainer parameter is the parent: it supplies layout parameters during inflation and
   * receives the view only when attachToRoot is true. A true flag therefore requires a non-null
   * rootContainer, because addView is called on it.
   */
  @NonNull
  public static ConnectionChooseQrLandingBinding inflateAndAttach(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup rootContainer, boolean attachToRoot) {
    View root = inflater.inflate(R.layout.connection_choose_qrlanding_activity, rootContainer, false);
    if (attachToRoot) {
      rootContainer.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up every child in the written order, casting each one to its field's type. The first id
   * that is not found under rootView ends the block, and only that id is reported. For example, if
   * logo and tvNombre are both absent, only logo is named.
   */
  @NonNull
  public static ConnectionChooseQrLandingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.backgroundLayout;
      ImageView backgroundLayout = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (backgroundLayout == null) {
        break missingId;
      }

      // Some resource ids use underscores (btn_comenzar, btn_volver, ll_perm_info) while their
      // fields are camelCase. A lookup follows the R.id name, so renaming an id in the layout
      // means updating that name here, not the field.
      id = R.id.btn_comenzar;
      CardView btnComenzar = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (btnComenzar == null) {
        break missingId;
      }

      id = R.id.btnForm;
      CardView btnForm = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (btnForm == null) {
        break missingId;
      }

      id = R.id.btnReadQR;
      CardView btnReadQR = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (btnReadQR == null) {
        break missingId;
      }

      id = R.id.btn_volver;
      CardView btnVolver = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (btnVolver == null) {
        break missingId;
      }

      id = R.id.centerGuideline;
      Guideline centerGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (centerGuideline == null) {
        break missingId;
      }

      id = R.id.constraintLayout1;
      ConstraintLayout constraintLayout1 = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout1 == null) {
        break missingId;
      }

      id = R.id.ivFlecha;
      ImageView ivFlecha = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivFlecha == null) {
        break missingId;
      }

      id = R.id.llInfo;
      LinearLayout llInfo = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llInfo == null) {
        break missingId;
      }

      id = R.id.ll_perm_info;
      LinearLayout llPermInfo = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llPermInfo == null) {
        break missingId;
      }

      id = R.id.llStep1;
      LinearLayout llStep1 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llStep1 == null) {
        break missingId;
      }

      id = R.id.llSteps;
      LinearLayout llSteps = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llSteps == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.svStep1;
      ScrollView svStep1 = (ScrollView) ViewBindings.findChildViewById(rootView, id);
      if (svStep1 == null) {
        break missingId;
      }

      id = R.id.tv1;
      TextView tv1 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tv1 == null) {
        break missingId;
      }

      id = R.id.tvAppVersion;
      TextView tvAppVersion = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvAppVersion == null) {
        break missingId;
      }

      id = R.id.tvNombre;
      TextView tvNombre = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvNombre == null) {
        break missingId;
      }

      // findChildViewById only searches below rootView, so the root is cast rather than looked up.
      // A root that is not a RelativeLayout throws ClassCastException here, after every child was
      // found.
      RelativeLayout rootContainer = (RelativeLayout) rootView;

      // rootView appears twice, once as the private root and once as rootContainer, so both fields
      // refer to the same view.
      return new ConnectionChooseQrLandingBinding((RelativeLayout) rootView, backgroundLayout,
          btnComenzar, btnForm, btnReadQR, btnVolver, centerGuideline, constraintLayout1, ivFlecha,
          llInfo, llPermInfo, llStep1, llSteps, logo, svStep1, tv1, tvAppVersion, tvNombre,
          rootContainer);
    }
    // Names the first missing id in the form package:id/entry, for example ending in
    // id/ll_perm_info when that row is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
