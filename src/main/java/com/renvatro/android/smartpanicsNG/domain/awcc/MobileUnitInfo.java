/*
 * Holds one tracked unit's record, filled by Gson from the JSON keys named in the annotations, and
 * classifies the unit as moving, stopped, old or with alarm from its last GPS fix and alarm times.
 * Position fields are refreshed either directly or from a MarkerConfig. calculateState then parses
 * the stored timestamps, turns their ages into whole minutes and stores the result in state for
 * getState. Coordinates, speed and heading stay as strings and are parsed only when needed, with
 * fallbacks for empty values. A subset of the fields crosses process boundaries through
 * Parcelable, written and read in one fixed order.
 */
package com.renvatro.android.smartpanicsNG.domain.awcc;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Every string field starts as an empty string, but the only constructor takes a Parcel. Gson
 * therefore cannot call a no-argument constructor and builds instances without running field
 * initializers, so a key absent from the JSON leaves its field null; the getters and parsers below
 * guard against both null and empty text.
 */
public class MobileUnitInfo implements Serializable, Parcelable {

    /**
     * Each annotation names the JSON key Gson reads into the field below it, and the Java name
     * often differs from the key, so trace server data by the key.
     */
    @SerializedName("Id")
    private String movilId = "";
    @SerializedName("RowNumber")
    private String rowNumber = "";
    @SerializedName("cue_clinea")
    private String linea = "";
    @SerializedName("lin_crazonsocial")
    private String lineaCRazonSocial = "";
    @SerializedName("cue_ncuenta")
    private String numeroCuenta = "";
    @SerializedName("cue_cnombre")
    private String nombre = "";
    @SerializedName("cue_ccalle")
    private String cCalle = "";
    @SerializedName("cue_clocalidad")
    private String cLocalidad = "";
    @SerializedName("cue_cprovincia")
    private String cProvincia = "";
    @SerializedName("cue_provincia")
    private String provincia = "";
    @SerializedName("cue_ccodigopostal")
    private String cCodigoPostal = "";
    @SerializedName("cue_cimei")
    private String cimei = "";
    @SerializedName("cue_ctelefono")
    private String cTelefono = "";
    @SerializedName("cue_dfechaalta")
    private String dFechaAlta = "";
    @SerializedName("cue_idKey")
    private String idKey = "";
    @SerializedName("cue_iidCuenta")
    private String iIdCuenta = "";
    @SerializedName("cue_iLicenciasSP")
    private String iLicenciasSP = "";
    @SerializedName("cue_cConfig")
    private String cConfig = "";
    @SerializedName("cue_cCustom")
    private String cCustom = "";
    @SerializedName("cue_iEngineStatus")
    private String iEngineStatus = "";
    @SerializedName("cue_iImportancia")
    private String iImportancia = "";
    @SerializedName("cue_iTeclado")
    private String iteclado = "";
    @SerializedName("cue_cUltimaAlarmaRecibida")
    private String cUltimaAlarmaRecibida = "";
    @SerializedName("cue_dFechaUltimaAlarmaRecibida")
    private String dFechaUltimaAlarmaRecibida = "";
    @SerializedName("cue_dFechaOPN")
    private String dFechaOPN = "";
    @SerializedName("cue_dFechaCLO")
    private String dFechaCLO = "";
    @SerializedName("cue_cHoraAperturaAutomonitoreo")
    private String cHoraAperturaAutomonitoreo = "";
    @SerializedName("cue_cHoraCierreAutomonitoreo")
    private String cHoraCierreAutomonitoreo = "";
    @SerializedName("cue_ilicenciapar")
    private String ilicenciapar = "";
    @SerializedName("Situacion")
    private String situacion = "";
    @SerializedName("est_nestado")
    private String estnEstado = "";
    @SerializedName("sta_cultimaalarma")
    private String stacUltimaAlarma = "";
    @SerializedName("sta_dfechautimaalarma")
    private String stadFechaUtimaAlarma = "";
    @SerializedName("sta_cultimaalerta")
    private String stacUltimaAlerta = "";
    /**
     * Read from the key sta_dfechaultimaalerta. getFechaHoraUltimaAlarma parses it with the
     * MM/dd/yyyy HH:mm:ss pattern, and updatePosition(MarkerConfig) overwrites it only with a
     * non-empty value.
     */
    @SerializedName("sta_dfechaultimaalerta")
    private String fechaHoraUltimaAlarma = "";
    @SerializedName("sta_dfechaultimotst")
    private String stadFechaUltimoTst = "";
    @SerializedName("sta_dfechaultimo2dotst")
    private String stadFechaUltimo2doTst = "";
    @SerializedName("cod_cdescripcion")
    private String codcDescripcion = "";
    @SerializedName("cod_nColorLetra")
    private String codnColorLetra = "";
    @SerializedName("cod_ncolor")
    private String codnColor = "";
    @SerializedName("sta_nestado")
    private String estado = "";
    @SerializedName("act_nestado")
    private String actnEstado = "";

