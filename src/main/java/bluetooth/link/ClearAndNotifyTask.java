/*
 * Posted by ReconnectTask for an active link: it drops the link's clearTask reference, pauses the
 * listener, and also closes it when notifying.
 */
package bluetooth.link;

class ClearAndNotifyTask
        implements Runnable {
    final ReconnectTask task;

    ClearAndNotifyTask(ReconnectTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.link.clearTask = null;

        task.link.listener.onPause(task.link);

        if (task.notifyListener) {
            task.link.listener.onClosed(task.link);
        }
    }
}
