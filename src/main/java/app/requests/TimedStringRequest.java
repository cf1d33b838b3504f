package app.requests;

import api.GeoFenceService;
import api.ServiceFactory;

import auth.Observable;
import auth.Scheduler;

import tasks.ApiTask;

/**
 * Task that sends a string value together with the current time.
 * {@link ApiTask}
 */

public class TimedStringRequest extends ApiTask<String> {

    private GeoFenceService service = ServiceFactory.getGeoFenceService();
    private String value;

    @Override
    protected Observable<String> buildObservable() {
        // The value must be set before the task runs; the timestamp is read each time the
        // observable is built, not when the value is set.
        return service.deleteGeoFence(value, System.currentTimeMillis());
    }

    public void setValue(String value) {
        this.value = value;
    }

    public TimedStringRequest(Scheduler subscribeScheduler, Scheduler observeScheduler) {
        super(subscribeScheduler, observeScheduler);
    }
}
