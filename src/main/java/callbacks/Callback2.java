package callbacks;

/**
 * Outcome callback of background loads and button-server requests. The producer calls
 * onSuccess(result) or onError()/onFailure(); implementers override the names they use:
 * onSuccess(Object) forwards to onResult(Object), and onError() forwards to onFailure().
 */
public interface Callback2 {

    default void onSuccess(Object result) {
        onResult(result);
    }

    default void onResult(Object result) {
    }

    default void onSuccess() {
    }

    default void onError() {
        onFailure();
    }

    default void onFailure() {
    }
}
