package app.data.loaders;

import com.google.gson.Gson;

import api.ServiceFactory;
import api.SmartPanicService;

import app.config.LoginResponse;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

import login.ContactLoginBody;

import app.base.ApiTask;

/**
 * Sends the contact login body, serialized to JSON, through the login endpoint.
 */
public class EventQueryLoader extends ApiTask<LoginResponse> {

    private final SmartPanicService api = ServiceFactory.getSmartPanicService();
    private ContactLoginBody loginBody;
    public EventQueryLoader(Scheduler subscribeOn,
                            Scheduler observeOn) {
        super(subscribeOn, observeOn);
    }

    @Override
    protected Observable<LoginResponse> createObservable() {
        // Set the login body before running; the serialized form of null is what gets sent otherwise.
        String loginJson = new Gson().toJson(loginBody);
        return api.loginSmartPanic( loginJson);
    }

    /** Same as setQueryFilter; the name other callers use. */
    public void setFilter(ContactLoginBody filter) {
        setQueryFilter(filter);
    }

    public void setContactFilter(ContactLoginBody filter) {
        setQueryFilter(filter);
    }

    public void setQueryFilter(ContactLoginBody filter) {
        this.loginBody = filter;
    }
}
