package bluetooth.link;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;

import java.util.LinkedList;

/**
 * One attempt at carrying a Link: a GATT connection (or an L2CAP socket) plus the queues of
 * pending writes. A Link gets a fresh Connection on every reconnect; generation counts the
 * restarts, so tasks of an older one drop themselves. state 5 means ready for data.
 */
@SuppressLint("MissingPermission")
class Connection {
    static final int STATE_READY = 5;

    final LinkManager linkManager;
    final Link link;
    final LinkedList<UserProfile.Pair<Link.Request, byte[]>> socketQueue = new LinkedList<>();
    final LinkedList<UserProfile.Pair<Link.Request, byte[]>> gattQueue = new LinkedList<>();
    BluetoothGatt gatt;
    BluetoothSocket socket;
    BluetoothGattCharacteristic characteristic;
    Runnable retryTask;
    Link.Request request = new Link.Request();
    long generation;
    int state;

    Connection(LinkManager linkManager, Link link) {
        this.linkManager = linkManager;
        this.link = link;
    }

    /** Opens the GATT link to the button. */
    void open() {
        link.status = Link.STATUS_CONNECTING;
        link.listener.onStart(link);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (linkManager.context == null || adapter == null || !BluetoothAdapter.checkBluetoothAddress(link.address)) {
            linkManager.logError(link.name, "open failed", "no context or adapter");
            complete(false);
            return;
        }
        gatt = adapter.getRemoteDevice(link.address).connectGatt(linkManager.context, false, gattCallback);
        if (gatt == null) {
            retry();
        }
    }

    /** The transport came up (true) or could not be set up (false). */
    void complete(boolean success) {
        if (link.connection != this) {
            return;
        }
        if (success) {
            state = STATE_READY;
            link.status = Link.STATUS_READY;
            linkManager.logEvent(link.name, "ready");
            link.listener.onReady(link, false, false, 0, false, false, linkManager.isActive(link));
        } else {
            close();
            link.status = Link.STATUS_DISCONNECTED;
            link.listener.onPause(link);
        }
    }

    /** Closes this transport and tries again a little later while the link is still wanted. */
    void retry() {
        close();
        link.status = Link.STATUS_DISCONNECTED;
        link.listener.onPause(link);
        if (linkManager.isKnown(link)) {
            retryTask = this::reconnect;
            linkManager.dispatcher.postDelayed(retryTask, 5000);
        }
    }

    /** Starts over on the same Connection with a new generation. */
    void reconnect() {
        retryTask = null;
        close();
        generation++;
        open();
    }

    void close() {
        state = 0;
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
            gatt = null;
        }
        synchronized (socketQueue) {
            socketQueue.clear();
            socketQueue.notifyAll();
        }
        gattQueue.clear();
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            linkManager.dispatcher.post(() -> {
                if (g != gatt) {
                    return;
                }
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    link.status = Link.STATUS_CONNECTED;
                    link.listener.onConnected(link, false, false, 0, false, false);
                    g.discoverServices();
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    linkManager.logEvent(link.name, "disconnected " + status);
                    retry();
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            linkManager.dispatcher.post(() -> complete(status == BluetoothGatt.GATT_SUCCESS));
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic ch) {
            final byte[] data = ch.getValue();
            linkManager.logData(link.name, "n", data);
            linkManager.dispatcher.post(() -> request.onData(data));
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic ch, int status) {
            linkManager.dispatcher.post(() -> {
                UserProfile.Pair<Link.Request, byte[]> done = gattQueue.poll();
                if (done != null) {
                    done.request.complete();
                }
                UserProfile.Pair<Link.Request, byte[]> next = gattQueue.peek();
                if (next != null && gatt != null && characteristic != null) {
                    characteristic.setValue(next.data);
                    gatt.writeCharacteristic(characteristic);
                }
            });
        }
    };
}
