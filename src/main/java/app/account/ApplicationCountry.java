/*
 * Holds one Gson-mapped link between an application and a country: the application and country
 * ids, the link's own id and the nested Country object.
 */
package app.account;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApplicationCountry {

    @Expose
    @SerializedName(value = "idApp")
    private Integer idApp;

    @Expose
    @SerializedName(value = "idPais")
    private Integer idPais;

    @Expose
    @SerializedName(value = "id")
    private Integer id;

    @Expose
    @SerializedName(value = "pais")
    private Country pais;

    /**
     * Builds a placeholder entry whose country has id -1 and the given label as its name. idApp,
     * idPais and id stay null, so the only thing that sets it apart from a mapped row is the -1
     * country id.
     */
    public static ApplicationCountry getFirstRow(String label) {
        Country country = new Country();
        country.setId(-1);
        country.setNombre(label);
        ApplicationCountry ap = new ApplicationCountry();
        ap.setPais(country);
        return ap;
    }

    public Integer getId() {
        return id;
    }

    public Integer getIdApp() {
        return idApp;
    }

    public Integer getIdPais() {
        return idPais;
    }

    public Country getPais() {
        return pais;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setIdApp(Integer idApp) {
        this.idApp = idApp;
    }

    public void setIdPais(Integer idPais) {
        this.idPais = idPais;
    }

    public void setPais(Country pais) {
        this.pais = pais;
    }
}
