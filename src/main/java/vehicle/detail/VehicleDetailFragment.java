/*
 * Displays one mobile unit's details. newInstance packs the unit into a Bundle under "MOVIL"; onCreate
 * reads that key back from getArguments() along with two interval ints; onCreateView inflates the layout; and
 * onViewCreated fills each TextView with a localized label and value, or hides it when the value
 * is empty. vehicle is set only in onCreate, so onViewCreated depends on onCreate having run with the "MOVIL"
 * entry present. A non-empty photo name becomes a gallery URL loaded with Picasso, and the close
 * button swaps views in the parent map fragment.
 */
package vehicle.detail;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.awcc.MobileUnitInfo;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Locale;

import vehicles.VehicleMapFragment;

/**
 * Shows the details of a single vehicle.
 */
public class VehicleDetailFragment extends Fragment {

    private static final String TAG = "b";
    SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    protected MobileUnitInfo vehicle;
    /**
     * Read in onCreate under "TIEMPO_GPS" and "TIEMPO_ALARMA" with 0 when absent; newInstance does not
     * put these keys, so a fragment created through it gets 0 for both.
     */
    protected int gpsInterval, alarmInterval;
    /**
     * Two-digit day and month, four-digit year and 24-hour time; Locale.US keeps the digits and
     * layout independent of the device language.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US);
    private RelativeLayout loadingView;

    public VehicleDetailFragment() {
        // Required empty public constructor
    }

    /**
     * Whatever getParentFragment() returns is cast to VehicleMapFragment, which throws ClassCastException for any
     * other type; in the view from its getView(), R.id.flMoviles is hidden and R.id.cvConfView is
     * shown.
     */
    private void showConfigView(View v) {
        VehicleMapFragment vmf = (VehicleMapFragment) getParentFragment();
        vmf.getView().findViewById(R.id.flMoviles).setVisibility(View.GONE);
        vmf.getView().findViewById(R.id.cvConfView).setVisibility(View.VISIBLE);
    }

