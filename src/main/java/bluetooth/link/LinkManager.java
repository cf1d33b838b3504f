package bluetooth.link;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the paired buttons (Links) and their connections; everything runs on the main looper
 * through dispatcher. setContext must be called before a Link can connect.
 */
public class LinkManager {
    private static final String TAG = "LinkManager";
    private static LinkManager manager;

    final Dispatcher dispatcher = new HandlerDispatcher(new Handler(Looper.getMainLooper()));
    /** Links with an open or opening connection. */
    final Map<Link, Connection> connections = new LinkedHashMap<>();
    final PairingTracker pairingTracker = new PairingTracker();
    /** 3 while a pairing is in progress. */
    int state;
    /** The link being paired or used in the foreground. */
    Link activeLink;
    StatusCallback statusCallback = new StatusCallback() {
        @Override
        public void onOpen() {
        }

        @Override
        public void onClose() {
        }

        @Override
        public void onUpdate(int flags, int rssi, Link peer) {
        }

        @Override
        public void onPeer(Link peer) {
        }

        @Override
        public void onError(String error) {
            Log.w(TAG, error);
        }
    };
    Context context;

    private final List<Link> links = new ArrayList<>();

    /** Counts pairing attempts of the active link. */
    static final class PairingTracker {
        int attempts;

        void reset() {
            attempts = 0;
        }
    }

    public static synchronized LinkManager getManager() {
        if (manager == null) {
            manager = new LinkManager();
        }
        return manager;
    }

    public void setContext(Context context) {
        this.context = context.getApplicationContext();
    }

    /** A copy of the paired buttons. */
    public synchronized List<Link> getButtons() {
        return new ArrayList<>(links);
    }

    /** Adds a paired button (address and name) and returns its Link. */
    public synchronized Link addButton(String address, String name) {
        for (Link link : links) {
            if (link.address.equals(address)) {
                return link;
            }
        }
        Link link = new Link(this, address, name);
        links.add(link);
        return link;
    }

    synchronized boolean isKnown(Link link) {
        return links.contains(link);
    }

    /** Whether the link has a live connection; a link without one drops its reconnect state. */
    boolean isActive(Link link) {
        synchronized (connections) {
            return connections.containsKey(link) && link.connection != null;
        }
    }

    void connect(Link link) {
        Connection connection = new Connection(this, link);
        link.connection = connection;
        synchronized (connections) {
            connections.put(link, connection);
        }
        dispatcher.post(connection::open);
    }

    /** Pairing changed under a running pairing: start the active link again. */
    void retryPairing() {
        pairingTracker.attempts++;
        if (activeLink != null && activeLink.connection != null) {
            activeLink.connection.reconnect();
        }
    }

    void logEvent(String name, String message) {
        Log.d(TAG, name + " " + message);
    }

    void logError(String name, String message, String detail) {
        Log.w(TAG, name + " " + message + " " + detail);
    }

    void logData(String name, String tag, byte[] data) {
        StringBuilder hex = new StringBuilder();
        if (data != null) {
            for (byte b : data) {
                hex.append(String.format("%02x", b));
            }
        }
        Log.v(TAG, name + " " + tag + " " + hex);
    }
}
