/*
 * Reads and updates messages and reads smart panics; each call takes a filter or body plus a _dc
 * value and returns a Gson tree.
 */
package api;

import com.google.gson.JsonObject;
import app.message.Contact;
import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface MessageService {

    /**
     * The contact goes as the JSON body of a PUT to the message with this id.
     */
    @PUT("rest/message/{id}")
    Observable<JsonObject> updateMessage(
            @Path("id") String id,
            @Body Contact contact,
            @Query("_dc") long time
    );

    /**
     * The 1000-row limit is fixed in the path; only the filter varies.
     */
    @GET("rest/smartpanic/?limit=1000")
    Observable<JsonObject> fetchSmartPanics(
            @Query("filter") String filter,
            @Query("_dc") long time
    );

    @GET("rest/search/message")
    Observable<JsonObject> searchMessages(
            @Query("filter") String filter,
            @Query("_dc") long time
    );
}
