package app.requests;

import api.GeoFenceService;
import api.ServiceFactory;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

import geofence.GeofenceRecord;

import app.base.ApiTask;

/**
 * Task that sends the filter together with the current time.
 * {@link ApiTask}
 */

public class TimedObjectRequest extends ApiTask<String> {

    private GeoFenceService service = ServiceFactory.getGeoFenceService();
    private GeofenceRecord filter;


    @Override
    protected Observable<String> createObservable() {
        // The filter must be set before the task runs; the timestamp is read each time the
        // observable is built, not when the filter is set.
        return service.createGeoFence(System.currentTimeMillis(), filter);
    }

    public void setFilter(GeofenceRecord filter) {
        this.filter = filter;
    }

    public TimedObjectRequest(Scheduler subscribeScheduler, Scheduler observeScheduler) {
        super(subscribeScheduler, observeScheduler);
    }
}
