/*
 * Singleton that runs one BLE discover-and-connect attempt at a time. startScanWith starts a
 * BleManager scan with a ScanSession listener. The first public address that passes
 * ScanCallback2.runIfNotBonded is connected through a GattConnection watched by a
 * ConnectionListener, and once services are ready the caller's ScanCallback2 gets onReady. Each
 * start and reset bumps scanGeneration, and every session, listener and timer compares its
 * captured generation with it so that events from an ended attempt are dropped. Scanner state
 * changes run on the BleManager handler's looper; caller callbacks go through the callback handler
 * when one is set.
 */
package app.device;

import android.bluetooth.BluetoothAdapter;
import android.os.Handler;
import android.os.SystemClock;

import java.util.HashSet;

public class WearableScanner {
    static final ByteUtils.Logger log = ByteUtils.Logger.forClass(WearableScanner.class);
    /**
     * True when the chosen address was bonded at connect time. resetScan then calls disconnect()
     * on the connection instead of asking the manager to close it.
     */
    boolean autoConnect;
    boolean connected;
    /**
     * Connection to the chosen address. While non-null, discovery handling stops before starting
     * another connection. resetScan does not clear it.
     */
    GattConnection gatt;
    ConnectionListener gattListener;
    /**
     * Chosen address. Once set, onDeviceFound ignores further results. It stays set after a reset,
     * so failScan can still log against it.
     */
    String address;
    /**
     * Receives the raw connect, disconnect and services-ready events. Defaults to a plain
     * GattCallback when the caller passes none.
     */
    ClientCallback clientCallback;
    /**
     * Posted 20 s after connect() is issued and cancelled by onConnect or resetScan; when it runs,
     * the attempt fails with code 4.
     */
    Runnable connectTimeoutTask = new Runnable() {
        final public void run() {
            WearableScanner.log.debug("connectTimeout");
            failScan(WearableScanner.this, 4);
        }
    };
    BleManager manager;
    // incremented on every start and reset; callbacks from an older generation are ignored
    int scanGeneration;
    /**
     * Uptime in ms, 20 s after start. The scan timer keeps restarting the scan until this time
     * passes.
     */
    private long scanDeadline;
    WearableScanner.ScanCallback2 scanCallback;
    /**
     * True from start until resetScan. A start while it is set is refused with code 0.
     */
    boolean scanning;
    Runnable scanTimeoutTask;
    /**
     * Posted 60 s after onConnect and cancelled by resetScan, which onServicesReady calls; when it
     * runs, the attempt fails with code 5.
     */
    private Runnable verifyTimeoutTask = new Runnable() {
        final public void run() {
            WearableScanner.log.debug("verifyTimeout");
            failScan(WearableScanner.this, 5);
        }
    };

    private WearableScanner(BleManager bleManager) {
        this.manager = bleManager;
    }

    /**
     * Codes passed in here: 1 adapter turning off, 2 deadline with nothing found, 3 deadline with
     * only private devices or disconnect status 7, 4 connect timeout, 5 services timeout, 6 scan
     * stopped or disconnect 4/13, 7 disconnect 2/6/8/11, 8 connection or scan failure or other
     * disconnect status. The reset runs first, so the generation is already bumped and scanning is
     * false when onFailed runs, and onFailed may start a new attempt.
     */
    static void failScan(WearableScanner wearableScanner, int failureCode) {
        log.debug("fail: ".concat(String.valueOf(failureCode)));
        wearableScanner.resetScan(false);
        wearableScanner.manager.reporter.eventLog.write(wearableScanner.address, "sw fail ".concat(String.valueOf(failureCode)), null);
        wearableScanner.scanCallback.onFailed(wearableScanner, failureCode);
    }

