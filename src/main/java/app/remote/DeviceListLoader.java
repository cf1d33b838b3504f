/*
 * Wraps one DataService request as an ApiTask. The service comes from ServiceFactory once, at
 * construction, and each observable the base task asks for calls fetchData with the query set at
 * that moment.
 */
package app.remote;

import okhttp3.ResponseBody;

import api.DataService;
import api.ServiceFactory;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

import app.base.ApiTask;

import retrofit2.Response;

public class DeviceListLoader extends ApiTask<Response<ResponseBody>> {
    private final DataService service;
    private String query;

    public DeviceListLoader(Scheduler scheduler,
                            Scheduler observeOnWorker) {
        super(scheduler, observeOnWorker);
        this.service = ServiceFactory.getDataService();
    }

    @Override
    protected Observable<Response<ResponseBody>> createObservable() {
        return service.fetchData(query);
    }

    /**
     * Sets the value that createObservable reads. If this is never called, the query passed on is
     * null.
     */
    public void setQuery(String query) {
        this.query = query;
    }
}
