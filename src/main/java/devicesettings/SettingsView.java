/*
 * Calls that SettingsPresenter makes to show device data, messages, loading state and admin status
 * on a screen.
 */
package devicesettings;

public interface SettingsView {
    void showDevice(String name, String phone, int groupEnabled, String url);

    void showMessage(int message);

    void showPendingMessage();

    void setAudioVideoOptions(int habilitarMultimedia, int envioVideoAuto, int envioAudioAuto);

    void setLoading(boolean visible);

    void setAdmin(boolean isAdmin);
}
