/*
 * Looks up a street address for a coordinate pair by calling the configured server's geocode
 * search, then hands the first row's ResultAddress to an AddressCallback. The request URL joins
 * BaseUrlProvider.getBaseUrl with the search path and uses AppPaths.primaryGuid as the token. The
 * answer arrives later through HttpGetRequest's ResultCallback.
 */
package app.util;

import app.http.HttpGetRequest;
import app.http.ResultCallback;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReverseGeocoder {

    public interface AddressCallback {
        void onAddress(String address);
    }

    public static void reverseGeocode(String latitude, String longitude, final AddressCallback callback) {

        String url =
                BaseUrlProvider.getBaseUrl() + String.format("/Rest/Search/SgGeocodeSearch?GPSLatitude=%s&GPSLongitude=%s&oauth_token=%s",
                        latitude, longitude, AppPaths.primaryGuid);


        ResultCallback onResult = new ResultCallback() {
            @Override
            public void onResult(boolean success, String response) {
                if (success) {
                    String address = "N/A";
                    try {
                        JSONObject json = new JSONObject(response);
                        JSONArray results = json.getJSONArray("rows");
                        // Only the first element of "rows" is read. An empty array or a missing
                        // key throws, the catch below swallows it, and the callback then receives
                        // "N/A".
                        address = results.getJSONObject(0).getString("ResultAddress");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    callback.onAddress(address);
                } else {
                    // A failed request reports the literal "N/A" rather than null.
                    callback.onAddress("N/A");
                }
            }
        };

        new HttpGetRequest(url, null, onResult).execute();
    }

}
