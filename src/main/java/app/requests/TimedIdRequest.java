package app.requests;

import api.GeoFenceService;
import api.ServiceFactory;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

import geofence.GeofenceRecord;

import app.base.ApiTask;

/**
 * Task that sends the geofence's id, the current time and the geofence.
 * {@link ApiTask}
 */

public class TimedIdRequest extends ApiTask<String> {

    private GeoFenceService service = ServiceFactory.getGeoFenceService();
    private GeofenceRecord geofence;

    @Override
    protected Observable<String> createObservable() {
        // The geofence must be set before the task runs, since its id is read here; the timestamp is
        // taken when the observable is built.
        return service.updateGeoFence(geofence.getId(), System.currentTimeMillis(), geofence);
    }

    public void setFilter(GeofenceRecord geofence) {
        this.geofence = geofence;
    }

    public TimedIdRequest(Scheduler subscribeScheduler, Scheduler observeScheduler) {
        super(subscribeScheduler, observeScheduler);
    }
}
