/*
 * Sends a login request built from a ContactLoginBody. When the base task asks for its observable,
 * Gson serializes the filter given to setFilter to JSON, and that string goes to
 * LoginService.login.
 */
package app.remote;

import com.google.gson.Gson;

import api.LoginService;
import api.ServiceFactory;

import app.config.LoginResponse;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

import login.ContactLoginBody;

import app.base.ApiTask;

public class GeofenceLoader extends ApiTask<LoginResponse> {
    private LoginService service;
    private ContactLoginBody filter;

    public GeofenceLoader(Scheduler scheduler, Scheduler observeOnWorker,
                          String dealerNumber, String apiKey) {
        super(scheduler, observeOnWorker);
        // The service is created only when both the dealer number and the API key are non-null.
        if (dealerNumber != null && apiKey != null) {
            service = ServiceFactory.getLoginService(dealerNumber, apiKey);
        }
    }

    @Override
    protected Observable<LoginResponse> createObservable() {
        Gson mapper = new Gson();
        // A fresh Gson is built on each call. A null filter is written as the JSON text null.
        String filterData = mapper.toJson(filter);

        return service.login(filterData);
    }

    public void setFilter(ContactLoginBody filter) {
        this.filter = filter;
    }
}
