package app.requests;

import api.GeoFenceService;
import api.ServiceFactory;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

import geofence.GeofenceRecord;

import app.base.ApiTask;

/**
 * Task that sends the filter's id, the current time and the filter.
 * {@link ApiTask}
 */

public class TimedIdRequest extends ApiTask<String> {

    private GeoFenceService service = ServiceFactory.getGeoFenceService();
    private GeofenceRecord filter;

    @Override
    protected Observable<String> createObservable() {
        // The filter must be set before the task runs, since its id is read here; the timestamp is
        // taken when the observable is built.
        return service.updateGeoFence(filter.getId(), System.currentTimeMillis(), filter);
    }

    public void setFilter(GeofenceRecord filter) {
        this.filter = filter;
    }

    public TimedIdRequest(Scheduler subscribeScheduler, Scheduler observeScheduler) {
        super(subscribeScheduler, observeScheduler);
    }
}
