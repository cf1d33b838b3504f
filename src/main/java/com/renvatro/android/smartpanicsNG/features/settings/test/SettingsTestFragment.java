/*
 * Shows the device's live position on a map, with a marker and a line of address, accuracy and
 * speed, and lets the user send a test alarm. onCreateView opens a packet queue, reads the test
 * alarm code, builds the location helper and shows a loading overlay. onMapReady stores the map,
 * and each fix delivered to locationCallback moves the marker and camera, hides the overlay and
 * may start an address lookup. The test button checks for a user id and runs TestStepsRunner with
 * a contact login body; on success an AlarmEvent built from the latest fix goes to that queue.
 * Location updates start in onResume and stop in onPause and onDestroy.
 */
package com.renvatro.android.smartpanicsNG.features.settings.test;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import app.location.BitmapUtils;
import app.location.CurrentLocationHelper;
import app.location.ImageUrlResolver;
import app.eventlog.EventLogger;
import app.transmit.AlarmEvent;
import app.transmit.PacketQueueManager;
import app.transmit.PostStarter;
import app.map.marker.MarkerIconFactory;
import app.util.view.ViewContextUtils;
import app.remote.GeofenceSyncer;
import app.remote.ModuleFetcher;
import app.remote.SettingsFetcher;
import login.ContactLoginBody;
import events.UploadCallback;
import com.squareup.picasso.OkHttp3Downloader;
import auth2.HttpClients;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.snackbar.Snackbar;
import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.util.AddressRequest;
import app.util.AddressResultListener;
import app.util.ChangeCallback;
import app.util.CircleTransformation;
import app.util.CommonUtils;
import app.util.DeviceUtils;
import app.util.ReverseGeocoder;

public final class SettingsTestFragment extends Fragment implements ChangeCallback, OnMapReadyCallback {
    private static final String TAG = "SettingsTestFragment";

    /**
     * Coordinates are kept as strings because the geocoder and AlarmEvent take them that way; both
     * stay null until locationCallback handles the first fix.
     */
    private String latitude;
    private String longitude;
    private String userName = "";
    /**
     * "N/A" is the value meaning no address is known yet; onCreateView resets it each time the
     * view is built.
     */
    private String address = "N/A";
    /**
     * Set only when the geocoder answers "N/A", and read by the 100 m distance check before a new
     * lookup.
     */
    private Location lastGeocodedLocation;
    /**
     * Accuracy in whole metres, truncated rather than rounded, so 8.9 m is stored as "8".
     */
    private String accuracyText;
    private String provider;
    /**
     * Raw values from the last fix; speed is in metres per second and is converted to km/h only
     * for display.
     */
    private float bearing;
    private float speed;
    private GoogleMap googleMap;

    private RelativeLayout vieContentPage;
    private RelativeLayout mLoadingLayout;
    private TextView mTxtLocationData;
    private CardView mBtnTest;
    private ImageView btnCerrar;
    /**
     * Stays null until the map is ready and a fix has arrived.
     */
    private Marker mMarker;
    /**
     * Null until Picasso delivers the avatar; once set, updateMarker uses it instead of the
     * default name marker.
     */
    private Bitmap markerBitmap;
    private CurrentLocationHelper mCurrentLocationHelper;
    private Target pictureTarget;
    private String avatarUrl;
    private String testAlarmCode;
    private AddressRequest addressRequest;
    /**
     * Reused for every camera move and overwritten by the camera idle listener, so a zoom the user
     * picks is kept for later fixes.
     */
    private float zoomLevel = 15f;
    private boolean cameraInitialized;
    private int packetNumber;
    /**
     * Queue id from createQueue in onCreateView; sendTestAlarm needs it to reach that queue.
     */
    private long requestId;
    /**
     * Captured in onAttach and used where the fragment may already be detached, for example in the
     * upload callbacks.
     */
    private Context context;
    private TestStepsRunner mTestUseCaseWrapper;
    private ModuleFetcher mGetModulesUseCase;
    private GeofenceSyncer mGetGeoFencesUseCase;
    private SettingsFetcher mGetMailSenderUseCase;
    private SupportMapFragment mapFragment;

