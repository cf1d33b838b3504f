/*
 * Abstract base for a foreground service tied to one Bluetooth button: it keeps the button's name
 * and address, checks the adapter and runtime permissions, shows toasts on the main thread and
 * queues an alarm request built from the stored button action. onCreate registers a receiver for
 * adapter state changes, starts the foreground notification and reloads the stored address, and
 * onDestroy unregisters that receiver. Subclasses hook in through onBluetoothStateChanged and
 * report progress on EventBus through notifyConnected and reportSyncFailed. The timestamp is taken
 * once when the instance is built, so every log entry written here carries that construction time,
 * not the time of the event.
 */
package com.renvatro.android.smartpanicsNG.features.btbutton.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import app.location.NotificationHelper;
import app.transmit.PacketQueueManager;
import app.transmit.PostStarter;
import app.eventlog.EventLogger;

import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.features.btbutton.SelectActionBtActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import config.bluetooth.BtButtonSettings;

import org.greenrobot.eventbus.EventBus;

import app.util.AppConstants;
import app.util.CommonUtils;
import app.util.ReceiverRegistrar;

import events.ConnectionState;

public abstract class BluetoothButtonService extends Service {
    public static final Companion Companion = new Companion(null);
    /**
     * The pattern yields 14 digits, date first (8) and time second (6); the substring(0, 8) and
     * substring(8, 14) splits used for every log entry depend on exactly this layout.
     */
    private final SimpleDateFormat dateFormat =
            new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
    /**
     * Formatted once per instance; later log calls reuse this value instead of reading the clock
     * again.
     */
    private final String timestamp = dateFormat.format(new Date());
    /**
     * Null on a device without Bluetooth, which is the case checkBluetoothEnabled reports with the
     * bt_not_device message.
     */
    private final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    private String buttonName = "";
    private String buttonUuid = "";
    /**
     * Forwards only the STATE_ON transition to the hook; turning off, turning on and other states
     * are ignored.
     */
    private final BroadcastReceiver stateReceiver =
            new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Intrinsics.checkNotNullParameter(intent, "intent");
                    String action = intent.getAction();
                    if (action != null && Intrinsics.areEqual(action, "android.bluetooth.adapter.action.STATE_CHANGED")) {
                        int state =
                                intent.getIntExtra(
                                        "android.bluetooth.adapter.extra.STATE",
                                        Integer.MIN_VALUE);
                        if (state == BluetoothAdapter.STATE_ON) {
                            BluetoothButtonService.this.onBluetoothStateChanged(state);
                        }
                    }
                }
            };
    /**
     * Starts false, so reportSyncFailed posts until a subclass calls setSyncCompleted(true).
     */
    private boolean syncCompleted;

    private final IntentFilter createStateFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
        return filter;
    }

    /**
     * Empty default; subclasses override it to react when the adapter has just been switched on.
     */
    protected void onBluetoothStateChanged(int state) {
    }

    protected final String getTimestamp() {
        return timestamp;
    }

    protected final BluetoothAdapter getBluetoothAdapter() {
        return bluetoothAdapter;
    }

    protected final String getButtonName() {
        return buttonName;
    }

    protected final void setButtonUuid(String uuid) {
        Intrinsics.checkNotNullParameter(uuid, "<set-?>");
        buttonUuid = uuid;
    }

    protected final String getButtonUuid() {
        return buttonUuid;
    }

    /**
     * The first argument is stored as the button's UUID field; both values are saved to settings
     * as well as memory, so onCreate can later restore the address.
     */
    protected final void storeButton(String address, String name) {
        Intrinsics.checkNotNullParameter(address, "buttonUuid");
        Intrinsics.checkNotNullParameter(name, "buttonName");
        buttonName = name;
        buttonUuid = address;
        BtButtonSettings.setBtButtonActionUuid(address);
        BtButtonSettings.setBtButtonName(name);
    }

    /**
     * Returns true only when an adapter exists and is enabled; each false case also shows a toast,
     * so callers need not report it themselves.
     */
    protected final boolean checkBluetoothEnabled() {
        BluetoothAdapter adapter = bluetoothAdapter;
        if (adapter == null) {
            String message = getString(R.string.bt_not_device);
            Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.bt_not_device)");
            showMessage(message);
            return false;
        } else if (adapter.isEnabled()) {
            return true;
        } else {
            String message = getString(R.string.bt_off_on);
            Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.bt_off_on)");
            showMessage(message);
            return false;
        }
    }

    /**
     * On API 31 and above, a missing CONNECT, SCAN or ADVERTISE grant gives the same bt_off
     * message and the same CONNECT log text; fine location is checked on every level, but only
     * after that first check passes.
     */
    protected final boolean checkBluetoothPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                && (ContextCompat.checkSelfPermission(this, "android.permission.BLUETOOTH_CONNECT")
                != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, "android.permission.BLUETOOTH_SCAN")
                != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(
                this, "android.permission.BLUETOOTH_ADVERTISE") != PackageManager.PERMISSION_GRANTED)) {
            String message = getString(R.string.bt_off);
            Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.bt_off)");
            showMessage(message);
            EventLogger logger = new EventLogger();
            String date = this.timestamp.substring(0, 8);
            Intrinsics.checkNotNullExpressionValue(date, "this as java.lang.String\u2026ing(startIndex, endIndex)");
            String time = this.timestamp.substring(8, 14);
            Intrinsics.checkNotNullExpressionValue(time, "this as java.lang.String\u2026ing(startIndex, endIndex)");
            logger.logEvent("Bluetooth BLUETOOTH_CONNECT permission OFF", date, time, "", "", "");
            return false;
        } else if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION")
                != PackageManager.PERMISSION_GRANTED) {
            String message = getString(R.string.bt_ubi_off);
            Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.bt_ubi_off)");
            showMessage(message);
            EventLogger logger = new EventLogger();
            String date = this.timestamp.substring(0, 8);
            Intrinsics.checkNotNullExpressionValue(date, "this as java.lang.String\u2026ing(startIndex, endIndex)");
            String time = this.timestamp.substring(8, 14);
            Intrinsics.checkNotNullExpressionValue(time, "this as java.lang.String\u2026ing(startIndex, endIndex)");
            logger.logEvent("Bluetooth ACCESS_FINE_LOCATION permission OFF", date, time, "", "", "");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Any exception while building or starting the notification is caught and logged, so onCreate
     * carries on even if the service never entered the foreground.
     */
    protected final void startForegroundNotification() {
        try {
            // PendingIntent.FLAG_IMMUTABLE is needed for PendingIntents on API 31 and above.
            PendingIntent pendingIntent =
                    PendingIntent.getActivity(
                            this,
                            0,
                            new Intent(
                                    this,
                                    SelectActionBtActivity.class),
                            PendingIntent.FLAG_IMMUTABLE);
            Context applicationContext = getApplicationContext();
            Intrinsics.checkNotNullExpressionValue(applicationContext, "applicationContext");
            NotificationCompat.Builder builder = new NotificationHelper(applicationContext)
                    .createServiceNotification(getText(R.string.app_name).toString(), getText(R.string.bt_on).toString());
            builder.setContentIntent(pendingIntent);
            Notification notification = builder.build();
            Intrinsics.checkNotNullExpressionValue(notification, "builder.build()");
            // From API 29 the three-argument form declares the connected-device foreground service
            // type; older levels use the two-argument form with a different notification id.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                startForeground(325, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE);
            } else {
                startForeground(400, notification);
            }
        } catch (Exception e) {
            // getMessage() can be null, in which case the logged entry reads "Shownotification
            // null".
            String localizedMessage = e.getMessage();
            EventLogger logger = new EventLogger();
            String entry = "Shownotification " + localizedMessage;
            String date = this.timestamp.substring(0, 8);
            Intrinsics.checkNotNullExpressionValue(date, "this as java.lang.String\u2026ing(startIndex, endIndex)");
            String time = this.timestamp.substring(8, 14);
            Intrinsics.checkNotNullExpressionValue(time, "this as java.lang.String\u2026ing(startIndex, endIndex)");
            logger.logEvent(entry, date, time, "", "", "");
        }
    }

    /**
     * Posting to the main looper lets this be called from any thread, because a Toast has to be
     * shown from a thread with a looper.
     */
    protected final void showMessage(String message) {
        Intrinsics.checkNotNullParameter(message, "message");
        new Handler(Looper.getMainLooper()).post(() -> showToast(this, message));
    }

    private static final void showToast(BluetoothButtonService service, String message) {
        Intrinsics.checkNotNullParameter(service, "this$0");
        Intrinsics.checkNotNullParameter(message, "$message");
        Toast.makeText(service.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    protected final void notifyConnected() {
        EventBus.getDefault().post(ConnectionState.CONNECTED);
    }

    /**
     * Posts SYNC_FAILED only while syncCompleted is false; once a sync has been marked complete,
     * later failures are not reported.
     */
    protected final void reportSyncFailed() {
        if (!this.syncCompleted) {
            EventBus.getDefault().post(ConnectionState.SYNC_FAILED);
        }
    }

    protected final void setSyncCompleted(boolean completed) {
        this.syncCompleted = completed;
    }

    /**
     * Picks the alarm target from the stored button action. With an unknown action, destination,
     * account and cancel code stay empty strings but the alarm request is still queued.
     */
    protected final void startAlertService() {
        EventLogger logger = new EventLogger();
        String date = this.timestamp.substring(0, 8);
        Intrinsics.checkNotNullExpressionValue(date, "this as java.lang.String\u2026ing(startIndex, endIndex)");
        String time = this.timestamp.substring(8, 14);
        Intrinsics.checkNotNullExpressionValue(time, "this as java.lang.String\u2026ing(startIndex, endIndex)");
        logger.logEvent("Bluetooth startAlertService", date, time, "", "", "");
        String destination = "";
        String accountCode = "";
        String cancelCode = "";
        // Each branch reads the stored action again; an action matching none of the three
        // constants leaves all three values empty.
        if (Intrinsics.areEqual(BtButtonSettings.getBtButtonAction(), AppConstants.BT_ACTION_PRIMARY)) {
            destination = AppConstants.ALARM_PRIMARY;
            accountCode = RenvaTroApplication.getAppDataManager().getPrimaryAccountCode();
            cancelCode = RenvaTroApplication.getAppDataManager().getSosCancelAlarmCode();
        } else if (Intrinsics.areEqual(BtButtonSettings.getBtButtonAction(), AppConstants.BT_ACTION_SECONDARY)) {
            destination = AppConstants.ALARM_SECONDARY;
            accountCode = RenvaTroApplication.getAppDataManager().getSecondaryAccountCode();
            cancelCode = RenvaTroApplication.getAppDataManager().getFireCancelAlarmCode();
        } else if (Intrinsics.areEqual(BtButtonSettings.getBtButtonAction(), AppConstants.BT_ACTION_TERTIARY)) {
            destination = AppConstants.ALARM_TERTIARY;
            accountCode = RenvaTroApplication.getAppDataManager().getTertiaryAccountCode();
            cancelCode = RenvaTroApplication.getAppDataManager().getAssistanceCancelAlarmCode();
        }
        // Each alarm gets a new packet queue aimed at the alarm handler path with a cache-buster
        // suffix, plus the next packet id from the app manager.
        RenvaTroApplication.getAppManager().startAlarmService(destination, accountCode, cancelCode, PacketQueueManager.getInstance().createQueue(new PostStarter("/handler/SmartPanicsAlarmHandler" + CommonUtils.buildCacheBuster(true))), RenvaTroApplication.getAppManager().nextPacketId());
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is only used in started form.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The receiver is registered before the notification starts, so an adapter switched on
        // during startup still reaches the hook.
        ReceiverRegistrar.instance.registerReceiverCompat(this, this.stateReceiver, createStateFilter(), true);
        startForegroundNotification();
        // Only the address is restored here; buttonName stays empty until storeButton is called.
        if (BtButtonSettings.isBtButtonActionSet()) {
            String uuid = BtButtonSettings.getBtButtonActionUuid();
            Intrinsics.checkNotNullExpressionValue(uuid, "getBtButtonActionUuid()");
            this.buttonUuid = uuid;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; the same receiver instance must be passed.
        unregisterReceiver(this.stateReceiver);
    }

    /**
     * Holds no members; the public constructor taking a marker only delegates to the private one.
     */
    public static final class Companion {
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private Companion() {
        }
    }
}
