/*
 * A Dispatcher backed by an Android Handler, where each call is forwarded to that handler.
 */
package bluetooth.link;

import android.os.Handler;

/**
 * Run tasks on specified Handler.
 * {@hide}
 */
class HandlerDispatcher
        implements Dispatcher {
    private Handler handler;

    public HandlerDispatcher(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void post(Runnable task) {
        handler.post(task);
    }

    @Override
    public void postDelayed(Runnable task, long delayMillis) {
        handler.postDelayed(task, delayMillis);
    }

    @Override
    public void removeCallbacks(Runnable task) {
        handler.removeCallbacks(task);
    }

    @Override
    public boolean isCurrentThread() {
        // This is true only on the thread of the handler's Looper, which is the thread that posted
        // tasks run on.
        return Thread.currentThread() == handler.getLooper().getThread();
    }
}
