/*
 * Logs in to the smart-panic service, searches smart-panic accounts and lists smart-panic files
 * under a path.
 */
package api;

import com.google.gson.JsonObject;
import io.reactivex.Observable;
import app.config.LoginResponse;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface SmartPanicService {
    /**
     * The Content-Type header is fixed on this request; the login data travels in the json query
     * value.
     */
    @GET("rest/smartpanic/login")
    @Headers({"Content-Type:application/json; charset=ISO8859-1"})
    Observable<LoginResponse> loginSmartPanic(@Query("json") String loginJson);

    /**
     * Returns a Call, not an Observable, so the caller runs it directly.
     */
    @GET("/rest/search/smartpaniccuenta")
    Call<JsonObject> searchSmartPanicAccounts(@Query("filter") String param, @Query("_dc") long time);

    @GET("/Rest/Search/SmartPanicsUI?Type=File&page=1&start=0&limit=50")
    Observable<JsonObject> fetchSmartPanicFiles(@Query("Path") String path, @Query("_dc") long time);

}
