/*
 * Fetches the security modules available to the user and turns them into three on/off flags in
 * AlarmGate. If the stored user token equals the empty string, no request is sent and the listener
 * is told at once that it finished with code 1. Otherwise a GET to /Rest/Security/Modules goes out
 * in hybrid mode. On success every flag is cleared and then set to 1 for each matching available
 * module, and the listener gets onFetchFinished(1). A parse failure clears the flags and calls
 * onError.
 */
package app.remote;

import com.google.gson.Gson;

import com.google.gson.reflect.TypeToken;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.awcc.KeyAvailability;

import app.http.HttpGetRequest;
import app.http.ResultCallback;

import awcc.AlarmGate;

import auth2.ConnectionMode;

import app.util.CommonUtils;

import java.lang.reflect.Type;
import java.util.List;

public class ModuleFetcher {
    private HttpGetRequest task;
    private StatusListener listener;

    public void cancel() {
        if (task != null) task.cancel();
    }

    /** Same as fetchModules; the name other callers use. */
    public void load(StatusListener listener) {
        fetchModules(listener);
    }

    public void fetchModules(final StatusListener listener) {
        // The callback reads this field when the response arrives, so a later fetch takes over the
        // notifications of an earlier pending one.
        this.listener = listener;

        String userToken = RenvaTroApplication.getInstance().getAwccUserToken();
        if (userToken.equals("")) {
            if (this.listener != null) {
                listener.onFetchFinished(1);
            }

            return;
        }

        final String port = String.valueOf(RenvaTroApplication.getServerConfig().getPort());
        final String baseUrl = RenvaTroApplication.getServerConfig().getHost();
        // This fetcher passes true to the cache-buster builder, while the geofence and settings
        // fetchers pass false.
        String ts = CommonUtils.buildCacheBuster(true);
        final String url = baseUrl + ":" + port + "/Rest/Security/Modules" + ts;

        task = new HttpGetRequest(url, new ResultCallback() {
            @Override
            public void onResult(boolean success, String response) {
                if (success) {
                    try {
                        // The anonymous TypeToken subclass keeps the generic List<KeyAvailability>
                        // type so Gson can build the list.
                        Type collectionType = new TypeToken<List<KeyAvailability>>() {
                        }.getType();

                        Gson mapper = new Gson();
                        List<KeyAvailability> modules = mapper.fromJson(response, collectionType);

                        // Flags are cleared first, so any module missing from the response ends up
                        // off.
                        AlarmGate.setAwccEnabled(0);
                        AlarmGate.setVideoEnabled(0);
                        AlarmGate.setTrackGuardEnabled(0);

                        for (KeyAvailability module : modules) {
                            if (module.getKeyReference().equals("AWCC") && module.getAvailable())
                                AlarmGate.setAwccEnabled(1);

                            if (module.getKeyReference().equals("Video") && module.getAvailable())
                                AlarmGate.setVideoEnabled(1);

                            // Either TrackGuard or TrackGuardMonitoreo turns on the same flag.
                            // Keys match exactly and case-sensitively. For example, [AWCC
                            // available, Video not available] leaves AWCC at 1, Video at 0 and
                            // TrackGuard at 0.
                            if ((module.getKeyReference().equals("TrackGuard") && module.getAvailable())
                                    || (module.getKeyReference().equals("TrackGuardMonitoreo") && module.getAvailable()))
                                AlarmGate.setTrackGuardEnabled(1);
                        }

                        // Success is reported only after every module has been applied.
                        if (ModuleFetcher.this.listener != null) ModuleFetcher.this.listener.onFetchFinished(1);
                    } catch (Exception e) {
                        // On a parse failure all flags stay off and the listener gets an error callback.
                        AlarmGate.setAwccEnabled(0);
                        AlarmGate.setVideoEnabled(0);
                        AlarmGate.setTrackGuardEnabled(0);
                        e.printStackTrace();
                        if (ModuleFetcher.this.listener != null) ModuleFetcher.this.listener.onError();
                    }
                } else {
                    if (ModuleFetcher.this.listener != null) ModuleFetcher.this.listener.onError();
                }
            }
        }, ConnectionMode.HYBRID);
        task.execute();
    }

}
