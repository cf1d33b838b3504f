/*
 * Runs a vehicle search as an ApiTask. BaseUrlProvider turns the map from setParams into a
 * JSON-array filter, and that filter is sent together with the current time in milliseconds.
 */
package app.remote;

import api.ServiceFactory;
import api.VehicleService;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

import app.base.ApiTask;

import java.util.HashMap;

import app.util.BaseUrlProvider;

public class ParameterizedLoader extends ApiTask<Object> {
    private VehicleService service;
    private HashMap<String, String> params;

    public ParameterizedLoader(Scheduler scheduler, Scheduler observeOnWorker) {
        super(scheduler, observeOnWorker);
        service = ServiceFactory.getVehicleService();
    }

    public void setParams(HashMap<String, String> params) {
        this.params = params;
    }

    @Override
    protected Observable<Object> createObservable() {
        // If the constructor got null from the factory, the service is requested again here before
        // use.
        if (service == null) {
            service = ServiceFactory.getVehicleService();
        }

        String filter = BaseUrlProvider.mapToJsonArray(params);
        // The time is read on each call, so every request carries a different value.
        long ts = System.currentTimeMillis();
        return service.searchVehicles(filter, ts);
    }
}
