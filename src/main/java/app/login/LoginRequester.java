/*
 * Loads event log entries on a background thread and reports the outcome to a Callback2.
 * loadLogEntries stores the callback, a new EventLogger and the limit in fields, then starts one
 * task whose background step reads the entries and whose main-thread step calls onSuccess with
 * them or onError.
 */
package app.login;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.util.Log;

import app.eventlog.EventLogger;

import callbacks.Callback2;

/**
 * Loads the event log entries off the main thread and sends the outcome to a callback.
 */
public class LoginRequester {

    private Callback2 callback;
    private EventLogger eventLogger;
    private int maxEntries;

    /**
     * Each call overwrites the shared fields that the running task reads.
     */
    @SuppressLint("NewApi")
    public void loadLogEntries(Callback2 callback, int maxEntries) {
        eventLogger = new EventLogger();
        this.callback = callback;
        this.maxEntries = maxEntries;
        new LoadLogEntriesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private class LoadLogEntriesTask extends AsyncTask<Void, Void, Boolean> {

        Object result;

        @Override
        protected Boolean doInBackground(Void... args) {
            try {
                // Any exception turns into a false result; its message is logged and the
                // callback's onError runs.
                result = eventLogger.loadLogEntries(maxEntries);

            } catch (Exception ex) {
                Log.e("LoginServiceImpl", String.valueOf(ex.getMessage()));
                return false;
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            if (success) {
                callback.onSuccess(result);
            } else {
                callback.onError();
            }
        }
    }


}
