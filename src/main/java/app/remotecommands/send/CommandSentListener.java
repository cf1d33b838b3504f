/*
 * Callback with two no-argument outcomes, onConfirm and onCancel.
 */
package app.remotecommands.send;

public interface CommandSentListener {
    void onConfirm();
    void onCancel();
}
