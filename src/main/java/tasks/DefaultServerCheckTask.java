package tasks;

import android.os.Handler;
import android.os.Looper;

import callbacks.Callback2;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * GET {host}:{port}/rest/search/smartpanicbuttons?imei=... ; the answer is handed to the callback
 * on the main thread.
 */
public class DefaultServerCheckTask implements ServerCheckTask {

    private static final OkHttpClient client = new OkHttpClient();

    @Override
    public void execute(final Callback2 callback, String host, int port, String imei, String extra) {
        Handler main = new Handler(Looper.getMainLooper());
        HttpUrl base = HttpUrl.parse(host + ":" + port + "/rest/search/smartpanicbuttons");
        if (base == null) {
            main.post(callback::onFailure);
            return;
        }
        HttpUrl.Builder url = base.newBuilder().addQueryParameter("imei", imei);
        if (extra != null && !extra.isEmpty()) {
            url.addQueryParameter("data", extra);
        }
        client.newCall(new Request.Builder().url(url.build()).get().build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(callback::onFailure);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String body = response.body() != null ? response.body().string() : "";
                if (response.isSuccessful()) {
                    main.post(() -> callback.onSuccess(body));
                } else {
                    main.post(callback::onFailure);
                }
            }
        });
    }
}
