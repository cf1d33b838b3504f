package api;

import ei.e_2;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface VehicleService {

    @GET("/Rest/search/vehicle")
    e_2<Object> searchVehicles(
            @Query("filter") String param,
            @Query("_dc") long time
    );
}
