// Stand-in for the Flic 2 SDK's scan callback (io.flic.flic2libandroid, not served by any
// registry): the callbacks the app's pairing screen implements. Written from the app's callers.
package io.flic.flic2libandroid;

public interface Flic2ScanCallback {
    void onStart();

    void onEnd();

    /** result 0: the button was paired. */
    void onResult(int result, int subCode, Flic2Button button);

    void onAlreadyConnected(Flic2Button button);

    void onSyncing(String address);
}
