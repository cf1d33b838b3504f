/*
 * Downloads the geofences registered for this device's IMEI and brings the stored copy and the
 * registered geofences in line with them. fetchGeofences builds the request URL from the server
 * config, the IMEI filter and a cache buster, then starts an HTTP GET in hybrid mode. The callback
 * parses the rows into Geofence objects and compares them with the stored list. If they differ, or
 * the dealer forces a refresh, it saves and registers them; otherwise it re-registers the stored
 * set only when at least one entry is enabled. The listener field is shared state read when the
 * response arrives, and cancel stops the latest request.
 */
package app.remote;

import android.net.Uri;
import android.os.Build;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import app.eventlog.EventLogger;
import app.http.HttpGetRequest;
import app.http.ResultCallback;
import app.location.GeofenceHelper;

import geofence.Geofence;

import kotlin.jvm.functions.Function1;

import dealer.DealerProvider;

import auth2.ConnectionMode;

import app.util.CommonUtils;
import app.util.DeviceUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class GeofenceSyncer {
    private HttpGetRequest task;
    private StatusListener listener;

    /**
     * Cancels only the request from the most recent fetch. Before any fetch the field is null and
     * nothing happens.
     */
    public final void cancel() {
        HttpGetRequest request = this.task;
        if (request != null) {
            request.cancel();
        }

    }

    /** Same as fetchGeofences; the name other callers use. */
    public final void load(StatusListener listener) {
        fetchGeofences(listener);
    }

    public final void fetchGeofences(StatusListener listener) {
        // The callback reads this field when the response arrives, not the argument, so a newer
        // fetch also redirects the outcome of an older pending one.
        this.listener = listener;
        final String port = RenvaTroApplication.getServerConfig().getPort().toString();
        String baseUrl = RenvaTroApplication.getServerConfig().getHost();
        final String imei = DeviceUtils.getImei(RenvaTroApplication.getInstance());
        String ts = CommonUtils.buildCacheBuster(false);
        RenvaTroApplication.getUserData().reload();
        final EventLogger logger = new EventLogger();

        // The filter is a JSON array with one Imei condition, encoded by Uri.encode, with the
        // cache buster appended after it. For example, IMEI 123 yields
        // filter=[{"property":"Imei","value":"123"}] in encoded form, and limit=1000 caps the rows
        // requested.
        String url = baseUrl + ":" + port + "/rest/smarttrackgeofense/?limit=1000&filter="
                + Uri.encode("[{\"property\":\"Imei\",\"value\":\"" + imei + "\"}]") + ts;

        this.task = new HttpGetRequest(url, new ResultCallback() {
            public void onResult(boolean success, String response) {
                ArrayList remoteList = new ArrayList();

                if (success) {
                    try {
                        JSONArray rows = (new JSONObject(response)).getJSONArray("rows");
                        DeviceUtils.getTimestamp();
                        int count = rows.length();

                        for (int i = 0; i < count; ++i) {
                            Geofence g = new Geofence();
                            JSONObject jsonObj = rows.getJSONObject(i);
                            // Rows for which parseJson returns false are skipped, so remoteList
                            // can be shorter than rows.
                            if (g.parseJson(jsonObj)) {
                                remoteList.add(g);
                            }
                        }

                    } catch (Exception e) {
                        // Any parse error logs the message, reports onError and returns before the
                        // stored geofences are touched.
                        logger.logMessage("Geofence: Error - Getting remote geofences: " + e.getMessage());
                        e.printStackTrace();
                        StatusListener failed = GeofenceSyncer.this.listener;
                        if (failed != null) {
                            failed.onError();
                        }
                        return;
                    }

                    logger.logMessage("Geofence: OK - Getting remote geofences:  " + remoteList.size());
                    RenvaTroApplication application = RenvaTroApplication.getInstance();
                    GeofenceHelper gh = new GeofenceHelper(application);
                    GeofenceHelper.Companion compare = GeofenceHelper.Companion;

                    ArrayList<Geofence> local = RenvaTroApplication.getInstance().loadGeofences();

                    ArrayList<Geofence> toSet;
                    // The stored list is kept only when the helper finds no change and no forced
                    // refresh is set.
                    if (!compare.hasGeofencesChanged(local, remoteList) && !DealerProvider.isForceRefresh()) {
                        logger.logMessage("Geofence: Remote geofences are already storaged: "
                                + RenvaTroApplication.getInstance().loadGeofences().size());
                        toSet = RenvaTroApplication.getInstance().loadGeofences();
                        // Stored geofences are re-registered only if the list is non-empty, the
                        // device runs API 24 or later (which stream() requires), and at least one
                        // entry has getEnabled() == 1.
                        if (toSet.size() > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                                && toSet.stream().anyMatch(o -> matches(EnabledGeofenceFilter.INSTANCE, o))) {
                            toSet = RenvaTroApplication.getInstance().loadGeofences();
                            gh.addGeofences(toSet);
                        }
                    } else {
                        // The remote list replaces the stored one, and the list read back from
                        // storage is the one registered with the helper.
                        RenvaTroApplication.getInstance().saveGeofences(remoteList);
                        toSet = RenvaTroApplication.getInstance().loadGeofences();
                        gh.addGeofences(toSet);
                    }

                    StatusListener current = GeofenceSyncer.this.listener;
                    if (current != null) {
                        // 3 is the source code this fetcher reports. The module fetcher reports 1
                        // and the settings fetcher reports 2.
                        current.onFetchFinished(3);
                    }

                } else {
                    StatusListener current = GeofenceSyncer.this.listener;
                    if (current != null) {
                        current.onError();
                    }

                    logger.logMessage("Geofence: Error - Getting remote geofences");
                }
            }

            // Adapts the Kotlin Function1 to the primitive boolean that anyMatch needs, by
            // unboxing its Boolean result.
            private boolean matches(Function1 predicate, Object item) {
                return ((Boolean) predicate.invoke(item)).booleanValue();
            }
        }, ConnectionMode.HYBRID);

        // Starts the request. The outcome comes back only through onResult above.
        this.task.execute();
    }
}
