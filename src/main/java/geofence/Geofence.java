/*
 * Models one geofence, either a circle with a center and radius or a polygon with a path string,
 * and converts it to and from a JSON wire form. In that form the shape details sit in "MetaData",
 * a string that itself holds JSON. So parseJson decodes it a second time, and toJson and
 * toJsonPolygon encode the data object before storing it as text. The type and path fields are
 * filled only by parseJson; the other fields also have setters, and the caller picks toJson or
 * toJsonPolygon according to the shape.
 */
package geofence;

import org.json.JSONException;
import org.json.JSONObject;

public class Geofence {

    public static final String INCLUSION = "I";
    public static final String EXCLUSION = "E";
    public static final String AMBAS = "X";

    private String id;
    private String nombre;
    private String type;
    private String path;
    private long radio;
    private double latitud;
    private double longitud;
    private long lastReport;
    private int enabled;
    private String imei;
    private String geoType;
    /**
     * Starts empty rather than null, so getUltimoRecibido returns "" until it is set.
     */
    private String ultimoRecibido = "";


    public Geofence() {
        super();
        lastReport = 0;
    }

    public int getEnabled() {
        return enabled;
    }

    public String getGeoType() {
        return this.geoType;
    }

    public String getId() {
        return id;
    }

    public String getImei() {
        return imei;
    }

    public long getLastReport() {
        return lastReport;
    }

    public double getLatitud() {
        return latitud;
    }

    public double getLongitud() {
        return longitud;
    }

    public String getNombre() {
        return nombre;
    }

    public String getPath() {
        return path;
    }

    public long getRadio() {
        return radio;
    }

    public String getType() {
        return type;
    }

    public String getUltimoRecibido() {
        return this.ultimoRecibido;
    }

    /**
     * Reads the current format, which carries Imei and Status and nests the shape data under
     * "data".
     */
    public boolean parseJson(JSONObject json) {
        return this.parseJson(json, false);
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }

    public void setGeoType(String geoType) {
        this.geoType = geoType;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setLastReport(long lastReport) {
        this.lastReport = lastReport;
    }

    public void setLatitud(double latitud) {
        this.latitud = latitud;
    }

    public void setLongitud(double longitud) {
        this.longitud = longitud;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public void setRadio(long radio) {
        this.radio = radio;
    }

    public void setUltimoRecibido(String ultimoRecibido) {
        this.ultimoRecibido = ultimoRecibido;
    }

    public JSONObject toJson() {
        JSONObject body = new JSONObject();
        try {
            // Id must hold a decimal long; a null or non-numeric id throws NumberFormatException,
            // which the JSONException handler does not catch.
            body.put("Id", Long.parseLong(this.id));
            body.put("Name", this.nombre);
            body.put("Style", "");
            body.put("Imei", this.imei);
            body.put("GeoType", this.geoType);
            body.put("Status", this.enabled);
            JSONObject data = new JSONObject();
            data.put("CenterLat", this.latitud);
            data.put("CenterLng", this.longitud);
            data.put("Radius", this.radio);
            data.put("Type", "circle");
            // MetaData is stored as a string of the form
            // {"data":{"CenterLat":..,"Type":"circle"}}, the same shape that parseJson decodes in
            // the current format.
            body.put("MetaData", new JSONObject().put("data", data).toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body;
    }

    public JSONObject toJsonPolygon() {
        JSONObject body = new JSONObject();
        try {
            body.put("Id", Long.parseLong(this.id));
            body.put("Name", this.nombre);
            body.put("Style", "");
            body.put("Imei", this.imei);
            body.put("GeoType", this.geoType);
            body.put("Status", this.enabled);
            JSONObject data = new JSONObject();
            data.put("Path", this.path);
            data.put("Type", "polygon");
            body.put("MetaData", new JSONObject().put("data", data).toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body;
    }

    /**
     * Legacy input has no Imei or Status, and its MetaData holds the shape object itself instead
     * of wrapping it in "data".
     */
    public boolean parseJson(JSONObject json, boolean isLegacy) {

        try {
            JSONObject data;

            this.id = String.valueOf(json.getLong("Id"));
            this.nombre = json.getString("Name");
            if (!isLegacy) {
                this.imei = json.getString("Imei");
            }
            this.geoType = json.getString("GeoType");

            if (isLegacy) {
                data = new JSONObject(json.getString("MetaData"));
            } else {
                data = new JSONObject(json.getString("MetaData")).getJSONObject("data");
            }
            this.type = data.getString("Type");

            // Path is read only for "polygon"; center and radius are optional, and absent keys
            // leave the earlier values in place.
            if (this.type.equals("polygon")) {
                this.path = data.getString("Path");
            }
            if (data.has("CenterLat")) {
                this.latitud = data.getDouble("CenterLat");
            }
            if (data.has("CenterLng")) {
                this.longitud = data.getDouble("CenterLng");
            }
            if (data.has("Radius")) {
                // Radius may be fractional and is rounded to the nearest whole number, so 12.6
                // becomes 13.
                this.radio = Math.round(data.getDouble("Radius"));
            }

            if (!isLegacy) {
                this.enabled = json.getInt("Status");
            }

            return true;

        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

}
