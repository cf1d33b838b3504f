/*
 * Shows nearby alarm events and the devices of the user's group and account on a map and in a
 * list, and lets the user open an event's media, like it, report it or share a screenshot. Loading
 * runs as a chain of callbacks: like rows first, then events, then the map, then the device list,
 * so each step can use what the one before stored. Markers are added one at a time through two
 * shared image targets that advance the groupIndex cursor, users first in group mode and then
 * events, and the camera is fitted to the collected bounds once the last marker is placed. The
 * event list is re-sorted in place by distance, age or ownership, with allEvents kept as the copy
 * restored when the own-first grouping is undone. Likes and reports go to the same endpoint: a
 * first interaction by POST, and later like changes by PUT against the stored row id.
 */
package com.renvatro.android.smartpanicsNG.features.environment;

import com.google.gson.Gson;

import app.location.BitmapUtils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.awcc.AlarmEvent;
import com.renvatro.android.smartpanicsNG.domain.awcc.AlarmEventsResponse;
import com.renvatro.android.smartpanicsNG.domain.awcc.EventLikeRow;
import com.renvatro.android.smartpanicsNG.domain.awcc.EventLikesResponse;
import com.renvatro.android.smartpanicsNG.domain.GalleryImage;
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.SphericalUtil;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import com.squareup.picasso.OkHttp3Downloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.relex.circleindicator.CircleIndicator3;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.BaseUrlProvider;
import app.util.CircleTransformation;
import app.util.CommonUtils;
import app.util.DeviceUtils;

import app.map.marker.MarkerIconFactory;
import app.http.HttpGetRequest;
import app.http.HttpPostStringRequest;
import app.http.HttpPutStringRequest;
import app.http.ResultCallback;
import audio.AudioPlayerFragment;
import carousel.CarouselAdapter;
import auth2.ConnectionMode;
import auth2.HttpClients;
import session.SessionManager;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import callbacks.ResponseCallback;
import remote.recommend.RecommendationListRequest;

/**
 * Registered as its own map-ready and marker-click callback; the LocationListener methods do
 * nothing, since coordinates come only from the fused provider's last known fix.
 */
public class EnvironmentFragment extends Fragment implements OnMapReadyCallback, LocationListener, GoogleMap.OnMarkerClickListener {
    /**
     * Events in the order the list shows them, sorted and regrouped in place; the position the
     * list adapter reports on a tap is an index into this list as it stands.
     */
    private ArrayList<AlarmEvent> events = new ArrayList<>();
    /**
     * Every loaded event, holding the same objects as events; toggleOwnEventsFirst copies it back
     * into events to undo the own-first grouping.
     */
    private ArrayList<AlarmEvent> allEvents = new ArrayList<>();
    /**
     * Devices of this group and account, including this device; myIndex points at this device's
     * entry once updateNearbyList matches it by IMEI.
     */
    private ArrayList<GalleryImage> users = new ArrayList<>();
    private GoogleMap map = null;
    private CardView showGroupCard, reportCard, shareCard, acceptCard, infoCard, eventsCard, listEventsButtonCard, mapCard, listEventsCard, detailCard, alarmIconCard, myPosCard, groupListCard;
    private CardView carouselCard, filterListCard, likeCard, reportEventCard, reportButton;
    private ImageView closeImage, closeDetailImage, alarmIcon, eventImage, adminImage, showGroupImage, filterImage, likeImage, closeInfoImage;
    private ImageView closeFilterImage, closeListImage;
    private TextView showGroupText, nameText, phoneText, lastEventText, distanceText, alarmText, eventDateText, eventDistanceText;
    private TextView observationsText, likeCountText, eventCreatedText;
    /**
     * Collects marker positions for the final camera fit; replaced with a new builder before each
     * full redraw so positions from an earlier redraw don't widen the view.
     */
    private LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
    /**
     * groupIndex is the cursor shared by both image chains: in group mode it walks users, is reset
     * to 0, then walks events. myIndex is this device's position in users and stays 0 until an
     * IMEI match sets it.
     */
    private int groupIndex = 0, myIndex = 0;
    private AppCompatRadioButton distanceRadio, newestRadio, oldestRadio;
    private RecyclerView eventListView, usersView;
    private AppCompatCheckBox myGroupCheck;
    /**
     * showGroups selects group mode for markers; fromMapDetail records whether the detail card
     * replaced the map or the list; ownEventsFirst tracks whether this account's events are
     * grouped at the top of the list.
     */
    private Boolean showGroups = false, visibleToUser = false, fromMapDetail = false, ownEventsFirst = false;
    private LinearLayout reportEventLayout, reportInfoLayout, reportOptionsLayout, inappropriateInfoLayout, topOptionsLayout;
    private AppCompatRadioButton inappropriateRadio, offensiveRadio, deceptiveRadio;
    private TextView loadingText;
    private RelativeLayout loadingLayout;
    private FrameLayout audioContainer;
    /**
     * The latest media request; each opening of an event detail replaces it.
     */
    private RecommendationListRequest mediaRequest;
    /**
     * Media URLs from the last media load; null until the first load, which onCloseDetailClick
     * checks before using them.
     */
    private ArrayList<String> photoUrls;
    private ArrayList<String> audioUrls;
    private ViewPager2 carouselPager;
    private CarouselAdapter carouselAdapter;
    private CircleIndicator3 carouselIndicator;
    /**
     * Position of the most recent event marker, overwritten for each one.
     */
    private LatLng lastPosition;
    /**
     * Event whose detail is open or whose marker was tapped last; onLikeClick, sendReport and
     * sendLike all read it.
     */
    private AlarmEvent selectedEvent;
    private FusedLocationProviderClient locationProvider;
    /**
     * Like and report rows from the server, filled by loadEvents before loadAlarms reads them, or
     * an empty response object when that request fails.
     */
    private EventLikesResponse eventLikes;
    /**
     * Last fix from the fused provider; both stay 0.0 until a non-null location arrives, and this
     * device's user entry takes these values.
     */
    private double longitude;
    private double latitude;
    /**
     * Server row id of this user's like on the selected event, used in the PUT address; 0 when the
     * event's like id is "0", meaning no row exists yet.
     */
    private int selectedLikeId = 0;


    /**
     * Looks up every view once, sets the visibility that depends on user type and settings,
     * attaches the handlers, and then starts loading; all views must be bound before any network
     * callback touches them.
     */
    private void bindViews(View v) {
        showGroupCard = v.findViewById(R.id.cvShowGroup);
        groupListCard = v.findViewById(R.id.cvGroupList);
        infoCard = v.findViewById(R.id.cvInfo);
        eventsCard = v.findViewById(R.id.cvEvents);
        listEventsButtonCard = v.findViewById(R.id.cvBtnListEvents);
        mapCard = v.findViewById(R.id.cvMap);
        listEventsCard = v.findViewById(R.id.cvListEvents);
        detailCard = v.findViewById(R.id.cvDetailEvent);
        alarmIconCard = v.findViewById(R.id.cvBackgroundIconAlarm);
        myPosCard = v.findViewById(R.id.cvMyPos);
        reportCard = v.findViewById(R.id.cvReport);
        carouselCard = v.findViewById(R.id.cvCarrusel);
        filterListCard = v.findViewById(R.id.cvFilterListEvents);
        likeCard = v.findViewById(R.id.cvLike);
        reportEventCard = v.findViewById(R.id.cvReportEvent);
        reportButton = v.findViewById(R.id.btnReport);
        shareCard = v.findViewById(R.id.cvShare);
        acceptCard = v.findViewById(R.id.cvBtnAccept);
        closeImage = v.findViewById(R.id.ivCerrar);
        closeDetailImage = v.findViewById(R.id.ivCerrarDetailItem);
        alarmIcon = v.findViewById(R.id.ivIconAlarm);
        eventImage = v.findViewById(R.id.ivImage);
        adminImage = v.findViewById(R.id.ivAdmin);
        showGroupImage = v.findViewById(R.id.ivShowGroup);
        filterImage = v.findViewById(R.id.ivFilter);
        likeImage = v.findViewById(R.id.ivLike);
        closeInfoImage = v.findViewById(R.id.ivCerrarInfo);
        showGroupText = v.findViewById(R.id.tvShowGroup);
        nameText = v.findViewById(R.id.tvNombre);
        phoneText = v.findViewById(R.id.tvPhone);
        lastEventText = v.findViewById(R.id.tvFecha);
        distanceText = v.findViewById(R.id.tvDistance);
        alarmText = v.findViewById(R.id.tvAlarm);
        eventDateText = v.findViewById(R.id.tvDate);
        eventDistanceText = v.findViewById(R.id.tvDistanceEvent);
        observationsText = v.findViewById(R.id.tvObservaciones);
        likeCountText = v.findViewById(R.id.tvCountLike);
        eventCreatedText = v.findViewById(R.id.tvEventCreated);
        loadingText = v.findViewById(R.id.view_loading_text_txt);
        loadingLayout = v.findViewById(R.id.view_loading_text);
        closeFilterImage = v.findViewById(R.id.btnCerrarFilterListEvent);
        closeListImage = v.findViewById(R.id.btnCerrarListEvent);
        audioContainer = v.findViewById(R.id.flContainerAudio);
        eventListView = v.findViewById(R.id.rvEventList);
        usersView = v.findViewById(R.id.rvUsersEnvironment);
        carouselPager = v.findViewById(R.id.vpCarrusel);
        carouselIndicator = v.findViewById(R.id.indicator);
        reportEventLayout = v.findViewById(R.id.llReportEvent);
        reportInfoLayout = v.findViewById(R.id.llReportInfo);
        reportOptionsLayout = v.findViewById(R.id.llReportOptions);
        inappropriateInfoLayout = v.findViewById(R.id.llInfoContentInappropriate);
        topOptionsLayout = v.findViewById(R.id.llOptionsTopWeSafe);
        inappropriateRadio = v.findViewById(R.id.rbContenidoInapropiado);
        offensiveRadio = v.findViewById(R.id.rbInfoOfensiva);
        deceptiveRadio = v.findViewById(R.id.rbContenidoEnga);
        distanceRadio = v.findViewById(R.id.rbDistancia);
        newestRadio = v.findViewById(R.id.rbNuevo);
        oldestRadio = v.findViewById(R.id.rbAntiguo);
        myGroupCheck = v.findViewById(R.id.cbMyGroup);

        if (hasGroupFeature()) topOptionsLayout.setVisibility(View.VISIBLE);

        // The show-groups button appears only for a user type other than 1 and an app group
        // setting of 1; otherwise it keeps the visibility the layout gives it.
        if (SessionManager.getUserType() != 1
                && RenvaTroApplication.getAppDataManager().getGroupEnabled() == 1
                && RenvaTroApplication.getAppDataManager().getGroupEnabled() == 1) {
            showGroupCard.setVisibility(View.VISIBLE);
        }

        this.bindListeners();

        // Starts the chain loadEvents, loadAlarms, map ready, loadDevices, updateNearbyList, where
        // each step begins inside the previous step's callback.
        loadEvents();
    }

