/*
 * Binds the map detail screen, a scrolling layout of eighteen required views: close and start
 * controls, date fields, option cards, play and pause cards, header and menu rows, a loading
 * panel, a position seek bar with its label and a content area. inflate produces the root and bind
 * resolves every view by ID in a fixed order, stopping at the first one absent. A successful bind
 * yields one immutable object whose fields stay valid for as long as the view tree does; a failed
 * one throws NullPointerException carrying the resource name of the missing ID.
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

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.cardview.widget.CardView;

import com.renvatro.Smartpanics.LDSeguridad3.R;

import androidx.viewbinding.ViewBindings;

public final class MapDetailBinding {
  private final ScrollView rootView;

  /**
   * Found by the ID btnCerrar, not by a name matching the field.
   */
  public final ImageView btnClose;

  /**
   * Found by the ID btnComenzar.
   */
  public final CardView btnStart;

  public final CardView btnInfo;

  /**
   * Found by button_dateFrom; buttonDateTo likewise uses button_dateTo.
   */
  public final TextView buttonDateFrom;

  public final TextView buttonDateTo;

  public final CardView cvAllPositions;

  public final CardView cvConfPos;

  public final CardView cvMapa;

  public final CardView cvPause;

  public final CardView cvPlay;

  public final LinearLayout llHeader;

  public final LinearLayout llInfo;

  public final LinearLayout llMenuConf;

  public final RelativeLayout loading;

  /**
   * Found by position_indicator_text, and seekBarPosition by seek_bar_position.
   */
  public final TextView positionIndicatorText;

  public final AppCompatSeekBar seekBarPosition;

  public final TextView tvFechas;

  public final RelativeLayout vieContentPage;

  /**
   * Private, so instances come only from bind. Many arguments share the CardView type, so swapping
   * two of them would still compile; keep the call in bind in the same order as these parameters.
   */
  private MapDetailBinding(ScrollView rootView, ImageView btnClose,
      CardView btnStart, CardView btnInfo, TextView buttonDateFrom,
      TextView buttonDateTo, CardView cvAllPositions,
      CardView cvConfPos, CardView cvMapa, CardView cvPause,
      CardView cvPlay, LinearLayout llHeader, LinearLayout llInfo,
      LinearLayout llMenuConf, RelativeLayout loading,
      TextView positionIndicatorText, AppCompatSeekBar seekBarPosition,
      TextView tvFechas, RelativeLayout vieContentPage) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnStart = btnStart;
    this.btnInfo = btnInfo;
    this.buttonDateFrom = buttonDateFrom;
    this.buttonDateTo = buttonDateTo;
    this.cvAllPositions = cvAllPositions;
    this.cvConfPos = cvConfPos;
    this.cvMapa = cvMapa;
    this.cvPause = cvPause;
    this.cvPlay = cvPlay;
    this.llHeader = llHeader;
    this.llInfo = llInfo;
    this.llMenuConf = llMenuConf;
    this.loading = loading;
    this.positionIndicatorText = positionIndicatorText;
    this.seekBarPosition = seekBarPosition;
    this.tvFechas = tvFechas;
    this.vieContentPage = vieContentPage;
  }

  public ScrollView getRoot() {
    return rootView;
  }

  public static MapDetailBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // False makes inflate return the layout's own root instead of parent; attaching, when asked
    // for, is done separately on the next lines.
    View root = inflater.inflate(R.layout.moviles_detalle_mapa_fragments, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static MapDetailBinding bind(View rootView) {
    int id;
    // Every step writes its ID into id before the lookup, so a break leaves id on the failing view
    // and the code after the block can report it.
    missingId: {
      id = R.id.btnCerrar;
      ImageView btnClose = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnComenzar;
      // Each cast must match the widget class in the layout; an ID that exists but names another
      // kind of view throws ClassCastException before the null check runs.
      CardView btnStart = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (btnStart == null) {
        break missingId;
      }

      id = R.id.btnInfo;
      CardView btnInfo = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (btnInfo == null) {
        break missingId;
      }

      id = R.id.button_dateFrom;
      TextView buttonDateFrom = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (buttonDateFrom == null) {
        break missingId;
      }

      id = R.id.button_dateTo;
      TextView buttonDateTo = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (buttonDateTo == null) {
        break missingId;
      }

      id = R.id.cvAllPositions;
      CardView cvAllPositions = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (cvAllPositions == null) {
        break missingId;
      }

      id = R.id.cvConfPos;
      CardView cvConfPos = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (cvConfPos == null) {
        break missingId;
      }

      id = R.id.cvMapa;
      CardView cvMapa = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (cvMapa == null) {
        break missingId;
      }

      id = R.id.cvPause;
      CardView cvPause = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (cvPause == null) {
        break missingId;
      }

      id = R.id.cvPlay;
      CardView cvPlay = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (cvPlay == null) {
        break missingId;
      }

      id = R.id.llHeader;
      LinearLayout llHeader = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llHeader == null) {
        break missingId;
      }

      id = R.id.llInfo;
      LinearLayout llInfo = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llInfo == null) {
        break missingId;
      }

      id = R.id.llMenuConf;
      LinearLayout llMenuConf = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llMenuConf == null) {
        break missingId;
      }

      id = R.id.loading;
      RelativeLayout loading = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.position_indicator_text;
      TextView positionIndicatorText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (positionIndicatorText == null) {
        break missingId;
      }

      id = R.id.seek_bar_position;
      // The layout must declare this view as AppCompatSeekBar or a subclass, since a plain SeekBar
      // would fail this cast.
      AppCompatSeekBar seekBarPosition = (AppCompatSeekBar) ViewBindings.findChildViewById(rootView, id);
      if (seekBarPosition == null) {
        break missingId;
      }

      id = R.id.tvFechas;
      TextView tvFechas = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvFechas == null) {
        break missingId;
      }

      id = R.id.vieContentPage;
      RelativeLayout vieContentPage = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (vieContentPage == null) {
        break missingId;
      }

      // The root is cast to ScrollView, so the layout's top element must be one; getRoot returns
      // it as that type.
      return new MapDetailBinding((ScrollView) rootView, btnClose, btnStart, btnInfo, buttonDateFrom,
          buttonDateTo, cvAllPositions, cvConfPos, cvMapa, cvPause, cvPlay, llHeader, llInfo,
          llMenuConf, loading, positionIndicatorText, seekBarPosition, tvFechas, vieContentPage);
    }
    // getResourceName turns the stored ID into a readable name, so the message points to the exact
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
