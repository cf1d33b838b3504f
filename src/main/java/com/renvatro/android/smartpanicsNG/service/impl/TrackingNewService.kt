/*
 * Runs a foreground service that turns action strings, arriving as start-command intents or as
 * broadcasts, into switches for tracking, geofence and power-button monitoring, refreshing its
 * notification after each handled action. Tracking, only for tracker type 2, runs two location
 * helpers sharing lastLocation: the time one sends each fix while not paused, the distance one
 * only fixes far enough from the previous fix. Each sent fix passes through sendData, which may
 * queue a speed alarm on the alarm queue before the position packet on the position queue, both
 * created in onCreate. With every switch off the service stops itself.
 */
package com.renvatro.android.smartpanicsNG.service.impl

import android.app.ActivityManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ServiceInfo
import android.location.Location
import android.os.Build
import android.os.IBinder
import android.util.Log
import events.UploadCallback
import com.renvatro.Smartpanics.LDSeguridad3.R
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication
import com.renvatro.android.smartpanicsNG.features.flowinit.SplashActivity
import app.eventlog.EventLogger
import app.location.CurrentLocationHelper
import app.location.CurrentLocationHelper.LocationListener2
import app.location.NotificationHelper
import app.location2.GeoUtils
import receivers.PowerButtonReceiver
import tracking.TrackingPreferences
import app.transmit.AlarmEvent
import app.transmit.LocationPacket
import app.transmit.PacketQueueManager
import app.transmit.PostStarter
import app.util.CommonUtils
import app.util.DeviceUtils
import app.util.ReceiverRegistrar
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.math.roundToInt

class TrackingNewService : Service() {

    /**
     * Null means tracking is not running; checkTracking uses that to decide whether to start the
     * helpers.
     */
    private var timeTracker: CurrentLocationHelper? = null
    private var distanceTracker: CurrentLocationHelper? = null

    /**
     * Kept as a field only for the time helper; the distance listener lives in its helper alone.
     */
    private var timeListener: LocationListener2? = null

    /**
     * Written by both the time and the distance handlers, so a time fix also moves the baseline
     * the distance handler measures from.
     */
    private var lastLocation: Location? = null
    private var lastTime: Date? = null

    // Tracker variables
    private var thresholdDistanceMts = 0f
    /**
     * Minutes from TrackingPreferences times 60 times 1000, so 5 minutes gives 300000; compared in
     * checkTracking to detect a changed interval.
     */
    private var intervalTimeMs = 0
    /**
     * Set by an acknowledged speed alert and cleared by a fix below the limit, so one alert is sent
     * each time the limit is exceeded.
     */
    private var hasSpeedAlertBeenSent = false
    /**
     * Both queue ids are assigned in onCreate, before any location fix can reach
     * sendPositionPacket or sendSpeedAlert.
     */
    private var positionQueueId: Long = 0
    private var alarmQueueId: Long = 0

    // Service switches
    private var trackingEnabled = false
    private var geofenceEnabled = false
    private var powerButtonEnabled = false
    private var heartBeatEnabled = false
    private val trackerType = "I"

