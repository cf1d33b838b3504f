package network;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Tests that a server answers at "protocol://host:port": any HTTP answer counts as reachable and
 * its body is delivered to onSuccess on the main thread; no answer goes to onError.
 */
public final class ProviderConnector {

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    private ProviderConnector() {
    }

    public static void subscribe(final String address, SingleObserver<String> observer) {
        Single.fromCallable(() -> {
            Request request = new Request.Builder().url(address + "/").get().build();
            try (Response response = client.newCall(request).execute()) {
                if (response.body() == null) {
                    throw new IOException("No answer from " + address);
                }
                return response.body().string();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}
