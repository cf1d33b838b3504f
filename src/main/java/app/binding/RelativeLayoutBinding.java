/*
 * Exposes a single view: its root, typed as a RelativeLayout, held as both rootView and
 * rootLayout.
 */
package app.binding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

public final class RelativeLayoutBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout rootLayout;

  private RelativeLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout rootLayout) {
    this.rootView = rootView;
    this.rootLayout = rootLayout;
  }

  @NonNull
  public static RelativeLayoutBinding bind(@NonNull View rootView) {
    // A null root fails here with the message rootView; a root that is not a RelativeLayout fails
    // at the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    RelativeLayout rootLayout = (RelativeLayout) rootView;

    return new RelativeLayoutBinding((RelativeLayout) rootView, rootLayout);
  }
}
