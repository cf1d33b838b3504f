/*
 * Binds a selection screen with a close image, an item RecyclerView, a loading card, a header row
 * and a retry panel with its button. inflate creates the layout and hands the root to bind, which
 * finds each child by ID and either returns the binding or throws, naming the first ID it could
 * not find. The root is exposed twice, through getRoot and through the rootLayout field.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.renvatro.Smartpanics.LDSeguridad3.R;

import androidx.viewbinding.ViewBindings;

public final class RequestServiceSelectBinding {
  private final RelativeLayout rootView;

  public final ImageView btnCerrar;

  public final AppCompatButton buttonReintentarDispositivos;

  public final RelativeLayout layoutReintentarDispositivos;

  public final LinearLayout llHeader;

  public final RecyclerView rvItemsList;

  /**
   * The same object as rootView, taken from the root itself rather than from a lookup.
   */
  public final RelativeLayout rootLayout;

  public final CardView viewLoading;

  /**
   * Private, so instances come only from bind; rootView and rootLayout always receive the same
   * view.
   */
  private RequestServiceSelectBinding(RelativeLayout rootView, ImageView btnCerrar,
      AppCompatButton buttonReintentarDispositivos,
      RelativeLayout layoutReintentarDispositivos, LinearLayout llHeader,
      RecyclerView rvItemsList, RelativeLayout rootLayout,
      CardView viewLoading) {
    this.rootView = rootView;
    this.btnCerrar = btnCerrar;
    this.buttonReintentarDispositivos = buttonReintentarDispositivos;
    this.layoutReintentarDispositivos = layoutReintentarDispositivos;
    this.llHeader = llHeader;
    this.rvItemsList = rvItemsList;
    this.rootLayout = rootLayout;
    this.viewLoading = viewLoading;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static RequestServiceSelectBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // False makes inflate return the layout's root instead of parent; parent only supplies layout
    // parameters unless attachToParent adds the view afterwards.
    View root = inflater.inflate(R.layout.request_service_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static RequestServiceSelectBinding bind(View rootView) {
    int id;
    // Each lookup records its ID in id first, so a break leaves id on the first missing view.
    missingId: {
      id = R.id.btnCerrar;
      ImageView btnCerrar = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (btnCerrar == null) {
        break missingId;
      }

      id = R.id.buttonReintentarDispositivos;
      AppCompatButton buttonReintentarDispositivos = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
      if (buttonReintentarDispositivos == null) {
        break missingId;
      }

      id = R.id.layoutReintentarDispositivos;
      RelativeLayout layoutReintentarDispositivos = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutReintentarDispositivos == null) {
        break missingId;
      }

      id = R.id.llHeader;
      LinearLayout llHeader = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llHeader == null) {
        break missingId;
      }

      // The field name rvItemsList maps to the resource ID rv_items_list.
      id = R.id.rv_items_list;
      RecyclerView rvItemsList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvItemsList == null) {
        break missingId;
      }

      // No ID is set and no null check is made here, because this is the root being cast, not a
      // child lookup. A root that is not a RelativeLayout throws ClassCastException at this point,
      // before view_loading is searched.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      id = R.id.view_loading;
      CardView viewLoading = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (viewLoading == null) {
        break missingId;
      }

      return new RequestServiceSelectBinding((RelativeLayout) rootView, btnCerrar,
          buttonReintentarDispositivos, layoutReintentarDispositivos, llHeader, rvItemsList,
          rootLayout, viewLoading);
    }
    // Converts the ID left in id into its resource name so the message identifies the missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
