/*
 * Holds one account's settings as a mutable bean: identity and contact fields, a list of HostInfo
 * entries, tracking values, alarm-code strings, feature toggles with matching sort values, and a
 * nested HomeButtonConfig. There is no logic beyond getters and setters. Values are filled in one
 * at a time after the empty constructor and read back exactly as stored, with no validation,
 * conversion or cross-checking between fields. Until a setter runs, object fields read as null,
 * int fields as 0 and boolean fields as false, so any reader of a field that may never have been
 * set has to cope with those defaults.
 */
package com.renvatro.android.smartpanicsNG.domain;

import app.config.HostInfo;

import java.util.ArrayList;

public class AccountConfiguration {


    private String accountName;
    private String accountId;
    private String image;
    private String grupoId;
    private String accountPhone;
    /**
     * The list is stored and handed out by reference. A caller that changes the list it passed to
     * setAlerts, or the one it got from getAlerts, changes this object's list as well. It stays
     * null until setAlerts is called.
     */
    private ArrayList<HostInfo> alerts;
    private String agreement;
    private String email;
    /**
     * Both ip and puerto are Strings, so nothing here checks address format or port range; any
     * parsing is left to whoever reads them.
     */
    private String ip;
    private String puerto;
    /**
     * The tracking values are plain ints with no unit or range enforced in this class; one that
     * was never set reads as 0.
     */
    private int trackingTime;
    private int trackingSpeed;
    private int trackingDistance;
    /**
     * trackingEnabled is an int rather than a boolean, so the reading code decides which values
     * count as on; nothing here limits it to 0 or 1.
     */
    private int trackingEnabled;
    /**
     * phoneTel is read and written through getCallTel and setCallTel, not through accessors named
     * after the field, so search for those names when tracing where it is used.
     */
    private String phoneTel;
    private String smsTel;
    /**
     * configureGroupLimit is stored independently of configureGroupEnabled; setting one never
     * changes the other, and the limit is not checked against anything here.
     */
    private int configureGroupEnabled;
    private int configureGroupLimit;
    /**
     * These button settings are ints with no range rule here; callers interpret the values.
     */
    private int btnEncuestas;
    private int btnExtras;

    /**
     * Alarm codes are opaque Strings here. This class does not check that a cancel code differs
     * from its trigger code, nor that any code is non-null.
     */
    private String assistanceAlarmCode;
    private String assistanceCancelAlarmCode;
    private String btnAssistance;

    private String sosAlarmCode;
    private String sosCancelAlarmCode;
    private String btnFire;

    private String fireAlarmCode;
    private String fireCancelAlarmCode;

    private String testAlarmCode;

    /**
     * The six sosDelayed codes are separate, independent Strings. Nothing ties them together or
     * requires all of them to be set together.
     */
    private String sosDelayedTimerStartCode;
    private String sosDelayedTimerNowCode;
    private String sosDelayedTimerCancelCode;
    private String sosDelayedTimerMinCode;
    private String sosDelayedCode;
    private String sosDelayedRestorationCode;
    /**
     * Like the other int settings, modoVecinal reads 0 until its setter runs.
     */
    private int modoVecinal;

    /**
     * Each func value and its Sort counterpart below are stored separately, so setting a toggle
     * never changes its sort value and the reverse. Ordering by the sort ints is left to callers.
     */
    private int funcMiGrupo;
    private int funcMisCamaras;
    private int funcMisCuentas;
    private int funcMisMoviles;

    private int funcMiGrupoSort;
    private int funcMisCamarasSort;
    private int funcMisCuentasSort;
    private int funcMisMovilesSort;
    /**
     * envioAudioAuto and envioVideoAuto have package access, so other classes in this package can
     * write them directly without going through their setters.
     */
    int envioAudioAuto;
    int envioVideoAuto;
    private int btnMisAlarmasSort;
    private int btnMisMensajesSort;

    private int funcBtnBluetooth;

