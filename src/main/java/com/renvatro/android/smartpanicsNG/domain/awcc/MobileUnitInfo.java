package com.renvatro.android.smartpanicsNG.domain.awcc;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import json.JsonKey;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Account, device-type, GPS and panel data for one mobile unit, filled from JSON through the
 * JsonKey names. Every String field starts as "", so a key that is absent from the JSON leaves ""
 * rather than null. It is also passed between components as a Parcelable, and that carries only a
 * subset of these fields.
 */
public class MobileUnitInfo implements Serializable, Parcelable {

    @JsonKey("Id")
    private String movilId = "";
    @JsonKey("RowNumber")
    private String rowNumber = "";
    @JsonKey("cue_clinea")
    private String linea = "";
    @JsonKey("lin_crazonsocial")
    private String lineaCRazonSocial = "";
    @JsonKey("cue_ncuenta")
    private String numeroCuenta = "";
    @JsonKey("cue_cnombre")
    private String nombre = "";
    @JsonKey("cue_ccalle")
    private String cCalle = "";
    @JsonKey("cue_clocalidad")
    private String cLocalidad = "";
    @JsonKey("cue_cprovincia")
    private String cProvincia = "";
    @JsonKey("cue_provincia")
    private String provincia = "";
    @JsonKey("cue_ccodigopostal")
    private String cCodigoPostal = "";
    @JsonKey("cue_cimei")
    private String cimei = "";
    @JsonKey("cue_ctelefono")
    private String cTelefono = "";
    @JsonKey("cue_dfechaalta")
    private String dFechaAlta = "";
    @JsonKey("cue_idKey")
    private String idKey = "";
    @JsonKey("cue_iidCuenta")
    private String iIdCuenta = "";
    @JsonKey("cue_iLicenciasSP")
    private String iLicenciasSP = "";
    @JsonKey("cue_cConfig")
    private String cConfig = "";
    @JsonKey("cue_cCustom")
    private String cCustom = "";
    @JsonKey("cue_iEngineStatus")
    private String iEngineStatus = "";
    @JsonKey("cue_iImportancia")
    private String iImportancia = "";
    @JsonKey("cue_iTeclado")
    private String iteclado = "";
    @JsonKey("cue_cUltimaAlarmaRecibida")
    private String cUltimaAlarmaRecibida = "";
    @JsonKey("cue_dFechaUltimaAlarmaRecibida")
    private String dFechaUltimaAlarmaRecibida = "";
    @JsonKey("cue_dFechaOPN")
    private String dFechaOPN = "";
    @JsonKey("cue_dFechaCLO")
    private String dFechaCLO = "";
    @JsonKey("cue_cHoraAperturaAutomonitoreo")
    private String cHoraAperturaAutomonitoreo = "";
    @JsonKey("cue_cHoraCierreAutomonitoreo")
    private String cHoraCierreAutomonitoreo = "";
    @JsonKey("cue_ilicenciapar")
    private String ilicenciapar = "";
    @JsonKey("Situacion")
    private String situacion = "";
    @JsonKey("est_nestado")
    private String estnEstado = "";
    @JsonKey("sta_cultimaalarma")
    private String stacUltimaAlarma = "";
    @JsonKey("sta_dfechautimaalarma")
    private String stadFechaUtimaAlarma = "";
    @JsonKey("sta_cultimaalerta")
    private String stacUltimaAlerta = "";
    @JsonKey("sta_dfechaultimaalerta")
    private String fechaHoraUltimaAlarma = "";
    @JsonKey("sta_dfechaultimotst")
    private String stadFechaUltimoTst = "";
    @JsonKey("sta_dfechaultimo2dotst")
    private String stadFechaUltimo2doTst = "";
    @JsonKey("cod_cdescripcion")
    private String codcDescripcion = "";
    @JsonKey("cod_nColorLetra")
    private String codnColorLetra = "";
    @JsonKey("cod_ncolor")
    private String codnColor = "";
    @JsonKey("sta_nestado")
    private String estado = "";
    @JsonKey("act_nestado")
    private String actnEstado = "";

