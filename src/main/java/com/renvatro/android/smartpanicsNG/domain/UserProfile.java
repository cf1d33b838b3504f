/*
 * Holds one user's profile: device and account identity, the account's user record, and per-user
 * settings for groups, tracking, home-screen buttons and automatic media sending. parseJson fills
 * it from a server response and keeps the raw text. It reads a nested Config value for the
 * settings and falls back to loadConfig when that value does not parse. The object travels between
 * Android components as a Parcelable, so writeToParcel and the Parcel constructor must handle
 * exactly the same fields in the same order. getJsonLinkImageWithUser rebuilds a JSON text of the
 * user record from the stored fields.
 */
package com.renvatro.android.smartpanicsNG.domain;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clase que almacena el perfil de un usuario
 */

@SuppressWarnings({"JavadocBlankLines"})
public class UserProfile implements Parcelable {
    // Set by parseJson from the optional Name key, defaulting to an empty string when the key is
    // absent.
    private String name;
    private String id;
    private String cuentaId;
    private String imei;
    private String marca;
    private String modelo;
    private String nombre;
    private String telefono;
    private String pushToken;

    // The user-record fields below come from the usu_* keys of the response and are written back
    // out, under the same keys, by getJsonLinkImageWithUser.
    private String usuIdKey;
    private String usucClave;
    private String usucIdExtendido;
    private String usucImagen;
    private String usucNombre;
    private String usuiCodigo;
    private String usuiId;
    private String usuiIdCuenta;
    private String usumObservacion;
    private String usunTipo;

    // Variables para almacenamiento de configuración de usuario
    private int groupEnabled = 0;
    private int groupMax = 0;
    private int trackingEnabled = 0;
    private int trackingTime = 0;
    private int trackingDistance = 0;
    // The four home-button flags start at 1 while the other settings start at 0, and a Config that
    // lacks a given key leaves these starting values untouched.
    private int btnHomePanico = 1;
    private int btnHomeFuego = 1;
    private int btnHomeAsistencia = 1;
    private int btnHomeEnCamino = 1;

    // Starts empty and changes only when a parsed response carries udw_usuario; there is no setter
    // for it.
    private String awccUser = "";
    private String tipo;
    private String version;

    // Changed only through setEnviado and never by parseJson, but it is kept across parcelling as
    // a single byte.
    private boolean isEnviado = false;

    // Unlike the group, tracking and button settings, these three are overwritten on every
    // successful Config parse, taking 0 when the key is missing.
    private int habilitarMultimedia;
    private int envioAudioAuto;
    private int envioVideoAuto;

    // Raw text of the last response given to parseJson, stored before any field is read, so it is
    // kept even when parsing then fails.
    private String json;
    private String photoName;

    // Android needs this static field to rebuild a Parcelable; each profile is rebuilt through the
    // Parcel constructor.
    public static final Creator<UserProfile> CREATOR = new Creator<UserProfile>() {
        @Override
        public UserProfile createFromParcel(Parcel in) {
            return new UserProfile(in);
        }

        @Override
        public UserProfile[] newArray(int size) {
            return new UserProfile[size];
        }
    };

    public UserProfile() {
    }

