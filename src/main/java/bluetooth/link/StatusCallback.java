/*
 * Manager-level status events; onPeer is reported when a link becomes unpaired.
 */
package bluetooth.link;

public interface StatusCallback {
    void onOpen();

    void onClose();

    void onUpdate(int flags, int rssi, Link peer);

    void onPeer(Link peer);

    void onError(String error);
}
