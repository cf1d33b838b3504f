/*
 * Shows one parking-mode switch per AlarmState and pushes each change to the server. A click opens
 * a confirmation dialog. Cancelling puts the switch back, and confirming calls updateParkingMode.
 * That method sets the local flag, GETs the device record, sets its parking flag and PUTs it back.
 * A failure before the PUT goes to onUpdateFailed, which reverts the flag and rebinds all rows.
 * The listener receives the PUT's result, or false when the update fails earlier.
 */
package com.renvatro.android.smartpanicsNG.features.tvehicles;

import com.google.gson.Gson;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.alarm.dialog.CustomMessageDialog;
import app.http.HttpGetRequest;
import app.http.HttpPutStringRequest;
import app.http.ResultCallback;
import app.state.AlarmState;

import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.awcc.MobileUnitInfo;

import auth2.ConnectionMode;

import java.util.List;

import app.util.CommonUtils;

public class ParkingModeAdapter extends RecyclerView.Adapter<ParkingModeAdapter.ParkingModeViewHolder> {
    List<AlarmState> vehicles;
    Context context;
    View itemView;
    HttpGetRequest request;
    Gson gson = new Gson();
    ParkingModeListener listener;

    public ParkingModeAdapter(Context context, List<AlarmState> vehicles, ParkingModeListener listener) {
        this.vehicles = vehicles;
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ParkingModeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_control_parking, parent, false);

        return new ParkingModeViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ParkingModeViewHolder holder, int position) {
        // The click handler below captures this vehicle object, not the position, so it keeps
        // working on the same state.
        int currentPosition = holder.getAdapterPosition();
        final AlarmState vehicle = vehicles.get(currentPosition);

        // The switch is drawn from the stored flag, so after onUpdateFailed reverts the flag and
        // notifies, the row shows the old state again.
        holder.switchParkingMode.setChecked(vehicle.getAlert().getParkingLot());

        // A click listener is used instead of a checked-change listener, so the setChecked calls
        // in the confirm handlers do not reopen the dialog.
        holder.switchParkingMode.setOnClickListener(view -> onSwitchClicked(holder, vehicle, view));

    }

    private void onSwitchClicked(ParkingModeViewHolder holder, AlarmState vehicle, View view) {
        Dialog dialog;

        // By the time the click listener runs, the switch has already toggled, so checked means
        // the user asked to turn parking mode on.
        if(holder.switchParkingMode.isChecked()) {
            dialog = new CustomMessageDialog(context,
                    null,
                    context.getString(R.string.activate_parking_mode),
                    true,
                    null, (value)->onActivateConfirmed(vehicle, holder,value));
        } else {
            dialog = new CustomMessageDialog(context,
                    null,
                    context.getString(R.string.deactivate_parking_mode),
                    true,
                    null, (value)->onDeactivateConfirmed(vehicle, holder, value));
        }

        dialog.show();
    }

    private void onDeactivateConfirmed(AlarmState vehicle, ParkingModeViewHolder holder, Object value) {
        // The dialog passes its answer as a boxed Boolean, where true means the user confirmed.
        boolean confirm = (boolean)value;

        if(confirm) {
            updateParkingMode(Boolean.FALSE, vehicle);
        } else {
            // Cancelling undoes the toggle the click already made and leaves the stored flag
            // untouched.
            holder.switchParkingMode.setChecked(true);
        }
    }

    private void onActivateConfirmed(AlarmState vehicle, ParkingModeViewHolder holder, Object value) {
        boolean confirm = (boolean)value;

        if(confirm) {
            updateParkingMode(Boolean.TRUE, vehicle);
        } else {
            // This is the same undo for a cancelled activation.
            holder.switchParkingMode.setChecked(false);
        }
    }

    // Loads the device from the server, sets its parking flag and sends it back
    private void updateParkingMode(final Boolean status, AlarmState vehicle) {
        String port     = String.valueOf(RenvaTroApplication.getServerConfig().getPort());
        String host = RenvaTroApplication.getServerConfig().getAddress();

        // The flag is set before any request, so the new state holds at once; onUpdateFailed
        // writes !status to undo it if the round trip fails.
        vehicle.getAlert().setParkingLot(status);

        // For example, host H, port 8080 and movil id 42 give H:8080/rest/dispositivomovil/42,
        // followed by the cache-buster suffix.
        String url = host
                + ":"
                + port
                + "/rest/dispositivomovil/"
                + vehicle.getAlert().getMovilId();

        url += CommonUtils.buildCacheBuster(true);

        RenvaTroApplication.getSession().refresh();

        request = new HttpGetRequest(url, new ResultCallback() {
            @Override
            public void onResult(boolean success, String response) {
                // If the GET fails, the switch goes back to its previous state and the listener is
                // told the update did not succeed.
                if(success) {
                    try {
                        // Gson returns null for an empty response, so the next line throws
                        // NullPointerException, which the first catch turns into a failed update.
                        MobileUnitInfo device = gson.fromJson(response, MobileUnitInfo.class);

                        device.setParkingLot(status);

                        String port     = String.valueOf(RenvaTroApplication.getServerConfig().getPort());
                        String host = RenvaTroApplication.getServerConfig().getAddress();

                        String uri = host
                                + ":"
                                + port
                                + "/rest/dispositivomovil/"
                                + device.getMovilId();

                        uri += CommonUtils.buildCacheBuster(true);

                        RenvaTroApplication.getSession().refresh();

                        // The whole record from the GET is sent back as the JSON body, with only
                        // its parking flag changed.
                        new HttpPutStringRequest(uri, "application/json", gson.toJson(device), new ResultCallback() {
                            @Override
                            public void onResult(boolean success, String result) {
                                Log.d("resultPut",result.toString());
                                // The listener hears the outcome of the PUT, or a failure if the GET fails.
                                listener.onResult(success);
                            }
                        }, ConnectionMode.HYBRID).send();
                    } catch(NullPointerException e) {
                        onUpdateFailed(status, vehicle);
                    } catch(Exception e) {
                        e.printStackTrace();
                        onUpdateFailed(status, vehicle);
                    }
                } else {
                    onUpdateFailed(status, vehicle);
                }
            }
        }, ConnectionMode.HYBRID);

        request.execute();
    }

    // The server was not updated, so the row shows the previous parking state again.
    private void onUpdateFailed(Boolean status, AlarmState vehicle) {
        // Writing !status brings back the value held before updateParkingMode when that value
        // differed from status. notifyDataSetChanged then rebinds every row so the switch follows
        // the flag.
        vehicle.getAlert().setParkingLot(!status);
        notifyDataSetChanged();
        listener.onResult(false);
    }

    @Override
    public int getItemCount() { return vehicles.size(); }

    public static class ParkingModeViewHolder extends RecyclerView.ViewHolder {
        SwitchCompat switchParkingMode;

        public ParkingModeViewHolder(@NonNull View itemView) {
            super(itemView);
            switchParkingMode = itemView.findViewById(R.id.switchParkingMode);
        }
    }

    public interface ParkingModeListener {
        void onResult(boolean success);
    }
}
