/*
 * Asks the Google Maps Directions web service for a route between two coordinates and passes the
 * first leg's distance and duration to a DirectionsListener. The caller builds it with both
 * points, calls requestDirections to start the HTTP GET, and can call cancel later to stop the
 * pending request. The listener may be null, and then results are dropped.
 */
package app.util;

import app.http.HttpGetRequest;
import app.http.ResultCallback;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import java.util.Formatter;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class DirectionsFetcher {
    HttpGetRequest request;
    double originLat;
    double originLng;
    double destLat;
    double destLng;
    private DirectionsListener listener;

    public DirectionsFetcher(DirectionsListener listener, double originLat, double originLng, double destLat, double destLng) {

        this.listener = listener;
        this.originLat = originLat;
        this.originLng = originLng;
        this.destLat = destLat;
        this.destLng = destLng;
    }

    public void cancel() {
        if (request != null)
            request.cancel();
    }

    public void requestDirections() {
        StringBuilder directionUrl = new StringBuilder();
        // The Maps key (KEYGOOGLEMAPS parameter).
        String key = RenvaTroApplication.getAppConfig().getMapsKey();
        // String.valueOf writes the coordinates with a dot as decimal separator regardless of
        // locale, as in origin=-34.6,-58.4.
        Formatter directionsFormatter = new Formatter(directionUrl, Locale.US);
        directionsFormatter.format("https://maps.googleapis.com/maps/api/directions/json?&key=" + key);
        directionsFormatter.format("&origin=".concat(String.valueOf(originLat)).concat(",").concat(String.valueOf(originLng)));
        directionsFormatter.format("&destination=".concat(String.valueOf(destLat)).concat(",").concat(String.valueOf(destLng)));
        request = new HttpGetRequest(directionUrl.toString(), null, new ResultCallback() {
            @Override
            public void onResult(boolean hasSucceeded, String response) {
                // Type codes follow DirectionsListener: 1 for a failed request; 0 with the first
                // route's first leg on success; and 2 when the status is not OK, there are no
                // routes, or the JSON cannot be read.
                if (!hasSucceeded) {
                    if (listener != null)
                        listener.onDirectionsResult(1, 0, "", 0, "");
                    return;
                }
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.getString("status").compareTo("OK") == 0) {
                        JSONArray routes = json.getJSONArray("routes");
                        if (routes != null && routes.length() > 0) {
                            JSONObject leg = routes.getJSONObject(0).getJSONArray("legs").getJSONObject(0);
                            JSONObject distance = leg.getJSONObject("distance");
                            JSONObject duration = leg.getJSONObject("duration");
                            if (listener != null)
                                listener.onDirectionsResult(0, distance.getLong("value"), distance.getString("text"), duration.getLong("value"), duration.getString("text"));
                            return;
                        }
                    }
                    if (listener != null)
                        listener.onDirectionsResult(2, 0, "", 0, "");
                } catch (Exception e) {
                    if (listener != null)
                        listener.onDirectionsResult(2, 0, "", 0, "");
                    return;
                }
            }
        });
        request.execute();
    }

}
