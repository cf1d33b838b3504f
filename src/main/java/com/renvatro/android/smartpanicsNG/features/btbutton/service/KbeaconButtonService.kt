/*
 * Runs a foreground service that finds a Bluetooth button beacon, connects to it, and turns its
 * incoming notifications into either test clicks or alert starts. Start commands and Bluetooth-on
 * events go to initConnection, which either scans for beacons when no button is stored or connects
 * directly to the stored address. Discovered beacons whose name contains KBPro are posted on the
 * event bus. A BeaconEvent delivered to onEvent cancels the 30-second scan timeout and connects to
 * its beacon. Once connected, the button trigger is configured and the button stored; a disconnect
 * with reason 2 starts a loop that reconnects every five seconds until configuration succeeds.
 */
package com.renvatro.android.smartpanicsNG.features.btbutton.service

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.util.Log
import android.widget.Toast
import com.renvatro.Smartpanics.LDSeguridad3.R
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication
import com.renvatro.android.smartpanicsNG.features.btbutton.BtButtonContainerFragment
import events.BeaconEvent
import app.eventlog.EventLogger
import com.kkmcn.kbeaconlib2.KBConnState
import com.kkmcn.kbeaconlib2.KBeacon
import com.kkmcn.kbeaconlib2.KBeaconsMgr
import sensor.config.TriggerRule
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import config.bluetooth.BtButtonSettings
import org.greenrobot.eventbus.ThreadMode
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import androidx.localbroadcastmanager.content.LocalBroadcastManager

