/*
 * Receives a dialog's result as an Object, which each caller casts to the type its dialog sends.
 */
package app.alarm.dialog;

public interface ResultCallback {
    void onResult(Object result);
}
