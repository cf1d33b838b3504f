/*
 * The account record (rest/cuenta/{id}) as the account information screen reads it: the account
 * number and its phone.
 */
package com.renvatro.android.smartpanicsNG.domain.awcc;

import com.google.gson.annotations.SerializedName;

public class UserProfile {
    @SerializedName("cue_ncuenta")
    String accountName;

    @SerializedName("cue_ctelefono")
    String telefono;

    public String getAccountName() {
        return accountName;
    }

    public String getTelefono() {
        return telefono;
    }
}
