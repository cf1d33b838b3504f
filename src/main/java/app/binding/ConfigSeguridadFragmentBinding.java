/*
 * Binds the config_seguridad_fragment layout, whose root is a ScrollView, to final fields for its
 * required children. inflate builds the tree and passes its root to bind, and bind alone serves a
 * tree that already exists. bind checks the ids one after another and throws on the first one
 * absent, so no instance is ever created with a null field.
 */
package app.binding;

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
import androidx.viewbinding.ViewBindings;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;

import com.renvatro.Smartpanics.LDSeguridad3.R;

public final class ConfigSeguridadFragmentBinding {
  /**
   * Unlike the children, the root is not looked up: bind casts the view it receives, so a view
   * other than a ScrollView throws ClassCastException at the return, after all children have been
   * found.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final CardView btnAccept;

  @NonNull
  public final ImageView btnCerrar;

  @NonNull
  public final SwitchCompat checkAlarmRestoration;

  @NonNull
  public final SwitchCompat checkAlarmStarts;

  @NonNull
  public final SwitchCompat checkApplicationStarts;

  @NonNull
  public final SwitchCompat checkConfiguration;

  @NonNull
  public final CardView cvServer;

  @NonNull
  public final LinearLayout llHeader;

  @NonNull
  public final SwitchCompat scBiometria;

  @NonNull
  public final TextView tvTitleButton;

  @NonNull
  public final RelativeLayout vieContentPage;

  /**
   * Called only from bind, once every argument has passed its null check.
   */
  private ConfigSeguridadFragmentBinding(@NonNull ScrollView rootView,
      @NonNull CardView btnAccept, @NonNull ImageView btnCerrar,
      @NonNull SwitchCompat checkAlarmRestoration, @NonNull SwitchCompat checkAlarmStarts,
      @NonNull SwitchCompat checkApplicationStarts, @NonNull SwitchCompat checkConfiguration,
      @NonNull CardView cvServer, @NonNull LinearLayout llHeader, @NonNull SwitchCompat scBiometria,
      @NonNull TextView tvTitleButton, @NonNull RelativeLayout vieContentPage) {
    this.rootView = rootView;
    this.btnAccept = btnAccept;
    this.btnCerrar = btnCerrar;
    this.checkAlarmRestoration = checkAlarmRestoration;
    this.checkAlarmStarts = checkAlarmStarts;
    this.checkApplicationStarts = checkApplicationStarts;
    this.checkConfiguration = checkConfiguration;
    this.cvServer = cvServer;
    this.llHeader = llHeader;
    this.scBiometria = scBiometria;
    this.tvTitleButton = tvTitleButton;
    this.vieContentPage = vieContentPage;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * parent is used only for layout parameters during inflation. The view is added to it afterward,
   * and only when attachToParent is true, which then requires a non-null parent.
   */
  @NonNull
  public static ConfigSeguridadFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.config_seguridad_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Stops at the first id not found under rootView, in the written order, and reports only that
   * one. If btnAccept and scBiometria are both missing, the message names btnAccept.
   */
  @NonNull
  public static ConfigSeguridadFragmentBinding bind(@NonNull View rootView) {
    // Holds the id being checked, so the throw after the block can name the view that was not
    // found.
    int id;
    missingId: {
      id = R.id.btnAccept;
      CardView btnAccept = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (btnAccept == null) {
        break missingId;
      }

      id = R.id.btnCerrar;
      ImageView btnCerrar = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (btnCerrar == null) {
        break missingId;
      }

      id = R.id.checkAlarmRestoration;
      // The switch lookups cast to SwitchCompat, which does not extend the platform Switch. A
      // platform Switch or any other view under one of these ids therefore throws
      // ClassCastException here instead of the missing-view error.
      SwitchCompat checkAlarmRestoration = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (checkAlarmRestoration == null) {
        break missingId;
      }

      id = R.id.checkAlarmStarts;
      SwitchCompat checkAlarmStarts = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (checkAlarmStarts == null) {
        break missingId;
      }

      id = R.id.checkApplicationStarts;
      SwitchCompat checkApplicationStarts = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (checkApplicationStarts == null) {
        break missingId;
      }

      id = R.id.checkConfiguration;
      SwitchCompat checkConfiguration = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (checkConfiguration == null) {
        break missingId;
      }

      id = R.id.cvServer;
      CardView cvServer = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (cvServer == null) {
        break missingId;
      }

      id = R.id.llHeader;
      LinearLayout llHeader = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llHeader == null) {
        break missingId;
      }

      id = R.id.scBiometria;
      SwitchCompat scBiometria = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (scBiometria == null) {
        break missingId;
      }

      id = R.id.tvTitleButton;
      TextView tvTitleButton = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTitleButton == null) {
        break missingId;
      }

      id = R.id.vieContentPage;
      RelativeLayout vieContentPage = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (vieContentPage == null) {
        break missingId;
      }

      // Reached only when every child was found; the ScrollView cast is the last step that can
      // fail.
      return new ConfigSeguridadFragmentBinding((ScrollView) rootView, btnAccept, btnCerrar,
          checkAlarmRestoration, checkAlarmStarts, checkApplicationStarts, checkConfiguration,
          cvServer, llHeader, scBiometria, tvTitleButton, vieContentPage);
    }
    // Produces a name of the form package:id/entry; for example, when the server card is missing,
    // the name ends in id/cvServer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
