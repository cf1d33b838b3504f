/*
 * Wraps one screen layout so callers reach its views through typed final fields instead of
 * repeated id lookups. Callers either inflate the layout through one of the two inflate overloads
 * or pass an existing view tree to bind. Both paths end in bind, which resolves every required id
 * below the root and hands the found views to the private constructor. If any id cannot be found,
 * bind stops at the first missing one and throws with that id's resource name, so a returned
 * instance has every field set. The loading field is itself a binding over a nested view subtree
 * rather than a single view.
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
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBindings;

import com.renvatro.Smartpanics.LDSeguridad3.R;

/**
 * Instances cannot change after construction: every field is final and is assigned exactly once in
 * the private constructor.
 */
public final class ConnectionFirstStepBinding {
  /**
   * Same object as rootLayout; kept private so callers reach it only through getRoot, which
   * returns it as a RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView backgroundLayout;

  @NonNull
  public final CardView btnComenzar;

  @NonNull
  public final CardView btnManual;

  @NonNull
  public final CardView btnProvider;

  @NonNull
  public final AppCompatButton btnSendLog;

  @NonNull
  public final CardView btnVolver;

  @NonNull
  public final CardView buttonReadQR;

  @NonNull
  public final CardView buttonTest;

  /**
   * A Guideline is a ConstraintLayout helper that positions other views and is not drawn itself.
   */
  @NonNull
  public final Guideline centerGuideline;

  @NonNull
  public final ConstraintLayout constraintLayout1;

  @NonNull
  public final LinearLayout header;

  /**
   * Held as a plain View, so callers must cast it themselves to use any subclass-specific methods.
   */
  @NonNull
  public final View initialSetup;

  @NonNull
  public final AppCompatEditText inputIp;

  @NonNull
  public final AppCompatEditText inputPuerto;

  @NonNull
  public final ImageView ivFlecha;

  @NonNull
  public final LinearLayout llConnError;

  @NonNull
  public final LinearLayout llConnManual;

  @NonNull
  public final LinearLayout llConnSuccess;

  @NonNull
  public final LinearLayout llInfo;

  @NonNull
  public final LinearLayout llManualInfo;

  @NonNull
  public final LinearLayout llOtherProvider;

  @NonNull
  public final LinearLayout llPermInfo;

  @NonNull
  public final LinearLayoutCompat llProvider;

  @NonNull
  public final LinearLayoutCompat llQr;

  @NonNull
  public final LinearLayout llSelectProvider;

  @NonNull
  public final LinearLayout llSelectTypeConn;

  @NonNull
  public final LinearLayout llSelectTypeConnInfo;

  @NonNull
  public final LinearLayout llStep1;

  @NonNull
  public final LinearLayout llSteps;

  /**
   * Holds a RelativeRootBinding built from the view found at R.id.loading, not that view itself,
   * so the subtree's contents are reached through this nested object.
   */
  @NonNull
  public final RelativeRootBinding loading;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final AppCompatRadioButton rbProvider;

  @NonNull
  public final AppCompatRadioButton rbQr;

  @NonNull
  public final RelativeLayout rlButtonTest;

  @NonNull
  public final TextView selectProviderBtnLabel;

  @NonNull
  public final ScrollView svStep1;

  @NonNull
  public final TextView tv1;

  @NonNull
  public final TextView tvAppVersion;

  @NonNull
  public final TextView tvNombre;

  @NonNull
  public final TextView txChoiseOpt;

  @NonNull
  public final TextView txSelectBtn;

  /**
   * Typed as a radio button rather than a TextView, so its checked state is available as well as
   * its text.
   */
  @NonNull
  public final AppCompatRadioButton txSelectProviderLabel;

  /**
   * Refers to the same RelativeLayout object as rootView; bind casts the single root view once for
   * each of the two fields.
   */
  @NonNull
  public final RelativeLayout rootLayout;

