/*
 * Creates, updates, deletes and searches geofences. Records go out as JSON bodies, and each reply
 * comes back as an unparsed string. Update and delete put the geofence id in the path.
 */
package api;

import io.reactivex.Observable;
import geofence.GeofenceRecord;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface GeoFenceService {

    @PUT("Rest/GeoFense/{id}")
    Observable<String> updateGeoFence(
            @Path("id") String id,
            @Query("_dc") long dc,
            @Body GeofenceRecord geoFence
    );

    /**
     * Here _dc is passed as a String rather than a long.
     */
    @GET("rest/search/TGGeoFenseByDealer")
    Observable<String> searchGeoFences(
            @Query("limit") long limit,
            @Query("filter") String filter,
            @Query("_dc") String dc
    );

    @POST("Rest/GeoFense/")
    Observable<String> createGeoFence(
            @Query("_dc") long dc,
            @Body GeofenceRecord geoFence
    );

    @DELETE("Rest/GeoFense/{id}")
    Observable<String> deleteGeoFence(
            @Path("id") String id,
            @Query("_dc") long dc
    );
}