    /**
     * These fields also have package access. defaultedToHttps is explicitly false, which matches
     * Java's default, so a new instance reports false until setDefaultedToHttps(true) is called.
     */
    boolean unallocatedAccount;
    boolean defaultedToHttps = false;
    /**
     * Null until setHomeConfiguration is called. Once set, the getter returns that same instance,
     * so changes made through getHomeConfiguration are seen here.
     */
    private HomeButtonConfig homeConfiguration;
    private boolean trackingBattery;
    private boolean trackingHeartBeat;
    /**
     * awccUserId is a long and reads 0 if never set; the token beside it reads null.
     */
    long awccUserId;
    String awccUserToken;

    //empty constructor
    public AccountConfiguration() {

    }

    public String getAccountId() {
        return accountId;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getAccountPhone() {
        return accountPhone;
    }

    public String getAgreement() {
        return agreement;
    }

    /**
     * Returns the stored list itself, not a copy, or null if setAlerts was never called.
     */
    public ArrayList<HostInfo> getAlerts() {
        return alerts;
    }

    public String getAssistanceAlarmCode() {
        return assistanceAlarmCode;
    }

    public String getAssistanceCancelAlarmCode() {
        return assistanceCancelAlarmCode;
    }

    /**
     * Returns 0 when no id has been set, so 0 cannot be told apart from an unset id.
     */
    public long getAwccUserId() {
        return awccUserId;
    }

    public String getAwccUserToken() {
        return awccUserToken;
    }

    public String getBtnAssistance() {
        return btnAssistance;
    }

    public int getBtnEncuestas() {
        return btnEncuestas;
    }

    public int getBtnExtras() {
        return btnExtras;
    }

    public String getBtnFire() {
        return btnFire;
    }

    public int getBtnMisAlarmasSort() {
        return btnMisAlarmasSort;
    }

    public int getBtnMisMensajesSort() {
        return btnMisMensajesSort;
    }

    /**
     * Reads phoneTel even though the accessor is named getCallTel.
     */
    public String getCallTel() {
        return phoneTel;
    }

    /**
     * Returned as stored; a value of 0 may mean either never set or explicitly set to 0.
     */
    public int getConfigureGroupEnabled() {
        return configureGroupEnabled;
    }

    public int getConfigureGroupLimit() {
        return configureGroupLimit;
    }

    public String getEmail() {
        return email;
    }

    public int getEnvioAudioAuto() {
        return envioAudioAuto;
    }

    public int getEnvioVideoAuto() {
        return envioVideoAuto;
    }

    public String getFireAlarmCode() {
        return fireAlarmCode;
    }

    public String getFireCancelAlarmCode() {
        return fireCancelAlarmCode;
    }

    public int getFuncBtnBluetooth() {
        return funcBtnBluetooth;
    }

    public int getFuncMiGrupo() {
        return funcMiGrupo;
    }

    public int getFuncMiGrupoSort() {
        return funcMiGrupoSort;
    }

    public int getFuncMisCamaras() {
        return funcMisCamaras;
    }

    public int getFuncMisCamarasSort() {
        return funcMisCamarasSort;
    }

    public int getFuncMisCuentas() {
        return funcMisCuentas;
    }

    public int getFuncMisCuentasSort() {
        return funcMisCuentasSort;
    }

    public int getFuncMisMoviles() {
        return funcMisMoviles;
    }

    public int getFuncMisMovilesSort() {
        return funcMisMovilesSort;
    }

    public String getGrupoId() {
        return grupoId;
    }

    /**
     * May return null when no HomeButtonConfig has been assigned; callers must check before
     * reading button visibility.
     */
    public HomeButtonConfig getHomeConfiguration() {
        return homeConfiguration;
    }

    public String getImage() {
        return image;
    }

    public String getIp() {
        return ip;
    }

    public int getModoVecinal() {
        return modoVecinal;
    }

    public String getPuerto() {
        return puerto;
    }

    public String getSmsTel() {
        return smsTel;
    }

    public String getSosAlarmCode() {
        return sosAlarmCode;
    }

    public String getSosCancelAlarmCode() {
        return sosCancelAlarmCode;
    }

    public String getSosDelayedCode() {
        return sosDelayedCode;
    }

    public String getSosDelayedRestorationCode() {
        return sosDelayedRestorationCode;
    }

    public String getSosDelayedTimerCancelCode() {
        return sosDelayedTimerCancelCode;
    }

    public String getSosDelayedTimerMinCode() {
        return sosDelayedTimerMinCode;
    }

    public String getSosDelayedTimerNowCode() {
        return sosDelayedTimerNowCode;
    }

    public String getSosDelayedTimerStartCode() {
        return sosDelayedTimerStartCode;
    }

    public String getTestAlarmCode() {
        return testAlarmCode;
    }

    public int getTrackingDistance() {
        return trackingDistance;
    }

    public int getTrackingEnabled() {
        return trackingEnabled;
    }

    public int getTrackingSpeed() {
        return trackingSpeed;
    }

    public int getTrackingTime() {
        return trackingTime;
    }

    /**
     * Reads false unless setDefaultedToHttps has stored true.
     */
    public boolean isDefaultedToHttps() {
        return defaultedToHttps;
    }

    public boolean isTrackingBattery() {
        return trackingBattery;
    }

    public boolean isTrackingHeartBeat() {
        return trackingHeartBeat;
    }

    /**
     * Reads false on a fresh instance, because the field has no initializer.
     */
    public boolean isUnallocatedAccount() {
        return unallocatedAccount;
    }


    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setAccountPhone(String accountPhone) {
        this.accountPhone = accountPhone;
    }

    public void setAgreement(String agreement) {
        this.agreement = agreement;
    }

    /**
     * Keeps the caller's list reference in alerts even though the parameter is named hosts;
     * passing null clears the list.
     */
    public void setAlerts(ArrayList<HostInfo> hosts) {
        this.alerts = hosts;
    }

    public void setAssistanceAlarmCode(String assistanceAlarmCode) {
        this.assistanceAlarmCode = assistanceAlarmCode;
    }

    public void setAssistanceCancelAlarmCode(String assistanceCancelAlarmCode) {
        this.assistanceCancelAlarmCode = assistanceCancelAlarmCode;
    }

    public void setAwccUserId(long awccUserId) {
        this.awccUserId = awccUserId;
    }

    public void setAwccUserToken(String awccUserToken) {
        this.awccUserToken = awccUserToken;
    }

    public void setBtnAssistance(String btnAssistance) {
        this.btnAssistance = btnAssistance;
    }

    public void setBtnEncuestas(int btnEncuestas) {
        this.btnEncuestas = btnEncuestas;
    }

    public void setBtnExtras(int btnExtras) {
        this.btnExtras = btnExtras;
    }

    public void setBtnFire(String btnFire) {
        this.btnFire = btnFire;
    }

    public void setBtnMisAlarmasSort(int btnMisAlarmasSort) {
        this.btnMisAlarmasSort = btnMisAlarmasSort;
    }

    public void setBtnMisMensajesSort(int btnMisMensajesSort) {
        this.btnMisMensajesSort = btnMisMensajesSort;
    }

    /**
     * Writes phoneTel, the same field that getCallTel reads.
     */
    public void setCallTel(String phoneTel) {
        this.phoneTel = phoneTel;
    }

    public void setConfigureGroupEnabled(int configureGroupEnabled) {
        this.configureGroupEnabled = configureGroupEnabled;
    }

    public void setConfigureGroupLimit(int configureGroupLimit) {
        this.configureGroupLimit = configureGroupLimit;
    }

    public void setDefaultedToHttps(boolean defaultedToHttps) {
        this.defaultedToHttps = defaultedToHttps;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEnvioAudioAuto(int envioAudioAuto) {
        this.envioAudioAuto = envioAudioAuto;
    }

    public void setEnvioVideoAuto(int envioVideoAuto) {
        this.envioVideoAuto = envioVideoAuto;
    }

    public void setFireAlarmCode(String fireAlarmCode) {
        this.fireAlarmCode = fireAlarmCode;
    }

    public void setFireCancelAlarmCode(String fireCancelAlarmCode) {
        this.fireCancelAlarmCode = fireCancelAlarmCode;
    }

    public void setFuncBtnBluetooth(int funcBtnBluetooth) {
        this.funcBtnBluetooth = funcBtnBluetooth;
    }

    public void setFuncMiGrupo(int funcMiGrupo) {
        this.funcMiGrupo = funcMiGrupo;
    }

    public void setFuncMiGrupoSort(int funcMiGrupoSort) {
        this.funcMiGrupoSort = funcMiGrupoSort;
    }

    public void setFuncMisCamaras(int funcMisCamaras) {
        this.funcMisCamaras = funcMisCamaras;
    }

    public void setFuncMisCamarasSort(int funcMisCamarasSort) {
        this.funcMisCamarasSort = funcMisCamarasSort;
    }

    public void setFuncMisCuentas(int funcMisCuentas) {
        this.funcMisCuentas = funcMisCuentas;
    }

    public void setFuncMisCuentasSort(int funcMisCuentasSort) {
        this.funcMisCuentasSort = funcMisCuentasSort;
    }

    public void setFuncMisMoviles(int funcMisMoviles) {
        this.funcMisMoviles = funcMisMoviles;
    }

    public void setFuncMisMovilesSort(int funcMisMovilesSort) {
        this.funcMisMovilesSort = funcMisMovilesSort;
    }

    public void setGrupoId(String grupoId) {
        this.grupoId = grupoId;
    }

    /**
     * Stores the given instance without copying it; null is accepted and makes
     * getHomeConfiguration return null.
     */
    public void setHomeConfiguration(HomeButtonConfig configuration) {
        this.homeConfiguration = configuration;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setModoVecinal(int modoVecinal) {
        this.modoVecinal = modoVecinal;
    }

    public void setPuerto(String puerto) {
        this.puerto = puerto;
    }

    public void setSmsTel(String smsTel) {
        this.smsTel = smsTel;
    }

    public void setSosAlarmCode(String sosAlarmCode) {
        this.sosAlarmCode = sosAlarmCode;
    }

    public void setSosCancelAlarmCode(String sosCancelAlarmCode) {
        this.sosCancelAlarmCode = sosCancelAlarmCode;
    }

    public void setSosDelayedCode(String sosDelayedCode) {
        this.sosDelayedCode = sosDelayedCode;
    }

    public void setSosDelayedRestorationCode(String sosDelayedRestorationCode) {
        this.sosDelayedRestorationCode = sosDelayedRestorationCode;
    }

    public void setSosDelayedTimerCancelCode(String sosDelayedTimerCancelCode) {
        this.sosDelayedTimerCancelCode = sosDelayedTimerCancelCode;
    }

    public void setSosDelayedTimerMinCode(String sosDelayedTimerMinCode) {
        this.sosDelayedTimerMinCode = sosDelayedTimerMinCode;
    }

    public void setSosDelayedTimerNowCode(String sosDelayedTimerNowCode) {
        this.sosDelayedTimerNowCode = sosDelayedTimerNowCode;
    }

    public void setSosDelayedTimerStartCode(String sosDelayedTimerStartCode) {
        this.sosDelayedTimerStartCode = sosDelayedTimerStartCode;
    }

    public void setTestAlarmCode(String testAlarmCode) {
        this.testAlarmCode = testAlarmCode;
    }

    public void setTrackingBattery(boolean trackingBattery) {
        this.trackingBattery = trackingBattery;
    }

    public void setTrackingDistance(int trackingDistance) {
        this.trackingDistance = trackingDistance;
    }

    public void setTrackingEnabled(int trackingEnabled) {
        this.trackingEnabled = trackingEnabled;
    }

    public void setTrackingHeartBeat(boolean trackingHeartBeat) {
        this.trackingHeartBeat = trackingHeartBeat;
    }

    public void setTrackingSpeed(int trackingSpeed) {
        this.trackingSpeed = trackingSpeed;
    }

    public void setTrackingTime(int trackingTime) {
        this.trackingTime = trackingTime;
    }

    public void setUnallocatedAccount(boolean unallocatedAccount) {
        this.unallocatedAccount = unallocatedAccount;
    }

}
