/*
 * RecyclerView adapter that shows one row per geofence, with its name and an on/off switch. Row
 * taps and switch changes are not handled here: they go as row positions to the
 * GeofenceActionListener set with setListener. That listener must be set before the rows can be
 * touched, because both private handlers call it directly.
 */
package app.geofence;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.renvatro.Smartpanics.LDSeguridad3.R;

import geofence.Geofence;

import java.util.List;

public class GeofenceAdapter extends RecyclerView.Adapter<GeofenceAdapter.GeofenceViewHolder> {

  /**
   * When true, every row's switch is shown as checked, whatever the geofence's own enabled value
   * is.
   */
  private boolean editable;

  public interface GeofenceActionListener {
    void onItemSelected(int position);
    void onEnabledChanged(int position, boolean enabled);
  }
  List<Geofence> geofences;
  GeofenceActionListener listener;
  Context context;

  public GeofenceAdapter(Context c, List<Geofence> geofenceList, boolean isEditable) {
    this.geofences = geofenceList;
    this.context = c;
    this.editable = isEditable;
  }

  @Override
  public GeofenceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View v = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_geocerca, parent, false);
    return new GeofenceViewHolder(v);
  }

  /**
   * Reports only the row index and the new state; the button itself is not passed on to the
   * listener.
   */
  private void onSwitchChanged(int index, CompoundButton button, boolean checked) {
    listener.onEnabledChanged(index, checked);
  }

  private void onItemClicked(int index, View view) {
    listener.onItemSelected(index);
  }

  @Override
  public void onBindViewHolder(final GeofenceViewHolder holder, final int position) {
    Geofence item = geofences.get(position);
    holder.nameLabel.setText(item.getNombre());
    holder.enabledSwitch.setOnCheckedChangeListener(null);
    // A geofence counts as enabled for any non-zero value. For example, enabled 0 with editable
    // false shows the switch off, while enabled 0 with editable true shows it on.
    if(editable || item.getEnabled() != 0){
      holder.enabledSwitch.setChecked(true);
    } else {
      holder.enabledSwitch.setChecked(false);
    }

    // The position is captured when the row is bound, so the listener receives the index into the
    // list as it was at that time.
    holder.itemView.setOnClickListener(view -> onItemClicked(position, view));

    // The old listener is cleared before setChecked and the new one is set after it, so the
    // checked state set above does not fire any listener of a recycled row.
    holder.enabledSwitch.setOnCheckedChangeListener((compoundButton, checked) -> {
      onSwitchChanged(position, compoundButton, checked);
    });
  }

  public void setListener(GeofenceActionListener listener) {
    this.listener = listener;
  }

  @Override
  public int getItemCount() {
    return geofences.size();
  }

  public static class GeofenceViewHolder extends RecyclerView.ViewHolder {

    TextView nameLabel;
    SwitchCompat enabledSwitch;

    public GeofenceViewHolder(View itemView) {
      super(itemView);
      this.nameLabel = itemView.findViewById(R.id.labelName);
      this.enabledSwitch = itemView.findViewById(R.id.scEnabled);
    }
  }
}
