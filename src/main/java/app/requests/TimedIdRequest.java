package app.requests;

import api.GeoFenceService;
import api.ServiceFactory;

import auth.Observable;
import auth.Scheduler;

import filters.Filter;

import tasks.ApiTask;

/**
 * Task that sends the filter's id, the current time and the filter.
 * {@link ApiTask}
 */

public class TimedIdRequest extends ApiTask<String> {

    private GeoFenceService service = ServiceFactory.getGeoFenceService();
    private Filter filter;

    @Override
    protected Observable<String> buildObservable() {
        // The filter must be set before the task runs, since its id is read here; the timestamp is
        // taken when the observable is built.
        return service.updateGeoFence(filter.getId(), System.currentTimeMillis(), filter);
    }

    public void setFilter(Filter filter) {
        this.filter = filter;
    }

    public TimedIdRequest(Scheduler subscribeScheduler, Scheduler observeScheduler) {
        super(subscribeScheduler, observeScheduler);
    }
}