    @SerializedName("Id1")
    private String id1 = "";
    @SerializedName("Name")
    private String name = "";
    @SerializedName("Brand")
    private String brand = "";
    @SerializedName("Model")
    private String model = "";
    @SerializedName("Year")
    private String year = "";
    /**
     * Package-private rather than private, so other classes in this package can read or set it
     * directly; it is also carried through the parcel.
     */
    @SerializedName("Domain")
    String patente = "";
    @SerializedName("Colour")
    private String colour = "";
    @SerializedName("VehicleType")
    private String vehicleType = "";
    @SerializedName("Photo")
    private String photo = "";
    @SerializedName("PhotoType")
    private String photoType = "";
    @SerializedName("VehicleBrand")
    private String vehicleBrandName = "";
    @SerializedName("VehicleModel")
    private String vehicleModel = "";
    @SerializedName("OwnerTypeId")
    private String ownerTypeId = "";
    @SerializedName("OwnerId")
    private String ownerId = "";
    @SerializedName("DriverTypeId")
    private String driverTypeId = "";
    @SerializedName("driverId")
    private String driverId = "";
    @SerializedName("SIM1")
    private String sim1 = "";
    @SerializedName("CompaniaSIM1")
    private String companiaSim1 = "";
    @SerializedName("SIM2")
    private String sim2 = "";
    @SerializedName("CompaniaSIM2")
    private String companiaSim2 = "";
    @SerializedName("NroMotor")
    private String nroMotor = "";
    @SerializedName("nroChasis")
    private String nroChasis = "";
    @SerializedName("PersonaDNI")
    private String personaDNI = "";
    @SerializedName("PersonaGenero")
    private String personaGenero = "";
    @SerializedName("PersonaFechaNacimiento")
    private String personaFechaNacimiento = "";
    @SerializedName("MascotaRaza")
    private String mascotaRaza = "";
    @SerializedName("MascotaFechaNacimiento")
    private String mascotaFechaNacimiento = "";
    @SerializedName("MascotaGenero")
    private String mascotaGenero = "";
    @SerializedName("MascotaColor")
    private String mascotaColor = "";
    @SerializedName("OtroTextolibre")
    private String otroTextolibre = "";
    @SerializedName("MaxSpeed")
    private String maxSpeed = "";
    @SerializedName("OdometerDate")
    private String odometerDate = "";
    @SerializedName("Odometer")
    private String odometer = "";
    @SerializedName("BrandName")
    private String vehicleBrand = "";
    @SerializedName("ModelName")
    private String modelName = "";


    /*Tipo de Dispositivos*/
    @SerializedName("tip_ccodigo")
    private String tipcCodigo = "";
    @SerializedName("tip_cdescripcion")
    private String tipoDescripcion = "";
    @SerializedName("tip_curlimagen")
    private String tipcUrlimagen = "";
    @SerializedName("tip_cservicio")
    private String tipcServicio = "";
    @SerializedName("tip_nTipo")
    private String tipnTipo = "";
    @SerializedName("tip_nCondicion")
    private String tipnCondicion = "";
    @SerializedName("tip_idKey")
    private String tipIdKey = "";

