package com.renvatro.android.smartpanicsNG.domain.awcc;

import com.google.gson.annotations.SerializedName;

/**
 * One event shown in "Mi entorno" (getEventosMiEntorno row): when, what, where, by whom, plus the
 * local state the screen keeps for it: distance in km from the user, like count, the user's like
 * record id ("0" while the user has none) and whether the user currently likes it.
 */
public class AlarmEvent {
    @SerializedName("rec_iid")
    private String recIid;
    @SerializedName("rec_tfechahora")
    private String recFechaHora;
    @SerializedName("rec_calarma")
    private String recAlarma;
    @SerializedName("cod_cdescripcion")
    private String codDescripcion;
    @SerializedName("rec_cobservaciones")
    private String recObservaciones;
    @SerializedName("gps_rLatitud")
    private String gpsLatitud;
    @SerializedName("gps_rLongitud")
    private String gpsLongitud;
    @SerializedName("cue_iid")
    private String cueIId;
    @SerializedName("usu_cnombre")
    private String usuNombre;

    private transient Double distance = 0.0;
    private transient String countLike = "0";
    private transient String idLike = "0";
    private transient boolean statusLike;

    public String getRecIid() {
        return recIid;
    }

    public String getRecFechaHora() {
        return recFechaHora;
    }

    public String getRecAlarma() {
        return recAlarma;
    }

    public String getCodDescripcion() {
        return codDescripcion;
    }

    public String getRecObservaciones() {
        return recObservaciones == null ? "" : recObservaciones;
    }

    public String getGpsLatitud() {
        return gpsLatitud;
    }

    public String getGpsLongitud() {
        return gpsLongitud;
    }

    public String getCueIId() {
        return cueIId;
    }

    public String getUsuNombre() {
        return usuNombre;
    }

    public Double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public String getCountLike() {
        return countLike;
    }

    public void setCountLike(String countLike) {
        this.countLike = countLike;
    }

    public String getIdLike() {
        return idLike;
    }

    public void setIdLike(String idLike) {
        this.idLike = idLike;
    }

    public boolean isStatusLike() {
        return statusLike;
    }

    public void setStatusLike(boolean statusLike) {
        this.statusLike = statusLike;
    }
}
