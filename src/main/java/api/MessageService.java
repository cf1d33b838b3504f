package api;

import ab.o_2;
import contact.Contact;
import ei.e_2;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface MessageService {

    @PUT("rest/message/{id}")
    e_2<o_2> updateMessage(
            @Path("id") String id,
            @Body Contact contact,
            @Query("_dc") long time
    );

    @GET("rest/smartpanic/?limit=1000")
    e_2<o_2> fetchSmartPanics(
            @Query("filter") String filter,
            @Query("_dc") long time
    );

    @GET("rest/search/message")
    e_2<o_2> searchMessages(
            @Query("filter") String filter,
            @Query("_dc") long time
    );
}