    @JsonKey("Id1")
    private String id1 = "";
    @JsonKey("Name")
    private String name = "";
    @JsonKey("Brand")
    private String brand = "";
    @JsonKey("Model")
    private String model = "";
    @JsonKey("Year")
    private String year = "";
    @JsonKey("Domain")
    String patente = "";
    @JsonKey("Colour")
    private String colour = "";
    @JsonKey("VehicleType")
    private String vehicleType = "";
    @JsonKey("Photo")
    private String photo = "";
    @JsonKey("PhotoType")
    private String photoType = "";
    @JsonKey("VehicleBrand")
    private String vehicleBrandName = "";
    @JsonKey("VehicleModel")
    private String vehicleModel = "";
    @JsonKey("OwnerTypeId")
    private String ownerTypeId = "";
    @JsonKey("OwnerId")
    private String ownerId = "";
    @JsonKey("DriverTypeId")
    private String driverTypeId = "";
    @JsonKey("driverId")
    private String driverId = "";
    @JsonKey("SIM1")
    private String sim1 = "";
    @JsonKey("CompaniaSIM1")
    private String companiaSim1 = "";
    @JsonKey("SIM2")
    private String sim2 = "";
    @JsonKey("CompaniaSIM2")
    private String companiaSim2 = "";
    @JsonKey("NroMotor")
    private String nroMotor = "";
    @JsonKey("nroChasis")
    private String nroChasis = "";
    @JsonKey("PersonaDNI")
    private String personaDNI = "";
    @JsonKey("PersonaGenero")
    private String personaGenero = "";
    @JsonKey("PersonaFechaNacimiento")
    private String personaFechaNacimiento = "";
    @JsonKey("MascotaRaza")
    private String mascotaRaza = "";
    @JsonKey("MascotaFechaNacimiento")
    private String mascotaFechaNacimiento = "";
    @JsonKey("MascotaGenero")
    private String mascotaGenero = "";
    @JsonKey("MascotaColor")
    private String mascotaColor = "";
    @JsonKey("OtroTextolibre")
    private String otroTextolibre = "";
    @JsonKey("MaxSpeed")
    private String maxSpeed = "";
    @JsonKey("OdometerDate")
    private String odometerDate = "";
    @JsonKey("Odometer")
    private String odometer = "";
    @JsonKey("BrandName")
    private String vehicleBrand = "";
    @JsonKey("ModelName")
    private String modelName = "";


    /*Tipo de Dispositivos*/
    @JsonKey("tip_ccodigo")
    private String tipcCodigo = "";
    @JsonKey("tip_cdescripcion")
    private String tipoDescripcion = "";
    @JsonKey("tip_curlimagen")
    private String tipcUrlimagen = "";
    @JsonKey("tip_cservicio")
    private String tipcServicio = "";
    @JsonKey("tip_nTipo")
    private String tipnTipo = "";
    @JsonKey("tip_nCondicion")
    private String tipnCondicion = "";
    @JsonKey("tip_idKey")
    private String tipIdKey = "";

    @JsonKey("gps_tfechahora")
    private String gpstFechaHora = "";
    @JsonKey("gps_idRec")
    private String gpsidRec = "";
    @JsonKey("gps_rLatitud")
    private String latitud = "";
    @JsonKey("gps_rLongitud")
    private String longitud = "";
    @JsonKey("gps_iVelocidad")
    private String velocidad = "";
    @JsonKey("gps_iRumbo")
    private String rumbo = "";
    @JsonKey("gps_cDireccion")
    private String gpscDireccion = "";
    @JsonKey("gps_tRawfechahora")
    private String rawFechaHora = "";
    @JsonKey("gps_iNivelSenial")
    private String gpsiNivelSenial = "";
    @JsonKey("gps_iSatelites")
    private String gpsiSatelites = "";
    @JsonKey("gps_iExtBattery")
    private String gpsiExtBattery = "";
    @JsonKey("gps_iid")
    private String id = "";
    @JsonKey("ageAlarma")
    private String ageAlarma = "";
    @JsonKey("rec_iid")
    private String reciId = "";
    @JsonKey("rec_cdescripcion")
    private String reccDescripcion = "";
    @JsonKey("rec_cdll")
    private String reccDll = "";
    @JsonKey("rec_ntcpip")
    private String recnTcpip = "";
    @JsonKey("rec_iEsIRS")
    private String reciEsIRS = "";
    @JsonKey("rec_cConfig")
    private String reccConfig = "";
    @JsonKey("rec_iEsGPS")
    private String reciEsGPS = "";
    @JsonKey("ageGps")
    private String ageGps = "";

