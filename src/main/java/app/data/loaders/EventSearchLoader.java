package app.data.loaders;

import json.JsonMapper;

import api.ServiceFactory;
import api.SmartPanicService;

import app.config.LoginResponse;

import auth.Observable;
import auth.Scheduler;

import login.LoginBody;

import task.ApiTask;

/**
 * Sends the search criteria, serialized to JSON, through the login endpoint.
 */
public class EventSearchLoader extends ApiTask<LoginResponse> {
    private final SmartPanicService api = ServiceFactory.getSmartPanicService();
    private LoginBody searchCriteria;


    public EventSearchLoader(Scheduler subscribeOn,
                             Scheduler observeOn) {
        super(subscribeOn, observeOn);
    }

    @Override
    protected Observable<LoginResponse> fetchItems() {
        // Set the criteria before running; the serialized form of null is what gets sent
        // otherwise.
        String filter = new JsonMapper().toJson(searchCriteria);
        return api.loginSmartPanic(filter);
    }

    public void setSearchCriteria(LoginBody searchCriteria) {
        this.searchCriteria = searchCriteria;
    }
}
