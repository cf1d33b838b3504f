/*
 * Tells the link's listener that the link closed.
 */
package bluetooth.link;

/**
 * {@hide}
 */
class NotifyDisconnectTask
        implements Runnable {
    final ReconnectTask task;

    NotifyDisconnectTask(ReconnectTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.link.listener.onClosed(task.link);
    }
}
