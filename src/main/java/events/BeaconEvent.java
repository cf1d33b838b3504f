package events;

import com.kkmcn.kbeaconlib2.KBeacon;

/**
 * EventBus event: the user picked this beacon from the scan list, so the button service
 * connects to it.
 */
public class BeaconEvent {
    private final KBeacon kBeacon;

    public BeaconEvent(KBeacon kBeacon) {
        this.kBeacon = kBeacon;
    }

    public KBeacon getKBeacon() {
        return kBeacon;
    }
}
