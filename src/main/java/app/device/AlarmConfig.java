package app.device;

import java.nio.charset.StandardCharsets;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Response callback of the statistics upload to url: no response → onError; a non-2xx status →
 * onStatusCode; a 2xx with a JSON object body → onBody; any other 2xx → onSuccess.
 */
abstract class AlarmConfig extends HttpResponseCallback {
    final String url;

    AlarmConfig(String url) {
        this.url = url;
    }

    protected abstract void onError();

    protected abstract void onSuccess();

    protected abstract void onBody(JSONObject body);

    protected abstract void onStatusCode(int statusCode);

    @Override
    final void onResponse(int statusCode, Header[] headers, byte[] body, Throwable error) {
        if (error != null) {
            onError();
            return;
        }
        if (statusCode < 200 || statusCode >= 300) {
            onStatusCode(statusCode);
            return;
        }
        JSONObject json = null;
        if (body != null && body.length > 0) {
            try {
                json = new JSONObject(new String(body, StandardCharsets.UTF_8));
            } catch (JSONException ignored) {
            }
        }
        if (json != null) {
            onBody(json);
        } else {
            onSuccess();
        }
    }
}
