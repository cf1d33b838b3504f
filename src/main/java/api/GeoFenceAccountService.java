package api;

import ei.e_2;
import geofence.JsonRequest;
import org.json.JSONObject;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface GeoFenceAccountService {

    @POST("Rest/GeoFenseCuenta/")
    e_2<JSONObject> createGeoFenceAccount(@Body JsonRequest body);
}
