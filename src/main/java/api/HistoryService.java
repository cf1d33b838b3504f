package api;

import ab.o_2;
import ei.e_2;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface HistoryService {

    @GET("rest/search/reportehistorico?Origenes=&OrdenarFecha=ASC&page=1&start=0&limit=20&sort=[{\"property\":\"rec_tfechahora\",\"direction\":\"DESC\"}]")
    e_2<o_2> fetchHistoryByAccount(
            @Query("cuentas") int idCuenta,
            @Query("onlyRec_iid") String onlyRec_iid,
            @Query("_dc") long time);
}
