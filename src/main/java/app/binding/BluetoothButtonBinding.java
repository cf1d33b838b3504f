package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.renvatro.Smartpanics.LDSeguridad3.R;

/**
 * View binding for R.layout.bluetooth_button: one row of the beacon list. The root is the
 * LinearLayout with id layout, holding the labelName text.
 */
public final class BluetoothButtonBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView labelName;

  @NonNull
  public final LinearLayout layout;

  private BluetoothButtonBinding(@NonNull LinearLayout rootView, @NonNull TextView labelName,
      @NonNull LinearLayout layout) {
    this.rootView = rootView;
    this.labelName = labelName;
    this.layout = layout;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BluetoothButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bluetooth_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BluetoothButtonBinding bind(@NonNull View rootView) {
    int id = R.id.labelName;
    TextView labelName = ViewBindings.findChildViewById(rootView, id);
    if (labelName == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    LinearLayout layout = (LinearLayout) rootView;
    return new BluetoothButtonBinding(layout, labelName, layout);
  }
}
