/*
 * Reacts to location-provider broadcasts in two independent steps. While a server URL is
 * configured and the TERMS preference is still false, it logs which providers are enabled and uses
 * the CONFIGURE_GEOFENCE preference to start RestartPlayServicesService once a provider returns
 * after all were off. On a providers-changed action it tracks GPS on/off in a field and queues one
 * GPS_OFF alarm packet per switch to off. One shared instance, built by the companion with a queue
 * id, holds that field and the queue id used for every GPS_OFF packet.
 */
package com.renvatro.android.smartpanicsNG.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.Build
import android.util.Log
import events.UploadCallback
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication
import com.renvatro.android.smartpanicsNG.service.impl.RestartPlayServicesService
import app.eventlog.EventLogger
import app.transmit.AlarmEvent
import app.transmit.PacketQueueManager
import app.util.DeviceUtils
import java.util.ArrayList
import java.util.Date
import kotlin.math.roundToInt

/**
 * Handles location provider enable/disable broadcasts and notifies the server.
 */
class LocationProviderIntentReceiver private constructor(private val queueId: Long)
    : BroadcastReceiver() {

    /**
     * Starts true, so the first GPS-off broadcast sends an event; it stays false until a broadcast
     * finds GPS on again, so repeated off broadcasts send nothing more.
     */
    private var gpsEnabledState = true

    /**
     * Built fresh on every read from the application's LocationManager, listing "GPS" then "NET"
     * for each enabled provider and logging each; an empty list means neither provider is on.
     */
    private val enabledProviders: MutableList<String>
        get() {
            val enabledProviders = ArrayList<String>()
            val lm = RenvaTroApplication.getInstance()
                    .getSystemService(Context.LOCATION_SERVICE) as LocationManager
            if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                EventLogger().insertLog("LocationProvider GPS is enabled")
                enabledProviders.add("GPS")
            }

            if (lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                EventLogger().insertLog("LocationProvider NET is enabled")
                enabledProviders.add("NET")
            }

            return enabledProviders
        }

    /**
     * Asks the LocationManager of the given context rather than the application instance;
     * onReceive passes its broadcast context.
     */
    fun isGpsEnabled(context: Context): Boolean {
        val lm = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    fun sendGpsOffEvent() {
        // The configured device serial is preferred; the IMEI is read only when that serial is
        // empty.
        var imei = RenvaTroApplication.getConfig().deviceSerial
        if (imei.isEmpty()) {
            imei = DeviceUtils.getImei(RenvaTroApplication.getInstance())
        }

        Log.i("LocationProvider", "Change state GPS TO OFF")
        EventLogger().insertLog("LocationProvider Change state GPS TO OFF")

        // The packet is built and queued only when a reader id is set and the reader port is
        // non-zero; otherwise only the log entries are written.
        if (RenvaTroApplication.getAppConfig().readerId != null && RenvaTroApplication.getAppConfig().readerPort.toInt() != 0) {
            // The callback only forwards server-supplied SMS messages to the application's SMS
            // queue; an acknowledgement or a failed send does nothing here.
            val gpsOffEvent = AlarmEvent(object : UploadCallback {
                override fun onSmsMessages(smsMessages: List<String>, smsNumber: String) {
                    RenvaTroApplication.getInstance().smsQueue.addSmsList(smsMessages, smsNumber, true)
                }

                override fun onReceived(packetId: String, sequence: Long, response: String) = Unit

                override fun onSendFailed(packetId: String, sequence: Long) = Unit
            },
                Date().time, "GPS_OFF",
                RenvaTroApplication.getInstance().nextPacketId(), 0, "SPSG",
                imei,
                "0", "0", "0", "NULL",
                DeviceUtils.getBatteryPercent(RenvaTroApplication.getInstance()).roundToInt(),
                0, "", "", "",
                "", "", "")

            // The queue id passed to getInstance is used here as the second argument to
            // sendPacket.
            PacketQueueManager.getInstance().sendPacket(gpsOffEvent, queueId)
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        Log.i("LocationProvider", "Geofence debug")

        EventLogger().insertLog("LocationProvider Intent received")

        if (RenvaTroApplication.getServerConfig().getServerUrl() != null) {
            val preferences = RenvaTroApplication.getInstance()
                .getSharedPreferences("CONFIG", Context.MODE_PRIVATE)
            // The provider bookkeeping below runs only while TERMS is still false in the CONFIG
            // preferences.
            val termsAccepted = preferences.getBoolean("TERMS", false)
            if (!termsAccepted) {
                val enabledProviders = enabledProviders
                val now = DeviceUtils.getTimestamp()
                var providers = ""

                // Joins the labels with ", ": GPS and NET give "GPS, NET", one provider gives its
                // label alone, and none gives "none".
                for (provider in enabledProviders) {
                    if (providers.isNotEmpty()) {
                        providers += ", "
                    }
                    providers += provider
                }

                if (providers.isEmpty()) {
                    providers = "none"
                }

                // The timestamp is split into its first eight characters and the six that follow,
                // so it must be at least fourteen characters long or substring throws.
                EventLogger().insertEntry("Location services configuration changed. Enabled: $providers",
                    now.substring(0, 8),
                    now.substring(8, 14),
                    "", "", "")

                // If there is no location provider available, geofence should be reactivated
                if (enabledProviders.isEmpty()) {
                    val editor = preferences.edit()
                    editor.putBoolean("CONFIGURE_GEOFENCE", true)
                    editor.apply()
                } else {
                    // The flag set while all providers were off is what triggers the restart once
                    // a provider is back; a change without that earlier outage starts nothing.
                    if (preferences.getBoolean("CONFIGURE_GEOFENCE", false)) {
                        val geofenceList =
                            RenvaTroApplication.getInstance().loadGeofences()

                        if (geofenceList.size > 0) {
                            val serviceIntent =
                                Intent(RenvaTroApplication.getInstance(), RestartPlayServicesService::class.java)
                            // From Android O on, this start goes through startForegroundService,
                            // which expects the started service to call startForeground soon
                            // after.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                RenvaTroApplication.getInstance().startForegroundService(serviceIntent)
                            } else {
                                RenvaTroApplication.getInstance().startService(serviceIntent)
                            }
                        }
                    }
                }
            }
        }

        if (intent.action == LocationManager.PROVIDERS_CHANGED_ACTION) {
            val gpsEnabled = isGpsEnabled(context)
            // Trace: state true and GPS off gives state false and one event; still off on the next
            // broadcast gives nothing; GPS on sets state true; off again sends another event.
            if (!gpsEnabled && gpsEnabledState) {
                gpsEnabledState = false
                sendGpsOffEvent()
            } else if (gpsEnabled) {
                gpsEnabledState = true
            }
        }
    }

    /**
     * The instance lives in the companion, so the GPS state and queue id are shared by every place
     * that registers the receiver obtained here.
     */
    companion object {

        /**
         * The singleton for
         * [LocationProviderIntentReceiver]
         */
        private var instance: LocationProviderIntentReceiver? = null

        /**
         * Get the singleton for
         * LocationProviderIntentReceiver, creates one if necessary.
         *
         * @return LocationProviderIntentReceiver
         */
        @JvmStatic
        fun getInstance(queueId: Long): LocationProviderIntentReceiver {
            // The first caller's queue id is kept; later calls with a different queue id get the
            // existing instance unchanged.
            if (instance == null) {
                instance = LocationProviderIntentReceiver(queueId)
            }

            return instance!!
        }

        /** Same singleton as [getInstance]; the name the application uses. */
        @JvmStatic
        fun create(queueId: Long): LocationProviderIntentReceiver = getInstance(queueId)
    }
}
