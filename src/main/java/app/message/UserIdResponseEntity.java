/*
 * Gson-mapped pair of an id and an IMEI string, with a toString that prints both.
 */
package app.message;

import com.google.gson.annotations.SerializedName;

public class UserIdResponseEntity {

    @SerializedName(value = "Id")
    private String id;

    @SerializedName(value = "Imei")
    private String imei;

    public String getId() {
        return id;
    }

    public String getImei() {
        return imei;
    }

    @Override
    public String toString() {
        return "UserIdResponseEntity{" +
                "imei = '" + imei + '\'' +
                ",id = '" + id + '\'' +
                "}";
    }
}