    @JsonKey("cue_iEngineStatus1")
    private String cueiEngineStatus1 = "";
    @JsonKey("gps_iVelocidad1")
    private String gpsiVelocidad1 = "";
    @JsonKey("gps_isofechahora")
    private String fechaHoraGPS = ""; //Fecha Hora del GPS
    @JsonKey("gps_tfechahora1")
    private String gpstFechaHora1 = "";
    @JsonKey("AA")
    private String aa = "";
    @JsonKey("icon")
    private String icon = "";

    @JsonKey("pan_iidcuenta")
    private String paniIdcuenta = "";
    @JsonKey("pan_ccodigo")
    private String pancCodigo = "";
    @JsonKey("pan_mubicacion")
    private String panmUbicacion = "";
    @JsonKey("pan_ccallerid1")
    private String panccallerid1 = "";
    @JsonKey("pan_ccallerid2")
    private String panccallerid2 = "";
    @JsonKey("pan_ccallerid3")
    private String panccallerid3 = "";
    @JsonKey("pan_ccallerid4")
    private String panccallerid4 = "";
    @JsonKey("pan_ccallerid5")
    private String panccallerid5 = "";
    @JsonKey("pan_nmostrar")
    private String pannMostrar = "";
    @JsonKey("pan_csender")
    private String pancSender = "";
    @JsonKey("pan_idKey")
    private String panIdKey = "";
    @JsonKey("pan_cNroSim1")
    private String pancNroSim1 = "";
    @JsonKey("pan_cCompania1")
    private String pancCompania1 = "";
    @JsonKey("pan_cNroSim2")
    private String pancNroSim2 = "";
    @JsonKey("pan_cCompania2")
    private String pancCompania2 = "";
    @JsonKey("pan_cGPRS")
    private String pancGPRS = "";
    @JsonKey("pan_iReceptor")
    private String paniReceptor = "";
    @JsonKey("pan_cRemoteIP")
    private String pancRemoteIP = "";
    @JsonKey("pan_iRemotePort")
    private String paniRemotePort = "";
    @JsonKey("pan_cConfig")
    private String pancConfig = "";
    @JsonKey("pan_rpmidKey")
    private String panRpmidKey = "";
    @JsonKey("gps_Rumbo")
    private String gpsRumbo = "";
    @JsonKey("gps_rAccuracy")
    String accuracy = "";

    @JsonKey("_tRawfechahoraOffset")
    String tRawfechahoraOffset = "";

    @JsonKey("gps_iBattery")
    private String gpsiBattery = "";

    @JsonKey("gps_iOdometro")
    private String gpsiOdometro = "";

    /**
     * Boxed Boolean, so a JSON null or setParkingLot(null) can leave it null.
     */
    @JsonKey("ParkingLot")
    private Boolean parkingLot = false;

    /**
     * The only int field. It defaults to 0 when the JSON has no cue_iid, and it is written to the
     * parcel with writeInt.
     */
    @JsonKey("cue_iid")
    private int cuentaId;

    /**
     * Clears speed, position, heading and accuracy to "". Afterwards the latitude, longitude and
     * accuracy getters report "0.0".
     */
    public void updatePosition() {
        updatePosition("", "", "", "", "");
    }

    /**
     * Null values from the marker become "". The two timestamps are replaced only when the marker
     * supplies a non-empty value, so a marker without dates keeps the previous ones and the ages
     * in calculateState keep counting from them.
     */
    public void updatePosition(MarkerConfig markerConfig) {
        this.velocidad = markerConfig.getVelocidad() == null ? "" : markerConfig.getVelocidad();
        this.latitud = markerConfig.getLatitud() == null ? "" : markerConfig.getLatitud();
        this.longitud = markerConfig.getLongitud() == null ? "" : markerConfig.getLongitud();
        this.rumbo = markerConfig.getRumbo() == null ? "" : markerConfig.getRumbo();
        this.accuracy = markerConfig.getAccuracy() == null ? "" : markerConfig.getAccuracy();
        if (!markerConfig.getFechaHoraGPS().equals("")) this.fechaHoraGPS = markerConfig.getFechaHoraGPS();
        if (!markerConfig.getFechaHoraUltimaAlarma().equals(""))
            this.fechaHoraUltimaAlarma = markerConfig.getFechaHoraUltimaAlarma();
        Log.d("Movil", this.getNombre() + " - lat: " + this.getLatitud() + " - lon: " + this.getLongitud() + " -  - vel:" + this.getVelocidad() + " - rmb " + this.getRumbo() + " - state: " + this.state);
    }

