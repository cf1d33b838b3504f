/*
 * Copies, at construction, a set of alarm, panic, zone and server settings together with the
 * protocol version, environment id, user token, build number and device id, and later reports
 * whether any of them differs from the live sources. needsRecreate rereads every value through the
 * same getter it was copied from, comparing ints with != and strings with equals, while the two
 * settings objects are asked isModified instead. The fields are never refreshed, so a caller that
 * wants a new baseline after a change must create a new instance.
 */
package home;

import com.renvatro.android.smartpanicsNG.application.AppDataManager;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import awcc.AlarmGate;
import build.BuildInfo;
import device.DeviceIdProvider;
import settings.AlarmSettings;
import appearance.IconTabsConfig;

/**
 * Snapshot of configuration values.
 *
 * <p>On creation it captures current values from {@link AppDataManager} and
 * other providers (e.g. {@link AlarmSettings}, {@link IconTabsConfig}, {@link DeviceIdProvider}).
 * Calling {@link #needsRecreate()} compares every field against the live source.</p>
 */
public class ConnectionState {

    /** Reference to the shared application data manager. */
    private final AppDataManager appSettings;
    /**
     * Values from static providers rather than from the data manager; needsRecreate rereads them from
     * the same calls.
     */
    private final int protocolVersion;
    private final int environmentId;
    private final String authToken;
    private final int buildNumber;

    private final int alarmThreshold;
    private final int speedLimit;
    private final int gpsInterval;
    private final int batteryThreshold;
    private final int odometerUnit;
    private final int idleTimeout;
    private final int ignitionDelay;
    private final int motionThreshold;
    private final int maxRetries;
    private int pollInterval;
    private final int geofenceRadius;
    private final int geofenceAlert;

    private final String geofenceName;
    private final int zoneLevel;
    private final int zoneCount;
    private final String zoneLabel;
    private final int panicTimeout;
    private final int panicRetries;
    private final String panicCode;
    private final int panicMode;
    private final int panicDelay;
    private final String panicMessage;
    private final int sirenVolume;
    private final int sirenDuration;

    private final String serverHost;
    private final String accountId;
    private final int portNumber;
    private final String serverPath;
    private final int timeoutSeconds;
    private final String serverRealm;
    private final int historyDays;
    private final int historyLimit;
    /**
     * Unlike the other fields, these are not compared against a fresh read; needsRecreate calls
     * isModified on the stored objects themselves.
     */
    private final AlarmSettings tokenStore;
    private final IconTabsConfig sessionStore;
    /** Device identifier. */
    private final String deviceId;

    /**
     * Captures the current state of all configuration values.
     */
    public ConnectionState() {
        // Kept only for the reads below; needsRecreate looks the manager up again, so it compares
        // against whatever instance is current then.
        appSettings = RenvaTroApplication.getAppDataManager();
        this.protocolVersion = AlarmGate.getProtocolVersion();
        this.environmentId = AlarmGate.getEnvironmentId();
        // The token is later used as the receiver of equals, so if it is null here, needsRecreate
        // throws NullPointerException.
        this.authToken = RenvaTroApplication.getInstance().getAwccUserToken();
        this.buildNumber = BuildInfo.getBuildNumber();

        // Each getter read here has a matching comparison in needsRecreate; a value added in only one
        // of the two places is either never captured or never checked.
        this.alarmThreshold = appSettings.getBtnMisAlarmas();
        this.speedLimit = appSettings.getFuncMisCuentas();
        this.gpsInterval = appSettings.getFuncMisCamaras();
        this.batteryThreshold = appSettings.getFuncMiGrupo();
        this.odometerUnit = appSettings.getSpeedmax();
        this.idleTimeout = appSettings.getFuncMisMoviles();
        this.ignitionDelay = appSettings.getFuncMiEntorno();
        this.motionThreshold = appSettings.getBtnMisEventos();
        this.maxRetries = appSettings.getBtnEncuesta();
        this.pollInterval = appSettings.getTrackingEnabled();
        this.geofenceRadius = appSettings.getBtnHomePanico();
        this.geofenceAlert = appSettings.getAlarmPanicColor();
        this.geofenceName = appSettings.getFireLabel();
        this.zoneLevel = appSettings.getBtnHomeFuego();
        this.zoneCount = appSettings.getFuegoColor();
        this.zoneLabel = appSettings.getAssistanceLabel();
        this.panicTimeout = appSettings.getBtnHomeAsistencia();
        this.panicRetries = appSettings.getAsistenciaColor();
        this.panicCode = appSettings.getBtnHomeEnCaminoNombre();
        this.panicMode = appSettings.getBtnHomeEnCamino();
        this.panicDelay = appSettings.getEnCaminoColor();
        this.panicMessage = appSettings.getBtnHomeEstoyAquiNombre();
        this.sirenVolume = appSettings.getBtnEstoyAqui();
        this.sirenDuration = appSettings.getEstoyAquiColor();

        this.serverHost = appSettings.getRequestServiceLabel();
        this.accountId = appSettings.getAccountId();
        this.portNumber = appSettings.getBtnRequestService();
        this.serverPath = appSettings.getChatLabel();
        this.timeoutSeconds = appSettings.getBtnChat();
        this.serverRealm = appSettings.getUtilitiesLabel();
        this.historyDays = appSettings.getFuncMisComandos();
        this.historyLimit = appSettings.getBtnExtras();

        this.pollInterval = appSettings.getTrackingEnabled();
        this.tokenStore = appSettings.getAlarmSettings();
        this.sessionStore = appSettings.getIconTabs();
        // Compared with equals on this stored value, so a null device id here would make
        // needsRecreate throw.
        this.deviceId = DeviceIdProvider.getDeviceId();
    }

