/*
 * Sends the login parameters as one json query string and parses the reply into LoginResponse.
 */
package api;

import io.reactivex.Observable;
import app.config.LoginResponse;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface LoginService {
    @GET("/rest/smartpanic/login")
    Observable<LoginResponse> login(@Query("json") String params);
}