    @SerializedName("gps_tfechahora")
    private String gpstFechaHora = "";
    @SerializedName("gps_idRec")
    private String gpsidRec = "";
    /**
     * Kept as text; getLatitud and getLongitud substitute "0.0" when the value is null or empty.
     */
    @SerializedName("gps_rLatitud")
    private String latitud = "";
    @SerializedName("gps_rLongitud")
    private String longitud = "";
    /**
     * Parsed as an integer only inside calculateState, where text that is not a whole number, such
     * as "12.5", counts as speed 0.
     */
    @SerializedName("gps_iVelocidad")
    private String velocidad = "";
    /**
     * Heading, parsed the same way as speed in calculateState; when speed is non-zero, a positive
     * heading is what separates MOVING from OLD.
     */
    @SerializedName("gps_iRumbo")
    private String rumbo = "";
    @SerializedName("gps_cDireccion")
    private String gpscDireccion = "";
    /**
     * Parsed by getRawFechaHora only when tRawfechahoraOffset is null or empty.
     */
    @SerializedName("gps_tRawfechahora")
    private String rawFechaHora = "";
    @SerializedName("gps_iNivelSenial")
    private String gpsiNivelSenial = "";
    @SerializedName("gps_iSatelites")
    private String gpsiSatelites = "";
    @SerializedName("gps_iExtBattery")
    private String gpsiExtBattery = "";
    @SerializedName("gps_iid")
    private String id = "";
    @SerializedName("ageAlarma")
    private String ageAlarma = "";
    @SerializedName("rec_iid")
    private String reciId = "";
    @SerializedName("rec_cdescripcion")
    private String reccDescripcion = "";
    @SerializedName("rec_cdll")
    private String reccDll = "";
    @SerializedName("rec_ntcpip")
    private String recnTcpip = "";
    @SerializedName("rec_iEsIRS")
    private String reciEsIRS = "";
    @SerializedName("rec_cConfig")
    private String reccConfig = "";
    @SerializedName("rec_iEsGPS")
    private String reciEsGPS = "";
    @SerializedName("ageGps")
    private String ageGps = "";

    @SerializedName("cue_iEngineStatus1")
    private String cueiEngineStatus1 = "";
    @SerializedName("gps_iVelocidad1")
    private String gpsiVelocidad1 = "";
    /**
     * Parsed by getFechaHoraGPS with the yyyy-MM-dd'T'HH:mm:ss pattern; its age in minutes drives
     * the timeout check in calculateState.
     */
    @SerializedName("gps_isofechahora")
    private String fechaHoraGPS = ""; //Fecha Hora del GPS
    @SerializedName("gps_tfechahora1")
    private String gpstFechaHora1 = "";
    @SerializedName("AA")
    private String aa = "";
    @SerializedName("icon")
    private String icon = "";

    @SerializedName("pan_iidcuenta")
    private String paniIdcuenta = "";
    @SerializedName("pan_ccodigo")
    private String pancCodigo = "";
    @SerializedName("pan_mubicacion")
    private String panmUbicacion = "";
    @SerializedName("pan_ccallerid1")
    private String panccallerid1 = "";
    @SerializedName("pan_ccallerid2")
    private String panccallerid2 = "";
    @SerializedName("pan_ccallerid3")
    private String panccallerid3 = "";
    @SerializedName("pan_ccallerid4")
    private String panccallerid4 = "";
    @SerializedName("pan_ccallerid5")
    private String panccallerid5 = "";
    @SerializedName("pan_nmostrar")
    private String pannMostrar = "";
    @SerializedName("pan_csender")
    private String pancSender = "";
    @SerializedName("pan_idKey")
    private String panIdKey = "";
    @SerializedName("pan_cNroSim1")
    private String pancNroSim1 = "";
    @SerializedName("pan_cCompania1")
    private String pancCompania1 = "";
    @SerializedName("pan_cNroSim2")
    private String pancNroSim2 = "";
    @SerializedName("pan_cCompania2")
    private String pancCompania2 = "";
    @SerializedName("pan_cGPRS")
    private String pancGPRS = "";
    @SerializedName("pan_iReceptor")
    private String paniReceptor = "";
    @SerializedName("pan_cRemoteIP")
    private String pancRemoteIP = "";
    @SerializedName("pan_iRemotePort")
    private String paniRemotePort = "";
    @SerializedName("pan_cConfig")
    private String pancConfig = "";
    @SerializedName("pan_rpmidKey")
    private String panRpmidKey = "";
    @SerializedName("gps_Rumbo")
    private String gpsRumbo = "";
    /**
     * Package-private like patente; getAccuracy returns "0.0" in place of a null or empty value.
     */
    @SerializedName("gps_rAccuracy")
    String accuracy = "";

