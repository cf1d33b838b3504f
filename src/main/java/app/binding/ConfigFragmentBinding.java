/*
 * Gives the screen direct, typed references to every required view of the config_fragment layout,
 * so they are read as fields instead of being looked up one by one. An instance comes from
 * inflate, which builds the layout and hands its root to bind, or from bind alone when the view
 * tree already exists. bind checks each child id in a fixed order, stops at the first one it
 * cannot find and throws, so a returned instance holds no null field. All references are final, so
 * each instance stays tied to the one tree it was bound from.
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
import androidx.viewbinding.ViewBindings;

import com.renvatro.Smartpanics.LDSeguridad3.R;

/**
 * Holds 33 public view references plus the private root; 32 of them are children found by id, and
 * the remaining one, containerLayout, is the root itself.
 */
public final class ConfigFragmentBinding {
  /**
   * The layout's top view, set from the view passed to bind and exposed only through getRoot; it
   * is the same object as containerLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imageView1;

  @NonNull
  public final ImageView imageView11;

  @NonNull
  public final ImageView imageView12;

  @NonNull
  public final ImageView imageView13;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final ImageView imageView3;

  @NonNull
  public final ImageView imageView8;

  @NonNull
  public final ImageView imageView9;

  @NonNull
  public final ImageView imageViewPanicBtn;

  @NonNull
  public final LinearLayout llLogOff;

  @NonNull
  public final TextView textViewAlarms;

  @NonNull
  public final TextView textViewConnection;

  @NonNull
  public final TextView textViewLanguage;

  @NonNull
  public final TextView textViewLog;

  @NonNull
  public final TextView textViewPanicBtn;

  @NonNull
  public final TextView textViewSecurity;

  @NonNull
  public final TextView textViewSuggestClient;

  @NonNull
  public final TextView textViewTerms;

  @NonNull
  public final TextView textViewTest;

  @NonNull
  public final TextView textViewTracking;

  @NonNull
  public final TextView textViewVersion;

  /**
   * Not filled by an id lookup: bind casts the root view into this field, so containerLayout and
   * getRoot() return the same RelativeLayout.
   */
  @NonNull
  public final RelativeLayout containerLayout;

  @NonNull
  public final LinearLayout viewAlarms;

  @NonNull
  public final LinearLayout viewConexion;

  @NonNull
  public final LinearLayout viewLenguaje;

  @NonNull
  public final LinearLayout viewLog;

  @NonNull
  public final LinearLayout viewPanicBtn;

  @NonNull
  public final LinearLayout viewSeguimiento;

  @NonNull
  public final LinearLayout viewSeguridad;

  @NonNull
  public final LinearLayout viewSuggestClient;

  @NonNull
  public final LinearLayout viewTerms;

  @NonNull
  public final LinearLayout viewTest;

  @NonNull
  public final LinearLayout viewVersion;