  private ConnectionFirstStepBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView backgroundLayout, @NonNull CardView btnComenzar,
      @NonNull CardView btnManual, @NonNull CardView btnProvider,
      @NonNull AppCompatButton btnSendLog, @NonNull CardView btnVolver,
      @NonNull CardView buttonReadQR, @NonNull CardView buttonTest,
      @NonNull Guideline centerGuideline, @NonNull ConstraintLayout constraintLayout1,
      @NonNull LinearLayout header, @NonNull View initialSetup, @NonNull AppCompatEditText inputIp,
      @NonNull AppCompatEditText inputPuerto, @NonNull ImageView ivFlecha,
      @NonNull LinearLayout llConnError, @NonNull LinearLayout llConnManual,
      @NonNull LinearLayout llConnSuccess, @NonNull LinearLayout llInfo,
      @NonNull LinearLayout llManualInfo, @NonNull LinearLayout llOtherProvider,
      @NonNull LinearLayout llPermInfo, @NonNull LinearLayoutCompat llProvider,
      @NonNull LinearLayoutCompat llQr, @NonNull LinearLayout llSelectProvider,
      @NonNull LinearLayout llSelectTypeConn, @NonNull LinearLayout llSelectTypeConnInfo,
      @NonNull LinearLayout llStep1, @NonNull LinearLayout llSteps,
      @NonNull RelativeRootBinding loading, @NonNull ImageView logo,
      @NonNull AppCompatRadioButton rbProvider, @NonNull AppCompatRadioButton rbQr,
      @NonNull RelativeLayout rlButtonTest, @NonNull TextView selectProviderBtnLabel,
      @NonNull ScrollView svStep1, @NonNull TextView tv1, @NonNull TextView tvAppVersion,
      @NonNull TextView tvNombre, @NonNull TextView txChoiseOpt, @NonNull TextView txSelectBtn,
      @NonNull AppCompatRadioButton txSelectProviderLabel, @NonNull RelativeLayout rootLayout) {
    this.rootView = rootView;
    this.backgroundLayout = backgroundLayout;
    this.btnComenzar = btnComenzar;
    this.btnManual = btnManual;
    this.btnProvider = btnProvider;
    this.btnSendLog = btnSendLog;
    this.btnVolver = btnVolver;
    this.buttonReadQR = buttonReadQR;
    this.buttonTest = buttonTest;
    this.centerGuideline = centerGuideline;
    this.constraintLayout1 = constraintLayout1;
    this.header = header;
    this.initialSetup = initialSetup;
    this.inputIp = inputIp;
    this.inputPuerto = inputPuerto;
    this.ivFlecha = ivFlecha;
    this.llConnError = llConnError;
    this.llConnManual = llConnManual;
    this.llConnSuccess = llConnSuccess;
    this.llInfo = llInfo;
    this.llManualInfo = llManualInfo;
    this.llOtherProvider = llOtherProvider;
    this.llPermInfo = llPermInfo;
    this.llProvider = llProvider;
    this.llQr = llQr;
    this.llSelectProvider = llSelectProvider;
    this.llSelectTypeConn = llSelectTypeConn;
    this.llSelectTypeConnInfo = llSelectTypeConnInfo;
    this.llStep1 = llStep1;
    this.llSteps = llSteps;
    this.loading = loading;
    this.logo = logo;
    this.rbProvider = rbProvider;
    this.rbQr = rbQr;
    this.rlButtonTest = rlButtonTest;
    this.selectProviderBtnLabel = selectProviderBtnLabel;
    this.svStep1 = svStep1;
    this.tv1 = tv1;
    this.tvAppVersion = tvAppVersion;
    this.tvNombre = tvNombre;
    this.txChoiseOpt = txChoiseOpt;
    this.txSelectBtn = txSelectBtn;
    this.txSelectProviderLabel = txSelectProviderLabel;
    this.rootLayout = rootLayout;
  }

  /**
   * Returns the top-level RelativeLayout of the layout, the view a caller places on screen or adds
   * to a container.
   */
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConnectionFirstStepBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent means the root's layout parameters are not resolved against any container
    // and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConnectionFirstStepBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, even when attachToParent is true; with a non-null
    // parent it still uses that parent to build the root's layout parameters, and the attach is
    // done explicitly on the next lines.
    View root = inflater.inflate(R.layout.connection_first_step_activity, parent, false);
    // With attachToParent true the parent must be non-null, otherwise addView throws a
    // NullPointerException before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    // Inflation and binding are split, so the same lookup and error reporting serve both inflated
    // views and views supplied from elsewhere.
    return bind(root);
  }

  /**
   * Accepts any view tree whose root is a RelativeLayout and that contains every required id below
   * it, whether it came from inflate or not.
   */
  @NonNull
  public static ConnectionFirstStepBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Every lookup sits inside this labeled block, and the first null breaks out of it, skipping
    // construction and leaving id holding the failing resource id for the error below. For
    // example, if btn_manual is absent, the first two lookups succeed, id is set to
    // R.id.btn_manual, and the break leads to that name being reported.
    missingId: {
      id = R.id.backgroundLayout;
      ImageView backgroundLayout = ViewBindings.findChildViewById(rootView, id);
      // The order of these checks decides which id is reported when several are missing: only the
      // first one in this sequence is named.
      if (backgroundLayout == null) {
        break missingId;
      }

      id = R.id.btn_comenzar;
      CardView btnComenzar = ViewBindings.findChildViewById(rootView, id);
      if (btnComenzar == null) {
        break missingId;
      }

      id = R.id.btn_manual;
      CardView btnManual = ViewBindings.findChildViewById(rootView, id);
      if (btnManual == null) {
        break missingId;
      }

      id = R.id.btnProvider;
      CardView btnProvider = ViewBindings.findChildViewById(rootView, id);
      if (btnProvider == null) {
        break missingId;
      }

      id = R.id.btnSendLog;
      AppCompatButton btnSendLog = ViewBindings.findChildViewById(rootView, id);
      if (btnSendLog == null) {
        break missingId;
      }

      id = R.id.btn_volver;
      CardView btnVolver = ViewBindings.findChildViewById(rootView, id);
      if (btnVolver == null) {
        break missingId;
      }

      id = R.id.buttonReadQR;
      CardView buttonReadQR = ViewBindings.findChildViewById(rootView, id);
      if (buttonReadQR == null) {
        break missingId;
      }

      id = R.id.buttonTest;
      CardView buttonTest = ViewBindings.findChildViewById(rootView, id);
      if (buttonTest == null) {
        break missingId;
      }

      id = R.id.centerGuideline;
      Guideline centerGuideline = ViewBindings.findChildViewById(rootView, id);
      if (centerGuideline == null) {
        break missingId;
      }

      id = R.id.constraintLayout1;
      ConstraintLayout constraintLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout1 == null) {
        break missingId;
      }

      id = R.id.header;
      LinearLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.initialSetup;
      View initialSetup = ViewBindings.findChildViewById(rootView, id);
      if (initialSetup == null) {
        break missingId;
      }

      id = R.id.inputIp;
      AppCompatEditText inputIp = ViewBindings.findChildViewById(rootView, id);
      if (inputIp == null) {
        break missingId;
      }

      id = R.id.inputPuerto;
      AppCompatEditText inputPuerto = ViewBindings.findChildViewById(rootView, id);
      if (inputPuerto == null) {
        break missingId;
      }

      id = R.id.ivFlecha;
      ImageView ivFlecha = ViewBindings.findChildViewById(rootView, id);
      if (ivFlecha == null) {
        break missingId;
      }

      id = R.id.ll_conn_error;
      LinearLayout llConnError = ViewBindings.findChildViewById(rootView, id);
      if (llConnError == null) {
        break missingId;
      }

      id = R.id.ll_conn_manual;
      LinearLayout llConnManual = ViewBindings.findChildViewById(rootView, id);
      if (llConnManual == null) {
        break missingId;
      }

      id = R.id.ll_conn_success;
      LinearLayout llConnSuccess = ViewBindings.findChildViewById(rootView, id);
      if (llConnSuccess == null) {
        break missingId;
      }

      id = R.id.llInfo;
      LinearLayout llInfo = ViewBindings.findChildViewById(rootView, id);
      if (llInfo == null) {
        break missingId;
      }

      id = R.id.ll_manual_info;
      LinearLayout llManualInfo = ViewBindings.findChildViewById(rootView, id);
      if (llManualInfo == null) {
        break missingId;
      }

      id = R.id.llOtherProvider;
      LinearLayout llOtherProvider = ViewBindings.findChildViewById(rootView, id);
      if (llOtherProvider == null) {
        break missingId;
      }

      id = R.id.ll_perm_info;
      LinearLayout llPermInfo = ViewBindings.findChildViewById(rootView, id);
      if (llPermInfo == null) {
        break missingId;
      }

      id = R.id.ll_provider;
      LinearLayoutCompat llProvider = ViewBindings.findChildViewById(rootView, id);
      if (llProvider == null) {
        break missingId;
      }

      id = R.id.ll_qr;
      LinearLayoutCompat llQr = ViewBindings.findChildViewById(rootView, id);
      if (llQr == null) {
        break missingId;
      }

      id = R.id.ll_select_provider;
      LinearLayout llSelectProvider = ViewBindings.findChildViewById(rootView, id);
      if (llSelectProvider == null) {
        break missingId;
      }

      id = R.id.ll_select_type_conn;
      LinearLayout llSelectTypeConn = ViewBindings.findChildViewById(rootView, id);
      if (llSelectTypeConn == null) {
        break missingId;
      }

      id = R.id.ll_select_type_conn_info;
      LinearLayout llSelectTypeConnInfo = ViewBindings.findChildViewById(rootView, id);
      if (llSelectTypeConnInfo == null) {
        break missingId;
      }

      id = R.id.llStep1;
      LinearLayout llStep1 = ViewBindings.findChildViewById(rootView, id);
      if (llStep1 == null) {
        break missingId;
      }

      id = R.id.llSteps;
      LinearLayout llSteps = ViewBindings.findChildViewById(rootView, id);
      if (llSteps == null) {
        break missingId;
      }

      // The loading subtree is first fetched as a plain View and checked for null like the others,
      // then wrapped in its own binding.
      id = R.id.loading;
      View loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }
      // The nested binding is built only after the null check, so RelativeRootBinding.bind always
      // receives a view that was found.
      RelativeRootBinding binding_loading = RelativeRootBinding.bind(loading);

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.rb_provider;
      AppCompatRadioButton rbProvider = ViewBindings.findChildViewById(rootView, id);
      if (rbProvider == null) {
        break missingId;
      }

      id = R.id.rb_qr;
      AppCompatRadioButton rbQr = ViewBindings.findChildViewById(rootView, id);
      if (rbQr == null) {
        break missingId;
      }

      id = R.id.rl_buttonTest;
      RelativeLayout rlButtonTest = ViewBindings.findChildViewById(rootView, id);
      if (rlButtonTest == null) {
        break missingId;
      }

      id = R.id.select_provider_btn_label;
      TextView selectProviderBtnLabel = ViewBindings.findChildViewById(rootView, id);
      if (selectProviderBtnLabel == null) {
        break missingId;
      }

      id = R.id.svStep1;
      ScrollView svStep1 = ViewBindings.findChildViewById(rootView, id);
      if (svStep1 == null) {
        break missingId;
      }

      id = R.id.tv1;
      TextView tv1 = ViewBindings.findChildViewById(rootView, id);
      if (tv1 == null) {
        break missingId;
      }

      id = R.id.tvAppVersion;
      TextView tvAppVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvAppVersion == null) {
        break missingId;
      }

      id = R.id.tvNombre;
      TextView tvNombre = ViewBindings.findChildViewById(rootView, id);
      if (tvNombre == null) {
        break missingId;
      }

      id = R.id.tx_choiseOpt;
      TextView txChoiseOpt = ViewBindings.findChildViewById(rootView, id);
      if (txChoiseOpt == null) {
        break missingId;
      }

      id = R.id.tx_select_btn;
      TextView txSelectBtn = ViewBindings.findChildViewById(rootView, id);
      if (txSelectBtn == null) {
        break missingId;
      }

      // Last lookup; getting past it means every required view was found and construction can
      // proceed.
      id = R.id.tx_select_provider_label;
      AppCompatRadioButton txSelectProviderLabel = ViewBindings.findChildViewById(rootView, id);
      if (txSelectProviderLabel == null) {
        break missingId;
      }

      // Casts the root itself rather than searching for it; a root that is not a RelativeLayout
      // fails here with a ClassCastException instead of the missing-view error.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      // Passes the same root as both rootView and rootLayout, and the nested binding in place of
      // the raw loading view.
      return new ConnectionFirstStepBinding((RelativeLayout) rootView, backgroundLayout, btnComenzar,
          btnManual, btnProvider, btnSendLog, btnVolver, buttonReadQR, buttonTest, centerGuideline,
          constraintLayout1, header, initialSetup, inputIp, inputPuerto, ivFlecha, llConnError,
          llConnManual, llConnSuccess, llInfo, llManualInfo, llOtherProvider, llPermInfo,
          llProvider, llQr, llSelectProvider, llSelectTypeConn, llSelectTypeConnInfo, llStep1,
          llSteps, binding_loading, logo, rbProvider, rbQr, rlButtonTest, selectProviderBtnLabel,
          svStep1, tv1, tvAppVersion, tvNombre, txChoiseOpt, txSelectBtn, txSelectProviderLabel,
          rootLayout);
    }
    // Reached only through a break; turns the numeric id into its full resource name, in the form
    // package:id/name, so the message identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure surfaces as a NullPointerException naming the first missing view; no partially
    // filled binding is ever returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
