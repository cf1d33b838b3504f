package app.remote;

import dk.d0_2;

import api.DataService;
import api.ServiceFactory;

import ei.e_2;
import ei.h_2;

import task.ApiTask;

import vl.s_2;

/**
 * Fetches data for the current query; set the query before the task runs, since it is read when
 * the observable is created.
 */
public class DeviceListLoader extends ApiTask<s_2<d0_2>> {
    private final DataService service;
    private String query;

    public DeviceListLoader(h_2 scheduler,
                            h_2 observeOnWorker) {
        super(scheduler, observeOnWorker);
        this.service = ServiceFactory.getDataService();
    }

    @Override
    protected e_2<s_2<d0_2>> createObservable() {
        return service.fetchData(query);
    }

    public void setQuery(String query) {
        this.query = query;
    }
}
