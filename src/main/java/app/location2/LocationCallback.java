/*
 * Receives one location result or error per registration; longitude comes before latitude in the
 * parameter list.
 */
package app.location2;

public interface LocationCallback {
    void onLocationResult(LocationTracker tracker, Double longitude, Double latitude, float accuracy, String type, float bearing, float speed);

    void onLocationError();
}