    // Reads in the exact order writeToParcel writes, so adding, removing or reordering a field in
    // only one of the two shifts every later value.
    protected UserProfile(Parcel in) {
        id = in.readString();
        name = in.readString();
        cuentaId = in.readString();
        imei = in.readString();
        marca = in.readString();
        modelo = in.readString();
        nombre = in.readString();
        telefono = in.readString();
        groupEnabled = in.readInt();
        groupMax = in.readInt();
        trackingEnabled = in.readInt();
        trackingTime = in.readInt();
        trackingDistance = in.readInt();
        btnHomePanico = in.readInt();
        btnHomeFuego = in.readInt();
        btnHomeAsistencia = in.readInt();
        btnHomeEnCamino = in.readInt();
        // Anexando los datos del usuario
        awccUser = in.readString();
        pushToken = in.readString();
        // The boolean travels as a byte, and any nonzero value means true, matching the 1 or 0
        // that writeToParcel writes.
        isEnviado = in.readByte() != 0;
        json = in.readString();
        tipo = in.readString();
        version = in.readString();

        // Datos de usuario
        usuiIdCuenta = in.readString();
        usuiCodigo = in.readString();
        usucNombre = in.readString();
        usuiId = in.readString();
        usucClave = in.readString();
        usunTipo = in.readString();
        usucImagen = in.readString();
        usumObservacion = in.readString();
        usucIdExtendido = in.readString();
        // usuiId is read a second time because writeToParcel writes it twice, and this second read
        // is the value kept.
        usuiId = in.readString();
        usuIdKey = in.readString();
        habilitarMultimedia = in.readInt();
        envioAudioAuto = in.readInt();
        envioVideoAuto = in.readInt();
    }

