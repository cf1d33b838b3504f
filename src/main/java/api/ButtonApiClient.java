package api;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import callbacks.Callback2;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * ButtonApi over plain HTTP with OkHttp, against rest/p_SpRemoteBtn of the configured server.
 */
public class ButtonApiClient implements ButtonApi {
    private static final String PATH = "/rest/p_SpRemoteBtn";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ButtonApiClient() {
    }

    @Override
    public void findByImei(Callback2 callback, String host, int port, String imei, String token) {
        get(callback, searchUrl(host, port, "srb_spimei", imei, token));
    }

    @Override
    public void findByAddress(Callback2 callback, String host, int port, String buttonUuid, String token) {
        get(callback, searchUrl(host, port, "srb_button_uuid", buttonUuid, token));
    }

    @Override
    public void findByDevice(Callback2 callback, String host, int port, String buttonUuid, String token) {
        findByAddress(callback, host, port, buttonUuid, token);
    }

    @Override
    public void getButton(Callback2 callback, String host, int port, String deviceId, String token) {
        get(callback, searchUrl(host, port, "srb_spimei", deviceId, token));
    }

    @Override
    public void deleteButton(final Callback2 callback, String host, int port, String token, String buttonId) {
        Request request = new Request.Builder()
                .url(withToken(baseUrl(host, port) + "/" + Uri.encode(buttonId), token))
                .delete()
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(callback::onError);
            }

            @Override
            public void onResponse(Call call, Response response) {
                final boolean ok = response.isSuccessful();
                response.close();
                mainHandler.post(() -> callback.onSuccess(ok));
            }
        });
    }

    @Override
    public void registerButton(Callback2 callback, String host, int port, String name, String action,
                               String buttonUuid, String imei, String token) {
        JSONObject body = record(name, action, buttonUuid, imei);
        send(callback, new Request.Builder()
                .url(withToken(baseUrl(host, port) + "/", token))
                .post(RequestBody.create(JSON, body.toString()))
                .build());
    }

    @Override
    public void updateButton(Callback2 callback, String host, int port, String id, String name,
                             String action, String recordId, String imei, String token) {
        // No srb_button_uuid (a null put drops it): the record keeps the address it was registered with.
        JSONObject body = record(name, action, null, imei);
        try {
            body.put("Id", recordId);
        } catch (JSONException ignored) {
        }
        send(callback, new Request.Builder()
                .url(withToken(baseUrl(host, port) + "/" + Uri.encode(id), token))
                .put(RequestBody.create(JSON, body.toString()))
                .build());
    }

    private static JSONObject record(String name, String action, String buttonUuid, String imei) {
        JSONObject body = new JSONObject();
        try {
            body.put("srb_name", name);
            body.put("srb_action", action);
            body.put("srb_button_uuid", buttonUuid);
            body.put("srb_spimei", imei);
        } catch (JSONException ignored) {
        }
        return body;
    }

    private static String baseUrl(String host, int port) {
        return host + ":" + port + PATH;
    }

    private static String searchUrl(String host, int port, String property, String value, String token) {
        JSONArray filter = new JSONArray();
        JSONObject term = new JSONObject();
        try {
            term.put("property", property);
            term.put("value", value);
        } catch (JSONException ignored) {
        }
        filter.put(term);
        return withToken(baseUrl(host, port) + "?filter=" + Uri.encode(filter.toString()), token);
    }

    private static String withToken(String url, String token) {
        if (token == null || token.isEmpty()) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + "Oauth_Token=" + Uri.encode(token);
    }

    private void get(Callback2 callback, String url) {
        send(callback, new Request.Builder().url(url).get().build());
    }

    private void send(final Callback2 callback, Request request) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(callback::onError);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final boolean ok = response.isSuccessful();
                final String text = response.body() != null ? response.body().string() : "";
                response.close();
                if (ok) {
                    mainHandler.post(() -> callback.onSuccess(text));
                } else {
                    mainHandler.post(callback::onError);
                }
            }
        });
    }
}
