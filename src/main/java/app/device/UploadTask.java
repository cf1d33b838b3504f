/*
 * Sends one JSON batch of statistics events with a POST and reports the outcome to the queue's
 * ResultCallback. run adds a fixed key header to a request from HttpClientHolder and supplies a
 * response handler whose hooks turn success, a response body, status codes and errors into result
 * codes.
 */
package app.device;

import app.device.EventQueue.ResultCallback;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

final class UploadTask implements Runnable {
    final EventQueue queue;
    final String url;
    final StringEntity entity;
    final ResultCallback callback;

    UploadTask(EventQueue queue, String url, StringEntity entity, ResultCallback callback) {
        this.queue = queue;
        this.url = url;
        this.entity = entity;
        this.callback = callback;
    }

    @Override
    public final void run() {
        HttpRequest request = HttpClientHolder.get();
        request.addHeader("Flic-Statistics-Key", "YOUR_STATISTICS_KEY");
        AlarmConfig responseHandler = new AlarmConfig(url) {
            @Override
            protected final void onError() {
                callback.onResult(ResultCallback.UploadResult.ERROR);
            }

            @Override
            protected final void onSuccess() {
                callback.onResult(ResultCallback.UploadResult.OK);
            }

            @Override
            protected final void onBody(JSONObject body) {
                try {
                    // The value itself is not used. getBoolean throws JSONException when success
                    // is absent or not a boolean, and that case counts as ERROR.
                    body.getBoolean("success");
                    callback.onResult(ResultCallback.UploadResult.CONFIRMED);
                } catch (JSONException e) {
                    callback.onResult(ResultCallback.UploadResult.ERROR);
                }
            }

            @Override
            protected final void onStatusCode(int statusCode) {
                // 401 and 400 lead the queue to delete the batch. Any other status goes through
                // onError, so the batch is put back.
                if (statusCode == 401) {
                    callback.onResult(ResultCallback.UploadResult.UNAUTHORIZED);
                } else if (statusCode == 400) {
                    callback.onResult(ResultCallback.UploadResult.BAD_REQUEST);
                } else {
                    onError();
                }
            }
        };
        request.post(null, url, entity, "application/json", responseHandler);
    }
}
