/*
 * Serializable holder for one position reading: latitude, longitude, accuracy, bearing and speed,
 * set by the constructor in that order and publicly writable afterwards.
 */
package app.location2;

import java.io.Serializable;

public class LocationSnapshot implements Serializable {
    public double latitude;
    public double longitude;
    public float accuracy;
    public float bearing;
    public float speed;

    public LocationSnapshot(double latitude, double longitude, float accuracy, float bearing, float speed) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
        this.bearing = bearing;
        this.speed = speed;
    }
}
