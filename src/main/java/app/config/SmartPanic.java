/*
 * Maps the account and contact block of a login response from JSON through Gson: ids, token,
 * phone, name, line, version list, phone key and a nested Config. LoginResponse consults that
 * nested Config before its own top-level one. Several getters return the same field under another
 * name, so name and phone each have more than one way to be read.
 */
package app.config;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class SmartPanic {

    /**
     * A missing idcuenta key leaves this int at 0, since Gson cannot assign null to a primitive.
     */
    @SerializedName("idcuenta")
    private int accountId;

    @SerializedName("grupoid")
    private String groupId;

    @SerializedName("awccusertoken")
    private String userToken;

    @SerializedName("telefono")
    private String phone;

    /**
     * Like accountId, this stays 0 when awccUserId is absent from the JSON.
     */
    @SerializedName("awccUserId")
    private int userId;

    @SerializedName("cue_clinea")
    private String accountLine;

    @SerializedName("nombre")
    private String name;

    @SerializedName("config")
    private Config config;

    /**
     * Within this class it is read only by toString.
     */
    @SerializedName("appVersions")
    private List<String> appVersions;

    /**
     * The initializer runs through the implicit no-arg constructor, so a missing key leaves "". An
     * explicit JSON null still overwrites it with null.
     */
    @SerializedName("tel_idKey")
    private String phoneKey ="";

    public int getUserId() {
        return userId;
    }

    public String getUserToken() {
        return userToken;
    }

    public Config getConfig() {
        return config;
    }

    public String getAccountLine() {
        return accountLine;
    }

    public String getGroupId() {
        return groupId;
    }

    public int getAccountId() {
        return accountId;
    }

    public String getName() {
        return name;
    }


    /**
     * Maps a null phone key back to "", so callers always receive a non-null string.
     */
    public String getPhoneKey() {
        if (phoneKey != null) {
            return phoneKey;

        } else {
            return "";
        }
    }

    public String getPhone() {
        return phone;
    }




    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }


    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** Same as getName() ("nombre"). */
    public String getNombre() {
        return name;
    }

    /** Same as getPhone() ("telefono"). */
    public String getTelefono() {
        return phone;
    }

    /** The contact's login user is its name (as in ConnectionPrefs). */
    public String getUser() {
        return name;
    }

    /** The contact's login password is its phone (as in ConnectionPrefs). */
    public String getPassword() {
        return phone;
    }

    @Override
    public String toString() {
        return "SmartPanic{" +
                "idcuenta = '" + accountId + '\'' +
                ",grupoid = '" + groupId + '\'' +
                ",awccusertoken = '" + userToken + '\'' +
                ",telefono = '" + phone + '\'' +
                ",awccUserId = '" + userId + '\'' +
                ",nombre = '" + name + '\'' +
                ",config = '" + config + '\'' +
                ",appVersions = '" + appVersions + '\'' +
                ",cueCLinea = '" + accountLine + '\'' +
                "}";
    }
}
