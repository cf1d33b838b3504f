/*
 * Drives the home screen: a tabbed pager of feature fragments, a frame that covers the pager for
 * menu functions, settings and notification screens, a menu bar, and header icons for tracking,
 * the Bluetooth button and notifications. Alarms arrive from alarm-list callbacks, widget
 * broadcasts, a Bluetooth-button launch extra or intent extras. They pass optional biometric
 * confirmation and a countdown dialog, then open the alarm map or queue a packet. Each resume runs
 * a permission dialog chain and, when due, a server login that saves the response, fetches
 * settings, checks the license and re-registers the alarm server if the address moved. Views sit
 * in static fields so static helpers can drive the live instance.
 */
package com.renvatro.android.smartpanicsNG.features.home;

import app.location.ImageUrlResolver;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.application.AppDataManager;
import com.renvatro.android.smartpanicsNG.application.DebugFlags;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.Device;
import com.renvatro.android.smartpanicsNG.domain.ExtraMenuEntry;
import com.renvatro.android.smartpanicsNG.domain.UserAccount;
import com.renvatro.android.smartpanicsNG.features.alarmiamhere.EventosEstoyAquiFragment;
import com.renvatro.android.smartpanicsNG.features.alarmiamhere.MapAlarmsActivity;
import com.renvatro.android.smartpanicsNG.features.btbutton.service.KbeaconButtonService;
import com.renvatro.android.smartpanicsNG.features.contacts.ContactosActivity;
import com.renvatro.android.smartpanicsNG.features.environment.EnvironmentFragment;
import com.renvatro.android.smartpanicsNG.features.requestservice.RequestServiceFragment;
import com.renvatro.android.smartpanicsNG.features.settings.SeguridadFragment;
import com.renvatro.android.smartpanicsNG.features.settings.SettingsFragment;
import com.renvatro.android.smartpanicsNG.features.talerts.AlertaComposeActivity;
import com.renvatro.android.smartpanicsNG.features.view.CustomSwipeViewPager;
import com.renvatro.android.smartpanicsNG.receiver.BTAlarmReceiver;
import com.renvatro.android.smartpanicsNG.receiver.LocationProviderIntentReceiver;
import com.renvatro.android.smartpanicsNG.service.impl.SendMyLocationService;
import com.renvatro.android.smartpanicsNG.service.impl.RenvaTroMessagingService;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import accounts2.AccountsFragment;
import alarm.AlarmFragment;
import alarm.AlarmItem;
import api.ServiceFactory;
import awcc.AlarmGate;
import app.base.BaseActivity;
import config.bluetooth.BtButtonSettings;
import callbacks.ResponseCallback;
import app.chat.ChatsFragment;
import app.commands.CommandsFragment;
import app.config.LoginResponse;
import app.config.MenuFunction;
import dealer.DealerProvider;
import app.alarm.dialog.CancelAlarmDialog;
import app.alarm.dialog.CancelAlarmDialog2;
import app.alarm.dialog.CustomMessageDialog;
import app.alarm.dialog.ImagePickerDialog;
import app.alarm.dialog.PermissionDialog;
import app.eventlog.EventLogger;
import app.groupmap.GroupFragment;
import home.ConfigChangedEvent;
import home.ConnectionState;
import home.HomeViewAdapter;
import app.http.HttpGetRequest;
import app.http.HttpPutStringRequest;
import app.http.ResultCallback;
import inbox.InboxFragment;
import kbeacon.KbeaconCommand;
import alarm.AlarmLogger;
import login.ContactLoginBody;
import auth2.ConnectionMode;
import app.notifications2.NotificationCenterFragment;
import dialog.AlertDialogFragment;
import photo.PhotoDeviceFragment;
import app.polls.ui.PollsFragment;
import io.reactivex.schedulers.Schedulers;
import app.bluetooth.PushManager;
import events.Event;
import events.UploadCallback;
import app.remote.GeofenceLoader;
import app.remote.GeofenceSyncer;
import app.remote.ModuleFetcher;
import app.remote.SettingsFetcher;
import app.remote.StatusListener;
import requests.ContactListRequest;
import app.alerts.ServerAddress;
import app.data.loaders.EventQueryLoader;
import io.reactivex.android.schedulers.AndroidSchedulers;
import tracking.TrackingPreferences;
import app.transmit.AlarmEvent;
import app.transmit.FileEvent;
import app.transmit.PacketQueueManager;
import app.transmit.PostStarter;
import app.transmit.TokenUploadStarter;
import app.alerts2.AlertsFragment;
import app.util.AppConstants;
import app.util.BatteryOptimizer;
import app.util.BiometricHelper;
import app.util.ChangeCallback;
import app.util.CommonUtils;
import app.util.DeviceUtils;
import app.util.ImageResizer;
import app.util.PermissionUtils;
import app.util.ReceiverRegistrar;
import vehicles.VehicleMapFragment;
import app.video.CameraVideosFragment;
import app.webview.WebViewFragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Besides the screen itself, the class serves as location listener, branding change callback,
 * alarm-list listener and status listener for the startup fetchers, so the listener methods
 * further down carry the alarm and fetch handling.
 */
public class HomeActivity extends BaseActivity implements LocationListener, ChangeCallback, AlarmFragment.AlarmInteractionListener, StatusListener {

    /**
     * Set true in onCreate and false in onDestroy, so other code can tell whether a home screen
     * instance currently exists.
     */
    public static boolean isActive;
    /**
     * Header title saved by onOpenAlarmUrl before it switches to an alarm name;
     * restoreTitleAndHideFrame puts it back.
     */
    private static String savedTitle;
    /**
     * These views are static so that static methods such as restoreTitleAndHideFrame,
     * showAlertsPage and updateBtButtonState can reach them; they point at the views of the most
     * recent instance that ran bindViews, setupTabs and onCreate.
     */
    static ImageView navButton;
    static HomeViewAdapter pagerAdapter;
    static CustomSwipeViewPager viewPager;
    static TextView titleText;
    static ImageView bluetoothIcon;
    private static ImageView notifCenterIcon;
    private static FrameLayout functionsFrame;
    public static final String TAG = "@-" + HomeActivity.class.getSimpleName();
    /**
     * Forces a login on the next onResume whatever the last login time was; onCreate sets it and
     * onResume clears it after checking.
     */
    public static boolean needsRefresh = false;
    static String timestamp = DeviceUtils.getTimestamp();
    /**
     * Set elsewhere to ask the next onResume to switch the pager to the page whose tab icon is the
     * environment drawable; cleared once honoured.
     */
    public static Boolean openEnvironmentPending = Boolean.FALSE;
    /**
     * Layout mode read from the id_custom string: "0" makes the nav button open the menu bar, "1"
     * hides the tabs, shows the footer and makes the nav button open settings.
     */
    private String customMode;
    ImageView trackingIcon;
    ImageView trackingDistanceIcon;
    private BroadcastReceiver widgetAlarmReceiver;
    private boolean restoredState;
    private ContactListRequest syncHelper;
    private LocationManager locationManager;
    private String previousTitle;
    /**
     * First entry of the visible extra menus, set by updateAlarmButton; its title picks both the
     * fragment and the header when the additional menu button is tapped.
     */
    private ExtraMenuEntry selectedMenuItem;
    private boolean navDrawerLearned;
    private ImageView profileImage, closeButton;
    /**
     * Target file for the on-my-way camera photo, created by preparePhotoFile and checked by
     * sendImageToService.
     */
    private File photoFile;
    private TextView nameText, phoneText, additionalMainFunctionText, draviToText, commandsText;
    /**
     * Account row matched to this device by loadUserImage; buildPictureName and uploadProfileImage
     * read its ids, and uploadProfileImage rewrites its image name.
     */
    private Device currentUser;
    private LinearLayout menuBar;
    private LinearLayout notifCenterButton, additionalMenuButton, draviToButton, commandsButton, configButton;
    /**
     * PUT that links an uploaded profile picture to the user record; kept so onDestroy can cancel
     * it.
     */
    private HttpPutStringRequest uploadTask;
    /**
     * Queue id of the latest profile-picture file upload; onDestroy cancels every packet still in
     * that queue.
     */
    long uploadId;
    private BroadcastReceiver locationProviderReceiver;
    private PendingIntent alarmIntent;
    private AlarmManager alarmManager;
    private int trackingDistance;
    private BroadcastReceiver onMyWayReceiver;
    /**
     * Read back from the saved instance state in onCreate and written again in onSaveInstanceState
     * under selected_navigation_drawer_group_position.
     */
    private int selectedGroupPosition = 0;
    private int pendingTab = 0;
    private ImageView additionalMainFunctionIcon;
    /**
     * When true, startAlarm shows the cancel-code countdown dialog before sending; bindViews sets
     * it true and a launch from the Bluetooth button sets it false so that alarm starts at once.
     */
    boolean alarmDialogsEnabled;
    private Dialog permissionDialog;
    /**
     * Set once the battery-optimization request is declined or cancelled, so
     * shouldShowBatteryDialog stops offering it for the rest of this instance's life.
     */
    private boolean permissionsDeclined = false;
    /**
     * picturePath and pictureName describe the profile picture file from createPictureFile;
     * photoPath and simplePhotoPath describe the on-my-way photo from preparePhotoFile, where
     * simplePhotoPath holds only its timestamp part.
     */
    private String picturePath;
    private String photoPath;
    private String simplePhotoPath;
    private String pictureName;

    /**
     * Request codes for startActivityForResult and the storage permission request;
     * onActivityResult and onRequestPermissionsResult branch on them, and PICK_IMAGE results are
     * forwarded to the current pager fragment.
     */
    private static final int CAMERA_REQUEST = 1888;
    private static final int GALLERY_REQUEST = 1889;
    private static final int PICTURE_REQUEST = 1235;
    private static final int PICK_IMAGE = 8889745;
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 1987;
    boolean pendingBack = false;

    /**
     * Supplies the draviTo and commands menu states and the recreate decision used by
     * recreateIfNeeded.
     */
    private ConnectionState connectionState;
    boolean dialogShown = false;
    /**
     * Mirror of the TrackingPreferences hide mode; reloaded by updateTrackingUi and flipped by
     * onHideModeClick.
     */
    private boolean hideMode;
    int trackingMode;

    /**
     * Fetch step ids run in sequence through loadStartupStep; the last id, 5, has no case there,
     * so reaching it starts no fetch and ends the chain.
     */
    private final int[] startupSteps = {1, 2, 3, 5};
    /**
     * Index into startupSteps of the step now running; advanced by onError and onFetchFinished
     * through advanceStartupStep.
     */
    private int startupStep = 0;
    /**
     * Countdown dialog for on-my-way alarms; the on-my-way broadcast dismisses it before showing
     * onMyWayDialog.
     */
    Dialog alarmDialog = null;
    /**
     * Running on-my-way dialog that onMyWayReceiver feeds with timer text and image-upload
     * updates; set back to null when a broadcast carries an empty time.
     */
    private CancelAlarmDialog2 onMyWayDialog = null;
    TabLayout tabLayout;
    /**
     * Queue created in onCreate for the alarm handler endpoint; startUpload sends the
     * declined-terms event through it.
     */
    private long alarmRequestId;
    boolean menuOpen = false;
    private PushManager pushManager;

