/*
 * Fetches the gallery images linked to one record. createObservable builds a JSON filter on the
 * rec_iid property, calls the report service and maps the response's rows array into a list of
 * GalleryImage; the two schedulers are handed to ApiTask.
 */
package remote.recommend;

import api.ReportService;
import api.ServiceFactory;
import app.base.ApiTask;
import app.gallery.GalleryImage;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.functions.Function;

import java.util.List;

public class RecommendationListRequest extends ApiTask<List<GalleryImage>> {
    String recordId;
    ReportService api = ServiceFactory.getReportService();

    public RecommendationListRequest(Scheduler subscribeScheduler, Scheduler observeScheduler, String recordId) {
        super(subscribeScheduler, observeScheduler);
        this.recordId = recordId;
    }

    @Override
    protected Observable<List<GalleryImage>> createObservable() {
        // The record id is inserted into the JSON text as given, so a null id becomes the word
        // null inside the quotes.
        String filter = "[{\"property\":\"rec_iid\",\"value\":\""+recordId+"\"}]";
      // The current time in milliseconds is sent as the second argument, so each call carries a
      // different value.
      return api.fetchRximgByFilter(filter
              ,System.currentTimeMillis())
              .map(new Function<JsonObject, List<GalleryImage>>() {
            @Override
            public List<GalleryImage> apply(JsonObject jsonObject) {
                JsonArray rowsArray = jsonObject.getAsJsonArray("rows");
               // The anonymous TypeToken keeps the generic List<GalleryImage> type, which a plain
               // class literal would lose to erasure.
               return new Gson().fromJson(rowsArray, new TypeToken<List<GalleryImage>>() {}.getType());
            }
        });
    }
}
