/*
 * Extends the contact login payload with an account id and a group id, which Gson writes as
 * CuentaId and GrupoId next to the inherited device and contact fields. The constructor finishes
 * the full parent setup first and then stores the two ids. toString builds its own field list from
 * the inherited getters rather than calling the parent's toString.
 */
package login;

import com.google.gson.annotations.SerializedName;
public class AccountLoginBody extends ContactLoginBody {

    @SerializedName("CuentaId")
    private String cuentaId;

    @SerializedName("GrupoId")
    private String grupoId;

    /**
     * Both ids are stored exactly as given, with no null or empty check. They are set only after
     * super has filled the device defaults, the name and the phone.
     */
    public AccountLoginBody(String nombre, String telefono, String id,
                            String groupId) {
        super(nombre, telefono);
        setAccount(id, groupId);
    }

    private void setAccount(String id, String groupId) {
        this.cuentaId = id;
        this.grupoId = groupId;
    }

    @Override
    public String toString() {
        // The dealer field has no getter, so it does not appear in this text.
        return "LoginBody{" +
                "nombre = '" + getNombre() + '\'' +
                ",tipo = '" + getType() + '\'' +
                ",version = '" + getVersion() + '\'' +
                ",telefono = '" + getTelefono() + '\'' +
                ",modelo = '" + getModel() + '\'' +
                ",marca = '" + getBrand() + '\'' +
                ",configVersion = '" + getConfigVersion() + '\'' +
                ",imei = '" + getImei() + '\'' +
                ",pushToken = '" + getPushToken() + '\'' +
                ",appType = '" + getAppType() + '\'' +
                ",appVersion = '" + getAppVersion() + '\'' +
                ",cuentaId = '" + cuentaId + '\'' +
                ",grupoId = '" + grupoId + '\'' +
                '}';
    }
}
