package app.tasks;

import api.GeoFenceService;
import api.ServiceFactory;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

import app.base.ApiTask;

import app.util.CommonUtils;

/**
 * Searches geofences with the string set through setInput, sending a fixed first argument of 1000
 * and the current time.
 */
public class StringRequestTask extends ApiTask<String> {

    private String filter;
    private GeoFenceService client = ServiceFactory.getGeoFenceService();



    public StringRequestTask(Scheduler subscribeScheduler, Scheduler observeScheduler) {
        super(subscribeScheduler, observeScheduler);
    }

    @Override
    protected Observable<String> createObservable() {
        // The time string is built on each call, so every search sends a fresh value.
        return client.searchGeoFences(1000L, filter, CommonUtils.getCurrentTimeMillisString());
    }

    public void setInput(String filter) {
        this.filter = filter;
    }
}
