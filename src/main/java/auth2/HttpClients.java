/*
 * Builds a new OkHttp client with default settings on each call.
 */
package auth2;

import okhttp3.OkHttpClient;

public class HttpClients {
    public static OkHttpClient create() {
        return new OkHttpClient.Builder().build();
    }
}
