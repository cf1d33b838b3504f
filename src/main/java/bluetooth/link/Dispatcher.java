package bluetooth.link;

/**
 * Interface for running tasks asynchronously.
 * {@hide}
 */
public interface Dispatcher {
    void post(Runnable task);

    void postDelayed(Runnable task, long delayMillis);

    void removeCallbacks(Runnable task);

    boolean isCurrentThread();
}
