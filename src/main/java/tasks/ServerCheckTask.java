package tasks;

import callbacks.Callback2;

/**
 * Asks the server which Bluetooth button is registered for a phone (by IMEI). The callback gets
 * the JSON text of the answer ({"total": n, "rows": [...]}) through onSuccess, or onFailure.
 */
public interface ServerCheckTask {

    void execute(Callback2 callback, String host, int port, String imei, String extra);
}
