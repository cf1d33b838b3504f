/*
 * Fetches a parameter list using the user's token and stores the valor of its first row through
 * SessionManager.setSettingValue. The GET goes to the mail-sender parameter path with a cache
 * buster. On success the listener gets onFetchFinished(2). A failed request, an unparsable body or
 * an empty rows list each lead to onError.
 */
package app.remote;

import com.google.gson.Gson;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.model.ParameterItem;
import com.renvatro.android.smartpanicsNG.domain.model.ParameterResponse;

import app.http.HttpGetRequest;
import app.http.ResultCallback;

import app.util.AppPaths;
import app.util.CommonUtils;

import session.SessionManager;

public class SettingsFetcher {
    private HttpGetRequest task;
    private StatusListener listener;

    public void cancel() {
        if (task != null) task.cancel();
    }

    /** Same as fetchSettings; the name other callers use. */
    public void load(StatusListener listener) {
        fetchSettings(listener);
    }

    public void fetchSettings(final StatusListener listener) {
        this.listener = listener;
        final String port = String
                .valueOf(RenvaTroApplication.getServerConfig().getPort());
        final String baseUrl = RenvaTroApplication.getServerConfig().getHost();
        String ts = CommonUtils.buildCacheBuster(false);
        // The URL is host, a colon and port, followed by AppPaths.mailSenderParamsFilter and the
        // cache buster.
        final String url = baseUrl + ":" + port + AppPaths.mailSenderParamsFilter + ts;

        String userToken = RenvaTroApplication.getInstance().getAwccUserToken();
        // Unlike the other fetchers, this one passes the user token to HttpGetRequest and gives no
        // connection mode.
        task = new HttpGetRequest(url, userToken, new ResultCallback() {
            @Override
            public void onResult(boolean success, String response) {
                if (success) {
                    try {
                        Gson mapper = new Gson();
                        ParameterResponse res = mapper.fromJson(response, ParameterResponse.class);
                        // Only the first row is used. An empty list throws here, and the catch
                        // turns that into onError.
                        ParameterItem firstRow = res.getRows().get(0);
                        SessionManager.setSettingValue(firstRow.getValor());
                        if (SettingsFetcher.this.listener != null) SettingsFetcher.this.listener.onFetchFinished(2);
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (SettingsFetcher.this.listener != null) SettingsFetcher.this.listener.onError();
                    }
                } else {
                    if (SettingsFetcher.this.listener != null) SettingsFetcher.this.listener.onError();
                }
            }
        });
        task.execute();
    }

}
