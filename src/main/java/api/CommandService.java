/*
 * Declares the command endpoints: saving an SMS, dispatching a command, looking up commands and
 * panels, and sending and listing IP commands. Each method passes a caller-supplied _dc long as a
 * query value. All but the IP-command post return a raw string or Gson tree for the caller to
 * read.
 */
package api;

import com.google.gson.JsonObject;
import com.renvatro.android.smartpanicsNG.domain.model.commands.CommandRequest;
import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface CommandService {

    @GET("rest/search/savesms")
    Observable<String> saveSms(
            @Query("iCuenta") String iCuenta,
            @Query("iModemSMS") String iModemSMS,
            @Query("cMessageMerge") String cMessageMerge,
            @Query("cDestinoSMS") String cDestinoSMS,
            @Query("idCmd") String idCmd,
            @Query("_dc") long dc
    );

    @POST("handler/IRS_SENDCOMMAND_handler")
    Observable<String> sendIrsCommand(@Query("id") String id, @Query("_dc") long dc);

    /**
     * Retrofit leaves out a query value whose Integer argument is null, so either id can be
     * omitted.
     */
    @GET("rest/Search/TGComandos")
    Observable<JsonObject> fetchCommands(
            @Query("tcm_iid") Integer tcm_iid,
            @Query("id") Integer id,
            @Query("_dc") long dc
    );

    @GET("rest/panel/")
    Observable<JsonObject> fetchPanels(
            @Query("filter") String filter,
            @Query("_dc") long dc
    );

    @POST("rest/p_comandos_ip/")
    Observable<CommandRequest> sendIpCommand(@Body CommandRequest body, @Query("_dc") long dc);

    /**
     * The sort order, newest cmd_tfechahora first, is fixed in the path; only the filter varies.
     */
    @GET("rest/search/p_comandos_ip?sort=[{\"property\":\"cmd_tfechahora\",\"direction\":\"DESC\"}]]")
    Observable<JsonObject> fetchIpCommands(
            @Query("filter") String filter,
            @Query("_dc") long dc
    );
}
