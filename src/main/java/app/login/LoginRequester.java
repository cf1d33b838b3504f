package app.login;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.util.Log;

import app.eventlog.EventLogger;

import callbacks.Callback2;

/**
 * Runs one login-related load off the main thread and sends the outcome to a callback.
 */
public class LoginRequester {

    private Callback2 callback;
    private EventLogger loginService;
    private int requestType;

    @SuppressLint("NewApi")
    public void startLogin(Callback2 fragment, int type) {
        loginService = new EventLogger();
        this.callback = fragment;
        this.requestType = type;
        // The thread pool lets this task run alongside other AsyncTasks and not wait behind them
        // on the serial executor.
        new LoginTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private class LoginTask extends AsyncTask<Void, Void, Boolean> {

        Object result;

        @Override
        protected Boolean doInBackground(Void... args) {
            try {
                result = loginService.loadLogEntries(requestType);

            } catch (Exception ex) {
                // Any exception turns into onError; getMessage can be null.
                Log.e("LoginServiceImpl", String.valueOf(ex.getMessage()));
                return false;
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // Runs on the main thread, so the callback can update the UI.
            if (success) {
                callback.onSuccess(result);
            } else {
                callback.onError();
            }
        }
    }


}
