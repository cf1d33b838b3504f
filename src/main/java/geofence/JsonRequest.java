/*
 * Plain holder for request fields: an id, a CuentaId, a GeoFenseId, a geoType and a Name, stored
 * as given with no checks.
 */
package geofence;

public class JsonRequest {

    /**
     * The ids here are ints, unlike the String ids in Geofence and GeofenceRecord.
     */
    private int id;
    private int CuentaId;
    private int GeoFenseId;
    private String geoType;
    private String Name;

    public int getCuentaId() {
        return CuentaId;
    }

    public int getGeoFenseId() {
        return GeoFenseId;
    }
    public String getGeoType() {
        return this.geoType;
    }

    public int getId() {
        return id;
    }

    public void setCuentaId(int value) {
        this.CuentaId = value;
    }

    public void setGeoFenseId(int value) {
        this.GeoFenseId = value;
    }
    public void setGeoType(String geoType) {
        this.geoType = geoType;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String value) {
        this.Name = value;
    }

}
