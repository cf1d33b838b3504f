/*
 * Small network helpers: a connectivity check, a conversion of a string map into a JSON array of
 * property/value objects, and the server base URL built from the application's server config.
 */
package app.util;

import android.content.Context;
import android.net.ConnectivityManager;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import java.util.HashMap;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseUrlProvider {

    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager connectivityManager
                    = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            // Requires an active network that is both available and connected;
            // getActiveNetworkInfo is queried three times.
            return connectivityManager.getActiveNetworkInfo() != null &&
                    connectivityManager.getActiveNetworkInfo().isAvailable() &&
                    connectivityManager.getActiveNetworkInfo().isConnected();
        } catch (Exception e) {
            // Any failure in the check, such as a missing service, is treated as the network being
            // available.
            return true;
        }

    }

    /**
     * Each entry becomes one object; for example, a map holding a=1 yields
     * [{"property":"a","value":"1"}]. The order follows HashMap iteration, not insertion order.
     */
    public static String mapToJsonArray(HashMap<String, String> map) {

        String json = "";

        // An empty map yields an empty string, not "[]".
        if (map.size() > 0) {
            Set<String> keys = map.keySet();
            JSONArray array = new JSONArray();
            for (String key: keys) {
                JSONObject object = new JSONObject();
                try {
                    object.put("property", key);
                    object.put("value", map.get(key));
                    array.put(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return "";
                }
            }
            json = array.toString();
        }

        return json;
    }

    public static String getBaseUrl() {
        // Host and port are joined by a colon, so host H and port 8080 give "H:8080". Callers such
        // as ReverseGeocoder append the path.
        return RenvaTroApplication.getServerConfig().getHost() + ":" + RenvaTroApplication.getServerConfig().getPort();
    }
}
