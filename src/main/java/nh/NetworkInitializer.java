package nh;

import android.content.Context;

import api.RetrofitClient;

/** Start-up of the HTTP client: builds the OkHttp client (timeouts, protocols) the Retrofit clients share. */
public final class NetworkInitializer {

    private NetworkInitializer() {
    }

    public static void init(Context ctx) {
        RetrofitClient.configureClient();
    }
}