    /**
     * Getters return the snapshot, so they keep returning the constructor's values even after
     * needsRecreate becomes true.
     */
    public String getServerHost() {
        return serverHost;
    }

    public int getDraviToState() {
        return portNumber;
    }

    public int getTimeoutSeconds() {
        return timeoutSeconds;
    }

    public int getBuildNumber() {
        return buildNumber;
    }

    public int getPollInterval() {
        return pollInterval;
    }

    public int getCommandsState() {
        return historyDays;
    }

    public int getMaxSpeed() {
        return odometerUnit;
    }

    /**
     * Checks whether any configuration value differs from the snapshot taken at construction.
     * <p>
     * Each field is compared against the current live source.
     * </p>
     *
     * @return {@code true} if any configuration parameter has changed
     */
    public boolean needsRecreate() {
        // Looked up on every call rather than reusing the stored manager.
        AppDataManager currentSettings = RenvaTroApplication.getAppDataManager();

        // The chain short-circuits on the first difference, so order affects only how many getters
        // run, not the result. Example: if only the port changed, say from 8080 to 8443, every
        // earlier check is false, portNumber != 8443 is true, and the later calls, including both
        // isModified calls and getDeviceId, are skipped. Strings keep the snapshot on the left, so
        // a null live value counts as a change while a null snapshot value throws.
        return protocolVersion != AlarmGate.getProtocolVersion()
                || !authToken.equals(RenvaTroApplication.getInstance().getAwccUserToken())
                || environmentId != AlarmGate.getEnvironmentId()
                || buildNumber != BuildInfo.getBuildNumber()

                || alarmThreshold != currentSettings.getBtnMisAlarmas()
                || speedLimit != currentSettings.getFuncMisCuentas()
                || gpsInterval != currentSettings.getFuncMisCamaras()
                || batteryThreshold != currentSettings.getFuncMiGrupo()
                || odometerUnit != currentSettings.getSpeedmax()
                || idleTimeout != currentSettings.getFuncMisMoviles()
                || ignitionDelay != currentSettings.getFuncMiEntorno()
                || motionThreshold != currentSettings.getBtnMisEventos()
                || maxRetries != currentSettings.getBtnEncuesta()
                || geofenceRadius != currentSettings.getBtnHomePanico()
                || geofenceAlert != currentSettings.getAlarmPanicColor()
                || !geofenceName.equals(currentSettings.getFireLabel())
                || zoneLevel != currentSettings.getBtnHomeFuego()
                || zoneCount != currentSettings.getFuegoColor()
                || !zoneLabel.equals(currentSettings.getAssistanceLabel())
                || panicTimeout != currentSettings.getBtnHomeAsistencia()
                || panicRetries != currentSettings.getAsistenciaColor()
                || !panicCode.equals(currentSettings.getBtnHomeEnCaminoNombre())
                || panicMode != currentSettings.getBtnHomeEnCamino()
                || panicDelay != currentSettings.getEnCaminoColor()
                || !panicMessage.equals(currentSettings.getBtnHomeEstoyAquiNombre())
                || sirenVolume != currentSettings.getBtnEstoyAqui()
                || sirenDuration != currentSettings.getEstoyAquiColor()

                || !serverHost.equals(currentSettings.getRequestServiceLabel())
                || historyDays != currentSettings.getFuncMisComandos()
                || historyLimit != currentSettings.getBtnExtras()
                || pollInterval != currentSettings.getTrackingEnabled()
                || !accountId.equals(currentSettings.getAccountId())
                || portNumber != currentSettings.getBtnRequestService()
                || !serverPath.equals(currentSettings.getChatLabel())
                || timeoutSeconds != currentSettings.getBtnChat()
                || !serverRealm.equals(currentSettings.getUtilitiesLabel())
                || tokenStore.isModified()
                || sessionStore.isModified()
                || !deviceId.equals(DeviceIdProvider.getDeviceId());
    }
}
