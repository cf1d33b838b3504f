package api;

import java.util.List;

import appinfo.AppInfo;
import provider.Provider;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ProviderService {

    @GET("http://services.example/spservices/proveedores/search/findByPaisIdAndAppId")
    Call<List<Provider>> findProvidersByCountryAndApp(@Query("idPais") String countryId, @Query("idAplicacion") String applicationId);

    @GET("http://services.example/spservices/aplicaciones/search/findById")
    Call<AppInfo> findApplicationById(@Query("idAplicacion") String applicationId);
}
