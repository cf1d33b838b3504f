/*
 * Gson-mapped application record holding a name, an id and the ApplicationCountry entries that tie
 * it to countries.
 */
package app.account;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Application2 {

    @Expose
    @SerializedName(value = "nombre")
    private String nombre;

    @Expose
    @SerializedName(value = "id")
    private Integer id;

    /**
     * Starts null, so getAplicacionPaises returns null rather than an empty list when the JSON has
     * no "aplicacionPaises" key or the setter was never called.
     */
    @Expose
    @SerializedName(value = "aplicacionPaises")
    private List<ApplicationCountry> aplicacionPaises = null;

    public List<ApplicationCountry> getAplicacionPaises() {
        return aplicacionPaises;
    }

    public Integer getId() {
        return id;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getNombre() {
        return nombre;
    }

    public void setAplicacionPaises(List<ApplicationCountry> aplicacionPaises) {
        this.aplicacionPaises = aplicacionPaises;
    }

    public void setId(Integer id) {
        this.id = id;
    }
}
