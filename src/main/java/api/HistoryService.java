/*
 * Fetches one account's event history. Paging (first page, 20 rows) and sorting (newest
 * rec_tfechahora first) are fixed in the path. Retrofit appends the account, onlyRec_iid and _dc
 * values after them.
 */
package api;

import com.google.gson.JsonObject;
import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface HistoryService {

    @GET("rest/search/reportehistorico?Origenes=&OrdenarFecha=ASC&page=1&start=0&limit=20&sort=[{\"property\":\"rec_tfechahora\",\"direction\":\"DESC\"}]")
    Observable<JsonObject> fetchHistoryByAccount(
            @Query("cuentas") int idCuenta,
            @Query("onlyRec_iid") String onlyRec_iid,
            @Query("_dc") long time);
}
