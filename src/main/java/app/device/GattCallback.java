package app.device;

/**
 * ClientCallback that also hears failed connection attempts and button presses.
 */
public class GattCallback extends ClientCallback {

    public void onConnectionFailed(GattConnection connection, int status) {
    }

    /**
     * A press reported by the button. wasQueued/timesQueued tell whether it was held back while
     * the link was down; a press is either a single click or a hold.
     */
    public void onButtonClickOrHold(GattConnection connection, boolean wasQueued, int timesQueued,
                                    boolean isSingleClick, boolean isHold) {
    }
}
