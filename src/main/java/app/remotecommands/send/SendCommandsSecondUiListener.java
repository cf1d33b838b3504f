/*
 * Callback with a single no-argument method, refresh.
 */
package app.remotecommands.send;

public interface SendCommandsSecondUiListener {
    void refresh();
}
