/*
 * The callback the fetchers report to. onFetchFinished carries their source code (1 modules, 2
 * settings, 3 geofences), and onError marks a failure.
 */
package app.remote;

public interface StatusListener {
    void onFetchFinished(int source);

    void onError();
}
