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
 * Sends the account login body, serialized to JSON, through the login endpoint.
 */
public class EventListLoader extends ApiTask<LoginResponse> {

    private final SmartPanicService api = ServiceFactory.getSmartPanicService();
    private AccountLoginBody loginBody;


    public EventListLoader(Scheduler subscribeOn,
                           Scheduler observeOn) {
        super(subscribeOn, observeOn);
    }

    @Override
    protected Observable<LoginResponse> createObservable() {

        // Set the login body before running; the serialized form of null is what gets sent otherwise.
        String loginJson = new Gson().toJson(loginBody);
        return api.loginSmartPanic(loginJson);
    }

    public void setListFilter(AccountLoginBody loginBody) {
        this.loginBody = loginBody;
    }
}
