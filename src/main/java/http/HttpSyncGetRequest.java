package http;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Blocking GET of a URL; call it off the main thread. execute() returns the body text, or throws
 * when the request fails or the status is not 2xx.
 */
public class HttpSyncGetRequest {

    private final String url;
    private final boolean followRedirects;

    public HttpSyncGetRequest(String url, boolean followRedirects) {
        this.url = url;
        this.followRedirects = followRedirects;
    }

    public String execute() throws IOException {
        OkHttpClient client = new OkHttpClient.Builder().followRedirects(followRedirects).build();
        try (Response response = client.newCall(new Request.Builder().url(url).get().build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("GET " + url + " failed: " + response.code());
            }
            return response.body().string();
        }
    }
}
