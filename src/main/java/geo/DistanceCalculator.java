package geo;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;

/** Great-circle distance in metres between two points; 0 when either is unknown. */
public final class DistanceCalculator {
    private DistanceCalculator() {
    }

    public static double computeDistance(LatLng from, LatLng to) {
        if (from == null || to == null) {
            return 0;
        }
        return SphericalUtil.computeDistanceBetween(from, to);
    }
}