    private boolean hasGroupFeature() {
        return false;
    }

    /**
     * Wires each view to one handler method; each of the three report radios has its own handler
     * that keeps the report button enabled while any option is checked.
     */
    private void bindListeners() {
        showGroupCard.setOnClickListener(v -> {
            onGroupToggleClick(v);
        });

        filterImage.setOnClickListener(v -> {
            onFilterOpenClick(v);
        });

        closeImage.setOnClickListener(v -> {
            onInfoCloseClick(v);
        });

        shareCard.setOnClickListener(v -> {
            onShareClick(v);
        });

        closeInfoImage.setOnClickListener(v -> {
            onReportInfoBack(v);
        });

        listEventsButtonCard.setOnClickListener(v -> {
            onShowListClick(v);
        });

        closeFilterImage.setOnClickListener(v -> {
            onFilterDismissClick(v);
        });

        closeListImage.setOnClickListener(v -> {
            onHideListClick(v);
        });

        closeDetailImage.setOnClickListener(v -> {
            onCloseDetailClick(v);
        });

        myPosCard.setOnClickListener(v -> {
            onMyPosClick(v);
        });

        reportCard.setOnClickListener(v -> {
            onReportClick(v);
        });

        reportEventLayout.setOnClickListener(v -> {
            onReportOptionsClick(v);
        });

        reportButton.setOnClickListener(v -> {
            onReportSubmit(v);
        });

        inappropriateInfoLayout.setOnClickListener(v -> {
            onReportInfoClick(v);
        });

        acceptCard.setOnClickListener(v -> {
            onFilterHideClick(v);
        });

        eventsCard.setOnClickListener(v -> {
            onHomeClick(v);
        });

        likeCard.setOnClickListener(v -> {
            onLikeClick(v);
        });

        inappropriateRadio.setOnCheckedChangeListener((button, isChecked) -> {
            updateReportButtonInappropriate(button, isChecked);
        });

        offensiveRadio.setOnCheckedChangeListener((button, isChecked) -> {
            updateReportButtonOffensive(button, isChecked);
        });

        deceptiveRadio.setOnCheckedChangeListener((button, isChecked) -> {
            updateReportButtonDeceptive(button, isChecked);
        });

        distanceRadio.setOnCheckedChangeListener((button, isChecked) -> {
            onDistanceSortChecked(button, isChecked);
        });

        newestRadio.setOnCheckedChangeListener((button, isChecked) -> {
            onNewestSortChecked(button, isChecked);
        });

        oldestRadio.setOnCheckedChangeListener((button, isChecked) -> {
            onOldestSortChecked(button, isChecked);
        });

        myGroupCheck.setOnCheckedChangeListener((button, isChecked) -> {
            onMyGroupChecked(button, isChecked);
        });
    }

