package clustering;

import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

/** The markers of one map drawing, kept together so they can be cleared as a group. */
public class MarkerCluster {
    private final List<Marker> markers = new ArrayList<>();

    public void add(Marker marker) {
        markers.add(marker);
    }

    public List<Marker> getMarkers() {
        return markers;
    }

    public void clear() {
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
    }
}