class KbeaconButtonService :
     BluetoothButtonService(),
     KBeacon.ConnStateDelegate,
     KBeaconsMgr.KBeaconMgrDelegate,
     KBeacon.NotifyDataDelegate {

     /**
      * True from the start of a scan until a connection, so a disconnect while it is still set is
      * reported as a sync failure.
      */
     private var scanPending: Boolean = false
     /**
      * Holds at most one retry coroutine; null means none is running, which is what
      * handleDisconnection checks before starting another.
      */
     private var handleDisconnectionJob: Job? = null
     private var beacon: KBeacon? = null
     private var beaconManager: KBeaconsMgr? = null
     private val reconnectDelayMs: Long = 5000
     /**
      * Ends the retry loop; it is cleared on every disconnect and set only once the button
      * configuration succeeds.
      */
     private var reconnectCancelled: Boolean = false
     /**
      * Assigned only when a scan starts, and cancelled in onEvent so the 30-second failure report
      * does not fire after a beacon was found.
      */
     private lateinit var syncFailedJob: Job

     companion object {
          val TAG: String = KbeaconButtonService::class.java.simpleName
          private var logger: EventLogger? = null

          fun setLogger(eventLogger: EventLogger?) { logger = eventLogger }
          private fun getLogger(): EventLogger? = logger

          fun log(message: String) {
               // Creates a logger on first use, so log works even if setLogger was never called.
               if (getLogger() == null) setLogger(EventLogger())
               getLogger()?.logTagged(TAG, message)
          }

          /**
           * Lets the sync-failure coroutine reach the instance's private manager and release logic
           * from its lambda.
           */
          private fun getBeaconManager(service: KbeaconButtonService): KBeaconsMgr? {
               return service.beaconManager
          }

          private fun releaseBeaconOf(service: KbeaconButtonService) {
               service.releaseBeacon()
          }
     }

     override fun onCreate() {
          super.onCreate()
          // Registration is needed for onEvent to receive events; onDestroy removes it.
          EventBus.getDefault().register(this)
          Log.d(TAG, "Service registrado en EventBus")
     }

     override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
          log("onStartCommand, action: ${intent?.action}")
          // A null intent, which the system delivers when it restarts a sticky service, stops the
          // service.
          if (intent == null) stopService()
          when (intent?.action) {
               "STOP_SERVICE" -> stopService()
               "START_SCAN" -> if (!RenvaTroApplication.getInstance().isBtConnected()) {
                    RenvaTroApplication.getInstance().setBtConnected(true)
                    startForegroundNotification()
                    initConnection()
               }
          }
          return START_STICKY
     }

     override fun onDestroy() {
          super.onDestroy()
          try {
               cancelReconnection()
               if (::syncFailedJob.isInitialized) syncFailedJob.cancel()
               beaconManager?.stopScanning()
               beacon?.disconnect()
               RenvaTroApplication.getInstance().setBtConnected(false)
          } catch (e: Exception) {
               log("OnDestroy Exception: ${e.message}")
          } finally {
               // Placed in finally so the event bus registration is dropped even when teardown
               // throws.
               EventBus.getDefault().unregister(this)
          }
     }

     override fun onBluetoothStateChanged(state: Int) {
          when (state) {
               // When Bluetooth comes back on, only a configured button is reconnected; any other
               // state change is ignored.
               BluetoothAdapter.STATE_ON -> if (BtButtonSettings.isConfigured()) {
                    initConnection()
               }
          }
     }

     // KBeacon.ConnStateDelegate
     override fun onConnStateChange(beacon: KBeacon, newState: KBConnState?, reason: Int) {
          log("onConnStateChange $reason")
          // Connected clears scanPending and configures the trigger; Disconnected resets the retry
          // flag and, if a scan was still pending, reports a sync failure.
          when (newState) {
               KBConnState.Connected -> {
                    log("device is CONNECTED")
                    scanPending = false
                    enableButtonTriggerEvent()
               }
               KBConnState.Disconnected -> {
                    reconnectCancelled = false
                    if (scanPending) reportSyncFailed()
                    log(when (reason) {
                         1 -> "connection timeout"
                         // Only reason 2 starts the reconnect loop, and it returns early so just
                         // its own message is logged; every other reason only logs text.
                         2 -> { log("connection ConnException"); handleDisconnection(); return }
                         6 -> "password error"
                         else -> "connection other error, reason: $reason"
                    })
               }
               else -> {}
          }
     }

     // KBeaconsMgr.KBeaconMgrDelegate
     override fun onScanFailed(reason: Int) {
          log("onScanFailed")
          // A failed scan is reported the same way as a scan that timed out.
          reportSyncFailed()
     }

     override fun onCentralBleStateChange(state: Int) {
          log("onCentralBleStateChang: $state")
     }

     override fun onBeaconDiscovered(beaconList: Array<KBeacon>?) {
          log("onBeaconDiscovered ${beaconList?.size}")
          beaconList?.forEach { beacon ->
               beacon.name?.takeIf { it.contains("KBPro") }?.let { name ->
                    log(beacon.name)
                    EventBus.getDefault().post(beacon)
               }
          }
     }

     // KBeacon.NotifyDataDelegate
     override fun onNotifyDataReceived(beacon: KBeacon, from: Int, data: ByteArray?) {
          log("onNotifyDataReceived")
          // Both flags are read once, so every branch below sees the same values.
          val cancelRequested = RenvaTroApplication.getInstance().isCancelRequested
          val watchdogEnabled = RenvaTroApplication.getInstance().isWatchdogEnabled
          when {
               // With a configured button and the watchdog on, a notification counts as a test
               // click and is logged and broadcast locally instead of raising an alert. With the
               // watchdog off, it starts the alert service. A pending cancel suppresses both, and
               // the watchdog being on without a configured button does nothing.
               BtButtonSettings.isConfigured() && watchdogEnabled && !cancelRequested -> {
                    // The timestamp is split into its first eight characters and characters eight
                    // to thirteen, so getTimestamp must return at least 14 characters.
                    EventLogger().insertEntry("KBeacon test click",
                         getTimestamp().substring(0, 8),
                         getTimestamp().substring(8, 14),
                         "", "", "")
                    LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("BT_TEST_CLICKED"))
               }
               !watchdogEnabled && !cancelRequested -> startAlertService()
          }
     }

     /**
      * ASYNC delivery runs this handler on a background thread, not on the poster's thread.
      */
     @Subscribe(threadMode = ThreadMode.ASYNC)
     fun onEvent(event: BeaconEvent) {
          Log.d(BtButtonContainerFragment::class.java.simpleName, "Event bus en buttonService: ${event.getKBeacon().name}")
          // Cancels the failure job before connecting, so a beacon that was found is not later
          // reported as failed.
          syncFailedJob.cancel()
          beaconManager?.stopScanning()
          // The event's beacon replaces any previous one, and the connect and configuration steps
          // all act on this field.
          beacon = event.getKBeacon()
          connectBeacon()
     }

     private fun connectBeacon() {
          Log.d(TAG, "connectBeacon")
          // Does nothing while beacon is null; the service itself is passed as the callback
          // object.
          beacon?.connect("0000000000000000", 6000, this)
     }

     private fun enableButtonTriggerEvent() {
          log("enableButtonTriggerEvent2App")
          // When isSupportButton() returns false, the button is reported as failed. Otherwise two nested calls
          // run in order, and only when both succeed is reconnection stopped, the button stored
          // and the connection announced.
          if (!beacon!!.isSupportButton()) {
               reportSyncFailed()
          } else {
               // The second call runs only after the first reports success; a failure here reports
               // nothing.
               beacon!!.modifyTrigger(TriggerRule(0, 4).apply { setAction(16) }) { success, _ ->
                    if (success) {
                         beacon!!.subscribeSensorDataNotify(null, this@KbeaconButtonService) { success, error ->
                              if (success) {
                                   log("Btn config SUCCESS")
                                   // Ends any retry loop now that the button is configured.
                                   cancelReconnection()
                                   beacon?.getCommonCfg()?.let {
                                        // Stores the beacon address, or an empty string if the
                                        // beacon is gone, together with the name from its common settings.
                                        storeButton(beacon?.mac ?: "", it.name.toString())
                                   }
                                   notifyConnected()
                              } else {
                                   log("bConfigError $error")
                                   reportSyncFailed()
                              }
                         }
                    }
               }
          }
     }

     private fun cancelReconnection() {
          // The flag is set before cancelling, so the loop stops at its next check even if
          // cancellation does not reach it first.
          reconnectCancelled = true
          handleDisconnectionJob?.cancel()
          handleDisconnectionJob = null
     }

     private fun handleDisconnection() {
          if (handleDisconnectionJob == null) {
               // Uses its own scope, so only cancelReconnection ends it; every five seconds it
               // calls connectBeacon until reconnectCancelled is set.
               handleDisconnectionJob = CoroutineScope(Dispatchers.IO).launch {
                    while (!reconnectCancelled) {
                         delay(reconnectDelayMs)
                         connectBeacon()
                    }
               }
          }
     }

     private fun connectAutomatically() {
          if (checkBluetoothPermissions()) {
               log("makeAutomaticConnection")
               beacon = KBeacon(buttonUuid, applicationContext)
               // getRemoteDevice rejects a malformed address string, and the manager is created
               // first when missing because attach() is given it non-null.
               val device: BluetoothDevice = bluetoothAdapter.getRemoteDevice(buttonUuid)
               if (beaconManager == null) initBeaconManager()
               beacon?.attach(device, beaconManager!!)
               connectBeacon()
          }
     }

     private fun initBeaconManager() {
          // The service becomes the manager's delegate and scan mode 2 is set; a null manager
          // leaves beaconManager null.
          beaconManager = KBeaconsMgr.sharedBeaconManager(applicationContext)?.apply {
               delegate = this@KbeaconButtonService
               setScanMode(2)
          }
     }

     private fun startBeaconScan() {
          // Set before the early return, so a later disconnect counts as a pending scan even when
          // isScanning() returns true.
          scanPending = true
          if (beaconManager!!.isScanning()) return
          if (checkBluetoothPermissions()) {
               log("startBeaconScan")
               // Unless onEvent or onDestroy cancels it first, after 30 seconds this stops the manager's scan,
               // releases the beacon and reports sync failure.
               syncFailedJob = CoroutineScope(Dispatchers.IO).launch{
                    delay(30000)
                    log("SyncFailedJob executing")
                    getBeaconManager(this@KbeaconButtonService)?.stopScanning()
                    Companion.releaseBeaconOf(this@KbeaconButtonService)
                    reportSyncFailed()
               }
               beaconManager!!.setScanMinRssiFilter(-60)
               val result = beaconManager!!.startScanning()
               // A non-zero result from startScanning() selects a toast: 2 and 1 pick the two Bluetooth-off
               // messages, and any other value picks the unknown-device text.
               if (result != 0) {
                    Toast.makeText(applicationContext,
                         getString(when (result) {
                              2 -> R.string.bt_off_on
                              1 -> R.string.bt_off
                              else -> R.string.unknown_device
                         }),
                         Toast.LENGTH_SHORT).show()
               } else log("Scan started")
          }
     }

     private fun initConnection() {
          buttonUuid = BtButtonSettings.getBtButtonActionUuid()
          // Missing configuration or an empty address means scanning for a new button, which runs
          // only if a manager was created; otherwise the stored address is connected directly.
          if (!BtButtonSettings.isConfigured() || buttonUuid.isEmpty()) {
               initBeaconManager()
               beaconManager?.let { startBeaconScan() }
          } else connectAutomatically()
     }

     private fun stopService() {
          // The shared flag is cleared before stopping, so a later START_SCAN can begin again.
          RenvaTroApplication.getInstance().setBtConnected(false)
          stopSelf()
          stopForeground(true)
     }

     private fun releaseBeacon() {
          // Calls release() on the beacon and clearBeacons() on the manager, skipping either one that is null.
          beacon?.release()
          beaconManager?.clearBeacons()
     }

}
