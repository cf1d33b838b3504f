package app.device;

import org.apache.http.Header;

/** Response callback that hands over the raw body bytes; success needs a 2xx status. */
abstract class BinaryResponseHandler extends HttpResponseCallback {
    public abstract void onSuccess(int statusCode, Header[] headers, byte[] body);

    public abstract void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error);

    @Override
    final void onResponse(int statusCode, Header[] headers, byte[] body, Throwable error) {
        if (error == null && statusCode >= 200 && statusCode < 300) {
            onSuccess(statusCode, headers, body);
        } else {
            onFailure(statusCode, headers, body, error);
        }
    }
}
