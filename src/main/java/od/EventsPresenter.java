package od;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import java.lang.reflect.Type;
import java.util.List;

import api.ReportService;
import api.ServiceFactory;
import io.reactivex.Scheduler;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import kd.ItemModel;

/**
 * Loads the "I am here" (SPEA) events of the user's account from the report history and hands
 * them to the list screen; detach cancels whatever is still loading.
 */
public class EventsPresenter {
    private final Scheduler subscribeOn;
    private final Scheduler observeOn;
    private final ReportService api = ServiceFactory.getReportService();
    private final CompositeDisposable disposables = new CompositeDisposable();

    public EventsPresenter(Scheduler subscribeOn, Scheduler observeOn) {
        this.subscribeOn = subscribeOn;
        this.observeOn = observeOn;
    }

    public void fetchEvents(DisposableObserver<List<ItemModel>> callback) {
        int accountId;
        try {
            accountId = Integer.parseInt(RenvaTroApplication.getSession().getAccountId());
        } catch (NumberFormatException e) {
            callback.onError(e);
            return;
        }
        Type listType = new TypeToken<List<ItemModel>>() {
        }.getType();
        disposables.add(api.fetchReportsByAccount(accountId, System.currentTimeMillis())
                .map((JsonObject json) -> new Gson().<List<ItemModel>>fromJson(json.getAsJsonArray("rows"), listType))
                .subscribeOn(subscribeOn)
                .observeOn(observeOn)
                .subscribeWith(callback));
    }

    public void detach() {
        disposables.clear();
    }
}
