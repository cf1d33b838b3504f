package callbacks;

/**
 * Result of a single asynchronous load: onSuccess with the value or onError with the cause.
 */
public interface SimpleCallback<T> {

    void onSuccess(T result);

    void onError(Throwable error);
}
