package api;

import ei.e_2;
import retrofit2.http.GET;
import retrofit2.http.Query;
import survey.PollEntry;

public interface SurveyService {

    @GET("/rest/search/p_encuesta_respondidasSearch")
    e_2<PollEntry> fetchSurveyAnswers(
            @Query("filter") String param,
            @Query("_dc") long time
    );
}
