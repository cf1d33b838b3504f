package app.tasks;

import api.GeoFenceAccountService;
import api.ServiceFactory;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

import geofence.JsonRequest;

import org.json.JSONObject;

import app.base.ApiTask;

/**
 * Builds a geofence-account creation call from the request set with setInput; the input must be
 * set before the call is built.
 */
public class JsonRequestTask extends ApiTask<JSONObject> {

    private JsonRequest input;

    private GeoFenceAccountService client = ServiceFactory.getGeoFenceAccountService();



    public JsonRequestTask(Scheduler subscribeScheduler, Scheduler observeScheduler) {
        super(subscribeScheduler, observeScheduler);
    }

    @Override
    protected Observable<JSONObject> createObservable() {
        return client.createGeoFenceAccount(input);
    }

    /**
     * Not checked for null here; whatever is stored is passed to the service as is.
     */
    public void setInput(JsonRequest input) {
        this.input = input;
    }
}
