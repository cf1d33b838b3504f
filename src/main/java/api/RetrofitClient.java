/*
 * Builds and caches the Retrofit clients the service interfaces run on: user, admin and hybrid
 * clients that sign each request with a token, a base client that only logs, a custom client per
 * login, and a test client for provider lookups. The user, admin and hybrid getters share the
 * static clientBuilder, calling configureClient, then one add*Interceptors method, then
 * createRetrofit, and that order must hold. Their base URL comes from the saved connection and
 * falls back to the server config when no server is saved. A URL containing "null" is reported,
 * and the client stays null.
 */
package api;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import settings.ConnectionPrefs;
import app.eventlog.EventLogger;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;
import okio.Buffer;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import security.RequestSigner;
import session.SessionManager;
import app.util.AppPaths;

public class RetrofitClient {
    /**
     * A null field means the next getter call builds that client again; the initializer applies
     * only to adminRetrofit, though static fields start null anyway.
     */
    private static Retrofit retrofit, customRetrofit, baseRetrofit, hybridRetrofit, userRetrofit, adminRetrofit = null;
    /**
     * Shared builder replaced by configureClient, getBaseRetrofit and getCustomRetrofit and read
     * by createRetrofit, so a client gets whatever interceptors were added since the last
     * replacement.
     */
    private static OkHttpClient.Builder clientBuilder;
    /**
     * Added first, as an application interceptor, so it logs each request before the auth headers
     * are attached.
     */
    private static final HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY);

    // Records the responses of application and provider lookups in the event log
    private static final Interceptor providerLogInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Response response = chain.proceed(request);

            // A response body can be read only once, so it is read into a string here and a new
            // body with the same content type is put back for Retrofit to parse.
            String responseData = response.body().string();

            if (request.url().toString().contains("aplicaciones")) {
                EventLogger logger = new EventLogger();
                logger.insertLogWithJson("Get Paises", responseData);
            } else if (request.url().toString().contains("proveedores")) {
                EventLogger logger = new EventLogger();
                logger.insertLogWithJson("Get Proveedores", responseData);
            }

            ResponseBody body = ResponseBody.create(response.body().contentType(), responseData);
            return response.newBuilder().body(body).build();
        }
    };

    private static final Interceptor userAuthInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // The user token is read on every request, so a new token takes effect without
            // rebuilding the client.
            String token = RenvaTroApplication.getInstance().getAwccUserToken();
            return chain.proceed(applyAuthorization(request, token));
        }
    };

    private static final Interceptor adminAuthInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // Always signs with the fixed master token from AppPaths.
            return chain.proceed(applyAuthorization(request, AppPaths.masterToken));
        }
    };

    private static final Interceptor hybridAuthInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            String sessionToken = SessionManager.getSessionToken();
            // While no session token is stored the request carries the master-token signature;
            // once one is stored, that token is used instead.
            String token = sessionToken.isEmpty() ? AppPaths.masterToken : sessionToken;
            return chain.proceed(applyAuthorization(request, token));
        }
    };

    // Logs method, url, request body and response body of every call
    private static final Interceptor requestLogInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request req = chain.request();
            req.url().toString();
            String httpMethod = req.method();
            String body = null;
            // Copies the request body into a buffer to log it as UTF-8 text; requests without a
            // body, such as GETs, log none.
            if (req.body() != null) {
                Buffer buffer = new Buffer();
                req.body().writeTo(buffer);
                body = buffer.readUtf8();
            }

            Response response = chain.proceed(req);
            // Takes the URL from the request that produced the response, which after a redirect is
            // not req.
            String requestUrl = response.request().url().toString();

            String responseBodyStr = "";
            if (response.body() != null) {
                MediaType mediaType = response.body().contentType();
                // Reading consumes the body, so the response is rebuilt below with a copy made
                // from the same string and media type.
                responseBodyStr = response.body().string();
                Log.d("OkHttp", responseBodyStr);
                ResponseBody newBody = ResponseBody.create(mediaType, responseBodyStr);
                response = response.newBuilder().body(newBody).build();
            }

            StringBuilder log = new StringBuilder();
            log.append(httpMethod)
                    .append(" | ")
                    .append(requestUrl)
                    .append(body != null ? " | " + body : "")
                    .append(" | ")
                    .append(responseBodyStr);

            Log.d("@-retrofitclient", log.toString());
            new EventLogger().insertLog(log.toString());

            return response;
        }
    };

    /**
     * Entry point for the three auth interceptors; it delegates to buildSignedRequest.
     */
    static Request applyAuthorization(Request request, String token) {
        return buildSignedRequest(request, token);
    }

    // --- Clients ---

    public static Retrofit getHybridRetrofit() {
        // Built once and then reused. Unlike the user and admin clients, the URL goes through
        // buildBaseUrl, which adds a scheme when the server has none.
        if (hybridRetrofit == null) {
            String connectedServer = ConnectionPrefs.getConnectedServer();
            String port = ConnectionPrefs.getConnectedPort();

            if (connectedServer.isEmpty()) {
                connectedServer = RenvaTroApplication.getServerConfig().getServer();
                port = String.valueOf(RenvaTroApplication.getServerConfig().getPort());
            }

            String baseUrl = buildBaseUrl(connectedServer, port);

            Log.d("@-retrofitclient", "baseUrl: " + baseUrl);
            // Concatenating a null server or port yields the text null, which this check catches;
            // the field then stays null, and the next call tries again.
            if (!baseUrl.contains("null")) {
                configureClient();
                addHybridInterceptors();
                hybridRetrofit = createRetrofit(baseUrl);
            } else {
                showUrlError(baseUrl);
            }
        }
        return hybridRetrofit;
    }

    public static Retrofit getUserRetrofit() {
        if (userRetrofit == null) {
            String connectedServer = ConnectionPrefs.getConnectedServer();
            String port = ConnectionPrefs.getConnectedPort();

            if (connectedServer.isEmpty()) {
                connectedServer = RenvaTroApplication.getServerConfig().getServer();
                port = String.valueOf(RenvaTroApplication.getServerConfig().getPort());
            }

            String baseUrl = connectedServer + ":" + port + "/";

            Log.d("@-retrofitclient", "baseUrl: " + baseUrl);
            if (!baseUrl.contains("null")) {
                configureClient();
                addUserInterceptors();
                userRetrofit = createRetrofit(baseUrl);
            } else {
                showUrlError(baseUrl);
            }
        }
        return userRetrofit;
    }

    public static Retrofit getBaseRetrofit() {
        if (baseRetrofit == null) {
            // A fresh builder without configureClient's timeouts or HTTP/1.1 setting, given only
            // the body logger, so this client adds no auth headers.
            clientBuilder = new OkHttpClient.Builder();
            String baseUrl = RenvaTroApplication.getServerConfig().getServer() + ":" + RenvaTroApplication.getServerConfig().getPort() + "/";

            Log.d("@-retrofitclient", "baseUrl: " + baseUrl);
            if (!baseUrl.contains("null")) {
                clientBuilder.addInterceptor(loggingInterceptor);
                baseRetrofit = createRetrofit(baseUrl);
            } else {
                FirebaseCrashlytics.getInstance().log("ERROR URL: " + baseUrl);
                new EventLogger().insertLog("ERROR URL: " + baseUrl);
                Toast.makeText(RenvaTroApplication.getInstance(), "2131952016 url: " + baseUrl, Toast.LENGTH_SHORT).show();
            }
        }
        return baseRetrofit;
    }

    /**
     * Builds a new client on each call with its own builder, leaving clientBuilder and the cached
     * fields untouched.
     */
    public static Retrofit getTestRetrofit() {
        OkHttpClient.Builder client = new OkHttpClient.Builder();
        String baseUrl = "http://test.services.example";

        Log.d("@-retrofitclient", "baseUrl: " + baseUrl);
        client.addInterceptor(loggingInterceptor);
        // Stores each application or provider response in the event log in addition to the debug
        // output.
        client.addInterceptor(providerLogInterceptor);

        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client.build())
                .build();
    }

    /**
     * Same URL rules as getUserRetrofit, but every request is signed with the master token.
     */
    public static Retrofit getAdminRetrofit() {
        if (adminRetrofit == null) {
            String connectedServer = ConnectionPrefs.getConnectedServer();
            String port = ConnectionPrefs.getConnectedPort();

            if (connectedServer.isEmpty()) {
                connectedServer = RenvaTroApplication.getServerConfig().getServer();
                port = String.valueOf(RenvaTroApplication.getServerConfig().getPort());
            }

            String baseUrl = connectedServer + ":" + port + "/";

            Log.d("@-retrofitclient", "baseUrl: " + baseUrl);
            if (!baseUrl.contains("null")) {
                configureClient();
                addAdminInterceptors();
                adminRetrofit = createRetrofit(baseUrl);
            } else {
                showUrlError(baseUrl);
            }
        }
        return adminRetrofit;
    }

    // --- Helpers ---

    private static Request buildSignedRequest(Request request, String token) {
        // The signer gets the token, method and full URL, so the _t, _n and _h values depend on
        // the exact URL requested.
        RequestSigner signatureHelper = new RequestSigner(token, request.method(), request.url().toString());

        Request.Builder requestBuilder = request.newBuilder()
                .addHeader("Authorization", token);

        Request intermediateRequest = requestBuilder.build();
        // If the signer throws, the request goes on with only the Authorization header, and the
        // error is just printed.
        try {
            intermediateRequest = intermediateRequest.newBuilder()
                    .addHeader("_t", signatureHelper.getTimestamp())
                    .addHeader("_n", signatureHelper.getNonce())
                    .addHeader("_h", signatureHelper.getHash())
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
        }

        HttpUrl url = intermediateRequest.url();

        String requestLog = "url: " + intermediateRequest.url().toString() + "\n";
        requestLog += "token: ***\n";
        requestLog += "method: " + intermediateRequest.method() + "\n";
        for (String title : intermediateRequest.headers().names()) {
            requestLog += title + ":" + ("Authorization".equalsIgnoreCase(title) ? "***" : intermediateRequest.headers().get(title)) + "\n";
        }

        Log.d("@-retrofitclient", requestLog);

        return intermediateRequest.newBuilder()
                .url(url)
                .build();
    }

    /**
     * Scalars comes before Gson, so String and primitive bodies and replies are plain text and
     * other types are JSON. The client is built from whatever clientBuilder holds now.
     */
    private static Retrofit createRetrofit(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(clientBuilder.build())
                .build();
    }

    public static Retrofit getCustomRetrofit(String connectedServer, String port) {
        // Always rebuilt, discarding any earlier custom client, with a fresh builder holding only
        // the body logger and user-token signing.
        customRetrofit = null;
        clientBuilder = new OkHttpClient.Builder();

        String baseUrl = connectedServer + ":" + port + "/";

        Log.d("@-retrofitclient", "baseUrl: " + baseUrl);
        // connectedServer must be at least six characters long. A server whose last six characters
        // hold a colon, such as host:8080 (tail t:8080), gets no client, and null is returned.
        if (!connectedServer.substring(connectedServer.length() - 6).contains(":") &&
                !baseUrl.contains("null")) {
            clientBuilder.addInterceptor(loggingInterceptor);
            clientBuilder.addInterceptor(userAuthInterceptor);
            customRetrofit = createRetrofit(baseUrl);
        }

        return customRetrofit;
    }

    /**
     * Clears the user, base, custom and admin clients so their getters rebuild from the current
     * saved connection; the hybrid client is kept. Proxies cached in ServiceFactory keep their old
     * clients until its clearCache runs.
     */
    public static void resetClients() {
        userRetrofit = null;
        baseRetrofit = null;
        customRetrofit = null;
        retrofit = null;
        adminRetrofit = null;
    }

    private static void showUrlError(String baseUrl) {
        FirebaseCrashlytics.getInstance().log("ERROR URL: " + baseUrl);
        new EventLogger().insertLog("ERROR URL: " + baseUrl);

        // Prepares a Looper on the calling thread if it has none; the toast itself is posted to
        // the main thread.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(RenvaTroApplication.getInstance(), "2131952016 url: " + baseUrl, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Replaces the shared builder, dropping interceptors added before: 20 s connect, 30 s read and
     * write timeouts, HTTP/1.1 only.
     */
    public static void configureClient() {
        clientBuilder = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .protocols(Arrays.asList(new Protocol[]{Protocol.HTTP_1_1}));
    }

    /**
     * Order matters: body logger, then token signing, then the request log, which therefore sees
     * the signed request.
     */
    public static void addHybridInterceptors() {
        clientBuilder.addInterceptor(loggingInterceptor);
        clientBuilder.addInterceptor(hybridAuthInterceptor);
        clientBuilder.addInterceptor(requestLogInterceptor);
    }

    public static void addAdminInterceptors() {
        clientBuilder.addInterceptor(loggingInterceptor);
        clientBuilder.addInterceptor(adminAuthInterceptor);
        clientBuilder.addInterceptor(requestLogInterceptor);
    }

    public static void addUserInterceptors() {
        clientBuilder.addInterceptor(loggingInterceptor);
        clientBuilder.addInterceptor(userAuthInterceptor);
        clientBuilder.addInterceptor(requestLogInterceptor);
    }

    private static String buildBaseUrl(String server, String port) {
        if (server.contains("http")) {
            return server + ":" + port + "/";
        }

        if (port.contentEquals("443")) {
            return "https://" + server;
        } else {
            return "http://" + server;
        }
    }
}
