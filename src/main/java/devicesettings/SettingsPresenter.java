/*
 * Holds one Device and an image URL, pushes their data into an attached SettingsView, and sends
 * changed settings to the server as a JSON PUT. updateConfig copies the device's JSON, rewrites
 * its nested Config string according to the flag bits, records the requested audio/video values
 * and hands the body to sendConfig. sendConfig builds the device's REST URL, refreshes the session
 * and sends the request, and its callback either commits the change locally or resets the view.
 * attach must be called before refresh, and detach makes later callbacks skip all view calls.
 */
package devicesettings;

import auth2.ConnectionMode;

import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.Device;

import app.http.HttpPutStringRequest;
import app.http.ResultCallback;

import app.util.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsPresenter {
    private SettingsView view;
    private String url;
    /**
     * Last values the server accepted, seeded from the device; failures reset the view to these.
     */
    private int savedVideoAuto = 0;
    private int savedAudioAuto = 0;
    /**
     * Values from the latest updateConfig call, copied into the saved pair only when a request
     * with bit 2 succeeds.
     */
    private int videoAuto;
    private int audioAuto;
    Device device;

    public SettingsPresenter(Device device, String url) {
        this.device = device;
        this.url = url;
        this.savedVideoAuto = device.getEnvioVideoAuto();
        this.savedAudioAuto = device.getEnvioAudioAuto();
    }

    public void detach() {
        this.view = null;
    }

    public boolean isGroupEnabled() {
        return device.getGroupEnabled() == 1;
    }

    public Device getDevice() {
        return device;
    }

    public void refresh() {
        // Order matters to the view: details first, then the admin switch, then the spinner state.
        view.showDevice(device.getNombre(), device.getTelefono(), device.getGroupEnabled(), url);
        view.setAdmin(device.getGroupEnabled() == 1);
        updateView();
    }

    /**
     * The parameter shadows the field, so the callback reaches the stored Device through
     * SettingsPresenter.this.
     */
    private void sendConfig(int flags, JSONObject device) {
        view.setLoading(true);
        final String port = String.valueOf(RenvaTroApplication.getServerConfig().getPort());
        // The URL is the server address, its port, "/Rest/SmartPanic/" and the device id, with a
        // cache-busting suffix added after it.
        String wsUrl = String.format("%s:%s/Rest/SmartPanic/%s", RenvaTroApplication.getServerConfig().getAddress(), port, this.device.getId());
        String url = wsUrl + CommonUtils.buildCacheBuster(true);
        RenvaTroApplication.getSession().refresh();
        new HttpPutStringRequest(url, "application/json", device.toString(), new ResultCallback() {
            @Override
            public void onResult(boolean success, String result) {
                if (view != null) {
                    view.setLoading(false);
                }
                if (success) {
                    // A successful admin change is also written to the local Device, so
                    // isGroupEnabled turns true and the saved instance state carries it.
                    if ((flags & 1) > 0) {
                        SettingsPresenter.this.device.setGroupEnabled(1);
                        if (view != null) {
                            view.showMessage(R.string.admin_set_ok_android);
                            view.setAdmin(true);
                        }
                    }
                    if ((flags & 2) > 0) {
                        savedAudioAuto = audioAuto;
                        savedVideoAuto = videoAuto;
                    }
                } else {
                    // On failure the admin switch is turned back off; the stored Device is left
                    // unchanged.
                    if ((flags & 1) > 0 && view != null) {
                        view.showMessage(R.string.set_as_admin_error);
                        view.setAdmin(false);
                    }

                    if ((flags & 2) > 0) {
                        if (view != null) {
                            view.showMessage(R.string.edit_config_info_error);
                            view.setAudioVideoOptions(defaultMode, savedVideoAuto, savedAudioAuto);
                        }
                        audioAuto = videoAuto = savedAudioAuto;
                    }
                }

                // Messages from both bits were only collected above, so they are shown together
                // here, once per response.
                if (view != null)
                    view.showPendingMessage();
            }
        }, ConnectionMode.HYBRID).send();
    }

    /**
     * Passed on failure so the fragment treats multimedia as mode 2, which hides the spinner and
     * keeps the next save from setting bit 2.
     */
    private final int defaultMode = 2;

    private void updateView() {
        view.setAudioVideoOptions(device.getHabilitarMultimedia(), device.getEnvioVideoAuto(), device.getEnvioAudioAuto());
    }

    // flags: bit 1 makes the device a group admin, bit 2 updates the automatic audio/video sending
    public void updateConfig(int videoAuto, int audioAuto, int flags) {
        // Config holds a JSON object encoded as a string; an empty or blank one starts a new
        // object. A missing Config key or unparsable device JSON throws here and ends in the catch
        // below.
        try {
            JSONObject object = new JSONObject(device.getJson());
            JSONObject options;
            if (object.getString("Config").trim().equals(""))
                options = new JSONObject();
            else
                options = new JSONObject(object.getString("Config"));

            // Name is sent empty and "__type" is removed from the body before the update.
            object.put("Name", "");
            object.remove("__type");
            if ((flags & 1) > 0) {
                // The admin options go in as strings, while the audio/video values below go in as
                // numbers.
                options.put("groupEnabled", "1");
                options.put("groupMax", "0");
            }

            if ((flags & 2) > 0) {
                options.put("envioAudioAuto", audioAuto);
                options.put("envioVideoAuto", videoAuto);
            }
            // The options are written back as a string, matching how Config was read. With flags 0
            // the body differs from the device JSON only in Name and "__type".
            object.put("Config", options.toString());
            this.videoAuto = videoAuto;
            this.audioAuto = audioAuto;
            sendConfig(flags, object);
        } catch (JSONException e) {
            e.printStackTrace();
            // Reports the same errors the failed-request path does, but no request was sent and
            // the loading indicator was never turned on.
            if (view != null) {
                if ((flags & 1) > 0) {
                    view.showMessage(R.string.set_as_admin_error);
                    view.setAdmin(false);
                }
                if ((flags & 2) > 0) {
                    view.showMessage(R.string.edit_config_info_error);
                    view.setAudioVideoOptions(defaultMode, savedVideoAuto, savedAudioAuto);
                }
            }
        }
    }

    public void attach(SettingsView view) {
        this.view = view;
    }
}
