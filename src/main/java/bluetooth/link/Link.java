package bluetooth.link;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One paired button as the link layer sees it: its address, name, status and the listeners
 * that hear its events. Status: 0 disconnected, 1 connecting, 2 connected, 3 ready.
 */
public class Link {
    public static final int STATUS_DISCONNECTED = 0;
    public static final int STATUS_CONNECTING = 1;
    public static final int STATUS_CONNECTED = 2;
    public static final int STATUS_READY = 3;

    final LinkManager manager;
    final String address;
    final String name;
    /** The current transport; a Connection that is no longer this one is stale. */
    Connection connection;
    boolean reconnectPending;
    boolean forceReconnect;
    Runnable clearTask;
    int status = STATUS_DISCONNECTED;

    private final List<StateListener> listeners = new CopyOnWriteArrayList<>();

    /** Passes every event on to the added listeners. */
    final StateListener listener = new StateListener() {
        @Override
        public void onStart(Link link) {
            for (StateListener l : listeners) l.onStart(link);
        }

        @Override
        public void onConnecting(Link link, boolean acceptsForegroundPriority,
                                 boolean desiresForegroundPriority, long avgElapsedMillis,
                                 boolean desiresHighBandwidth, boolean desiresNoEncryption) {
            for (StateListener l : listeners) l.onConnecting(link, acceptsForegroundPriority,
                    desiresForegroundPriority, avgElapsedMillis, desiresHighBandwidth, desiresNoEncryption);
        }

        @Override
        public void onConnected(Link link, boolean acceptsForegroundPriority,
                                boolean desiresForegroundPriority, long avgElapsedMillis,
                                boolean desiresHighBandwidth, boolean desiresNoEncryption) {
            for (StateListener l : listeners) l.onConnected(link, acceptsForegroundPriority,
                    desiresForegroundPriority, avgElapsedMillis, desiresHighBandwidth, desiresNoEncryption);
        }

        @Override
        public void onReady(Link link, boolean acceptsForegroundPriority,
                            boolean desiresForegroundPriority, long avgElapsedMillis,
                            boolean desiresHighBandwidth, boolean desiresNoEncryption,
                            boolean activeLink) {
            for (StateListener l : listeners) l.onReady(link, acceptsForegroundPriority,
                    desiresForegroundPriority, avgElapsedMillis, desiresHighBandwidth, desiresNoEncryption,
                    activeLink);
        }

        @Override
        public void onStop(Link link) {
            for (StateListener l : listeners) l.onStop(link);
        }

        @Override
        public void onPause(Link link) {
            for (StateListener l : listeners) l.onPause(link);
        }

        @Override
        public void onClosed(Link link) {
            for (StateListener l : listeners) l.onClosed(link);
        }
    };

    /** One exchange over the link: receives the answer bytes and is told when its write went out. */
    public static class Request {
        public void onData(byte[] data) {
        }

        public void complete() {
        }
    }

    Link(LinkManager manager, String address, String name) {
        this.manager = manager;
        this.address = address;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public int getStatus() {
        return status;
    }

    public void addListener(StateListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(StateListener listener) {
        listeners.remove(listener);
    }

    public void connect() {
        manager.connect(this);
    }
}
