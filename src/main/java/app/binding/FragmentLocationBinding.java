/*
 * Turns the fragment_location layout into one object holding a typed, non-null reference to every
 * required child view, so calling code reaches the views without its own lookups or casts. inflate
 * creates the view tree from the layout resource, optionally adds it to a parent, and hands it to
 * bind. bind looks up each child by resource ID in a fixed order and calls the private constructor
 * only once all of them are found. All fields are final and set once, so an instance always refers
 * to the single tree it was bound to.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.cardview.widget.CardView;

import com.renvatro.Smartpanics.LDSeguridad3.R;

import androidx.viewbinding.ViewBindings;

public final class FragmentLocationBinding {
  /**
   * Root of the bound tree, kept private and reached through getRoot; bind passes the same object
   * here and to the public rootLayout field, so the two are always identical.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Public view fields are final and non-null by construction: bind throws before creating an
   * instance if any of them is absent, so callers never need null checks on them.
   */
  @NonNull
  public final CardView cvAceptarEntreFechas;

  @NonNull
  public final CardView cvContentMap;

  @NonNull
  public final CardView cvFilterText;

  @NonNull
  public final CardView cvLastDate;

  @NonNull
  public final CardView cvSeekbar;

  @NonNull
  public final TextView dateFrom;

  @NonNull
  public final TextView dateTo;

  /**
   * Field names follow the layout IDs, with snake_case IDs turned into camelCase, e.g.
   * R.id.fra_mov_lay_bar_filter becomes fraMovLayBarFilter; bind reads each field from the R.id
   * constant in its original form.
   */
  @NonNull
  public final CardView fraMovLayBarFilter;

  @NonNull
  public final RelativeLayout fraMovLayMain;

  @NonNull
  public final TextView fragUbiTxtFilter;

  @NonNull
  public final TextView fragUbiTxtRightlefttext;

  @NonNull
  public final ImageView iconExpand;

  @NonNull
  public final ImageView imagetrans;

  @NonNull
  public final ImageView ivActualizarUbicacion;

  @NonNull
  public final ImageView ivCerrarFiltro;

  @NonNull
  public final ImageView ivFilter;

  @NonNull
  public final ImageView ivSatelite;

  @NonNull
  public final ImageView ivStreetView;

  @NonNull
  public final ImageView ivUbicacionPropia;

  @NonNull
  public final LinearLayout labelNoLocations;

  @NonNull
  public final LinearLayout llEntreFechas;

  @NonNull
  public final LinearLayout llFiltro;

  @NonNull
  public final LinearLayout llFiltroLista;

  @NonNull
  public final LinearLayout llIvFilters;

  @NonNull
  public final RelativeLayout loading;

  @NonNull
  public final ProgressBar pbActualizandoUbicacion;

  /**
   * The AppCompatRadioButton fields are looked up by ID on their own, just like rgFiltro; bind
   * doesn't check which parent each button sits in, so their grouping comes from the layout alone.
   */
  @NonNull
  public final AppCompatRadioButton rbEntreFechas;

  @NonNull
  public final AppCompatRadioButton rbUltimaHora;

  @NonNull
  public final AppCompatRadioButton rbUltimaPos;

  @NonNull
  public final AppCompatRadioButton rbUltimas10Horas;

  @NonNull
  public final AppCompatRadioButton rbUltimo30Pos;

  @NonNull
  public final AppCompatRadioButton rbUltimoDia;

  @NonNull
  public final AppCompatRadioButton rbUltimos10Min;

  @NonNull
  public final RadioGroup rgFiltro;

  @NonNull
  public final RelativeLayout rlContentMap;

  /**
   * Typed as AppCompatSeekBar, so the layout must declare that class or a subclass at this ID, or
   * the cast in bind throws ClassCastException.
   */
  @NonNull
  public final AppCompatSeekBar seekBarPos;

  @NonNull
  public final TextView tvDatePos;

  @NonNull
  public final TextView tvNoLocations;

  // The root view itself, exposed as a public field as well
  @NonNull
  public final RelativeLayout rootLayout;

  /**
   * Private so instances come only from bind, which has already found and cast every argument; the
   * constructor stores them without further checks.
   */
  private FragmentLocationBinding(@NonNull RelativeLayout rootView,
      @NonNull CardView cvAceptarEntreFechas, @NonNull CardView cvContentMap,
      @NonNull CardView cvFilterText, @NonNull CardView cvLastDate, @NonNull CardView cvSeekbar,
      @NonNull TextView dateFrom, @NonNull TextView dateTo, @NonNull CardView fraMovLayBarFilter,
      @NonNull RelativeLayout fraMovLayMain, @NonNull TextView fragUbiTxtFilter,
      @NonNull TextView fragUbiTxtRightlefttext, @NonNull ImageView iconExpand,
      @NonNull ImageView imagetrans, @NonNull ImageView ivActualizarUbicacion,
      @NonNull ImageView ivCerrarFiltro, @NonNull ImageView ivFilter, @NonNull ImageView ivSatelite,
      @NonNull ImageView ivStreetView, @NonNull ImageView ivUbicacionPropia,
      @NonNull LinearLayout labelNoLocations, @NonNull LinearLayout llEntreFechas,
      @NonNull LinearLayout llFiltro, @NonNull LinearLayout llFiltroLista,
      @NonNull LinearLayout llIvFilters, @NonNull RelativeLayout loading,
      @NonNull ProgressBar pbActualizandoUbicacion, @NonNull AppCompatRadioButton rbEntreFechas,
      @NonNull AppCompatRadioButton rbUltimaHora, @NonNull AppCompatRadioButton rbUltimaPos,
      @NonNull AppCompatRadioButton rbUltimas10Horas, @NonNull AppCompatRadioButton rbUltimo30Pos,
      @NonNull AppCompatRadioButton rbUltimoDia, @NonNull AppCompatRadioButton rbUltimos10Min,
      @NonNull RadioGroup rgFiltro, @NonNull RelativeLayout rlContentMap,
      @NonNull AppCompatSeekBar seekBarPos, @NonNull TextView tvDatePos,
      @NonNull TextView tvNoLocations, @NonNull RelativeLayout rootLayout) {
    // Many parameters share a type, so a swapped argument in the call from bind would still
    // compile but wire the wrong view; that call must match this parameter list exactly.
    this.rootView = rootView;
    this.cvAceptarEntreFechas = cvAceptarEntreFechas;
    this.cvContentMap = cvContentMap;
    this.cvFilterText = cvFilterText;
    this.cvLastDate = cvLastDate;
    this.cvSeekbar = cvSeekbar;
    this.dateFrom = dateFrom;
    this.dateTo = dateTo;
    this.fraMovLayBarFilter = fraMovLayBarFilter;
    this.fraMovLayMain = fraMovLayMain;
    this.fragUbiTxtFilter = fragUbiTxtFilter;
    this.fragUbiTxtRightlefttext = fragUbiTxtRightlefttext;
    this.iconExpand = iconExpand;
    this.imagetrans = imagetrans;
    this.ivActualizarUbicacion = ivActualizarUbicacion;
    this.ivCerrarFiltro = ivCerrarFiltro;
    this.ivFilter = ivFilter;
    this.ivSatelite = ivSatelite;
    this.ivStreetView = ivStreetView;
    this.ivUbicacionPropia = ivUbicacionPropia;
    this.labelNoLocations = labelNoLocations;
    this.llEntreFechas = llEntreFechas;
    this.llFiltro = llFiltro;
    this.llFiltroLista = llFiltroLista;
    this.llIvFilters = llIvFilters;
    this.loading = loading;
    this.pbActualizandoUbicacion = pbActualizandoUbicacion;
    this.rbEntreFechas = rbEntreFechas;
    this.rbUltimaHora = rbUltimaHora;
    this.rbUltimaPos = rbUltimaPos;
    this.rbUltimas10Horas = rbUltimas10Horas;
    this.rbUltimo30Pos = rbUltimo30Pos;
    this.rbUltimoDia = rbUltimoDia;
    this.rbUltimos10Min = rbUltimos10Min;
    this.rgFiltro = rgFiltro;
    this.rlContentMap = rlContentMap;
    this.seekBarPos = seekBarPos;
    this.tvDatePos = tvDatePos;
    this.tvNoLocations = tvNoLocations;
    this.rootLayout = rootLayout;
  }

  /**
   * Returns the view the binding was created from, with RelativeLayout as its static type so
   * callers get RelativeLayout methods without a cast.
   */
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Passes parent to the inflater with attachToRoot false: parent then only supplies layout
   * parameters for the new root, and the inflater returns the layout's own top view rather than
   * parent. With attachToParent true, parent must be non-null or addView throws
   * NullPointerException.
   */
  @NonNull
  public static FragmentLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_location, parent, false);
    // Attaching by hand after inflation, instead of letting the inflater attach, keeps root
    // pointing at the layout's top view, which is what bind needs to receive.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the optional addView, so if a required child is missing the exception is
    // thrown with root already added to parent.
    return bind(root);
  }

  /**
   * rootView must be the top view of fragment_location itself: children are searched beneath it,
   * and it must be a RelativeLayout or the cast before construction throws ClassCastException.
   */
  @NonNull
  public static FragmentLocationBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block
    // and is reported by its resource name.
    int id;
    // id is declared outside the labeled block so that, after a break, the code below the block
    // can still read the ID of the lookup that failed.
    missingId: {
      // Each lookup sets id first; a lookup added without its own assignment would report the
      // previous view's name when it fails.
      id = R.id.cvAceptarEntreFechas;
      // findChildViewById searches under rootView, not rootView itself, and returns null when
      // nothing has this ID; a view that exists but has another class fails the cast with
      // ClassCastException instead of reaching the missing-view report.
      CardView cvAceptarEntreFechas = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (cvAceptarEntreFechas == null) {
        break missingId;
      }

      id = R.id.cvContentMap;
      CardView cvContentMap = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (cvContentMap == null) {
        break missingId;
      }

      id = R.id.cvFilterText;
      CardView cvFilterText = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (cvFilterText == null) {
        break missingId;
      }

      id = R.id.cvLastDate;
      CardView cvLastDate = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (cvLastDate == null) {
        break missingId;
      }

      id = R.id.cvSeekbar;
      CardView cvSeekbar = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (cvSeekbar == null) {
        break missingId;
      }

      id = R.id.date_from;
      TextView dateFrom = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (dateFrom == null) {
        break missingId;
      }

      id = R.id.date_to;
      TextView dateTo = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (dateTo == null) {
        break missingId;
      }

      id = R.id.fra_mov_lay_bar_filter;
      CardView fraMovLayBarFilter = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (fraMovLayBarFilter == null) {
        break missingId;
      }

      id = R.id.fra_mov_lay_main;
      RelativeLayout fraMovLayMain = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (fraMovLayMain == null) {
        break missingId;
      }

      id = R.id.frag_ubi_txt_filter;
      TextView fragUbiTxtFilter = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (fragUbiTxtFilter == null) {
        break missingId;
      }

      id = R.id.frag_ubi_txt_rightlefttext;
      TextView fragUbiTxtRightlefttext = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (fragUbiTxtRightlefttext == null) {
        break missingId;
      }

      id = R.id.iconExpand;
      ImageView iconExpand = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (iconExpand == null) {
        break missingId;
      }

      id = R.id.imagetrans;
      ImageView imagetrans = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imagetrans == null) {
        break missingId;
      }

      id = R.id.ivActualizarUbicacion;
      ImageView ivActualizarUbicacion = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivActualizarUbicacion == null) {
        break missingId;
      }

      id = R.id.ivCerrarFiltro;
      ImageView ivCerrarFiltro = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivCerrarFiltro == null) {
        break missingId;
      }

      id = R.id.iv_filter;
      ImageView ivFilter = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivFilter == null) {
        break missingId;
      }

      id = R.id.ivSatelite;
      ImageView ivSatelite = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivSatelite == null) {
        break missingId;
      }

      id = R.id.ivStreetView;
      ImageView ivStreetView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivStreetView == null) {
        break missingId;
      }

      id = R.id.ivUbicacionPropia;
      ImageView ivUbicacionPropia = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivUbicacionPropia == null) {
        break missingId;
      }

      id = R.id.labelNoLocations;
      LinearLayout labelNoLocations = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (labelNoLocations == null) {
        break missingId;
      }

      id = R.id.llEntreFechas;
      LinearLayout llEntreFechas = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llEntreFechas == null) {
        break missingId;
      }

      id = R.id.llFiltro;
      LinearLayout llFiltro = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llFiltro == null) {
        break missingId;
      }

      id = R.id.llFiltroLista;
      LinearLayout llFiltroLista = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llFiltroLista == null) {
        break missingId;
      }

      id = R.id.llIvFilters;
      LinearLayout llIvFilters = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llIvFilters == null) {
        break missingId;
      }

      id = R.id.loading;
      RelativeLayout loading = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.pbActualizandoUbicacion;
      ProgressBar pbActualizandoUbicacion = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (pbActualizandoUbicacion == null) {
        break missingId;
      }

      id = R.id.rbEntreFechas;
      AppCompatRadioButton rbEntreFechas = (AppCompatRadioButton) ViewBindings.findChildViewById(rootView, id);
      if (rbEntreFechas == null) {
        break missingId;
      }

      id = R.id.rbUltimaHora;
      AppCompatRadioButton rbUltimaHora = (AppCompatRadioButton) ViewBindings.findChildViewById(rootView, id);
      if (rbUltimaHora == null) {
        break missingId;
      }

      id = R.id.rbUltimaPos;
      AppCompatRadioButton rbUltimaPos = (AppCompatRadioButton) ViewBindings.findChildViewById(rootView, id);
      if (rbUltimaPos == null) {
        break missingId;
      }

      id = R.id.rbUltimas10Horas;
      AppCompatRadioButton rbUltimas10Horas = (AppCompatRadioButton) ViewBindings.findChildViewById(rootView, id);
      if (rbUltimas10Horas == null) {
        break missingId;
      }

      id = R.id.rbUltimo30Pos;
      AppCompatRadioButton rbUltimo30Pos = (AppCompatRadioButton) ViewBindings.findChildViewById(rootView, id);
      if (rbUltimo30Pos == null) {
        break missingId;
      }

      id = R.id.rbUltimoDia;
      AppCompatRadioButton rbUltimoDia = (AppCompatRadioButton) ViewBindings.findChildViewById(rootView, id);
      if (rbUltimoDia == null) {
        break missingId;
      }

      id = R.id.rbUltimos10Min;
      AppCompatRadioButton rbUltimos10Min = (AppCompatRadioButton) ViewBindings.findChildViewById(rootView, id);
      if (rbUltimos10Min == null) {
        break missingId;
      }

      id = R.id.rgFiltro;
      RadioGroup rgFiltro = (RadioGroup) ViewBindings.findChildViewById(rootView, id);
      if (rgFiltro == null) {
        break missingId;
      }

      id = R.id.rlContentMap;
      RelativeLayout rlContentMap = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (rlContentMap == null) {
        break missingId;
      }

      id = R.id.seekBarPos;
      AppCompatSeekBar seekBarPos = (AppCompatSeekBar) ViewBindings.findChildViewById(rootView, id);
      if (seekBarPos == null) {
        break missingId;
      }

      id = R.id.tvDatePos;
      TextView tvDatePos = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvDatePos == null) {
        break missingId;
      }

      id = R.id.tvNoLocations;
      TextView tvNoLocations = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvNoLocations == null) {
        break missingId;
      }

      // The root cast runs only after every child was found, so a root of the wrong type fails
      // here with ClassCastException, never with the missing-view message; the one reference is
      // passed as both rootView and rootLayout.
      RelativeLayout rootLayout = (RelativeLayout) rootView;
      // Arguments are listed in the constructor's parameter order, ending with rootLayout as the
      // second copy of the root.
      return new FragmentLocationBinding(rootLayout, cvAceptarEntreFechas,
          cvContentMap, cvFilterText, cvLastDate, cvSeekbar, dateFrom, dateTo, fraMovLayBarFilter,
          fraMovLayMain, fragUbiTxtFilter, fragUbiTxtRightlefttext, iconExpand, imagetrans,
          ivActualizarUbicacion, ivCerrarFiltro, ivFilter, ivSatelite, ivStreetView,
          ivUbicacionPropia, labelNoLocations, llEntreFechas, llFiltro, llFiltroLista, llIvFilters,
          loading, pbActualizandoUbicacion, rbEntreFechas, rbUltimaHora, rbUltimaPos,
          rbUltimas10Horas, rbUltimo30Pos, rbUltimoDia, rbUltimos10Min, rgFiltro, rlContentMap,
          seekBarPos, tvDatePos, tvNoLocations, rootLayout);
    }
    // Reached only through a break, when id holds the ID that was not found; getResourceName turns
    // it back into its package:type/entry name for the message and throws
    // Resources.NotFoundException if the ID has no name in rootView's resources.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means bind and inflate either return a complete binding
    // or none; for example, if tvNoLocations alone is absent, every earlier lookup succeeds, the
    // last one breaks, and the message ends with id/tvNoLocations.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
