/*
 * Looks up providers by country and application, and an application by id, as Call objects the
 * caller runs itself.
 */
package api;

import java.util.List;

import app.account.Application2;
import provider.Provider;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ProviderService {

    /**
     * Full URLs in these annotations override the base URL of whichever Retrofit instance builds
     * this service.
     */
    @GET("http://services.example/spservices/proveedores/search/findByPaisIdAndAppId")
    Call<List<Provider>> findProvidersByCountryAndApp(@Query("idPais") String countryId, @Query("idAplicacion") String applicationId);

    @GET("http://services.example/spservices/aplicaciones/search/findById")
    Call<Application2> findApplicationById(@Query("idAplicacion") String applicationId);
}
