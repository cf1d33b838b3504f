/*
 * Wraps the fragment_pair_bt layout, rooted in a RelativeLayout, with direct references to the
 * ImageView and two TextViews it requires. inflate produces the tree and defers to bind, which
 * finds the children in the order ivWaiting, textPairing, textViewPresioneUnaVez and stops at the
 * first one that is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvatro.Smartpanics.LDSeguridad3.R;

import androidx.viewbinding.ViewBindings;

public final class FragmentPairBtBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivWaiting;

  @NonNull
  public final TextView textPairing;

  @NonNull
  public final TextView textViewPresioneUnaVez;

  private FragmentPairBtBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivWaiting,
      @NonNull TextView textPairing, @NonNull TextView textViewPresioneUnaVez) {
    this.rootView = rootView;
    this.ivWaiting = ivWaiting;
    this.textPairing = textPairing;
    this.textViewPresioneUnaVez = textViewPresioneUnaVez;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPairBtBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so root is the layout's own top view; attachToParent true then adds it
    // to parent, which must not be null.
    View root = inflater.inflate(R.layout.fragment_pair_bt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPairBtBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block
    // and is reported by its resource name.
    int id;
    missingId: {
      id = R.id.ivWaiting;
      // No explicit cast here: findChildViewById is generic, so its result type is taken from the
      // variable, and a view of another class still fails with ClassCastException at this
      // assignment.
      ImageView ivWaiting = ViewBindings.findChildViewById(rootView, id);
      if (ivWaiting == null) {
        break missingId;
      }

      id = R.id.textPairing;
      TextView textPairing = ViewBindings.findChildViewById(rootView, id);
      if (textPairing == null) {
        break missingId;
      }

      id = R.id.textViewPresioneUnaVez;
      TextView textViewPresioneUnaVez = ViewBindings.findChildViewById(rootView, id);
      if (textViewPresioneUnaVez == null) {
        break missingId;
      }

      // The constructor receives the children in the same order they were looked up, after the
      // root is cast to RelativeLayout.
      return new FragmentPairBtBinding((RelativeLayout) rootView, ivWaiting, textPairing,
          textViewPresioneUnaVez);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
