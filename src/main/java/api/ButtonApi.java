package api;

import callbacks.Callback2;

/**
 * The server's Bluetooth button records (rest/p_SpRemoteBtn). Each call goes to
 * host:port of the configured server; token, when not empty, is sent as Oauth_Token. Results
 * arrive on the main thread: onSuccess(body text) for lookups, register and update,
 * onSuccess(Boolean) for delete, onError() on a network or HTTP error.
 */
public interface ButtonApi {

    /** Records bound to this phone (by its IMEI). */
    void findByImei(Callback2 callback, String host, int port, String imei, String token);

    /** Records of one button (by its address / uuid). */
    void findByAddress(Callback2 callback, String host, int port, String buttonUuid, String token);

    /** Same lookup as findByAddress. */
    void findByDevice(Callback2 callback, String host, int port, String buttonUuid, String token);

    /** The button record of this phone (by its device id). */
    void getButton(Callback2 callback, String host, int port, String deviceId, String token);

    void deleteButton(Callback2 callback, String host, int port, String token, String buttonId);

    void registerButton(Callback2 callback, String host, int port, String name, String action,
                        String buttonUuid, String imei, String token);

    /** Changes record id's name, action and phone; recordId is that record's id, its address stays. */
    void updateButton(Callback2 callback, String host, int port, String id, String name,
                      String action, String recordId, String imei, String token);
}
