/*
 * Told when an account panel (commands history) is closed.
 */
package app.remotecommands.send;

public interface AccountInfoListener {
    void onClose();
}
