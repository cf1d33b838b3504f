/*
 * Lists the geofences of one tracked device or, in the pet flow, of one account, and lets the user
 * toggle, delete or open an editor for each. onResume picks the source. loadGeofences fetches by
 * IMEI over REST, while loadPolygonGeofences queries by account through StringRequestTask. Both
 * end in parseGeofences, which sorts the rows and binds a fresh GeofenceAdapter. Tapping a row
 * stores selectedIndex and swaps the list for an action menu, whose delete and edit handlers act
 * on that stored row. Views are bound in onViewCreated, before onResume starts any load.
 */
package app.geofence;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.schedulers.Schedulers;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.groupmap.GroupFragment;
import app.requests.TimedStringRequest;
import app.tasks.StringRequestTask;
import app.util.CommonUtils;
import app.util.DeviceUtils;

import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.awcc.MobileUnitInfo;
import com.renvatro.android.smartpanicsNG.domain.Device;
import com.renvatro.android.smartpanicsNG.features.tgroup.geofence.CrearGeocercaFragment;

import geofence.Geofence;

import app.http.HttpDeleteRequest;
import app.http.HttpGetRequest;
import app.http.HttpPostStringRequest;
import app.http.HttpPutStringRequest;
import app.http.ResultCallback;

import auth2.ConnectionMode;
import callbacks.ResponseCallback;
import vehicles.VehicleMapFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeofenceListFragment extends Fragment {

  private static final String TAG = "y";
  private TextView noAvailableText;
  private LinearLayout mainLayout;
  private RecyclerView geofenceList;
  private RelativeLayout retryView;
  private AppCompatButton retryButton;
  private RelativeLayout loadingView;

  /**
   * Replaced as a whole by each successful parse or failed load, so adapters and selectedIndex
   * always refer to the most recently bound list.
   */
  private ArrayList<Geofence> geofences = new ArrayList<>();

  private Device device;
  /**
   * Raw body of the last successful load, written in each success path and kept across saved
   * instance state.
   */
  private String response = "";

  private ImageView closeButton;

  /**
   * Set only in the pet flow (newPetInstance). Its presence switches loading, deleting, adding and
   * editing to the account-based code paths.
   */
  private MobileUnitInfo petDevice;
  private boolean isPet;

  private LinearLayout menuLayout;
  private LinearLayout deleteLayout;
  private LinearLayout editNameLayout;
  private LinearLayout editGeoLayout;
  private LinearLayout typeLayout;
  private CardView addGeofenceCard;
  /**
   * Index into geofences of the row last tapped. It is set only by onItemSelected and read by the
   * delete and edit handlers.
   */
  private int selectedIndex;
  private TextView configureText;

  /**
   * Opens CrearGeocercaFragment for the selected geofence, with the step taken from the menu
   * handlers (1 name, 2 points, 3 type). Polygons pass their path and always open in the
   * GroupFragment back stack. Other shapes pass centre and radius, and open through
   * VehicleMapFragment unless isPet is set.
   */
  private void openGeofenceEditor(int step){
    Geofence geofence = geofences.get(selectedIndex);
    Fragment newFragment = new CrearGeocercaFragment();
    Bundle bundle = new Bundle();
    bundle.putInt("STEP", step);
    bundle.putString("ID", geofence.getId());
    bundle.putString("NOMBRE", geofence.getNombre());
    bundle.putString("GEOTYPE", geofence.getGeoType());
    bundle.putString("TYPE", geofence.getType());
    if (geofence.getType().equals("polygon")) {
      bundle.putString("PATH", geofence.getPath());
      newFragment.setArguments(bundle);
      GroupFragment.showInBackStack(getParentFragmentManager(), newFragment);
    } else {
      bundle.putDouble("LATITUD", geofence.getLatitud());
      bundle.putDouble("LONGITUD", geofence.getLongitud());
      bundle.putLong("RADIO", geofence.getRadio());
      // In the pet flow the editor gets the account id and a fixed ENABLED of 1. Otherwise it gets
      // the geofence's own enabled value and its IMEI.
      if (this.petDevice != null){
        bundle.putInt("CUENTA_ID", this.petDevice.getCuentaId());
        bundle.putBoolean("IS_PET", isPet);
        bundle.putInt("ENABLED",1);
      }else {
        bundle.putInt("ENABLED",geofence.getEnabled());
        bundle.putString("IMEI",geofence.getImei());
      }
      newFragment.setArguments(bundle);
      if (!isPet) {
        VehicleMapFragment.openFragment(getParentFragmentManager(), newFragment);
      } else {
        GroupFragment.showInBackStack(getParentFragmentManager(), newFragment);
      }
    }
  }

  /**
   * Sends the whole geofence by HTTP PUT to /rest/smarttrackgeofense/{id}, and reports the outcome
   * only as a toast.
   */
  private void updateGeofence(Geofence geofence){
    String port = String.valueOf(RenvaTroApplication.getServerConfig().getPort());
    String address = RenvaTroApplication.getServerConfig().getHost() + ":" + port + "/rest/smarttrackgeofense/" + geofence.getId();
    String cacheBuster = CommonUtils.buildCacheBuster(true);
    address += cacheBuster;
    Log.d(TAG, "Geofence json: " + geofence.toJson().toString());
    String token = RenvaTroApplication.getAppParams().getToken();

    // Polygons use their own JSON form; every other type uses toJson. The log line above always
    // prints the toJson form.
    String data = geofence.getType().equals("polygon") ? geofence.toJsonPolygon().toString() : geofence.toJson().toString();
    HttpPutStringRequest request = new HttpPutStringRequest(address, "application/json", data, token, new ResultCallback() {
      @Override
      public void onResult(boolean success, String result) {
        // Nothing is shown if the fragment has been detached by the time the response arrives.
        if (getContext() == null) {
          return;
        }
        if(success){
          Toast.makeText(requireContext(),getString(R.string.edit_geofence_ok),Toast.LENGTH_LONG).show();
        }else{
          Toast.makeText(requireContext(),getString(R.string.edit_geofence_error),Toast.LENGTH_LONG).show();
        }
      }
    });
    request.send();
  }

  /**
   * Bridge from adapter row events to this fragment. It is attached to every adapter this fragment
   * builds, on both the success and the failure paths.
   */
  GeofenceAdapter.GeofenceActionListener adapterListener = new GeofenceAdapter.GeofenceActionListener() {
    @Override
    public void onItemSelected(int index) {
      // Hides the list and the add card and shows the per-geofence action menu. Closing that menu
      // restores them (see onCloseClicked).
      mainLayout.setVisibility(View.GONE);
      addGeofenceCard.setVisibility(View.GONE);
      menuLayout.setVisibility(View.VISIBLE);
      selectedIndex = index;
    }

    @Override
    public void onEnabledChanged(int index, boolean enabled) {
      // Changes the in-memory geofence before sending it, so the list already shows the new flag
      // while the PUT is still running.
      Geofence geofence = geofences.get(index);
      geofence.setEnabled(enabled? 1 : 0);
      updateGeofence(geofence);
    }
  };

  public GeofenceListFragment() {
  }

  /**
   * Parses a {"rows":[...]} body into Geofence objects. The second parseJson argument tells it
   * whether this is the account-based (pet) flow. If any row fails, the retry view is shown and
   * the current list and adapter are left as they were.
   */
  void parseGeofences(String response) {
    try {
      ArrayList<Geofence> parsed = new ArrayList<>();
      JSONArray rows = new JSONObject(response).getJSONArray("rows");
      for (int i = 0; i < rows.length(); i++) {
        Geofence geofence = new Geofence();
        if (!geofence.parseJson(rows.getJSONObject(i), this.petDevice != null)) {
          retryView.setVisibility(View.VISIBLE);
          return;
        }
        parsed.add(geofence);
      }

      // Names are sorted case-insensitively, so "beta" and "Alpha" come out as Alpha, beta. A null
      // name throws, and the catch below then shows the retry view.
      if (this.geofenceList != null) {
        Collections.sort(parsed, new Comparator<Geofence>() {
          @Override
          public int compare(Geofence r1, Geofence r2) {
            return r1.getNombre().compareToIgnoreCase(r2.getNombre());
          }
        });
        this.geofences = parsed;
        if (getActivity() != null) {
          // The third argument is true only in the pet flow, which makes the adapter show every
          // switch as checked.
          GeofenceAdapter adapter = new GeofenceAdapter(getActivity(), this.geofences, this.petDevice != null);
          adapter.setListener(adapterListener);
          this.geofenceList.setAdapter(adapter);
          if(this.geofences.size() == 0){
            configureText.setVisibility(View.VISIBLE);
          }else {
            configureText.setVisibility(View.GONE);
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      retryView.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Deletes the geofence at index with an HTTP DELETE on its id. On success it reloads the
   * IMEI-based list, notifies the device through sendPushRequest and goes back from the action
   * menu to the list.
   */
  protected void deleteGeofence(int index) {
    Geofence item = geofences.get(index);
    loadingView.setVisibility(View.VISIBLE);
    String port = String.valueOf(RenvaTroApplication.getServerConfig().getPort());
    String address = RenvaTroApplication.getServerConfig().getHost();
    String responseToken = RenvaTroApplication.getAppParams().getToken();

    address = address + ":" + port + "/rest/smarttrackgeofense/" + item.getId();
    String cacheBusterParameter = CommonUtils.buildCacheBuster(true);
    address = address + cacheBusterParameter;
    HttpDeleteRequest request = new HttpDeleteRequest(address, new ResultCallback() {

      @Override
      public void onResult(boolean success, String result) {
        // The loading overlay is hidden before the activity check, so it does not stay up when the
        // fragment is detached.
        if (GeofenceListFragment.this.loadingView != null) {
          GeofenceListFragment.this.loadingView.setVisibility(View.GONE);
        }

        if (success) {
          if (GeofenceListFragment.this.getActivity() != null) {
            Toast.makeText(GeofenceListFragment.this.getActivity(), R.string.delete_geofence_ok, Toast.LENGTH_LONG).show();
            loadGeofences();
            sendPushRequest();
            menuLayout.setVisibility(View.GONE);
            mainLayout.setVisibility(View.VISIBLE);
            addGeofenceCard.setVisibility(View.VISIBLE);
          }
        } else {
          if (GeofenceListFragment.this.getActivity() != null) {
            Toast.makeText(GeofenceListFragment.this.getActivity(), R.string.delete_geofence_error, Toast.LENGTH_LONG).show();
          }
        }
      }
    }, ConnectionMode.HYBRID);

    request.execute();
  }

  /**
   * When the tracked device is another handset with a push token, an UPDATE_LOGIN data message
   * addressed to that token is queued with a POST to /rest/p_push_queue/. When the tracked device
   * is this handset, it logs in again with the stored credentials instead. A different handset
   * without a token gets neither.
   */
  private void sendPushRequest() {
    if (device.getPushToken() != null && !device.getImei().equals(DeviceUtils.getImei(getContext()))) {
      JSONObject reqParams = new JSONObject();

      try {
        reqParams.put("Name", "");
        reqParams.put("ppq_estado", 0);
        // JSONObject.quote escapes the token into a JSON string literal, so the ppq_msg text stays
        // valid JSON whatever characters the token holds.
        reqParams.put("ppq_msg", "{\"data\":{\"action\":\"UPDATE_LOGIN\"},\"notification\":{\"content_available\":true}," +
                "\"to\":" + JSONObject.quote(device.getPushToken()) + "}");
      } catch (JSONException e) {
        e.printStackTrace();
      }

      String port = String.valueOf(RenvaTroApplication.getServerConfig().getPort());
      String address = RenvaTroApplication.getServerConfig().getHost() + ":" + port + "/rest/p_push_queue/";
      String cacheBuster = CommonUtils.buildCacheBuster(true);

      address += cacheBuster;
      Log.i("PUSH REQUEST", address);

      String responseToken = RenvaTroApplication.getAppParams().getToken();

      try {
        HttpPostStringRequest request = new HttpPostStringRequest(address, "application/json", reqParams.toString(), responseToken, new ResultCallback() {
          @Override
          public void onResult(boolean success, String result) {
            Log.i("PUSH REQUEST", "Push notification requested for user");
          }
        });

        request.send();
      } catch (Exception e) {

      }

    } else if (device.getImei().equals(DeviceUtils.getImei(getContext()))) {
      RenvaTroApplication.getInstance().loginWithStoredCredentials();
    }
  }

  /**
   * Creates the device-based instance. Its device comes from EXTRA_DEVICE_OBJECT, and petDevice
   * stays null because only newPetInstance sets the pet key.
   */
  public static GeofenceListFragment newInstance(Device device) {
    GeofenceListFragment geofenceListFragment = new GeofenceListFragment();
    Bundle extras = new Bundle();
    extras.putParcelable("EXTRA_DEVICE_OBJECT", device);
    extras.putBoolean("EXTRA_IS_PET", true);

    geofenceListFragment.setArguments(extras);

    return geofenceListFragment;
  }

  /**
   * Creates the account-based instance. onCreate reads its device from EXTRA_DEVICE_OBJECT_PET,
   * and isPet decides how editors and the close button are shown.
   */
  public static GeofenceListFragment newPetInstance(MobileUnitInfo device, boolean isPet) {
    GeofenceListFragment geofenceListFragment = new GeofenceListFragment();
    Bundle extras = new Bundle();
    extras.putParcelable("EXTRA_DEVICE_OBJECT_PET", device);
    extras.putBoolean("EXTRA_IS_PET", isPet);

    geofenceListFragment.setArguments(extras);

    return geofenceListFragment;
  }

  @Override
  public void onResume() {
    super.onResume();

    // The pet flow is checked first. A device is listed when it is not in group mode
    // (getGroupEnabled not 1) or when it is this handset; otherwise only the "not available" text
    // is shown.
    if (petDevice != null) {
      mainLayout.setVisibility(View.VISIBLE);
      noAvailableText.setVisibility(View.GONE);
      loadPolygonGeofences();
    } else if (device != null && (device.getGroupEnabled() != 1 || device.getImei().equals(DeviceUtils.getImei(getActivity())))) {
      mainLayout.setVisibility(View.VISIBLE);
      noAvailableText.setVisibility(View.GONE);
      loadGeofences();
    } else {
      noAvailableText.setVisibility(View.VISIBLE);
      mainLayout.setVisibility(View.GONE);
      addGeofenceCard.setVisibility(View.GONE);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_geocercas, container, false);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Log.d(TAG, "onCreate");

    // Saved state takes precedence over the arguments. The arguments are read only on the first
    // creation, so a restored fragment keeps what onSaveInstanceState wrote.
    if (savedInstanceState != null) {
      device = savedInstanceState.getParcelable("EXTRA_DEVICE_OBJECT");
      petDevice = savedInstanceState.getParcelable("EXTRA_DEVICE_OBJECT_PET");
      isPet = savedInstanceState.getBoolean("EXTRA_IS_PET");
      response = savedInstanceState.getString("EXTRA_RESPONSE");
    } else {
      device = getArguments().getParcelable("EXTRA_DEVICE_OBJECT");
      petDevice = getArguments().getParcelable("EXTRA_DEVICE_OBJECT_PET");
      isPet = getArguments().getBoolean("EXTRA_IS_PET");
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    outState.putString("EXTRA_RESPONSE", this.response);
    outState.putParcelable("EXTRA_DEVICE_OBJECT", this.device);
    outState.putParcelable("EXTRA_DEVICE_OBJECT_PET", this.petDevice);
    outState.putBoolean("EXTRA_IS_PET", this.isPet);
    super.onSaveInstanceState(outState);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    noAvailableText = view.findViewById(R.id.fra_geocercas_txt_noavailable);
    mainLayout = view.findViewById(R.id.fra_geocercas_lay_main);
    retryView = view.findViewById(R.id.view_retry);
    retryButton = view.findViewById(R.id.btn_retry);
    closeButton = view.findViewById(R.id.btnCerrar);
    menuLayout = view.findViewById(R.id.llMenuGeo);
    deleteLayout = view.findViewById(R.id.llDelGeo);
    editNameLayout = view.findViewById(R.id.llEditName);
    editGeoLayout = view.findViewById(R.id.llEditGeo);
    typeLayout = view.findViewById(R.id.llTypeGeo);
    addGeofenceCard = view.findViewById(R.id.buttonAgregarGeocerca);
    configureText = view.findViewById(R.id.tvConfigurarGeo);

    //Implementar acción de cierre del modal
    closeButton.setOnClickListener(this::onCloseClicked);

    //Implementar acción de borrar geocerca
    deleteLayout.setOnClickListener(this::onDeleteClicked);

    //Implementar acción de edición de nombre de geocerca
    editNameLayout.setOnClickListener(this::onEditNameClicked);

    //Implementar acción de edición de puntos de geocerca
    editGeoLayout.setOnClickListener(this::onEditGeoClicked);

    //Implementar acción de edición de tipo de geocerca
    typeLayout.setOnClickListener(this::onEditTypeClicked);

    retryButton.setOnClickListener(this::onRetryClicked);
    this.geofenceList = view.findViewById(R.id.listGeocercas);
    this.geofenceList.setLayoutManager(new LinearLayoutManager(requireContext()));
    this.registerForContextMenu(geofenceList);
    addGeofenceCard.setOnClickListener(this::onAddClicked);
    loadingView = view.findViewById(R.id.view_loading);
    // The loading overlay starts hidden; each loader and delete shows it and their callbacks hide
    // it again.
    loadingView.setVisibility(View.GONE);
  }

  /**
   * In the vehicle flow it hides the parent VehicleMapFragment's list panel and shows its config
   * card. The parent must be that type, or the cast throws. In the pet flow it first backs out of
   * the action menu, and it pops the back stack only when the menu is not shown.
   */
  private void onCloseClicked(View view){
    if (!isPet) {
      VehicleMapFragment fragment = (VehicleMapFragment) getParentFragment();
      View flMoviles = fragment.getView().findViewById(R.id.flMoviles);
      flMoviles.setVisibility(View.GONE);
      View configCard = fragment.getView().findViewById(R.id.cvConfView);
      configCard.setVisibility(View.VISIBLE);
    } else {
      if(menuLayout.isShown()) {
        menuLayout.setVisibility(View.GONE);
        mainLayout.setVisibility(View.VISIBLE);
        addGeofenceCard.setVisibility(View.VISIBLE);
      }else {
        getParentFragmentManager().popBackStack();
      }
    }

  }

  /**
   * Pet geofences are deleted through TimedStringRequest by id; the others through the REST DELETE
   * by index.
   */
  private void onDeleteClicked(View view){
    if (petDevice != null) {
      deletePetGeofence(geofences.get(selectedIndex));
    } else {
      deleteGeofence(selectedIndex);
    }
  }

  private void onEditNameClicked (View view){
    openGeofenceEditor(1);
  }

  private void onEditGeoClicked (View view){
    openGeofenceEditor(2);
  }

  private void onEditTypeClicked(View view){
    openGeofenceEditor(3);
  }

  /**
   * Chooses the IMEI loader whenever a device is set, and otherwise the account-based loader.
   */
  private void onRetryClicked(View view){
    if(device != null) {
      loadGeofences();
    }else{
      loadPolygonGeofences();
    }
  }

  /**
   * Opens an empty editor bound to the account (pet flow) or to the device IMEI. The container is
   * chosen by isPet, in the same way as in openGeofenceEditor.
   */
  private void onAddClicked(View view){
    Fragment newFragment = new CrearGeocercaFragment();
    Bundle bundle = new Bundle();
    if (petDevice != null) {
      bundle.putInt("CUENTA_ID", petDevice.getCuentaId());
      bundle.putBoolean("IS_PET", true);
    } else {
      bundle.putString("IMEI", this.device.getImei());
    }

    newFragment.setArguments(bundle);
    if (!isPet) {
      VehicleMapFragment.openFragment(getParentFragmentManager(), newFragment);
    } else {
      GroupFragment.showInBackStack(getParentFragmentManager(), newFragment);
    }
  }

  /**
   * Fetches up to 1000 geofences whose Imei matches the device. The filter is a JSON array that is
   * URL-encoded into the query string; for IMEI 123 it is [{"property":"Imei","value":"123"}]
   * before encoding.
   */
  public void loadGeofences() {
    this.retryView.setVisibility(View.GONE);
    this.loadingView.setVisibility(View.VISIBLE);
    String port = String.valueOf(RenvaTroApplication.getServerConfig().getPort());

    String address = RenvaTroApplication.getServerConfig().getHost() + ":" + port + "/rest/smarttrackgeofense/?limit=1000";
    String filter = "[{\"property\":\"Imei\",\"value\":" + JSONObject.quote(device.getImei()) + "}]";
    filter = Uri.encode(filter);
    address += "&filter=" + filter;
    String cacheBusterParameter = CommonUtils.buildCacheBuster(false);
    address = address + cacheBusterParameter;
    String token = RenvaTroApplication.getAppParams().getToken();
    Log.i("GEOFENCES", address);
    HttpGetRequest request = new HttpGetRequest(address, new ResultCallback() {
      @Override
      public void onResult(boolean success, String result) {
        if (GeofenceListFragment.this.loadingView != null) {
          GeofenceListFragment.this.loadingView.setVisibility(View.GONE);
        }

        // On failure the list is cleared to an empty adapter and the retry view is shown. The
        // action menu and add card are left as they were.
        if (!success) {
          if (GeofenceListFragment.this.getActivity() != null) {
            geofences = new ArrayList<>();
            GeofenceAdapter adapter = new GeofenceAdapter
                    (GeofenceListFragment.this.getActivity(), geofences, petDevice != null);
            adapter.setListener(adapterListener);
            geofenceList.setAdapter(adapter);
            retryView.setVisibility(View.VISIBLE);
          }
        } else {
          if (GeofenceListFragment.this.getActivity() != null) {
            response = result;
            parseGeofences(result);
          }
        }
      }
    }, ConnectionMode.HYBRID);

    request.execute();
  }

  /**
   * Loads the account's geofences through StringRequestTask, which works on the io scheduler and
   * delivers on the main thread. Requires petDevice to be set, since its account id is part of the
   * filter.
   */
  private void loadPolygonGeofences() {
    this.retryView.setVisibility(View.GONE);
    this.loadingView.setVisibility(View.VISIBLE);
    ResponseCallback callback = new ResponseCallback<String>() {
      @Override
      public void onError(Throwable throwable) {
        if (GeofenceListFragment.this.loadingView != null) {
          GeofenceListFragment.this.loadingView.setVisibility(View.GONE);
        }

        if (GeofenceListFragment.this.getActivity() != null) {
          geofences = new ArrayList<>();
          GeofenceAdapter adapter = new GeofenceAdapter
                  (GeofenceListFragment.this.getActivity(), geofences, petDevice != null);
          adapter.setListener(adapterListener);
          geofenceList.setAdapter(adapter);
          retryView.setVisibility(View.VISIBLE);
        }
      }

      @Override
      public void onSuccess(String result) {
        if (GeofenceListFragment.this.loadingView != null) {
          GeofenceListFragment.this.loadingView.setVisibility(View.GONE);
        }

        // Restores the list view before parsing, so a reload started from the action menu (as
        // after deletePetGeofence) shows the list again.
        mainLayout.setVisibility(View.VISIBLE);
        addGeofenceCard.setVisibility(View.VISIBLE);
        menuLayout.setVisibility(View.GONE);

        response = result;
        parseGeofences(response);
      }

      @Override
      public void onComplete() {

      }
    };
    StringRequestTask task = new StringRequestTask(Schedulers.io(), AndroidSchedulers.mainThread());
    // Two filter terms: the MetaData:LIKENOT term with value polyline, and the account id as a
    // bare JSON number.
    String inputData = "[{\"property\":\"MetaData:LIKENOT\",\"value\":\"polyline\"},{\"property\":\"cuentaId\",\"value\":" + petDevice.getCuentaId() + "}]";
    task.setInput(inputData);
    task.execute(callback);
  }

  /**
   * Deletes a pet geofence by passing its id to TimedStringRequest. On success it reloads the
   * account list and returns from the action menu to the list.
   */
  protected void deletePetGeofence(Geofence geofence) {
    this.loadingView.setVisibility(View.VISIBLE);
    ResponseCallback callback = new ResponseCallback<String>() {
      @Override
      public void onError(Throwable throwable) {
        if (GeofenceListFragment.this.loadingView != null) {
          GeofenceListFragment.this.loadingView.setVisibility(View.GONE);
        }

        if (GeofenceListFragment.this.getActivity() != null) {
          Toast.makeText(GeofenceListFragment.this.getActivity(), R.string.delete_geofence_error, Toast.LENGTH_LONG).show();
        }
      }

      @Override
      public void onSuccess(String result) {
        if (GeofenceListFragment.this.loadingView != null) {
          GeofenceListFragment.this.loadingView.setVisibility(View.GONE);
        }

        if (GeofenceListFragment.this.getActivity() != null) {
          Toast.makeText(GeofenceListFragment.this.getActivity(), R.string.delete_geofence_ok, Toast.LENGTH_LONG).show();
          loadPolygonGeofences();
          menuLayout.setVisibility(View.GONE);
          mainLayout.setVisibility(View.VISIBLE);
          addGeofenceCard.setVisibility(View.VISIBLE);
        }
      }

      @Override
      public void onComplete() {

      }
    };

    TimedStringRequest request = new TimedStringRequest(Schedulers.io(), AndroidSchedulers.mainThread());
    request.setValue(geofence.getId());
    request.execute(callback);
  }

  @Override
  public boolean onContextItemSelected(MenuItem item) {
    // Only menu item id 0 does anything; it deletes the geofence at the position taken from the
    // menu info. Every item is reported as handled by returning true.
    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
    if (item.getItemId() == 0) {
      deleteGeofence(info.position);
    }

    return true;
  }
}
