package com.renvatro.android.smartpanicsNG.domain.awcc;

import com.google.gson.annotations.SerializedName;

/**
 * One "eventos informados" record: a user's like (check type 0) or report (types 1 to 3) of an
 * event; check 1 means active.
 */
public class EventLikeRow {
    @SerializedName("Id")
    private String id;
    @SerializedName("evi_iRecId")
    private int iRecId;
    @SerializedName("evi_iUsuario")
    private int iUsuario;
    @SerializedName("evi_iCheck")
    private int iCheck;
    @SerializedName("evi_iCheckType")
    private int iCheckType;

    public String getId() {
        return id;
    }

    public int getiRecId() {
        return iRecId;
    }

    public int getiUsuario() {
        return iUsuario;
    }

    public int getiCheck() {
        return iCheck;
    }

    public int getiCheckType() {
        return iCheckType;
    }
}
