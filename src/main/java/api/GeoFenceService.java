package api;

import ei.e_2;
import geofence.GeoFence;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface GeoFenceService {

    @PUT("Rest/GeoFense/{id}")
    e_2<String> updateGeoFence(
            @Path("id") String id,
            @Query("_dc") long dc,
            @Body GeoFence geoFence
    );

    @GET("rest/search/TGGeoFenseByDealer")
    e_2<String> searchGeoFences(
            @Query("limit") long limit,
            @Query("filter") String filter,
            @Query("_dc") String dc
    );

    @POST("Rest/GeoFense/")
    e_2<String> createGeoFence(
            @Query("_dc") long dc,
            @Body GeoFence geoFence
    );

    @DELETE("Rest/GeoFense/{id}")
    e_2<String> deleteGeoFence(
            @Path("id") String id,
            @Query("_dc") long dc
    );
}