    static void postToLooper(WearableScanner wearableScanner, Runnable runnable) {
        Handler handler = wearableScanner.manager.callbackHandler;
        // The task runs on callbackHandler's thread. It is posted when called from another thread,
        // and run inline when already on that thread or when no callback handler exists.
        if (handler != null && handler.getLooper().getThread() != Thread.currentThread()) {
            wearableScanner.manager.callbackHandler.post(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * Ends the current attempt without reporting it. With keepConnection true, only gattListener
     * is detached, so the open connection passes to the caller. With false, a bonded connection is
     * also disconnected and an unbonded one is closed by the manager.
     */
    final void resetScan(boolean keepConnection) {
        GattConnection gattConnection = this.gatt;
        if (gattConnection != null) {
            gattConnection.removeCallback(this.gattListener);
        }
        if (!keepConnection) {
            GattConnection gattConnection2 = this.gatt;
            if (gattConnection2 != null) {
                if (!this.autoConnect) {
                    this.manager.closeConnection(gattConnection2);
                } else {
                    gattConnection2.disconnect();
                }
            }
        }
        // Bumping the generation invalidates every session, listener and timer task made for the
        // attempt, so their already-queued events are dropped.
        this.scanGeneration++;
        this.scanning = false;
        this.connected = false;
        this.manager.stopScan();
        // All three timers are cancelled, so none of them can call failScan for the attempt that
        // just ended.
        this.manager.handler.removeCallbacks(this.scanTimeoutTask);
        this.manager.handler.removeCallbacks(this.connectTimeoutTask);
        this.manager.handler.removeCallbacks(this.verifyTimeoutTask);
    }

    public synchronized void startScan(WearableScanner.ScanCallback2 callback) {
        startScanWith(callback, null);
    }

    public synchronized void startScanWith(final WearableScanner.ScanCallback2 callback, ClientCallback clientCallback) {
        if (callback == null) {
            throw new IllegalArgumentException("callback is null");
        }
        // A refusal reports onFailed directly and changes no scanner state, so an attempt already
        // running is left untouched.
        if (this.manager.isScanning() || this.scanning) {
            this.manager.reporter.eventLog.write(null, "sw already scanning", null);
            callback.onFailed(this, 0);
            return;
        }
        // Requires the adapter to be on (STATE_ON) before scanning; any other state fails with code 1.
        if (this.manager.getAdapterState() != BluetoothAdapter.STATE_ON) {
            this.manager.reporter.eventLog.write(null, "sw bluetooth off", null);
            callback.onFailed(this, 1);
            return;
        }
        this.manager.reporter.eventLog.write(null, "start sw", null);
        log.debug("start");
        this.scanCallback = callback;
        if (clientCallback == null) {
            clientCallback = new GattCallback();
        }
        this.clientCallback = clientCallback;
        // The new generation is captured by the timer closure and the ScanSession. Both check it
        // against scanGeneration to tell whether they still belong to the running attempt.
        final int generation = this.scanGeneration + 1;
        this.scanGeneration = generation;
        // Holds the private addresses already reported; it removes duplicates and chooses between
        // codes 2 and 3 at the deadline.
        final HashSet found = new HashSet();
        this.scanTimeoutTask = new Runnable() {
            public final void run() {
                if (generation != WearableScanner.this.scanGeneration) {
                    WearableScanner.log.debug("scanTimeout, dropping");
                    return;
                }
                WearableScanner.this.manager.stopScan();
                // Before the deadline the scan is restarted, and the timer is re-posted for min(5
                // s, time left). An attempt started at t=0 restarts the scan at about 5, 10 and 15
                // s and fails at about 20 s.
                if (SystemClock.uptimeMillis() < WearableScanner.this.scanDeadline) {
                    WearableScanner.log.debug("scanTimeout continuing");
                    WearableScanner.this.manager.startScan();
                    WearableScanner.this.manager.handler.postDelayed(this, Math.min(5000L, WearableScanner.this.scanDeadline - SystemClock.uptimeMillis()));
                    return;
                }
                WearableScanner.log.debug("scanTimeout stop");
                // Only private addresses enter found, so code 3 here means private devices were
                // seen but no public one got connected.
                failScan(WearableScanner.this, found.isEmpty() ? 2 : 3);
            }
        };
        // Replaces any earlier listener on the manager. The session carries its generation so that
        // its late callbacks can be filtered out.
        this.manager.scanListener = new ScanSession(this, generation, found, callback);
        this.scanDeadline = SystemClock.uptimeMillis() + 20000;
        // The first slice is 5 s; the timer task itself decides whether to extend it up to
        // scanDeadline.
        this.manager.handler.postDelayed(this.scanTimeoutTask, 5000L);
        // Cleared before the scan starts, so the first public discovery is free to pick a device.
        this.address = null;
        this.gatt = null;
        this.scanning = true;
        this.connected = false;
        this.manager.startScan();
    }

    /**
     * Watches the chosen GattConnection for one attempt. Each event is moved to the manager
     * handler's looper and acted on only while generation matches scanGeneration. Its own
     * connected flag, separate from the scanner's, marks that onConnect was already handled.
     */
    final class ConnectionListener extends GattCallback {
        int generation;
        boolean connected;

        private ConnectionListener() {
        }

        @Override
        public final void onDisconnect(GattConnection gattInstance, int status, boolean wasReady) {
            WearableScanner.log.debug("onDisconnect " + status + ", " + wasReady);
            runOnLooper(new DisconnectHandler(this, wasReady, gattInstance, status));
        }

        @Override
        public final void onConnectionFailed(final GattConnection gattInstance, final int status) {
            runOnLooper(new Runnable() {
                public final void run() {
                    ByteUtils.Logger logger = WearableScanner.log;
                    Object[] args = new Object[1];
                    StringBuilder sb = new StringBuilder("onConnectionFailed ");
                    sb.append(status);
                    sb.append(" ");
                    sb.append(ConnectionListener.this.generation == ConnectionListener.this.scanner().scanGeneration);
                    args[0] = sb.toString();
                    logger.debug(args);
                    // Any connection failure of the current attempt ends it with code 8. Failures
                    // of earlier attempts are only logged.
                    if (ConnectionListener.this.generation == ConnectionListener.this.scanner().scanGeneration) {
                        WearableScanner.failScan(WearableScanner.this, 8);
                    }
                }
            });
        }

        @Override
        public final void onServicesReady(final GattConnection gattInstance) {
            // The client callback is registered at once on the calling thread, before the
            // generation check on the looper.
            gattInstance.addCallback(WearableScanner.this.clientCallback);
            runOnLooper(new Runnable() {
                public final void run() {
                    if (ConnectionListener.this.generation != ConnectionListener.this.scanner().scanGeneration) {
                        WearableScanner.log.debug("onReady, dropping");
                    } else {
                        WearableScanner.log.debug("onReady");
                        // keepConnection true cancels the timers and detaches this listener but
                        // leaves the connection open for the caller. The generation bump also
                        // makes later events of this listener stale.
                        WearableScanner.this.resetScan(true);
                        WearableScanner.this.manager.reporter.eventLog.write(WearableScanner.this.address, "sw cmpl", null);
                        // The scan callback gets onReady before clientCallback.onServicesReady,
                        // which is queued after it.
                        WearableScanner.this.scanCallback.onReady(WearableScanner.this, gattInstance);
                        WearableScanner.postToLooper(WearableScanner.this, new Runnable() {
                            public final void run() {
                                WearableScanner.this.clientCallback.onServicesReady(gattInstance);
                            }
                        });
                    }
                }
            });
        }

        @Override
        public final void onConnect(final GattConnection gattInstance) {
            runOnLooper(new Runnable() {
                public final void run() {
                    // A repeated onConnect in the current attempt is not handled again, but it is
                    // still forwarded to the client callback. An onConnect from an older attempt
                    // is dropped entirely.
                    if (ConnectionListener.this.generation != ConnectionListener.this.scanner().scanGeneration || ConnectionListener.this.connected) {
                        WearableScanner.log.debug("onConnect, dropping " + ConnectionListener.this.generation + ", " + WearableScanner.this.scanGeneration + ", " + ConnectionListener.this.connected);
                        if (ConnectionListener.this.generation == ConnectionListener.this.scanner().scanGeneration) {
                            WearableScanner.postToLooper(WearableScanner.this, new Runnable() {
                                public final void run() {
                                    WearableScanner.this.clientCallback.onConnect(gattInstance);
                                }
                            });
                            return;
                        }
                        return;
                    }
                    WearableScanner.log.debug("onConnect");
                    // Once connected, scanning and both scan-phase timers stop, and the 60 s wait
                    // for services replaces the connect timeout.
                    WearableScanner.this.manager.stopScan();
                    WearableScanner.this.manager.handler.removeCallbacks(WearableScanner.this.scanTimeoutTask);
                    WearableScanner.this.manager.handler.removeCallbacks(WearableScanner.this.connectTimeoutTask);
                    WearableScanner.this.manager.handler.postDelayed(WearableScanner.this.verifyTimeoutTask, 60000L);
                    ConnectionListener.this.connected = true;
                    WearableScanner.postToLooper(ConnectionListener.this.scanner(), new Runnable() {
                        public final void run() {
                            WearableScanner.this.manager.reporter.eventLog.write(WearableScanner.this.address, "sw connected", null);
                            // The scan callback learns of the connection before the client
                            // callback's onConnect.
                            WearableScanner.this.scanCallback.onConnected(WearableScanner.this, WearableScanner.this.address);
                            WearableScanner.this.clientCallback.onConnect(gattInstance);
                        }
                    });
                }
            });
        }

        final WearableScanner scanner() {
            return WearableScanner.this;
        }

        ConnectionListener(byte b) {
            this();
        }

        final class DisconnectHandler implements Runnable {
            final ConnectionListener listener;
            final boolean wasReady;
            final GattConnection gatt;
            final int status;

            DisconnectHandler(ConnectionListener connectionListener, boolean wasReady, GattConnection gattInstance, int status) {
                this.listener = connectionListener;
                this.wasReady = wasReady;
                this.gatt = gattInstance;
                this.status = status;
            }

            public final void run() {
                if (this.listener.generation != this.listener.scanner().scanGeneration) {
                    WearableScanner.log.debug("onDisconnect, dropping");
                    return;
                }
                // Only disconnects before the services were ready are handled here; once ready, a
                // disconnect for the current generation does nothing.
                if (!this.wasReady) {
                    WearableScanner.log.debug("onDisconnect thread");
                    // postToLooper may only queue this notice, so the client's onDisconnect can
                    // run after failScan below has already reset the attempt.
                    WearableScanner.postToLooper(this.listener.scanner(), new DisconnectNotifier(this));
                    // Maps the disconnect status to a failure code: 4 and 13 give 6; 7 gives 3; 2,
                    // 6, 8 and 11 give 7; any other status gives 8. For example, status 11 ends
                    // the attempt with onFailed(scanner, 7).
                    switch (this.status) {
                        case 4:
                        case 13:
                            WearableScanner.failScan(this.listener.scanner(), 6);
                            return;
                        case 7:
                            WearableScanner.failScan(this.listener.scanner(), 3);
                            return;
                        case 2:
                        case 6:
                        case 8:
                        case 11:
                            WearableScanner.failScan(this.listener.scanner(), 7);
                            return;
                        default:
                            WearableScanner.failScan(this.listener.scanner(), 8);
                            return;
                    }
                }
            }

            final class DisconnectNotifier implements Runnable {
                final DisconnectHandler handler;

                DisconnectNotifier(DisconnectHandler disconnectHandler) {
                    this.handler = disconnectHandler;
                }

                public final void run() {
                    ClientCallback clientCallback = this.handler.listener.scanner().clientCallback;
                    DisconnectHandler disconnectHandler = this.handler;
                    clientCallback.onDisconnect(disconnectHandler.gatt, disconnectHandler.status, disconnectHandler.wasReady);
                }
            }
        }
    }

    /**
     * Manager scan listener for one attempt. It carries the generation, the shared found set and
     * the caller's callback. Its events are posted to the manager handler and ignored once
     * scanGeneration has moved on.
     */
    final class ScanSession extends ScanListener {
        final WearableScanner scanner;
        final int sessionGeneration;
        final HashSet found;
        final ScanCallback2 callback;

        ScanSession(WearableScanner wearableScanner, int generation, HashSet found, ScanCallback2 callback) {
            super();
            this.scanner = wearableScanner;
            this.sessionGeneration = generation;
            this.found = found;
            this.callback = callback;
        }

        @Override
        public final void onScanStopped() {
            // A scan that stops during the current attempt fails with code 6. The posted task
            // drops the event when the session is stale.
            this.scanner.manager.handler.post(new ScanSessionEndTask(this));
        }

        @Override
        public final void onAdapterStateChanged(int state) {
            // Only STATE_TURNING_OFF is treated as an error for the scan.
            if (state == BluetoothAdapter.STATE_TURNING_OFF) {
                this.scanner.manager.handler.post(new ScanErrorTask(this));
            }
        }

        @Override
        public final boolean onScanFailed() {
            // A scan failure is handled later on the handler and ends the current attempt with
            // code 8.
            this.scanner.manager.handler.post(new ConnectFailTask(this));
            return false;
        }

        @Override
        public final void onDeviceFound(String address, int rssi, boolean isPrivate, int type) {
            if (this.sessionGeneration != this.scanner.scanGeneration) {
                return;
            }
            // Once an address has been chosen, further results are ignored.
            if (this.scanner.address != null) {
                return;
            }
            // The default runIfNotBonded lets only unbonded addresses through. A subclass of
            // ScanCallback2 can override this gate.
            this.scanner.scanCallback.runIfNotBonded(this.scanner, address, new DiscoveryPoster(this, isPrivate, address, type, rssi));
        }

        final class ScanSessionEndTask implements Runnable {
            final ScanSession session;

            ScanSessionEndTask(ScanSession scanSession) {
                this.session = scanSession;
            }

            public final void run() {
                ScanSession scanSession = this.session;
                if (scanSession.sessionGeneration == scanSession.scanner.scanGeneration) {
                    WearableScanner.failScan(this.session.scanner, 6);
                }
            }
        }

        final class ConnectFailTask implements Runnable {
            final ScanSession session;

            ConnectFailTask(ScanSession scanSession) {
                this.session = scanSession;
            }

            public final void run() {
                ScanSession scanSession = this.session;
                if (scanSession.sessionGeneration == scanSession.scanner.scanGeneration) {
                    WearableScanner.failScan(this.session.scanner, 8);
                }
            }
        }

        final class ScanErrorTask implements Runnable {
            final ScanSession session;

            ScanErrorTask(ScanSession scanSession) {
                this.session = scanSession;
            }

            public final void run() {
                // Ignored when no scan is running, after a connection, or for an older attempt.
                // Otherwise the attempt fails with code 1, the same code a start refusal uses for
                // a switched-off adapter.
                if (!this.session.scanner.scanning || this.session.scanner.connected) {
                    return;
                }
                ScanSession scanSession = this.session;
                if (scanSession.sessionGeneration != scanSession.scanner.scanGeneration) {
                    return;
                }
                WearableScanner.failScan(this.session.scanner, 1);
            }
        }

        final class DiscoveryPoster implements Runnable {
            final ScanSession session;
            final boolean isPrivate;
            final String address;
            final int type;
            final int rssi;

            DiscoveryPoster(ScanSession scanSession, boolean isPrivate, String address, int type, int rssi) {
                this.session = scanSession;
                this.isPrivate = isPrivate;
                this.address = address;
                this.type = type;
                this.rssi = rssi;
            }

            public final void run() {
                // Moves to the manager handler's looper, so discovery handling is ordered with the
                // other state changes.
                this.session.scanner.runOnLooper(new DiscoveryHandler(this));
            }

            final class DiscoveryHandler implements Runnable {
                final DiscoveryPoster poster;

                DiscoveryHandler(DiscoveryPoster discoveryPoster) {
                    this.poster = discoveryPoster;
                }

                public final void run() {
                    ScanSession scanSession = this.poster.session;
                    if (scanSession.sessionGeneration != scanSession.scanner.scanGeneration) {
                        return;
                    }
                    DiscoveryPoster discoveryPoster = this.poster;
                    // Each private address is reported once per attempt through found. Public ones
                    // are not recorded, but after the first public one gatt is set and later
                    // results stop at the next check.
                    if (discoveryPoster.isPrivate) {
                        if (discoveryPoster.session.found.contains(this.poster.address)) {
                            return;
                        }
                        this.poster.session.found.add(this.poster.address);
                    }
                    if (this.poster.session.scanner.gatt != null) {
                        return;
                    }
                    WearableScanner.postToLooper(this.poster.session.scanner, new DiscoveredNotifier(this));
                    // Private addresses are only reported, never connected.
                    if (this.poster.session.scanner.connected || this.poster.isPrivate) {
                        return;
                    }
                    WearableScanner.log.debug("onDiscover public, now connecting to " + this.poster.address);
                    // Scanning stops while connecting. Below, the scan timer is swapped for the 20
                    // s connect timeout.
                    this.poster.session.scanner.manager.stopScan();
                    this.poster.session.scanner.address = this.poster.address;
                    // The bonded state decides how resetScan later releases this connection.
                    this.poster.session.scanner.autoConnect = this.poster.session.scanner.manager.isBonded(this.poster.address);
                    this.poster.session.scanner.gatt = this.poster.session.scanner.manager.getConnection(this.poster.address);
                    this.poster.session.scanner.gattListener = this.poster.session.scanner.new ConnectionListener((byte) 0);
                    // The listener takes the current generation, so its events can be matched to
                    // this attempt.
                    this.poster.session.scanner.gattListener.generation = this.poster.session.scanner.scanGeneration;
                    // The listener is registered before connect(), so it receives the events
                    // connect() produces.
                    this.poster.session.scanner.gatt.addCallback(this.poster.session.scanner.gattListener);
                    this.poster.session.scanner.gatt.connect();
                    this.poster.session.scanner.manager.handler.removeCallbacks(this.poster.session.scanner.scanTimeoutTask);
                    this.poster.session.scanner.manager.handler.postDelayed(this.poster.session.scanner.connectTimeoutTask, 20000L);
                }

                final class DiscoveredNotifier implements Runnable {
                    final DiscoveryHandler handler;

                    DiscoveredNotifier(DiscoveryHandler discoveryHandler) {
                        this.handler = discoveryHandler;
                    }

                    public final void run() {
                        // Logs the discovery with its private flag and type, then reports it to
                        // the callback given at start.
                        this.handler.poster.session.scanner.manager.reporter.eventLog.write(this.handler.poster.address, "sw discovered " + this.handler.poster.isPrivate + " " + this.handler.poster.type, null);
                        DiscoveryPoster discoveryPoster = this.handler.poster;
                        discoveryPoster.session.callback.onDiscovered(discoveryPoster.session.scanner, discoveryPoster.address, discoveryPoster.rssi, discoveryPoster.isPrivate, discoveryPoster.type);
                    }
                }
            }
        }
    }

    final void runOnLooper(Runnable runnable) {
        // Same inline-or-post rule as postToLooper, but on the manager's handler, which is used
        // without a null check. Scanner state changes go through it.
        if (Thread.currentThread() != this.manager.handler.getLooper().getThread()) {
            this.manager.handler.post(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * The caller's view of an attempt. onDiscovered may fire several times; a success brings
     * onConnected and then onReady. Otherwise onFailed arrives with a code, possibly after
     * onConnected.
     */
    public abstract static class ScanCallback2 {
        public abstract void onConnected(WearableScanner wearableScanner, String address);

        public abstract void onDiscovered(WearableScanner wearableScanner, String address, int rssi, boolean isPrivate, int type);

        public abstract void onFailed(WearableScanner wearableScanner, int failureCode);

        public abstract void onReady(WearableScanner wearableScanner, GattConnection gattConnection);

        public void runIfNotBonded(WearableScanner wearableScanner, String address, Runnable runnable) {
            if (!wearableScanner.manager.isBonded(address)) {
                runnable.run();
            }
        }
    }

    static WearableScanner getInstance() {
        // Built on first call through the holder class, which the JVM initialises once on first
        // use.
        return InstanceHolder.INSTANCE;
    }

    WearableScanner(BleManager bleManager, byte b) {
        this(bleManager);
    }

    static final class InstanceHolder {
        private static final WearableScanner INSTANCE = new WearableScanner(BleManager.getInstance(), (byte) 0);
    }
}