    /**
     * Takes precedence over rawFechaHora in getRawFechaHora whenever it holds non-empty text.
     */
    @SerializedName("_tRawfechahoraOffset")
    String tRawfechahoraOffset = "";

    @SerializedName("gps_iBattery")
    private String gpsiBattery = "";

    @SerializedName("gps_iOdometro")
    private String gpsiOdometro = "";

    /**
     * Boxed, so it can be null after Gson fills the object; it travels in the parcel only on API
     * level 29 (Q) and above.
     */
    @SerializedName("ParkingLot")
    private Boolean parkingLot = false;

    /**
     * Primitive int, so it reads as 0 when the key is absent.
     */
    @SerializedName("cue_iid")
    private int cuentaId;

    /**
     * Resets speed, both coordinates, heading and accuracy to empty strings. Afterwards
     * getLatitud, getLongitud and getAccuracy report "0.0", and calculateState reads speed and
     * heading as 0.
     */
    public void updatePosition() {
        updatePosition("", "", "", "", "");
    }

    /**
     * Copies the position fields from the marker and turns each null into an empty string, so
     * values set on this path are never null.
     */
    public void updatePosition(MarkerConfig markerConfig) {
        this.velocidad = markerConfig.getVelocidad() == null ? "" : markerConfig.getVelocidad();
        this.latitud = markerConfig.getLatitud() == null ? "" : markerConfig.getLatitud();
        this.longitud = markerConfig.getLongitud() == null ? "" : markerConfig.getLongitud();
        this.rumbo = markerConfig.getRumbo() == null ? "" : markerConfig.getRumbo();
        this.accuracy = markerConfig.getAccuracy() == null ? "" : markerConfig.getAccuracy();
        // The two timestamps change only when the marker carries a non-empty value, so a marker
        // without times keeps the previous fix and alarm times, and their ages keep growing.
        if (!markerConfig.getFechaHoraGPS().equals("")) this.fechaHoraGPS = markerConfig.getFechaHoraGPS();
        if (!markerConfig.getFechaHoraUltimaAlarma().equals(""))
            this.fechaHoraUltimaAlarma = markerConfig.getFechaHoraUltimaAlarma();
        // Logs the state left by the last calculateState call; this method does not recompute it.
        Log.d("Movil", this.getNombre() + " - lat: " + this.getLatitud() + " - lon: " + this.getLongitud() + " -  - vel:" + this.getVelocidad() + " - rmb " + this.getRumbo() + " - state: " + this.state);
    }

    /**
     * Stores the five values as given, with no null conversion; a null latitude or longitude is
     * still reported as "0.0" by the getters.
     */
    public void updatePosition(String velocidad, String latitud, String longitud, String rumbo, String accuracy) {
        this.velocidad = velocidad;
        this.latitud = latitud;
        this.longitud = longitud;
        this.rumbo = rumbo;
        this.accuracy = accuracy;
    }

    /**
     * Values calculateState stores in state. OLD covers both a fix that is too old and a moving
     * unit without a positive heading.
     */
    public static final int MOVING = 0;
    public static final int STOPPED = 1;
    public static final int OLD = 2;
    public static final int WITH_ALARM = 3;
    public static final String TYPE_PETGUARD = "3";

    /**
     * Last classification from calculateState. It starts at 0, which equals MOVING, until
     * calculateState runs or a parcel restores it.
     */
    int state;
    /**
     * Milliseconds per minute. Dividing a millisecond difference by it truncates, so 119999 ms
     * counts as 1 minute.
     */
    private static final long ONE_MINUTE = 60 * 1000;
    /**
     * Patterns used by getFechaHoraGPS and getFechaHoraUltimaAlarma respectively; both parse in
     * Locale.US.
     */
    private static final String dateFormat = "yyyy-MM-dd'T'HH:mm:ss";
    private static final String dateFormat2 = "MM/dd/yyyy HH:mm:ss";
    private static final String dateRawFormat = "MM/dd/yyyy h:mm:ss aaa";

