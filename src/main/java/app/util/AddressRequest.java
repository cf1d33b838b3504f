/*
 * Turns a latitude and longitude into a formatted address through the Google Geocoding web service
 * and reports it to an AddressResultListener. The request is kept in a field so that cancel can
 * stop it; calling cancel before requestAddress does nothing.
 */
package app.util;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import java.util.Formatter;
import java.util.Locale;

import app.http.HttpGetRequest;
import app.http.ResultCallback;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddressRequest {
    private AddressResultListener listener;
    String latitude, longitude;
    HttpGetRequest request;

    public AddressRequest(AddressResultListener listener, String latitude, String longitude) {
        this.listener = listener;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public void cancel() {
        if (request != null) {
            request.cancel();
        }
    }

    public void requestAddress() {

        StringBuilder urlString = new StringBuilder();
        Formatter fmt = new Formatter(urlString, Locale.US);
        // Latitude and longitude are used as given, joined by a comma into the latlng parameter.
        // The API key comes from the app config.
        fmt.format("https://maps.googleapis.com/maps/api/geocode/json?sensor=false&key=" + RenvaTroApplication.getAppConfig().getMapsKey() + "&latlng=".concat(latitude).concat(",").concat(longitude));

        request = new HttpGetRequest(urlString.toString(), null, new ResultCallback() {
            @Override
            public void onResult(boolean success, String response) {

                if (!success) {
                    if (listener != null){
                        // The failure values differ so callers can tell the cases apart: "N/A2"
                        // for a failed request or unreadable JSON, "N/A1" for a non-OK status or
                        // no results, and "N/A" when the first result has no formatted_address.
                        listener.onAddressFound("N/A2");
                    }
                    return;
                }

                try {
                    JSONObject json = new JSONObject(response);
                    // Only status "OK" is accepted; any other status skips ahead to the "N/A1"
                    // report.
                    if (json.getString("status").compareTo("OK") == 0) {
                        JSONArray results = json.getJSONArray("results");
                        if (results != null && results.length() > 0) {
                            String address = results.getJSONObject(0).optString("formatted_address", "N/A");
                            if (listener != null) {
                                listener.onAddressFound(address);
                            }
                            return;
                        }
                    }

                    if (listener != null) {
                        listener.onAddressFound("N/A1");
                    }
                } catch (Exception ex) {
                    if (listener != null) {
                        listener.onAddressFound("N/A2");
                    }

                }


            }
        });
        request.execute();
    }
}