    @SuppressWarnings("UnnecessaryLocalVariable")
    private void loadConfig(String conf) {
        if ((conf != null) && (!conf.isEmpty())) {
            try {
                String json = conf;
                if (json.contains("\\n")) {
                    json = json.replaceAll("\\n", "");
                }
                Log.d("@-SmartPanic", json);
                JSONObject config = new JSONObject(json);

                // As in parseJson, a key changes its setting only when present and not JSON null.
                if (config.has("groupEnabled") && !config.isNull("groupEnabled")) {
                    this.groupEnabled = config.optInt("groupEnabled", 0);
                }

                if (config.has("groupMax") && !config.isNull("groupMax")) {
                    this.groupMax = config.optInt("groupMax", 0);
                }

                if (config.has("trackingEnabled") && !config.isNull("trackingEnabled")) {
                    this.trackingEnabled = config.optInt("trackingEnabled", 0);
                }

                if (config.has("trackingTime") && !config.isNull("trackingTime")) {
                    this.trackingTime = config.optInt("trackingTime", 0);
                }

                if (config.has("trackingDistance") && !config.isNull("trackingDistance")) {
                    this.trackingDistance = config.optInt("trackingDistance", 0);
                }

                if (config.has("btnHomePanico") && !config.isNull("btnHomePanico")) {
                    this.btnHomePanico = config.optInt("btnHomePanico", 0);
                }

                if (config.has("btnHomeFuego") && !config.isNull("btnHomeFuego")) {
                    this.btnHomeFuego = config.optInt("btnHomeFuego", 0);
                }

                if (config.has("btnHomeAsistencia") && !config.isNull("btnHomeAsistencia")) {
                    this.btnHomeAsistencia = config.optInt("btnHomeAsistencia", 0);
                }

                if (config.has("btnHomeEnCamino") && !config.isNull("btnHomeEnCamino")) {
                    this.btnHomeEnCamino = config.optInt("btnHomeEnCamino", 0);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(cuentaId);
        dest.writeString(imei);
        dest.writeString(marca);
        dest.writeString(modelo);
        dest.writeString(nombre);
        dest.writeString(telefono);
        dest.writeInt(groupEnabled);
        dest.writeInt(groupMax);
        dest.writeInt(trackingEnabled);
        dest.writeInt(trackingTime);
        dest.writeInt(trackingDistance);
        dest.writeInt(btnHomePanico);
        dest.writeInt(btnHomeFuego);
        dest.writeInt(btnHomeAsistencia);
        dest.writeInt(btnHomeEnCamino);
        //Anexados
        dest.writeString(awccUser);
        dest.writeString(pushToken);
        dest.writeByte((byte) (isEnviado ? 1 : 0));
        dest.writeString(json);
        dest.writeString(tipo);
        dest.writeString(version);

        // Datos de usuario
        dest.writeString(usuiIdCuenta);
        dest.writeString(usuiCodigo);
        dest.writeString(usucNombre);
        dest.writeString(usuiId);
        dest.writeString(usucClave);
        dest.writeString(usunTipo);
        dest.writeString(usucImagen);
        dest.writeString(usumObservacion);
        dest.writeString(usucIdExtendido);
        // usuiId is written again here, and the Parcel constructor reads both copies, so removing
        // one means removing the matching read as well.
        dest.writeString(usuiId);
        dest.writeString(usuIdKey);
        dest.writeInt(habilitarMultimedia);
        dest.writeInt(envioAudioAuto);
        dest.writeInt(envioVideoAuto);
    }

    public String getAwccUser() {
        return awccUser;
    }

    public int getBtnHomeAsistencia() {
        return btnHomeAsistencia;
    }

    public int getBtnHomeEnCamino() {
        return btnHomeEnCamino;
    }

    public int getBtnHomeFuego() {
        return btnHomeFuego;
    }

    public int getBtnHomePanico() {
        return btnHomePanico;
    }

    public String getCuentaId() {
        return cuentaId;
    }

    public int getEnvioAudioAuto() {
        return envioAudioAuto;
    }

    public int getEnvioVideoAuto() {
        return envioVideoAuto;
    }

    public int getGroupEnabled() {
        return groupEnabled;
    }

    public int getGroupMax() {
        return groupMax;
    }

    public int getHabilitarMultimedia() {
        return habilitarMultimedia;
    }

    public String getId() {
        return id;
    }

    public String getImei() {
        return imei;
    }

    public String getJson() {
        // Returns an empty string instead of null before parseJson has stored a response.
        if (this.json != null) {
            return this.json;
        }
        return "";
    }

    private static String esc(String value) {
        String quoted = JSONObject.quote(String.valueOf(value));
        return quoted.substring(1, quoted.length() - 1);
    }

    // Builds the user-record JSON by plain string concatenation. Each value is escaped and inserted
    // inside quotes, a null field becomes the text null in quotes, and Name is always empty. The
    // keys are the same ones parseJson reads.
    public String getJsonLinkImageWithUser() {
        StringBuilder link = new StringBuilder();

        link
                .append("{")
                .append("\"usu_iidcuenta\":\"").append(esc(this.usuiIdCuenta)).append("\", ")
                .append("\"usu_icodigo\":\"").append(esc(this.usuiCodigo)).append("\", ")
                .append("\"usu_cnombre\":\"").append(esc(this.usucNombre)).append("\", ")
                .append("\"usu_iid\":\"").append(esc(this.usuiId)).append("\",")
                .append("\"usu_ntipo\":\"").append(esc(this.usunTipo)).append("\",")
                .append("\"usu_cimagen\":\"").append(esc(this.usucImagen)).append("\",")
                .append("\"usu_idKey\":\"").append(esc(this.usuIdKey)).append("\",")
                .append("\"Name\":\"").append("\",")
                .append("\"usu_cclave\":\"").append(esc(this.usucClave)).append("\",")
                .append("\"usu_mobservacion\":\"").append(esc(this.usumObservacion)).append("\",")
                .append("\"usu_cIdExtendido\":\"").append(esc(this.usucIdExtendido)).append("\"")
                .append("}");

        return link.toString();
    }

    public String getMarca() {
        return marca;
    }

    public String getModelo() {
        return modelo;
    }

    public String getName() {
        return name;
    }

    public String getNombre() {
        return nombre;
    }

    public String getPushToken() {
        return pushToken;
    }

    public String getTelefono() {
        return telefono;
    }

    public String getTipo() {
        return tipo;
    }

    public int getTrackingDistance() {
        return trackingDistance;
    }

    public int getTrackingEnabled() {
        return trackingEnabled;
    }

    public int getTrackingTime() {
        return trackingTime;
    }

    public String getUsuIdKey() {
        return usuIdKey;
    }

    public String getUsucClave() {
        return usucClave;
    }

    public String getUsucIdExtendido() {
        return usucIdExtendido;
    }

    public String getUsucImagen() {
        return usucImagen;
    }

    public String getUsucNombre() {
        return usucNombre;
    }

    public String getUsuiCodigo() {
        return usuiCodigo;
    }

    public String getUsuiId() {
        return usuiId;
    }

    public String getUsuiIdCuenta() {
        return usuiIdCuenta;
    }

    public String getUsumObservacion() {
        return usumObservacion;
    }

    public String getUsunTipo() {
        return usunTipo;
    }

    public String getVersion() {
        return version;
    }

    public boolean isEnviado() {
        return isEnviado;
    }

    // Fills the profile from a server response and returns false if a required key is missing or
    // cannot be read as the asked type. Fields are assigned one at a time, so after a failure the
    // ones before the failing key already hold new values and the later ones keep their old
    // values. Problems inside Config never make it return false.
    public boolean parseJson(JSONObject response) {
        this.json = response.toString();
        try {
            // getLong throws unless Id is a number or numeric text, and the number is then stored
            // as text, so 42 becomes "42".
            this.id = String.valueOf(response.getLong("Id"));
            this.name = response.optString("Name", "");
            this.cuentaId = String.valueOf(response.getLong("CuentaId"));
            this.imei = response.getString("Imei");
            this.marca = response.getString("Marca");
            this.modelo = response.getString("Modelo");
            this.nombre = response.getString("Nombre");
            this.telefono = response.getString("Telefono");
            this.tipo = response.getString("Tipo");
            this.version = response.getString("Version");
            // udw_usuario is optional; without it awccUser keeps its previous value.
            if (response.has("udw_usuario")) {
                this.awccUser = response.getString("udw_usuario");
            }
            // optString turns a JSON null into the text null, so that text is mapped back to an
            // empty string here.
            this.setPushToken(response.optString("pushToken", ""));

            if (this.getPushToken().equals("null")) {
                this.setPushToken("");
            }

            // All ten user-record keys are required; getString also accepts numbers and returns
            // them as text.
            this.usuiIdCuenta = response.getString("usu_iidcuenta");
            this.usuiCodigo = response.getString("usu_icodigo");
            this.usucNombre = response.getString("usu_cnombre");
            this.usuiId = (response.getString("usu_iid"));
            this.usucClave = response.getString("usu_cclave");
            this.usunTipo = response.getString("usu_ntipo");
            this.usucImagen = response.getString("usu_cimagen");
            this.usumObservacion = response.getString("usu_mobservacion");
            this.usucIdExtendido = response.getString("usu_cIdExtendido");
            this.usuIdKey = (response.getString("usu_idKey"));
            try {
                // Config may be a string or a nested object, and optString gives its JSON text
                // either way. A missing or empty Config becomes an empty object, so every setting
                // except the three multimedia values keeps its current value.
                String jsonResponse = response.optString("Config", "{}");

                if (jsonResponse.isEmpty()) {
                    jsonResponse = "{}";
                }
                // Removes two-character backslash-n sequences from the text, not real line breaks,
                // before parsing.
                String json = jsonResponse.replace("\\n", "");
                Log.d("domain/SmartPanic", "config: " + json);
                JSONObject config = new JSONObject(json);

                // Each setting changes only when its key is present and not JSON null, and a
                // present value that is not numeric becomes 0 through optInt. For example
                // {"groupMax":null} keeps the current groupMax, while {"groupMax":"x"} sets it to
                // 0.
                if (config.has("groupEnabled") && !config.isNull("groupEnabled")) {
                    this.groupEnabled = config.optInt("groupEnabled", 0);
                }

                if (config.has("groupMax") && !config.isNull("groupMax")) {
                    this.groupMax = config.optInt("groupMax", 0);
                }

                if (config.has("trackingEnabled") && !config.isNull("trackingEnabled")) {
                    this.trackingEnabled = config.optInt("trackingEnabled", 0);
                }

                if (config.has("trackingTime") && !config.isNull("trackingTime")) {
                    this.trackingTime = config.optInt("trackingTime", 0);
                }

                if (config.has("trackingDistance") && !config.isNull("trackingDistance")) {
                    this.trackingDistance = config.optInt("trackingDistance", 0);
                }

                if (config.has("btnHomePanico") && !config.isNull("btnHomePanico")) {
                    this.btnHomePanico = config.optInt("btnHomePanico", 0);
                }

                if (config.has("btnHomeFuego") && !config.isNull("btnHomeFuego")) {
                    this.btnHomeFuego = config.optInt("btnHomeFuego", 0);
                }

                if (config.has("btnHomeAsistencia") && !config.isNull("btnHomeAsistencia")) {
                    this.btnHomeAsistencia = config.optInt("btnHomeAsistencia", 0);
                }

                if (config.has("btnHomeEnCamino") && !config.isNull("btnHomeEnCamino")) {
                    this.btnHomeEnCamino = config.optInt("btnHomeEnCamino", 0);
                }

                // These three always get assigned, so a Config without them resets them to 0.
                this.habilitarMultimedia = config.optInt("habilitarMultimedia", 0);
                this.envioAudioAuto = config.optInt("envioAudioAuto", 0);
                this.envioVideoAuto = config.optInt("envioVideoAuto", 0);

            } catch (JSONException e) {
                // A Config that does not parse is printed and its text is handed to loadConfig,
                // which applies its own line-break handling before parsing again. Either way the
                // outer call still returns true.
                e.printStackTrace();
                if (response.has("Config")) {
                    loadConfig(response.optString("Config", "{}"));
                }

            }

        } catch (JSONException e) {
            // Reached when a required key is missing or has the wrong type; fields already
            // assigned above keep their new values.
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public void setCuentaId(String cuentaId) {
        this.cuentaId = cuentaId;
    }

    public void setEnviado(boolean enviado) {
        isEnviado = enviado;
    }

    public void setEnvioAudioAuto(int envioAudioAuto) {
        this.envioAudioAuto = envioAudioAuto;
    }

    public void setEnvioVideoAuto(int envioVideoAuto) {
        this.envioVideoAuto = envioVideoAuto;
    }

    public void setGroupEnabled(int groupEnabled) {
        this.groupEnabled = groupEnabled;
    }

    public void setHabilitarMultimedia(int habilitarMultimedia) {
        this.habilitarMultimedia = habilitarMultimedia;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setMarca(String marca) {
        this.marca = marca;
    }

    public void setModelo(String modelo) {
        this.modelo = modelo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }

    public void setTelefono(String telefono) {
        this.telefono = telefono;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public void setUsuIdKey(String usuIdKey) {
        this.usuIdKey = usuIdKey;
    }

    public void setUsucClave(String usucClave) {
        this.usucClave = usucClave;
    }

    public void setUsucIdExtendido(String usucIdExtendido) {
        this.usucIdExtendido = usucIdExtendido;
    }

    public void setUsucImagen(String usucImagen) {
        this.usucImagen = usucImagen;
    }

    public void setUsucNombre(String usucNombre) {
        this.usucNombre = usucNombre;
    }

    public void setUsuiCodigo(String usuiCodigo) {
        this.usuiCodigo = usuiCodigo;
    }

    public void setUsuiId(String usuiId) {
        this.usuiId = usuiId;
    }

    public void setUsuiIdCuenta(String usuiIdCuenta) {
        this.usuiIdCuenta = usuiIdCuenta;
    }

    public void setUsumObservacion(String usumObservacion) {
        this.usumObservacion = usumObservacion;
    }

    public void setUsunTipo(String usunTipo) {
        this.usunTipo = usunTipo;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
