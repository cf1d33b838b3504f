package app.device;

import android.content.Context;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * Asynchronous HTTP client (Apache HttpClient) used for the button statistics upload and the firmware
 * check: each request runs on a background thread, with the headers added through addHeader, and its
 * outcome goes to the given callback on that thread.
 */
final class HttpRequest {
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    final HttpClient httpClient;
    final HttpContext httpContext = new BasicHttpContext();
    final boolean encodeUrl = true;
    private final Map<String, String> headers = new LinkedHashMap<>();

    HttpRequest() {
        httpClient = HttpClientBuilder.create().setRetryHandler(new HttpRetryHandler(5, 1500)).build();
    }

    /** The url as sent: spaces are escaped when encode is set. */
    static String buildUrl(boolean encode, String url) {
        return encode && url != null ? url.trim().replace(" ", "%20") : url;
    }

    synchronized void addHeader(String name, String value) {
        headers.put(name, value);
    }

    void get(Context context, String url, Header[] requestHeaders, HttpResponseCallback handler) {
        HttpGet httpGet = new HttpGet(buildUrl(encodeUrl, url));
        if (requestHeaders != null) {
            httpGet.setHeaders(requestHeaders);
        }
        sendRequest(httpClient, httpContext, httpGet, null, handler, context);
    }

    void post(Context context, String url, HttpEntity entity, String contentType, HttpResponseCallback handler) {
        HttpPost httpPost = new HttpPost(buildUrl(encodeUrl, url));
        if (entity != null) {
            httpPost.setEntity(entity);
        }
        sendRequest(httpClient, httpContext, httpPost, contentType, handler, context);
    }

    void sendRequest(final HttpClient client, final HttpContext context, final HttpUriRequest request, String contentType,
                     final HttpResponseCallback handler, Context appContext) {
        if (contentType != null) {
            request.setHeader("Content-Type", contentType);
        }
        synchronized (this) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                if (!request.containsHeader(header.getKey())) {
                    request.addHeader(header.getKey(), header.getValue());
                }
            }
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                int statusCode;
                Header[] responseHeaders;
                byte[] body;
                try {
                    HttpResponse response = client.execute(request, context);
                    HttpEntity entity = response.getEntity();
                    statusCode = response.getStatusLine().getStatusCode();
                    responseHeaders = response.getAllHeaders();
                    body = entity != null ? EntityUtils.toByteArray(entity) : null;
                } catch (IOException | RuntimeException e) {
                    handler.onResponse(0, null, null, e);
                    return;
                }
                handler.onResponse(statusCode, responseHeaders, body, null);
            }
        });
    }
}
