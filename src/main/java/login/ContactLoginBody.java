/*
 * Adds the contact's name and phone number to the device login payload, which Gson writes as
 * Nombre and Telefono. The constructor runs the base constructor, which fills the device defaults,
 * and then stores both values. toString wraps the inherited values and these two in a
 * LoginBody{...} string.
 */
package login;

import com.google.gson.annotations.SerializedName;
public class ContactLoginBody extends LoginBody {

    @SerializedName("Nombre")
    private String nombre;
    @SerializedName("Telefono")
    private String telefono;

    public ContactLoginBody(String nombre, String telefono) {
        super();
        setContact(nombre, telefono);
    }

    /**
     * This goes through the public base getters because the base class's own field describer is
     * private. Phone and name are appended last.
     */
    private String describeContact() {
        return "tipo = '" + getType() + "'," +
                "version = '" + getVersion() + "'," +
                "modelo = '" + getModel() + "'," +
                "marca = '" + getBrand() + "'," +
                "configVersion = '" + getConfigVersion() + "'," +
                "imei = '" + getImei() + "'," +
                "pushToken = '" + getPushToken() + "'," +
                "appType = '" + getAppType() + "'," +
                "appVersion = '" + getAppVersion() + "'," +
                "telefono = '" + telefono + "'," +
                "nombre = '" + nombre + "'";
    }

    private void setContact(String nombre, String telefono) {
        this.telefono = telefono;
        this.nombre = nombre;
    }

    public String getNombre() {
        return nombre;
    }

    public String getTelefono() {
        return telefono;
    }

    @Override
    public String toString() {
        return "LoginBody{" + describeContact() + "}";
    }
}
