/*
 * Receives Link lifecycle events such as start, connect, ready, progress, timeout and close.
 * Subclasses override only the events they need.
 */
package bluetooth.link;

/**
 * Callbacks for observing Link events; every method does nothing by default.
 */
public class StateListener {
    public void onStart(Link link) {}

    /**
     * Receives Sample objects, each holding a ratio and a time in milliseconds.
     */
    public void onSample(Link link, Sample sample) {}

    public void onConnecting(Link link, boolean acceptsForegroundPriority,
                             boolean desiresForegroundPriority, long avgElapsedMillis,
                             boolean desiresHighBandwidth, boolean desiresNoEncryption) {}

    public void onConnected(Link link, boolean acceptsForegroundPriority,
                            boolean desiresForegroundPriority, long avgElapsedMillis,
                            boolean desiresHighBandwidth, boolean desiresNoEncryption) {}

    /**
     * Only onReady carries activeLink, on top of the flags it shares with onConnecting,
     * onConnected and onDisconnecting.
     */
    public void onReady(Link link, boolean acceptsForegroundPriority,
                        boolean desiresForegroundPriority, long avgElapsedMillis,
                        boolean desiresHighBandwidth, boolean desiresNoEncryption,
                        boolean activeLink) {}

    public void onDisconnecting(Link link, boolean acceptsForegroundPriority,
                                boolean desiresForegroundPriority, long avgElapsedMillis,
                                boolean desiresHighBandwidth, boolean desiresNoEncryption) {}

    public void onStop(Link link) {}

    /**
     * ClearAndNotifyTask calls this before onClosed when it clears an active link.
     */
    public void onPause(Link link) {}

    public void onProgress(Link link, int position, int timeout) {}

    public void onFlagsChanged(Link link, boolean acceptsForegroundPriority,
                               boolean desiresForegroundPriority) {}

    public void onCode(Link link, int code) {}

    public void onMessage(Link link, String message) {}

    public void onTimeout(Link link, long requestId) {}

    /**
     * Called by NotifyDisconnectTask, and by ClearAndNotifyTask when it was asked to notify.
     */
    public void onClosed(Link link) {}
}
