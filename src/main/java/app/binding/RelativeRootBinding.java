/*
 * Wraps an existing RelativeLayout root as contentLayout; with no inflate method, the caller must
 * supply the view.
 */
package app.binding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

public final class RelativeRootBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout contentLayout;

  private RelativeRootBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout contentLayout) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
  }

  @NonNull
  public static RelativeRootBinding bind(@NonNull View rootView) {
    // An explicit null check, so a null view fails with the message rootView; a view of another
    // type fails at the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    RelativeLayout contentLayout = (RelativeLayout) rootView;

    return new RelativeRootBinding((RelativeLayout) rootView, contentLayout);
  }
}
