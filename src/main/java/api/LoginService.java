package api;

import ei.e_2;
import app.config.LoginResponse;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface LoginService {
    @GET("/rest/smartpanic/login")
    e_2<LoginResponse> login(@Query("json") String params);
}