    // Action receiver
    private val actionReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {

            Log.d(TAG, "Receiving Broadcast, action: " + intent.action)
            handleAction(intent.action ?: "")
        }
    }

    /**
     * Unknown actions return before the notification refresh; each handled one ends by rebuilding
     * the notification text from the current switches.
     */
    private fun handleAction(
        action: String
    ) {
        when (action) {
            "com.renvatro.android.smartpanicsNG.START_TRACKING_SERVICE" -> {
                trackingEnabled = true
                checkTracking()
            }
            "com.renvatro.android.smartpanicsNG.CHECK_TRACKING_SERVICE" -> {
                checkTracking()
            }
            "com.renvatro.android.smartpanicsNG.STOP_TRACKING_SERVICE" -> {
                trackingEnabled = false
                // The trackers are dropped so that checkTracking starts them again.
                timeTracker?.stopLocationUpdates()
                timeTracker = null
                distanceTracker?.stopLocationUpdates()
                distanceTracker = null
                stopIfIdle()
            }

            "com.renvatro.android.smartpanicsNG.START_TRACKING_GEOFENCE_SERVICE" -> {
                geofenceEnabled = true
            }
            "com.renvatro.android.smartpanicsNG.STOP_TRACKING_GEOFENCE_SERVICE" -> {
                geofenceEnabled = false
                stopIfIdle()
            }

            "com.renvatro.android.smartpanicsNG.START_POWERBTN_SERVICE" -> {
                // The guard keeps a second START from registering another receiver over the stored
                // one.
                if (!powerButtonEnabled) {
                    registerPowerButtonReceiver()
                }
                powerButtonEnabled = true
            }
            "com.renvatro.android.smartpanicsNG.STOP_POWERBTN_SERVICE" -> {
                if (powerButtonEnabled) {
                    // Unregisters only when the flag says a receiver was registered, since
                    // unregistering one that is not registered throws.
                    unregisterReceiver(powerButtonReceiver)
                }
                powerButtonEnabled = false
                stopIfIdle()
            }
            else -> {
                return
            }
        }
        // Also calls startForeground, so the service is in the foreground after any handled
        // action.
        startForegroundNotification()
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    /**
     * Order matters: the queues are created and the preferences read before startLocationUpdates,
     * since fixes use the queue ids and the helpers take the threshold and interval.
     */
    override fun onCreate() {
        super.onCreate()
        val app = RenvaTroApplication.getInstance()
        app.setBackgroundServiceRunning(true)
        registerActionReceiver()
        Log.d(TAG, "onCreate")

        // Each queue gets its own PostStarter path with a cache buster appended; this one carries
        // position packets, the next one alarms.
        val trackingPostStarter = PostStarter("/Rest/p_posicionesSP/" + CommonUtils.buildCacheBuster(true))
        positionQueueId = PacketQueueManager.getInstance().createQueue(trackingPostStarter)
        alarmQueueId = PacketQueueManager.getInstance().createQueue(PostStarter("/handler/SmartPanicsAlarmHandler" + CommonUtils.buildCacheBuster(true)))
        thresholdDistanceMts = TrackingPreferences.getDistanceThreshold().toFloat()
        intervalTimeMs = TrackingPreferences.getIntervalMinutes() * 60 * 1000

        // With updates already running, a later checkTracking finds timeTracker set and unchanged
        // values, so it keeps these helpers.
        if (TrackingPreferences.getTrackerType() == 2) {
            startLocationUpdates(thresholdDistanceMts, intervalTimeMs)
        }
    }

    /**
     * The intent can be null, and then nothing is handled; a non-null action is handled here for
     * two actions and then again by handleAction.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        intent?.let {
            val action = it.action
            if (action != null) {
                when (action) {
                    "com.renvatro.android.smartpanicsNG.START_POWERBTN_SERVICE" -> {
                        // Registers only once, as handleAction below does, which then sees the flag
                        // already true and skips its guarded registration.
                        if (!powerButtonEnabled) {
                            registerPowerButtonReceiver()
                        }
                        powerButtonEnabled = true
                    }
                    "com.renvatro.android.smartpanicsNG.START_TRACKING_SERVICE" -> {
                        trackingEnabled = true
                        checkTracking()
                    }
                }
                handleAction(action)
            }
        }

        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Marks the application's background service as stopped, removes the foreground notification
     * and stops both location helpers.
     */
    override fun onDestroy() {
        RenvaTroApplication.getInstance().setBackgroundServiceRunning(false)
        unregisterReceiver(actionReceiver)
        Log.d(TAG, "onDestroy")
        timeTracker?.stopLocationUpdates()
        stopForeground(true)
        unregisterActionReceiver()

        timeTracker?.stopLocationUpdates()
        distanceTracker?.stopLocationUpdates()

        super.onDestroy()
    }

    /**
     * Location speed is metres per second, so times 3.6 gives km/h: 25 m/s rounds to 90, alerting
     * when maxSpeed is 90 and no alert is recorded; 24 m/s gives 86 and re-arms. A maxSpeed of 0
     * or less skips the check, and the position packet is sent either way.
     */
    private fun sendData(location: Location) {
        Log.d(TAG, "sendData: $location")
        val maxSpeed = TrackingPreferences.getMaxSpeed()
        if (maxSpeed > 0) {
            if (Math.round(location.speed * 3.6) >= maxSpeed && !hasSpeedAlertBeenSent) {
                sendSpeedAlert(location)
            } else if (Math.round(location.speed * 3.6) < maxSpeed) {
                // A fix below the limit arms the alert for the next time it is exceeded.
                hasSpeedAlertBeenSent = false
            }
        }
        sendPositionPacket(location)
    }

    private fun sendPositionPacket(location: Location) {
        // Each position packet takes the next application-wide sequence number, stamped with the
        // current time.
        val sequence = RenvaTroApplication.getInstance().nextSequence()
        val now = Calendar
                .getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault())
                .time

        val packet = LocationPacket(location,
                now,
                sequence,
                DeviceUtils.getBatteryPercent(this),
                "Test",
                DeviceUtils.getImei(this),
                "TRACKER")
        Log.d(TAG, packet.toUrlEncoded())
        PacketQueueManager.getInstance().sendPacket(packet, positionQueueId)
    }

    /**
     * The flag set in onReceived marks the alert as sent only on a server acknowledgement, so
     * until then each fix at or above the limit queues another alert.
     */
    private fun sendSpeedAlert(location: Location) {
        if (RenvaTroApplication.getAppConfig().readerId != null &&
            RenvaTroApplication.getAppConfig().readerPort.toInt() != 0
        ) {
            // The geofence field comes from formatLocation, and the speed field below carries the
            // rounded km/h value.
            val geofenceUrl = formatLocation(location.latitude, location.longitude, location.accuracy)
            val speedAlert = AlarmEvent(object : UploadCallback {
                override fun onSmsMessages(smsMessages: List<String>, smsNumber: String) {
                    RenvaTroApplication.getInstance().smsQueue.addSmsList(smsMessages, smsNumber, true)
                }

                override fun onReceived(packetId: String, sequence: Long, response: String) {
                    hasSpeedAlertBeenSent = true
                }

                override fun onSendFailed(packetId: String, sequence: Long) = Unit
            },
                Date().time,
                "MAX_SPEED_EXCEEDED",
                RenvaTroApplication.getInstance().nextPacketId(), 0, "SPEV",
                DeviceUtils.getImei(this),
                location.latitude.toString(),
                location.longitude.toString(),
                location.accuracy.toString(),
                GeoUtils.providerCode(location.provider),
                DeviceUtils.getBatteryPercent(this).roundToInt(),
                location.bearing.roundToInt(), "0",
                "", "", (location.speed * 3.6).roundToInt().toString(), "", geofenceUrl)

            Log.d(TAG, speedAlert.toUrlEncoded())
            PacketQueueManager.getInstance().sendPacket(speedAlert, alarmQueueId)
        }
    }

    /**
     * Stops any running helpers first so a restart with new values does not leave old ones
     * delivering fixes.
     */
    private fun startLocationUpdates(thresholdMeters: Float, interval: Int) {
        timeTracker?.stopLocationUpdates()
        distanceTracker?.stopLocationUpdates()

        // The time helper takes the configured interval; the distance helper gets 60000 in the
        // same argument, and its listener captures thresholdMeters, so a new threshold needs this
        // method to run again.
        timeListener = LocationListener2 { handleTimeLocation(it) }
        timeTracker = CurrentLocationHelper(this, timeListener!!, interval.toLong(), true)
        timeTracker!!.checkPermissionAndStart()

        // Distance tracker
        val distanceListener = LocationListener2 { handleDistanceLocation(thresholdMeters, it) }
        distanceTracker = CurrentLocationHelper(this, distanceListener, 60000.toLong(), true)
        distanceTracker!!.checkPermissionAndStart()
    }

    /**
     * While paused the fix is not sent, but lastLocation still moves, so the distance baseline
     * keeps following the device.
     */
    private fun handleTimeLocation(location: Location) {
        EventLogger().insertLog("TrackingService triggered by time")
        if (!TrackingPreferences.isPaused()) {
            sendData(location)
            lastLocation = location
        }

        lastTime = currentTime
        lastLocation = location
    }

    /**
     * The first fix only sets the baseline. With a 100 m threshold, a 120 m move is sent; two 60 m
     * moves are not, because the baseline moves on every fix, sent or not.
     */
    private fun handleDistanceLocation(thresholdMeters: Float, location: Location) {
        EventLogger().insertLog("TrackingService triggered by distance")

        val previousLocation = lastLocation
        if (previousLocation != null) {
            val diffInMeters = (location.distanceTo(previousLocation)).roundToInt()
            Log.d(TAG, "DISTANCE Location New Job: $location - diff: $diffInMeters")
            EventLogger().insertLog("TrackingService triggered by distance - diffInMeters: $diffInMeters")

            if (!TrackingPreferences.isPaused() && diffInMeters >= thresholdMeters) {
                sendData(location)
            }
        }
        lastLocation = location
    }

    val currentTime: Date
        get() {
            return Calendar.getInstance().time
        }

    /**
     * More than two stored geofence coordinates run GeoUtils.checkGeofence on the fix; otherwise
     * the alert carries "V".
     */
    private fun formatLocation(latitude: Double, longitude: Double, accuracy: Float): String {
        return if (RenvaTroApplication.getConfig().geocercaConfig.geocercaCoords.size > 2) {
            GeoUtils.checkGeofence(latitude, longitude, accuracy)
        } else "V"
    }

    /**
     * Acts only for tracker type 2 and sets trackingEnabled even when reached through the CHECK
     * action.
     */
    private fun checkTracking() {
        if (TrackingPreferences.getTrackerType() == 2) {
            Log.d(TAG, "checkTrackingService")
            trackingEnabled = true
            val threshold = TrackingPreferences.getDistanceThreshold()
            val interval = TrackingPreferences.getIntervalMinutes() * 60 * 1000
            // Location updates restart when tracking was stopped or the interval or the threshold
            // changes; otherwise the current trackers are kept.
            if (timeTracker == null || interval != intervalTimeMs || threshold.toFloat() != thresholdDistanceMts) {
                Log.d(TAG, "checkTrackingService trigger location updates")
                thresholdDistanceMts = threshold.toFloat()
                intervalTimeMs = interval
                startLocationUpdates(thresholdDistanceMts, interval)
            }
        }
    }

    /**
     * Tapping the notification opens SplashActivity as a launcher entry; any exception is only
     * logged, so the action that called this still completes.
     */
    private fun startForegroundNotification() {
        try {
            val intent = Intent(this, SplashActivity::class.java)
            intent.action = Intent.ACTION_MAIN
            intent.addCategory(Intent.CATEGORY_LAUNCHER)
            val pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            val builder = NotificationHelper(applicationContext)
                .createHighPriorityNotification(getText(R.string.app_name).toString(), buildNotificationText())

            builder.setContentIntent(pendingIntent)
            val notification = builder.build()

            // From Android Q on, the location foreground-service type is passed with the
            // notification.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                startForeground(400, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION)
            } else {
                startForeground(400, notification)
            }

        } catch (ex: Exception) {
            Log.d(TAG, "showNotificationAndStart exception: " + ex.localizedMessage)
        }
    }

    /**
     * Joins the parts with " - ": with no battery warning and tracking plus power button on, it
     * gives the tracking text, " - ", then the quick-start text and button name.
     */
    private fun buildNotificationText(): String {
        val sb = StringBuilder(getBatteryWarning())

        if (trackingEnabled) {
            val trackingMsg = applicationContext.resources.getString(R.string.notification_tracking_desc)
            if (sb.isEmpty()) sb.append(trackingMsg) else sb.append(" - $trackingMsg")
        }

        if (geofenceEnabled) {
            val geofenceMsg = applicationContext.resources.getString(R.string.notificacion_geofence_active)
            if (sb.isEmpty()) sb.append(geofenceMsg) else sb.append(" - $geofenceMsg")
        }

        if (powerButtonEnabled) {
            // An empty configured button name falls back to the panic string resource.
            val buttonName = RenvaTroApplication.getAppConfig().getButtonName().ifEmpty { getText(R.string.panic).toString() }
            val txt = getText(R.string.quick_start_event_notification).toString() + " " + buttonName

            if (sb.isEmpty()) sb.append(txt) else sb.append(" - $txt")
        }

        return sb.toString()
    }

    /**
     * Scans the running services for BatteryService and returns the low-battery string when it is
     * running, otherwise an empty string.
     */
    private fun getBatteryWarning(): String {
        val manager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
        manager.getRunningServices(Integer.MAX_VALUE).forEach { entry ->
            if (BatteryService::class.java.name == entry.service.className)
                return getString(R.string.low_battery)
        }
        return ""
    }

    /**
     * A new receiver is created each time and stored, so the STOP action unregisters the one
     * registered last.
     */
    private fun registerPowerButtonReceiver() {
        powerButtonReceiver = PowerButtonReceiver()
        val powerBtnFilter = IntentFilter()
        powerBtnFilter.addAction(Intent.ACTION_SCREEN_OFF)
        powerBtnFilter.addAction(Intent.ACTION_SCREEN_ON)
        ReceiverRegistrar
            .registerReceiverCompat(this, powerButtonReceiver as PowerButtonReceiver, powerBtnFilter, true)
    }

    private var powerButtonReceiver: BroadcastReceiver? = null

    /**
     * Both heartbeat actions are in the filter, but handleAction has no branch for them, so they
     * return before the notification refresh.
     */
    private fun registerActionReceiver() {

        val actionsFilter = IntentFilter()
        actionsFilter.addAction("com.renvatro.android.smartpanicsNG.START_TRACKING_GEOFENCE_SERVICE")
        actionsFilter.addAction("com.renvatro.android.smartpanicsNG.STOP_TRACKING_GEOFENCE_SERVICE")
        actionsFilter.addAction("com.renvatro.android.smartpanicsNG.START_TRACKING_SERVICE")
        actionsFilter.addAction("com.renvatro.android.smartpanicsNG.STOP_TRACKING_SERVICE")
        actionsFilter.addAction("com.renvatro.android.smartpanicsNG.CHECK_TRACKING_SERVICE")
        actionsFilter.addAction("com.renvatro.android.smartpanicsNG.START_POWERBTN_SERVICE")
        actionsFilter.addAction("com.renvatro.android.smartpanicsNG.STOP_POWERBTN_SERVICE")
        actionsFilter.addAction("com.renvatro.android.smartpanicsNG.START_HEARTBEAT_SERVICE")
        actionsFilter.addAction("com.renvatro.android.smartpanicsNG.STOP_HEARTBEAT_SERVICE")
        ReceiverRegistrar
            .registerReceiverCompat(this, actionReceiver, actionsFilter, true)
    }

    private fun unregisterActionReceiver() {
        if (powerButtonReceiver != null) {
            try {
                unregisterReceiver(actionReceiver)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    /**
     * Stops the foreground notification before stopSelf, so the service leaves the foreground as
     * it stops.
     */
    private fun stopIfIdle() {
        if (!trackingEnabled && !heartBeatEnabled && !powerButtonEnabled && !geofenceEnabled) {
            Log.d(TAG, "Stoping Service")

            stopForeground(true)
            stopSelf()
        }
    }

    companion object {
        private val TAG = "@-" + TrackingNewService::class.java.simpleName
    }
}
