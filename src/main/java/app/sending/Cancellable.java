package app.sending;

import events.Event;

/**
 * One send of an Event (JsonPostTask, FileUploadTask): execute starts it, cancel stops it, and the
 * outcome goes to the listener's onResult.
 */
public abstract class Cancellable {

    protected TaskListener listener;
    protected Event event;

    public Cancellable(TaskListener listener, Event event) {
        this.listener = listener;
        this.event = event;
    }

    public abstract void execute();

    public abstract void cancel();
}
