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

    private final int btnMisAlarmas;
    private final int funcMisCuentas;
    private final int funcMisCamaras;
    private final int funcMiGrupo;
    private final int speedMax;
    private final int funcMisMoviles;
    private final int funcMiEntorno;
    private final int btnMisEventos;
    private final int btnEncuesta;
    private int trackingEnabled;
    private final int btnHomePanico;
    private final int alarmPanicColor;

    private final String fireLabel;
    private final int btnHomeFuego;
    private final int fuegoColor;
    private final String assistanceLabel;
    private final int btnHomeAsistencia;
    private final int asistenciaColor;
    private final String btnHomeEnCaminoNombre;
    private final int btnHomeEnCamino;
    private final int enCaminoColor;
    private final String btnHomeEstoyAquiNombre;
    private final int btnEstoyAqui;
    private final int estoyAquiColor;

    private final String requestServiceLabel;
    private final String accountId;
    private final int btnRequestService;
    private final String chatLabel;
    private final int btnChat;
    private final String utilitiesLabel;
    private final int funcMisComandos;
    private final int btnExtras;
    /**
     * Unlike the other fields, these are not compared against a fresh read; needsRecreate calls
     * isModified on the stored objects themselves.
     */
    private final AlarmSettings alarmSettings;
    private final IconTabsConfig iconTabs;
    /** The language code the app used. */
    private final String language;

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
        this.btnMisAlarmas = appSettings.getBtnMisAlarmas();
        this.funcMisCuentas = appSettings.getFuncMisCuentas();
        this.funcMisCamaras = appSettings.getFuncMisCamaras();
        this.funcMiGrupo = appSettings.getFuncMiGrupo();
        this.speedMax = appSettings.getSpeedmax();
        this.funcMisMoviles = appSettings.getFuncMisMoviles();
        this.funcMiEntorno = appSettings.getFuncMiEntorno();
        this.btnMisEventos = appSettings.getBtnMisEventos();
        this.btnEncuesta = appSettings.getBtnEncuesta();
        this.trackingEnabled = appSettings.getTrackingEnabled();
        this.btnHomePanico = appSettings.getBtnHomePanico();
        this.alarmPanicColor = appSettings.getAlarmPanicColor();
        this.fireLabel = appSettings.getFireLabel();
        this.btnHomeFuego = appSettings.getBtnHomeFuego();
        this.fuegoColor = appSettings.getFuegoColor();
        this.assistanceLabel = appSettings.getAssistanceLabel();
        this.btnHomeAsistencia = appSettings.getBtnHomeAsistencia();
        this.asistenciaColor = appSettings.getAsistenciaColor();
        this.btnHomeEnCaminoNombre = appSettings.getBtnHomeEnCaminoNombre();
        this.btnHomeEnCamino = appSettings.getBtnHomeEnCamino();
        this.enCaminoColor = appSettings.getEnCaminoColor();
        this.btnHomeEstoyAquiNombre = appSettings.getBtnHomeEstoyAquiNombre();
        this.btnEstoyAqui = appSettings.getBtnEstoyAqui();
        this.estoyAquiColor = appSettings.getEstoyAquiColor();

        this.requestServiceLabel = appSettings.getRequestServiceLabel();
        this.accountId = appSettings.getAccountId();
        this.btnRequestService = appSettings.getBtnRequestService();
        this.chatLabel = appSettings.getChatLabel();
        this.btnChat = appSettings.getBtnChat();
        this.utilitiesLabel = appSettings.getUtilitiesLabel();
        this.funcMisComandos = appSettings.getFuncMisComandos();
        this.btnExtras = appSettings.getBtnExtras();

        this.trackingEnabled = appSettings.getTrackingEnabled();
        this.alarmSettings = appSettings.getAlarmSettings();
        this.iconTabs = appSettings.getIconTabs();
        // Compared with equals on this stored value, so a null device id here would make
        // needsRecreate throw.
        this.language = DeviceIdProvider.getLanguage();
    }

    /**
     * Getters return the snapshot, so they keep returning the constructor's values even after
     * needsRecreate becomes true.
     */
    public String getServerHost() {
        return requestServiceLabel;
    }

    public int getDraviToState() {
        return btnRequestService;
    }

    public int getTimeoutSeconds() {
        return btnChat;
    }

    public int getBuildNumber() {
        return buildNumber;
    }

    public int getPollInterval() {
        return trackingEnabled;
    }

    public int getCommandsState() {
        return funcMisComandos;
    }

    public int getMaxSpeed() {
        return speedMax;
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
        // run, not the result. Example: if only the request-service button changed, say from 1 to 2,
        // every earlier check is false, btnRequestService != 2 is true, and the later calls, including both
        // isModified calls and getDeviceId, are skipped. Strings keep the snapshot on the left, so
        // a null live value counts as a change while a null snapshot value throws.
        return protocolVersion != AlarmGate.getProtocolVersion()
                || !authToken.equals(RenvaTroApplication.getInstance().getAwccUserToken())
                || environmentId != AlarmGate.getEnvironmentId()
                || buildNumber != BuildInfo.getBuildNumber()

                || btnMisAlarmas != currentSettings.getBtnMisAlarmas()
                || funcMisCuentas != currentSettings.getFuncMisCuentas()
                || funcMisCamaras != currentSettings.getFuncMisCamaras()
                || funcMiGrupo != currentSettings.getFuncMiGrupo()
                || speedMax != currentSettings.getSpeedmax()
                || funcMisMoviles != currentSettings.getFuncMisMoviles()
                || funcMiEntorno != currentSettings.getFuncMiEntorno()
                || btnMisEventos != currentSettings.getBtnMisEventos()
                || btnEncuesta != currentSettings.getBtnEncuesta()
                || btnHomePanico != currentSettings.getBtnHomePanico()
                || alarmPanicColor != currentSettings.getAlarmPanicColor()
                || !fireLabel.equals(currentSettings.getFireLabel())
                || btnHomeFuego != currentSettings.getBtnHomeFuego()
                || fuegoColor != currentSettings.getFuegoColor()
                || !assistanceLabel.equals(currentSettings.getAssistanceLabel())
                || btnHomeAsistencia != currentSettings.getBtnHomeAsistencia()
                || asistenciaColor != currentSettings.getAsistenciaColor()
                || !btnHomeEnCaminoNombre.equals(currentSettings.getBtnHomeEnCaminoNombre())
                || btnHomeEnCamino != currentSettings.getBtnHomeEnCamino()
                || enCaminoColor != currentSettings.getEnCaminoColor()
                || !btnHomeEstoyAquiNombre.equals(currentSettings.getBtnHomeEstoyAquiNombre())
                || btnEstoyAqui != currentSettings.getBtnEstoyAqui()
                || estoyAquiColor != currentSettings.getEstoyAquiColor()

                || !requestServiceLabel.equals(currentSettings.getRequestServiceLabel())
                || funcMisComandos != currentSettings.getFuncMisComandos()
                || btnExtras != currentSettings.getBtnExtras()
                || trackingEnabled != currentSettings.getTrackingEnabled()
                || !accountId.equals(currentSettings.getAccountId())
                || btnRequestService != currentSettings.getBtnRequestService()
                || !chatLabel.equals(currentSettings.getChatLabel())
                || btnChat != currentSettings.getBtnChat()
                || !utilitiesLabel.equals(currentSettings.getUtilitiesLabel())
                || alarmSettings.isModified()
                || iconTabs.isModified()
                || !language.equals(DeviceIdProvider.getLanguage());
    }
}