    /**
     * Stores the values as given, with no null-to-"" conversion. A null passed here stays null
     * until the getters with defaults read it.
     */
    public void updatePosition(String velocidad, String latitud, String longitud, String rumbo, String accuracy) {
        this.velocidad = velocidad;
        this.latitud = latitud;
        this.longitud = longitud;
        this.rumbo = rumbo;
        this.accuracy = accuracy;
    }

    /**
     * Values returned by getState and produced by calculateState. state starts at 0, which is
     * MOVING, until calculateState assigns it or it is read from a parcel.
     */
    public static final int MOVING = 0;
    public static final int STOPPED = 1;
    public static final int OLD = 2;
    public static final int WITH_ALARM = 3;
    /**
     * Compared as a String because device-type codes such as tipnTipo are held as text.
     */
    public static final String TYPE_PETGUARD = "3";

    int state;
    /**
     * Milliseconds per minute, so the date differences in calculateState come out in minutes.
     */
    private static final long ONE_MINUTE = 60 * 1000;
    private static final String dateFormat = "yyyy-MM-dd'T'HH:mm:ss";
    private static final String dateFormat2 = "MM/dd/yyyy HH:mm:ss";
    private static final String dateRawFormat = "MM/dd/yyyy h:mm:ss aaa";

    /**
     * Classifies the unit as MOVING, STOPPED, OLD or WITH_ALARM. Both timeouts are in minutes.
     * Ages are whole minutes, truncated by integer division, so a fix 90 seconds old has age 1. A
     * date that is missing or cannot be parsed gives an age of current/ONE_MINUTE, which is far
     * beyond any realistic timeout. A missing GPS time therefore always yields OLD.
     */
    public void calculateState(int timeOutGPS, int timeOutParrallel) {
        long ageAlarma, ageGPS;
        long current = new Date().getTime();

        // The alarm age uses a strict "<" against timeOutParrallel, while the GPS age below uses
        // "<=" against timeOutGPS. With timeOutGPS = 10, a fix exactly 10 minutes old still counts
        // as current.
        ageAlarma = (getFechaHoraUltimaAlarma() != null) ? ((current - getFechaHoraUltimaAlarma().getTime()) / ONE_MINUTE) : (current / ONE_MINUTE);
        ageGPS = ((getFechaHoraGPS() != null) ? (current - getFechaHoraGPS().getTime()) : current) / ONE_MINUTE;

        int vel = 0, rmb = 0, newState = 0;

        // Speed or heading that is empty or non-numeric falls back to 0. So a fresh fix with no
        // speed is STOPPED.
        try {
            vel = Integer.parseInt(getVelocidad());
        } catch (Exception e) {
        }
        try {
            rmb = Integer.parseInt(getRumbo());
        } catch (Exception e) {
        }

        // The alarm check only applies while the GPS fix is current. A stale fix is OLD even when
        // there is a recent alarm.
        if (ageGPS <= timeOutGPS) {

            if(ageAlarma < timeOutParrallel){
                // A recent alarm leaves the current state unchanged
                newState = WITH_ALARM;
            } else {
                if(vel == 0){
                    newState = STOPPED;
                    state = newState;
                } else {
                    //Si la velocidad es mayor a 0 vamos primero a verificar que tenga rumbo positivo
                    if(rmb > 0){
                        newState = MOVING;
                        state = newState;
                    } else {
                        newState = OLD;
                        state = newState;
                    }

                }
            }
        } else {
            newState = OLD;
            state = newState;
        }

        Log.d("Movil", this.getNombre() + " - ageGPS: " + ageGPS + " - ageAlarm: " + ageAlarma + " - " + timeOutGPS + " - lifeTime: " + timeOutParrallel + " - vel:" + this.getVelocidad() + " - rmb " + this.getRumbo() + " - state: " + state + " - lat: " + this.getLatitud() + " - lon: " + this.getLongitud());
    }

    /**
     * Parses fechaHoraGPS as "yyyy-MM-dd'T'HH:mm:ss" in the device's default time zone. An empty
     * or malformed value gives null, which calculateState treats as no fix. A new formatter is
     * built on each call, so no SimpleDateFormat instance is shared between threads.
     */
    public Date getFechaHoraGPS() {
        Date date;

        try {
            DateFormat formatter = new SimpleDateFormat(dateFormat, Locale.US);
            date = formatter.parse(this.fechaHoraGPS);

        } catch (ParseException e) {
            date = null;
        }

        return date;
    }

