/*
 * Fetches answered surveys matching a filter, parsed by Gson into a PollEntry.
 */
package api;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;
import app.model.PollEntry;

public interface SurveyService {

    @GET("/rest/search/p_encuesta_respondidasSearch")
    Observable<PollEntry> fetchSurveyAnswers(
            @Query("filter") String param,
            @Query("_dc") long time
    );
}