  /**
   * Private, so the only way to get an instance is through bind, which has already null-checked
   * every argument; this constructor stores references and checks nothing itself.
   */
  private ConfigFragmentBinding(@NonNull RelativeLayout rootView, @NonNull ImageView imageView1,
      @NonNull ImageView imageView11, @NonNull ImageView imageView12, @NonNull ImageView imageView13,
      @NonNull ImageView imageView2, @NonNull ImageView imageView3, @NonNull ImageView imageView8,
      @NonNull ImageView imageView9, @NonNull ImageView imageViewPanicBtn,
      @NonNull LinearLayout llLogOff, @NonNull TextView textViewAlarms,
      @NonNull TextView textViewConnection, @NonNull TextView textViewLanguage,
      @NonNull TextView textViewLog, @NonNull TextView textViewPanicBtn,
      @NonNull TextView textViewSecurity, @NonNull TextView textViewSuggestClient,
      @NonNull TextView textViewTerms, @NonNull TextView textViewTest,
      @NonNull TextView textViewTracking, @NonNull TextView textViewVersion,
      @NonNull RelativeLayout containerLayout, @NonNull LinearLayout viewAlarms,
      @NonNull LinearLayout viewConexion, @NonNull LinearLayout viewLenguaje,
      @NonNull LinearLayout viewLog, @NonNull LinearLayout viewPanicBtn,
      @NonNull LinearLayout viewSeguimiento, @NonNull LinearLayout viewSeguridad,
      @NonNull LinearLayout viewSuggestClient, @NonNull LinearLayout viewTerms,
      @NonNull LinearLayout viewTest, @NonNull LinearLayout viewVersion) {
    this.rootView = rootView;
    this.imageView1 = imageView1;
    this.imageView11 = imageView11;
    this.imageView12 = imageView12;
    this.imageView13 = imageView13;
    this.imageView2 = imageView2;
    this.imageView3 = imageView3;
    this.imageView8 = imageView8;
    this.imageView9 = imageView9;
    this.imageViewPanicBtn = imageViewPanicBtn;
    this.llLogOff = llLogOff;
    this.textViewAlarms = textViewAlarms;
    this.textViewConnection = textViewConnection;
    this.textViewLanguage = textViewLanguage;
    this.textViewLog = textViewLog;
    this.textViewPanicBtn = textViewPanicBtn;
    this.textViewSecurity = textViewSecurity;
    this.textViewSuggestClient = textViewSuggestClient;
    this.textViewTerms = textViewTerms;
    this.textViewTest = textViewTest;
    this.textViewTracking = textViewTracking;
    this.textViewVersion = textViewVersion;
    this.containerLayout = containerLayout;
    this.viewAlarms = viewAlarms;
    this.viewConexion = viewConexion;
    this.viewLenguaje = viewLenguaje;
    this.viewLog = viewLog;
    this.viewPanicBtn = viewPanicBtn;
    this.viewSeguimiento = viewSeguimiento;
    this.viewSeguridad = viewSeguridad;
    this.viewSuggestClient = viewSuggestClient;
    this.viewTerms = viewTerms;
    this.viewTest = viewTest;
    this.viewVersion = viewVersion;
  }

  /**
   * Returns the exact view that was passed to bind, or the one that inflate created.
   */
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Builds config_fragment and binds it. When attachToParent is true, parent must be non-null,
   * because parent.addView is then called on it; when attachToParent is false, parent may be null.
   * A layout that lacks a required id fails here with the same exception that bind throws.
   */
  @NonNull
  public static ConfigFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater create layout parameters from the
    // parent without adding the view to it. It also makes inflate return the layout's own root,
    // which bind needs. With attachToRoot true, inflate would return parent instead.
    View root = inflater.inflate(R.layout.config_fragment, parent, false);
    // Attaching by hand after inflation gives the same result as attaching during inflation, but
    // keeps root pointing at the new layout.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each required child under rootView, casts it to its declared type and builds the
   * binding only when every lookup succeeds. A view of the wrong type under one of these ids
   * throws ClassCastException at its cast, and no later id is checked. A rootView that is not a
   * RelativeLayout fails at the containerLayout cast.
   */
  @NonNull
  public static ConfigFragmentBinding bind(@NonNull View rootView) {
    // Holds the id currently being checked; after a break it still names the view that was not
    // found, and the message below reports that view.
    int id;
    // Any missing view breaks out of this labeled block to the throw below. The block never ends
    // normally, because its last statement returns. Lookups run in the written order, so only the
    // first gap is reported: if both imageView11 and textViewLog are absent, the message names
    // imageView11 and textViewLog is never checked.
    missingId: {
      id = R.id.imageView1;
      // findChildViewById searches the views inside rootView, not rootView itself, and returns
      // null when rootView is not a ViewGroup or when no child holds the id. If two views share an
      // id, the match under the earlier child is returned.
      ImageView imageView1 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageView1 == null) {
        break missingId;
      }

      id = R.id.imageView11;
      ImageView imageView11 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageView11 == null) {
        break missingId;
      }

