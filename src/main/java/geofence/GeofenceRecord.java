/*
 * Plain holder for a geofence record's identifier, name, dealer, type and metadata, all kept as
 * strings with no validation or conversion.
 */
package geofence;

public class GeofenceRecord {

    /**
     * Id is a String here, while Geofence reads its id from JSON as a long.
     */
    private String Id;
    private String Name;
    private String Dealer;
    private String GeoType;
    private String MetaData;

    public String getDealer() {
        return Dealer;
    }

    public String getGeoType() {
        return GeoType;
    }

    public String getId() {
        return Id;
    }

    public String getName() {
        return Name;
    }

    public void setDealer(String value) {
        this.Dealer = value;
    }

    public void setGeoType(String value) {
        this.GeoType = value;
    }

    public void setId(String value) {
        this.Id = value;
    }

    public String getMetaData() {
        return MetaData;
    }

    public void setMetaData(String value) {
        this.MetaData = value;
    }

    public void setName(String value) {
        this.Name = value;
    }

}
