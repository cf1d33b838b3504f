/*
 * Handles a reconnect request for one link, and notifyListener also sets forceReconnect and asks
 * for a close notification. With no reconnect pending it only notifies. Otherwise it clears the
 * pending flag and posts a ClearAndNotifyTask for an active link, or a NotifyDisconnectTask for
 * any other link.
 */
package bluetooth.link;

class ReconnectTask
        implements Runnable {
    final LinkManager linkManager;
    final Link link;
    final boolean notifyListener;

    ReconnectTask(LinkManager linkManager, Link link,
                  boolean notifyListener) {
        this.linkManager = linkManager;
        this.link = link;
        this.notifyListener = notifyListener;
    }

    @Override
    public void run() {
        NotifyDisconnectTask notifyDisconnectTask = new NotifyDisconnectTask(this);

        if (notifyListener) {
            link.forceReconnect = true;
        }

        if (!link.reconnectPending) {
            if (notifyListener) {
                linkManager.dispatcher.post(notifyDisconnectTask);
            }
            return;
        }

        link.reconnectPending = false;

        if (linkManager.isActive(link)) {
            // The task is stored on the link so that ClearAndNotifyTask can null it out when it
            // runs.
            link.clearTask = new ClearAndNotifyTask(this);
            linkManager.dispatcher.post(link.clearTask);
        } else if (notifyListener) {
            linkManager.dispatcher.post(notifyDisconnectTask);
        }
    }
}
