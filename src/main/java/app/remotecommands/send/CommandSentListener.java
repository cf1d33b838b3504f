/*
 * Told by the send-commands screen when a command was sent and when the screen is closed.
 */
package app.remotecommands.send;

public interface CommandSentListener {
    void onCommandSent();
    void onClose();
}