    /**
     * Use this factory method to create VehicleDetailFragment.
     */
    public static VehicleDetailFragment newInstance(MobileUnitInfo vehicle) {
        VehicleDetailFragment fragment = new VehicleDetailFragment();
        Bundle args = new Bundle();
        // Stored under the same key onCreate reads back, so both places must be changed together.
        args.putSerializable("MOVIL", vehicle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView nombre = view.findViewById(R.id.textCuenta);
        TextView velocidad = view.findViewById(R.id.textVelocidad);
        TextView bateria = view.findViewById(R.id.textBateria);
        TextView odometro = view.findViewById(R.id.textOdometro);
        TextView gps = view.findViewById(R.id.textFecha);
        TextView alarma = view.findViewById(R.id.textFechaUltimaAlarma);
        TextView tipo = view.findViewById(R.id.textTipo);
        TextView marca = view.findViewById(R.id.textMarca);
        TextView modelo = view.findViewById(R.id.textModelo);
        TextView anio = view.findViewById(R.id.textAnio);
        TextView matricula = view.findViewById(R.id.textMatricula);
        TextView color = view.findViewById(R.id.textColor);
        ImageView imagenMovil = view.findViewById(R.id.imagePhoto);
        ImageView cerrar = view.findViewById(R.id.btnCerrar);
        // Closing does not remove this fragment; it only changes visibility in the parent map
        // fragment.
        cerrar.setOnClickListener(v -> showConfigView(v));

        // Every empty check calls equals on a getter's result, so these getters must not return
        // null or this method throws; only getPhoto is null-checked.
        if (!vehicle.getNombre().equals("")) {
            nombre.setText(getContext().getString(R.string.account) + ": " + vehicle.getNombre());
        } else {
            nombre.setVisibility(View.GONE);
        }
        // Speed, battery and odometer are strings, and both "0" and "" hide the row, so a reading
        // of exactly zero is never shown.
        if (!vehicle.getVelocidad().equals("0") && !vehicle.getVelocidad().equals(""))
            velocidad.setText(getContext().getString(R.string.speed) + ": " + vehicle.getVelocidad());
        else velocidad.setVisibility(View.GONE);
        if (!vehicle.getBateria().equals("0") && !vehicle.getBateria().equals(""))
            bateria.setText(getContext().getString(R.string.tg_battery_label) + ": " + vehicle.getBateria());
        else bateria.setVisibility(View.GONE);
        if (!vehicle.getOdometro().equals("0") && !vehicle.getOdometro().equals(""))
            odometro.setText(getContext().getString(R.string.tg_odometer_label) + ": " + vehicle.getOdometro());
        else odometro.setVisibility(View.GONE);

        // A null date hides the row, but a formatting exception is swallowed and leaves the row
        // visible with its layout text.
        if (vehicle.getFechaHoraGPS() != null) {
            try {
                gps.setText(getContext().getString(R.string.date_time_position) + ": " + dateFormat.format(vehicle.getFechaHoraGPS()));
            } catch (Exception e) {

            }
        } else gps.setVisibility(View.GONE);
        if (vehicle.getFechaHoraUltimaAlarma() != null) {
            try {
                alarma.setText(getContext().getString(R.string.last_alarm) + ": " + dateFormat.format(vehicle.getFechaHoraUltimaAlarma()));
            } catch (Exception e) {

            }
        } else alarma.setVisibility(View.GONE);
        if (!vehicle.getVehicleType().equals(""))
            tipo.setText(getContext().getString(R.string.type) + ": " + vehicle.getVehicleType());
        else tipo.setVisibility(View.GONE);
        if (!vehicle.getVehicleBrand().equals(""))
            marca.setText(getContext().getString(R.string.brand) + ": " + vehicle.getVehicleBrand());
        else marca.setVisibility(View.GONE);
        if (!vehicle.getModelName().equals("")) {
            modelo.setText(getContext().getString(R.string.model) + ": " + vehicle.getModelName());
        } else {
            modelo.setVisibility(View.GONE);
        }
        if (!vehicle.getYear().equals(""))
            anio.setText(getContext().getString(R.string.year) + ": " + vehicle.getYear());
        else anio.setVisibility(View.GONE);
        if (!vehicle.getPatente().equals(""))
            matricula.setText(getContext().getString(R.string.domain) + ": " + vehicle.getPatente());
        else matricula.setVisibility(View.GONE);
        if (!vehicle.getColour().equals(""))
            color.setText(getContext().getString(R.string.color) + ": " + vehicle.getColour());
        else color.setVisibility(View.GONE);
        if (vehicle.getPhoto() != null && !vehicle.getPhoto().equals("")) {

            // The address is host + ":" + port + "/gallery/" + photo, so host H, port 8080 and
            // photo p.jpg give H:8080/gallery/p.jpg; the loaded URL adds the user token as the
            // Oauth_Token query parameter.
            String port = String.valueOf(RenvaTroApplication.getServerConfig().getPort());
            String imageUrl = RenvaTroApplication.getServerConfig().getServerHost() + ":" + port + "/gallery/" + vehicle.getPhoto();
            String url = imageUrl + "?Oauth_Token=" + RenvaTroApplication.getReaderConfig().getAwccUserToken();
            // The token is left out of the log
            Log.i("@-IMAGEN", "Imagen es " + imageUrl);
            // The image view is only made visible on success; on error nothing changes its
            // visibility and only a log line is written.
            Picasso.get().load(url).into(imagenMovil, new Callback() {
                @Override
                public void onSuccess() {
                    imagenMovil.setVisibility(View.VISIBLE);
                    Log.i("@-IMAGEN", "Abierta sin problemas");
                }

                @Override
                public void onError(Exception e) {
                    Log.i("@-IMAGEN", "ERROR");
                }
            });
        } else Log.i("@-IMAGEN", "Vehiculo sin imagen");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        // vehicle is assigned only inside this branch; if getArguments() is null it stays null and
        // onViewCreated throws at its first use of vehicle.
        if (getArguments() != null) {
            vehicle = (MobileUnitInfo) getArguments().getSerializable("MOVIL");
            gpsInterval = getArguments().getInt("TIEMPO_GPS", 0);
            alarmInterval = getArguments().getInt("TIEMPO_ALARMA", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false: the container only supplies layout parameters, and the returned
        // view is attached by the framework.
        View view = inflater.inflate(R.layout.fragment_vehicle_detail, container, false);

        loadingView = view.findViewById(R.id.loading);


        return view;
    }
}
