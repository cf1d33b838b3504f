/*
 * Callback with a single no-argument notification, onUpdated.
 */
package app.remotecommands.send;

public interface AccountInfoListener {
    void onUpdated();
}
