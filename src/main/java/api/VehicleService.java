/*
 * Searches vehicles by filter; Gson parses the reply into a generic Object.
 */
package api;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface VehicleService {

    @GET("/Rest/search/vehicle")
    Observable<Object> searchVehicles(
            @Query("filter") String param,
            @Query("_dc") long time
    );
}
