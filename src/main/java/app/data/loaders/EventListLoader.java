package app.data.loaders;

import com.google.gson.Gson;

import api.ServiceFactory;
import api.SmartPanicService;

import app.config.LoginResponse;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

import login.AccountLoginBody;

import app.base.ApiTask;

/**
 * Sends the account filter, serialized to JSON, through the login endpoint.
 */
public class EventListLoader extends ApiTask<LoginResponse> {

    private final SmartPanicService api = ServiceFactory.getSmartPanicService();
    private AccountLoginBody listFilter;


    public EventListLoader(Scheduler subscribeOn,
                           Scheduler observeOn) {
        super(subscribeOn, observeOn);
    }

    @Override
    protected Observable<LoginResponse> createObservable() {

        // Set the filter before running; the serialized form of null is what gets sent otherwise.
        String filter = new Gson().toJson(listFilter);
        return api.loginSmartPanic(filter);
    }

    public void setListFilter(AccountLoginBody listFilter) {
        this.listFilter = listFilter;
    }
}
