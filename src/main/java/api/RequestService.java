/*
 * Sends requests of any method to a URL given per call, for callers that build paths and bodies
 * themselves.
 */
package api;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Url;

public interface RequestService {

    /**
     * Replies are parsed by Gson into a generic Object, so callers get plain maps, lists and
     * primitives.
     */
    @GET
    Call<Object> getRaw(@Url String url);

    @Multipart
    @POST
    Call<Object> postMultipart(@Url String url, @Part MultipartBody.Part part);

    @PUT
    Call<Object> putRaw(@Url String url, @Body RequestBody body);

    @POST
    Call<Object> postRaw(@Url String url, @Body RequestBody body);

    @DELETE
    Call<Object> deleteRaw(@Url String url);

    /**
     * Retrofit's DELETE annotation cannot carry a body, so this overload uses HTTP with hasBody
     * set.
     */
    @HTTP(method = "DELETE", hasBody = true)
    Call<Object> deleteRaw(@Url String url, @Body RequestBody body);
}
