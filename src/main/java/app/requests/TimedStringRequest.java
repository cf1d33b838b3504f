package app.requests;

import api.GeoFenceService;
import api.ServiceFactory;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

import app.base.ApiTask;

/**
 * Task that sends a geofence id together with the current time.
 * {@link ApiTask}
 */

public class TimedStringRequest extends ApiTask<String> {

    private GeoFenceService service = ServiceFactory.getGeoFenceService();
    private String geofenceId;

    @Override
    protected Observable<String> createObservable() {
        // The geofence id must be set before the task runs; the timestamp is read each time the
        // observable is built, not when the id is set.
        return service.deleteGeoFence(geofenceId, System.currentTimeMillis());
    }

    public void setValue(String geofenceId) {
        this.geofenceId = geofenceId;
    }

    public TimedStringRequest(Scheduler subscribeScheduler, Scheduler observeScheduler) {
        super(subscribeScheduler, observeScheduler);
    }
}