    /**
     * Classifies the unit by the age of its last GPS fix and last alarm, both in whole minutes. A
     * fix older than timeOutGPS gives OLD. Otherwise, an alarm younger than timeOutParrallel gives
     * WITH_ALARM; failing that, speed 0 gives STOPPED, speed with a positive heading gives MOVING,
     * and speed without one gives OLD. For example, a fix 330000 ms old is 5 minutes; with
     * timeOutGPS 10, no alarm time, speed 40 and heading 90, the unit becomes MOVING.
     */
    public void calculateState(int timeOutGPS, int timeOutParrallel) {
        long ageAlarma, ageGPS;
        long current = new Date().getTime();

        // A missing or unparseable alarm time makes the age equal to the current epoch time in
        // minutes, far beyond any usual timeout, so with such a timeout the alarm branch is
        // skipped.
        ageAlarma = (getFechaHoraUltimaAlarma() != null) ? ((current - getFechaHoraUltimaAlarma().getTime()) / ONE_MINUTE) : (current / ONE_MINUTE);
        // The same fallback applies to the GPS age, so a missing or unparseable fix time sends the
        // unit to OLD unless timeOutGPS is enormous.
        ageGPS = ((getFechaHoraGPS() != null) ? (current - getFechaHoraGPS().getTime()) : current) / ONE_MINUTE;

        int vel = 0, rmb = 0, newState = 0;

        // Parse failures, including null and empty text, leave speed and heading at 0, which the
        // branches below treat as stopped or as having no heading.
        try {
            vel = Integer.parseInt(getVelocidad());
        } catch (Exception e) {
        }
        try {
            rmb = Integer.parseInt(getRumbo());
        } catch (Exception e) {
        }

        // The comparison is inclusive, so a fix exactly timeOutGPS minutes old still counts as
        // current; the alarm comparison below is strict.
        if (ageGPS <= timeOutGPS) {

            if(ageAlarma < timeOutParrallel){
                // A recent alarm leaves the current state unchanged
                newState = WITH_ALARM;
            } else {
                // Only exactly 0 counts as stopped; a negative speed falls through to the heading
                // check.
                if(vel == 0){
                    newState = STOPPED;
                    state = newState;
                } else {
                    //Si la velocidad es mayor a 0 vamos primero a verificar que tenga rumbo positivo
                    if(rmb > 0){
                        newState = MOVING;
                        state = newState;
                    } else {
                        // Non-zero speed with a heading of 0 or below, including an unparseable
                        // heading, is classed as OLD.
                        newState = OLD;
                        state = newState;
                    }

                }
            }
        } else {
            // A stale fix decides the state before alarm age or speed is examined.
            newState = OLD;
            state = newState;
        }

        Log.d("Movil", this.getNombre() + " - ageGPS: " + ageGPS + " - ageAlarm: " + ageAlarma + " - " + timeOutGPS + " - lifeTime: " + timeOutParrallel + " - vel:" + this.getVelocidad() + " - rmb " + this.getRumbo() + " - state: " + state + " - lat: " + this.getLatitud() + " - lon: " + this.getLongitud());
    }

    /**
     * Parses fechaHoraGPS in Locale.US and the device's default time zone, and returns null
     * instead of throwing when the text does not match. Trailing text such as fractional seconds
     * is ignored, because parse reads only a leading match. A new formatter is built on each call,
     * so no SimpleDateFormat instance, which holds mutable state, is shared between calls.
     */
    public Date getFechaHoraGPS() {
        Date date;

        if (this.fechaHoraGPS == null) return null;

        try {
            DateFormat formatter = new SimpleDateFormat(dateFormat, Locale.US);
            date = formatter.parse(this.fechaHoraGPS);

        } catch (ParseException e) {
            date = null;
        }

        return date;
    }

