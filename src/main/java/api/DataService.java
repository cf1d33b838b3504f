/*
 * Fetches any URL with GET and emits the whole response, including status and raw body.
 */
package api;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface DataService {
    @GET
    Observable<Response<ResponseBody>> fetchData(@Url String url);
}
