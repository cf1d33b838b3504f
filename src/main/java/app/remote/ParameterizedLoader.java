package app.remote;

import api.ServiceFactory;
import api.VehicleService;

import ei.e_2;
import ei.h_2;

import task.ApiTask;

import java.util.HashMap;

import app.util.BaseUrlProvider;

public class ParameterizedLoader extends ApiTask<Object> {
    private VehicleService service;
    private HashMap<String, String> params;

    public ParameterizedLoader(h_2 scheduler, h_2 observeOnWorker) {
        super(scheduler, observeOnWorker);
        service = ServiceFactory.getVehicleService();
    }

    @Override
    protected e_2<Object> createObservable() {
        if (service == null) {
            service = ServiceFactory.getVehicleService();
        }

        String filter = BaseUrlProvider.buildFilter(params);
        // The current time is passed with each search.
        long ts = System.currentTimeMillis();
        return service.searchVehicles(filter, ts);
    }
}
