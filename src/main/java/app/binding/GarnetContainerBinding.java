/*
 * Binds the children of the fragment_garnet_container layout to typed final fields, so callers use
 * each view without their own lookups. inflate builds the view tree from the layout and hands it
 * to bind. bind finds each required child under the root and wraps the view under loadingGarnet in
 * its own RelativeLayoutBinding. It then either returns a binding holding all of them or throws,
 * naming the first ID it could not find. The root must be a RelativeLayout, and it is stored
 * twice, as rootView and as container.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.renvatro.Smartpanics.LDSeguridad3.R;

/**
 * Only bind calls the private constructor, and only after every lookup succeeded, so no binding
 * exists with a null field.
 */
public final class GarnetContainerBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final CardView buttonSettingsNext;

  @NonNull
  public final ViewPager configPager;

  @NonNull
  public final CardView cvBt;

  @NonNull
  public final LinearLayout layoutSettingsBtns;

  @NonNull
  public final LinearLayout llHeader;

  /**
   * Not looked up by ID: bind fills it with the root view itself, so it is the same object getRoot
   * returns.
   */
  @NonNull
  public final RelativeLayout container;

  /**
   * Holds a nested binding rather than a View, built by RelativeLayoutBinding.bind from the child
   * found under R.id.loadingGarnet.
   */
  @NonNull
  public final RelativeLayoutBinding loadingGarnet;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTitleButton;

  private GarnetContainerBinding(@NonNull RelativeLayout rootView, @NonNull ImageView btnClose,
      @NonNull CardView buttonSettingsNext, @NonNull ViewPager configPager, @NonNull CardView cvBt,
      @NonNull LinearLayout layoutSettingsBtns, @NonNull LinearLayout llHeader,
      @NonNull RelativeLayoutBinding loadingGarnet, @NonNull TextView tvTitle,
      @NonNull TextView tvTitleButton, @NonNull RelativeLayout container) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.buttonSettingsNext = buttonSettingsNext;
    this.configPager = configPager;
    this.cvBt = cvBt;
    this.layoutSettingsBtns = layoutSettingsBtns;
    this.llHeader = llHeader;
    this.loadingGarnet = loadingGarnet;
    this.tvTitle = tvTitle;
    this.tvTitleButton = tvTitleButton;
    this.container = container;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GarnetContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false still lets parent supply layout parameters, and attaching is done by
    // addView below. If attachToParent is true and parent is null, addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.fragment_garnet_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GarnetContainerBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // Every failed lookup breaks out of this labeled block to the shared error path after it, with
    // id still holding the ID that failed. Only the return at the end leaves the block normally.
    missingId: {
      id = R.id.btnCerrar;
      // findChildViewById searches the descendants of rootView, not rootView itself. The field
      // btnClose is filled from the ID btnCerrar, so the two names must stay paired.
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.buttonSettingsNext;
      CardView buttonSettingsNext = ViewBindings.findChildViewById(rootView, id);
      if (buttonSettingsNext == null) {
        break missingId;
      }

      id = R.id.configPager;
      ViewPager configPager = ViewBindings.findChildViewById(rootView, id);
      if (configPager == null) {
        break missingId;
      }

      id = R.id.cvBt;
      CardView cvBt = ViewBindings.findChildViewById(rootView, id);
      if (cvBt == null) {
        break missingId;
      }

      id = R.id.layoutSettingsBtns;
      LinearLayout layoutSettingsBtns = ViewBindings.findChildViewById(rootView, id);
      if (layoutSettingsBtns == null) {
        break missingId;
      }

      id = R.id.llHeader;
      LinearLayout llHeader = ViewBindings.findChildViewById(rootView, id);
      if (llHeader == null) {
        break missingId;
      }

      id = R.id.loadingGarnet;
      View loadingGarnet = ViewBindings.findChildViewById(rootView, id);
      if (loadingGarnet == null) {
        break missingId;
      }
      // Runs only after the included view was found. Nothing here catches exceptions, so any
      // exception thrown inside RelativeLayoutBinding.bind propagates out of this bind.
      RelativeLayoutBinding binding_loadingGarnet = RelativeLayoutBinding.bind(loadingGarnet);

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvTitleButton;
      TextView tvTitleButton = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleButton == null) {
        break missingId;
      }

      // A plain cast, reached only after all child lookups succeed. A root that is not a
      // RelativeLayout throws ClassCastException here instead of the missing-view error.
      RelativeLayout container = (RelativeLayout) rootView;

      return new GarnetContainerBinding((RelativeLayout) rootView, btnClose, buttonSettingsNext,
          configPager, cvBt, layoutSettingsBtns, llHeader, binding_loadingGarnet, tvTitle,
          tvTitleButton, container);
    }
    // For example, if btnCerrar is found but buttonSettingsNext is absent, id still equals
    // R.id.buttonSettingsNext. The message then ends with its resource name in
    // package:id/buttonSettingsNext form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