    /**
     * Handles each fix in order: it stores the values the alarm will carry, moves the marker and
     * camera, maybe starts an address lookup, then rewrites the text line.
     */
    private final CurrentLocationHelper.LocationListener2 locationCallback =
            (location) -> {

                double lat = location.getLatitude();
                double lng = location.getLongitude();
                float accuracy = location.getAccuracy();
                latitude = String.valueOf(lat);
                longitude = String.valueOf(lng);
                accuracyText = String.valueOf((int) accuracy);
                provider = location.getProvider();
                bearing = location.getBearing();
                speed = location.getSpeed();

                android.util.Log.d(TAG, "onLocationResult: "
                        + location.getProvider() + "|" + location.getAccuracy());

                LatLng latLng = new LatLng(lat, lng);
                updateMarker(latLng);
                moveCamera(latLng);

                // A lookup runs only for fixes better than 100 m accuracy, and only when no
                // location is remembered or the new fix lies more than 100 m from it.
                if (accuracy < 100) {
                    if (lastGeocodedLocation == null || location.distanceTo(lastGeocodedLocation) > 100) {
                        // A fresh lookup cancels any address request still in flight, so a late
                        // answer for an older point cannot overwrite the text.
                        if (addressRequest != null) {
                            addressRequest.cancel();
                        }
                        // The lambda's address parameter shadows the field, which is why the field
                        // is written through this.
                        ReverseGeocoder.reverseGeocode(latitude, longitude, address -> {
                            // "N/A" is the value meaning no address; only in that case is the
                            // location remembered and AddressRequest started as a second attempt.
                            if (!address.equals("N/A")) {
                                this.address = address;
                            } else {
                                this.lastGeocodedLocation = location;
                                addressRequest = new AddressRequest(
                                        this.addressCallback, latitude, longitude);
                                addressRequest.requestAddress();
                            }
                        });
                    }
                }

                // The text uses whatever address the field holds at this point. speed * 3.6 turns
                // m/s into km/h, so 2.5 m/s prints as "9.00 km/h"; Locale.US keeps a dot as the
                // decimal separator.
                String text = getString(R.string.address) + ": " +
                        address +
                        "\n" +
                        getString(R.string.accuracy) +
                        ": " +
                        accuracyText +
                        ", " +
                        getString(R.string.speed) +
                        ": " +
                        String.format(
                                Locale.US,
                                "%1$.2f km/h",
                                speed * 3.6);
                mTxtLocationData.setText(text);
            };

    /**
     * Receives the AddressRequest result, stores it and rebuilds the same text as
     * locationCallback.
     */
    private final AddressResultListener addressCallback = new AddressResultListener() {
        @Override
        public void onAddressFound(String address) {
            // Update the address variable
            SettingsTestFragment.this.address = address;

            // Update UI with the resolved address
            String text = (isAdded() ? getString(R.string.address) + ": " +
                    address +
                    "\n" +
                    getString(R.string.accuracy) +
                    ": " +
                    accuracyText +
                    ", " +
                    getString(R.string.speed) +
                    ": " +
                    String.format(
                            Locale.US,
                            "%1$.2f km/h",
                            speed * 3.6) : "");
            mTxtLocationData.setText(text);
        }
    };

    public SettingsTestFragment() {
        // Picasso holds its targets only weakly, so the target is kept in a field; otherwise it
        // could be collected before the image arrives.
        this.pictureTarget = new Target() {
            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }

            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                MarkerIconFactory markerFactory = MarkerIconFactory.INSTANCE;
                Bitmap avatar;
                int dpi = getResources().getDisplayMetrics().densityDpi;
                // The avatar is 105 px at 480 dpi and scales linearly with density using integer
                // division: at 320 dpi it is 105*320/480 = 70 px, and at 213 dpi it is 22365/480 =
                // 46 px.
                int avatarSize = (105 * dpi) / 480;

                avatar = BitmapUtils.scaleBitmap(bitmap, avatarSize, avatarSize);
                // No name is passed because the avatar takes its place, and the bearing is cast to
                // long, dropping its fraction.
                markerBitmap = markerFactory.createMarker(context, avatar, null, (long) bearing);

                // The icon is swapped only on a visible marker, and any exception from setIcon is
                // swallowed so a failed update leaves the old icon.
                if (mMarker != null && mMarker.isVisible()) {
                    try {
                        mMarker.setIcon(BitmapDescriptorFactory.fromBitmap(markerBitmap));

                    } catch (Exception ignored) {
                    }
                }
            }

