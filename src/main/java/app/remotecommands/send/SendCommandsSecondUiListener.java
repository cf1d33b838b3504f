/*
 * Told when the history button of the send-commands screen is tapped.
 */
package app.remotecommands.send;

public interface SendCommandsSecondUiListener {
    void onHistoryClicked();
}
