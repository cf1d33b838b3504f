package app.requests;

import api.GeoFenceService;
import api.ServiceFactory;

import auth.Observable;
import auth.Scheduler;

import filters.Filter;

import tasks.ApiTask;

/**
 * Task that sends the filter together with the current time.
 * {@link ApiTask}
 */

public class TimedObjectRequest extends ApiTask<String> {

    private GeoFenceService service = ServiceFactory.getGeoFenceService();
    private Filter filter;


    @Override
    protected Observable<String> buildObservable() {
        // The filter must be set before the task runs; the timestamp is read each time the
        // observable is built, not when the filter is set.
        return service.createGeoFence(System.currentTimeMillis(), filter);
    }

    public void setFilter(Filter filter) {
        this.filter = filter;
    }

    public TimedObjectRequest(Scheduler subscribeScheduler, Scheduler observeScheduler) {
        super(subscribeScheduler, observeScheduler);
    }
}