            // On failure nothing changes, so the default name marker stays on the map.
            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            }
        };
    }

    /**
     * Has three cases: with the avatar ready it creates or re-icons the marker and moves it; with
     * no avatar and no marker it adds a default name marker and starts loading the avatar;
     * otherwise it only moves the existing marker.
     */
    private void updateMarker(LatLng latLng) {
        // If we already have the avatar bitmap ready, use it
        if (markerBitmap != null) {
            if (mMarker != null) {
                mMarker.setIcon(BitmapDescriptorFactory.fromBitmap(markerBitmap));
            } else if (googleMap != null) {
                // A marker can be added only once the map has been delivered to onMapReady.
                mMarker = googleMap.addMarker(new MarkerOptions()
                        .position(latLng)
                        .icon(BitmapDescriptorFactory.fromBitmap(markerBitmap))
                        .anchor(0.5f, 0.8f));
            }

            if (mMarker != null) {
                mMarker.setPosition(latLng);
            }
        } else if (mMarker == null) {
            // Create a default marker immediately while the avatar loads
            Bitmap defaultMarker = MarkerIconFactory.INSTANCE.createMarker(context, null, userName, (long) bearing);
            MarkerOptions markerOptions = new MarkerOptions()
                    .position(latLng)
                    .icon(BitmapDescriptorFactory.fromBitmap(defaultMarker))
                    .anchor(0.5f, 0.8f);  // Anchor horizontally centered, near the bottom
            // While the map is not ready mMarker stays null, so every later fix takes this branch
            // again and starts another avatar download.
            mMarker = googleMap != null ? googleMap.addMarker(markerOptions) : null;

            // Start loading the avatar bitmap in background
            if (avatarUrl != null) {
                loadMarkerIcon(avatarUrl);
            }
        } else {
            mMarker.setPosition(latLng);
        }

        // Show the map fragment
        if (mapFragment != null) {
            View mapView = mapFragment.getView();
            if (mapView != null) {
                ViewContextUtils.show(mapView);
            }
        }
    }

    /**
     * Called from onViewCreated, after onCreateView has run bindViews, so mBtnTest is already set.
     */
    private void setupTestButton() {
        mBtnTest.setOnClickListener(v -> {
            // Only a user id (non-zero) allows a test; without it no login or alarm is attempted.
            long userId = RenvaTroApplication.getAppConfigData().getUserId();
            if (userId != 0) {
                showLoadingLayout();
                runTest();
            } else {
                Toast.makeText(requireContext(), getString(R.string.login_error), Toast.LENGTH_LONG).show();
            }
        });
    }

    private void loadMarkerIcon(String imageUrl) {
        // Each call builds a new Picasso instance that downloads through an OkHttp client from
        // HttpClients.create().
        Picasso.Builder builder = new Picasso.Builder(context);
        builder.downloader(new OkHttp3Downloader(HttpClients.create()));
        // NO_CACHE and NO_STORE skip Picasso's memory cache in both directions, so each load
        // fetches the image again; the circle transform runs before the target gets the bitmap.
        builder.build().load(imageUrl).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .transform(new CircleTransformation()).into(pictureTarget);
    }

    private void hideLoadingLayout() {
        mLoadingLayout.setVisibility(View.GONE);
    }

    /**
     * The map arrives later through onMapReady, so googleMap can still be null when the first
     * fixes come in; every use of it checks for that.
     */
    private void bindViews(View view) {
        // Get the MapFragment by its ID
        mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.testMap);

        // Request the map; it is delivered to onMapReady
        if (mapFragment != null) {
            mapFragment.getMapAsync(this);
        }
        mBtnTest = view.findViewById(R.id.buttonTest);
        mTxtLocationData = view.findViewById(R.id.textView);
        btnCerrar = view.findViewById(R.id.btnCerrar);
        mLoadingLayout = view.findViewById(R.id.view_loading);
        vieContentPage = view.findViewById(R.id.vieContentPage);

        // Closing pops this fragment off the parent's back stack.
        btnCerrar.setOnClickListener((v) -> {
            getParentFragmentManager().popBackStack();
        });
    }

    /**
     * Every fix re-centres the camera at zoomLevel. The overlay is hidden even when the map is not
     * ready yet, so the first fix always removes the one shown in onCreateView.
     */
    private void moveCamera(LatLng latLng) {
        CameraUpdate zoom = CameraUpdateFactory.newLatLngZoom(latLng, zoomLevel);
        if (googleMap != null) {
            googleMap.moveCamera(zoom);
        }

        // The zoom-capture listener is registered only once, on the first fix after the map is
        // ready.
        if (!cameraInitialized) {
            if (googleMap != null) {
                cameraInitialized = true;
                // Remember the zoom level the map ends up with
                googleMap.setOnCameraIdleListener(() -> {
                    if (googleMap != null) {
                        CameraPosition position = googleMap.getCameraPosition();
                        if (position != null) {
                            zoomLevel = position.zoom;
                        }
                    }
                });
            }
        }
        hideLoadingLayout();
    }

    /**
     * A new TestStepsRunner is made on each press. Its success leads to sendTestAlarm and its
     * error to showLoginError, which also hides the loading overlay.
     */
    private void runTest() {
        final ContactLoginBody body;
        // When hasContact returns false, nothing runs and the login error takes down the loading
        // overlay that was just shown.
        if (RenvaTroApplication.getServerConfig().hasContact()) {
            mTestUseCaseWrapper = new TestStepsRunner();
            body = new ContactLoginBody(RenvaTroApplication.getServerConfig().getContactName(),
                    RenvaTroApplication.getServerConfig().getContactPhone());
            mTestUseCaseWrapper.runTests(new TestStepsRunner.StepCallback() {
                @Override
                public void onError() {
                    showLoginError();
                }

                @Override
                public void onSuccess() {
                    sendTestAlarm();
                }
            }, body);
        } else {
            showLoginError();
        }
    }

    private void sendTestAlarm() {
        // The application hands out the packet id; the same number is logged with the test alarm
        // code and sent as the packet id.
        packetNumber = RenvaTroApplication.getInstance().nextPacketId();
        new EventLogger().logAlarmClick(TAG, testAlarmCode, String.valueOf(packetNumber));
        AlarmEvent alarmEvent = new AlarmEvent(new UploadCallback() {
            @Override
            public void onSmsReady(List<String> smsMessages, String smsNumber) {
                // Send the alarm by SMS
                RenvaTroApplication.getInstance().getSmsQueue().sendSmsMessages(smsMessages, smsNumber, true);
            }

            @Override
            public void onSendSuccess(String packetIdentifier, long packetId, String packetBody) {
                hideLoadingLayout();
                // After detach, requireContext would throw, so the context saved in onAttach shows
                // the toast; the back stack is popped only while the fragment is still added.
                Context context = isAdded() ? requireContext() : SettingsTestFragment.this.context;
                Toast.makeText(context, context.getString(R.string.login_ok), Toast.LENGTH_LONG).show();
                if (isAdded()) {
                    getParentFragmentManager().popBackStack();
                }
            }

            @Override
            public void onSendFailure(String packetIdentifier, long packetId) {
                hideLoadingLayout();
                Context context = isAdded() ? requireContext() : SettingsTestFragment.this.context;
                Toast.makeText(context, context.getString(R.string.login_error), Toast.LENGTH_LONG).show();
            }
        }, new Date().getTime(),  //date
                "TEST",     //category
                packetNumber,  //packet id
                0,             //packet sequence (single packet)
                testAlarmCode,
                DeviceUtils.getImei(requireContext()),  //imei
                latitude,      //latitude
                longitude,      //longitude
                accuracyText, //accuracy
                provider,     //provider
                Math.round(DeviceUtils.getBatteryPercent(requireActivity())),
                Math.round(bearing),    //bearing
                "4",
                "",
                "",
                "",
                "",
                "V");

        alarmEvent.setSending(false);

        android.util.Log.d(TAG, alarmEvent.toJsonString());
        // requestId comes from createQueue in onCreateView, so packets go to the alarm handler
        // path set up there.
        PacketQueueManager.getInstance().sendPacket(alarmEvent, requestId);
    }

    /**
     * Uses the context stored in onAttach, so the toast is shown even if the fragment has been
     * detached.
     */
    private void showLoginError() {
        hideLoadingLayout();
        Toast.makeText(context, context.getString(R.string.login_error), Toast.LENGTH_LONG).show();
    }

    private void showLoadingLayout() {
        mLoadingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Anchored on the content layout, so the snackbar shows over the page below the loading
     * overlay.
     */
    private void showPermissionSnackbar(int messageRes, int actionRes, View.OnClickListener action) {
        Snackbar.make(vieContentPage, getString(messageRes), Snackbar.LENGTH_LONG)
                .setAction(getString(actionRes), action).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        Log.i(TAG, "onRequestPermissionResult");
        // An empty result array means the permission dialog was cancelled; granted starts location
        // updates, denied offers a snackbar that opens the application details settings screen for
        // the package named in the Uri.
        if (requestCode == 34) {
            if (grantResults.length <= 0) {
                Log.i(TAG, "User interaction was cancelled.");
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mCurrentLocationHelper.startLocationUpdates();
            } else {
                // Permission denied.
                showPermissionSnackbar(R.string.permission_denied_android, R.string.settings, view -> {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", "com.example.panicapp", null);
                    intent.setData(uri);
                    // NEW_TASK starts the settings screen as its own task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                });
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the stop in onPause, so fixes arrive only while the fragment is in the
        // foreground.
        mCurrentLocationHelper.startLocationUpdates();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The click listener needs mBtnTest, which bindViews set in onCreateView.
        setupTestButton();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Stored before onCreateView runs, which passes it to the location helper that is built
        // there.
        this.context = context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        android.util.Log.d(TAG, "onCreate");
        final View view;

        view = inflater.inflate(R.layout.test_fragment, container, false);

        // The handler path gets the result of CommonUtils.buildCacheBuster appended before it goes
        // to PostStarter.
        requestId = PacketQueueManager.getInstance().createQueue(new PostStarter("/handler/SmartPanicsAlarmHandler" + CommonUtils.buildCacheBuster(true)));
        testAlarmCode = RenvaTroApplication.getAppData().getTestAlarmCode();
        address = "N/A";

        // Sets the shared config's alarm threshold to 0 each time this view is created.
        RenvaTroApplication.getConfig().setAlarmThreshold(0);
        bindViews(view);

        mCurrentLocationHelper = new CurrentLocationHelper(context, locationCallback, 3000L, false);
        userName = RenvaTroApplication.getmAppLoginResponse().getSmartPanic().getName();

        // The avatar address is built from the account id and usuIid; loadMarkerIcon uses it when
        // the default marker is first drawn.
        avatarUrl = ImageUrlResolver.buildImageUrl(RenvaTroApplication.getAppConfigData().getAccountId(), RenvaTroApplication.usuIid);

        showLoadingLayout();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping updates again and cancelling the pending address request keep late callbacks
        // from writing into a destroyed view.
        mCurrentLocationHelper.stopLocationUpdates();

        if (mGetModulesUseCase != null) {
            mGetModulesUseCase.cancel();
        }

        if (mGetGeoFencesUseCase != null) {
            mGetGeoFencesUseCase.cancel();
        }

        if (mGetMailSenderUseCase != null) {
            mGetMailSenderUseCase.cancel();
        }

        if (addressRequest != null) {
            addressRequest.cancel();
        }
    }

    @Override
    public void onChange() {

    }

    @Override
    public void onPause() {
        super.onPause();
        mCurrentLocationHelper.stopLocationUpdates();
    }

    @Override
    public void onMapReady(@NonNull GoogleMap googleMap) {
        this.googleMap = googleMap;
        if (mapFragment != null) {
            View mapView = mapFragment.getView();
            if (mapView != null) {
                ViewContextUtils.makeInvisible(mapView);
            }
        }

        UiSettings uiSettings = this.googleMap != null ? this.googleMap.getUiSettings() : null;
        if (uiSettings != null) {
            uiSettings.setMapToolbarEnabled(false);
        }

        if (this.googleMap != null) {
            this.googleMap.setMaxZoomPreference(19.0f);
        }

        if (this.googleMap != null) {
            this.googleMap.setMinZoomPreference(2.0f);
        }
    }
}