    /**
     * Uses the "MM/dd/yyyy HH:mm:ss" pattern, which differs from the GPS time. Empty or null
     * returns null without parsing, and only an actual parse failure is printed.
     */
    public Date getFechaHoraUltimaAlarma() {
        Date date;

        if (this.fechaHoraUltimaAlarma == null || this.fechaHoraUltimaAlarma.equals("")) return null;

        try {
            DateFormat formatter = new SimpleDateFormat(dateFormat2, Locale.US);
            date = formatter.parse(this.fechaHoraUltimaAlarma);
        } catch (ParseException e) {
            e.printStackTrace();
            date = null;
        }

        return date;
    }

    /**
     * Prefers tRawfechahoraOffset and falls back to rawFechaHora. The "M/d/yyyy h:mm:ss a" pattern
     * accepts one- or two-digit month, day and hour plus an AM/PM marker. When both values are
     * empty, the "" fails to parse, and the result is the current time rather than null.
     */
    public Date getRawFechaHora() {
        Date date;

        DateFormat formatter = new SimpleDateFormat("M/d/yyyy h:mm:ss a", Locale.US);
        try {
            date = formatter.parse((this.tRawfechahoraOffset != null && !this.tRawfechahoraOffset.equals("")) ?  this.tRawfechahoraOffset: (this.rawFechaHora == null || this.rawFechaHora.equals(""))? "" : this.rawFechaHora);
        } catch (ParseException e) {
            date = new Date();
        }

        return date;
    }

    public int getCuentaId() {
        return cuentaId;
    }

    public void setCuentaId(int cuentaId) {
        this.cuentaId = cuentaId;
    }

    public int getState() {
        return state;
    }

    public String getMovilId() {
        return movilId;
    }

    public String getVelocidad() {
        return velocidad;
    }

    public String getId() {
        return id;
    }

    /**
     * Empty or null is reported as "0.0" so callers can parse it as a double.
     */
    public String getLatitud() {
        return (this.latitud == null || this.latitud.isEmpty()) ? "0.0" : this.latitud;
    }

    public String getLongitud() {
        return (this.longitud == null || this.longitud.isEmpty()) ? "0.0" : this.longitud;
    }

    public String getLinea() {
        return linea;
    }

    public String getRumbo() {
        return rumbo;
    }

    public String getPatente() {
        return patente;
    }

    public String getNombre() {
        return nombre;
    }

    public String getNumeroCuenta() {
        return numeroCuenta;
    }

    public String getYear() {
        return this.year;
    }

    public String getTipoDescripcion() {
        return this.tipoDescripcion;
    }

    public String getModelName() {
        return this.modelName;
    }

    public String getColour() {
        return colour;
    }

    /**
     * Normalizes a null photo, for example one set through setPhoto(null), to "" and stores it.
     */
    public String getPhoto() {
        if (photo == null) photo = "";
        return photo;
    }

