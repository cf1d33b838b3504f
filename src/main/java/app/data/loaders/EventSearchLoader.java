package app.data.loaders;

import com.google.gson.Gson;

import api.ServiceFactory;
import api.SmartPanicService;

import app.config.LoginResponse;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

import login.LoginBody;

import app.base.ApiTask;

/**
 * Sends the login body, serialized to JSON, through the login endpoint.
 */
public class EventSearchLoader extends ApiTask<LoginResponse> {
    private final SmartPanicService api = ServiceFactory.getSmartPanicService();
    private LoginBody loginBody;


    public EventSearchLoader(Scheduler subscribeOn,
                             Scheduler observeOn) {
        super(subscribeOn, observeOn);
    }

    @Override
    protected Observable<LoginResponse> createObservable() {
        // Set the login body before running; the serialized form of null is what gets sent
        // otherwise.
        String loginJson = new Gson().toJson(loginBody);
        return api.loginSmartPanic(loginJson);
    }

    public void setSearchCriteria(LoginBody loginBody) {
        this.loginBody = loginBody;
    }
}
