/*
 * Application object that holds the app's process-wide state and keeps it stored on the device. It
 * keeps static holders for the app, reader and server settings and the login response. At startup
 * it fills them from the local SQLite tables and SessionManager, and it writes them back whenever
 * a login response arrives. It also starts and stops the alarm, tracking, power-button, battery,
 * on-my-way and Bluetooth services. When a foreground start is not allowed it parks an alarm
 * intent and releases it once the app returns to the foreground. Heartbeat and pending-event sends
 * are scheduled through AlarmManager, and many alias methods forward to the same few members.
 */
package com.renvatro.android.smartpanicsNG.application;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import app.location.NotificationChannelSetup;
import c8.UpdateListener;
import c8.VersionChecker;
import app.data.loaders.ButtonsLoader;
import app.data.loaders.IconTabsLoader;
import app.data.loaders.EventQueryLoader;
import ci.ServiceScheduler;
import settings.AlarmSettings;
import appearance.IconTabsConfig;
import api.RetrofitClient;
import api.ServiceFactory;
import login.ContactLoginBody;
import geofence.Geofence;
import geofence.GeofenceArea;
import app.config.HostInfo;
import app.config.LoginResponse;
import app.eventlog.EventLogger;
import io.reactivex.android.schedulers.AndroidSchedulers;
import app.transmit.PostStarter;
import app.transmit.PacketQueueManager;
import app.transmit.SmsQueue;
import jl.PushConfig;
import tracking.TrackingService;
import l9.AppInitializer;
import app.remote.GeofenceSyncer;
import app.remote.ModuleFetcher;
import app.remote.SettingsFetcher;
import mh.MapsInitializer;
import device.DeviceIdProvider;
import nh.NetworkInitializer;
import oh.ColorInitializer;
import oh.ColorPrefs;
import dealer.DealerProvider;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import androidx.work.WorkerFactory;
import settings.ConnectionPrefs;
import awcc.AlarmGate;
import session.SessionManager;
import alarm.AlarmLogger;
import th.LoggerInitializer;
import home.ConfigChangedEvent;
import tracking.TrackingPreferences;
import callbacks.ResponseCallback;
import vh.VersionInitializer;
import kbeacon.KbeaconCommand;
import app.util.AppConstants;
import app.util.AppPaths;
import config.bluetooth.BluetoothPreferences;
import app.util.BatteryOptimizer;
import app.util.ChangeCallback;
import app.util.CommonUtils;
import app.util.DownloadExtrasTask;
import app.util.DeviceUtils;
import app.util.ImageDownloadTask;
import app.util.ReceiverRegistrar;
import app.util.ShakeDetector;
import io.reactivex.schedulers.Schedulers;
import androidx.multidex.MultiDex;
import app.storage.DatabaseHelper;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.work.Configuration;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.domain.Alarm;
import com.renvatro.android.smartpanicsNG.domain.AlarmConfig;
import com.renvatro.android.smartpanicsNG.domain.Contact;
import com.renvatro.android.smartpanicsNG.domain.DelayedEvent;
import com.renvatro.android.smartpanicsNG.domain.Destination;
import com.renvatro.android.smartpanicsNG.domain.DownloadRequest;
import com.renvatro.android.smartpanicsNG.domain.Language;
import com.renvatro.android.smartpanicsNG.domain.UserInfo;
import com.renvatro.android.smartpanicsNG.features.alarmiamhere.MapAlarmsActivity;
import com.renvatro.android.smartpanicsNG.features.btbutton.service.GarnetButtonService;
import com.renvatro.android.smartpanicsNG.features.btbutton.service.KbeaconButtonService;
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity;
import com.renvatro.android.smartpanicsNG.receiver.LocationProviderIntentReceiver;
import com.renvatro.android.smartpanicsNG.service.impl.AlarmBackgroundService;
import com.renvatro.android.smartpanicsNG.service.impl.BatteryService;
import com.renvatro.android.smartpanicsNG.service.impl.HeartBeatService;
import com.renvatro.android.smartpanicsNG.service.impl.OnMyWayService;
import com.renvatro.android.smartpanicsNG.service.impl.SendPendingEventService;
import com.renvatro.android.smartpanicsNG.service.impl.TrackingNewService;
import com.renvatro.android.smartpanicsNG.service.workers.WorkerTrackingLocation;
import com.renvatro.android.smartpanicsNG.utils.ForegroundBackgroundListener;
import com.renvatro.android.smartpanicsNG.widget.WidgetProvider;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.RejectedExecutionException;

import androidx.work.OneTimeWorkRequest;
import androidx.work.OutOfQuotaPolicy;
import androidx.work.WorkManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Also serves as the WorkManager configuration provider and as the listener for the version check
 * that onCreate starts.
 */
public class RenvaTroApplication extends HiltBaseApplication implements UpdateListener, Configuration.Provider {

    /**
     * Constant false, so loadAllFromDatabase always reads the server table; being a Boolean, it is
     * unboxed in that check.
     */
    public final static Boolean debugMode = false;
    public static String statusText = "";
    /**
     * Id (usu_iid) of the current user's own row, set when the group/environment lists find it;
     * "0" until then.
     */
    public static String currentUsuiId = "0";

    /**
     * Set in onCreate. Every static accessor and getInstance return it, so they all yield null
     * before onCreate has run.
     */
    private static RenvaTroApplication instance;
    /** The AWCC user id (usu_iid) of the logged-in button, as text; set with setAwccUserId. */
    public static String usuIid = "";
    /**
     * Process-wide holders created in onCreate and filled by loadAllFromDatabase. The reset
     * methods clear them field by field and keep the same objects, so references held elsewhere
     * stay valid.
     */
    private static AppConfig config;
    private static AppDataManager readerConfig;
    private static ServerConfig serverConfig;
    /**
     * Cached login response. applyLoginResponse sets it directly, and getLoginResponse fills it
     * lazily from SessionManager while it is still null.
     */
    private static LoginResponse loginResponse;
    // Accelerometer
    public static SensorManager sensorManager;
    public static Sensor sensor;
    /**
     * Built in onCreate with a listener that passes the shake count to sendAlarmIfThreshold.
     */
    public static ShakeDetector shakeDetector;
    private UserInfo userInfo = null;
    /**
     * Starts true. needsRefresh returns it, and each image-clearing method sets it true again;
     * only an outside setDirty(false) clears it.
     */
    private boolean dirty = true;
    private String sessionToken;
    /**
     * Long.MIN_VALUE means no sync has been recorded; resetLastSync puts that value back.
     */
    private long lastSync = Long.MIN_VALUE;
    /**
     * startTracking and startPowerButtonService set this true before their service starts, so a
     * second call broadcasts to the running service instead of starting another. stopTracking
     * clears it only on the worker path.
     */
    private boolean backgroundServiceRunning = false;
    private boolean batteryServiceRunning = false;
    /**
     * Lets startLocationReceiver send its GPS-off event at most once per process; the first send
     * clears it.
     */
    private boolean locationPermissionPending = true;
    boolean firstRun = true;

    /**
     * Weak, so holding the activity here never keeps it alive; setHomeActivity replaces the
     * reference.
     */
    private WeakReference<HomeActivity> homeActivityRef;
    private Language language;

    /**
     * Branding images built by loadImagesFromFiles. logoDrawable comes from the downloaded image
     * file, and bitmap from the logo file or the bundled no-image picture. headerDrawable and
     * backgroundDrawable are both decoded from the background image file.
     */
    private BitmapDrawable logoDrawable;
    private Bitmap bitmap;
    private BitmapDrawable headerDrawable;
    private BitmapDrawable backgroundDrawable;
    /**
     * Shared by setCurrentContext and setCurrentActivity, and by their getters, so either pair
     * reads what the other wrote.
     */
    private Context currentContext;
    private SmsQueue smsQueue;
    /**
     * Registered for activity lifecycle callbacks in onCreate; startAlarmService separately checks
     * the static DebugFlags.debug flag.
     */
    private DebugFlags lifecycleCallbacks;

    /**
     * Built by registerCancelReceiver during onCreate and unregistered in onTerminate.
     */
    private BroadcastReceiver cancelReceiver;
    /**
     * Weak, so getAlarmCallback yields null once the registered callback has been garbage
     * collected.
     */
    private WeakReference<AlarmCallback> callbackRef;

    private boolean watchdogEnabled = false;
    private boolean btConnected = false;
    /**
     * True while an alarm intent waits in pendingAlarmIntent. startAlarmService sets it when a
     * foreground start is not allowed, and startPendingAlarmService or a later direct start clears
     * it.
     */
    private boolean pendingStart = false;

    ForegroundBackgroundListener foregroundListener;
    FirebaseCrashlytics crashlytics;
    TrackingService tracker;
    WorkerFactory workerFactory;

    /**
     * A callback kept weakly through setAlarmCallback and handed back by getAlarmCallback; nothing
     * in this class invokes onAlarm itself.
     */
    public interface AlarmCallback {
        void onAlarm();
    }


    /**
     * Shake count at which sendAlarmIfThreshold starts an SOS alarm. It is public and mutable, so
     * any caller can raise or lower the trigger for the whole process.
     */
    public static int alarmThreshold = 4;
    private Intent pendingAlarmIntent;

    /**
     * Called by the shake listener with the running count. With the threshold at 4, counts 1 to 3
     * do nothing. A count of 4 or more starts an SOS alarm with the reader's SOS and cancel codes,
     * a new packet queue on the alarm handler path and a fresh packet id that is also persisted.
     * Each qualifying count starts another alarm.
     */
    private void sendAlarmIfThreshold(int count) {
        if (count >= alarmThreshold) {
            startAlarmService(AppConstants.sosLabel,
                    peekReaderConfig().getSosAlarmCode(),
                    peekReaderConfig().getSosCancelAlarmCode(),
                    PacketQueueManager.getInstance().createQueue(
                            new PostStarter("/handler/SmartPanicsAlarmHandler" + CommonUtils.buildCacheBuster(true))),
                    getInstance().nextPacketId());
        }
    }

    /**
     * Listens for the cancel-alarm action, which is the same action stopTrackingReceiver
     * broadcasts. On receipt it clears cancelRequested and alarmInProgress, so handlePendingAlarm
     * stops opening the map screen until cancelRequested is set true again.
     */
    private void registerCancelReceiver() {
        cancelReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d("@-RenvaTroApp", "cancelAlarmReceiver onCancelReceived ");
                setCancelRequested(false);
                alarmInProgress = false;
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.renvatro.Smartpanics.LDSeguridad3.service.impl.CancelAlarmBackgroundService");
        ReceiverRegistrar.instance.registerReceiverCompat(this, cancelReceiver, filter, true);
    }

