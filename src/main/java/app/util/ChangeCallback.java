/*
 * Callback that ImageDownloadTask calls once a download batch has finished.
 */
package app.util;

public interface ChangeCallback {
    void onChange();
}