      id = R.id.imageView12;
      ImageView imageView12 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageView12 == null) {
        break missingId;
      }

      id = R.id.imageView13;
      ImageView imageView13 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageView13 == null) {
        break missingId;
      }

      id = R.id.imageView2;
      ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageView2 == null) {
        break missingId;
      }

      id = R.id.imageView3;
      ImageView imageView3 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageView3 == null) {
        break missingId;
      }

      id = R.id.imageView8;
      ImageView imageView8 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageView8 == null) {
        break missingId;
      }

      id = R.id.imageView9;
      ImageView imageView9 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageView9 == null) {
        break missingId;
      }

      id = R.id.imageViewPanicBtn;
      ImageView imageViewPanicBtn = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageViewPanicBtn == null) {
        break missingId;
      }

      id = R.id.llLogOff;
      LinearLayout llLogOff = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llLogOff == null) {
        break missingId;
      }

      id = R.id.textViewAlarms;
      TextView textViewAlarms = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textViewAlarms == null) {
        break missingId;
      }

      id = R.id.textViewConnection;
      TextView textViewConnection = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textViewConnection == null) {
        break missingId;
      }

      id = R.id.textViewLanguage;
      TextView textViewLanguage = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textViewLanguage == null) {
        break missingId;
      }

      id = R.id.textViewLog;
      TextView textViewLog = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textViewLog == null) {
        break missingId;
      }

      id = R.id.textViewPanicBtn;
      TextView textViewPanicBtn = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textViewPanicBtn == null) {
        break missingId;
      }

      id = R.id.textViewSecurity;
      TextView textViewSecurity = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textViewSecurity == null) {
        break missingId;
      }

      id = R.id.textViewSuggestClient;
      TextView textViewSuggestClient = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textViewSuggestClient == null) {
        break missingId;
      }

      id = R.id.textViewTerms;
      TextView textViewTerms = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textViewTerms == null) {
        break missingId;
      }

      id = R.id.textViewTest;
      TextView textViewTest = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textViewTest == null) {
        break missingId;
      }

      id = R.id.textViewTracking;
      TextView textViewTracking = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textViewTracking == null) {
        break missingId;
      }

      id = R.id.textViewVersion;
      TextView textViewVersion = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textViewVersion == null) {
        break missingId;
      }

      // The container is the root, which findChildViewById cannot match, so it is cast rather than
      // searched for. This cast runs after all the image and text lookups above, so a root of the
      // wrong type throws ClassCastException only if those views were found.
      RelativeLayout containerLayout = (RelativeLayout) rootView;

      id = R.id.viewAlarms;
      LinearLayout viewAlarms = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (viewAlarms == null) {
        break missingId;
      }

      id = R.id.viewConexion;
      LinearLayout viewConexion = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (viewConexion == null) {
        break missingId;
      }

      id = R.id.viewLenguaje;
      LinearLayout viewLenguaje = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (viewLenguaje == null) {
        break missingId;
      }

      id = R.id.viewLog;
      LinearLayout viewLog = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (viewLog == null) {
        break missingId;
      }

      id = R.id.viewPanicBtn;
      LinearLayout viewPanicBtn = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (viewPanicBtn == null) {
        break missingId;
      }

      id = R.id.viewSeguimiento;
      LinearLayout viewSeguimiento = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (viewSeguimiento == null) {
        break missingId;
      }

      id = R.id.viewSeguridad;
      LinearLayout viewSeguridad = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (viewSeguridad == null) {
        break missingId;
      }

      id = R.id.viewSuggestClient;
      LinearLayout viewSuggestClient = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (viewSuggestClient == null) {
        break missingId;
      }

      id = R.id.viewTerms;
      LinearLayout viewTerms = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (viewTerms == null) {
        break missingId;
      }

      id = R.id.viewTest;
      LinearLayout viewTest = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (viewTest == null) {
        break missingId;
      }

      id = R.id.viewVersion;
      LinearLayout viewVersion = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (viewVersion == null) {
        break missingId;
      }

      // Reached only when all 32 lookups have succeeded. Many parameters share a type, so a
      // swapped argument would still compile; the order here must match the constructor's
      // parameter order.
      return new ConfigFragmentBinding((RelativeLayout) rootView, imageView1, imageView11,
          imageView12, imageView13, imageView2, imageView3, imageView8, imageView9,
          imageViewPanicBtn, llLogOff, textViewAlarms, textViewConnection, textViewLanguage,
          textViewLog, textViewPanicBtn, textViewSecurity, textViewSuggestClient, textViewTerms,
          textViewTest, textViewTracking, textViewVersion, containerLayout, viewAlarms, viewConexion,
          viewLenguaje, viewLog, viewPanicBtn, viewSeguimiento, viewSeguridad, viewSuggestClient,
          viewTerms, viewTest, viewVersion);
    }
    // getResourceName turns the saved id into a name of the form package:id/entry; for example,
    // when viewTest is missing, the name ends in id/viewTest rather than showing a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    // Signals that a view this binding treats as required is absent; the exception type matches
    // the null reference that would otherwise be stored.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