    /**
     * Returns no view at all when neither fine nor coarse location permission is granted, so
     * nothing is bound or loaded in that case. Otherwise it asks for the last known fix
     * asynchronously and binds views at once, so the first requests can run before the fix
     * arrives.
     */
    @Nullable
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.environment_fragment, container, false);
        Log.d("iteractionEvent", "onCreate");

        locationProvider = LocationServices.getFusedLocationProviderClient(requireActivity());

        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return null;
        }

        // The listener is scoped to the activity, so the task drops it once the activity stops.
        locationProvider.getLastLocation().addOnSuccessListener(requireActivity(), location -> {
            onLocationUpdated(location);
        });

        bindViews(rootView);
        return rootView;
    }

    /**
     * Ignores a null fix, which the provider gives when no location is known, and keeps the
     * previous coordinates.
     */
    private void onLocationUpdated(Location location) {
        if (location != null) {
            longitude = location.getLongitude();
            latitude = location.getLatitude();
        }
    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    /**
     * Runs after loadAlarms asks the map fragment for the map, so events are already loaded. A new
     * bounds builder is set here so the view fit starts empty before loadDevices fetches users and
     * begins the markers.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        showLoadingLayout();

        this.map = googleMap;
        googleMap.setOnMarkerClickListener(this);

        boundsBuilder = new LatLngBounds.Builder();
        loadDevices();
    }

    /**
     * Fetches up to 1000 devices matching both this user's group id and account id, builds the
     * users list and the horizontal user strip, then computes event distances through
     * updateNearbyList. On a failed request nothing further happens, so no markers and no event
     * list appear.
     */
    public void loadDevices() {
        int limit = 1000;
        String port = String.valueOf(RenvaTroApplication.getServerConfig().getPort());
        String srvUrl = RenvaTroApplication.getServerConfig().getAddress() + ":" + port;
        // The filter is a JSON array of property and value pairs, URL-encoded so its quotes and
        // brackets survive in the query string.
        String allGroups = Uri.encode("[{\"property\":\"GrupoId\",\"value\":" + SessionManager.getLoginResponse().getSmartPanic().getGroupId() + "},{\"property\":\"CuentaId\",\"value\":" + SessionManager.getLoginResponse().getSmartPanic().getAccountId() + "}]");
        String endpoint = srvUrl + "/rest/search/smartpaniccuenta" + "?limit=" + limit + "&filter=" + allGroups + CommonUtils.buildCacheBuster(false);
        Log.i("iteractionEvent", "Dispositivos - " + endpoint);
        new HttpGetRequest(endpoint, new ResultCallback() {
            @Override
            public void onResult(boolean success, String response) {
                if (success) {
                    try {
                        JSONObject json = new JSONObject(response);
                        JSONArray items = json.getJSONArray("rows");
                        for (int i = 0; i < items.length(); ++i) {
                            // Rows with an empty IMEI are skipped, so they get neither a marker
                            // nor a strip entry.
                            if (!items.getJSONObject(i).getString("Imei").equals("")) {
                                GalleryImage currentUser = new GalleryImage();
                                currentUser.setImgName(items.getJSONObject(i).getString("usu_cimagen"));
                                currentUser.setImei(items.getJSONObject(i).getString("Imei"));
                                currentUser.setTel(items.getJSONObject(i).getString("Telefono"));
                                currentUser.setUser(items.getJSONObject(i).getString("tel_cnombre"));
                                currentUser.setLastEvent(items.getJSONObject(i).getString("rec_tfechahora"));
                                currentUser.parseConfig(items.getJSONObject(i).getString("Config"));
                                // Other devices use their reported GPS position, falling back to
                                // this phone's fix when the row has no latitude; this device
                                // always takes its own fix, 0.0 and 0.0 if none has arrived yet.
                                if (!DeviceUtils.getImei(RenvaTroApplication.getAppContext()).equals(currentUser.getImei())) {
                                    if (!items.getJSONObject(i).getString("gps_rLatitud").equals("")) {
                                        currentUser.setLatitud(Double.parseDouble(items.getJSONObject(i).getString("gps_rLatitud")));
                                        currentUser.setLongitud(Double.parseDouble(items.getJSONObject(i).getString("gps_rLongitud")));
                                    } else {
                                        currentUser.setLatitud(latitude);
                                        currentUser.setLongitud(longitude);
                                    }
                                } else {
                                    currentUser.setLatitud(latitude);
                                    currentUser.setLongitud(longitude);
                                }
                                users.add(currentUser);
                            }
                        }

                        //Setear RecyclerView del Entorno

                        UserAdapter adapter = new UserAdapter(
                                RenvaTroApplication.getAppContext(),
                                users,
                                (latitude, longitude) -> {

                                    // The lambda parameters shadow the fields and carry the tapped
                                    // user's position; the camera centres there at zoom 15.
                                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 15.0F));
                                }

                        );
                        usersView.setLayoutManager(new LinearLayoutManager(RenvaTroApplication.getAppContext(), LinearLayoutManager.HORIZONTAL, false));
                        usersView.setAdapter(adapter);

                    } catch (JSONException exception) {
                        // A JSON error ends the loop early: users added before it stay, the strip
                        // adapter is not set, and updateNearbyList below still runs.
                        exception.printStackTrace();
                    }

                    // Runs on every successful response, even after a JSON error; when there are
                    // events it reads users.get(myIndex), so users must not be empty by then.
                    updateNearbyList();
                }
            }
        }, ConnectionMode.HYBRID).execute();
    }

    /**
     * Loads the events around this device by its IMEI, marks each with this user's like state and
     * count, and appends it to both events and allEvents. Whether or not the request succeeds, it
     * then asks the map fragment for the map, which continues the chain in onMapReady.
     */
    public void loadAlarms() {
        String token = SessionManager.getSessionToken();
        String imei = DeviceUtils.getImei(RenvaTroApplication.getAppContext());
        String port = String.valueOf(RenvaTroApplication.getServerConfig().getPort());
        String srvUrl = RenvaTroApplication.getServerConfig().getAddress() + ":" + port;
        String endpoint = srvUrl + "/rest/search/getEventosMiEntorno" + "?imei=" + imei;
        Log.i("iteractionEvent", "Alarmas - " + endpoint);
        new HttpGetRequest(endpoint, token, new ResultCallback() {
            @Override
            public void onResult(boolean success, String response) {
                if (success) {
                    try {
                        // Any exception while parsing or copying rows stops the loop and keeps the
                        // events added so far.
                        AlarmEventsResponse alarmEvents = new Gson().fromJson(
                                response,
                                AlarmEventsResponse.class
                        );

                        for (int i = 0; i < alarmEvents.getRows().size(); ++i) {
                            //Setear icono informado de interactuar con el evento
                            if (eventLikes.getRows().size() > 0) {
                                updateLikeStatus(alarmEvents.getRows().get(i));
                            }
                            // Both lists get the same object, so distances and like changes set
                            // through one show in the other.
                            events.add(alarmEvents.getRows().get(i));
                            allEvents.add(alarmEvents.getRows().get(i));
                        }

                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }

                // Any failure here, such as the fragment no longer being attached or the map
                // fragment not being found, is swallowed and the map is never requested, ending
                // the chain.
                try {
                    ((SupportMapFragment) (getChildFragmentManager().findFragmentById(R.id.map)))
                            .getMapAsync(EnvironmentFragment.this);
                } catch (Exception ignored) {
                }
            }
        }).execute();
    }

    /**
     * Fetches the like and report rows, with no session token, before the events; loadAlarms needs
     * eventLikes in place to mark likes and counts, so it is called only from this callback. A
     * failed request leaves an empty response object rather than null.
     */
    private void loadEvents() {
        String endpoint = BaseUrlProvider.getBaseUrl() + "/Rest/eventosinformados";

        ResultCallback cb = new ResultCallback() {
            @Override
            public void onResult(boolean success, String response) {
                if (success) {
                    Log.i("iteractionEvent", "URL -> " + endpoint + "\n" + "Response -> " + response);
                    eventLikes = new Gson().fromJson(
                            response,
                            EventLikesResponse.class
                    );
                    Log.i("iteractionEvent", "CANTIDAD EVENTOS INFORMADOS -> " + eventLikes.getRows().size());

                } else {
                    eventLikes = new EventLikesResponse();
                }

                loadAlarms();
            }
        };

        new HttpGetRequest(endpoint, null, cb).execute();

    }

    /**
     * For one event, counts rows from any user with check 1 and check type 0 as likes, and takes
     * this user's row id and liked state from rows with a check type below 1; report rows (types 1
     * to 3) add nothing. For example, rows for the event (user 3, check 1, type 0), (user 5, check
     * 1, type 0) and (user 5, check 1, type 2) give a count of 2 and, for user 5, the id of the
     * type-0 row and liked true.
     */
    private void updateLikeStatus(AlarmEvent event) {

        int likesCount = 0;
        for (EventLikeRow likedEvent : eventLikes.getRows()) {
            // Event ids arrive as text and are compared as ints, so a non-numeric id throws.
            if (likedEvent.getiRecId() == Integer.parseInt(event.getRecIid())) {
                if (likedEvent.getiCheck() == 1 && likedEvent.getiCheckType() == 0) {
                    likesCount++;
                }

                // A type -1 row, an undone like, still sets the id, so the next tap updates that
                // row by PUT instead of creating another; when several rows match, the last one
                // wins.
                if (likedEvent.getiUsuario() == Integer.parseInt(RenvaTroApplication.currentUsuiId) && likedEvent.getiCheckType() < 1) {
                    // Ids arrive in floating form, so "42.0" becomes "42" and the later
                    // Integer.parseInt calls accept it.
                    event.setIdLike(likedEvent.getId().replace(".0", ""));
                    Log.i("iteractionEvent", "El evento tiene ID");
                    if (likedEvent.getiCheck() == 1 && likedEvent.getiCheckType() == 0) {
                        event.setStatusLike(true);
                        Log.i("iteractionEvent", "El evento tiene status TRUE");
                    }
                }
            }
        }

        // The count is stored as text and parsed back wherever it is shown or changed.
        event.setCountLike(String.valueOf(likesCount));
    }

    /**
     * Loads one user photo, bypassing the memory cache and cropped to a circle, into
     * userImageTarget, which places the marker and moves the chain on. Does nothing when the
     * fragment has no context, which also stops the marker chain and leaves the loading view up.
     */
    public void loadUserImage(String imageUrl) {
        if (getContext() != null) {
            getImageLoader().load(imageUrl)
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .transform(new CircleTransformation()).into(userImageTarget);

            Log.d("iteractionEvent", "loading image: " + imageUrl);
        }
    }

    /**
     * Loads one event icon, without cropping, into eventImageTarget; with no context the event
     * chain stops here.
     */
    public void loadMarkerImage(String imageUrl) {
        if (getContext() != null) {
            getImageLoader().load(imageUrl)
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .into(eventImageTarget);

            Log.d("iteractionEvent", "loading image: " + imageUrl);
        }
    }

    /**
     * Built lazily on an OkHttp client from HttpClients, then shut down and cleared in onDestroy
     * so a later call builds a new one.
     */
    private Picasso imageLoader;

    private Picasso getImageLoader() {
        if (imageLoader == null) {
            Picasso.Builder builder = new Picasso.Builder(requireContext());
            builder.downloader(new OkHttp3Downloader(HttpClients.create()));
            imageLoader = builder.build();
        }
        return imageLoader;
    }

    @Override
    public void onDestroy() {
        if (imageLoader != null) {
            // Only this built instance is shut down; the shared Picasso.get() instance used in
            // onMarkerClick is left alone.
            imageLoader.shutdown();
            imageLoader = null;
        }
        super.onDestroy();
    }

    /**
     * Places the marker for events[groupIndex] and then requests the next event's icon, so only
     * one icon load is in flight and markers are added in list order. Kept in a field because
     * Picasso holds only a weak reference to a Target.
     */
    Target eventImageTarget = new Target() {
        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            // A failed icon still gets a marker with the default drawable, so one bad image does
            // not stop the chain.
            double latitude = Double.parseDouble(events.get(groupIndex).getGpsLatitud());
            double longitude = Double.parseDouble(events.get(groupIndex).getGpsLongitud());

            lastPosition = new LatLng(latitude, longitude);
            boundsBuilder.include(lastPosition);
            map.addMarker(
                    new MarkerOptions()
                            .position(lastPosition)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.defaulticonentorno))
            ).setTag(events.get(groupIndex));

            // After the last event, the loading view is hidden and the camera fits every collected
            // user and event position.
            ++groupIndex;
            if (events.size() <= groupIndex) {
                hideLoading();

                LatLngBounds bounds = boundsBuilder.build();
                int width = getResources().getDisplayMetrics().widthPixels;
                int height = getResources().getDisplayMetrics().heightPixels;

                // The width and height passed in are 80% of the screen. For a 1080x2340 screen
                // that gives 1872 from the height and 864 from the width. Width is passed before
                // height, as in the other two calls of this kind.
                map.animateCamera(CameraUpdateFactory.newLatLngBounds(
                        bounds,
                        (int) (width - (width * 0.2)),
                        (int) (height - (height * 0.2)),
                        1
                ));

            } else {

                // Requests the next event's icon; its callback continues the chain.
                loadMarkerImage(buildEventImageUrl(events.get(groupIndex)));
            }
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {

            // Icons are scaled to 115 by 115 pixels; buildEventMarker may still swap them for a
            // bundled category icon.
            Bitmap newEventImage = BitmapUtils.scaleBitmap(bitmap, 115, 115);
            double latitude = Double.parseDouble(events.get(groupIndex).getGpsLatitud());
            double longitude = Double.parseDouble(events.get(groupIndex).getGpsLongitud());

            lastPosition = new LatLng(latitude, longitude);
            boundsBuilder.include(lastPosition);

            MarkerOptions markerOptions = null;

            // Both branches build the same icon; only the second sets a title, which the map shows
            // as an info window on tap because onMarkerClick returns false.
            if (hasGroupFeature()) {

                markerOptions = new MarkerOptions()
                        .position(lastPosition)
                        .icon(buildEventMarker(getContext(), events.get(groupIndex).getCodDescripcion(), newEventImage));
            } else {

                markerOptions = new MarkerOptions()
                        .position(lastPosition)
                        .icon(buildEventMarker(getContext(), events.get(groupIndex).getCodDescripcion(), newEventImage))
                        .title(events.get(groupIndex).getCodDescripcion() + " " + events.get(groupIndex).getRecFechaHora());
            }

            // The event itself is attached to the marker so that onMarkerClick can tell event markers
            // from user markers by the type of the tag.
            map.addMarker(markerOptions).setTag(events.get(groupIndex));

            ++groupIndex;
            if (events.size() <= groupIndex) {
                hideLoading();

                LatLngBounds bounds = boundsBuilder.build();
                int width = getResources().getDisplayMetrics().widthPixels;
                int height = getResources().getDisplayMetrics().heightPixels;

                map.animateCamera(CameraUpdateFactory.newLatLngBounds(
                        bounds,
                        (int) (width - (width * 0.2)),
                        (int) (height - (height * 0.2)),
                        1
                ));

                // In group mode the user strip is shown again once the event markers are in place.
                if (showGroups) {
                    groupListCard.setVisibility(View.VISIBLE);
                }

            } else {

                loadMarkerImage(buildEventImageUrl(events.get(groupIndex)));
            }
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    };

    /**
     * Event icon address built from the event's alarm code and served through the server's image
     * handler.
     */
    private String buildEventImageUrl(AlarmEvent event) {
        return RenvaTroApplication.getServerConfig().getAddress() + ":" + RenvaTroApplication.getServerConfig().getPort() + "/handler/getImage?u=/images/codala/" + event.getRecAlarma() + ".png";
    }

    /**
     * User photo address built from the image name stored on the device row.
     */
    private String buildUserImageUrl(GalleryImage user) {
        return RenvaTroApplication.getServerConfig().getAddress() + ":" + RenvaTroApplication.getServerConfig().getPort() + "/gallery/" + user.getImgName();
    }

    /**
     * In group mode it walks every user in turn, adding a marker for each, then resets groupIndex
     * to 0 and moves on to event markers through refreshMap; otherwise it adds only this device's
     * marker before refreshMap. Failure and success differ only in whether a photo reaches the
     * marker factory.
     */
    Target userImageTarget = new Target() {
        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            if (showGroups) {

                // The marker is still added with no photo, so the chain keeps going.
                addMarkerAt(groupIndex, null);

                ++groupIndex;
                if (users.size() > groupIndex) {
                    loadUserImage(buildUserImageUrl(users.get(groupIndex)));
                    // Returning here keeps refreshMap from running until the last user is done.
                    return;
                } else {
                    // Resetting the cursor lets refreshMap start the event chain at the first
                    // event.
                    groupIndex = 0;
                }
            } else {

                addMarkerAt(myIndex, null);
            }

            refreshMap();
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
            // User photos are scaled to 120 by 120 pixels before going into the marker icon.
            Bitmap newUserImage = BitmapUtils.scaleBitmap(bitmap, 120, 120);

            if (showGroups) {

                addMarkerAt(groupIndex, newUserImage);

                ++groupIndex;
                if (users.size() > groupIndex) {
                    loadUserImage(buildUserImageUrl(users.get(groupIndex)));
                    return;
                } else {
                    groupIndex = 0;
                }
            } else {

                addMarkerAt(myIndex, newUserImage);
            }

            refreshMap();
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    };

    /**
     * Tags the marker with the user so onMarkerClick can show that user's card. Nothing is added once the
     * fragment is detached (getContext() is null), so the marker is skipped but the caller still advances.
     */
    private void addMarkerAt(int index, Bitmap bmp) {
        if (getContext() != null) {
            // The factory builds the icon from the photo and the user's name.
            Bitmap marker = MarkerIconFactory.INSTANCE.createMarker(
                    requireContext(),
                    bmp,
                    users.get(index).getUser(),
                    0L
            );

            double latitude = users.get(index).getLatitud();
            double longitude = users.get(index).getLongitud();

            boundsBuilder.include(new LatLng(latitude, longitude));
            // buildMarkerOptions picks its position through groupIndex or myIndex by mode, which
            // matches index because callers pass groupIndex in group mode and myIndex otherwise.
            lastMarkerOptions = buildMarkerOptions(marker);
            map.addMarker(
                    lastMarkerOptions
            ).setTag(users.get(index));
        }
    }

    /**
     * Called once the user markers are done. With no events it finishes the redraw itself, with an
     * optional toast and the camera fit; with events it hands over to the event icon chain. When
     * the fragment is detached and there are no events, nothing happens and the loading view
     * stays.
     */
    private void refreshMap() {
        if (events.size() < 1 && getContext() != null) {
            // The toast shows only while the fragment is marked visible through
            // setUserVisibleHint.
            if (visibleToUser) {
                Toast.makeText(
                        requireContext(),
                        getString(R.string.no_info_to_show),
                        Toast.LENGTH_LONG
                ).show();
            }

            hideLoading();

            LatLngBounds bounds = boundsBuilder.build();
            int width = getResources().getDisplayMetrics().widthPixels;
            int height = getResources().getDisplayMetrics().heightPixels;

            map.animateCamera(CameraUpdateFactory.newLatLngBounds(
                    bounds,
                    (int) (width - (width * 0.2)),
                    (int) (height - (height * 0.2)),
                    1
            ));
            if (showGroups) {
                groupListCard.setVisibility(View.VISIBLE);
            }
        } else {
            if (events.size() > 0) {
                // The event chain starts at groupIndex, so it must point at the first event when a
                // redraw begins; group mode resets it after the users and onGroupToggleClick
                // resets it before.
                loadMarkerImage(buildEventImageUrl(events.get(groupIndex)));
            }
        }
    }

    private void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * Shows the loading overlay with the icons message; hideLoading clears it once the last marker
     * is placed.
     */
    private void showLoadingLayout() {
        loadingText.setText(getString(R.string.loading_icons));
        loadingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Anchors at (0.5, 0.8), so the point 80% down the icon and horizontally centred sits on the
     * coordinate; for an icon 100 pixels tall that is 80 pixels from its top.
     */
    private MarkerOptions buildMarkerOptions(Bitmap markerIcon) {
        if (showGroups) {
            return new MarkerOptions()
                    .position(new LatLng(users.get(groupIndex).getLatitud(), users.get(groupIndex).getLongitud()))
                    .icon(BitmapDescriptorFactory.fromBitmap(markerIcon))
                    .anchor(0.5F, 0.8F);
        } else {
            return new MarkerOptions()
                    .position(new LatLng(users.get(myIndex).getLatitud(), users.get(myIndex).getLongitud()))
                    .icon(BitmapDescriptorFactory.fromBitmap(markerIcon))
                    .anchor(0.5F, 0.8F);
        }
    }

    /**
     * Stores the hint only so refreshMap can decide whether to show its no-data toast.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visibleToUser = isVisibleToUser;
    }

    /**
     * User markers carry a GalleryImage tag and event markers an AlarmEvent; the cast to
     * GalleryImage throws ClassCastException for an event, and the catch takes the tag as the
     * selected event. Returning false lets the map also apply its default handling, centring on
     * the marker and showing its title if it has one.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        GalleryImage user = null;
        // The marker tag is either a user or an event
        try {
            user = (GalleryImage) marker.getTag();
        } catch (Exception e) {
            selectedEvent = (AlarmEvent) marker.getTag();
        }
        if (user != null) {
            // Tapping the marker of the user whose card is already open closes the card, so a
            // second tap toggles it.
            if (infoCard.isShown() && nameText.getText().equals(user.getUser())) {

                infoCard.setVisibility(View.GONE);
                if (showGroups) {
                    groupListCard.setVisibility(View.VISIBLE);
                }
            } else {
                Drawable stars;
                nameText.setText(user.getUser());
                phoneText.setText(user.getTel());
                lastEventText.setText(user.getLastEvent());

                // A group setting of 1 shows a star, anything else a person outline, both tinted
                // black.
                if (user.getGroupEnabled() == 1) {
                    stars = getTintedDrawable(R.drawable.ic_estrella, Color.BLACK);
                    adminImage.setImageDrawable(stars);
                } else {
                    stars = getTintedDrawable(R.drawable.ic_person_outline_24, Color.BLACK);
                    adminImage.setImageDrawable(stars);
                }

                setDistanceText(user.getLatitud(), user.getLongitud());
                // Uses the shared Picasso instance rather than the fragment's own loader and skips
                // both caches, so each tap fetches the photo again; a failed load shows a grey
                // placeholder.
                Picasso.get().load(buildUserImageUrl(user))
                        .error(getTintedDrawable(R.drawable.ic_no_image, Color.GRAY))
                        .networkPolicy(NetworkPolicy.NO_CACHE)
                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                        .into(eventImage);
                infoCard.setVisibility(View.VISIBLE);

                // The user strip is hidden while a card covers it and shown again whenever the
                // card closes.
                if (showGroups) {
                    groupListCard.setVisibility(View.GONE);
                }
            }
        } else if (selectedEvent != null) {

            // An event tap first closes any open user card.
            if (infoCard.isShown()) {
                infoCard.setVisibility(View.GONE);

                if (showGroups) {
                    groupListCard.setVisibility(View.VISIBLE);
                }
            }

            // The detail card opens from the map only when hasGroupFeature returns true; the
            // stored like id is parsed first, so a non-numeric id throws.
            if (hasGroupFeature()) {
                selectedLikeId = Integer.parseInt(selectedEvent.getIdLike());
                showEventDetail(true);
            }
        }

        return false;
    }

    /**
     * Wraps and mutates before tinting, so the tint stays on this copy and leaves other uses of
     * the same resource unchanged; a null drawable is returned as is.
     */
    private Drawable getTintedDrawable(int drawableId, int tintColor) {
        Drawable drawable = ContextCompat.getDrawable(requireContext(), drawableId);
        if (drawable != null) {
            drawable = DrawableCompat.wrap(drawable);
            DrawableCompat.setTint(drawable.mutate(), tintColor);
        }
        return drawable;
    }

    /**
     * Measures the great-circle distance from this device's user entry to the target and formats
     * it in whole kilometres from 1 km up, or in whole metres below that. For example 1.6 km gives
     * 2 km and 0.4567 km gives 457 m, while 0.9996 km stays below 1 and gives 1000 m.
     */
    public String formatDistance(double targetLatitude, double targetLongitude) {
        LatLng sourceLatLng = new LatLng(users.get(myIndex).getLatitud(), users.get(myIndex).getLongitud());
        LatLng targetLatLng = new LatLng(targetLatitude, targetLongitude);
        // SphericalUtil returns metres; dividing by 1000 gives kilometres.
        double distance = SphericalUtil.computeDistanceBetween(sourceLatLng, targetLatLng) / 1000.0;

        String kmText = requireContext().getString(R.string.km);
        String mtsText = requireContext().getString(R.string.mts);
        String toText = requireContext().getString(R.string.to_distance);

        String distanceText;
        if (distance >= 1.0) {

            int kmRounded = (int) Math.round(distance);
            distanceText = toText + " " + kmRounded + " " + kmText;
        } else {

            int mtsRounded = (int) Math.round(distance * 1000);
            distanceText = toText + " " + mtsRounded + " " + mtsText;
        }

        return distanceText;
    }

    /**
     * Fills and shows the distance line on the user card.
     */
    private void setDistanceText(double targetLatitude, double targetLongitude) {

        distanceText.setText(formatDistance(targetLatitude, targetLongitude));
        distanceText.setVisibility(View.VISIBLE);
    }

    /**
     * Requests the selected event's media on an IO thread and delivers it on the main thread;
     * errors and completion are ignored, so a failed request or an event with no media shows no
     * carousel and no player.
     */
    private void loadMedia() {
        mediaRequest = new RecommendationListRequest(Schedulers.io(), AndroidSchedulers.mainThread(), selectedEvent.getRecIid());

        mediaRequest.execute(new ResponseCallback<List<app.gallery.GalleryImage>>() {
            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccess(List<app.gallery.GalleryImage> mediaItems) {

                onMediaLoaded(mediaItems);
            }
        });
    }

    /**
     * JPG and MP4 items both go to the carousel, and MP3 items go to the audio player. Each list
     * is rebuilt on every load, and onCloseDetailClick reads both, skipping any that is still
     * null.
     */
    private void onMediaLoaded(List<app.gallery.GalleryImage> mediaItems) {
        photoUrls = new ArrayList<>();
        audioUrls = new ArrayList<>();

        for (app.gallery.GalleryImage item : mediaItems) {
            switch (item.getType()) {
                case "JPG":
                case "MP4":
                    photoUrls.add(item.buildUrl());
                    break;
                case "MP3":
                    audioUrls.add(item.buildUrl());
                default:
            }
        }

        // The carousel card is shown only when there is at least one photo or video; otherwise it
        // keeps its current visibility.
        if (photoUrls.size() != 0) {
            carouselAdapter = new CarouselAdapter(
                    requireContext(),
                    photoUrls
            );

            carouselPager.setAdapter(carouselAdapter);
            carouselIndicator.setViewPager(carouselPager);

            carouselCard.setVisibility(View.VISIBLE);
        }

        // The player fragment goes into the audio container through the parent fragment manager,
        // which onCloseDetailClick also uses to remove it.
        if (audioUrls.size() != 0) {
            AudioPlayerFragment audioPlayerFragment = AudioPlayerFragment.newInstance(audioUrls);

            FragmentTransaction audioFragmentTransaction = getParentFragmentManager().beginTransaction();
            audioFragmentTransaction.replace(
                    R.id.flContainerAudio,
                    audioPlayerFragment
            ).commit();

            audioContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Distance comparators sort ascending, nearest first, and need setDistance to have run;
     * updateNearbyList sets it on events, and since both lists hold the same objects that covers
     * allEvents too.
     */
    private static int compareDistanceForAll(AlarmEvent e1, AlarmEvent e2) {
        return e1.getDistance().compareTo(e2.getDistance());
    }

    private static int compareDistanceForVisible(AlarmEvent e1, AlarmEvent e2) {
        return e1.getDistance().compareTo(e2.getDistance());
    }

    private static int compareDistanceNearby(AlarmEvent e1, AlarmEvent e2) {
        return e1.getDistance().compareTo(e2.getDistance());
    }

    /**
     * Newest first: the arguments are swapped so later date-time text sorts ahead of earlier.
     */
    private static int compareNewestForAll(AlarmEvent e1, AlarmEvent e2) {
        return e2.getRecFechaHora().compareTo(e1.getRecFechaHora());
    }

    private static int compareNewestForVisible(AlarmEvent e1, AlarmEvent e2) {
        return e2.getRecFechaHora().compareTo(e1.getRecFechaHora());
    }

    /**
     * Oldest first by text comparison, which follows time order when every value uses the same
     * fixed-width, largest-unit-first format.
     */
    private static int compareOldestForAll(AlarmEvent e1, AlarmEvent e2) {
        return e1.getRecFechaHora().compareTo(e2.getRecFechaHora());
    }

    private static int compareOldestForVisible(AlarmEvent e1, AlarmEvent e2) {
        return e1.getRecFechaHora().compareTo(e2.getRecFechaHora());
    }

    /**
     * Always writes to the same screenshot.jpg under the app's external files dir, so each share
     * overwrites the previous one. The SmartPanics folder is created when it is missing.
     */
    private File saveScreenshot(Bitmap bitmap) {
        new StringBuilder().append(Environment.getExternalStorageDirectory().toString()).append("/SmartPanics/");

        // getExternalFilesDir(null) is the app's own external folder, which needs no storage
        // permission.
        String directoryPath = requireContext().getExternalFilesDir(null).toString() + "/SmartPanics/";
        new File(directoryPath).mkdirs();

        File file = new File(directoryPath, "screenshot.jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            // Quality 100 is the highest JPEG quality; an IOException while writing yields null,
            // which onShareClick logs.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Copies the window's decor view through the drawing cache; the copy is made before the cache
     * is turned off, since turning it off releases the cached bitmap.
     */
    private Bitmap captureScreen() {

        View rootView = requireActivity().getWindow().getDecorView().getRootView();
        rootView.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(rootView.getDrawingCache());
        rootView.setDrawingCacheEnabled(false);
        return bitmap;
    }

    private void shareFile(File file) {

        // getUriForFile throws unless a FileProvider with the package name plus ".provider" as its
        // authority covers the file's folder.
        Uri fileUri = FileProvider.getUriForFile(requireContext(), requireContext().getPackageName() + ".provider", file);

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
        // The read grant lets whichever app is chosen in the chooser open the content URI.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(shareIntent, "Compartir captura de pantalla"));
    }

    /**
     * Fills the detail card from selectedEvent and shows it in place of the map or the list,
     * recording which in fromMapDetail so onCloseDetailClick can restore it, then loads the media.
     * The distance is measured from this device's user entry, so users must already be loaded.
     */
    private void showEventDetail(Boolean fromMap) {
        final String PREFIX = "SMARTPANICS: ";

        EventAdapter.loadImage(
                requireContext(),
                selectedEvent.getCodDescripcion(),
                alarmIcon,
                alarmIconCard,
                buildEventImageUrl(selectedEvent)
        );
        // The fixed prefix is removed from the description before display.
        alarmText.setText(selectedEvent.getCodDescripcion().replace(PREFIX, ""));
        eventDateText.setText(selectedEvent.getRecFechaHora());
        eventDistanceText.setText(formatDistance(
                Double.parseDouble(selectedEvent.getGpsLatitud()),
                Double.parseDouble(selectedEvent.getGpsLongitud())
        ));
        observationsText.setText(selectedEvent.getRecObservaciones().trim());
        // The count line shows only above zero; onCloseDetailClick hides it again.
        if (Integer.parseInt(selectedEvent.getCountLike()) > 0) {
            likeCountText.setText(selectedEvent.getCountLike());
            likeCountText.setVisibility(View.VISIBLE);
        }

        // Only the liked icon is set here; onCloseDetailClick resets it to the plain icon for the
        // next event.
        if (selectedEvent.isStatusLike())
            likeImage.setImageResource(R.drawable.icon_event_me_sirve_press);
        // Hidden when the trimmed observations are empty; onCloseDetailClick makes the line
        // visible again.
        if (observationsText.getText().equals(""))
            observationsText.setVisibility(View.GONE);

        if (fromMap) {
            fromMapDetail = true;
            mapCard.setVisibility(View.GONE);
        } else {
            listEventsCard.setVisibility(View.GONE);
        }
        detailCard.setVisibility(View.VISIBLE);
        loadMedia();
    }

    /**
     * Finds this device among users by IMEI and starts the marker chain with its photo, then sets
     * each event's distance from this device in kilometres and sorts events nearest first before
     * rebuilding the list. If no user has this IMEI, no photo load starts, so no markers are
     * drawn, and myIndex keeps its earlier value. Only events is sorted; allEvents keeps its
     * order.
     */
    private void updateNearbyList() {
        for (int i = 0; i < users.size(); ++i) {
            if (DeviceUtils.getImei(RenvaTroApplication.getAppContext()).equals(users.get(i).getImei())) {
                myIndex = i;
                loadUserImage(buildUserImageUrl(users.get(i)));
                break;
            }
        }

        for (int i = 0; i < events.size(); ++i) {
            LatLng sourceLatLng = new LatLng(users.get(myIndex).getLatitud(), users.get(myIndex).getLongitud());
            // Event coordinates arrive as text and are parsed, so a non-numeric value throws.
            LatLng targetLatLng = new LatLng(Double.parseDouble(events.get(i).getGpsLatitud()), Double.parseDouble(events.get(i).getGpsLongitud()));
            double distance = SphericalUtil.computeDistanceBetween(sourceLatLng, targetLatLng) / 1000.0;
            events.get(i).setDistance(distance);
        }
        Collections.sort(events, (e1, e2) -> {
            return compareDistanceNearby(e1, e2);
        });

        refreshEventAdapter();
    }

    /**
     * Builds a new adapter over events on each call, with this device's position for distances;
     * the index it reports refers to events in its current order.
     */
    private void refreshEventAdapter() {
        EventAdapter eventAdapter = new EventAdapter(
                RenvaTroApplication.getAppContext(),
                events,
                users.get(myIndex).getLatitud(),
                users.get(myIndex).getLongitud(),
                index -> {
                    onEventSelected(index);
                }
        );
        eventListView.setAdapter(eventAdapter);
    }

    /**
     * Maps a list tap to the event at that position and opens its detail from the list side.
     */
    private void onEventSelected(int index) {
        selectedEvent = events.get(index);
        selectedLikeId = Integer.parseInt(selectedEvent.getIdLike());
        showEventDetail(false);
    }

    /**
     * Sorts both lists the same way, so a later undo of the own-first grouping restores this
     * order. When the grouping is on, the flag is cleared first so toggleOwnEventsFirst regroups:
     * true becomes false, the toggle moves own events to the top of the newly sorted list and sets
     * it true again.
     */
    private void onDistanceSortChecked(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            Collections.sort(allEvents, (e1, e2) -> {
                return compareDistanceForAll(e1, e2);
            });
            Collections.sort(events, (e1, e2) -> {
                return compareDistanceForVisible(e1, e2);
            });
            if (ownEventsFirst) {
                ownEventsFirst = !ownEventsFirst;
                toggleOwnEventsFirst();
            } else {
                refreshEventAdapter();
            }
        }
    }

    /**
     * Same as the distance handler, with newest first.
     */
    private void onNewestSortChecked(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            Collections.sort(allEvents, (e1, e2) -> {
                return compareNewestForAll(e1, e2);
            });
            Collections.sort(events, (e1, e2) -> {
                return compareNewestForVisible(e1, e2);
            });
            if (ownEventsFirst) {
                ownEventsFirst = !ownEventsFirst;
                toggleOwnEventsFirst();
            } else {
                refreshEventAdapter();
            }
        }
    }

    /**
     * Same as the distance handler, with oldest first.
     */
    private void onOldestSortChecked(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            Collections.sort(allEvents, (e1, e2) -> {
                return compareOldestForAll(e1, e2);
            });
            Collections.sort(events, (e1, e2) -> {
                return compareOldestForVisible(e1, e2);
            });
            if (ownEventsFirst) {
                ownEventsFirst = !ownEventsFirst;
                toggleOwnEventsFirst();
            } else {
                refreshEventAdapter();
            }
        }
    }

    /**
     * Flips the own-first grouping. Turning it off copies allEvents back into events; turning it
     * on moves every event whose account id equals the logged-in account to the top, keeping the
     * relative order within both groups. For example [A, m1, B, m2] becomes [m1, m2, A, B].
     */
    private void toggleOwnEventsFirst() {
        if (ownEventsFirst) {
            events.clear();
            events.addAll(allEvents);
        } else {

            List<AlarmEvent> currentOwnEvents = new ArrayList<>();
            for (int i = 0; i < events.size(); ++i) {
                if (events.get(i).getCueIId().equals(String.valueOf(SessionManager.getLoginResponse().getSmartPanic().getAccountId()))) {
                    currentOwnEvents.add(events.get(i));
                    // Stepping i back after the removal keeps the element that slid into position
                    // i from being skipped.
                    events.remove(i);
                    --i;
                }
            }

            // Inserting at 0 from the last own event backwards keeps them in their original order.
            for (int i = currentOwnEvents.size() - 1; i >= 0; --i) {
                events.add(0, currentOwnEvents.get(i));
            }
        }
        ownEventsFirst = !ownEventsFirst;
        refreshEventAdapter();
    }

    /**
     * Each change of the box flips the grouping once; the new checked state itself is not read.
     */
    private void onMyGroupChecked(CompoundButton buttonView, boolean isChecked) {

        toggleOwnEventsFirst();
    }

    /**
     * POSTs a new row to the likes and reports endpoint with check 1 and the given type: "0" from
     * onLikeClick creates a like, and "1" to "3" from onReportSubmit create a report. A like takes
     * the new row id from the response and updates the matching event and the detail card; a
     * report shows a confirmation for 2000 ms, then resets the report card. On failure it shows an
     * error and re-enables the report button.
     */
    private void sendReport(String type) {
        JSONObject body = new JSONObject();
        try {
            body.put("evi_iCuentaId", SessionManager.getLoginResponse().getSmartPanic().getAccountId());
            body.put("Name", "EventosInformados");
            body.put("evi_cUsuarioNombre", SessionManager.getLoginResponse().getSmartPanic().getName());
            body.put("evi_cAlarma", selectedEvent.getRecAlarma());
            body.put("evi_cAlarmaDesc", selectedEvent.getCodDescripcion());
            body.put("evi_iCheck", "1");
            body.put("evi_iCheckType", type);
            body.put("evi_iDevice", SessionManager.getPhoneId());
            body.put("evi_iRecId", selectedEvent.getRecIid());
            body.put("evi_iStatus", "0");
            body.put("evi_iUsuario", RenvaTroApplication.currentUsuiId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String endPoint = BaseUrlProvider.getBaseUrl() + "/Rest/eventosinformados/";
        String token = SessionManager.getSessionToken();

        Log.i("iteractionEvent", "POST BODY -> " + body);
        HttpPostStringRequest request = new HttpPostStringRequest(
                endPoint,
                "application/json",
                body.toString(),
                token,
                new ResultCallback() {
                    @Override
                    public void onResult(boolean success, String response) {
                        Log.i("iteractionEvent", "POST RESULT -> " + success + "\n" + "POST RESPONSE -> " + response);
                        if (success) {

                            if (type.equals("0")) {
                                try {
                                    JSONObject responseJson = new JSONObject(response);
                                    for (int i = 0; i < events.size(); ++i) {
                                        if (events.get(i).getRecIid().equals(selectedEvent.getRecIid())) {
                                            // The returned Id becomes the event's like id, so the
                                            // next tap on like goes through sendLike's PUT.
                                            events.get(i).setIdLike(String.valueOf(responseJson.getInt("Id")));
                                            events.get(i).setStatusLike(true);
                                            events.get(i).setCountLike(String.valueOf(Integer.parseInt(events.get(i).getCountLike()) + 1));
                                            selectedLikeId = Integer.parseInt(events.get(i).getIdLike());

                                            Log.i("iteractionEvent", "POST ID -> " + selectedLikeId);

                                            likeImage.setImageResource(R.drawable.icon_event_me_sirve_press);      //event_liked_icon
                                            likeCountText.setText(events.get(i).getCountLike());
                                            likeCountText.setVisibility(View.VISIBLE);

                                            break;
                                        }
                                    }
                                } catch (JSONException e) {
                                    // A malformed success response is rethrown unchecked, ending
                                    // the callback.
                                    throw new RuntimeException(e);
                                }
                            } else {
                                reportOptionsLayout.setVisibility(View.GONE);
                                eventCreatedText.setVisibility(View.VISIBLE);

                                Handler handlerTextEvent = new Handler(Looper.getMainLooper());
                                // After 2000 ms the card closes and the options return to the
                                // first choice with the button enabled; the fragment must still be
                                // attached then, since requireContext throws otherwise.
                                handlerTextEvent.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        reportEventCard.setVisibility(View.GONE);
                                        eventCreatedText.setVisibility(View.GONE);
                                        reportOptionsLayout.setVisibility(View.VISIBLE);

                                        inappropriateRadio.setChecked(true);
                                        offensiveRadio.setChecked(false);
                                        deceptiveRadio.setChecked(false);
                                        reportButton.setEnabled(true);
                                        reportButton.setCardBackgroundColor(requireContext().getColor(R.color.lockedColor));
                                    }
                                }, 2000);
                            }

                        } else {
                            Toast.makeText(requireContext(), R.string.generic_error, Toast.LENGTH_SHORT).show();
                            reportButton.setEnabled(true);
                            reportButton.setCardBackgroundColor(requireContext().getColor(R.color.lockedColor));
                        }
                    }
                }
        );

        request.send();
    }

    /**
     * PUTs a change to this user's existing row, addressed by selectedLikeId: status "1" with type
     * "0" to like, status "0" with type "-1" to undo, as onLikeClick chooses. On success it flips
     * the event's liked state and moves the count by one; a failed request changes nothing and
     * shows nothing.
     */
    private void sendLike(String status, String type) {
        JSONObject body = new JSONObject();
        try {
            body.put("evi_iCuentaId", SessionManager.getLoginResponse().getSmartPanic().getAccountId());
            body.put("Name", "EventosInformados");
            body.put("evi_cUsuarioNombre", SessionManager.getLoginResponse().getSmartPanic().getName());
            body.put("evi_cAlarma", selectedEvent.getRecAlarma());
            body.put("evi_cAlarmaDesc", selectedEvent.getCodDescripcion());
            body.put("evi_iCheck", status);
            body.put("evi_iCheckType", type);
            body.put("evi_iDevice", SessionManager.getPhoneId());
            body.put("evi_iRecId", selectedEvent.getRecIid());
            body.put("evi_iStatus", "0");
            body.put("evi_iUsuario", RenvaTroApplication.currentUsuiId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String endPoint = BaseUrlProvider.getBaseUrl() + "/Rest/eventosinformados/" + selectedLikeId;
        String token = SessionManager.getSessionToken();

        Log.i("iteractionEvent", "PUT LIKE BODY -> " + body);
        HttpPutStringRequest request = new HttpPutStringRequest(
                endPoint,
                "application/json",
                body.toString(),
                token,
                new ResultCallback() {
                    @Override
                    public void onResult(boolean success, String response) {
                        Log.i("iteractionEvent", "PUT LIKE RESULT -> " + success + "\n" + "PUT LIKE RESPONSE -> " + response);
                        if (success) {

                            for (int i = 0; i < events.size(); ++i) {
                                if (events.get(i).getRecIid().equals(selectedEvent.getRecIid())) {
                                    // The count moves against the old state: a liked event loses
                                    // one and an unliked one gains one, so "3" becomes "2" on an
                                    // undo.
                                    if (events.get(i).isStatusLike()) {
                                        events.get(i).setCountLike(String.valueOf(Integer.parseInt(events.get(i).getCountLike()) - 1));
                                        likeImage.setImageResource(R.drawable.icon_event_me_sirve);
                                    } else {
                                        events.get(i).setCountLike(String.valueOf(Integer.parseInt(events.get(i).getCountLike()) + 1));
                                        likeImage.setImageResource(R.drawable.icon_event_me_sirve_press);
                                    }

                                    events.get(i).setStatusLike(!events.get(i).isStatusLike());
                                    // The count line hides again once the count reaches zero.
                                    if (Integer.parseInt(events.get(i).getCountLike()) > 0) {
                                        likeCountText.setText(events.get(i).getCountLike());
                                        likeCountText.setVisibility(View.VISIBLE);
                                    } else {
                                        likeCountText.setVisibility(View.GONE);
                                    }

                                    break;
                                }
                            }

                        }
                    }
                }
        );
        request.send();
    }

    private void onHomeClick(View view) {
        HomeActivity.showAlertsPage();
    }

    /**
     * Closing the user card brings the group strip back in group mode.
     */
    private void onInfoCloseClick(View view) {
        infoCard.setVisibility(View.GONE);
        if (showGroups) {
            groupListCard.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The map and the event list share the same space; these two handlers keep only one of them
     * visible.
     */
    private void onShowListClick(View view) {
        mapCard.setVisibility(View.GONE);
        listEventsCard.setVisibility(View.VISIBLE);
    }

    private void onFilterDismissClick(View view) {
        filterListCard.setVisibility(View.GONE);
    }

    private void onHideListClick(View view) {
        listEventsCard.setVisibility(View.GONE);
        mapCard.setVisibility(View.VISIBLE);
    }

    /**
     * Undoes showEventDetail: returns to the map or the list according to fromMapDetail, makes the
     * observations visible again, removes the audio player and hides the carousel when the last
     * media load had items, and resets the like icon and count for the next event.
     */
    private void onCloseDetailClick(View view) {
        detailCard.setVisibility(View.GONE);
        if (fromMapDetail) {
            mapCard.setVisibility(View.VISIBLE);
            fromMapDetail = false;
        } else {
            listEventsCard.setVisibility(View.VISIBLE);
        }
        observationsText.setVisibility(View.VISIBLE);
        if (audioUrls != null && !audioUrls.isEmpty()) {
            audioContainer.setVisibility(View.GONE);
            Fragment audioFragment = null;

            FragmentManager fragmentManager = getParentFragmentManager();

            audioFragment = fragmentManager
                    .findFragmentById(R.id.flContainerAudio);

            if (audioFragment != null) {
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.remove(audioFragment);
                fragmentTransaction.commit();
            }

            // Removing the fragment and then the container's views leaves the container empty for
            // the next event's player.
            audioContainer.removeAllViews();
        }

        if (photoUrls != null && !photoUrls.isEmpty()) {
            carouselCard.setVisibility(View.GONE);
        }

        likeImage.setImageResource(R.drawable.icon_event_me_sirve);
        likeCountText.setVisibility(View.GONE);
    }

    /**
     * Centres the camera on this device's user entry at zoom 15; the map must be ready.
     */
    private void onMyPosClick(View view) {

        map.moveCamera(CameraUpdateFactory.newLatLngZoom(
                new LatLng(users.get(myIndex).getLatitud(), users.get(myIndex).getLongitud()),
                15.0f
        ));

    }

    private void onReportClick(View view) {

        reportEventCard.setVisibility(View.VISIBLE);
    }

    /**
     * Works only while the report button is enabled, which onReportSubmit turns off until the
     * response arrives; it closes the report card and resets the options to the first choice.
     */
    private void onReportOptionsClick(View view) {
        if (reportButton.isEnabled()) {
            reportEventCard.setVisibility(View.GONE);
            reportOptionsLayout.setVisibility(View.VISIBLE);
            reportInfoLayout.setVisibility(View.GONE);

            inappropriateRadio.setChecked(true);
            offensiveRadio.setChecked(false);
            deceptiveRadio.setChecked(false);
        }
    }

    /**
     * Switches from the options to the explanation of inappropriate content; onReportInfoBack
     * switches back.
     */
    private void onReportInfoClick(View view) {
        reportOptionsLayout.setVisibility(View.GONE);
        reportInfoLayout.setVisibility(View.VISIBLE);
    }

    private void onReportInfoBack(View view) {
        reportInfoLayout.setVisibility(View.GONE);
        reportOptionsLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Disables the button until sendReport's callback re-enables it, then maps the checked option
     * to the report type: inappropriate "1", offensive "2", deceptive "3", and empty text when
     * none is checked. lockedColor is the colour this screen gives the enabled button and
     * buttonDisabled the disabled one.
     */
    private void onReportSubmit(View view) {
        reportButton.setEnabled(false);
        reportButton.setCardBackgroundColor(requireContext().getColor(R.color.buttonDisabled));

        String type = inappropriateRadio.isChecked() ? "1" : offensiveRadio.isChecked() ? "2" : deceptiveRadio.isChecked() ? "3" : "";

        sendReport(type);
    }

    /**
     * Clears every marker and redraws in the other mode. Group mode walks all users from index 0
     * through userImageTarget before the events; the other mode reruns updateNearbyList, which
     * draws this device's marker and then the events. The button's colours invert with the mode:
     * white icon and text on black in group mode, black on white otherwise.
     */
    private void onGroupToggleClick(View view) {
        showLoadingLayout();
        // Clearing the map, resetting groupIndex and taking a new bounds builder together give the
        // redraw an empty starting point; the map must be ready.
        map.clear();

        groupIndex = 0;
        boundsBuilder = new LatLngBounds.Builder();

        showGroups = !showGroups;
        infoCard.setVisibility(View.GONE);

        int colorId = showGroups ? R.color.white : R.color.black;
        int imageColor = ContextCompat.getColor(requireContext(), colorId);

        PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(imageColor, PorterDuff.Mode.SRC_ATOP);
        showGroupImage.setColorFilter(colorFilter);
        showGroupText.setTextColor(imageColor);

        showGroupCard.setCardBackgroundColor(showGroups ? requireContext().getColor(R.color.black) : requireContext().getColor(R.color.white));

        if (showGroups) {
            // Starts the user chain with the first user, so users must not be empty.
            loadUserImage(buildUserImageUrl(users.get(groupIndex)));
        } else {
            groupListCard.setVisibility(View.GONE);
            updateNearbyList();
        }
    }

    private void onFilterOpenClick(View view) {
        filterListCard.setVisibility(View.VISIBLE);
    }

    /**
     * Finds the selected event in events and picks the request: an id of "0" means this user has
     * no row yet, so sendReport creates one as a like; otherwise sendLike updates the row, undoing
     * a like (status "0", type "-1") or setting one (status "1", type "0"). The list is rebuilt at
     * once, before the response arrives.
     */
    private void onLikeClick(View view) {

        for (int i = 0; i < events.size(); ++i) {
            if (events.get(i).getRecIid().equals(selectedEvent.getRecIid())) {

                //No ha hecho cambios sobre el evento
                if (events.get(i).getIdLike().equals("0")) {
                    sendReport("0");
                } else {
                    sendLike(events.get(i).isStatusLike() ? "0" : "1", events.get(i).isStatusLike() ? "-1" : "0");
                }
                refreshEventAdapter();

                break;
            }
        }
    }

    /**
     * Captures the window, saves it as a JPEG and offers it through the share chooser; a failure
     * at either step is only logged.
     */
    private void onShareClick(View v) {

        Bitmap screenshot = captureScreen();
        if (screenshot != null) {
            File savedScreenshot = saveScreenshot(screenshot);
            if (savedScreenshot != null) {
                shareFile(savedScreenshot);
            } else {
                Log.i("iteractionEvent", "Error al guardar la captura de pantalla");
            }
        } else {
            Log.i("iteractionEvent", "Error al capturar la pantalla");
        }
    }

    /**
     * The accept button only closes the filter card; each sort is applied as soon as its radio is
     * checked.
     */
    private void onFilterHideClick(View v) {
        filterListCard.setVisibility(View.GONE);
    }

    /**
     * Checking enables the report button; unchecking disables it only when the other two options
     * are also unchecked. Moving from one option to another ends enabled whichever event fires
     * first, because the newly checked option enables it.
     */
    private void updateReportButtonInappropriate(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            reportButton.setEnabled(true);
            reportButton.setCardBackgroundColor(requireContext().getColor(R.color.lockedColor));
        } else if (!offensiveRadio.isChecked() && !deceptiveRadio.isChecked()) {
            reportButton.setEnabled(false);
            reportButton.setCardBackgroundColor(requireContext().getColor(R.color.buttonDisabled));
        }
    }

    /**
     * Same rule for the offensive option.
     */
    private void updateReportButtonOffensive(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            reportButton.setEnabled(true);
            reportButton.setCardBackgroundColor(requireContext().getColor(R.color.lockedColor));
        } else if (!inappropriateRadio.isChecked() && !deceptiveRadio.isChecked()) {
            reportButton.setEnabled(false);
            reportButton.setCardBackgroundColor(requireContext().getColor(R.color.buttonDisabled));
        }
    }

    /**
     * Same rule for the deceptive option.
     */
    private void updateReportButtonDeceptive(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            reportButton.setEnabled(true);
            reportButton.setCardBackgroundColor(requireContext().getColor(R.color.lockedColor));
        } else if (!inappropriateRadio.isChecked() && !offensiveRadio.isChecked()) {
            reportButton.setEnabled(false);
            reportButton.setCardBackgroundColor(requireContext().getColor(R.color.buttonDisabled));
        }
    }


    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public EnvironmentFragment() {

    }

    /**
     * Options of the most recent user marker, set by addMarkerAt.
     */
    private MarkerOptions lastMarkerOptions;

    /**
     * Returns a BitmapDrawable's own bitmap as is; any other drawable is drawn into a new
     * ARGB_8888 bitmap at its intrinsic size. A drawable without an intrinsic size reports -1 and
     * gets 1 pixel on that side, so a ColorDrawable becomes a 1 by 1 bitmap.
     */
    public static Bitmap getBitmapFromDrawable(Context context, int drawableId) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);

        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        // Create a bitmap with the drawable dimensions if it's not already a BitmapDrawable
        Bitmap bitmap = Bitmap.createBitmap(
                drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 1,
                drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 1,
                Bitmap.Config.ARGB_8888
        );

        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    /**
     * Picks a bundled map icon by the category text found in the event description and falls back
     * to the downloaded icon; with no context it always uses the downloaded icon. Categories are
     * checked in this order and the first match wins.
     */
    private BitmapDescriptor buildEventMarker(Context context, String codDesc, Bitmap icon) {
        BitmapDescriptor markerIcon = null;
        if (context == null) {
            return BitmapDescriptorFactory.fromBitmap(icon);
        }

        // The insecurity check runs on the description as given; the other checks run on its
        // lower-case form.
        if (codDesc.contains(EventAdapter.CATEGORY_INSECURITY)) {
            markerIcon = BitmapDescriptorFactory.fromBitmap(getBitmapFromDrawable(context, R.drawable.icon_event_map_inseguridad));
        } else if (codDesc.toLowerCase().contains(EventAdapter.CATEGORY_ACCIDENT)) {
            markerIcon = BitmapDescriptorFactory.fromBitmap(getBitmapFromDrawable(context, R.drawable.icon_event_map_accidente));
        } else if (codDesc.toLowerCase().contains(EventAdapter.CATEGORY_FIRE)) {
            markerIcon = BitmapDescriptorFactory.fromBitmap(getBitmapFromDrawable(context, R.drawable.icon_event_map_incendio));
        } else if (codDesc.toLowerCase().contains(EventAdapter.CATEGORY_LOST_PET)) {
            markerIcon = BitmapDescriptorFactory.fromBitmap(getBitmapFromDrawable(context, R.drawable.icon_event_map_mascota_perdida));
        } else if (codDesc.toLowerCase().contains(EventAdapter.CATEGORY_LOST_OBJECT)) {
            markerIcon = BitmapDescriptorFactory.fromBitmap(getBitmapFromDrawable(context, R.drawable.icon_event_map_objeto_perdido));
        } else if (codDesc.toLowerCase().contains(EventAdapter.CATEGORY_COMMUNITY_HELP)) {
            markerIcon = BitmapDescriptorFactory.fromBitmap(getBitmapFromDrawable(context, R.drawable.icon_event_map_ayuda_comunitaria));
        } else {
            markerIcon = BitmapDescriptorFactory.fromBitmap(icon);
        }

        return markerIcon;
    }

}
