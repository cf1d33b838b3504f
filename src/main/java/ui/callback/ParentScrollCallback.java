/*
 * Callback hooks for a cancel, confirm or dismiss outcome; implementers must supply all three.
 */
package ui.callback;

public interface ParentScrollCallback {
    void onCancel();
    void onConfirm();
    void onDismiss();
}
