package app.device;

import java.nio.charset.StandardCharsets;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/** Response callback that reads the body as a JSON object; success needs a 2xx status and a JSON body. */
abstract class JsonResponseHandler extends HttpResponseCallback {
    public abstract void onJsonSuccess(int statusCode, JSONObject response);

    public abstract void onJsonFailure(int statusCode, Throwable error, JSONObject response);

    @Override
    final void onResponse(int statusCode, Header[] headers, byte[] body, Throwable error) {
        JSONObject json = null;
        if (body != null && body.length > 0) {
            try {
                json = new JSONObject(new String(body, StandardCharsets.UTF_8));
            } catch (JSONException e) {
                if (error == null) {
                    error = e;
                }
            }
        }
        if (error == null && json != null && statusCode >= 200 && statusCode < 300) {
            onJsonSuccess(statusCode, json);
        } else {
            onJsonFailure(statusCode, error, json);
        }
    }
}
