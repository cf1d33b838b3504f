/*
 * Geometry helpers for location fixes. One finds the signed distance from a point to a polygon's
 * border, and one maps a provider name to a short code. The geofence check combines the signed
 * distance with the fix accuracy, using the device's configured fence polygon.
 */
package app.location2;

import android.location.LocationManager;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import com.google.maps.android.PolyUtil;

import java.util.ArrayList;

public class GeoUtils {
    /**
     * Takes the smallest distance from the point to any edge, including the closing edge from the
     * last vertex back to the first. The result is positive inside the polygon and negative
     * outside; the containment test uses rhumb lines rather than geodesics. With no vertices the
     * loop never runs, and the Double.MAX_VALUE start becomes float infinity.
     */
    public static float signedDistanceToPolygon(LatLng point, ArrayList<LatLng> polygon) {
        boolean containsLocation = PolyUtil.containsLocation(point, polygon, false);
        double distanceToLine = Double.MAX_VALUE;

        for (int i = 0; i < polygon.size(); ++i) {
            double dist;
            if (i == polygon.size() - 1) {
                dist = PolyUtil.distanceToLine(point, polygon.get(i), polygon.get(0));
            } else {
                dist = PolyUtil.distanceToLine(point, polygon.get(i), polygon.get(i + 1));
            }

            // On the first edge, i == 0 seeds the minimum.
            if (i == 0 || dist < distanceToLine) {
                distanceToLine = dist;
            }
        }

        float distanceToLineF = (float) distanceToLine;
        Log.d("MapsUtils", "DistanceToLine is : " + distanceToLineF);

        return containsLocation ? distanceToLineF : -distanceToLineF;
    }

    public static String providerCode(String provider) {
        if (provider == null)
            return "OFF";
        else {
            // A passive provider maps to FUSE; any name not listed here maps to OFF.
            if (provider.equals(LocationManager.GPS_PROVIDER))
                return "GPS";
            else if (provider.equals(LocationManager.NETWORK_PROVIDER))
                return "NET";
            else if (provider.equals(LocationManager.PASSIVE_PROVIDER))
                return "FUSE";
            else
                return "OFF";
        }
    }

    public static String checkGeofence(double lat, double lng, float accuracy) {
        float distance = GeoUtils.signedDistanceToPolygon(new LatLng(lat, lng), RenvaTroApplication.buildDeviceInfo().getGeocercaCoords());
        float ratio = distance / accuracy;

        Log.d("MapsUtils", "Distance: " + distance + " - accuracy" + accuracy);
        Log.d("MapsUtils", "Distance/accuracy: " + ratio);

        // Inside counts as V only when the border is far enough compared with the accuracy.
        // Distance 10 with accuracy 10 gives a ratio of 1.0 and V; with accuracy 20 it gives 0.5
        // and I. A non-positive accuracy skips the ratio test.
        if (distance > 0 && (accuracy <= 0 || ratio > 0.8f))
            return "V";
        else
            return "I";
    }
}
