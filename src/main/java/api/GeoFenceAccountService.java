/*
 * Posts a geofence-account request, serialized to JSON by the Gson converter, and emits the parsed
 * reply.
 */
package api;

import io.reactivex.Observable;
import geofence.JsonRequest;
import org.json.JSONObject;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface GeoFenceAccountService {

    @POST("Rest/GeoFenseCuenta/")
    Observable<JSONObject> createGeoFenceAccount(@Body JsonRequest body);
}
