package api;

import ab.o_2;
import com.renvatro.android.smartpanicsNG.domain.model.commands.CommandRequest;
import ei.e_2;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface CommandService {

    @GET("rest/search/savesms")
    e_2<String> saveSms(
            @Query("iCuenta") String iCuenta,
            @Query("iModemSMS") String iModemSMS,
            @Query("cMessageMerge") String cMessageMerge,
            @Query("cDestinoSMS") String cDestinoSMS,
            @Query("idCmd") String idCmd,
            @Query("_dc") long dc
    );

    @POST("handler/IRS_SENDCOMMAND_handler")
    e_2<String> sendIrsCommand(@Query("id") String id, @Query("_dc") long dc);

    @GET("rest/Search/TGComandos")
    e_2<o_2> fetchCommands(
            @Query("tcm_iid") Integer tcm_iid,
            @Query("id") Integer id,
            @Query("_dc") long dc
    );

    @GET("rest/panel/")
    e_2<o_2> fetchPanels(
            @Query("filter") String filter,
            @Query("_dc") long dc
    );

    @POST("rest/p_comandos_ip/")
    e_2<CommandRequest> sendIpCommand(@Body CommandRequest body, @Query("_dc") long dc);

    @GET("rest/search/p_comandos_ip?sort=[{\"property\":\"cmd_tfechahora\",\"direction\":\"DESC\"}]]")
    e_2<o_2> fetchIpCommands(
            @Query("filter") String filter,
            @Query("_dc") long dc
    );
}