    /**
     * Registered in onResume for the NOTIFICATION_FILTER action. A showBadge extra switches the
     * notification centre and nav icons to their badge versions and rebuilds the menu; otherwise
     * only the tracking icons are refreshed. Both cases show the Bluetooth icon again when a
     * button type is set and enabled.
     */
    private final BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "notificationReceiver: ");
            boolean showBadge = intent.getBooleanExtra("showBadge", false);
            if (showBadge) {
                notifCenterIcon.setImageDrawable(notifCenterIcon.getContext().getDrawable(R.drawable.ic_centro_not_on));
                navButton.setImageDrawable(navButton.getContext().getDrawable((R.drawable.menu_notif)));
                setupMenuClicks();
            } else {
                updateTrackingUi();
            }
            if(RenvaTroApplication.getAppData().getBtButtonType() != 0 && BtButtonSettings.isEnabled()) {
                showBluetoothIcon();
            }
        }
    };

    /**
     * Maps a tab or menu title to a new fragment by comparing it with upper-cased resource
     * strings, so callers must pass the upper-cased form; an unmatched title yields null.
     */
    private Fragment fragmentForTitle(String title) {
        if (getString(R.string.my_alarms).toUpperCase().equals(title)) {
            return new AlarmFragment();
        } else if (getString(R.string.utilities).toUpperCase().equals(title)) {
            return new AlertsFragment();
        } else if (getString(R.string.my_vehicles).toUpperCase().equals(title)) {
            return new VehicleMapFragment();
        } else if (getString(R.string.groups).toUpperCase().equals(title)) {
            return new GroupFragment();
        } else if (getString(R.string.accounts).toUpperCase().equals(title)) {
            return new AccountsFragment();
        } else if (getString(R.string.videos_android).toUpperCase().equals(title)) {
            return new CameraVideosFragment();
        } else if (getString(R.string.my_Environment).toUpperCase().equals(title)) {
            return new EnvironmentFragment();
        }
        return null;
    }

    /**
     * Picks the cancel code stored in app data for the alarm id; any id other than SOS, on-my-way
     * or fire, assistance included, gets the assistance cancel code.
     */
    public static String getCancelCode(String alarmId) {
        if (alarmId.equals(AppConstants.sosLabel))
            return RenvaTroApplication.getAppData().getSosCancelCode();
        else if (alarmId.equals(AppConstants.onMyWayLabel))
            return RenvaTroApplication.getAppData().getOnMyWayCancelCode();
        else if (alarmId.equals(AppConstants.fireLabel))
            return RenvaTroApplication.getAppData().getFireCancelCode();

        return RenvaTroApplication.getAppData().getAssistanceCancelCode();
    }

    /**
     * SOS, fire and any other alarm id prefer the client config code and fall back to the app data
     * code when the client one is empty; on-my-way always takes its code from app data.
     */
    public static String getAlarmCode(String alarmId) {
        if (alarmId.equals(AppConstants.sosLabel)) {
            if (RenvaTroApplication.getClientConfig().getSosCode().isEmpty())
                return RenvaTroApplication.getAppData().getSosCode();
            else
                return RenvaTroApplication.getClientConfig().getSosCode();
        }
        else if (alarmId.equals(AppConstants.onMyWayLabel))
            return RenvaTroApplication.getAppData().getOnMyWayCode();
        else if (alarmId.equals(AppConstants.fireLabel)) {
            if (RenvaTroApplication.getClientConfig().getFireCode().isEmpty())
                return RenvaTroApplication.getAppData().getFireCode();
            else
                return RenvaTroApplication.getClientConfig().getFireCode();
        }
        if (RenvaTroApplication.getClientConfig().getAssistanceCode().isEmpty())
            return RenvaTroApplication.getAppData().getAssistanceCode();
        else
            return RenvaTroApplication.getClientConfig().getAssistanceCode();
    }

    /**
     * Applies a login response in one of three ways. Without a SmartPanic section the session
     * stops, data is cleared and a non-cancelable dialog sends the NAK broadcast on accept. When
     * the stored server address fails the checks below only an error toast shows. Otherwise the
     * response is saved, images, tracking and fetches start, the license is checked and the alarm
     * server is re-registered if the address changed.
     */
    private void applyLogin(LoginResponse resp) {

        String title;
        // Read before saveLogin runs, so it holds the previously stored address, which later
        // becomes oldAddress.
        String serverAddress = RenvaTroApplication.getAppData().getServerAddress().trim();

        String code = null;
        if (serverAddress != null) {
            // The last six characters are tested for a colon below: an address that ends in a
            // port, for instance one ending in ":8080", puts the colon inside those six characters
            // and is treated as a login error.
            code = serverAddress.substring(serverAddress.length() - 6);
        }

        String serverPort = RenvaTroApplication.getAppData().getServerPort();

        if (resp.getSmartPanic() == null) {
            title = getResources().getString(R.string.no_account);
            new EventLogger().logError(title);
            Toast.makeText(HomeActivity.this, title, Toast.LENGTH_LONG).show();
            stopSession();
            RenvaTroApplication.getInstance().clearData();

            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.nak_message);
            builder.setCancelable(false)
                    .setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dia, final int id) {
                            Intent intent = new Intent("com.renvatro.Smartpanics.LDSeguridad3.NAK_BROADCAST");
                            sendBroadcast(intent);
                        }
                    });
            // Showing the dialog can throw when the window is no longer valid; the exception is
            // only printed.
            try {
                final AlertDialog alert = builder.create();
                alert.setCanceledOnTouchOutside(false);
                alert.show();
            }catch (Exception e){
                e.printStackTrace();
            }

        } else if (code.contains(":") || serverAddress.contains("null")) {
            // Reached only when a SmartPanic section is present; a colon in the address tail or
            // the text "null" anywhere in the stored address stops the save.
            title = getResources().getString(R.string.login_error);
            Toast.makeText(HomeActivity.this, title, Toast.LENGTH_LONG).show();
        } else {
            RenvaTroApplication.getInstance().saveLogin(resp, false);
            RenvaTroApplication.getInstance().downloadImages(this);
            RenvaTroApplication.getInstance().startTracking(true);
            // The config's app name is the text that checkLicense shows on the terms overlay when
            // the accepted license differs.
            final String license = resp.getConfig().getAppName();
            //Log on event to report SERVER environment configuration
            String envInfo = RenvaTroApplication.getAppData().getEnvironmentInfo();
            new EventLogger().logInfo(envInfo);
            // With null as listener these fetches run on their own and do not feed the startup
            // step chain.
            new SettingsFetcher().load(null);
            new ModuleFetcher().load(null);
            new GeofenceSyncer().load(null);
            // May finish and restart the activity; the license check and alarm-server sync below
            // still run on this instance.
            recreateIfNeeded();
            checkLicense(license);

            // oldAddress comes from the app data read before saving, newAddress from the server
            // config after saveLogin; syncAlarmIfChanged compares their string forms.
            ServerAddress oldAddress = new ServerAddress(serverAddress, serverPort);
            ServerAddress newAddress = new ServerAddress(RenvaTroApplication.getServerConfig().getAddress(),
                    String.valueOf(RenvaTroApplication.getServerConfig().getPort()));

            syncAlarmIfChanged(oldAddress, newAddress);
        }
    }

    /**
     * Finds this device's account row and shows its picture. The query searches smartpaniccuenta
     * filtered by the stored group and account ids, written as a URL-encoded JSON array, with a
     * cache buster appended; the request runs in hybrid connection mode.
     */
    private void loadUserImage() {
        final String port = String.valueOf(RenvaTroApplication.getServerConfig().getPort());
        String url = RenvaTroApplication.getServerConfig().getAddress() + ":" + port +
                "/rest/search/smartpaniccuenta?limit=1000&filter=" +
                Uri.encode("[{\"property\":\"GrupoId\",\"value\":" +
                        RenvaTroApplication.getAppData().getGroupId()
                        + "},{\"property\":\"CuentaId\",\"value\":" +
                        RenvaTroApplication.getAppData().getAccountId()
                        + "}]");
        url += CommonUtils.buildCacheBuster(false);
        HttpGetRequest request = new HttpGetRequest(url, new ResultCallback() {
            @Override
            public void onResult(boolean success, String result) {
                UserAccount accountResponse = null;
                if (success) {
                    // A parse error anywhere in the rows ends the search quietly, leaving
                    // accountResponse null so no picture loads.
                    try {
                        JSONArray cuentas = new JSONObject(result).getJSONArray("rows");
                        for (int i = 0; i < cuentas.length(); i++) {
                            // currentUser is replaced for every row, so after a loop without a
                            // match it holds the last row parsed; a row matches only if parseJson
                            // succeeds and its IMEI equals the device IMEI.
                            currentUser = new Device();
                            if (currentUser.parseJson(cuentas.getJSONObject(i)) && currentUser.getImei().equals(RenvaTroApplication.getDeviceSettings().getImei())) {
                                accountResponse = new UserAccount(currentUser);
                                break;
                            }
                        }
                    } catch (Exception e) {}
                    // The user id is only stored when this device was found among the rows
                    if (accountResponse != null) {
                        try {
                            RenvaTroApplication.currentUsuiId = currentUser.getUsuiId();
                        } catch (Exception e) {}
                    }
                }
                if (accountResponse != null) {
                    // Both caches are bypassed so a picture changed on the server shows at once;
                    // the same resource id serves as placeholder and error image.
                    Picasso.get()
                            .load(ImageUrlResolver.getAccountImageUrl(accountResponse))
                            .placeholder(2131231296)
                            .error(2131231296)
                            .networkPolicy(NetworkPolicy.NO_CACHE)
                            .memoryPolicy(MemoryPolicy.NO_CACHE)
                            .into(profileImage);

                }
            }
        }, ConnectionMode.HYBRID);
        request.execute();
    }

    /**
     * Creates the target File for a profile picture in the SmartPanics folder of the app's
     * external files directory, making that folder if missing. It also sets pictureName and
     * picturePath, which showCapturedPicture, uploadPicture and uploadProfileImage read later, so
     * it must run before them.
     */
    private File createPictureFile() {
        File storageDir;
        String appFolder;
        appFolder = Environment.getExternalStorageDirectory().toString() + "/SmartPanics/";
        appFolder = RenvaTroApplication.getInstance().getExternalFilesDir(null).toString() + "/SmartPanics/";
        storageDir = new File(appFolder);
        if (!storageDir.exists()) {
            storageDir.mkdir();
        }
        // buildPictureName reads currentUser, so loadUserImage must have filled it first.
        pictureName = buildPictureName();
        File image = new File(storageDir, pictureName);
        picturePath = image.getAbsolutePath();
        return image;
    }

    /**
     * Clears app data and the dealer data, then sends the same NAK broadcast used when the server
     * reports no account.
     */
    private void logoutAndNotify() {
        RenvaTroApplication.getInstance().clearData();
        DealerProvider.clear();
        sendBroadcast(new Intent("com.renvatro.Smartpanics.LDSeguridad3.NAK_BROADCAST"));
    }

    /**
     * Reports that the terms were declined: shows the progress overlay and queues an AlarmEvent
     * with termsDeclinedLabel and code CLNA on alarmRequestId, carrying the IMEI, several fixed
     * "0" fields and the rounded battery percent. Success and error both hide the overlay and log
     * out, so declining ends the session even when the report fails.
     */
    private void startUpload() {
        int eventCounter = RenvaTroApplication.getInstance().nextEventId();
        findViewById(R.id.llProgress).setVisibility(View.VISIBLE);
        AlarmEvent event = new AlarmEvent(new UploadCallback() {
            @Override
            public void onSuccess(String key, long id, String response) {
                findViewById(R.id.llProgress).setVisibility(View.GONE);
                logoutAndNotify();
            }

            @Override
            public void onReply(List<String> messages, String number) {
                // Server replies carrying messages are handed to the application's SMS queue for
                // the given number.
                RenvaTroApplication.getInstance().getSmsQueue().addSmsList(messages, number, true);
            }

            @Override
            public void onError(String message, long id) {
                findViewById(R.id.llProgress).setVisibility(View.GONE);
                logoutAndNotify();
            }
        }, new Date().getTime(), AppConstants.termsDeclinedLabel, eventCounter, 0, "CLNA", DeviceUtils.getImei(HomeActivity.this), "0", "0", "0", "NULL", Math.round(DeviceUtils.getBatteryPercent(HomeActivity.this)), 0, "", "", "", "", "", ", sV");
        PacketQueueManager.getInstance().sendPacket(event, alarmRequestId);
    }

    /**
     * Turns an upper-cased tab title into header text. Most pages use the name of the matching
     * main function in the client profile, looked up by keys such as FuncMisAlarmas or
     * FuncMisMoviles; utilities uses the stored utilities name; otherwise the capitalized resource
     * string is used. Unknown titles return an empty string, which the tab-unselected listener
     * takes as a sign to keep the header.
     */
    private String getMenuItemTitle(String title) {
        String menuItemName;
        if (getString(R.string.my_alarms).toUpperCase().equals(title)) {
            try {
                MenuFunction function = new MenuFunction("FuncMisAlarmas");
                // indexOf finds the profile entry equal to a MenuFunction built from the key; an
                // empty configured name falls back to the resource string.
                menuItemName = RenvaTroApplication.getClientConfig().getProfile().getMainFunctions().get(RenvaTroApplication.getClientConfig().getProfile().getMainFunctions().indexOf(function)).getName();
                if (menuItemName.length() > 0)
                    return menuItemName;
                else
                    return PhotoDeviceFragment.capitalize(getString(R.string.my_alarms));
            } catch (Exception e) {
                // This branch catches any exception, such as a profile without main functions, and
                // falls back to the resource string.
                Log.w("AlarmasFragment", "No tiene funciones principales, no puedo setear el nombre.");
                return PhotoDeviceFragment.capitalize(getString(R.string.my_alarms));
            }
        } else if (getString(R.string.utilities).toUpperCase().equals(title)) {
            if (RenvaTroApplication.getAppData().hasUtilitiesName()) {
                return (RenvaTroApplication.getAppData().getUtilitiesName());
            }
            return PhotoDeviceFragment.capitalize(getString(R.string.utilities));

        } else if (getString(R.string.my_vehicles).toUpperCase().equals(title)) {
            try {
                MenuFunction function = new MenuFunction("FuncMisMoviles");
                menuItemName = RenvaTroApplication.getClientConfig().getProfile().getMainFunctions().get(RenvaTroApplication.getClientConfig().getProfile().getMainFunctions().indexOf(function)).getName();
                if (menuItemName.length() > 0)
                    return menuItemName;
                else
                    return PhotoDeviceFragment.capitalize(getString(R.string.my_vehicles));
            } catch (NullPointerException e) {
                // The remaining branches catch only NullPointerException, raised when the profile
                // has no main functions.
                Log.w("MovilesFragment", "No tiene funciones principales, no puedo setear el nombre.");
                return PhotoDeviceFragment.capitalize(getString(R.string.my_vehicles));
            }
        } else if (getString(R.string.groups).toUpperCase().equals(title)) {
            try {
                // Groups fall back to the my_group string rather than the groups string used for
                // matching the title.
                MenuFunction function = new MenuFunction("FuncMiGrupo");
                menuItemName = RenvaTroApplication.getClientConfig().getProfile().getMainFunctions().get(RenvaTroApplication.getClientConfig().getProfile().getMainFunctions().indexOf(function)).getName();
                if (menuItemName.length() > 0)
                    return menuItemName;
                else
                    return PhotoDeviceFragment.capitalize(getString(R.string.my_group));
            } catch (NullPointerException e) {
                Log.w("GrupoFragment", "No tiene funciones principales, no puedo setear el nombre.");
                return PhotoDeviceFragment.capitalize(getString(R.string.my_group));
            }
        } else if (getString(R.string.accounts).toUpperCase().equals(title)) {
            try {
                MenuFunction function = new MenuFunction("FuncMisCuentas");
                menuItemName = RenvaTroApplication.getClientConfig().getProfile().getMainFunctions().get(RenvaTroApplication.getClientConfig().getProfile().getMainFunctions().indexOf(function)).getName();
                if (menuItemName.length() > 0)
                    return menuItemName;
                else
                    return PhotoDeviceFragment.capitalize(getString(R.string.accounts));
            } catch (NullPointerException e) {
                Log.w("CuentasFragment", "No tiene funciones principales, no puedo setear el nombre.");
                return PhotoDeviceFragment.capitalize(getString(R.string.accounts));
            }
        } else if (getString(R.string.videos_android).toUpperCase().equals(title)) {
            try {
                MenuFunction function = new MenuFunction("FuncMisCamaras");
                menuItemName = RenvaTroApplication.getClientConfig().getProfile().getMainFunctions().get(RenvaTroApplication.getClientConfig().getProfile().getMainFunctions().indexOf(function)).getName();
                if (menuItemName.length() > 0)
                    return menuItemName;
                else
                    return PhotoDeviceFragment.capitalize(getString(R.string.videos_android));
            } catch (NullPointerException e) {
                Log.w("CamarasFragment", "No tiene funciones principales, no puedo setear el nombre.");
                return PhotoDeviceFragment.capitalize(getString(R.string.videos_android));
            }
        } else if (getString(R.string.my_Environment).toUpperCase().equals(title)) {
            try {
                MenuFunction function = new MenuFunction("FuncMiEntorno");
                menuItemName = RenvaTroApplication.getClientConfig().getProfile().getMainFunctions().get(RenvaTroApplication.getClientConfig().getProfile().getMainFunctions().indexOf(function)).getName();
                if (menuItemName.length() > 0)
                    return menuItemName;
                else
                    return PhotoDeviceFragment.capitalize(getString(R.string.my_Environment));
            } catch (NullPointerException e) {
                Log.w("MiEntornoFragment", "No tiene funciones principales, no puedo setear el nombre.");
                return PhotoDeviceFragment.capitalize(getString(R.string.my_Environment));
            }
        }
        return "";
    }

    /**
     * Hands the on-my-way photo to the OnMyWay service by broadcast. ImageResizer is first given
     * the path with AppConstants.delayMillis as both bounds; if the file then fails isValidImage,
     * the failure is logged with the date and time halves of a timestamp and a toast shows
     * instead.
     */
    private void sendImageToService() {
        ImageResizer resizer = new ImageResizer(photoPath);
        resizer.resize(AppConstants.delayMillis, AppConstants.delayMillis);
        if (!PermissionUtils.isValidImage(photoFile)) {
            String timestamp = DeviceUtils.getTimestamp();
            new EventLogger().logEvent(AppConstants.onMyWayLabel,
                    timestamp.substring(0, 8),
                    timestamp.substring(8, 14),
                    "ERROR PROCESSING PICTURE: " + photoPath, "", "");
            Toast.makeText(HomeActivity.this, getResources().getString(R.string.sending_image_error), Toast.LENGTH_LONG).show();
            return;
        }
        // The service receives the full path and the bare timestamp name prepared by
        // preparePhotoFile.
        Intent intent = new Intent("com.renvatro.Smartpanics.LDSeguridad3.service.impl.OnMyWayService");
        intent.putExtra("EVENT", "SEND_IMAGE");
        intent.putExtra("PHOTO_PATH", photoPath);
        intent.putExtra("SIMPLE_PHOTO_PATH", simplePhotoPath);
        sendBroadcast(intent);
    }

    /**
     * Syncs the hide-mode switch and the tracking icon image with the hideMode field; it only
     * reflects state and does not store it.
     */
    private void updateHideModeIcon(){
        String hideModeLabel = getString(R.string.activate_hide_mode_ios);
        if(hideMode) {
            hideModeLabel = getString(R.string.deactivate_hide_mode_ios);
            ((SwitchCompat)findViewById(R.id.btnHideMode)).setChecked(true);
            trackingIcon.setImageResource(2131231334);
        } else {
            ((SwitchCompat)findViewById(R.id.btnHideMode)).setChecked(false);
            trackingIcon.setImageResource(2131231332);
        }
    }

    /**
     * Needs bindViews to have run, since bluetoothIcon is set there.
     */
    public static void hideBluetoothIcon() {
        bluetoothIcon.setVisibility(View.GONE);
    }

    /**
     * Called when the Bluetooth button wizard closes: shows or hides the icon as onResume does.
     */
    public static void updateBtButtonState() {
        // The icon's context identifies the live home activity, which lets a static caller reach
        // the instance method showBluetoothIcon; when the icon is unset or belongs to another
        // context nothing happens.
        if (bluetoothIcon != null && bluetoothIcon.getContext() instanceof HomeActivity) {
            if (RenvaTroApplication.getAppData().getBtButtonType() != 0 && BtButtonSettings.isEnabled()) {
                ((HomeActivity) bluetoothIcon.getContext()).showBluetoothIcon();
            } else {
                hideBluetoothIcon();
            }
        }
    }

    /**
     * True while the app is still subject to battery optimization and the user has not declined
     * during this instance.
     */
    private boolean shouldShowBatteryDialog() {
        return BatteryOptimizer.needsBatteryOptimization(HomeActivity.this) && !permissionsDeclined;
    }

    /**
     * Asks about the GPS provider only; network location being on does not count.
     */
    private boolean isGpsEnabled() {
        LocationManager lm = (LocationManager) RenvaTroApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Accepting asks the system to exempt the app from battery optimization; declining or
     * cancelling sets permissionsDeclined so checkPermissions no longer offers it.
     */
    private void showBatteryPermissionDialog() {
        permissionDialog = new CustomMessageDialog(
                HomeActivity.this,
                null,
                getResources().getString(R.string.permissions_battery), true,
                getResources().getString(R.string.accept),
                this::onBatteryOptimizationResult
        );
        permissionDialog.setOnCancelListener(this::onBatteryDialogCancel);
        permissionDialog.show();
    }

    /**
     * Used as the overlay-permission test: on API 30 and later it is true whenever the app cannot
     * draw overlays, and below API 30 it is always false.
     */
    private boolean needsAllFilesAccess() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R &&
                !BatteryOptimizer.canDrawOverlays(this);
    }

    private void showBluetoothIcon() {
        bluetoothIcon.setVisibility(View.VISIBLE);
        updateBluetoothIcon();
    }

    /**
     * Switches both the notification centre icon and the nav button between their badge and plain
     * drawables.
     */
    private static void setNotificationIcon(boolean hasNotification) {
        if (hasNotification) {
            notifCenterIcon.setImageDrawable(notifCenterIcon.getContext().getDrawable(R.drawable.ic_centro_not_on));
            navButton.setImageDrawable(navButton.getContext().getDrawable((R.drawable.menu_notif)));
        } else {
            notifCenterIcon.setImageDrawable(notifCenterIcon.getContext().getDrawable(R.drawable.ic_centro_not));
            navButton.setImageDrawable(navButton.getContext().getDrawable((R.drawable.menu)));
        }
    }

    /**
     * Accepting requests the overlay permission; declining or cancelling moves on to the battery
     * dialog when that one is still needed.
     */
    private void showOverlayPermissionDialog() {
        permissionDialog = PermissionDialog.PermissionDialogFactory.create(HomeActivity.this, this::onOverlayResult);
        permissionDialog.setOnCancelListener(this::onOverlayDialogCancel);
        permissionDialog.show();
    }

    /**
     * previousTitle is captured only while the pager is showing, so going back from a function
     * returns to the page title rather than to another function's title.
     */
    private void onNavButtonClick(View v) {
        menuBar.setVisibility(View.VISIBLE);
        if (!functionsFrame.isShown()) {
            previousTitle = titleText.getText().toString();
        }
    }

    /**
     * Called from other screens to select the page with the given icon id, hide the frame and
     * restore the title saved by onOpenAlarmUrl.
     */
    public static void restoreTitleAndHideFrame() {
        viewPager.setCurrentItem(pagerAdapter.indexOfIcon(2131231250));
        functionsFrame.setVisibility(View.GONE);
        viewPager.setVisibility(View.VISIBLE);
        titleText.setText(savedTitle);
    }

    /**
     * Used in custom mode "1", where the nav button opens settings instead of the menu bar.
     */
    private void onFooterClick(View v) {
        openSettings();
    }

    /**
     * Selects the page whose tab icon id matches and shows the pager in place of the frame; unlike
     * restoreTitleAndHideFrame it leaves the title as it is.
     */
    public static void showAlertsPage() {
        viewPager.setCurrentItem(pagerAdapter.indexOfIcon(2131231251));
        functionsFrame.setVisibility(View.GONE);
        viewPager.setVisibility(View.VISIBLE);
    }

    /**
     * Tapping the profile picture opens the picker offering gallery or camera.
     */
    private void onProfileImageClick(View v) {
        showAlarmTypeDialog();
    }

    /**
     * First dialog of the permission chain. Accepting requests the notification permission;
     * cancelling moves on to the overlay dialog when it applies.
     */
    private void showNotificationPermissionDialog() {
        permissionDialog = new CustomMessageDialog(
                HomeActivity.this,
                null,
                getResources().getString(R.string.permissions_notifications), false,
                getResources().getString(R.string.accept),
                this::onNotifPermissionResult
        );
        permissionDialog.setOnCancelListener(this::onNotifDialogCancel);
        permissionDialog.show();
    }

    /**
     * Shows the notification centre in the frame after emptying the back stack, so back returns
     * straight to the pager.
     */
    private void onNotificationCenterClick(View view) {
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        openFragment(
                getSupportFragmentManager(), new NotificationCenterFragment());
        viewPager.setVisibility(View.GONE);
        functionsFrame.setVisibility(View.VISIBLE);
        titleText.setText(PhotoDeviceFragment.capitalize(getString(R.string.notification_center)));
        tabLayout.getTabAt(0);
        menuBar.setVisibility(View.GONE);
    }

    /**
     * Opens the first visible extra menu's function only while it is enabled; a disabled entry is
     * drawn grey by updateAlarmButton and ignores taps.
     */
    private void onAdditionalMenuClick(View v) {
        if (selectedMenuItem.isEnabled()) {
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            openFragment(getSupportFragmentManager(), fragmentForTitle(selectedMenuItem.getTitle()));
            viewPager.setVisibility(View.GONE);
            functionsFrame.setVisibility(View.VISIBLE);
            titleText.setText(getMenuItemTitle(selectedMenuItem.getTitle()));
            tabLayout.getTabAt(0);
            menuBar.setVisibility(View.GONE);
        }
    }

    /**
     * Long snackbar on the content root with one action button.
     */
    private void showSnackbar(
            final int errorMessageRes, final int actionRes, View.OnClickListener listener) {
        Snackbar.make(findViewById(android.R.id.content), getResources().getString(errorMessageRes),
                Snackbar.LENGTH_LONG).setAction(getString(actionRes), listener).show();
    }

    /**
     * A draviTo state of 2 leaves the button inert; any other state opens the request-service
     * screen in the frame.
     */
    private void onDraviToClick(View view) {
        if (connectionState.getDraviToState() != 2) {
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            openFragment(getSupportFragmentManager(), new RequestServiceFragment());
            viewPager.setVisibility(View.GONE);
            functionsFrame.setVisibility(View.VISIBLE);
            titleText.setText(PhotoDeviceFragment.capitalize(getString(R.string.awcc_technical_service)));
            tabLayout.getTabAt(0);
            menuBar.setVisibility(View.GONE);
        }
    }

    private void showPermissionDeniedSnackbar() {
        showSnackbar(R.string.permission_denied_explanation, R.string.settings,
                this::openAppSettings);
    }

    /**
     * Same rule as draviTo: commands state 2 ignores the tap, and the header copies the label
     * chosen by updateMenuLabels.
     */
    private void onCommandsClick(View view) {
        if (connectionState.getCommandsState() != 2) {
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            openFragment(getSupportFragmentManager(), new CommandsFragment());
            viewPager.setVisibility(View.GONE);
            functionsFrame.setVisibility(View.VISIBLE);
            titleText.setText(commandsText.getText().toString());
            tabLayout.getTabAt(0);
            menuBar.setVisibility(View.GONE);
        }
    }

    /**
     * Settings may wait for biometric confirmation, but the menu bar hides right away either way.
     */
    private void onConfigClick(View view) {
        openSettings();
        menuBar.setVisibility(View.GONE);
    }

    /**
     * Sets the commands label from the profile's FuncMisComandos name when it is not blank,
     * otherwise from the my_command string, then applies the connection states: 0 hides a button,
     * any other value shows it, and only 1 gives white text while the rest are grey.
     */
    private void updateMenuLabels() {
        String commandsLabel;
        if (RenvaTroApplication.getClientConfig().getProfile().getMainFunctions() != null) {
            try {
                commandsLabel = RenvaTroApplication.getClientConfig().getProfile().getMainFunctions().get(RenvaTroApplication.getClientConfig().getProfile().getMainFunctions().indexOf(new MenuFunction("FuncMisComandos"))).getName().trim().length() > 0 ?
                        RenvaTroApplication.getClientConfig().getProfile().getMainFunctions().get(RenvaTroApplication.getClientConfig().getProfile().getMainFunctions().indexOf(new MenuFunction("FuncMisComandos"))).getName() :
                        getString(R.string.my_command);
            } catch (Exception e) {
                commandsLabel = getString(R.string.my_command);
            }
        } else {
            commandsLabel = getString(R.string.my_command);
        }
        commandsText.setText(PhotoDeviceFragment.capitalize(commandsLabel));
        draviToButton.setVisibility(connectionState.getDraviToState() != 0 ? View.VISIBLE : View.GONE);
        commandsButton.setVisibility(connectionState.getCommandsState() != 0 ? View.VISIBLE : View.GONE);
        draviToText.setTextColor(connectionState.getDraviToState() != 1 ? getColor(R.color.darkGrayRenvaTro) : Color.WHITE);
        commandsText.setTextColor(connectionState.getCommandsState() != 1 ? getColor(R.color.darkGrayRenvaTro) : Color.WHITE);
    }

    /**
     * Opens the emergency contacts screen as a separate activity and closes the menu bar.
     */
    private void onContactsClick(View view) {
        startActivity(new Intent(this, ContactosActivity.class));
        menuBar.setVisibility(View.GONE);
    }

    private void onCloseClick(View view) {
        menuBar.setVisibility(View.GONE);
    }

    /**
     * Queues the picture file on a fresh upload queue authorised with the session token. On
     * success uploadProfileImage links the file name to the user record; on failure the shown
     * picture is cleared and a toast shows. uploadId is overwritten each time, so onDestroy
     * cancels only the most recent upload queue.
     */
    private void uploadPicture(String picture) {
        // The file itself goes to the connected server as a multipart upload, as the member photo screen sends it.
        uploadId = PacketQueueManager.getInstance().createQueue(new TokenUploadStarter("/rest/upload/new?search=renvatroMiscFile", session.SessionManager.getSessionToken()));
        Event ev = new FileEvent(new UploadCallback() {
            @Override
            public void onSuccess(String key, long id, String response) {
                uploadProfileImage();
            }

            @Override
            public void onReply(List<String> messages, String number) {
                RenvaTroApplication.getInstance().getSmsQueue().addSmsList(messages, number, true);
            }

            @Override
            public void onError(String message, long id) {
                profileImage.setImageBitmap(null);
                Toast.makeText(HomeActivity.this, R.string.error_uploading_picture, Toast.LENGTH_SHORT).show();
            }
        }, picture, "image/jpeg");
        Log.d("Photo", picture);
        ev.onPrepare();
        PacketQueueManager.getInstance().sendPacket(ev, uploadId);
    }

    /**
     * Callback of the GPS dialog: a true result opens the system location settings.
     */
    private void onLocationSettingsResult(Object value) {
        if ((Boolean) value) {
            startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        }
    }

    /**
     * Opens settings in the frame after emptying the back stack. When biometrics are enabled as
     * the string "true", the configuration count equals 1 and the device is secure, the fragment
     * opens only after successful authentication; a failed check opens nothing.
     */
    private void openSettings() {
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        if (RenvaTroApplication.getDeviceSettings().getBiometricEnabled() != null &&
                RenvaTroApplication.getDeviceSettings().getBiometricEnabled().equals("true") &&
                RenvaTroApplication.getInstance().getConfigurationCount() ==  1 &&
                SeguridadFragment.Companion.isDeviceSecure(HomeActivity.this)) {

            BiometricHelper.authenticate(this, new BiometricHelper.AuthCallback() {
                @Override
                public void onSuccess() {
                    openFragment(
                            getSupportFragmentManager(),
                            new SettingsFragment());
                    viewPager.setVisibility(View.GONE);
                    functionsFrame.setVisibility(View.VISIBLE);
                    titleText.setText(PhotoDeviceFragment.capitalize(getString(R.string.settings)));
                    tabLayout.getTabAt(0);
                }

                @Override
                public void onError() {

                }
            });

        } else {
            openFragment(
                    getSupportFragmentManager(),
                    new SettingsFragment());
            viewPager.setVisibility(View.GONE);
            functionsFrame.setVisibility(View.VISIBLE);
            titleText.setText(PhotoDeviceFragment.capitalize(getString(R.string.settings)));
            tabLayout.getTabAt(0);
        }

    }

    /**
     * Records the current license as accepted and restarts the check timer, then hides the terms
     * overlay.
     */
    private void onAcceptTerms(View view) {
        DealerProvider.setAcceptedLicense(RenvaTroApplication.getAppData().getCurrentLicense());
        RenvaTroApplication.getInstance().setLicenseCheckTime(System.currentTimeMillis());
        findViewById(R.id.rlTerms).setVisibility(View.GONE);
    }

    /**
     * A true result from the confirmation dialog reports the refusal and logs out through
     * startUpload; any other answer leaves the terms overlay up.
     */
    private void onLicenseDecline(Object value) {
        if ((Boolean) value) {
            startUpload();
        }
    }

    /**
     * Asks for confirmation before the license is refused.
     */
    private void showLicenseRejectedDialog() {
        new CustomMessageDialog(this, null, getString(R.string.alert_body_no_accept_license), true,
                getString(R.string.yes),
                this::onLicenseDecline).show();
    }

    /**
     * The dialog is posted to the UI thread.
     */
    private void onCancelTerms(View view) {
        runOnUiThread(this::showLicenseRejectedDialog);
    }

    /**
     * Queues one location upload and hides the tracking options panel.
     */
    private void onUpdatePosClick(View view) {
        startLocationSync();
        findViewById(R.id.layoutTrackingOptions).setVisibility(View.GONE);
    }

    private void onTrackingOptionsClick(View view) {
        findViewById(R.id.layoutTrackingOptions).setVisibility(View.GONE);
    }

    /**
     * Asks the notification centre whether anything is pending and updates the badge icons with
     * the answer.
     */
    public static void registerNotificationListener() {
        NotificationCenterFragment.checkAvailability(hasNotification -> setNotificationIcon(hasNotification));
    }

    private void onMenuBarClick(View v) {
        menuBar.setVisibility(View.GONE);
    }

    /**
     * Flips and stores hide mode, closes the options panel and refreshes the icon.
     */
    private void onHideModeClick(View view) {
        hideMode = !hideMode;
        TrackingPreferences.setHideMode(hideMode);
        findViewById(R.id.layoutTrackingOptions).setVisibility(View.GONE);
        updateHideModeIcon();
    }

    /**
     * A null or false result counts as a refusal.
     */
    private void onBatteryOptimizationResult(Object result) {
        if (result != null && (Boolean) result) {
            BatteryOptimizer.requestIgnoreBatteryOptimizations(HomeActivity.this);
        } else {
            permissionsDeclined = true;
        }
    }

    private void onBatteryDialogCancel(DialogInterface dialog) {
        permissionsDeclined = true;
    }

    private void onOverlayDialogCancel(DialogInterface dialog) {
        if (shouldShowBatteryDialog()) {
            showBatteryPermissionDialog();
        }
    }

    /**
     * Written as a Kotlin function-type callback for the dialog factory, hence the Unit return
     * type.
     */
    private kotlin.Unit onOverlayResult(Boolean result) {
        if (result) {
            BatteryOptimizer.requestOverlayPermission(HomeActivity.this);
        } else {
            if (shouldShowBatteryDialog()) {
                showBatteryPermissionDialog();
            }
        }
        return null;
    }


    /**
     * Moves the startup chain forward. With steps {1, 2, 3, 5}, finishing index 0 loads 2, index 1
     * loads 3, index 2 loads 5, which starts nothing, and index 3 stops since 4 is not below the
     * length. Nothing here resets startupStep.
     */
    private void advanceStartupStep() {
        startupStep++;
        if (startupStep < startupSteps.length) {
            loadStartupStep(startupSteps[startupStep]);
        }
    }

    /**
     * Logs in against the previous server address and, if it answers with a panic name and phone,
     * resets the server, registers that old address as the alarm server with that name and phone,
     * and clears the ServiceFactory cache. Errors and incomplete responses leave everything as it
     * was.
     */
    private void loadAlarmConfig(final ServerAddress oldAddress) {
        ResponseCallback<LoginResponse> callback = new ResponseCallback<LoginResponse>() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable throwable) {
            }

            @Override
            public void onNext(LoginResponse resp) {
                if (resp.getSmartPanic() == null || resp.getConfig() == null)
                    return;

                String panicName = resp.getSmartPanic().getName();
                String panicPhone = resp.getSmartPanic().getPhone();

                // An empty or missing panic name or phone also leaves the current alarm server in
                // place.
                if (panicName == null || panicName.isEmpty() || panicPhone == null || panicPhone.isEmpty())
                    return;

                RenvaTroApplication.getInstance().resetServer();
                RenvaTroApplication.getInstance().setAlarmServer(
                        oldAddress.getUrl(),
                        oldAddress.getPort(),
                        panicName,
                        panicPhone
                );
                ServiceFactory.clearCache();
            }
        };
        // The loader is pointed at the old address and port but sends the current server
        // credentials.
        GeofenceLoader loginLoader = new GeofenceLoader(
                Schedulers.io(),
                AndroidSchedulers.mainThread(),
                oldAddress.getUrl(),
                oldAddress.getPort()
        );
        loginLoader.setFilter(new ContactLoginBody(RenvaTroApplication.getServerConfig().getUser(), RenvaTroApplication.getServerConfig().getPassword()));
        loginLoader.execute(callback);
    }

    /**
     * Adding to the back stack lets back pop this fragment before onBackPressed closes the frame.
     */
    public static void openFragmentWithBack(FragmentManager manager, Fragment fragment) {
        // openFragment below replaces without adding to the back stack.
        manager.beginTransaction().replace(R.id.flFunciones, fragment).addToBackStack(null).commit();
    }

    /**
     * Replaces the frame's content; with no back stack entry, back closes the whole frame.
     */
    public static void openFragment(FragmentManager manager, Fragment fragment) {
        manager.beginTransaction().replace(R.id.flFunciones, fragment).commit();
    }

    /**
     * Whatever the dialog answer, the system notification permission is requested; the chain does
     * not continue from here, and the next onResume runs checkPermissions again.
     */
    private void onNotifPermissionResult(Object value) {
        BatteryOptimizer.requestNotificationPermission(this, null);
    }


    /**
     * When an alarm is active, brings the alarm map to the front with the SOS codes from app data,
     * so resuming the home screen returns to the running alarm.
     */
    private void openMapAlarms() {
        if (!AlarmGate.hasActiveAlarm())
            return;

        Intent intent = new Intent(RenvaTroApplication.getInstance(), MapAlarmsActivity.class);
        intent.putExtra("code", RenvaTroApplication.getAppData().getSosCode());
        intent.putExtra("cancelCode", RenvaTroApplication.getAppData().getSosCancelCode());
        intent.putExtra("alarm", AppConstants.sosLabel);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        startActivity(intent);
    }

    /**
     * Cancelling the notification dialog skips its request and goes on to the overlay dialog if
     * needed.
     */
    private void onNotifDialogCancel(DialogInterface dialog) {
        if (needsAllFilesAccess()) {
            showOverlayPermissionDialog();
        }
    }

    /**
     * Picks the Bluetooth icon: a connected button uses one drawable; a disconnected button of
     * type 4 starts a scan through the Kbeacon service, provided the overlay test passes, and
     * shows that same drawable; anything else shows the other drawable.
     */
    private void updateBluetoothIcon() {
        Drawable backgroundRes;
        if(RenvaTroApplication.getInstance().isBtButtonConnected()) {
            backgroundRes = bluetoothIcon.getContext().getDrawable(2131231057);
        }
        else {
            if (!needsAllFilesAccess() && RenvaTroApplication.getAppData().getBtButtonType() == 4 && !RenvaTroApplication.getInstance().isBtButtonConnected()) {
                RenvaTroApplication.getInstance().startBluetoothService(KbeaconButtonService.class, KbeaconCommand.START_SCAN.name());
                backgroundRes = bluetoothIcon.getContext().getDrawable(2131231057);
            } else {
                backgroundRes = bluetoothIcon.getContext().getDrawable(2131230847);
            }

        }

        bluetoothIcon.setImageDrawable(backgroundRes);
    }

    /**
     * The picker answers 0 for gallery and 1 for camera; other values do nothing.
     */
    private void onPickerChoice(Object value) {
        int result = (Integer) value;
        if (result == 0) {
            openGalleryPicker();
        } else if (result == 1) {
            launchCamera();
        }
    }

    /**
     * Opens this app's system details page, where the denied permission can be granted.
     */
    private void openAppSettings(View v) {
        Intent intent = new Intent();
        intent.setAction(
                android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package",
                "com.renvatro.Smartpanics.LDSeguridad3", null);
        intent.setData(uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Compares the stored accepted license with the current one; on a mismatch the terms overlay
     * shows the given text and waits for btnOk or btn_cancel, otherwise the check time is
     * refreshed.
     */
    private void checkLicense(final String license) {
        Log.d(TAG, "Controlando licencia");
        if (!DealerProvider.getAcceptedLicense().equals(RenvaTroApplication.getAppData().getCurrentLicense())) {
            Log.d(TAG, "Licencia cambi\u00f3, aceptar nueva");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((TextView) findViewById(R.id.tvLicense)).setText(license);
                    findViewById(R.id.rlTerms).setVisibility(View.VISIBLE);
                }
            });
        } else {
            RenvaTroApplication.getInstance().setLicenseCheckTime(System.currentTimeMillis());
        }
    }

    /**
     * Takes a profile picture: if a camera app resolves, a FileProvider URI for the new picture
     * file goes in EXTRA_OUTPUT so the full image lands at picturePath, and the result returns as
     * PICTURE_REQUEST. Without a camera app nothing happens.
     */
    private void launchCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createPictureFile();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            if (photoFile != null) {
                Uri photoUri = FileProvider.getUriForFile(this,
                        "com.renvatro.Smartpanics.LDSeguridad3.provider",
                        photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                startActivityForResult(takePictureIntent, PICTURE_REQUEST);
            } else {
                Toast.makeText(this, getString(R.string.error_uploading_picture), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Starts the permission chain at the first missing item: notifications, then the overlay
     * check, then battery optimization. Each dialog's callbacks lead to the next, and when nothing
     * is missing any dialog still open is dismissed.
     */
    private void checkPermissions() {
        if (BatteryOptimizer.getNotificationPermissionState(this) != PackageManager.PERMISSION_GRANTED) {
            showNotificationPermissionDialog();
        } else if (needsAllFilesAccess()) {
            showOverlayPermissionDialog();
        } else if (shouldShowBatteryDialog()) {
            showBatteryPermissionDialog();
        } else {
            if (permissionDialog != null) {
                permissionDialog.dismiss();
            }
        }
    }

    /**
     * Shows the first visible extra menu entry as an extra button with its configured title and
     * icon. A disabled entry is drawn grey: saturation 0 removes colour and alpha 128 out of 255
     * makes it half transparent. With no menus the button is hidden.
     */
    private void updateAlarmButton() {
        ArrayList<ExtraMenuEntry> menus = (RenvaTroApplication.getAppData().getVisibleMenus());
        if (menus != null && menus.size() > 0) {
            selectedMenuItem = (RenvaTroApplication.getAppData().getVisibleMenus()).get(0);
            if (selectedMenuItem != null) {
                additionalMenuButton.setVisibility(View.VISIBLE);
                additionalMainFunctionText.setText(getMenuItemTitle(selectedMenuItem.getTitle()));
                additionalMainFunctionIcon.setImageResource(selectedMenuItem.getMenuIcon());
                additionalMainFunctionText.setTextColor(!selectedMenuItem.isEnabled() ?
                        getColor(R.color.darkGrayRenvaTro) : Color.WHITE);
                if (!selectedMenuItem.isEnabled()) {
                    ColorMatrix matrix = new ColorMatrix();
                    matrix.setSaturation(0);
                    ColorMatrixColorFilter greyFilter = new ColorMatrixColorFilter(matrix);
                    additionalMainFunctionIcon.setColorFilter(greyFilter);
                    additionalMainFunctionIcon.setImageAlpha(128);
                }
            }
        } else {
            additionalMenuButton.setVisibility(View.GONE);
        }
    }

    /**
     * Refreshes labels and the extra button, then wires every menu bar entry; it runs in onCreate
     * and again when a notification badge arrives.
     */
    private void setupMenuClicks() {
        updateMenuLabels();
        updateAlarmButton();
        notifCenterButton.setOnClickListener(this::onNotificationCenterClick);
        additionalMenuButton.setOnClickListener(this::onAdditionalMenuClick);
        draviToButton.setOnClickListener(this::onDraviToClick);
        commandsButton.setOnClickListener(this::onCommandsClick);
        configButton.setOnClickListener(this::onConfigClick);
        closeButton.setOnClickListener(this::onCloseClick);
        // The emergency contacts entry shows when the server's btnMenuMisContactos is 1.
        View contactsButton = findViewById(R.id.llMisContactos);
        contactsButton.setVisibility(RenvaTroApplication.getAppData().getBtnMenuMisContactos() == 1 ? View.VISIBLE : View.GONE);
        contactsButton.setOnClickListener(this::onContactsClick);
    }

    /**
     * Calls loadAlarmConfig only when the string forms of the two addresses differ.
     */
    private void syncAlarmIfChanged(ServerAddress oldAddress, ServerAddress newAddress) {
        if (oldAddress.toString().equals(newAddress.toString()))
            return;

        loadAlarmConfig(oldAddress);
    }

    /**
     * Opens a push-target fragment in the frame without touching the back stack, keeping the
     * current title for back navigation.
     */
    private void openNotificationFragment(Fragment fragment) {
        previousTitle = titleText.getText().toString();
        openFragment(
                getSupportFragmentManager(), fragment);
        viewPager.setVisibility(View.GONE);
        functionsFrame.setVisibility(View.VISIBLE);
        titleText.setText(PhotoDeviceFragment.capitalize(getString(R.string.notification_center)));
        tabLayout.getTabAt(0);
    }

    /**
     * A text_app_not_available value of not_set turns this dialog off; otherwise its text shows
     * with a single accept button.
     */
    private void showAppNotAvailableDialog() {
        String message = getString(R.string.text_app_not_available);
        if (message.contentEquals("not_set")) {
            return;
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.accept), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dia, final int id) {
                        dia.dismiss();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Prepares the on-my-way photo file in the SmartPanics folder of the app's external files
     * directory, named after the IMEI, an underscore, a yyyyMMdd_HHmmss stamp and .jpg.
     */
    private void preparePhotoFile() {
        String appFolder;
        appFolder = Environment.getExternalStorageDirectory().toString() + "/SmartPanics/";
        appFolder = getApplicationContext().getExternalFilesDir(null).toString() + "/SmartPanics/";
        File file = new File(appFolder);
        if (!file.exists()) {
            file.mkdir();
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", new Locale("en_US")).format(new Date());
        String imageFileName = DeviceUtils.getImei(HomeActivity.this) + "_";

        // simplePhotoPath keeps just the stamp, without the IMEI prefix or the extension.
        photoFile = new File(file, imageFileName + timeStamp + ".jpg");
        photoPath = photoFile.getAbsolutePath();
        simplePhotoPath = timeStamp;
    }

    /**
     * Wires the accept and cancel buttons of the terms overlay.
     */
    private void bindButtons() {
        findViewById(R.id.btnOk).setOnClickListener(this::onAcceptTerms);
        findViewById(R.id.btn_cancel).setOnClickListener(this::onCancelTerms);
    }

    /**
     * Enqueues one SendMyLocationService run that WorkManager holds until a network is connected.
     */
    private void startLocationSync() {
        Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
        OneTimeWorkRequest.Builder workRequest = new OneTimeWorkRequest.Builder(SendMyLocationService.class).setConstraints(constraints);
        WorkManager.getInstance(this).enqueue(workRequest.build());
    }

    /**
     * Builds the pager and tabs from HomeViewAdapter. Selecting a tab closes the menu bar and
     * frame, empties the back stack and sets the header from getMenuItemTitle. Afterwards each tab
     * gets a custom view, disabled tabs become unclickable, the first enabled tab is selected and
     * tabs with an empty title are hidden.
     */
    private void setupTabs() {
        pagerAdapter = new HomeViewAdapter(getSupportFragmentManager(), this);
        viewPager.setListTabsEnabled(pagerAdapter.getListTabsEnabled());
        viewPager.setAdapter(pagerAdapter);
        //sliding tabs
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 0 shows the not-available notice; a BadTokenException from a window
                // that is gone is only printed.
                if (tab.getPosition() == 0 && !isFinishing()) {
                    try {
                        showAppNotAvailableDialog();
                    } catch (WindowManager.BadTokenException e) {
                        e.printStackTrace();
                    }
                }
                if (menuBar.isShown() || functionsFrame.isShown()) {
                    menuBar.setVisibility(View.GONE);
                    functionsFrame.setVisibility(View.GONE);
                    viewPager.setVisibility(View.VISIBLE);
                }
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
                CharSequence tabTitle = pagerAdapter.getPageTitle(tab.getPosition());

                String menuTitle = getMenuItemTitle(tabTitle.toString());
                titleText.setText(menuTitle);
            }

            // Unselecting performs the same cleanup as selecting, so leaving a page never keeps
            // the frame or menu bar over the pager.
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (menuBar.isShown() || functionsFrame.isShown()) {
                    menuBar.setVisibility(View.GONE);
                    functionsFrame.setVisibility(View.GONE);
                    viewPager.setVisibility(View.VISIBLE);
                }
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
                CharSequence tabTitle = pagerAdapter.getPageTitle(tab.getPosition());

                String menuTitle = getMenuItemTitle(tabTitle.toString());
                // Tabs without a known title keep the current header
                if (!menuTitle.isEmpty()) {
                    titleText.setText(menuTitle);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Tapping the utilities tab again asks AlertsFragment to go back to its list.
                CharSequence tabTitle = pagerAdapter.getPageTitle(tab.getPosition());
                if (getString(R.string.utilities).toUpperCase().equals(tabTitle)) {
                    AlertsFragment.showAlertsList();
                }
            }
        });
        // Relies on the TabLayout's first child being the strip that holds one view per tab in tab
        // order.
        ViewGroup slidingTabStrip = (LinearLayout) tabLayout.getChildAt(0);
        boolean clicked = false;
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(pagerAdapter.createTabView(i));
            slidingTabStrip.getChildAt(i).setClickable(pagerAdapter.isTabEnabled(i));
            slidingTabStrip.getChildAt(i).setEnabled(pagerAdapter.isTabEnabled(i));
            // Only the first enabled tab is selected; later enabled tabs keep their default state.
            if (pagerAdapter.isTabEnabled(i) && !clicked) {
                tab.select();
                clicked = true;
            }

            // An empty page title hides that tab's view while the page stays in the adapter.
            if(pagerAdapter.getPageTitle(i).equals("")) {
                slidingTabStrip.getChildAt(i).setVisibility(View.GONE);
            }

        }
    }

    public void resetTrackingState() {
        TrackingPreferences.getMode();
    }

    /**
     * Runs a panic, fire or assistance alarm. With dialogs enabled a CancelAlarmDialog shows with
     * the type's cancel code, and its result goes to the map screen when DebugFlags.showAlarmMap
     * is set or to the alarm handler otherwise; with dialogs disabled the map screen opens at
     * once.
     */
    public void startAlarm(final String alarmType) {
        app.alarm.dialog.ResultCallback onResult = new app.alarm.dialog.ResultCallback() {
            @Override
            public void onResult(Object result) {
                if (DebugFlags.showAlarmMap)
                    startAlarmActivity(result);
                else
                    sendAlarmToHandler(result);
            }
        };
        if (alarmDialogsEnabled) {
            Dialog makeAlarmDialog;
            String cancelCode;
            // Any type other than SOS or fire uses the assistance cancel code.
            if (alarmType.equals(AppConstants.sosLabel)) {
                cancelCode = RenvaTroApplication.getAppData().getSosCancelCode();
            } else if (alarmType.equals(AppConstants.fireLabel)) {
                cancelCode = RenvaTroApplication.getAppData().getFireCancelCode();
            } else {
                cancelCode = RenvaTroApplication.getAppData().getAssistanceCancelCode();
            }
            makeAlarmDialog = new CancelAlarmDialog(this, alarmType, cancelCode, onResult);
            makeAlarmDialog.setCanceledOnTouchOutside(false);
            makeAlarmDialog.setCancelable(false);
            makeAlarmDialog.show();
        } else {
            startAlarmActivity(alarmType);
        }
    }

    /**
     * Shows the running on-my-way dialog, which touch or back cannot close; its result opens the
     * alarm map for on-my-way.
     */
    public void showOnMyWayDialog() {
        onMyWayDialog = new CancelAlarmDialog2(this, new app.alarm.dialog.ResultCallback() {
            @Override
            public void onResult(Object result) {
                startAlarmMap(result);
            }
        });
        onMyWayDialog.setCanceledOnTouchOutside(false);
        onMyWayDialog.setCancelable(false);
        onMyWayDialog.show();
    }

    /**
     * Takes the on-my-way photo: logs the click and, if a camera app resolves, prepares photoFile
     * and asks for the image under CAMERA_REQUEST, whose result goes to the service.
     */
    public void onTakePictureClick() {
        String timestamp = DeviceUtils.getTimestamp();
        new EventLogger().logEvent(AppConstants.onMyWayLabel,
                timestamp.substring(0, 8),
                timestamp.substring(8, 14),
                "CLICK TAKE PICTURE", "", "");
        Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        List<ResolveInfo> infos = getPackageManager().queryIntentActivities(intentCamera, PackageManager.MATCH_DEFAULT_ONLY);
        if (infos != null && infos.size() > 0) {
            preparePhotoFile();
            Uri photoUri = FileProvider.getUriForFile(this,
                    "com.renvatro.Smartpanics.LDSeguridad3.provider",
                    photoFile);
            intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(intentCamera, CAMERA_REQUEST);
        }
    }

    /**
     * Starts the fetcher for a step id with this activity as listener, so onFetchFinished or
     * onError advances the chain; any other id, such as 5, starts nothing.
     */
    public void loadStartupStep(int id) {
        switch (id) {
            case 1:
                new ModuleFetcher().load(this);
                Log.d(TAG, "Loading Modules");
                break;
            case 2:
                new SettingsFetcher().load(this);
                Log.d(TAG, "Loading Mails");
                break;
            case 3:
                new GeofenceSyncer().load(this);
                Log.d(TAG, "Loading Geofences");
                break;
            default:
                break;
        }
    }

    /**
     * Looks up the views, fills name and phone from app data, enables alarm dialogs and wires the
     * nav button by custom mode; a mode other than "0" or "1" leaves the nav button without a
     * listener.
     */
    protected void bindViews() {
        customMode = getString(R.string.id_custom);

        notifCenterIcon = findViewById(R.id.imgNotifCenter);
        tabLayout = findViewById(R.id.sliding_tabs);
        alarmDialogsEnabled = true;

        navButton = findViewById(R.id.button_nav_view);
        titleText = findViewById(R.id.tvTitle);
        trackingIcon = findViewById(R.id.ivTracking);
        trackingDistanceIcon = findViewById(R.id.ivTrackingDistance);
        bluetoothIcon = findViewById(R.id.ivBluetooth);
        notifCenterButton = findViewById(R.id.llNotifCenter);
        additionalMenuButton = findViewById(R.id.llAditionalMenuItems);
        draviToButton = findViewById(R.id.llServicioTecnico);
        commandsButton = findViewById(R.id.llComandos);
        configButton = findViewById(R.id.llConfig);
        additionalMainFunctionText = findViewById(R.id.tvAditionalMainFunction);
        additionalMainFunctionIcon = findViewById(R.id.ivAdditionalMainFunction);
        draviToText = findViewById(R.id.tvServicioTecnico);
        commandsText = findViewById(R.id.tvComandos);
        menuBar = findViewById(R.id.llMenuH);
        functionsFrame = findViewById(R.id.flFunciones);
        closeButton = findViewById(R.id.btnCerrar);

        profileImage = findViewById(R.id.ivImage);
        nameText = findViewById(R.id.tvName);
        phoneText = findViewById(R.id.tvTel);

        nameText.setText(RenvaTroApplication.getAppData().getName());
        phoneText.setText(RenvaTroApplication.getAppData().getPhone());

        if (customMode.equals("0")) {
            navButton.setOnClickListener(this::onNavButtonClick);
        } else if (customMode.equals("1")) {
            tabLayout.setVisibility(View.GONE);
            ImageView footer = findViewById(R.id.footer_custom);
            footer.setVisibility(View.VISIBLE);

            footer.setBackgroundColor(Color.WHITE);
            navButton.setPadding(25, 25, 25, 25);

            navButton.setOnClickListener(this::onFooterClick);
        }

        profileImage.setOnClickListener(this::onProfileImageClick);
    }

    /**
     * Logs an application stop event with the date as the first eight characters of a
     * yyyyMMddHHmmss stamp and the time as the next six, then finishes the activity.
     */
    public void stopApp() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        String now = dateFormat.format(new Date());
        new EventLogger().logEvent("Application stop", now.substring(0, 8), now.substring(8, 14), "", "", "");

        this.finish();
    }

    /**
     * Starts the alarm named by alarm_to_send only when none is in progress, and marks one in
     * progress first so further intents handled here do not start a second; no_countdown defaults
     * to false.
     */
    void handleAlarmIntent(Intent intent) {
        if (intent.getExtras() != null && intent.getExtras().getString("alarm_to_send") != null) {
            if (!RenvaTroApplication.getInstance().isAlarmInProgress()) {
                RenvaTroApplication.getInstance().setAlarmInProgress(true);
                triggerAlarm(
                        intent.getExtras().getString("alarm_to_send"),
                        intent.getExtras().containsKey("no_countdown") ? intent.getExtras().getBoolean("no_countdown") : false);
            }
        }
    }

    /**
     * Routes an alarm label: SOS and on-my-way honour skipCountdown by going straight to the map,
     * and otherwise use confirmation or the countdown dialog; fire and assistance always take
     * their normal flow. Unknown labels are ignored.
     */
    void triggerAlarm(String alarm, boolean skipCountdown) {
        if (alarm.equals(AppConstants.sosLabel)) {
            if (skipCountdown) {
                startAlarmActivity(alarm);
            } else {
                onPanicAlarm();
            }
        } else if (alarm.equals(AppConstants.onMyWayLabel)) {
            if (skipCountdown) {
                startAlarmMap("");
            } else {
                alarmDialog = new AlertDialogFragment(HomeActivity.this, null);
                alarmDialog.show();
            }
        } else if (alarm.equals(AppConstants.fireLabel)) {
            onFireAlarm();
        } else if (alarm.equals(AppConstants.assistanceLabel)) {
            onAssistanceAlarm();
        }
    }

    /**
     * Reloads tracking settings and shows the tracking icons only in mode 2. Distance picks the
     * icon in three bands, up to 500, up to 1500 and above, so 1000 selects the middle one. A long
     * press toggles tracking: if it ends up off, hide mode is cleared and one location upload is
     * queued; otherwise the options panel opens.
     */
    public void updateTrackingUi() {
        trackingDistance = TrackingPreferences.getDistance();
        trackingMode = TrackingPreferences.getMode();
        hideMode = TrackingPreferences.isHideMode();

        updateHideModeIcon();

        if (trackingMode == 2) {
            int trackingDistanceResource;
            if(trackingDistance <= 500){
                trackingDistanceResource = 2131231127;
            } else if(trackingDistance <= 1500) {
                trackingDistanceResource = 2131231129;
            } else {
                trackingDistanceResource = 2131231128;
            }
            trackingDistanceIcon.setImageResource(trackingDistanceResource);

            trackingIcon.setVisibility( View.VISIBLE);
            trackingDistanceIcon.setVisibility( View.VISIBLE);

            trackingIcon.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    RenvaTroApplication.getInstance().updateTracking();
                    int trackingActivated = RenvaTroApplication.getAppData().getTrackingState();
                    if(trackingActivated == 0) {
                        findViewById(R.id.llTrackOptHide).setVisibility(View.GONE);
                        TrackingPreferences.setHideMode(false);
                        startLocationSync();
                    } else {
                        findViewById(R.id.llTrackOptHide).setVisibility(View.VISIBLE);
                        findViewById(R.id.layoutTrackingOptions).setVisibility(View.VISIBLE);
                    }
                    return true;
                }
            });
        } else {
            trackingIcon.setVisibility( View.GONE);
            trackingDistanceIcon.setVisibility( View.GONE);
        }

        // These listeners are set on every call, whatever the tracking mode.
        findViewById(R.id.layoutTrackingOptions).setOnClickListener(this::onTrackingOptionsClick);
        menuBar.setOnClickListener(this::onMenuBarClick);
        findViewById(R.id.btnHideMode).setOnClickListener(this::onHideModeClick);
        findViewById(R.id.btnUpdatePos).setOnClickListener(this::onUpdatePosClick);
    }

    /**
     * Order matters here: receivers are registered and a launch alarm handled before
     * setContentView, views are bound before the tabs and menus are built, and the
     * Bluetooth-button and push extras are handled last, once the views exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The first onResume after creation therefore always logs in.
        needsRefresh = true;
        isActive = true;

        Log.d(TAG, "onCreate");

        RenvaTroApplication.getInstance().setHomeActivity(HomeActivity.this);

        syncHelper = new ContactListRequest(
                Schedulers.io(),
                AndroidSchedulers.mainThread());

        // Queue for alarm handler posts; the cache buster is appended once, when the queue is
        // created.
        alarmRequestId = PacketQueueManager.getInstance().createQueue(new PostStarter("/handler/SmartPanicsAlarmHandler" + CommonUtils.buildCacheBuster(true)));

        connectionState = new ConnectionState();

        // Lets the messaging service show fragments through this activity's fragment manager.
        RenvaTroMessagingService.setFragmentManager(getSupportFragmentManager());

        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

        connectGoogleApi();

        Log.d("GPS_STATUS", String.valueOf(isGpsEnabled()));
        // Without GPS, offers to open the location settings.
        if (!isGpsEnabled()) {
            new CustomMessageDialog(this, null, getString(R.string.message_gps), true, getString(R.string.configuration_gps_android),
                    this::onLocationSettingsResult).show();
        }

        // Widget alarms arrive as broadcasts carrying alarm_to_send and are handled like a launch
        // intent.
        widgetAlarmReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                handleAlarmIntent(intent);
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.renvatro.Smartpanics.LDSeguridad3.WIDGET_ALARM_BROADCAST");
        ReceiverRegistrar.INSTANCE.register(this, widgetAlarmReceiver, filter, false);

        // Drives onMyWayDialog from service broadcasts: a timer update first dismisses any
        // countdown dialog and creates the running dialog if absent; an empty time then closes it,
        // otherwise timer and pending state are updated. Image broadcasts are forwarded only while
        // the dialog exists, and any exception is printed.
        onMyWayReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    if (intent.getAction().equals("com.renvatro.Smartpanics.LDSeguridad3.ON_MY_WAY_ALARM_BROADCAST")) {
                        if (alarmDialog != null) {
                            try {
                                alarmDialog.dismiss();
                                alarmDialog = null;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (onMyWayDialog == null) {
                            showOnMyWayDialog();
                        }
                        String alarmTime = intent.getStringExtra("ON_MY_WAY_ALARM_TIME");
                        boolean trackingDestination = intent.getBooleanExtra("ON_MY_WAY_TRACKING_DESTINATION", false);
                        if (alarmTime.equals("")) {
                            onMyWayDialog.dismiss();
                            onMyWayDialog = null;
                        } else {
                            onMyWayDialog.setTimerText(alarmTime);
                            onMyWayDialog.setPending(trackingDestination);
                        }
                    } else if (intent.getAction().equals("ON_MY_WAY_IMAGE_BROADCAST") && onMyWayDialog != null) {
                        onMyWayDialog.onImageUploadUpdate(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        IntentFilter filter2 = new IntentFilter();
        filter2.addAction("com.renvatro.Smartpanics.LDSeguridad3.ON_MY_WAY_ALARM_BROADCAST");
        filter2.addAction("ON_MY_WAY_IMAGE_BROADCAST");
        ReceiverRegistrar.INSTANCE.register(this, onMyWayReceiver, filter2, false);

        // Only a fresh launch handles the alarm extra; a recreated activity does not resend it.
        // bindViews has not run yet, so alarmDialogsEnabled is still false and an alarm that
        // reaches startAlarm right now skips the countdown dialog, unless biometric confirmation
        // delays it past bindViews.
        if (savedInstanceState == null)
            handleAlarmIntent(getIntent());

        setContentView(R.layout.activity_home);
        bindViews();
        bindButtons();
        updateTrackingUi();

        AppDataManager.loadMapsKey();
        // Needs profileImage bound, so it follows bindViews.
        loadUserImage();

        navDrawerLearned = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("navigation_drawer_learned", false);

        // A restored activity recovers the drawer group position.
        if (savedInstanceState != null) {
            selectedGroupPosition = savedInstanceState.getInt("selected_navigation_drawer_group_position");
            restoredState = true;
        }

        // viewPager must be bound before setupTabs uses it.
        viewPager = findViewById(R.id.pager);

        setupTabs();
        setupMenuClicks();

        try {
            // A launch from the Bluetooth button starts the alarm type chosen in its settings
            // without the countdown dialog; a null alarm type is caught and printed.
            if (getIntent().getExtras() != null &&
                    getIntent().getExtras().getBoolean("EXTRA_FROM_BUTTON", false)) {
                alarmDialogsEnabled = false;
                if (BtButtonSettings.getAlarmType().equals(AppConstants.panicLabel)) {
                    onPanicAlarm();
                } else if (BtButtonSettings.getAlarmType().equals(AppConstants.incendioLabel)) {
                    onFireAlarm();
                } else if (BtButtonSettings.getAlarmType().equals(AppConstants.asistenciaLabel)) {
                    onAssistanceAlarm();
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent btAlarmIntent = new Intent(this, BTAlarmReceiver.class);
        PendingIntent pi = PendingIntent.getBroadcast(this, 0, btAlarmIntent, PendingIntent.FLAG_IMMUTABLE);
        // Schedules BTAlarmReceiver every 15 minutes, 15 × 60 × 1000 = 900000 ms, first one second
        // from now, waking the device. The same PendingIntent is built on each create, so
        // AlarmManager replaces the earlier schedule instead of adding another.
        manager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000, 15 * 60 * 1000, pi);

        // A separate alarm-handler queue used by the location-provider receiver.
        long request = PacketQueueManager.getInstance().createQueue(new PostStarter("/handler/SmartPanicsAlarmHandler" + CommonUtils.buildCacheBuster(true)));
        locationProviderReceiver = LocationProviderIntentReceiver.getInstance(request);
        ReceiverRegistrar.INSTANCE.register(this, locationProviderReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION), true);

        pushManager = PushManager.getInstance(this);
        pushManager.start();

        // A push_action extra picks a screen: INBOX_MESSAGE, SURVEY, EVENT_IM_HERE and START_CHAT
        // map to 0 to 3 and then to inbox, polls, I-am-here events and chats; any other action
        // opens nothing.
        try {
            if (getIntent().getExtras() != null && getIntent().hasExtra("push_action")) {
                String action = getIntent().getStringExtra("push_action");
                int pushTarget;
                switch (action) {
                    case "INBOX_MESSAGE":
                        pushTarget = 0;
                        break;
                    case "SURVEY":
                        pushTarget = 1;
                        break;
                    case "EVENT_IM_HERE":
                        pushTarget = 2;
                        break;
                    case "START_CHAT":
                        pushTarget = 3;
                        break;
                    default:
                        pushTarget = -1;
                        break;
                }

                if (pushTarget != -1) {
                    Fragment fragment = null;
                    switch (pushTarget) {
                        case 0:
                            fragment = new InboxFragment();
                            break;
                        case 1:
                            fragment = new PollsFragment();
                            break;
                        case 2:
                            fragment = new EventosEstoyAquiFragment();
                            break;
                        case 3:
                            fragment = new ChatsFragment();
                            break;
                    }
                    if (fragment != null) {
                        openNotificationFragment(fragment);
                    }
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

    /**
     * Cancels the picture upload queue and the PUT, clears isActive, unregisters the receivers and
     * disposes the contact-list helper before the super call.
     */
    @Override
    protected void onDestroy() {
        PacketQueueManager.getInstance().cancelAllPackets(uploadId);

        if (uploadTask != null)
            uploadTask.cancel();

        isActive = false;

        unregisterReceiver(widgetAlarmReceiver);
        unregisterReceiver(onMyWayReceiver);
        unregisterReceiver(notificationReceiver);

        if (syncHelper != null) {
            syncHelper.dispose();
        }

        if (alarmManager != null) {
            alarmManager.cancel(alarmIntent);
        }

        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // EventBus registration is tied to the visible lifetime; onStop undoes it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sends the alarm without further UI: logs it, then starts the alarm service with its codes, a
     * new alarm-handler queue and the next event id.
     */
    public void sendAlarmToHandler(Object value) {
        String alarmType = (String) value;
        AlarmLogger.log(alarmType);
        RenvaTroApplication.getInstance().startAlarmService(alarmType, getAlarmCode(alarmType), getCancelCode(alarmType), PacketQueueManager.getInstance().
                createQueue(new PostStarter("/handler/SmartPanicsAlarmHandler" + CommonUtils.buildCacheBuster(
                        true))), RenvaTroApplication.getInstance().nextEventId());
    }

    /**
     * Opens the alarm map screen with the codes chosen by getAlarmCode and getCancelCode.
     */
    public void startAlarmActivity(Object value) {
        String alarmType = (String) value;
        AlarmLogger.log(alarmType);
        Intent i = new Intent(this, MapAlarmsActivity.class);
        i.putExtra("code", getAlarmCode(alarmType));
        i.putExtra("cancelCode", getCancelCode(alarmType));
        i.putExtra("alarm", alarmType);
        startActivity(i);
    }

    /**
     * The argument is ignored; codes and label are always the on-my-way ones.
     */
    public void startAlarmMap(Object ev) {
        Intent intent = new Intent(this, MapAlarmsActivity.class);
        intent.putExtra("code", getAlarmCode(AppConstants.onMyWayLabel));
        intent.putExtra("cancelCode", getCancelCode(AppConstants.onMyWayLabel));
        intent.putExtra("alarm", AppConstants.onMyWayLabel);
        startActivity(intent);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onLocationChanged(Location location) {
        // Without either location permission the update is ignored; otherwise updates stop after
        // this first fix.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        locationManager.removeUpdates(this);
    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Log.i("KEY", "Disparo");
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Log.i("KEY", keyCode + " - " + event);
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Dispatches results: PICK_IMAGE goes to the current pager fragment, CAMERA_REQUEST sends the
     * on-my-way photo, PICTURE_REQUEST shows and uploads the profile picture, and GALLERY_REQUEST
     * copies the picked image into a new picture file before the same steps. A cancelled
     * PICTURE_REQUEST shows an error toast; a cancelled gallery pick is silent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String picPath;
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK) {
            Fragment fragment = pagerAdapter.getFragment(viewPager, viewPager.getCurrentItem());
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
        if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {
            String timestamp = DeviceUtils.getTimestamp();
            new EventLogger().logEvent(AppConstants.onMyWayLabel,
                    timestamp.substring(0, 8),
                    timestamp.substring(8, 14),
                    "PICTURE TAKEN: " + photoPath, "", "");
            sendImageToService();
        }
        if (requestCode == PICTURE_REQUEST && resultCode == RESULT_OK) {
            showCapturedPicture();
            uploadPicture(picturePath);
        } else if (requestCode == GALLERY_REQUEST && resultCode == RESULT_OK) {
            if (data == null)
                return;

            // The gallery URI is resolved to a file path through the MediaStore DATA column.
            picPath = getPathFromUri(data.getData());

            try {
                // The copy resets picturePath, so the upload uses the app's own file rather than
                // the gallery original.
                copyFile(picPath);
                showCapturedPicture();
                uploadPicture(picturePath);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, getString(R.string.error_uploading_picture), Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == PICTURE_REQUEST) {
            Toast.makeText(this, getString(R.string.error_uploading_picture), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Back closes the menu bar first; with the pager showing it pops the group page's child stack
     * or stops the app; with the frame showing and an empty back stack it closes the frame and
     * restores previousTitle; otherwise it pops one fragment.
     */
    @Override
    public void onBackPressed() {

        Fragment miFragment = pagerAdapter.getFragment(viewPager, viewPager.getCurrentItem());
        if (menuBar.isShown()) {
            menuBar.setVisibility(View.GONE);
        } else if (!functionsFrame.isShown()) {
            if (miFragment instanceof GroupFragment) {
                FragmentManager groupFragmentManager = ((GroupFragment) miFragment).getChildFragmentManager();
                if (groupFragmentManager.getBackStackEntryCount() > 0) {
                    groupFragmentManager.popBackStack();
                } else {
                    stopApp();
                }
            } else {
                stopApp();
            }
        } else if (getSupportFragmentManager().getBackStackEntryCount() <= 0) {
            functionsFrame.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            titleText.setText(previousTitle);
        } else {
            getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Links the uploaded file to the user: sets the user's image name to pictureName and PUTs the
     * user JSON to /Rest/Usuario/ plus the user key and a cache buster. Needs currentUser from
     * loadUserImage and pictureName from createPictureFile.
     */
    public void uploadProfileImage() {
        final String port = String.valueOf(RenvaTroApplication.getServerConfig().getPort());
        String destUrl = RenvaTroApplication.getServerConfig().getAddress() + ":" + port + "/Rest/Usuario/" + currentUser.getUsuIdKey();
        destUrl += CommonUtils.buildCacheBuster(true);

        currentUser.setUsucImagen(pictureName);
        uploadTask = new HttpPutStringRequest(destUrl, "application/json", currentUser.getJsonLinkImageWithUser(), new ResultCallback() {
            @Override
            public void onResult(boolean success, String response) {
                if (success) {
                    Toast.makeText(HomeActivity.this, R.string.ok_uploading_picture, Toast.LENGTH_SHORT).show();
                } else {
                    profileImage.setImageBitmap(null);
                    Toast.makeText(HomeActivity.this, R.string.error_uploading_picture, Toast.LENGTH_SHORT).show();
                }
            }
        }, ConnectionMode.HYBRID);
        uploadTask.send();
    }

    /**
     * Below API 33 the storage read permission is requested first, using the request code that
     * onRequestPermissionsResult answers by reopening this picker; from API 33 on the picker opens
     * directly.
     */
    public void openGalleryPicker() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    LOCATION_PERMISSION_REQUEST_CODE);
            return;
        }
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), GALLERY_REQUEST);
    }

    /**
     * Clears the image, asks ImageResizer for 300 by 300 bounds on the file at picturePath, then
     * loads it with both caches bypassed so the new file shows rather than a cached copy.
     */
    private void showCapturedPicture() {
        profileImage.setImageBitmap(null);
        ImageResizer imageResizer = new ImageResizer(picturePath);
        imageResizer.resize(300, 300);
        File profilePicture = new File(picturePath);
        Picasso.get()
                .load(profilePicture)
                .placeholder(2131231296)
                .error(2131231296)
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .into(profileImage);
    }

    /**
     * Names the picture after the account and user ids, so account 12 and user 34 give 12_34.jpg;
     * if either id is empty a random UUID is used instead.
     */
    private String buildPictureName() {
        String pictureName;
        if (currentUser.getUsuiIdCuenta().isEmpty() || currentUser.getUsuiId().isEmpty()) {
            pictureName = UUID.randomUUID().toString();
        } else {
            pictureName = currentUser.getUsuiIdCuenta() + "_" + currentUser.getUsuiId() ;
        }
        return pictureName + ".jpg";
    }
    /**
     * Copies the whole source file into a new picture file through FileChannel.transferTo;
     * createPictureFile also updates pictureName and picturePath.
     */
    public void copyFile(String src) throws IOException {
        File orig = new File(src);

        FileInputStream fis = new FileInputStream(orig);
        FileOutputStream dest = new FileOutputStream(createPictureFile());
        FileChannel inChannel = fis.getChannel();
        FileChannel outChannel = dest.getChannel();
        inChannel.transferTo(0, inChannel.size(),
                outChannel);
        fis.close();
        dest.close();
    }

    /**
     * Reads the DATA column of the first row for the URI; the cursor is closed on return and on
     * exception.
     */
    public String getPathFromUri(Uri uri) {
        Cursor cursor = null;
        try {
            final String[] dataCol = {MediaStore.Images.Media.DATA};
            cursor = getContentResolver().query(uri, dataCol, null, null, null);
            final int dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(dataIndex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Only the request code used for storage reads is handled: an empty result means cancelled, a
     * grant reopens the gallery picker, and a denial shows a snackbar leading to app settings.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == LOCATION_PERMISSION_REQUEST_CODE) {
            if (grantResults.length <= 0) {
                Log.i(TAG, "User interaction was cancelled.");
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.i(TAG, "Permission granted, updates requested, starting location updates");
                openGalleryPicker();
            } else {
                showPermissionDeniedSnackbar();
            }
        }
    }

    /**
     * Handles a push_action with the same mapping as onCreate when the running instance receives a
     * new intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i("PUSH_SERVICE", "onNewIntent");
        try {
            if (getIntent().getExtras() != null && getIntent().hasExtra("push_action")) {
                String action = getIntent().getStringExtra("push_action");
                int pushTarget;
                switch (action) {
                    case "INBOX_MESSAGE":
                        pushTarget = 0;
                        break;
                    case "SURVEY":
                        pushTarget = 1;
                        break;
                    case "EVENT_IM_HERE":
                        pushTarget = 2;
                        break;
                    case "START_CHAT":
                        pushTarget = 3;
                        break;
                    default:
                        pushTarget = -1;
                        break;
                }

                if (pushTarget != -1) {
                    Fragment fragment = null;
                    switch (pushTarget) {
                        case 0:
                            fragment = new InboxFragment();
                            break;
                        case 1:
                            fragment = new PollsFragment();
                            break;
                        case 2:
                            fragment = new EventosEstoyAquiFragment();
                            break;
                        case 3:
                            fragment = new ChatsFragment();
                            break;
                    }
                    if (fragment != null) {
                        openNotificationFragment(fragment);
                    }
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("selected_navigation_drawer_group_position", selectedGroupPosition);
    }

    /**
     * Permission dialogs are dismissed when leaving; onResume calls checkPermissions, which shows
     * whichever one is still needed.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }
    }

    /**
     * Refreshes branding and tracking, may recreate, returns to any active alarm map, continues
     * the permission chain, registers the notification receiver, logs in if due, updates the
     * Bluetooth icon and notification badge, and honours a pending environment request.
     */
    @Override
    protected void onResume() {
        super.onResume();

        applyBranding();
        resetTrackingState();
        updateTrackingUi();

        recreateIfNeeded();
        openMapAlarms();
        checkPermissions();
        long elapsed = System.currentTimeMillis() - RenvaTroApplication.getInstance().getLastLoginTime();
        ReceiverRegistrar.INSTANCE.register(this, notificationReceiver, new IntentFilter("NOTIFICATION_FILTER"), false);
        // Log in again on first resume or when the last login is older than six hours
        if (needsRefresh || elapsed > 21600000L) {
            loginAndSync(false);
        }
        needsRefresh = false;

        if (RenvaTroApplication.getAppData().getBtButtonType() != 0 && BtButtonSettings.isEnabled()) {
            showBluetoothIcon();
        } else {
            bluetoothIcon.setVisibility(View.GONE);
        }
        registerNotificationListener();
        // If the Environment was requested
        if (openEnvironmentPending) {
            openEnvironmentPending = Boolean.FALSE;
            viewPager.setCurrentItem(pagerAdapter.indexOfIcon(R.drawable.icon_entorno));
        }
    }

    /**
     * Logs in with the stored user and password when a server address is set. Success saves the
     * response, starts tracking and image downloads, starts the step chain at its first id with
     * this activity as listener plus the same fetches without a listener, syncs settings and
     * checks the license. In both outcomes applyLogin then runs with the same response; errors log
     * the message and show a toast.
     */
    protected void loginAndSync(final boolean fromAlarm) {
        if (RenvaTroApplication.getServerConfig().getAddress() == null){
            return;
        }
        ResponseCallback<LoginResponse> callback = new ResponseCallback<LoginResponse>() {
            @Override
            public void onError(Throwable error) {
                if (progressDialog != null)
                    progressDialog.hide();

                String errorMessage;
                try {
                    errorMessage = error.getMessage();
                } catch (Exception e) {
                    e.printStackTrace();
                    // If reading the message fails, the text "null" is logged in its place.
                    errorMessage = "null";
                }

                new EventLogger().logError("Unable to connect to the server, contact your provider. " + errorMessage);
                Toast.makeText(HomeActivity.this, getResources().getString(R.string.login_error), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onNext(LoginResponse resp) {
                if (progressDialog != null)
                    progressDialog.hide();

                if (resp.getSmartPanic() == null) {
                    String title = getResources().getString(R.string.no_account);
                    new EventLogger().logError(title);
                    Toast.makeText(HomeActivity.this, title, Toast.LENGTH_LONG).show();
                    stopSession();
                    RenvaTroApplication.getInstance().clearData();

                    final AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
                    builder.setMessage(R.string.nak_message);
                    builder.setCancelable(false)
                            .setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dia, final int id) {
                                    Intent intent = new Intent("com.renvatro.Smartpanics.LDSeguridad3.NAK_BROADCAST");
                                    sendBroadcast(intent);
                                }
                            });
                    try {
                        final AlertDialog alert = builder.create();
                        alert.setCanceledOnTouchOutside(false);
                        alert.show();
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                } else {
                    RenvaTroApplication.getInstance().saveLogin(resp, false);

                    RenvaTroApplication.getInstance().downloadImages(HomeActivity.this);

                    RenvaTroApplication.getInstance().startTracking(true);

                    final String license = resp.getConfig().getAppName();

                    //Log on event to report SERVER environment configuration
                    String envInfo = RenvaTroApplication.getAppData().getEnvironmentInfo();
                    new EventLogger().logInfo(envInfo);
                    // Begins the fetch chain at id 1; the listener callbacks carry it through the
                    // remaining ids.
                    loadStartupStep(startupSteps[0]);
                    new SettingsFetcher().load(null);
                    new ModuleFetcher().load(null);
                    new GeofenceSyncer().load(null);

                    RenvaTroApplication.getInstance().syncSettings();

                    recreateIfNeeded();

                    checkLicense(license);
                }

                // Runs after either branch, so a response without an account also passes through
                // applyLogin's own handling.
                applyLogin(resp);
            }
        };

        EventQueryLoader loginLoader = new EventQueryLoader(Schedulers.io(), AndroidSchedulers.mainThread());
        loginLoader.setFilter(new ContactLoginBody(RenvaTroApplication.getServerConfig().getUser(), RenvaTroApplication.getServerConfig().getPassword()));
        loginLoader.execute(callback);

    }

    /**
     * Restarts with the same intent when the connection state asks for it, finishing this instance
     * before starting the next.
     */
    public void recreateIfNeeded() {
        if (connectionState.needsRecreate()) {
            Intent intent = getIntent();
            finish();
            startActivity(intent);
        }
    }

    @Override
    public void onChange() {
        applyBranding();
    }

    /**
     * Offers gallery or camera for a new profile picture.
     */
    public void showAlarmTypeDialog() { new ImagePickerDialog(this,
            this::onPickerChoice).show(); }

    /**
     * Dials the alarm's phone at once only when CALL_PHONE is already granted; otherwise it
     * returns without asking.
     */
    @Override
    public void onCallAlarm(AlarmItem alarmItem) {
        try {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                return;
            } else {
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + alarmItem.getPhone()));
                startActivity(callIntent);
            }

        } catch (ActivityNotFoundException e) {
            Log.e("Calling a Phone Number", "Call failed", e);
        }
    }

    /**
     * Shows the alarm's URL in a web view inside the frame, saving the header in savedTitle and
     * replacing it with the configured alarm name, or the capitalized default, for panic, fire or
     * assistance.
     */
    @Override
    public void onOpenAlarmUrl(AlarmItem alarmItem, String alarm) {
        Fragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString("from_activity", "act_my_alarms");
        args.putString("EXTRA_URL", alarmItem.getUrl());
        fragment.setArguments(args);
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        openFragment(getSupportFragmentManager(), fragment);
        viewPager.setVisibility(View.GONE);
        functionsFrame.setVisibility(View.VISIBLE);
        tabLayout.getTabAt(0);

        menuBar.setVisibility(View.GONE);

        savedTitle = titleText.getText().toString();
        if (alarm == AppConstants.sosLabel) {
            titleText.setText(!RenvaTroApplication.getAppData().getPanicName().isEmpty() ? RenvaTroApplication.getAppData().getPanicName() : PhotoDeviceFragment.capitalize(getString(R.string.panic)));
        } else if (alarm == AppConstants.fireLabel) {
            titleText.setText(!RenvaTroApplication.getAppData().getFireName().isEmpty() ? RenvaTroApplication.getAppData().getFireName() : PhotoDeviceFragment.capitalize(getString(R.string.fire)));
        } else if (alarm == AppConstants.assistanceLabel) {
            titleText.setText(!RenvaTroApplication.getAppData().getAssistanceName().isEmpty() ? RenvaTroApplication.getAppData().getAssistanceName() : PhotoDeviceFragment.capitalize(getString(R.string.assistance)));
        }
    }

    /**
     * Opens the alert composer with the alarm's title, icon, code and colour; EXTRA_TYPE_ICON is
     * fixed at 200.
     */
    @Override
    public void onComposeAlert(AlarmItem alarmItem) {
        Intent i = new Intent(this, AlertaComposeActivity.class);
        i.putExtra("EXTRA_NAME", alarmItem.getTitle());
        i.putExtra("EXTRA_ICON", alarmItem.getImageUrl());
        i.putExtra("EXTRA_TYPE_ICON", 200);
        i.putExtra("EXTRA_ALERT_CODE", alarmItem.getCode());
        i.putExtra("EXTRA_COLOR", alarmItem.getColor());
        i.putExtra("EXTRA_TITLE", getString(R.string.my_alarms));
        i.putExtra("EXTRA_ICON_RESOURCE", alarmItem.getImageRes());
        startActivity(i);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckConfigurationChangeEvent(ConfigChangedEvent event) {
    }

    /**
     * A failed fetch still advances the chain, so one failure does not block the later steps.
     */
    @Override
    public void onError() {
        advanceStartupStep();
    }

    /**
     * Results 1, 2 and 3 mark modules, mails and geofences as loaded in device settings before
     * advancing; other values only advance.
     */
    @Override
    public void onFetchFinished(int result) {
        switch (result){
            case 1:
                RenvaTroApplication.getDeviceSettings().setModulesLoaded(true);
                break;
            case 2:
                RenvaTroApplication.getDeviceSettings().setMailsLoaded(true);
                break;
            case 3:
                RenvaTroApplication.getDeviceSettings().setGeofencesLoaded(true);
                break;
        }

        advanceStartupStep();
    }

    /**
     * Maps a page number to a tab icon id and selects that tab: 0 shares its id with 5, 1 to 4
     * have their own ids, and other numbers select nothing. Page 5 instead opens the commands
     * fragment in the frame. For example page 3 selects the tab whose icon id showAlertsPage also
     * uses.
     */
    @Override
    public void selectPage(int page) {
        int iconRes;
        if (page != 0 && page != 5) {
            if (page == 1) {
                iconRes = 2131231309;
            } else if (page == 2) {
                iconRes = 2131231297;
            } else if (page == 3) {
                iconRes = 2131231251;
            } else if (page == 4) {
                iconRes = 2131231266;
            } else {
                iconRes = -1;
            }
        } else {
            iconRes = 2131231275;
        }
        if (iconRes != -1 && page != 5) {
            viewPager.setCurrentItem(pagerAdapter.indexOfIcon(iconRes));
        }
        if (page == 5) {
            openFragment(getSupportFragmentManager(), new CommandsFragment());
            viewPager.setVisibility(View.GONE);
            functionsFrame.setVisibility(View.VISIBLE);
            titleText.setText(PhotoDeviceFragment.capitalize(getString(R.string.my_command)));
        }
    }

    /**
     * All four alarm entry points share one pattern: a missing code shows the login error toast;
     * with biometrics enabled, getAlarmStarts() equal to 1 and a secure device, the alarm starts
     * only after authentication, and a failed check starts nothing.
     */
    @Override
    public void onAssistanceAlarm() {
        if (RenvaTroApplication.getAppData().getAssistanceCode() != null) {

            if (RenvaTroApplication.getDeviceSettings().getBiometricEnabled() != null &&
                    RenvaTroApplication.getDeviceSettings().getBiometricEnabled().equals("true") &&
                    RenvaTroApplication.getInstance().getAlarmStarts() ==  1 &&
                    SeguridadFragment.Companion.isDeviceSecure(HomeActivity.this)) {

                BiometricHelper.authenticate(this, new BiometricHelper.AuthCallback() {
                    @Override
                    public void onSuccess() {
                        startAlarm(AppConstants.assistanceLabel);
                    }

                    @Override
                    public void onError() {

                    }
                });

            } else {
                startAlarm(AppConstants.assistanceLabel);
            }

        } else {
            Toast.makeText(HomeActivity.this, getResources().getString(R.string.login_error), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * On-my-way is gated on the SOS code and, instead of startAlarm, shows the AlertDialogFragment
     * countdown held in alarmDialog.
     */
    @Override
    public void onOnMyWayAlarm() {
        if (RenvaTroApplication.getAppData().getSosCode() != null) {

            if (RenvaTroApplication.getDeviceSettings().getBiometricEnabled() != null &&
                    RenvaTroApplication.getDeviceSettings().getBiometricEnabled().equals("true") &&
                    RenvaTroApplication.getInstance().getAlarmStarts() ==  1 &&
                    SeguridadFragment.Companion.isDeviceSecure(HomeActivity.this)) {

                BiometricHelper.authenticate(this, new BiometricHelper.AuthCallback() {
                    @Override
                    public void onSuccess() {
                        alarmDialog = new AlertDialogFragment(HomeActivity.this, null);
                        alarmDialog.show();
                    }

                    @Override
                    public void onError() {

                    }
                });

            } else {
                alarmDialog = new AlertDialogFragment(HomeActivity.this, null);
                alarmDialog.show();
            }

        } else {
            Toast.makeText(HomeActivity.this, getResources().getString(R.string.login_error), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Panic is gated on the SOS code and starts with the SOS label.
     */
    @Override
    public void onPanicAlarm() {
        if (RenvaTroApplication.getAppData().getSosCode() != null) {

            if (RenvaTroApplication.getDeviceSettings().getBiometricEnabled() != null &&
                    RenvaTroApplication.getDeviceSettings().getBiometricEnabled().equals("true") &&
                    RenvaTroApplication.getInstance().getAlarmStarts() ==  1 &&
                    SeguridadFragment.Companion.isDeviceSecure(HomeActivity.this)) {

                BiometricHelper.authenticate(this, new BiometricHelper.AuthCallback() {
                    @Override
                    public void onSuccess() {
                        startAlarm(AppConstants.sosLabel);
                    }

                    @Override
                    public void onError() {

                    }
                });

            } else {
                startAlarm(AppConstants.sosLabel);
            }

        } else {
            Toast.makeText(HomeActivity.this, getResources().getString(R.string.login_error), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Fire is gated on the fire code and starts with the fire label.
     */
    @Override
    public void onFireAlarm() {
        if (RenvaTroApplication.getAppData().getFireCode() != null) {
            if (RenvaTroApplication.getDeviceSettings().getBiometricEnabled() != null &&
                    RenvaTroApplication.getDeviceSettings().getBiometricEnabled().equals("true") &&
                    RenvaTroApplication.getInstance().getAlarmStarts() ==  1 &&
                    SeguridadFragment.Companion.isDeviceSecure(HomeActivity.this)) {

                BiometricHelper.authenticate(this, new BiometricHelper.AuthCallback() {
                    @Override
                    public void onSuccess() {
                        startAlarm(AppConstants.fireLabel);
                    }

                    @Override
                    public void onError() {

                    }
                });

            } else {
                startAlarm(AppConstants.fireLabel);
            }

        } else {
            Toast.makeText(HomeActivity.this, getResources().getString(R.string.login_error), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Callback shape for a yes-or-no answer about pending notifications.
     */
    public interface OnResultCallback {
        void onResult(boolean hasNotification);
    }
}
