package app.requests;

import api.GeoFenceService;
import api.ServiceFactory;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

import app.base.ApiTask;

/**
 * Task that sends a string value together with the current time.
 * {@link ApiTask}
 */

public class TimedStringRequest extends ApiTask<String> {

    private GeoFenceService service = ServiceFactory.getGeoFenceService();
    private String value;

    @Override
    protected Observable<String> createObservable() {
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
