package app.device;

/**
 * Connection events of one button link (GattConnection). Every method does nothing by default.
 */
public abstract class ClientCallback {

    public void onConnect(GattConnection connection) {
    }

    public void onServicesReady(GattConnection connection) {
    }

    /** status is the GATT status; wasReady tells whether the services had been set up. */
    public void onDisconnect(GattConnection connection, int status, boolean wasReady) {
    }
}
