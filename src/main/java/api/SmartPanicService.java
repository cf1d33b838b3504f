package api;

import ab.o_2;
import ei.e_2;
import app.config.LoginResponse;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface SmartPanicService {
    @GET("rest/smartpanic/login")
    @Headers({"Content-Type:application/json; charset=ISO8859-1"})
    e_2<LoginResponse> loginSmartPanic(@Query("json") String loginJson);

    @GET("/rest/search/smartpaniccuenta")
    Call<o_2> searchSmartPanicAccounts(@Query("filter") String param, @Query("_dc") long time);

    @GET("/Rest/Search/SmartPanicsUI?Type=File&page=1&start=0&limit=50")
    e_2<o_2> fetchSmartPanicFiles(@Query("Path") String path, @Query("_dc") long time);

}
