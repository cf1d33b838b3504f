package app.callback;

/**
 * Callback that receives an integer result.
 */
public interface IntCallback {
    void onResult(int theResult);
}
