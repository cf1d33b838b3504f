// Stand-in for the Flic 2 SDK's manager (io.flic.flic2libandroid, not served by any registry):
// only the members the app calls. Written from the app's callers. It reaches no device: a scan
// finds nothing and ends at once, and the list of paired buttons stays as the app leaves it.
package io.flic.flic2libandroid;

import java.util.ArrayList;
import java.util.List;

public class Flic2Manager {
    private static final Flic2Manager INSTANCE = new Flic2Manager();
    private final List<Flic2Button> buttons = new ArrayList<>();
    private Flic2ScanCallback scanCallback;

    public static Flic2Manager getInstance() {
        return INSTANCE;
    }

    /** A copy of the paired buttons. */
    public synchronized List<Flic2Button> getButtons() {
        return new ArrayList<>(buttons);
    }

    public synchronized void forgetButton(Flic2Button button) {
        buttons.remove(button);
    }

    public synchronized void startScan(Flic2ScanCallback callback) {
        scanCallback = callback;
        callback.onStart();
        stopScan();
    }

    public synchronized void stopScan() {
        Flic2ScanCallback callback = scanCallback;
        scanCallback = null;
        if (callback != null) {
            callback.onEnd();
        }
    }
}
