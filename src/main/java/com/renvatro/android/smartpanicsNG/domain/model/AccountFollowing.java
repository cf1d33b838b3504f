package com.renvatro.android.smartpanicsNG.domain.model;

import com.google.gson.annotations.SerializedName;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.DeviceUtils;

/**
 * One row of /rest/search/spcuentaseguimiento: a member of the user's tracking group with its
 * last reported position. The (name, phone) constructor builds the entry of this device itself
 * (isMapMe), whose position the map takes from the local provider.
 */
public class AccountFollowing {
    @SerializedName("Id")
    private String id;
    @SerializedName("CuentaId")
    private String cuentaId;
    @SerializedName("Imei")
    private String imei;
    @SerializedName("Nombre")
    private String nombre;
    @SerializedName("Telefono")
    private String telefono;
    @SerializedName("pushToken")
    private String pushToken;
    @SerializedName("usu_iid")
    private String usuiId;
    @SerializedName("usu_iidcuenta")
    private String usuiIdCuenta = "";
    @SerializedName("usu_cimagen")
    private String imageName;
    @SerializedName("sp_rLatitud")
    private String latitud = "0";
    @SerializedName("sp_rLongitud")
    private String longitud = "0";
    @SerializedName("sp_iRumbo")
    private long rumbo;
    @SerializedName("sp_tfechahora")
    private String fechaHora;
    @SerializedName("Config")
    private String config;

    private transient boolean mapMe;
    private transient int groupEnabled;
    private transient int habilitarMultimedia;
    private transient int envioAudioAuto;
    private transient int envioVideoAuto;

    public AccountFollowing() {
    }

    public AccountFollowing(String nombre, String telefono) {
        this.nombre = nombre;
        this.telefono = telefono;
        this.imei = DeviceUtils.getImei(RenvaTroApplication.getInstance());
        this.mapMe = true;
    }

    /** Reads the group and media settings from the row's Config JSON text; bad text leaves them 0. */
    public void parseConfig() {
        if (config == null || config.isEmpty()) {
            return;
        }
        try {
            JSONObject json = new JSONObject(config);
            groupEnabled = json.optInt("groupEnabled", 0);
            habilitarMultimedia = json.optInt("habilitarMultimedia", 0);
            envioAudioAuto = json.optInt("envioAudioAuto", 0);
            envioVideoAuto = json.optInt("envioVideoAuto", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getId() { return id; }
    public String getCuentaId() { return cuentaId; }
    public String getImei() { return imei; }
    public String getNombre() { return nombre; }
    public String getTelefono() { return telefono; }
    public String getPushToken() { return pushToken; }
    public String getUsuiId() { return usuiId; }
    public String getUsuiIdCuenta() { return usuiIdCuenta; }
    public String getImageName() { return imageName; }
    public String getLatitud() { return latitud; }
    public String getLongitud() { return longitud; }
    public long getRumbo() { return rumbo; }
    public @androidx.annotation.Nullable String getFechaHora() { return fechaHora; }
    public boolean isMapMe() { return mapMe; }
    public int getGroupEnabled() { return groupEnabled; }
    public int getHabilitarMultimedia() { return habilitarMultimedia; }
    public int getEnvioAudioAuto() { return envioAudioAuto; }
    public int getEnvioVideoAuto() { return envioVideoAuto; }
}
