/*
 * Fetches report records for an account and rximg records by filter, both as Gson trees.
 */
package api;

import com.google.gson.JsonObject;
import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ReportService {

    /**
     * The first 20 rows, newest rec_tfechahora first, with a fixed filter of rxt_cevento equal to
     * SPEA, are set in the path.
     */
    @GET("/rest/search/reportehistorico?Origenes=&OrdenarFecha=ASC&page=1&start=0&limit=20&sort=[{\"property\":\"rec_tfechahora\",\"direction\":\"DESC\"}]&filter=[{\"property\":\"rxt_cevento\",\"value\":\"SPEA\"}]")
    Observable<JsonObject> fetchReportsByAccount(@Query("cuentas") int idCuenta, @Query("_dc") long time);

    /**
     * Only the first 25 rows are requested.
     */
    @GET("rest/search/p_rximgByFilter?start=0&limit=25")
    Observable<JsonObject> fetchRximgByFilter(@Query("filter") String param, @Query("_dc") long time);
}