    public Date getFechaHoraUltimaAlarma() {
        Date date;

        // Null and empty both mean no alarm and return null without a parse attempt, so no stack
        // trace is printed for them.
        if (this.fechaHoraUltimaAlarma == null || this.fechaHoraUltimaAlarma.equals("")) return null;

        try {
            DateFormat formatter = new SimpleDateFormat(dateFormat2, Locale.US);
            date = formatter.parse(this.fechaHoraUltimaAlarma);
        } catch (ParseException e) {
            // Non-empty text that does not match MM/dd/yyyy HH:mm:ss prints its stack trace and
            // returns null, which calculateState treats like a missing alarm.
            e.printStackTrace();
            date = null;
        }

        return date;
    }

    public Date getRawFechaHora() {
        Date date;

        // Accepts one- or two-digit month, day and hour, and needs an AM/PM marker as spelled in
        // Locale.US.
        DateFormat formatter = new SimpleDateFormat("M/d/yyyy h:mm:ss a", Locale.US);
        try {
            // tRawfechahoraOffset wins when non-empty; otherwise rawFechaHora is used, with null
            // mapped to an empty string.
            date = formatter.parse((this.tRawfechahoraOffset != null && !this.tRawfechahoraOffset.equals("")) ?  this.tRawfechahoraOffset: (this.rawFechaHora == null || this.rawFechaHora.equals(""))? "" : this.rawFechaHora);
        } catch (ParseException e) {
            // An empty or unparseable source yields the current time rather than null, so callers
            // always receive a Date.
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
     * A null or empty coordinate comes back as "0.0", so callers that parse it always get a
     * number; getLongitud applies the same rule.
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

    /** The name the vehicle list sorts by: the unit's name, trimmed ("" when unset). */
    public String getShortName() {
        return nombre == null ? "" : nombre.trim();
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
     * Writes an empty string into the field itself when it is null, so this getter never returns
     * null and later reads of the field see "" too.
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
     * Returns the same fixed literal on every call and ignores the mascotaFechaNacimiento field.
     * getOdometerDate and getPersonaFechaNacimiento return the identical literal; of the three
     * stored fields, only the mascota one travels, through the parcel.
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

    public String getOdometerDate() {
        return "/Date(-2206294992000-0300)/";
    }

    public String getPersonaFechaNacimiento() {
        return "/Date(-2206294992000-0300)/";
    }

    public void setPersonaFechaNacimiento(String personaFechaNacimiento) {
        this.personaFechaNacimiento = personaFechaNacimiento;
    }

    /**
     * Builds the JSON by string concatenation with the keys Id and Photo, matching the serialized
     * names of movilId and photo; it reads the photo field directly, not through getPhoto.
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
     * Writes a subset of the fields in a fixed sequence that the Parcel constructor reads back in
     * the same sequence. Adding, removing or reordering a write without the matching read shifts
     * every later value.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(this.id);
        out.writeString(this.latitud);
        out.writeString(this.longitud);
        out.writeString(this.rumbo);
        // If writing accuracy throws NullPointerException, an empty string is written instead, so
        // this slot still holds one string.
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
        // Parcel.writeBoolean exists from API level 29 (Q). The constructor reads parkingLot under
        // the same check, so writer and reader on one device agree on whether the slot exists.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            try{
                out.writeBoolean(this.parkingLot);
            } catch (NullPointerException e){
            }
        }
    }

    /**
     * Android uses this to rebuild instances and arrays from a parcel; createFromParcel hands the
     * parcel to the protected constructor.
     */
    public static final Parcelable.Creator<MobileUnitInfo> CREATOR = new Parcelable.Creator<MobileUnitInfo>() {
        public MobileUnitInfo createFromParcel(Parcel in) {
            return new MobileUnitInfo(in);
        }
        public MobileUnitInfo[] newArray(int size) {
            return new MobileUnitInfo[size];
        }
    };

    /**
     * Reads values in exactly the order writeToParcel writes them. Field initializers run before
     * this body, so every field not read here, such as the SIM and address fields, keeps its empty
     * string, and parkingLot stays false below API level 29.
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
        // state is restored as written, so a rebuilt unit keeps its last classification until
        // calculateState runs again.
        state = in.readInt();
        tRawfechahoraOffset = in.readString();
        gpsiBattery = in.readString();
        gpsiOdometro = in.readString();
        mascotaFechaNacimiento = in.readString();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            parkingLot = in.readBoolean();
        }
    }
}
