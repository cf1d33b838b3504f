package app.device;

import org.apache.http.Header;

/** What an {@link HttpRequest} reports when a request ends: status, headers and body, or the error when no response came. */
abstract class HttpResponseCallback {
    /** statusCode is 0 and error is set when the request failed before a response arrived. */
    abstract void onResponse(int statusCode, Header[] headers, byte[] body, Throwable error);
}
