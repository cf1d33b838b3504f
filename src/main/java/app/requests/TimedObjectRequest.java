package app.requests;

import api.GeoFenceService;
import api.ServiceFactory;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

import geofence.GeofenceRecord;

import app.base.ApiTask;

/**
 * Task that sends the geofence together with the current time.
 * {@link ApiTask}
 */

public class TimedObjectRequest extends ApiTask<String> {

    private GeoFenceService service = ServiceFactory.getGeoFenceService();
    private GeofenceRecord geofence;


    @Override
    protected Observable<String> createObservable() {
        // The geofence must be set before the task runs; the timestamp is read each time the
        // observable is built, not when the geofence is set.
        return service.createGeoFence(System.currentTimeMillis(), geofence);
    }

    public void setFilter(GeofenceRecord geofence) {
        this.geofence = geofence;
    }

    public TimedObjectRequest(Scheduler subscribeScheduler, Scheduler observeScheduler) {
        super(subscribeScheduler, observeScheduler);
    }
}