    /**
     * This starts the intent parked by startAlarmService and then clears it, so each parked alarm
     * is sent once. It must only be called while pendingAlarmIntent is non-null.
     */
    private void startPendingAlarmService() {
        // From Android 8 a background app has to use startForegroundService, which obliges the
        // started service to call startForeground shortly after it starts.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            startForegroundService(pendingAlarmIntent);
        } else {
            startService(pendingAlarmIntent);
        }
        pendingStart = false;
        pendingAlarmIntent = null;
    }

    /**
     * A plain read of the static holder with no lazy creation; it returns null before onCreate has
     * built the holder.
     */
    public static AppDataManager peekReaderConfig() {
        return readerConfig;
    }

    public static RenvaTroApplication getInstance() {
        return instance;
    }

    public static AppConfig getConfig() {
        return config;
    }

    public static ServerConfig getServerConfig() {
        return serverConfig;
    }

    /** The logged-in user (name, phone, group, account, token); made on first use. */
    public static UserInfo getUserInfo() {
        // Reads instance directly, so calling this before onCreate throws a NullPointerException
        // instead of creating the user info.
        if (instance.userInfo == null) {
            instance.userInfo = new UserInfo();
        }
        return instance.userInfo;
    }

    // Static accessors as the callers name them. They reach the same few objects: the
    // application itself, the server settings, the reader configuration and the login response.

    public static RenvaTroApplication getAppContext() {
        return instance;
    }

    public static RenvaTroApplication getAppManager() {
        return instance;
    }

    public static RenvaTroApplication getAppInstance() {
        return instance;
    }

    public static RenvaTroApplication getApp() {
        return instance;
    }

    public static RenvaTroApplication getAppGlobalData() {
        return instance;
    }

    public static RenvaTroApplication getTrackingManager() {
        return instance;
    }

    public static RenvaTroApplication getSettings() {
        return instance;
    }

    public static ServerConfig getServerSettings() {
        return serverConfig;
    }

    public static ServerConfig getApiServer() {
        return serverConfig;
    }

    public static ServerConfig getAppServerData() {
        return serverConfig;
    }

    public static AppDataManager getReaderConfig() {
        return readerConfig;
    }

    public static AppDataManager getAlarmConfig() {
        return readerConfig;
    }

    public static AppDataManager getDataManager() {
        return readerConfig;
    }

    public static AppDataManager getAppData() {
        return readerConfig;
    }

    public static AppDataManager getClientConfig() {
        return readerConfig;
    }

    public static AppDataManager getAppConfig() {
        return readerConfig;
    }

    public static AppDataManager getAppSettings() {
        return readerConfig;
    }

    public static AppDataManager getAccountSettings() {
        return readerConfig;
    }

    public static AppDataManager getAppConfigData() {
        return readerConfig;
    }

    public static AppDataManager getAppDataManager() {
        return readerConfig;
    }

    public static AppDataManager getAlertsConfig() {
        return readerConfig;
    }

    public static AppDataManager getButtonConfig() {
        return readerConfig;
    }

    public static AppDataManager getContactStore() {
        return readerConfig;
    }

    public static AppDataManager getOnTheGoConfig() {
        return readerConfig;
    }

    public static AppDataManager getPreferences() {
        return readerConfig;
    }

    public static AppDataManager getDeviceSettings() {
        return readerConfig;
    }

    public static AppDataManager getAccount() {
        return readerConfig;
    }

    public static AppDataManager getAccountData() {
        return readerConfig;
    }

    public static AppDataManager getUserData() {
        return readerConfig;
    }

    public static AppDataManager getUserSession() {
        return readerConfig;
    }

    public static AppDataManager getSession() {
        return readerConfig;
    }

    public static AppDataManager getSessionManager() {
        return readerConfig;
    }

    public static AppDataManager getSessionData() {
        return readerConfig;
    }

    public static AppDataManager getSessionInfo() {
        return readerConfig;
    }

    public static AppDataManager getUserToken() {
        return readerConfig;
    }

    public static AppDataManager getAppParams() {
        return readerConfig;
    }

    public static AppDataManager getDevice() {
        return readerConfig;
    }

    public static AppDataManager getDataStore() {
        return readerConfig;
    }

    public static AppDataManager getAppTheme() {
        return readerConfig;
    }

    /**
     * Goes through getLoginResponse, so it also fills the cache from SessionManager when the field
     * is still empty.
     */
    public static LoginResponse getmAppLoginResponse() {
        return getLoginResponse();
    }

    /**
     * WorkManager asks this provider for its configuration when it initialises on demand. Workers
     * such as WorkerTrackingLocation are therefore built through workerFactory rather than by the
     * default reflection factory.
     */
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder()
                .setWorkerFactory(workerFactory)
                .build();
    }

    /**
     * Follows the battery-alert flag in TrackingPreferences, which applyLoginResponse sets just
     * before calling this. When the flag is on it starts BatteryService, as a foreground service
     * from Android 8. When it is off it stops the service. batteryServiceRunning records which
     * branch ran.
     */
    private void updateBatteryService() {
        Intent intent = new Intent(this, BatteryService.class);
        if (TrackingPreferences.isBatteryAlertEnabled()) {
            batteryServiceRunning = true;
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                startForegroundService(intent);
            } else {
                startService(intent);
            }
        } else {
            stopService(intent);
            batteryServiceRunning = false;
        }
    }

    /**
     * The four type methods return fixed literal codes and read no state.
     */
    public String getSpicType() {
        return "SPIC";
    }

    public String getSpsdType() {
        return "SPSD";
    }

    public String getSphbType() {
        return "SPHB";
    }

    public String getSplbType() {
        return "SPLB";
    }

    /**
     * Builds the dealer geofence area from the name, dispersion and coordinates in the Config of
     * the login response. It reads SessionManager's copy of the response, not the cached
     * loginResponse field.
     */
    public static GeofenceArea buildDeviceInfo() {
        LoginResponse loginResponse = SessionManager.getLoginResponse();
        return new GeofenceArea(loginResponse.getConfig().getGeocercaName(), loginResponse.getConfig().getGeocercaDispersion(), loginResponse.getConfig().getGeocercaCoords());
    }

    /**
     * Asks the account service for accounts that match the stored group id and account id. Both
     * values go unquoted into a JSON filter array, and the second argument is the current time in
     * milliseconds.
     */
    private void requestGroupInfo() {
        Call<JsonObject> values = ServiceFactory.getSmartPanicUserService().searchSmartPanicAccounts("[{\"property\":\"GrupoId\",\"value\":" + peekReaderConfig().getGrupoId() + "},{\"property\":\"CuentaId\",\"value\":" + peekReaderConfig().getAccountId() + "}]", new Date().getTime());
        values.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Only a successful response with a body is read. A failure, an empty body or
                // onFailure leaves the stored tel id unchanged.
                if (response.isSuccessful() && response.body() != null) {
                    Log.i("GetGroupInfo", "response: " + response.body().toString());
                    JsonArray array = response.body().getAsJsonArray("rows");
                    // Each row whose Imei equals this device's IMEI stores its tel_idKey, so when
                    // several rows match, the last one wins.
                    for (int i = 0; i < array.size(); i++) {
                        JsonObject jsonObject = array.get(i).getAsJsonObject();
                        if (jsonObject.has("Imei") && jsonObject.get("Imei").getAsString().contentEquals(getConfig().getImei())) {
                            SessionManager.setTelId(jsonObject.get("tel_idKey").getAsString());
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable throwable) {

            }
        });
    }

    /**
     * Runs only once a server address is known. onCreate calls this after loadAllFromDatabase has
     * filled serverConfig from the server table.
     */
    private void startLocationReceiver() {
        if (getServerConfig().getIp() != null) {
            // The receiver gets its own packet queue on the alarm handler path. It stays
            // registered for location provider changes for the life of the process.
            LocationProviderIntentReceiver receiver = LocationProviderIntentReceiver.create(PacketQueueManager.getInstance().createQueue(
                    new PostStarter("/handler/SmartPanicsAlarmHandler" + CommonUtils.buildCacheBuster(true))));
            registerReceiver(receiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
            int checkFineLocation = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
            // The GPS-off event goes out when neither fine nor coarse location is granted, or when
            // GPS is off. It goes out only the first time in each process, because
            // locationPermissionPending is then cleared.
            if ((checkFineLocation != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                    || !receiver.isGpsEnabled(instance)) {
                if (locationPermissionPending) {
                    receiver.sendGpsOffEvent();
                    locationPermissionPending = false;
                }
            }
        }
    }

    /**
     * Retries the geofence download when an earlier sync left GEOFENCE_PERMISSION_ERROR set in the
     * CONFIG preferences and background location is now granted. It leaves the flag itself
     * unchanged.
     */
    public static void requestBackgroundLocation() {
        SharedPreferences preference = instance.getSharedPreferences("CONFIG", MODE_PRIVATE);
        if (preference.getBoolean("GEOFENCE_PERMISSION_ERROR", false) &&
                ContextCompat.checkSelfPermission(instance, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            GeofenceSyncer fetcher = new GeofenceSyncer();
            fetcher.fetchGeofences(null);
        }
    }

    /**
     * When SessionManager also returns null, the field stays null and the next call asks
     * SessionManager again.
     */
    public static LoginResponse getLoginResponse() {
        if (loginResponse == null) {
            loginResponse = SessionManager.getLoginResponse();
        }
        return loginResponse;
    }

    /**
     * Starts the same SOS alarm as sendAlarmIfThreshold, without the shake count check.
     */
    private void sendAlarmWithDefaults() {
        startAlarmService(AppConstants.sosLabel, peekReaderConfig().getSosAlarmCode(), peekReaderConfig().getSosCancelAlarmCode(),
                PacketQueueManager.getInstance().createQueue(new PostStarter("/handler/SmartPanicsAlarmHandler" + CommonUtils.buildCacheBuster(true))),
                nextPacketId());
    }

    /**
     * MultiDex.install runs here, before onCreate, so classes held in secondary dex files can load
     * on platforms without built-in multidex support.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    /**
     * EventBus delivers Alarm events here because onCreate registers this object. A non-null alarm
     * replaces any alarm still waiting. It is handled at once only when the app is in the
     * foreground; otherwise it waits in pendingAlarm for the next foreground call to
     * handlePendingAlarm.
     */
    @Subscribe
    public void checkAlarm(Alarm alarm) {
        if (alarm != null) {
            pendingAlarm = alarm;
            if (foregroundListener.isForeground()) {
                handlePendingAlarm();
            }
        }
    }

    /**
     * The alarm waiting for handlePendingAlarm; it is cleared only after its map screen has been
     * opened.
     */
    private Alarm pendingAlarm;

    @Override
    public void onCreate() {
        super.onCreate();
        // The result of the version check comes back through onUpdateCheckResult, since this
        // object is passed in as the listener.
        VersionChecker.check(this.getApplicationContext(), VersionChecker.Status.LATEST, this);
        new NotificationChannelSetup(this).createNotificationChannels();
        // A Handler built with no arguments binds to the looper of the calling thread, which here
        // is the main thread.
        ServiceScheduler.init(getApplicationContext(), new Handler());
        // From here on getInstance returns this object. getAwccUserId on the next line reads
        // preferences through it.
        instance = this;
        // usuIid starts as the stored AWCC user id, or the text 0 when no id has been saved.
        usuIid = String.valueOf(getAwccUserId());

        AppInitializer.init(this);

        // On a device without an accelerometer, getDefaultSensor returns null and sensor stays
        // null.
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        shakeDetector = new ShakeDetector();
        shakeDetector.setShakeListener(count -> sendAlarmIfThreshold(count));

        ConnectionPrefs.init(this);

        // The three holders have to exist before loadAllFromDatabase, which fills them, and before
        // a shake can reach sendAlarmIfThreshold, which reads readerConfig.
        config = new AppConfig();
        readerConfig = new AppDataManager();
        serverConfig = new ServerConfig();
        // The SMS queue gets a random queue id once per process.
        this.smsQueue = new SmsQueue(new Random().nextInt());

        HomeActivity activity = new HomeActivity();
        this.homeActivityRef = new WeakReference<>(activity);
        PushConfig.getInstance().init(this, PreferenceManager.getDefaultSharedPreferences(this));
        PushConfig.getInstance().setAppPackage(getPackageName());

        AlarmGate.init(this);
        BluetoothPreferences.getInstance(this);
        SessionManager.init(this);
        TrackingPreferences.init(this);
        ColorInitializer.init(this);
        DealerProvider.init(this);
        MapsInitializer.init(this);
        NetworkInitializer.init(this);
        VersionInitializer.init(this);
        LoggerInitializer.init(this);
        // Runs after the stores above are initialised. It copies SessionManager values into
        // readerConfig and may start or stop tracking and the power-button service.
        loadAllFromDatabase();
        // Registering here routes posted Alarm events to checkAlarm; onTerminate removes the
        // registration.
        EventBus.getDefault().register(this);
        startLocationReceiver();
        this.lifecycleCallbacks = new DebugFlags();
        registerActivityLifecycleCallbacks(this.lifecycleCallbacks);
        // Observing the process lifecycle lets foregroundListener report the foreground state that
        // checkAlarm, handlePendingAlarm and startTracking read.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(foregroundListener);
        registerCancelReceiver();
    }

    /**
     * Android calls onTerminate only in emulated processes, so on a device these registrations
     * last as long as the process.
     */
    @Override
    public void onTerminate() {
        EventBus.getDefault().unregister(this);
        unregisterReceiver(cancelReceiver);
        super.onTerminate();
    }

    /**
     * Deletes the stored visibility row and makes all five home buttons visible again, so
     * hasStoredConfig returns true afterwards.
     */
    public void resetHomeConfiguration() {
        DatabaseHelper dbh = new DatabaseHelper(instance);
        dbh.deleteTable("home_configuration");
        dbh.close();
        readerConfig.setSosButtonVisible(1);
        readerConfig.setFireButtonVisible(1);
        readerConfig.setEmergencyButtonVisible(1);
        readerConfig.setOnMyWayButtonVisible(1);
        readerConfig.setIAmHereButtonVisible(1);
    }

    /**
     * Read by handlePendingAlarm, which opens the map screen for a waiting alarm only while this
     * is true. The cancel receiver sets it false.
     */
    private boolean cancelRequested = false;

    public boolean isCancelRequested() {
        return this.cancelRequested;
    }

    public void setCancelRequested(boolean cancelRequested) {
        this.cancelRequested = cancelRequested;
    }

    /**
     * Deletes all three branding image files and their in-memory copies: the downloaded image, the
     * logo bitmap, and the header decoded from the background file. backgroundDrawable keeps its
     * copy until the next loadImagesFromFiles.
     */
    public void clearAllImages() {
        clearLogo();
        deleteLogoBitmap();
        clearHeaderImage();
        setDirty(true);
    }

    public boolean isBackgroundServiceRunning() {
        Log.d("@-RenvaTroApp", "isBackgroundServiceRunning: " + backgroundServiceRunning);
        return backgroundServiceRunning;
    }

    /**
     * Broadcasts the cancel-alarm action. The receiver built in registerCancelReceiver reacts by
     * clearing cancelRequested and alarmInProgress.
     */
    public void stopTrackingReceiver() {
        sendBroadcast(new Intent("com.renvatro.Smartpanics.LDSeguridad3.service.impl.CancelAlarmBackgroundService"));
    }

    /**
     * Stops tracking first, then wipes the LOCAL_TRACKING preferences with a synchronous commit.
     */
    public void clearLocalTracking() {
        stopTracking();
        SharedPreferences.Editor editor = getSharedPreferences(
                "LOCAL_TRACKING", Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Empties the server table and the in-memory server settings. With ip null,
     * startLocationReceiver and changeServerAddress do nothing until a server is saved again.
     */
    public void resetServerConfig() {
        DatabaseHelper dbh = new DatabaseHelper(instance);
        dbh.deleteTable("server");
        dbh.close();
        serverConfig.setIp(null);
        serverConfig.setPort("0");
        serverConfig.setName(null);
        serverConfig.setPhone(null);
    }

    public boolean isWatchdogEnabled() {
        return this.watchdogEnabled;
    }

    /**
     * Two paths. When tracking runs through the WorkManager fallback, both flags are cleared and
     * the tracker stops it. When only the service runs, a stop broadcast is sent and
     * backgroundServiceRunning is not changed here. When nothing runs, nothing happens.
     */
    public void stopTracking() {
        if (isBackgroundServiceRunning() && workerScheduled) {
            setBackgroundServiceRunning(false);
            workerScheduled = false;
            tracker.stop();
        } else if (isBackgroundServiceRunning()) {
            Intent intent = new Intent();
            intent.setAction("com.renvatro.android.smartpanicsNG.STOP_TRACKING_SERVICE");
            sendBroadcast(intent);
        }
    }

    /**
     * Empties the reader table and blanks the mirrored reader fields. Codes and phones become
     * null, the fire and assistance button texts become empty, and the port, account id and
     * auto-send flags become the text 0.
     */
    public void resetReaderConfig() {
        DatabaseHelper dbh = new DatabaseHelper(instance);
        dbh.deleteTable("reader");
        dbh.close();
        readerConfig.setIp(null);
        readerConfig.setPort("0");
        readerConfig.setEmail(null);
        readerConfig.setMessagePhone(null);
        readerConfig.setCallPhone(null);
        readerConfig.setSosAlarmCode(null);
        readerConfig.setSosCancelAlarmCode(null);
        readerConfig.setAssistanceAlarmCode(null);
        readerConfig.setAssistanceCancelAlarmCode(null);
        readerConfig.setFireAlarmCode(null);
        readerConfig.setFireCancelAlarmCode(null);
        readerConfig.setTestAlarmCode(null);
        readerConfig.setBtnFire("");
        readerConfig.setBtnAssistance("");
        readerConfig.setSosDelayedTimerStartCode(null);
        readerConfig.setSosDelayedTimerCancelCode(null);
        readerConfig.setSosDelayedRestorationCode(null);
        readerConfig.setSosDelayedCode(null);
        readerConfig.setSosDelayedNowCode(null);
        readerConfig.setSosDelayedMinCode(null);
        readerConfig.setAccountId("0");
        readerConfig.setGrupoId(null);
        readerConfig.setEnvioAudioAuto("0");
        readerConfig.setEnvioVideoAuto("0");
        readerConfig.setAutoSendFlag("0");
    }

    public boolean isBtConnected() {
        return btConnected;
    }

    public void stopOnMyWayService() {
        final Intent intent = new Intent(this, OnMyWayService.class);
        stopService(intent);
    }

    /**
     * Puts back the Long.MIN_VALUE marker, the same value a fresh process starts with.
     */
    public void resetLastSync() {
        setLastSync(Long.MIN_VALUE);
    }

    /**
     * Returns dirty, which starts true and is set true again whenever a branding image is cleared.
     */
    public boolean needsRefresh() {
        return dirty;
    }

    /**
     * Only signals an already running background service through a broadcast; when none is running
     * it does nothing.
     */
    public void stopPowerButtonService() {
        if (isBackgroundServiceRunning()) {
            Intent intent = new Intent();
            intent.setAction("com.renvatro.android.smartpanicsNG.STOP_POWERBTN_SERVICE");
            sendBroadcast(intent);
        }
    }

    /**
     * True when at least one of the five home buttons is marked visible, that is non-zero; all
     * five at 0 gives false.
     */
    public boolean hasStoredConfig() {
        return readerConfig.getSosButtonVisible() != 0 || readerConfig.getEmergencyButtonVisible() != 0
                || readerConfig.getFireButtonVisible() != 0 || readerConfig.getOnMyWayButtonVisible() != 0
                || readerConfig.getIAmHereButtonVisible() != 0;
    }

    public void vibrate2() {
        // Get instance of Vibrator from current Context
        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrate for 200 milliseconds
        v.vibrate(200L);
    }

    /**
     * Drops the logo bitmap and its file at logoImagePath. The next loadImagesFromFiles then falls
     * back to the bundled no-image picture.
     */
    public void deleteLogoBitmap() {
        bitmap = null;
        File file = new File(AppPaths.logoImagePath);
        if (file.exists()) {
            file.delete();
        }
        setDirty(true);
    }

    /**
     * Stops tracking and clears the tracking preferences. This also resets the sequence counter
     * that nextSequence keeps there, so the next sequence returned is 1.
     */
    public void clearTrackingPrefs() {
        stopTracking();
        SharedPreferences.Editor editor = getSharedPreferences(
                AppPaths.trackingKey, Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Returns 0 when the setting was never saved; setSmsBackupEnabled writes the same key.
     */
    public int getSmsBackupEnabled() {
        SharedPreferences prefs = getSharedPreferences(AppPaths.smsBackupKey, Context.MODE_PRIVATE);
        return prefs.getInt("enabled", 0);
    }


    /**
     * Removes the database row, then the first in-memory contact with that id. The break ends the
     * scan right after the removal, so the shifted list is never indexed further.
     */
    public void deleteContact(int id) {
        DatabaseHelper dbh = new DatabaseHelper(instance);
        dbh.deleteWhere("contacts", "_id", String.valueOf(id));
        dbh.close();
        for (int i = 0; i < config.getContacts().size(); i++) {
            if (config.getContacts().get(i).getId() == id) {
                config.getContacts().remove(config.getContacts().get(i));
                break;
            }
        }
    }

    /**
     * Deletes only the table row; no in-memory copy of destinations is kept here, and
     * loadDestinations rereads the table.
     */
    public void deleteDestination(int id) {
        DatabaseHelper dbh = new DatabaseHelper(instance);
        dbh.deleteWhere("destination_address", "_id", String.valueOf(id));
        dbh.close();
    }

    /**
     * Rebuilds the in-memory state from the local database in a fixed order: images, contacts,
     * server, configuration, language, reader, alert buttons, packet ids, timer alarms and dealer
     * geofences, then the values kept by SessionManager. For tables read into a single holder, the
     * last row wins.
     */
    public void loadAllFromDatabase() {
        loadImagesFromFiles();
        DatabaseHelper dbh = new DatabaseHelper(instance);
        Cursor cursor;
        // Contacts are cleared first, so a repeated call replaces the list instead of appending
        // duplicates.
        config.getContacts().clear();
        cursor = dbh.queryRows("contacts", null, null);
        if (cursor.moveToFirst()) {
            do {
                Contact item = new Contact(
                        cursor.getInt(cursor.getColumnIndex("_id")),
                        cursor.getString(cursor.getColumnIndex("name")),
                        cursor.getString(cursor.getColumnIndex("number")),
                        cursor.getInt(cursor.getColumnIndex("phoneCall")),
                        cursor.getInt(cursor.getColumnIndex("sms")),
                        cursor.getInt(cursor.getColumnIndex("sosAlarm")),
                        cursor.getInt(cursor.getColumnIndex("fireAlarm")),
                        cursor.getInt(cursor.getColumnIndex("emergencyAlarm")),
                        cursor.getInt(cursor.getColumnIndex("onMyWayAlarm")));
                config.getContacts().add(item);
            } while (cursor.moveToNext());
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        if (!debugMode) {
            cursor = dbh.queryRows("server", null, null);
            if (cursor.moveToFirst()) {
                do {
                    serverConfig.setIp(cursor.getString(cursor.getColumnIndex("ip")));
                    serverConfig.setPort(String.valueOf(cursor.getInt(cursor.getColumnIndex("port"))));
                    serverConfig.setName(cursor.getString(cursor.getColumnIndex("name")));
                    serverConfig.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
                } while (cursor.moveToNext());
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        cursor = dbh.queryRows("configuration", null, null);
        String pin;
        if (cursor.moveToFirst()) {
            do {
                pin = cursor.getString(cursor.getColumnIndex("pin"));
                // Normalises the pin column to a flag. The texts true and false are kept, any
                // other non-empty text such as a numeric code becomes true, and an empty value
                // becomes false.
                if (pin.equals("false") || pin.equals("true")) {
                    config.setPin(pin);
                } else {
                    if (!pin.equals("")) {
                        config.setPin("true");
                    } else {
                        config.setPin("false");
                    }
                }
                // A stored timer of 0 leaves whatever timer config already holds, for example the
                // 5000 that resetConfiguration sets.
                if (cursor.getInt(cursor.getColumnIndex("timer")) != 0) {
                    config.setTimer(cursor.getInt(cursor.getColumnIndex("timer")));
                }
                config.setBackground(cursor.getInt(cursor.getColumnIndex("background")));
                config.setSound(cursor.getInt(cursor.getColumnIndex("sound")));
                config.setSosOnPowerButton(cursor.getInt(cursor.getColumnIndex("sosOnPowerButton")));
                config.setRepeatSound(cursor.getInt(cursor.getColumnIndex("repeatSound")));
            } while (cursor.moveToNext());
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        cursor = dbh.queryRows("language", null, null);
        if (cursor.moveToFirst()) {
            do {
                language = new Language(
                        cursor.getString(cursor.getColumnIndex("language")),
                        cursor.getString(cursor.getColumnIndex("code")));
            } while (cursor.moveToNext());
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        String l;
        // Without a stored language row, the device locale's language code is used, wrapped in a
        // Language with an empty name. Either way setLocale receives a code.
        if (language != null) {
            l = language.getCode();
        } else {
            Locale locale = getResources().getConfiguration().locale;
            String lang = locale.getLanguage();
            language = new Language("", lang);
            l = language.getCode();
        }
        setLocale(l);
        cursor = dbh.queryRows("reader", null, null);
        if (cursor.moveToFirst()) {
            do {
                // The reader IP is trimmed on load, which matches the trimmed value
                // applyLoginResponse saves.
                readerConfig.setIp(cursor.getString(cursor.getColumnIndex("ip")).trim());
                readerConfig.setPort(String.valueOf(cursor.getInt(cursor.getColumnIndex("port"))));
                readerConfig.setEmail(cursor.getString(cursor.getColumnIndex("email")));
                readerConfig.setMessagePhone(cursor.getString(cursor.getColumnIndex("messagePhone")));
                readerConfig.setCallPhone(cursor.getString(cursor.getColumnIndex("callPhone")));
                readerConfig.setSosAlarmCode(cursor.getString(cursor.getColumnIndex("sosAlarmCode")));
                readerConfig.setSosCancelAlarmCode(cursor.getString(cursor.getColumnIndex("sosCancelAlarmCode")));
                readerConfig.setAssistanceAlarmCode(cursor.getString(cursor.getColumnIndex("assistanceAlarmCode")));
                readerConfig.setAssistanceCancelAlarmCode(cursor.getString(cursor.getColumnIndex("assistanceCancelAlarmCode")));
                readerConfig.setFireAlarmCode(cursor.getString(cursor.getColumnIndex("fireAlarmCode")));
                readerConfig.setFireCancelAlarmCode(cursor.getString(cursor.getColumnIndex("fireCancelAlarmCode")));
                readerConfig.setTestAlarmCode(cursor.getString(cursor.getColumnIndex("testAlarmCode")));
                readerConfig.setBtnFire(cursor.getString(cursor.getColumnIndex("btnFire")));
                readerConfig.setBtnAssistance(cursor.getString(cursor.getColumnIndex("btnAssistance")));
                readerConfig.setSosDelayedTimerStartCode(cursor.getString(cursor.getColumnIndex("sosDelayedTimerStartCode")));
                readerConfig.setSosDelayedTimerCancelCode(cursor.getString(cursor.getColumnIndex("sosDelayedTimerCancelCode")));
                readerConfig.setSosDelayedRestorationCode(cursor.getString(cursor.getColumnIndex("sosDelayedRestorationCode")));
                readerConfig.setSosDelayedCode(cursor.getString(cursor.getColumnIndex("sosDelayedCode")));
                readerConfig.setSosDelayedNowCode(cursor.getString(cursor.getColumnIndex("sosDelayedNowCode")));
                readerConfig.setSosDelayedMinCode(cursor.getString((cursor.getColumnIndex("sosDelayedMinCode"))));
                readerConfig.setAccountId(cursor.getString(cursor.getColumnIndex("accountId")));
                readerConfig.setGrupoId(cursor.getString(cursor.getColumnIndex("grupoId")));
                readerConfig.setEnvioAudioAuto(cursor.getString(cursor.getColumnIndex("envioAudioAuto")));
                readerConfig.setEnvioVideoAuto(cursor.getString(cursor.getColumnIndex("envioVideoAuto")));
            } while (cursor.moveToNext());
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }

        cursor = dbh.queryRows("alerts", null, null);

        if (cursor.moveToFirst()) {
            do {

                // Alert buttons are loaded only when the first name column is filled; otherwise
                // alertItems becomes null. When it is filled, every numbered slot with a name is
                // read, so names in slots 1 and 3 still yield two items.
                String elemento1 = cursor.getString(cursor.getColumnIndex("btn_nombre_1"));

                if (elemento1 != null && !elemento1.equals("")) {
                    ArrayList<HostInfo> alertItems = new ArrayList<>();
                    int index;
                    // Up to 12 alert buttons are stored in numbered columns
                    for (index = 1; index <= 12; index++) {
                        String elemento = cursor.getString(cursor.getColumnIndex("btn_nombre_" + index));
                        if (elemento != null && !elemento.equals("")) {
                            HostInfo alerta = new HostInfo(
                                    cursor.getString(cursor.getColumnIndex("btn_nombre_" + index)),
                                    cursor.getString(cursor.getColumnIndex("btn_formato_" + index)),
                                    cursor.getString(cursor.getColumnIndex("btn_url_" + index)),
                                    cursor.getInt(cursor.getColumnIndex("btn_target_" + index)));
                            alertItems.add(alerta);
                            Log.d("@-RenvaTroApp", "ALERTA URL: " + alerta.getUrl());
                        }
                    }
                    Log.d("@-RenvaTroApp", "ALERTAS: " + alertItems.toString());
                    readerConfig.setAlertItems(alertItems);
                } else {
                    readerConfig.setAlertItems(null);
                }

            } while (cursor.moveToNext());
        } else {
            readerConfig.setAlertItems(null);
        }

        if (!cursor.isClosed()) {
            cursor.close();
        }
        // Each stored packet id is handed to config; nextPacketId writes the latest id back to
        // this table.
        cursor = dbh.queryRows("packetid", null, null);
        if (cursor.moveToFirst()) {
            do {
                config.addPacketId(cursor.getInt(cursor.getColumnIndex("packetid")));
            } while (cursor.moveToNext());
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        cursor = dbh.queryRows("timerAlarm", null, null);
        if (cursor.moveToFirst()) {
            do {
                config.addTimerAlarm(new AlarmConfig(cursor.getInt(cursor.getColumnIndex("time")),
                        cursor.getString(cursor.getColumnIndex("sound")),
                        cursor.getInt(cursor.getColumnIndex("background"))));
            } while (cursor.moveToNext());
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        cursor = dbh.queryRows("geocercaDealer", null, null);
        if (cursor.moveToFirst()) {
            do {
                String coords = cursor.getString(cursor.getColumnIndex("geocercaCoords"));
                String nombre = cursor.getString(cursor.getColumnIndex("geocercaName"));
                int dispersion = cursor.getInt(cursor.getColumnIndex("geocercaDispersion"));
                config.addGeofenceDealer(nombre, dispersion, coords);
            } while (cursor.moveToNext());
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }

        // These settings live in SessionManager rather than in a table. applyLoginResponse writes
        // them there, and this block copies them back into readerConfig on each load.
        readerConfig.setSosButtonVisible(SessionManager.getSosButtonVisible());
        readerConfig.setEmergencyButtonVisible(SessionManager.getEmergencyButtonVisible());
        readerConfig.setFireButtonVisible(SessionManager.getFireButtonVisible());
        readerConfig.setOnMyWayButtonVisible(SessionManager.getOnMyWayButtonVisible());
        readerConfig.setIAmHereButtonVisible(SessionManager.getIAmHereButtonVisible());
        readerConfig.setAlertsEnabled(SessionManager.getAlertsEnabled());
        readerConfig.setNotificationsEnabled(SessionManager.getNotificationsEnabled());
        readerConfig.setGeofencesEnabled(SessionManager.getGeofencesEnabled());
        readerConfig.setChatEnabled(SessionManager.getChatEnabled());
        readerConfig.setPhotoEnabled(SessionManager.getPhotoEnabled());
        readerConfig.setVideoEnabled(SessionManager.getVideoEnabled());
        readerConfig.setAudioEnabled(SessionManager.getAudioEnabled());
        readerConfig.setTrackingAccuracy(SessionManager.getTrackingAccuracy());
        readerConfig.setDownloadExtras(SessionManager.getDownloadExtras());
        readerConfig.setBatteryAlertEnabled(SessionManager.getBatteryAlertEnabled());
        readerConfig.setTrackingInterval(SessionManager.getTrackingInterval());
        readerConfig.setTrackingDistance(SessionManager.getTrackingDistance());
        readerConfig.setTrackingUploadInterval(SessionManager.getTrackingUploadInterval());
        readerConfig.setTrackingNotification(SessionManager.getTrackingNotification());
        readerConfig.setTrackingMode(SessionManager.getTrackingMode());
        readerConfig.setMenuColor(SessionManager.getMenuColor());
        readerConfig.setButtonTextColor(SessionManager.getButtonTextColor());
        readerConfig.setLabelColor(SessionManager.getLabelColor());
        readerConfig.setIconColor(SessionManager.getIconColor());
        readerConfig.setBackgroundColor(SessionManager.getBackgroundColor());
        readerConfig.setHeaderColor(SessionManager.getHeaderColor());
        readerConfig.setFooterText(SessionManager.getFooterText());
        readerConfig.setExtrasOption(SessionManager.getExtrasOption());
        readerConfig.setLabelText(SessionManager.getLabelText());
        readerConfig.setAlarmPanicColor(SessionManager.getAlarmPanicColor());
        readerConfig.setFuegoColor(SessionManager.getFuegoColor());
        readerConfig.setAsistenciaColor(SessionManager.getAsistenciaColor());
        readerConfig.setEnCaminoColor(SessionManager.getEnCaminoColor());
        readerConfig.setEstoyAquiColor(SessionManager.getEstoyAquiColor());
        readerConfig.setAlarmSettings(SessionManager.getAlarmSettings());
        readerConfig.setIconTabs(SessionManager.getIconTabs());

        dbh.close();
        // Every load schedules a retry of pending events three minutes later.
        scheduleSendPendingEvents(3);
        // Without a dealer, the power-button service and tracking follow the loaded flags. A
        // config mode of 1 and a tracking mode of 2 start them; other values stop them.
        if (!DealerProvider.hasDealer()) {
            refreshPowerButtonService();
            refreshTracking();
        }
    }

    /**
     * Logs in with the user and password kept in ConnectionPrefs; with no stored accounts it
     * returns without making a request. The loader runs the request on the I/O scheduler and calls
     * back on the main thread.
     */
    public void loginWithStoredCredentials() {
        ConnectionPrefs.init(this);
        if (!ConnectionPrefs.getAccounts().isEmpty()) {
            ResponseCallback<LoginResponse> responseCallback = new ResponseCallback<LoginResponse>() {
                @Override
                public void onFailure(Throwable t) {
                    new EventLogger().insertLog("Unable to connect to the server, contact your provider.");
                    // A failed request still schedules a heartbeat with period 0, which fires at
                    // once when the stored heartbeat time has already passed.
                    getInstance().scheduleHeartBeat(0);
                }

                @Override
                public void onFinished() {
                }

                @Override
                public void onSuccess(LoginResponse data) {
                    // A response without a SmartPanic account means the account is gone. Tracking
                    // is stopped, all application data is cleared, and a non-cancellable dialog
                    // asks the user to accept, after which NAK_BROADCAST is sent.
                    if (data.getSmartPanic() == null) {
                        new EventLogger().insertLog(getResources().getString(R.string.no_account));
                        Toast.makeText(instance, getResources().getString(R.string.no_account), Toast.LENGTH_LONG).show();
                        new TrackingService(getApplicationContext()).stop();
                        getInstance().clearApplicationData();
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(instance);
                        alertDialog.setMessage(R.string.nak_message);
                        alertDialog.setCancelable(false).setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent("com.renvatro.Smartpanics.LDSeguridad3.NAK_BROADCAST");
                                sendBroadcast(intent);
                            }
                        });
                        // Showing an AlertDialog from the application context can fail for lack of
                        // a window. The catch then sends the same NAK broadcast at once, so its
                        // receivers are still told.
                        try {
                            Dialog dialogAlert = alertDialog.create();
                            dialogAlert.setCanceledOnTouchOutside(false);
                            dialogAlert.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            sendBroadcast(new Intent("com.renvatro.Smartpanics.LDSeguridad3.NAK_BROADCAST"));
                        }
                    } else {
                        // Posts the response to EventBus subscribers before applying it. It then
                        // refreshes images, tracking, settings, modules, geofences and the
                        // heartbeat, clears the notification badge, and fetches the group info.
                        EventBus.getDefault().post(data);
                        applyLoginResponse(data, false);
                        downloadImages(null);
                        refreshTracking();
                        new SettingsFetcher().fetchSettings(null);
                        new ModuleFetcher().fetchModules(null);
                        new GeofenceSyncer().fetchGeofences(null);
                        scheduleHeartBeat(0);
                        //Log badge update
                        Intent intent = new Intent("NOTIFICATION_FILTER");
                        intent.putExtra("showBadge", false);
                        sendBroadcast(intent);
                        requestGroupInfo();
                        new EventLogger().insertLog("Login success from App");
                    }
                }
            };
            EventQueryLoader loginLoader = new EventQueryLoader(Schedulers.io(), AndroidSchedulers.mainThread());
            loginLoader.setContactFilter(new ContactLoginBody(ConnectionPrefs.getUser(), ConnectionPrefs.getPassword()));
            loginLoader.execute(responseCallback);
        }
    }

    public void loadImagesFromFiles() {
        // All four fields are nulled first, so images from an earlier call never survive a decode
        // that fails now.
        headerDrawable = null;
        backgroundDrawable = null;
        bitmap = null;
        logoDrawable = null;
        try {
            File backgroundImageFile = new File(AppPaths.backgroundImagePath);
            if (backgroundImageFile.exists()) {
                // The background file is opened twice because each BitmapDrawable reads its own
                // stream. A decode that produces no bitmap is dropped to null.
                try (BufferedInputStream in = new BufferedInputStream(new FileInputStream(backgroundImageFile))) {
                    headerDrawable = new BitmapDrawable(getResources(), in);
                }
                if (headerDrawable.getBitmap() == null) {
                    headerDrawable = null;
                }
                try (BufferedInputStream in = new BufferedInputStream(new FileInputStream(backgroundImageFile))) {
                    backgroundDrawable = new BitmapDrawable(getResources(), in);
                }
                if (backgroundDrawable.getBitmap() == null) {
                    backgroundDrawable = null;
                }
            }
        } catch (Exception | OutOfMemoryError | ExceptionInInitializerError e) {
            // Any failure, including running out of memory on a large image, leaves both
            // background drawables null instead of ending startup.
            headerDrawable = null;
            backgroundDrawable = null;
        }
        // The bundled no-image picture is the default logo, and a readable logo file replaces it.
        // A file that cannot be decoded leaves bitmap null, because decodeStream returns null in
        // that case.
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.imagen_no_disponible);
        try {
            File logoFile = new File(AppPaths.logoImagePath);
            if (logoFile.exists()) {
                try (BufferedInputStream in = new BufferedInputStream(new FileInputStream(logoFile))) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
            }
        } catch (Exception | OutOfMemoryError | ExceptionInInitializerError e) {
            e.printStackTrace();
        }
        // The downloaded image becomes logoDrawable only when no header could be decoded from the
        // background file.
        if (headerDrawable == null) {
            try {
                File headerFile = new File(AppPaths.downloadedImagePath);
                if (headerFile.exists()) {
                    try (BufferedInputStream in = new BufferedInputStream(new FileInputStream(headerFile))) {
                        logoDrawable = new BitmapDrawable(getResources(), in);
                    }
                    if (logoDrawable.getBitmap() == null) {
                        logoDrawable = null;
                    }
                }
            } catch (Exception | OutOfMemoryError | ExceptionInInitializerError e) {
                logoDrawable = null;
            }
        }
    }

    /**
     * Parses an address the user entered into a URL prefix and a port. When either differs from
     * the stored server, and a server is already stored, it saves the new pair, resets the network
     * clients and logs in again.
     */
    public void changeServerAddress(String serverAddress) {
        String newIp;
        String currentIp = serverConfig.getIp();
        String portNumber = serverConfig.getPort();
        String newPortNumber = "80";

        // With a scheme, splitting on the colon gives the scheme, the slashes with the host, and
        // an optional port part; rejoining the first two keeps the scheme prefix. A port part with
        // spaces, such as 8 0 with a space between, ends as port 80.
        if (serverAddress.contains("http") ||
                serverAddress.contains("https")) {
            String[] tempServer = serverAddress.split(":");
            newIp = tempServer[0] + ":" + tempServer[1];
            // With no port part, a first part of https sets port 443 and http keeps 80. Any other
            // first part that merely contains http sets newIp to null, which skips the update
            // below.
            if (tempServer.length > 2) {
                String port = tempServer[2].replaceAll(" ", "");
                if (!port.isEmpty()) {
                    newPortNumber = port;
                }
            } else if (tempServer[0].equals("https")) {
                newPortNumber = "443";
            } else if (!tempServer[0].equals("http")) {
                newIp = null;
            }
        } else if (serverAddress.contains(":")) {
            // Host and port without a scheme get an http prefix, and the port is the part after
            // the first colon with its spaces removed. A bare host gets http and port 80.
            String[] tempServer = serverAddress.split(":");
            newIp = "http://" + tempServer[0];
            newPortNumber = tempServer[1].replaceAll(" ", "");
        } else {
            newIp = "http://" + serverAddress;
        }

        // Nothing changes when no server is stored yet, so currentIp is null, or when both the IP
        // and the port match the current ones.
        if (newIp != null && newPortNumber != null && currentIp != null) {
            if (!currentIp.equals(newIp) || !portNumber.equals(newPortNumber)) {
                Log.d("@-RenvaTroApp", "Cambiando a: " + newIp + ":" + newPortNumber);
                serverConfig.setPort(newPortNumber);
                serverConfig.setIp(newIp);
                ConnectionPrefs.saveHost(newIp);
                ConnectionPrefs.savePort(newPortNumber);
                // The Retrofit clients and cached services are reset so the login below and every
                // later call go to the new address.
                RetrofitClient.resetClients();
                ServiceFactory.clearCache();
                if (getServerConfig().getIp() != null) {
                    Log.d("@-RenvaTroApp", "Login to: " + getServerConfig().getIp() + ":" + getServerConfig().getPort());
                    ResponseCallback<LoginResponse> responseCallback = new ResponseCallback<LoginResponse>() {

                        @Override
                        public void onFailure(Throwable t) {
                            new EventLogger().insertLog("Unable to connect to the server, contact your provider.");
                            getInstance().scheduleHeartBeat(0);
                        }

                        @Override
                        public void onFinished() {

                        }

                        @Override
                        public void onSuccess(LoginResponse data) {
                            // Handles a missing account the same way loginWithStoredCredentials
                            // does, but the early return skips the success steps. This path also
                            // never posts the response to EventBus.
                            if (data.getSmartPanic() == null) {
                                new EventLogger().insertLog(getResources().getString(R.string.no_account));
                                Toast.makeText(instance, getResources().getString(R.string.no_account), Toast.LENGTH_LONG).show();
                                new TrackingService(getApplicationContext()).stop();
                                getInstance().clearApplicationData();
                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(instance);
                                alertDialog.setMessage(R.string.nak_message);
                                alertDialog.setCancelable(false).setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent("com.renvatro.Smartpanics.LDSeguridad3.NAK_BROADCAST");
                                        sendBroadcast(intent);
                                    }
                                });
                                try {
                                    Dialog dialogAlert = alertDialog.create();
                                    dialogAlert.setCanceledOnTouchOutside(false);
                                    dialogAlert.show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    sendBroadcast(new Intent("com.renvatro.Smartpanics.LDSeguridad3.NAK_BROADCAST"));
                                }
                                return;
                            }
                            applyLoginResponse(data, false);
                            requestGroupInfo();
                            downloadImages(null);
                            refreshTracking();
                            new SettingsFetcher().fetchSettings(null);
                            new ModuleFetcher().fetchModules(null);
                            new GeofenceSyncer().fetchGeofences(null);
                            scheduleHeartBeat(0);
                            //Log badge update
                            Intent intent = new Intent("NOTIFICATION_FILTER");
                            intent.putExtra("showBadge", false);
                            sendBroadcast(intent);
                            new EventLogger().insertLog("Login success from App");
                        }
                    };
                    EventQueryLoader loginLoader = new EventQueryLoader(Schedulers.io(), AndroidSchedulers.mainThread());
                    // This login sends the server name and phone from serverConfig as the
                    // credentials, not the ConnectionPrefs user and password.
                    loginLoader.setContactFilter(new ContactLoginBody(serverConfig.getName(), serverConfig.getPhone()));
                    loginLoader.execute(responseCallback);
                }
            }
        }
    }

    /**
     * Called from checkAlarm and whenever the app comes to the foreground. The map screen for the
     * waiting alarm opens only in the foreground and while cancelRequested is true. Otherwise a
     * parked alarm service intent, if there is one, is started.
     */
    public void handlePendingAlarm() {
        if (foregroundListener.isForeground() && isCancelRequested() && pendingAlarm != null) {
            AlarmLogger.log(pendingAlarm.getAlarm());
            Intent intent = new Intent(this, MapAlarmsActivity.class);
            intent.putExtra("code", pendingAlarm.getCode());
            intent.putExtra("cancelCode", pendingAlarm.getCancelCode());
            intent.putExtra("alarm", pendingAlarm.getAlarm());
            // An activity started from the application context needs FLAG_ACTIVITY_NEW_TASK, since
            // there is no calling task to join.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            this.pendingAlarm = null;
        } else if (pendingStart) {
            startPendingAlarmService();
        }
    }

    /**
     * Builds three downloads from the reader's base URL: the downloaded image, the background and
     * the logo. The last two have the DPI placeholder in their pattern replaced for this device.
     * The callback is handed to the task.
     */
    public void downloadImages(ChangeCallback callback) {
        DownloadRequest logo = new DownloadRequest("", AppPaths.downloadedImagePath, readerConfig.getBaseUrl().trim() + AppPaths.imagesPath, 0);
        DownloadRequest background = new DownloadRequest("", AppPaths.backgroundImagePath, readerConfig.getBaseUrl().trim() + DeviceUtils.replaceDpiPlaceholder(AppPaths.backgroundImagePattern), 1);
        DownloadRequest logodyn = new DownloadRequest("", AppPaths.logoImagePath, readerConfig.getBaseUrl().trim() + DeviceUtils.replaceDpiPlaceholder(AppPaths.logoImagePattern), 1);
        try {
            ImageDownloadTask task = new ImageDownloadTask(callback);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, logo, background, logodyn);
        } catch (RejectedExecutionException e) {
            // When the shared thread pool refuses the task, nothing is downloaded this time and
            // the existing image files stay in place.
            e.printStackTrace();
        }
    }

    /**
     * Sends the standard widget update broadcast to WidgetProvider with the ids of every placed
     * widget, so each one redraws.
     */
    public void updateWidget() {
        Intent intent = new Intent(this, WidgetProvider.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        int[] ids = AppWidgetManager.getInstance(getApplicationContext()).getAppWidgetIds(
                new ComponentName(getApplicationContext(), WidgetProvider.class));
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        sendBroadcast(intent);
    }

    /**
     * Writes the contact's four alarm flags and always sets phoneCall and sms to 0. It then swaps
     * in the new in-memory copy and sorts the list by ascending id.
     */
    public void updateContact(Contact item) {
        DatabaseHelper dbh = new DatabaseHelper(instance);
        List<String> where = new ArrayList<>();
        List<Integer> values = new ArrayList<>();
        where.add("phoneCall");
        where.add("sms");
        where.add("sosAlarm");
        where.add("fireAlarm");
        where.add("emergencyAlarm");
        where.add("onMyWayAlarm");
        values.add(0);
        values.add(0);
        values.add(item.getSosAlarm());
        values.add(item.getFireAlarm());
        values.add(item.getEmergencyAlarm());
        values.add(item.getOnMyWayAlarm());
        dbh.updateRowIntValues("contacts", String.valueOf(item.getId()), where, values);
        dbh.close();
        for (int i = 0; i < config.getContacts().size(); i++) {
            if (config.getContacts().get(i).getId() == item.getId()) {
                config.getContacts().remove(i);
                config.getContacts().add(item);
                break;
            }
        }
        Collections.sort(config.getContacts(), new Comparator<Contact>() {
            @Override
            public int compare(Contact o1, Contact o2) {
                return o1.getId() - o2.getId();
            }
        });
    }

    /**
     * Removes the queue row whose _id equals the given text, which is the id loadDelayedEvents
     * returns as the event's dbId.
     */
    public void deleteDelayedEvent(String type) {
        DatabaseHelper dbh = new DatabaseHelper(instance);
        dbh.deleteWhere("delayed_events_queue", "_id", String.valueOf(type));
        dbh.close();
    }

    /**
     * Overwrites the destination row that has the item's id with its name, coordinates and
     * description; quotes in the two text fields are doubled.
     */
    public void insertDestination(Destination item) {
        DatabaseHelper dbh = new DatabaseHelper(instance);
        List<String> fields = new ArrayList<>();
        List<String> values = new ArrayList<>();
        fields.add("name");
        fields.add("latitude");
        fields.add("longitude");
        fields.add("address");
        values.add(item.getName().replace("'", "''"));
        values.add(String.valueOf(item.getLatitude()));
        values.add(String.valueOf(item.getLongitude()));
        values.add(item.getDescription().replace("'", "''"));
        dbh.updateRowStringValues("destination_address", String.valueOf(item.getId()), fields, values);
        dbh.close();
    }

    /**
     * Keeps a single heartbeat alarm: the PendingIntent always uses request code 0 and the same
     * service intent, so each set replaces the previous alarm. If the saved next time has passed,
     * a new time period minutes from now is set and saved; otherwise the saved time is reused.
     * After cancelHeartBeat saves 0, period 0 fires at once.
     */
    public void scheduleHeartBeat(int period) {
        Log.d("@-RenvaTroApp", "scheduleHeartBeat -  ingreso");
        long currentTime = Calendar.getInstance().getTimeInMillis();
        PendingIntent pendingIntent = PendingIntent.getService(
                this, 0, new Intent(this, HeartBeatService.class), PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        if (currentTime > getNextHeartBeatTime()) {
            Calendar calendarTime = Calendar.getInstance();
            calendarTime.add(Calendar.MINUTE, period);
            long nextTime = calendarTime.getTimeInMillis();
            // RTC alarms do not wake the device, so the service runs when the device is next awake
            // at or after that time.
            alarmManager.set(AlarmManager.RTC, nextTime, pendingIntent);
            saveNextHeartBeat(nextTime);
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy hh:mm:ss", Locale.US);

            Log.d("@-RenvaTroApp", "scheduleHeartBeat - " + sdf.format(new Date(currentTime)) + " | " + sdf.format(new Date(nextTime)));
        } else {
            alarmManager.set(AlarmManager.RTC, getNextHeartBeatTime(), pendingIntent);
        }
    }

    /**
     * Updates only the ultimoRecibido column of the geocerca row identified by key.
     */
    public void updateGeofenceLastReceived(String key, Geofence item) {

        DatabaseHelper dbh = new DatabaseHelper(instance);
        List<String> where = new ArrayList<>();
        List<String> values = new ArrayList<>();
        where.add("ultimoRecibido");
        values.add(escapeQuotes(item.getUltimoRecibido()));
        dbh.updateRowStringValues("geocerca", key, where, values);
        dbh.close();

    }

    /**
     * Sets SendPendingEventService to run period minutes from now, replacing any earlier alarm
     * with the same PendingIntent; loadAllFromDatabase passes 3.
     */
    public void scheduleSendPendingEvents(int period) {
        PendingIntent pendingIntent = PendingIntent.getService(this, 0,
                new Intent(this, SendPendingEventService.class), PendingIntent.FLAG_IMMUTABLE);
        Calendar calendarTime = Calendar.getInstance();
        calendarTime.add(Calendar.MINUTE, period);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC,
                calendarTime.getTimeInMillis(), pendingIntent);
    }

    // The alarm settings screen and the security screen save the same configuration row.
    public void saveSettings(String pin, int timer, int background, int sound, int sosOnPowerButton, int repeatSound) {
        saveConfiguration(pin, timer, background, sound, sosOnPowerButton, repeatSound);
    }

    public void saveSecurityConfig(String pin, int timer, int background, int sound, int sosOnPowerButton, int repeatSound) {
        saveConfiguration(pin, timer, background, sound, sosOnPowerButton, repeatSound);
    }

    /**
     * Inserts the configuration row when the table is empty and otherwise rewrites every row, then
     * mirrors the same values into config. The pin is stored as given with quotes doubled;
     * loadAllFromDatabase turns it into true or false on the next load.
     */
    public void saveConfiguration(String pin, int timer, int background, int sound, int sosOnPowerButton, int repeatSound) {
        DatabaseHelper dbh = new DatabaseHelper(instance);
        if (DatabaseUtils.queryNumEntries(dbh.getDatabase(), "configuration") == 0) {
            dbh.insertRow("configuration", "pin, timer, background, sound, sosOnPowerButton, repeatSound", "'" +
                    pin.replace("'", "''") + "','" + timer + "','" + background + "','" + sound + "','" +
                    sosOnPowerButton + "','" + repeatSound + "'");
        } else {
            List<String> where = new ArrayList<>();
            List<String> values = new ArrayList<>();
            where.add("pin");
            where.add("timer");
            where.add("background");
            where.add("sound");
            where.add("sosOnPowerButton");
            where.add("repeatSound");
            values.add(pin.replace("'", "''"));
            values.add(String.valueOf(timer));
            values.add(String.valueOf(background));
            values.add(String.valueOf(sound));
            values.add(String.valueOf(sosOnPowerButton));
            values.add(String.valueOf(repeatSound));
            dbh.updateAllRows("configuration", where, values);
        }
        dbh.close();
        config.setPin(pin);
        config.setTimer(timer);
        config.setBackground(background);
        config.setSound(sound);
        config.setSosOnPowerButton(sosOnPowerButton);
        config.setRepeatSound(repeatSound);
    }

    /**
     * Keeps the static usuIid text in step with the stored id; apply writes the preference
     * asynchronously.
     */
    public void setAwccUserId(long userId) {
        usuIid = String.valueOf(userId);
        SharedPreferences.Editor editor = getSharedPreferences("AWCC", Context.MODE_PRIVATE).edit();
        editor.putLong("AWCC_USER_ID", userId);
        editor.apply();
    }

    public void setAwccUserToken(String token) {
        SharedPreferences.Editor editor = getSharedPreferences("AWCC", Context.MODE_PRIVATE).edit();
        editor.putString("AWCC_USER_TOKEN", token);
        editor.apply();
    }

    /**
     * Returns 0 when no id has been saved, which onCreate turns into a usuIid of 0.
     */
    public long getAwccUserId() {
        return getSharedPreferences("AWCC", Context.MODE_PRIVATE).getLong("AWCC_USER_ID", 0L);
    }

    public void setBackgroundServiceRunning(boolean backgroundServiceRunning) {
        Log.d("@-RenvaTroApp", "setBackgroundServiceRunning: " + backgroundServiceRunning);
        this.backgroundServiceRunning = backgroundServiceRunning;
    }

    public String getAwccUserToken() {
        return getSharedPreferences("AWCC", Context.MODE_PRIVATE).getString("AWCC_USER_TOKEN", "");
    }

    public BitmapDrawable getHeaderDrawable() {
        return headerDrawable;
    }

    public void setWatchdogEnabled(boolean watchdogEnabled) {
        this.watchdogEnabled = watchdogEnabled;
    }

    public BitmapDrawable getLogoDrawable() {
        return logoDrawable;
    }

    public void setBtConnected(boolean btConnected) {
        this.btConnected = btConnected;
    }

    public AlarmCallback getAlarmCallback() {
        return callbackRef.get();
    }

    public void setAlarmCallback(AlarmCallback callback) {
        callbackRef = new WeakReference<>(callback);
    }

    public Context getCurrentContext() {
        return currentContext;
    }

    public void setCurrentContext(Context currentContext) {
        this.currentContext = currentContext;
    }

    /**
     * Only LATEST is logged; every other status is ignored.
     */
    @Override
    public void onUpdateCheckResult(VersionChecker.Status status) {
        switch (status) {
            case LATEST:
                Log.d("@-RenvaTroApp", "latest version");
                break;
            default:
                break;
        }
    }

    /**
     * Reads every saved destination in cursor order. The coordinate columns are stored as text and
     * parsed with Double.parseDouble.
     */
    public List<Destination> loadDestinations() {
        DatabaseHelper dbh = new DatabaseHelper(instance);
        Cursor cursor = dbh.queryRows("destination_address", null, null);
        List<Destination> destinations = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                destinations.add(new Destination(cursor.getInt(cursor.getColumnIndex("_id")),
                        cursor.getString(cursor.getColumnIndex("name")),
                        Double.parseDouble(cursor.getString(cursor.getColumnIndex("longitude"))),
                        Double.parseDouble(cursor.getString(cursor.getColumnIndex("latitude"))),
                        cursor.getString(cursor.getColumnIndex("address"))));
            } while (cursor.moveToNext());
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        dbh.close();
        return destinations;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public float getDensity() {
        return getResources().getDisplayMetrics().density;
    }

    public void setEventsProcessed(boolean processed) {
        SharedPreferences.Editor editor = getSharedPreferences("EVENTS", Context.MODE_PRIVATE).edit();
        editor.putBoolean("EVENTS_PROCESSED", processed);
        editor.commit();
    }

    public boolean areEventsProcessed() {
        // Returns true when the flag was never saved, so a fresh install counts its events as
        // processed.
        return getSharedPreferences("EVENTS", Context.MODE_PRIVATE).getBoolean("EVENTS_PROCESSED", true);
    }

    /**
     * Replaces the whole geocerca table with the given list. radio and enabled are written
     * unquoted as numbers, and the other fields as quoted text with quotes doubled.
     */
    public void saveGeofences(ArrayList<Geofence> geofences) {
        DatabaseHelper dbh = new DatabaseHelper(instance);
        dbh.deleteTable("geocerca");
        for (Geofence item : geofences) {
            dbh.insertRow("geocerca", "_id, nombre, latitud,  longitud, radio, enabled, tipo, ultimoRecibido",
                    "'" + escapeQuotes(item.getId()) + "','" + item.getNombre().replace("'", "''") + "','" + item.getLatitud() + "','"
                            + item.getLongitud() + "'," + item.getRadio() + "," + item.getEnabled() + ",'" + escapeQuotes(item.getGeoType())
                            + "','" + escapeQuotes(item.getUltimoRecibido()) + "'");
        }
        dbh.close();
    }

    /**
     * commit writes synchronously, so scheduleHeartBeat and getNextHeartBeatTime see the new time
     * right away.
     */
    public void saveNextHeartBeat(long nextTime) {
        SharedPreferences.Editor editor = getSharedPreferences("HEART_BEAT", Context.MODE_PRIVATE).edit();
        editor.putLong("NEXT_ATTEMPT", nextTime);
        editor.commit();
    }

    /**
     * Rebuilds geofence objects from every geocerca row; latitude and longitude are stored as text
     * and parsed back to doubles.
     */
    public ArrayList<Geofence> loadGeofences() {
        DatabaseHelper dbh = new DatabaseHelper(instance);
        Cursor cursor = dbh.queryRows("geocerca", null, null);
        ArrayList<Geofence> geofences = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                Geofence item = new Geofence();
                item.setId(cursor.getString(cursor.getColumnIndex("_id")));
                item.setNombre(cursor.getString(cursor.getColumnIndex("nombre")));
                item.setLatitud(Double.parseDouble(cursor.getString(cursor.getColumnIndex("latitud"))));
                item.setLongitud(Double.parseDouble(cursor.getString(cursor.getColumnIndex("longitud"))));
                item.setRadio(cursor.getInt(cursor.getColumnIndex("radio")));
                item.setEnabled(cursor.getInt(cursor.getColumnIndex("enabled")));
                item.setGeoType(cursor.getString(cursor.getColumnIndex("tipo")));
                item.setUltimoRecibido(cursor.getString(cursor.getColumnIndex("ultimoRecibido")));
                geofences.add(item);
            } while (cursor.moveToNext());
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        dbh.close();
        return geofences;
    }

    public void setHereNotificationUnread(boolean unread) {
        SharedPreferences.Editor editor = getSharedPreferences("PARAMETER_NOTIFICATIONS", Context.MODE_PRIVATE).edit();
        editor.putBoolean("PARAMETER_HERE_NOTIFICATION_UNREAD", unread);
        editor.commit();
    }

    /**
     * Inserts the visibility row on the first save and otherwise rewrites all rows, then refreshes
     * the home-screen widgets.
     */
    public void saveHomeConfiguration(int isShowSos, int isShowFire, int isShowEmergency, int isShowOnMyWay, int isShowIAmHere) {
        DatabaseHelper dbh = new DatabaseHelper(instance);
        Cursor cursor = dbh.queryRows("home_configuration", null, null);
        if (!cursor.moveToFirst()) {
            dbh.insertRow("home_configuration", "sosButtonVisible, fireButtonVisible, emergencyButtonVisible, onMyWayButtonVisible, iAmHereButtonVisible", "'" +
                    isShowSos + "','" + isShowFire + "','" + isShowEmergency + "','" + isShowOnMyWay + "','" + isShowIAmHere + "'");
        } else {
            List<String> where = new ArrayList<>();
            List<String> values = new ArrayList<>();
            where.add("sosButtonVisible");
            where.add("fireButtonVisible");
            where.add("emergencyButtonVisible");
            where.add("onMyWayButtonVisible");
            where.add("iAmHereButtonVisible");
            values.add(String.valueOf(isShowSos));
            values.add(String.valueOf(isShowFire));
            values.add(String.valueOf(isShowEmergency));
            values.add(String.valueOf(isShowOnMyWay));
            values.add(String.valueOf(isShowIAmHere));
            dbh.updateAllRows("home_configuration", where, values);
        }
        dbh.close();
        cursor.close();
        updateWidget();
    }

    /**
     * Keeps one server row, inserting when the table is empty and updating every row otherwise,
     * then mirrors the values into serverConfig.
     */
    public void saveServerConfig(String ipAddress, String port, String name, String phone) {
        DatabaseHelper dbh = new DatabaseHelper(instance);
        if (DatabaseUtils.queryNumEntries(dbh.getDatabase(), "server") == 0) {
            dbh.insertRow("server", "ip, port, name, phone", "'" + escapeQuotes(ipAddress) + "','" + escapeQuotes(port) + "','" +
                    name.replace("'", "''") + "','" + escapeQuotes(phone) + "'");
        } else {
            dbh.close();
            dbh = new DatabaseHelper(instance);
            List<String> where = new ArrayList<>();
            List<String> values = new ArrayList<>();
            where.add("ip");
            where.add("port");
            where.add("name");
            where.add("phone");
            values.add(escapeQuotes(ipAddress));
            values.add(escapeQuotes(port));
            values.add(name.replace("'", "''"));
            values.add(escapeQuotes(phone));
            dbh.updateAllRows("server", where, values);
        }
        dbh.close();
        serverConfig.setIp(ipAddress);
        serverConfig.setPort(port);
        serverConfig.setName(name);
        serverConfig.setPhone(phone);
    }

    public long getNextHeartBeatTime() {
        SharedPreferences prefs = getSharedPreferences(
                "HEART_BEAT", Context.MODE_PRIVATE);
        return prefs.getLong("NEXT_ATTEMPT", 0);
    }

    /**
     * Doubles single quotes so a value fits inside a single-quoted SQL literal: it's becomes
     * it''s. A null value stays null, and the callers' string concatenation then writes the text
     * null.
     */
    private static String escapeQuotes(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Stores the reader settings in the single reader row, inserting when the table is empty and
     * updating otherwise. It then rebuilds the alerts table from alertItems as one row.
     */
    public void saveReaderConfig(String ip, String port, String messagePhone, String callPhone, String email,
                                 String sosAlarmCode, String sosCancelAlarmCode,
                                 String assistanceAlarmCode, String assistanceCancelAlarmCode,
                                 String fireAlarmCode, String fireCancelAlarmCode,
                                 String testAlarmCode, String btnFire, String btnAssistance,
                                 String sosDelayedTimerStartCode, String sosDelayedTimerCancelCode,
                                 String sosDelayedRestorationCode, String delayedSosCode, String sosDelayedNowCode, String sosDelayedMinCode,
                                 String accountId, String grupoId, int envioAudio, int envioVideo, ArrayList<HostInfo> alertItems) {
        DatabaseHelper dbh = new DatabaseHelper(instance);
        if (DatabaseUtils.queryNumEntries(dbh.getDatabase(), "reader") == 0) {
            dbh.insertRow("reader", "ip, port, messagePhone, callPhone, email,"
                            + " sosAlarmCode, sosCancelAlarmCode,"
                            + "assistanceAlarmCode, assistanceCancelAlarmCode,"
                            + " fireAlarmCode, fireCancelAlarmCode,"
                            + " testAlarmCode, btnFire, btnAssistance,"
                            + " sosDelayedTimerStartCode, sosDelayedTimerCancelCode,"
                            + " sosDelayedRestorationCode, sosDelayedCode,sosDelayedNowCode, sosDelayedMinCode,"
                            + " accountId, grupoId, envioAudioAuto, envioVideoAuto",

                    "'" + escapeQuotes(ip) + "','" + escapeQuotes(port) + "','" +
                            escapeQuotes(messagePhone) + "','" + escapeQuotes(callPhone) + "','"
                            + escapeQuotes(email) + "','" + escapeQuotes(sosAlarmCode) + "','" +
                            escapeQuotes(sosCancelAlarmCode) + "','" + escapeQuotes(assistanceAlarmCode) + "','" +
                            escapeQuotes(assistanceCancelAlarmCode) + "','" + escapeQuotes(fireAlarmCode) + "','"
                            + escapeQuotes(fireCancelAlarmCode) + "','" + escapeQuotes(testAlarmCode) + "','" +
                            escapeQuotes(btnFire) + "','" + escapeQuotes(btnAssistance) + "','" +
                            escapeQuotes(sosDelayedTimerStartCode) + "','" + escapeQuotes(sosDelayedTimerCancelCode) + "','"
                            + escapeQuotes(sosDelayedRestorationCode) + "','" + escapeQuotes(delayedSosCode) + "','"
                            + escapeQuotes(sosDelayedNowCode) + "','" + escapeQuotes(sosDelayedMinCode) + "','"
                            + escapeQuotes(accountId) + "','" + escapeQuotes(grupoId) + "','" + envioAudio + "','" + envioVideo + "'");
            dbh.close();
        } else {
            List<String> where = new ArrayList<>();
            List<String> values = new ArrayList<>();
            where.add("ip");
            where.add("port");
            where.add("messagePhone");
            where.add("callPhone");
            where.add("email");
            where.add("sosAlarmCode");
            where.add("sosCancelAlarmCode");
            where.add("assistanceAlarmCode");
            where.add("assistanceCancelAlarmCode");
            where.add("fireAlarmCode");
            where.add("fireCancelAlarmCode");
            where.add("testAlarmCode");
            where.add("btnFire");
            where.add("btnAssistance");
            where.add("sosDelayedTimerStartCode");
            where.add("sosDelayedTimerCancelCode");
            where.add("sosDelayedRestorationCode");
            where.add("sosDelayedCode");
            where.add("sosDelayedNowCode");
            where.add("sosDelayedMinCode");
            where.add("accountId");
            where.add("grupoId");
            where.add("envioAudioAuto");
            where.add("envioVideoAuto");
            values.add(escapeQuotes(ip));
            values.add(escapeQuotes(port));
            values.add(escapeQuotes(messagePhone));
            values.add(escapeQuotes(callPhone));
            values.add(escapeQuotes(email));
            values.add(escapeQuotes(sosAlarmCode));
            values.add(escapeQuotes(sosCancelAlarmCode));
            values.add(escapeQuotes(assistanceAlarmCode));
            values.add(escapeQuotes(assistanceCancelAlarmCode));
            values.add(escapeQuotes(fireAlarmCode));
            values.add(escapeQuotes(fireCancelAlarmCode));
            values.add(escapeQuotes(testAlarmCode));
            values.add(escapeQuotes(btnFire));
            values.add(escapeQuotes(btnAssistance));
            values.add(escapeQuotes(sosDelayedTimerStartCode));
            values.add(escapeQuotes(sosDelayedTimerCancelCode));
            values.add(escapeQuotes(sosDelayedRestorationCode));
            values.add(escapeQuotes(delayedSosCode));
            values.add(escapeQuotes(sosDelayedNowCode));
            values.add(escapeQuotes(sosDelayedMinCode));
            values.add(escapeQuotes(accountId));
            values.add(escapeQuotes(grupoId));
            values.add(String.valueOf(envioAudio));
            values.add(String.valueOf(envioVideo));
            dbh.updateAllRows("reader", where, values);
            dbh.close();
        }
        // The alerts table is always emptied. With null or empty alertItems it stays empty, and
        // loadAllFromDatabase then sets alertItems to null.
        dbh.deleteTable("alerts");
        if (alertItems != null && alertItems.size() > 0) {
            List<String> columns = new ArrayList<>();
            List<String> alertValues = new ArrayList<>();
            // Slot numbers follow list positions from 1, and an item with an empty name is skipped
            // without closing the gap. Items named A, empty and C fill slots 1 and 3.
            for (int index = 1; index - 1 < alertItems.size(); index++) {
                HostInfo alerta = alertItems.get(index - 1);
                if (!alerta.getName().equals("")) {
                    columns.add("btn_nombre_" + index);
                    columns.add("btn_formato_" + index);
                    columns.add("btn_url_" + index);
                    columns.add("btn_target_" + index);
                    alertValues.add("'" + escapeQuotes(alerta.getName()) + "'");
                    alertValues.add("'" + escapeQuotes(alerta.getFormat()) + "'");
                    alertValues.add("'" + escapeQuotes(alerta.getUrl()) + "'");
                    alertValues.add("'" + alerta.getTarget() + "'");
                }
            }
            String joinedColumns = TextUtils.join(", ", columns);
            String joinedValues = TextUtils.join(", ", alertValues);
            // When every name was empty, both joined strings are empty and no row is inserted.
            if (!joinedColumns.equals("") && !joinedValues.equals("")) {
                dbh.insertRow("alerts", joinedColumns, joinedValues);
            }
        }
    }

    /**
     * Inserts the contact with phoneCall and sms set to 0, reloads the whole list from the table,
     * and returns the id of the last row the query yields.
     */
    public int addContact(Contact item) {
        DatabaseHelper dbh = new DatabaseHelper(instance);
        dbh.insertRow("contacts", "name, number, phoneCall,  sms, sosAlarm, fireAlarm, emergencyAlarm, onMyWayAlarm", "'" +
                String.valueOf(item.getName()).replace("'", "''") + "','" +
                String.valueOf(item.getNumber()).replace("'", "''") + "',0,0," +
                item.getSosAlarm() + "," + item.getFireAlarm() + "," +
                item.getEmergencyAlarm() + "," + item.getOnMyWayAlarm());
        Cursor cursor = dbh.queryRows("contacts", null, null);
        config.getContacts().clear();
        if (cursor.moveToFirst()) {
            do {
                Contact contact = new Contact(
                        cursor.getInt(cursor.getColumnIndex("_id")),
                        cursor.getString(cursor.getColumnIndex("name")),
                        cursor.getString(cursor.getColumnIndex("number")),
                        cursor.getInt(cursor.getColumnIndex("phoneCall")),
                        cursor.getInt(cursor.getColumnIndex("sms")),
                        cursor.getInt(cursor.getColumnIndex("sosAlarm")),
                        cursor.getInt(cursor.getColumnIndex("fireAlarm")),
                        cursor.getInt(cursor.getColumnIndex("emergencyAlarm")),
                        cursor.getInt(cursor.getColumnIndex("onMyWayAlarm")));
                config.getContacts().add(contact);
            } while (cursor.moveToNext());
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        dbh.close();
        return config.getContacts().get(config.getContacts().size() - 1).getId();
    }

    public Language getLanguage() {
        return language;
    }

    /**
     * Applies the language with reset true, so the widgets are redrawn in the new language.
     */
    public void setLanguage(Language language) {
        applyLanguage(language, true);
    }

    public void insertDestinationRow(Destination item) {
        DatabaseHelper dbh = new DatabaseHelper(instance);
        dbh.insertRow("destination_address", "name, latitude, longitude, address", "'" +
                item.getName().replace("'", "''") + "','" + item.getLatitude() + "','" +
                item.getLongitude() + "','" + item.getDescription().replace("'", "''") + "'");
        dbh.close();
    }

    /** The language code in use (callers also name it getLanguageSharedPref). */
    public String getLanguageCode() {
        return DeviceIdProvider.getLanguage();
    }

    public String getLanguageSharedPref() {
        return DeviceIdProvider.getLanguage();
    }

    /** ForegroundBackgroundListener calls this each time the app comes to the foreground. */
    public static void onAppForeground() {
        if (instance != null) {
            instance.handlePendingAlarm();
        }
    }

    /**
     * Sets the locale and marks the dealer language as configured, then keeps one language row. It
     * rewrites all rows when one exists and inserts otherwise. With reset true the widgets are
     * redrawn.
     */
    public void applyLanguage(Language lang, boolean reset) {
        language = lang;
        DealerProvider.setLanguageConfigured(true);
        setLocale(lang.getCode());
        DatabaseHelper dbh = new DatabaseHelper(instance);
        Language lng = null;
        Cursor cursor = dbh.queryRows("language", null, null);
        if (cursor.moveToFirst()) {
            do {
                lng = new Language(cursor.getString(cursor.getColumnIndex("language")),
                        cursor.getString(cursor.getColumnIndex("code")));
            } while (cursor.moveToNext());
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        if (lng != null) {
            List<String> where = new ArrayList<>();
            List<String> values = new ArrayList<>();
            where.add("language");
            where.add("code");
            values.add(lang.getLanguage());
            values.add(lang.getCode());
            dbh.updateAllRows("language", where, values);
        } else {
            dbh.insertRow("language", "language,code", "'" + escapeQuotes(lang.getLanguage()) + "','" + escapeQuotes(lang.getCode()) + "'");
        }
        dbh.close();
        if (reset) {
            updateWidget();
        }
    }

    /**
     * Saves 0 as the next time first, so the next scheduleHeartBeat always computes a fresh time.
     * It then cancels the alarm through an equal PendingIntent.
     */
    public void cancelHeartBeat() {
        saveNextHeartBeat(0L);
        PendingIntent pendingIntent = PendingIntent.getService(this, 0,
                new Intent(this, HeartBeatService.class), PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

    public long getLastSync() {
        return lastSync;
    }

    public void setLocale(String lang) {
        DeviceIdProvider.set(lang);
    }

    public void setLastSync(long lastSync) {
        this.lastSync = lastSync;
    }

    /**
     * Compares the class name with each entry in the running-service list and returns on the first
     * match.
     */
    public boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The central path for a new login response. It caches the response, stores it in
     * SessionManager and readerConfig, saves the server and reader settings, and pushes the
     * tracking, battery, visibility and color settings into their stores. It then refreshes the
     * widgets and fetches the customer's alarm settings and icon tabs.
     */
    public void applyLoginResponse(LoginResponse data, boolean externalRequest) {
        Log.d("@-RenvaTroApp", "setLoginResponse, status: " + data.getStatus());
        loginResponse = data;
        SessionManager.setLoginResponse(data);
        readerConfig.setLoginResponse(data);
        config.setConfigLoaded(true);
        readerConfig.buildAlertItems();
        RenvaTroApplication application = getInstance();
        String ip;
        String port;
        // externalRequest picks where the saved server address comes from. True uses the reader's
        // trimmed IP and port from the response; false keeps the server currently in serverConfig.
        if (externalRequest) {
            ip = readerConfig.getIp().trim();
            port = String.valueOf(readerConfig.getPort());
        } else {
            ip = serverConfig.getIp();
            port = serverConfig.getPort();
        }
        application.saveServerConfig(ip, port, readerConfig.getProviderName(), readerConfig.getProviderPhone());
        getInstance().saveReaderConfig(readerConfig.getIp().trim(), readerConfig.getPort(), readerConfig.getMessagePhone(),
                readerConfig.getCallPhone(), readerConfig.getEmail(), readerConfig.getSosAlarmCode(),
                readerConfig.getSosCancelAlarmCode(), readerConfig.getAssistanceAlarmCode(),
                readerConfig.getAssistanceCancelAlarmCode(), readerConfig.getFireAlarmCode(),
                readerConfig.getFireCancelAlarmCode(), readerConfig.getTestAlarmCode(), readerConfig.getBtnFire(),
                readerConfig.getBtnAssistance(), readerConfig.getSosDelayedTimerStartCode(),
                readerConfig.getSosDelayedTimerCancelCode(), readerConfig.getSosDelayedRestorationCode(),
                readerConfig.getSosDelayedCode(), readerConfig.getSosDelayedNowCode(), readerConfig.getSosDelayedMinCode(),
                readerConfig.getAccountId(), readerConfig.getGrupoId(), readerConfig.getEnvioAudioAuto(),
                readerConfig.getEnvioVideoAuto(), readerConfig.getAlertItems());
        getInstance().setAwccUserId(readerConfig.getAwccUserId());
        // The primary key comes from the response's phone key. Both login callbacks in this class
        // check that getSmartPanic is non-null before calling here.
        readerConfig.setPrimaryKey(data.getSmartPanic().getPhoneKey());
        getInstance().setAwccUserToken(readerConfig.getAwccUserToken());

        TrackingPreferences.setTrackingEnabled(readerConfig.getTrackingEnabled());
        TrackingPreferences.setTrackingMode(readerConfig.getTrackingMode());
        TrackingPreferences.setTrackingInterval(readerConfig.getTrackingInterval());
        TrackingPreferences.setTrackingAccuracy(readerConfig.getTrackingAccuracy());
        TrackingPreferences.setTrackingDistance(readerConfig.getTrackingDistance());
        TrackingPreferences.setBatteryAlertEnabled(readerConfig.getBatteryAlertEnabled());
        // Runs after setBatteryAlertEnabled above, because updateBatteryService reads that flag to
        // decide whether to start or stop BatteryService.
        updateBatteryService();
        getInstance().saveHomeConfiguration(readerConfig.getSosButtonVisible(), readerConfig.getFireButtonVisible(),
                readerConfig.getEmergencyButtonVisible(), readerConfig.getOnMyWayButtonVisible(),
                readerConfig.getIAmHereButtonVisible());

        // The dealer geofence is added only when the response names it and gives its coordinates.
        if (data.getConfig().getGeocercaName() != null &&
                data.getConfig().getGeocercaCoords() != null) {
            config.addGeofenceDealer(data.getConfig().getGeocercaName(),
                    data.getConfig().getGeocercaDispersion(),
                    data.getConfig().getGeocercaCoords());
        }

        // Mirrors the settings into SessionManager, where loadAllFromDatabase reads them back at
        // the next start.
        SessionManager.setSosButtonVisible(readerConfig.getSosButtonVisible());
        SessionManager.setEmergencyButtonVisible(readerConfig.getEmergencyButtonVisible());
        SessionManager.setFireButtonVisible(readerConfig.getFireButtonVisible());
        SessionManager.setOnMyWayButtonVisible(readerConfig.getOnMyWayButtonVisible());
        SessionManager.setIAmHereButtonVisible(readerConfig.getIAmHereButtonVisible());
        SessionManager.setAlertsEnabled(readerConfig.getAlertsEnabled());
        // Neighbourhood mode (the utilities/alerts tab) as the server's Config gives it.
        SessionManager.setModoVecinal(CommonUtils.parseIntOrDefault(data.getConfig().getModoVecinal(), 0));
        SessionManager.setNotificationsEnabled(readerConfig.getNotificationsEnabled());
        SessionManager.setGeofencesEnabled(readerConfig.getGeofencesEnabled());
        SessionManager.setChatEnabled(readerConfig.getChatEnabled());
        SessionManager.setPhotoEnabled(readerConfig.getPhotoEnabled());
        SessionManager.setVideoEnabled(readerConfig.getVideoEnabled());
        SessionManager.setAudioEnabled(readerConfig.getAudioEnabled());
        SessionManager.setDownloadExtras(readerConfig.getDownloadExtras());
        SessionManager.setExtrasOption(readerConfig.getExtrasOption());
        SessionManager.setTrackingInterval(readerConfig.getTrackingInterval());
        SessionManager.setTrackingMode(readerConfig.getTrackingMode());
        SessionManager.setTrackingAccuracy(readerConfig.getTrackingAccuracy());
        SessionManager.setTrackingDistance(readerConfig.getTrackingDistance());
        SessionManager.setBatteryAlertEnabled(readerConfig.getBatteryAlertEnabled());
        SessionManager.setTrackingUploadInterval(readerConfig.getTrackingUploadInterval());
        SessionManager.setMenuColor(readerConfig.getMenuColor());
        SessionManager.setButtonTextColor(readerConfig.getButtonTextColor());
        SessionManager.setLabelColor(readerConfig.getLabelColor());
        SessionManager.setIconColor(readerConfig.getIconColor());
        SessionManager.setBackgroundColor(readerConfig.getBackgroundColor());
        SessionManager.setHeaderColor(readerConfig.getHeaderColor());
        SessionManager.setFooterText(readerConfig.getFooterText());
        SessionManager.setChatLabel(readerConfig.getChatLabel());
        SessionManager.setLabelText(readerConfig.getLabelText());
        SessionManager.setAlarmPanicColor(readerConfig.getAlarmPanicColor());
        SessionManager.setFuegoColor(readerConfig.getFuegoColor());
        SessionManager.setAsistenciaColor(readerConfig.getAsistenciaColor());
        SessionManager.setEnCaminoColor(readerConfig.getEnCaminoColor());
        SessionManager.setEstoyAquiColor(readerConfig.getEstoyAquiColor());
        ColorPrefs.setPrimaryColor(readerConfig.getPrimaryColor());
        ColorPrefs.setSecondaryColor(readerConfig.getSecondaryColor());
        // The base URL comes from the response's images field. downloadImages builds every
        // download address from it, so it has to be set before images are fetched.
        readerConfig.setBaseUrl(data.getConfig().getImages());
        SessionManager.setBaseUrl(readerConfig.getBaseUrl().trim());

        // syncSettings reads the download flag and the alert items set above.
        syncSettings();
        getInstance().updateWidget();

        String customerId = peekReaderConfig().getCustomerId();
        // With a customer id, both loads start at once, and each posts ConfigChangedEvent on
        // success or failure, so listeners get two events. Without an id, a single event is posted
        // at once.
        if (customerId != null && !customerId.equals("")) {
            ButtonsLoader alarmSettingsLoader = new ButtonsLoader(Schedulers.io(), AndroidSchedulers.mainThread());
            alarmSettingsLoader.setCustomerId(customerId);
            alarmSettingsLoader.execute(new ResponseCallback<AlarmSettings>() {

                @Override
                public void onFailure(Throwable t) {
                    // A failed load clears the alarm settings in both stores instead of keeping
                    // the old ones.
                    readerConfig.setAlarmSettings(null);
                    SessionManager.setAlarmSettings(null);
                    EventBus.getDefault().post(new ConfigChangedEvent());
                }

                @Override
                public void onFinished() {

                }

                @Override
                public void onSuccess(AlarmSettings data) {
                    readerConfig.setAlarmSettings(data);
                    SessionManager.setAlarmSettings(readerConfig.getAlarmSettings());
                    EventBus.getDefault().post(new ConfigChangedEvent());
                }
            });

            IconTabsLoader iconTabsLoader = new IconTabsLoader(Schedulers.io(), AndroidSchedulers.mainThread());
            iconTabsLoader.setCustomerId(customerId);
            iconTabsLoader.execute(new ResponseCallback<IconTabsConfig>() {
                @Override
                public void onFailure(Throwable t) {
                    readerConfig.setIconTabs(null);
                    SessionManager.setIconTabs(null);
                    EventBus.getDefault().post(new ConfigChangedEvent());
                }

                @Override
                public void onFinished() {

                }

                @Override
                public void onSuccess(IconTabsConfig data) {
                    readerConfig.setIconTabs(data);
                    SessionManager.setIconTabs(readerConfig.getIconTabs());
                    EventBus.getDefault().post(new ConfigChangedEvent());
                }
            });
        } else {
            EventBus.getDefault().post(new ConfigChangedEvent());
        }
        new EventLogger().insertLog("Try connection success.");
    }

    /**
     * A config mode of 1 starts the power-button service; any other mode stops it.
     */
    public void refreshPowerButtonService() {
        if (config.getMode() == 1) {
            startPowerButtonService();
        } else {
            stopPowerButtonService();
        }
    }

    /**
     * Takes the next id from config and writes it to every row of the packetid table, so
     * loadAllFromDatabase can restore it after a restart.
     */
    public int nextPacketId() {
        int packetId = config.generatePacketId();
        DatabaseHelper dbh = new DatabaseHelper(instance);

        List<String> where = new ArrayList<>();
        List<String> values = new ArrayList<>();
        where.add("packetid");
        values.add(String.valueOf(packetId));
        dbh.updateAllRows("packetid", where, values);

        dbh.close();
        return packetId;
    }

    public void setHomeActivity(HomeActivity activity) {
        this.homeActivityRef = new WeakReference<>(activity);
    }

    /**
     * A tracking mode of 2 starts tracking through the non-main-activity path; any other mode
     * stops it.
     */
    public void refreshTracking() {
        if (readerConfig.getTrackingMode() == 2) {
            getInstance().startTracking(false);
        } else {
            getInstance().stopTracking();
        }
    }

    /**
     * Reads the whole delayed event queue in cursor order. Each row's _id is kept as text so
     * deleteDelayedEvent can remove it later.
     */
    public ArrayList<DelayedEvent> loadDelayedEvents() {
        ArrayList<DelayedEvent> pending = new ArrayList<>();
        DatabaseHelper dbh = new DatabaseHelper(instance);
        Cursor cursor = dbh.queryRows("delayed_events_queue", null, null);
        if (cursor.moveToFirst()) {
            do {
                DelayedEvent event = new DelayedEvent();
                event.setDbId(String.valueOf(cursor.getInt(cursor.getColumnIndex("_id"))));
                event.setType(cursor.getInt(cursor.getColumnIndex("type")));
                event.setData(cursor.getString(cursor.getColumnIndex("data")));
                pending.add(event);
            } while (cursor.moveToNext());
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        dbh.close();
        return pending;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    /**
     * Starts the extras download only when downloading extras is enabled and alert items exist.
     */
    public void syncSettings() {
        if (readerConfig.getDownloadExtras() &&
                peekReaderConfig().getAlertItems() != null) {
            DownloadExtrasTask extrasProcess = new DownloadExtrasTask();
            extrasProcess.execute();
        }
    }

    public String getSessionToken() {
        return sessionToken;
    }

    /**
     * Overwrites all four counters together; the getters below read them back with 0 as the
     * default.
     */
    public void saveSecurityCounters(int startApp, int startAlarm, int stopAlarm, int configuration) {
        SharedPreferences prefs = getSharedPreferences(
                "SECURITY", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("APP_STARTS", startApp);
        editor.putInt("ALARM_STARTS", startAlarm);
        editor.putInt("ALARM_RESTORATION", stopAlarm);
        editor.putInt("CONFIGURATION", configuration);
        editor.commit();
    }

    /**
     * Restores the defaults: no pin, a timer of 5000, and background, sound, power-button SOS and
     * sound repeat all off.
     */
    public void resetConfiguration() {
        DatabaseHelper dbh = new DatabaseHelper(instance);
        dbh.deleteTable("configuration");
        dbh.close();
        config.setPin("false");
        config.setTimer(5000);
        config.setBackground(0);
        config.setSound(0);
        config.setSosOnPowerButton(0);
        config.setRepeatSound(0);
    }

    public int getAlarmRestorations() {
        SharedPreferences prefs = getSharedPreferences(
                "SECURITY", Context.MODE_PRIVATE);
        return prefs.getInt("ALARM_RESTORATION", 0);
    }

    /**
     * Logs only a real change. A stored 0 with state 1 logs ENABLED, while saving 1 again logs
     * nothing.
     */
    public void setSmsBackupEnabled(int state) {
        SharedPreferences prefs = getSharedPreferences(AppPaths.smsBackupKey, Context.MODE_PRIVATE);
        boolean toggle = state != prefs.getInt("enabled", 0);
        if (toggle) {
            new EventLogger().logSettingChanged("SMS Backup is now " + (state == 1 ? "ENABLED" : "DISABLED"));
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("enabled", state);
        editor.commit();
    }

    /**
     * Removes the downloaded image behind logoDrawable, not the logo bitmap file that
     * deleteLogoBitmap handles.
     */
    public void clearLogo() {
        logoDrawable = null;
        File file = new File(AppPaths.downloadedImagePath);
        if (file.exists()) {
            file.delete();
        }
        setDirty(true);
    }


    public int getAlarmStarts() {
        SharedPreferences prefs = getSharedPreferences(
                "SECURITY", Context.MODE_PRIVATE);
        return prefs.getInt("ALARM_STARTS", 0);
    }

    /**
     * Keeps one timerAlarm row, inserting when the table is empty and updating otherwise, then
     * adds the item to config.
     */
    public void saveTimerAlarm(AlarmConfig item) {
        DatabaseHelper dbh = new DatabaseHelper(instance);
        if (DatabaseUtils.queryNumEntries(dbh.getDatabase(), "timerAlarm") == 0) {
            dbh.insertRow("timerAlarm", "time, sound, background", "'" +
                    item.getSecons() + "','" + item.getSound() + "','" + item.getBackground() + "'");
        } else {
            List<String> where = new ArrayList<>();
            List<String> values = new ArrayList<>();
            where.add("time");
            where.add("sound");
            where.add("background");
            values.add(String.valueOf(item.getSecons()));
            values.add(item.getSound());
            values.add(String.valueOf(item.getBackground()));
            dbh.updateAllRows("timerAlarm", where, values);
        }
        dbh.close();
        config.addTimerAlarm(item);
    }

    /**
     * Deletes the background image file that headerDrawable came from; backgroundDrawable still
     * holds its copy until the next loadImagesFromFiles.
     */
    public void clearHeaderImage() {
        headerDrawable = null;
        File file = new File(AppPaths.backgroundImagePath);
        if (file.exists()) {
            file.delete();
        }
        setDirty(true);
    }

    public int getAppStarts() {
        SharedPreferences prefs = getSharedPreferences(
                "SECURITY", Context.MODE_PRIVATE);
        return prefs.getInt("APP_STARTS", 0);
    }

    /**
     * Forgets the server connection but keeps the alarm configuration, the contacts, the CONFIG
     * and SECURITY preferences and lastSync, all of which clearApplicationData also wipes.
     */
    public void clearConnectionData() {
        // The log entry gets the timestamp split into its first eight characters, the year, month
        // and day, and its last six, the hours, minutes and seconds.
        SimpleDateFormat timeAndDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        String currentTime = timeAndDateFormat.format(new Date());
        new EventLogger().insertEntry("Connection data cleared.", currentTime.substring(0, 8), currentTime.substring(8, 14), "", "", "");
        cancelHeartBeat();
        stopOnMyWayService();
        resetServerConfig();
        resetReaderConfig();
        clearAllImages();
        clearTrackingPrefs();
        clearLocalTracking();
        clearGeofenceTable();
        clearGeofenceDealer();
        clearDelayedQueue();
        resetHomeConfiguration();
        DealerProvider.clear();

        SharedPreferences prefs = getSharedPreferences("CONFIGURE_GROUP", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.commit();

        SessionManager.clear();
        getInstance().stopPowerButtonService();
        // The network clients are reset so no later call keeps using the removed server.
        RetrofitClient.resetClients();
        ServiceFactory.clearCache();

    }

    public int getConfigurationCount() {
        SharedPreferences prefs = getSharedPreferences(
                "SECURITY", Context.MODE_PRIVATE);
        return prefs.getInt("CONFIGURATION", 0);
    }

    public void startAlarmService(String eventType, String alarm, String cancelAlarm, long queueId, int packetId) {
        Intent intent = new Intent(this, AlarmBackgroundService.class);
        intent.putExtra("ALARM", eventType);
        intent.putExtra("CODE", alarm);
        intent.putExtra("CANCEL_CODE", cancelAlarm);
        intent.putExtra("QUEUE_ID", queueId);
        intent.putExtra("PACKET_ID", packetId);
        // If the app may run a foreground service, or debug is on, the alarm starts immediately
        // and any deferred intent is discarded. Otherwise the intent is parked in pendingAlarmIntent.
        // handlePendingAlarm starts it later, when no map alarm is waiting.
        if (DebugFlags.debug || canRunForeground()) {
            pendingStart = false;
            pendingAlarmIntent = null;
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                startForegroundService(intent);
            } else {
                startService(intent);
            }
        } else {
            // A second parked alarm replaces the first, so only the newest waiting alarm is
            // started later.
            this.pendingStart = true;
            this.pendingAlarmIntent = intent;
        }
    }

    /**
     * Clears the contacts table and the in-memory list together, so the two stay equal.
     */
    public void clearContacts() {
        DatabaseHelper dbh = new DatabaseHelper(instance);
        dbh.deleteTable("contacts");
        dbh.close();
        config.getContacts().clear();
    }

    public SmsQueue getSmsQueue() {
        return smsQueue;
    }

    // Branding images read by loadImagesFromFiles, as the base activities ask for them.
    public BitmapDrawable getHeaderBackground() {
        return headerDrawable;
    }

    public BitmapDrawable getContentBackground() {
        return backgroundDrawable;
    }

    public Bitmap getLogoBitmap() {
        return bitmap;
    }

    /** True when a downloaded background or header image was loaded. */
    public boolean hasCustomBranding() {
        return headerDrawable != null || backgroundDrawable != null || logoDrawable != null;
    }

    public Context getCurrentActivity() {
        return currentContext;
    }

    public void setCurrentActivity(Context activity) {
        this.currentContext = activity;
    }

    /**
     * Starts a Bluetooth button service, with an optional action. A START_SCAN request for either
     * button service is dropped while a button is connected, or while battery optimizations still
     * apply to the app.
     */
    public void startBluetoothService(Class<?> service, String action) {
        EventLogger logger = new EventLogger();
        logger.logTagged(service.getName(), "startBluetoothService");
        if ((service == GarnetButtonService.class || service == KbeaconButtonService.class) &&
                (btConnected || !BatteryOptimizer.isIgnoring(this)) &&
                Objects.equals(action, KbeaconCommand.START_SCAN.name())) {
            logger.logTagged(service.getName(), "returning");
            return;
        }
        Intent intent = new Intent(this, service);
        if (action != null) {
            intent.setAction(action);
        }
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }
        logger.logTagged(service.getName(), "Starting service");
    }

    /**
     * The full reset run when the account disappears. Besides the connection data, it clears the
     * alarm configuration, the contacts, the last sync and the CONFIG, SECURITY and
     * CONFIGURE_GROUP preferences, and it broadcasts the cancel action.
     */
    public void clearApplicationData() {
        SimpleDateFormat timeAndDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        String currentTime = timeAndDateFormat.format(new Date());
        new EventLogger().insertEntry("Application data cleared.", currentTime.substring(0, 8), currentTime.substring(8, 14), "", "", "");
        cancelHeartBeat();
        stopTrackingReceiver();
        stopOnMyWayService();
        resetServerConfig();
        resetConfiguration();
        resetReaderConfig();
        clearAllImages();
        clearTrackingPrefs();
        clearLocalTracking();
        clearGeofenceTable();
        clearGeofenceDealer();
        clearDelayedQueue();
        resetHomeConfiguration();
        clearContacts();
        resetLastSync();
        SharedPreferences prefs = getSharedPreferences("CONFIG", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.commit();
        prefs = getSharedPreferences("SECURITY", Context.MODE_PRIVATE);
        editor = prefs.edit();
        editor.clear();
        editor.commit();
        prefs = getSharedPreferences("CONFIGURE_GROUP", Context.MODE_PRIVATE);
        editor = prefs.edit();
        editor.clear();
        editor.commit();
        SessionManager.clear();
        getInstance().stopPowerButtonService();
    }

    public void startTracking(boolean fromMainActivity) {
        // Records in Crashlytics whether the app was in the foreground at the moment tracking was
        // requested.
        crashlytics.setCustomKey("App is in Foreground: ", foregroundListener.isForeground());

        // The service is marked running before it starts, so repeat calls only send a check
        // broadcast to the running service.
        if (isBackgroundServiceRunning()) {
            Intent intent = new Intent();
            intent.setAction("com.renvatro.android.smartpanicsNG.CHECK_TRACKING_SERVICE");
            sendBroadcast(intent);
        } else {
            Intent intent = new Intent(this, TrackingNewService.class);
            intent.setAction("com.renvatro.android.smartpanicsNG.START_TRACKING_SERVICE");
            setBackgroundServiceRunning(true);
            // When called from the main activity, Android 8 to 11 start the foreground service.
            // Android 12 and later start nothing here, yet the running flag stays set. Older
            // versions fall through to startService.
            if (fromMainActivity) {
                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.S) {
                        startForegroundService(intent);
                    }
                    return;
                }
            } else if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                // When called from elsewhere on Android 8 and later, a refused foreground start
                // falls back to the tracking worker.
                try {
                    startForegroundService(intent);
                    return;
                } catch (Exception e) {
                    scheduleTrackingWorker();
                    return;
                }
            }
            startService(intent);
        }
    }

    /**
     * WorkManager fallback state. workerScheduled limits scheduleTrackingWorker to one enqueue
     * until stopTracking clears it.
     */
    private OneTimeWorkRequest workRequest;
    private WorkManager workManager;
    private boolean workerScheduled = false;

    private void scheduleTrackingWorker() {
        if (!workerScheduled) {
            workerScheduled = true;

            // Expedited work runs as normal work once the app's expedited quota is used up.
            workRequest = new OneTimeWorkRequest.Builder(WorkerTrackingLocation.class).setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST).build();
            workManager = WorkManager.getInstance(this);
            workManager.enqueue(workRequest);
        }
    }

    /**
     * On Android 12 and later, a foreground start is attempted only when battery optimizations are
     * ignored for the app; earlier versions always allow it.
     */
    private boolean canRunForeground() {
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            return BatteryOptimizer.isIgnoring(this);
        }
        return true;
    }

    public void clearDelayedQueue() {
        DatabaseHelper dbh = new DatabaseHelper(instance);
        dbh.deleteTable("delayed_events_queue");
        dbh.close();
    }

    public void startOnMyWayService(Bundle data) {
        final Intent intent = new Intent(this, OnMyWayService.class);
        intent.putExtras(data);
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }
    }

    /**
     * Empties the dealer geofence table and the in-memory list together.
     */
    public void clearGeofenceDealer() {
        DatabaseHelper dbh = new DatabaseHelper(instance);
        dbh.deleteTable("geoCercaDealer");
        dbh.close();
        config.getGeofenceDealers().clear();
    }

    /**
     * A persistent counter in the tracking preferences: a stored 41 becomes 42, which is saved and
     * returned. commit makes the new value durable before it is returned.
     */
    public long nextSequence() {
        SharedPreferences prefs = getSharedPreferences(
                AppPaths.trackingKey, Context.MODE_PRIVATE);
        long sequence = prefs.getLong("sequence", 0);
        sequence++;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("sequence", sequence);
        editor.commit();
        return sequence;
    }

    /**
     * Like startTracking, it sends a broadcast when the service is already running. Otherwise it
     * starts TrackingNewService with the power-button action, falling back to the worker when a
     * foreground start fails.
     */
    public void startPowerButtonService() {
        Log.d("PanicBtn:", "startPowerButtonListenerService: ");
        if (isBackgroundServiceRunning()) {
            Intent intent = new Intent();
            intent.setAction("com.renvatro.android.smartpanicsNG.START_POWERBTN_SERVICE");
            sendBroadcast(intent);
        } else {
            Intent intent = new Intent(this, TrackingNewService.class);
            intent.setAction("com.renvatro.android.smartpanicsNG.START_POWERBTN_SERVICE");
            setBackgroundServiceRunning(true);

            if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
                startService(intent);
            } else {
                try {
                    Log.d("PanicBtn:", "startForegroundService");
                    startForegroundService(intent);
                } catch (Exception e) {
                    Log.d("PanicBtn:", "startTrackingWorkerRequest");
                    scheduleTrackingWorker();
                }
            }
        }
    }

    public void clearGeofenceTable() {
        DatabaseHelper dbh = new DatabaseHelper(instance);
        dbh.deleteTable("geocerca");
        dbh.close();
    }

    // ---- Names other screens use for the members above ----

    public boolean getEventsProcessed() {
        return areEventsProcessed();
    }

    public void saveEventsProcessed(boolean processed) {
        setEventsProcessed(processed);
    }

    public long getNextSequence() {
        return nextSequence();
    }

    public int nextEventId() {
        return nextPacketId();
    }

    public boolean isBtButtonConnected() {
        return isBtConnected();
    }

    public void togglePowerButtonService() {
        refreshPowerButtonService();
    }

    public void updateTracking() {
        refreshTracking();
    }

    public void setAlarmConfig(AlarmConfig item) {
        saveTimerAlarm(item);
    }

    public void resetServer() {
        resetServerConfig();
    }

    public void resetConnection() {
        resetServerConfig();
    }

    public void setAlarmServer(String ipAddress, String port, String name, String phone) {
        saveServerConfig(ipAddress, port, name, phone);
    }

    public void saveSosSettings(String pin, int timer, int background, int sound, int sosOnPowerButton, int repeatSound) {
        saveConfiguration(pin, timer, background, sound, sosOnPowerButton, repeatSound);
    }

    public void saveParameterUnread(boolean unread) {
        setHereNotificationUnread(unread);
    }

    public void saveLogin(LoginResponse data, boolean externalRequest) {
        applyLoginResponse(data, externalRequest);
    }

    public void clearData() {
        clearApplicationData();
    }

    /** An alarm from outside home (widget, button) is under way, until the alarm is cancelled. */
    private boolean alarmInProgress;

    public boolean isAlarmInProgress() {
        return alarmInProgress;
    }

    /**
     * The cancel receiver also clears this flag when the cancel-alarm action arrives.
     */
    public void setAlarmInProgress(boolean inProgress) {
        alarmInProgress = inProgress;
    }

    public String getFireLabel() {
        return peekReaderConfig().getFireLabel();
    }

    public String getAssistanceLabel() {
        return peekReaderConfig().getAssistanceLabel();
    }

    public String getCustomPanicLabel() {
        return peekReaderConfig().getPanicLabel();
    }

    public String getCustomAssistanceLabel() {
        return peekReaderConfig().getAssistanceLabel();
    }

    /** Time (ms) of the last completed login / licence check; 0 until the first one. */
    private long lastLoginTime;

    public long getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLicenseCheckTime(long time) {
        this.lastLoginTime = time;
    }

    /** Token the file uploads (TokenUploadStarter) are sent with: the session token. */
    public String getUploadToken() {
        return SessionManager.getSessionToken();
    }

    /**
     * A single shared instance, returned by getLoader to every caller.
     */
    private static final Loader loader = new Loader();

    /** Request-in-progress indicator that request senders call before they send. */
    public static Loader getLoader() {
        return loader;
    }

    /**
     * Nothing in the app defines a loading view the sender could reach, and nobody hides it
     * afterwards, so this indicator only logs that a request starts (no overlay that could stay up).
     */
    public static class Loader {
        public void show() {
            Log.d("RenvaTroApplication", "request started");
        }
    }

    public String getCustomerId() {
        return peekReaderConfig().getCustomerId();
    }

    public String getServerAddress() {
        return serverConfig.getIp();
    }

    public String getServerPort() {
        return serverConfig.getPort();
    }

    public BitmapDrawable getBackgroundDrawable() {
        return backgroundDrawable;
    }

    public BitmapDrawable getCustomBackgroundDrawable() {
        return logoDrawable;
    }

    public Bitmap getLogo() {
        return bitmap;
    }

    // Saved on-my-way destinations (table destination_address), as the destination screen names them.
    public List<Destination> getDestinationAddressList() {
        return loadDestinations();
    }

    public void addDestinationAddress(Destination item) {
        insertDestinationRow(item);
    }

    public void updateDestinationAddress(Destination item) {
        insertDestination(item);
    }

    public void deleteDestinationAddress(int id) {
        deleteDestination(id);
    }

    /** The device IMEI kept by AppConfig. */
    public String getImei() {
        return config.getImei();
    }

    public String getAccountId() {
        return peekReaderConfig().getAccountId();
    }

    /** Code of this app build (R.string.app_code); "PGF" marks the free edition (AlarmAdapter). */
    public String getAppCode() {
        return getString(R.string.app_code);
    }
}