    public String getVehicleBrand() {
        return vehicleBrand;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    /**
     * Returns a fixed value whatever mascotaFechaNacimiento holds. The setter's value is only
     * carried through the parcel.
     */
    public String getMascotaFechaNacimiento() {
        return "/Date(-2206294992000-0300)/";
    }

    public String getAccuracy() {
        return (this.accuracy == null || this.accuracy.isEmpty()) ? "0.0" : this.accuracy;
    }

    public String getEstado() {
        return estado;
    }

    /**
     * Fixed value, independent of odometerDate.
     */
    public String getOdometerDate() {
        return "/Date(-2206294992000-0300)/";
    }

    /**
     * Fixed value, independent of personaFechaNacimiento.
     */
    public String getPersonaFechaNacimiento() {
        return "/Date(-2206294992000-0300)/";
    }

    public void setPersonaFechaNacimiento(String personaFechaNacimiento) {
        this.personaFechaNacimiento = personaFechaNacimiento;
    }

    /**
     * Builds the JSON by concatenation, for example Id "12" and Photo "p" give {"Id":
     * "12","Photo": "p"}. Values are inserted as-is, so a quote inside either one changes the JSON
     * structure.
     */
    public String getJsonLinkWithMovil() {
        return "{\"Id\": " + "\"" + this.movilId + "\"," + "\"Photo\": " + "\"" + this.photo + "\"}";
    }

    public void setVehicleBrand(String vehicleBrand) {
        this.vehicleBrand = vehicleBrand;
    }

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public void setColour(String colour) {
        this.colour = colour;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public void setOdometerDate(String odometerDate) {
        this.odometerDate = odometerDate;
    }

    public void setMascotaFechaNacimiento(String mascotaFechaNacimiento) {
        this.mascotaFechaNacimiento = mascotaFechaNacimiento;
    }

    public void setTipoDescripcion(String tipoDescripcion) {
        this.tipoDescripcion = tipoDescripcion;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getBateria() {
        return gpsiBattery;
    }

    public String getOdometro() {
        return gpsiOdometro;
    }

    public String getTipnTipo() {
        return tipnTipo;
    }

    public Boolean getParkingLot() {
        return parkingLot;
    }

    public void setParkingLot(Boolean parkingLot) {
        this.parkingLot = parkingLot;
    }

    public String getTRawfechahoraOffset() {
        return tRawfechahoraOffset;
    }

    public void setRawFechaHora(String rawFechaHora) {
        this.rawFechaHora = rawFechaHora;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the wire format read back by MobileUnitInfo(Parcel). Adding,
     * removing or reordering a write means making the same change in the constructor, or every
     * later field is read shifted.
     */
    @Override
    public void writeToParcel(Parcel out, int i) {
        out.writeString(this.id);
        out.writeString(this.latitud);
        out.writeString(this.longitud);
        out.writeString(this.rumbo);
        try {
            out.writeString(this.accuracy);
        } catch (NullPointerException e) {
            out.writeString("");
        }
        out.writeString(this.fechaHoraGPS);
        out.writeString(this.rawFechaHora);
        out.writeString(this.nombre);
        out.writeInt(this.cuentaId);
        out.writeString(this.estado);
        out.writeString(this.patente);
        out.writeString(this.velocidad);
        out.writeString(this.fechaHoraUltimaAlarma);
        out.writeString(this.linea);
        out.writeString(this.numeroCuenta);
        out.writeString(this.modelName);
        out.writeString(this.year);
        out.writeString(this.vehicleBrand);
        out.writeString(this.vehicleType);
        out.writeString(this.colour);
        out.writeString(this.photo);
        out.writeString(this.tipoDescripcion);
        out.writeString(this.movilId);
        out.writeInt(this.state);
        out.writeString(this.tRawfechahoraOffset);
        out.writeString(this.gpsiBattery);
        out.writeString(this.gpsiOdometro);
        out.writeString(this.mascotaFechaNacimiento);
        // parkingLot is written last and only on API 29 and above. Keep it at the end so the
        // earlier fields keep their positions.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            try{
                out.writeBoolean(this.parkingLot);
            } catch (NullPointerException e){
            }
        }
    }

    public static final Parcelable.Creator<MobileUnitInfo> CREATOR = new Parcelable.Creator<MobileUnitInfo>() {
        public MobileUnitInfo createFromParcel(Parcel in) {
            return new MobileUnitInfo(in);
        }
        public MobileUnitInfo[] newArray(int size) {
            return new MobileUnitInfo[size];
        }
    };

    /**
     * Reads must follow exactly the order and types written in writeToParcel. Any field not read
     * here keeps its "" or false initializer, so a unit rebuilt from a parcel loses every field
     * the parcel does not carry.
     */
    protected MobileUnitInfo(Parcel in) {
        id = in.readString();
        latitud = in.readString();
        longitud = in.readString();
        rumbo = in.readString();
        accuracy = in.readString();
        fechaHoraGPS = in.readString();
        rawFechaHora = in.readString();
        nombre = in.readString();
        cuentaId = in.readInt();
        estado = in.readString();
        patente = in.readString();
        velocidad = in.readString();
        fechaHoraUltimaAlarma = in.readString();
        linea = in.readString();
        numeroCuenta = in.readString();
        modelName = in.readString();
        year = in.readString();
        vehicleBrand = in.readString();
        vehicleType = in.readString();
        colour = in.readString();
        photo = in.readString();
        tipoDescripcion = in.readString();
        movilId = in.readString();
        state = in.readInt();
        tRawfechahoraOffset = in.readString();
        gpsiBattery = in.readString();
        gpsiOdometro = in.readString();
        mascotaFechaNacimiento = in.readString();
        parkingLot = in.readBoolean();
    }
}
