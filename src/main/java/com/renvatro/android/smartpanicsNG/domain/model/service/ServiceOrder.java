/*
 * Holds one service order record as fifty String fields plus the raw JSON text it was last parsed
 * from. The fields can be filled in three ways: by Gson through the SerializedName keys, by
 * parseJson from an org.json JSONObject, or by the Parcel constructor. Because the Parcel
 * constructor and writeToParcel read and write the fields in the same fixed order, an order can be
 * passed between Android components and rebuilt field for field. A few convenience getters reuse
 * the stored values, and two of them turn date strings into Date objects with one fixed text
 * pattern.
 */
package com.renvatro.android.smartpanicsNG.domain.model.service;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.annotations.SerializedName;

/**
 * Has no validation or derived state: every value is stored exactly as it arrives from JSON, a
 * Parcel or a setter, and the getters return it unchanged. The only computed outputs are the two
 * Date getters near the end.
 */
public class ServiceOrder implements Parcelable {

    /**
     * Every field is a String whatever its JSON type, and each SerializedName matches, letter for
     * letter, the key that parseJson reads. Gson and parseJson therefore fill the same field from
     * the same key, and renaming a key means changing both places.
     */
    @SerializedName("Id")
    private String  Id;
    @SerializedName("Name")
    private String  Name;
    @SerializedName("stc_iid_cuenta")
    private String  stc_iid_cuenta;
    @SerializedName("stc_inumero")
    private String  stc_inumero;
    @SerializedName("stc_ctipo_servicio")
    private String  stc_ctipo_servicio;
    @SerializedName("stc_mobservaciones")
    private String  stc_mobservaciones;
    @SerializedName("stc_dfecha_desde_1")
    private String  stc_dfecha_desde_1;
    @SerializedName("stc_dfecha_hasta_1")
    private String  stc_dfecha_hasta_1;
    @SerializedName("stc_dfecha_desde_2")
    private String  stc_dfecha_desde_2;
    @SerializedName("stc_dfecha_hasta_2")
    private String  stc_dfecha_hasta_2;
    @SerializedName("stc_dfecha_desde_3")
    private String  stc_dfecha_desde_3;
    @SerializedName("stc_dfecha_hasta_3")
    private String  stc_dfecha_hasta_3;
    @SerializedName("stc_dfecha_cierre")
    private String  stc_dfecha_cierre;
    @SerializedName("stc_ccontacto")
    private String  stc_ccontacto;
    @SerializedName("stc_nestado")
    private String  stc_nestado;
    @SerializedName("stc_ctecnico_1")
    private String  stc_ctecnico_1;
    @SerializedName("stc_ctecnico_2")
    private String  stc_ctecnico_2;
    @SerializedName("stc_ctecnico_3")
    private String  stc_ctecnico_3;
    @SerializedName("stc_ctecnico_4")
    private String  stc_ctecnico_4;
    @SerializedName("stc_ctecnico_5")
    private String  stc_ctecnico_5;
    @SerializedName("stc_yValor")
    private String  stc_yValor;
    @SerializedName("stc_nreclamo_1")
    private String  stc_nreclamo_1;
    @SerializedName("stc_creclamo_1")
    private String  stc_creclamo_1;
    @SerializedName("stc_nreclamo_2")
    private String  stc_nreclamo_2;
    @SerializedName("stc_creclamo_2")
    private String  stc_creclamo_2;
    @SerializedName("stc_nreclamo_3")
    private String  stc_nreclamo_3;
    @SerializedName("stc_creclamo_3")
    private String  stc_creclamo_3;
    @SerializedName("stc_nreclamo_4")
    private String  stc_nreclamo_4;
    @SerializedName("stc_creclamo_4")
    private String  stc_creclamo_4;
    @SerializedName("stc_nreclamo_5")
    private String  stc_nreclamo_5;
    @SerializedName("stc_creclamo_5")
    private String  stc_creclamo_5;
    @SerializedName("stc_cmovil_1")
    private String  stc_cmovil_1;
    @SerializedName("stc_cmovil_2")
    private String  stc_cmovil_2;
    @SerializedName("stc_dfecha_modificacion")
    private String  stc_dfecha_modificacion;
    @SerializedName("stc_ioperador")
    private String  stc_ioperador;
    @SerializedName("stc_minsumos")
    private String  stc_minsumos;
    @SerializedName("stc_dintecnico_1")
    private String  stc_dintecnico_1;
    @SerializedName("stc_doutecnico_1")
    private String  stc_doutecnico_1;
    @SerializedName("stc_dintecnico_2")
    private String  stc_dintecnico_2;
    @SerializedName("stc_doutecnico_2")
    private String  stc_doutecnico_2;
    @SerializedName("stc_dintecnico_3")
    private String  stc_dintecnico_3;
    @SerializedName("stc_doutecnico_3")
    private String  stc_doutecnico_3;
    @SerializedName("stc_cdeposito")
    private String  stc_cdeposito;
    /**
     * This key starts with stf_ where its neighbours start with stc_, and it is matched exactly as
     * written in both the annotation and parseJson.
     */
    @SerializedName("stf_dfecha_vto_orden")
    private String  stf_dfecha_vto_orden;
    @SerializedName("stc_dsalida_al_cliente_DSS")
    private String  stc_dsalida_al_cliente_DSS;
    @SerializedName("stc_darribo_al_cliente_DSS")
    private String  stc_darribo_al_cliente_DSS;
    @SerializedName("stc_dsalida_desde_cliente_DSS")
    private String  stc_dsalida_desde_cliente_DSS;
    @SerializedName("stc_iforma_viaje_DSS")
    private String  stc_iforma_viaje_DSS;
    /**
     * parseJson reads this key with a fallback of "", so it is one of only two fields that can be
     * absent from the payload without making parsing fail.
     */
    @SerializedName("stc_cconformidad_html")
    private String  stc_cconformidad_html;
    @SerializedName("stc_idorigenorden")
    private String  stc_idorigenorden;

    /**
     * Carries no SerializedName, so Gson maps it under the plain field name. It is never written
     * to or read from the Parcel, which means a copy rebuilt through CREATOR has json set to null
     * even when the source had text.
     */
    private String  json;

    /**
     * Must read the fields in exactly the order writeToParcel writes them, because a Parcel stores
     * values by position and not by name. If one field were added or moved on only one side, every
     * later value would shift into the wrong field. readString gives back null for a value that
     * was written as null.
     */
    protected ServiceOrder(Parcel in) {
        Id                          = in.readString();
        Name                        = in.readString() ;
        stc_iid_cuenta              = in.readString() ;
        stc_inumero                 = in.readString() ;
        stc_ctipo_servicio          = in.readString() ;
        stc_mobservaciones          = in.readString() ;
        stc_dfecha_desde_1          = in.readString() ;
        stc_dfecha_hasta_1          = in.readString() ;
        stc_dfecha_desde_2          = in.readString() ;
        stc_dfecha_hasta_2          = in.readString() ;
        stc_dfecha_desde_3          = in.readString() ;
        stc_dfecha_hasta_3          = in.readString() ;
        stc_dfecha_cierre           = in.readString() ;
        stc_ccontacto               = in.readString() ;
        stc_nestado                 = in.readString() ;
        stc_ctecnico_1              = in.readString() ;
        stc_ctecnico_2              = in.readString() ;
        stc_ctecnico_3              = in.readString() ;
        stc_ctecnico_4              = in.readString() ;
        stc_ctecnico_5              = in.readString() ;
        stc_yValor                  = in.readString() ;
        stc_nreclamo_1              = in.readString() ;
        stc_creclamo_1              = in.readString() ;
        stc_nreclamo_2              = in.readString() ;
        stc_creclamo_2              = in.readString() ;
        stc_nreclamo_3              = in.readString() ;
        stc_creclamo_3              = in.readString() ;
        stc_nreclamo_4              = in.readString() ;
        stc_creclamo_4              = in.readString() ;
        stc_nreclamo_5              = in.readString() ;
        stc_creclamo_5              = in.readString() ;
        stc_cmovil_1                = in.readString() ;
        stc_cmovil_2                = in.readString() ;
        stc_dfecha_modificacion     = in.readString() ;
        stc_ioperador               = in.readString() ;
        stc_minsumos                = in.readString() ;
        stc_dintecnico_1            = in.readString() ;
        stc_doutecnico_1            = in.readString() ;
        stc_dintecnico_2            = in.readString() ;
        stc_doutecnico_2            = in.readString() ;
        stc_dintecnico_3            = in.readString() ;
        stc_doutecnico_3            = in.readString() ;
        stc_cdeposito               = in.readString() ;
        stf_dfecha_vto_orden        = in.readString() ;
        stc_dsalida_al_cliente_DSS  = in.readString() ;
        stc_darribo_al_cliente_DSS  = in.readString() ;
        stc_dsalida_desde_cliente_DSS = in.readString() ;
        stc_iforma_viaje_DSS        = in.readString() ;
        stc_cconformidad_html       = in.readString() ;
        // This is the fiftieth and last read, and it pairs with the last writeString in
        // writeToParcel. A new field goes at the same position in both methods.
        stc_idorigenorden           = in.readString() ;
    }

    /**
     * Android looks up this static field by name to rebuild parcelled orders. createFromParcel
     * hands the whole Parcel to the protected constructor, and newArray only allocates an array of
     * nulls of the requested size.
     */
    public static final Creator<ServiceOrder> CREATOR = new Creator<ServiceOrder>() {
        @Override
        public ServiceOrder createFromParcel(Parcel in) {
            return new ServiceOrder(in);
        }

        @Override
        public ServiceOrder[] newArray(int size) {
            return new ServiceOrder[size];
        }
    };

    /**
     * Leaves every field null. Callers fill the object afterwards through parseJson or the
     * setters, and Gson can use this constructor when it builds an instance.
     */
    public ServiceOrder() {

    }

    /**
     * Returns 0 because the object writes only strings and carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns the Id as text. parseJson builds it from a JSON number, so a payload Id of 1234
     * comes back as "1234".
     */
    public String getId() {
        return Id;
    }

    /**
     * Returns the text stored by parseJson or setJson. It is null on a new instance and on any
     * copy rebuilt from a Parcel.
     */
    public String getJson() {
        return json;
    }

    /**
     * Returns "" rather than null when parseJson found no Name key, and null when the object was
     * never parsed.
     */
    public String getName() {
        return Name;
    }

    /**
     * Like getName, this returns "" when the key was absent during parseJson and null before any
     * parse.
     */
    public String getStc_cconformidad_html() {
        return stc_cconformidad_html;
    }

    public String getStc_ccontacto() {
        return stc_ccontacto;
    }

    public String getStc_cdeposito() {
        return stc_cdeposito;
    }

    public String getStc_cmovil_1() {
        return stc_cmovil_1;
    }

    public String getStc_cmovil_2() {
        return stc_cmovil_2;
    }

    public String getStc_creclamo_1() {
        return stc_creclamo_1;
    }

    public String getStc_creclamo_2() {
        return stc_creclamo_2;
    }

    public String getStc_creclamo_3() {
        return stc_creclamo_3;
    }

    public String getStc_creclamo_4() {
        return stc_creclamo_4;
    }

    public String getStc_creclamo_5() {
        return stc_creclamo_5;
    }

    public String getStc_ctecnico_1() {
        return stc_ctecnico_1;
    }

    public String getStc_ctecnico_2() {
        return stc_ctecnico_2;
    }

    public String getStc_ctecnico_3() {
        return stc_ctecnico_3;
    }

    public String getStc_ctecnico_4() {
        return stc_ctecnico_4;
    }

    public String getStc_ctecnico_5() {
        return stc_ctecnico_5;
    }

    public String getStc_ctipo_servicio() {
        return stc_ctipo_servicio;
    }

    public String getStc_darribo_al_cliente_DSS() {
        return stc_darribo_al_cliente_DSS;
    }

    public String getStc_dfecha_cierre() {
        return stc_dfecha_cierre;
    }

    public String getStc_dfecha_desde_1() {
        return stc_dfecha_desde_1;
    }

    public String getStc_dfecha_desde_2() {
        return stc_dfecha_desde_2;
    }

    public String getStc_dfecha_desde_3() {
        return stc_dfecha_desde_3;
    }

    public String getStc_dfecha_hasta_1() {
        return stc_dfecha_hasta_1;
    }

    public String getStc_dfecha_hasta_2() {
        return stc_dfecha_hasta_2;
    }

    public String getStc_dfecha_hasta_3() {
        return stc_dfecha_hasta_3;
    }

    public String getStc_dfecha_modificacion() {
        return stc_dfecha_modificacion;
    }

    public String getStc_dintecnico_1() {
        return stc_dintecnico_1;
    }

    public String getStc_dintecnico_2() {
        return stc_dintecnico_2;
    }

    public String getStc_dintecnico_3() {
        return stc_dintecnico_3;
    }

    public String getStc_doutecnico_1() {
        return stc_doutecnico_1;
    }

    public String getStc_doutecnico_2() {
        return stc_doutecnico_2;
    }

    public String getStc_doutecnico_3() {
        return stc_doutecnico_3;
    }

    public String getStc_dsalida_al_cliente_DSS() {
        return stc_dsalida_al_cliente_DSS;
    }

    public String getStc_dsalida_desde_cliente_DSS() {
        return stc_dsalida_desde_cliente_DSS;
    }

    public String getStc_idorigenorden() {
        return stc_idorigenorden;
    }

    public String getStc_iforma_viaje_DSS() {
        return stc_iforma_viaje_DSS;
    }

    public String getStc_iid_cuenta() {
        return stc_iid_cuenta;
    }

    public String getStc_inumero() {
        return stc_inumero;
    }

    public String getStc_ioperador() {
        return stc_ioperador;
    }

    public String getStc_minsumos() {
        return stc_minsumos;
    }

    public String getStc_mobservaciones() {
        return stc_mobservaciones;
    }

    /**
     * Returns the same field as getEstado, so the two getters always agree.
     */
    public String getStc_nestado() {
        return stc_nestado;
    }

    public String getStc_nreclamo_1() {
        return stc_nreclamo_1;
    }

    public String getStc_nreclamo_2() {
        return stc_nreclamo_2;
    }

    public String getStc_nreclamo_3() {
        return stc_nreclamo_3;
    }

    public String getStc_nreclamo_4() {
        return stc_nreclamo_4;
    }

    public String getStc_nreclamo_5() {
        return stc_nreclamo_5;
    }

    public String getStc_yValor() {
        return stc_yValor;
    }

    public String getStf_dfecha_vto_orden() {
        return stf_dfecha_vto_orden;
    }

    /**
     * Fills every field from jsonObject and returns true, or returns false when a required key is
     * missing or cannot be converted. The fields are assigned in sequence with no rollback. If the
     * fifth key is missing, the first four fields already hold the new values, while the fifth and
     * all later fields keep whatever they held before. Name and stc_cconformidad_html are the only
     * optional keys; each of the other forty-eight must be present.
     */
    public boolean parseJson(JSONObject jsonObject) {
        // Runs before the try block, so json holds the new payload text even when parsing then
        // fails and the other fields are left half updated.
        json = jsonObject.toString();
        try {
            // getLong throws when Id is missing or cannot be read as a number, so a text Id such
            // as "abc" makes the whole parse return false. A numeric value is converted to a long
            // before it becomes a String, so a fractional Id like 12.7 is truncated to 12 and
            // stored as "12".
            Id                      = String.valueOf(jsonObject.getLong("Id"));
            // optString yields "" when the key is missing, so Name never blocks parsing and is
            // never left null by this method.
            Name                    = jsonObject.optString("Name", "");
            // getString throws JSONException when the key is absent. It converts non-string values
            // to text, so a numeric value such as 5 is stored as "5".
            stc_iid_cuenta          = jsonObject.getString("stc_iid_cuenta");
            stc_inumero             = jsonObject.getString("stc_inumero");
            stc_ctipo_servicio      = jsonObject.getString("stc_ctipo_servicio");
            stc_mobservaciones      = jsonObject.getString("stc_mobservaciones");
            stc_dfecha_desde_1      = jsonObject.getString("stc_dfecha_desde_1");
            stc_dfecha_hasta_1      = jsonObject.getString("stc_dfecha_hasta_1");
            stc_dfecha_desde_2      = jsonObject.getString("stc_dfecha_desde_2");
            stc_dfecha_hasta_2      = jsonObject.getString("stc_dfecha_hasta_2");
            stc_dfecha_desde_3      = jsonObject.getString("stc_dfecha_desde_3");
            stc_dfecha_hasta_3      = jsonObject.getString("stc_dfecha_hasta_3");
            stc_dfecha_cierre       = jsonObject.getString("stc_dfecha_cierre");
            stc_ccontacto           = jsonObject.getString("stc_ccontacto");
            stc_nestado             = jsonObject.getString("stc_nestado");
            stc_ctecnico_1          = jsonObject.getString("stc_ctecnico_1");
            stc_ctecnico_2          = jsonObject.getString("stc_ctecnico_2");
            stc_ctecnico_3          = jsonObject.getString("stc_ctecnico_3");
            stc_ctecnico_4          = jsonObject.getString("stc_ctecnico_4");
            stc_ctecnico_5          = jsonObject.getString("stc_ctecnico_5");
            stc_yValor              = jsonObject.getString("stc_yValor");
            stc_nreclamo_1          = jsonObject.getString("stc_nreclamo_1");
            stc_creclamo_1          = jsonObject.getString("stc_creclamo_1");
            stc_nreclamo_2          = jsonObject.getString("stc_nreclamo_2");
            stc_creclamo_2          = jsonObject.getString("stc_creclamo_2");
            stc_nreclamo_3          = jsonObject.getString("stc_nreclamo_3");
            stc_creclamo_3          = jsonObject.getString("stc_creclamo_3");
            stc_nreclamo_4          = jsonObject.getString("stc_nreclamo_4");
            stc_creclamo_4          = jsonObject.getString("stc_creclamo_4");
            stc_nreclamo_5          = jsonObject.getString("stc_nreclamo_5");
            stc_creclamo_5          = jsonObject.getString("stc_creclamo_5");
            stc_cmovil_1            = jsonObject.getString("stc_cmovil_1");
            stc_cmovil_2            = jsonObject.getString("stc_cmovil_2");
            stc_dfecha_modificacion = jsonObject.getString("stc_dfecha_modificacion");
            stc_ioperador           = jsonObject.getString("stc_ioperador");
            stc_minsumos            = jsonObject.getString("stc_minsumos");
            stc_dintecnico_1        = jsonObject.getString("stc_dintecnico_1");
            stc_doutecnico_1        = jsonObject.getString("stc_doutecnico_1");
            stc_dintecnico_2        = jsonObject.getString("stc_dintecnico_2");
            stc_doutecnico_2        = jsonObject.getString("stc_doutecnico_2");
            stc_dintecnico_3        = jsonObject.getString("stc_dintecnico_3");
            stc_doutecnico_3        = jsonObject.getString("stc_doutecnico_3");
            stc_cdeposito           = jsonObject.getString("stc_cdeposito");
            stf_dfecha_vto_orden    = jsonObject.getString("stf_dfecha_vto_orden");
            stc_dsalida_al_cliente_DSS = jsonObject.getString("stc_dsalida_al_cliente_DSS");
            stc_darribo_al_cliente_DSS = jsonObject.getString("stc_darribo_al_cliente_DSS");
            stc_dsalida_desde_cliente_DSS = jsonObject.getString("stc_dsalida_desde_cliente_DSS");
            stc_iforma_viaje_DSS    = jsonObject.getString("stc_iforma_viaje_DSS");
            // Second and last optional key: when it is missing the field becomes "" and parsing
            // continues with the final key.
            stc_cconformidad_html   = jsonObject.optString("stc_cconformidad_html","");
            // Still required, so a payload that lacks only this key fails after all the earlier
            // fields have already been overwritten.
            stc_idorigenorden       = jsonObject.getString("stc_idorigenorden");

            // Reached only after all fifty assignments have succeeded.
            return true;
        } catch (JSONException e) {
            // The stack trace goes to standard error. Callers learn of the failure only through
            // the false result, not through an exception.
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Stores the value as given with no numeric check, unlike parseJson, which always builds Id
     * from a number.
     */
    public void setId(String id) {
        Id = id;
    }

    /**
     * Replaces only the stored text. The other fields are not re-parsed from it, so json and the
     * fields can disagree until parseJson runs again.
     */
    public void setJson(String json) {
        this.json = json;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setStc_cconformidad_html(String stc_cconformidad_html) {
        this.stc_cconformidad_html = stc_cconformidad_html;
    }

    public void setStc_ccontacto(String stc_ccontacto) {
        this.stc_ccontacto = stc_ccontacto;
    }

    public void setStc_cdeposito(String stc_cdeposito) {
        this.stc_cdeposito = stc_cdeposito;
    }

    public void setStc_cmovil_1(String stc_cmovil_1) {
        this.stc_cmovil_1 = stc_cmovil_1;
    }

    public void setStc_cmovil_2(String stc_cmovil_2) {
        this.stc_cmovil_2 = stc_cmovil_2;
    }

    public void setStc_creclamo_1(String stc_creclamo_1) {
        this.stc_creclamo_1 = stc_creclamo_1;
    }

    public void setStc_creclamo_2(String stc_creclamo_2) {
        this.stc_creclamo_2 = stc_creclamo_2;
    }

    public void setStc_creclamo_3(String stc_creclamo_3) {
        this.stc_creclamo_3 = stc_creclamo_3;
    }

    public void setStc_creclamo_4(String stc_creclamo_4) {
        this.stc_creclamo_4 = stc_creclamo_4;
    }

    public void setStc_creclamo_5(String stc_creclamo_5) {
        this.stc_creclamo_5 = stc_creclamo_5;
    }

    public void setStc_ctecnico_1(String stc_ctecnico_1) {
        this.stc_ctecnico_1 = stc_ctecnico_1;
    }

    public void setStc_ctecnico_2(String stc_ctecnico_2) {
        this.stc_ctecnico_2 = stc_ctecnico_2;
    }

    public void setStc_ctecnico_3(String stc_ctecnico_3) {
        this.stc_ctecnico_3 = stc_ctecnico_3;
    }

    public void setStc_ctecnico_4(String stc_ctecnico_4) {
        this.stc_ctecnico_4 = stc_ctecnico_4;
    }

    public void setStc_ctecnico_5(String stc_ctecnico_5) {
        this.stc_ctecnico_5 = stc_ctecnico_5;
    }

    public void setStc_ctipo_servicio(String stc_ctipo_servicio) {
        this.stc_ctipo_servicio = stc_ctipo_servicio;
    }

    public void setStc_darribo_al_cliente_DSS(String stc_darribo_al_cliente_DSS) {
        this.stc_darribo_al_cliente_DSS = stc_darribo_al_cliente_DSS;
    }


    public void setStc_dfecha_cierre(String stc_dfecha_cierre) {
        this.stc_dfecha_cierre = stc_dfecha_cierre;
    }

    public void setStc_dfecha_desde_1(String stc_dfecha_desde_1) {
        this.stc_dfecha_desde_1 = stc_dfecha_desde_1;
    }

    public void setStc_dfecha_desde_2(String stc_dfecha_desde_2) {
        this.stc_dfecha_desde_2 = stc_dfecha_desde_2;
    }

    public void setStc_dfecha_desde_3(String stc_dfecha_desde_3) {
        this.stc_dfecha_desde_3 = stc_dfecha_desde_3;
    }

    public void setStc_dfecha_hasta_1(String stc_dfecha_hasta_1) {
        this.stc_dfecha_hasta_1 = stc_dfecha_hasta_1;
    }

    public void setStc_dfecha_hasta_2(String stc_dfecha_hasta_2) {
        this.stc_dfecha_hasta_2 = stc_dfecha_hasta_2;
    }

    public void setStc_dfecha_hasta_3(String stc_dfecha_hasta_3) {
        this.stc_dfecha_hasta_3 = stc_dfecha_hasta_3;
    }

    public void setStc_dfecha_modificacion(String stc_dfecha_modificacion) {
        this.stc_dfecha_modificacion = stc_dfecha_modificacion;
    }

    public void setStc_dintecnico_1(String stc_dintecnico_1) {
        this.stc_dintecnico_1 = stc_dintecnico_1;
    }

    public void setStc_dintecnico_2(String stc_dintecnico_2) {
        this.stc_dintecnico_2 = stc_dintecnico_2;
    }

    public void setStc_dintecnico_3(String stc_dintecnico_3) {
        this.stc_dintecnico_3 = stc_dintecnico_3;
    }

    public void setStc_doutecnico_1(String stc_doutecnico_1) {
        this.stc_doutecnico_1 = stc_doutecnico_1;
    }

    public void setStc_doutecnico_2(String stc_doutecnico_2) {
        this.stc_doutecnico_2 = stc_doutecnico_2;
    }

    public void setStc_doutecnico_3(String stc_doutecnico_3) {
        this.stc_doutecnico_3 = stc_doutecnico_3;
    }

    public void setStc_dsalida_al_cliente_DSS(String stc_dsalida_al_cliente_DSS) {
        this.stc_dsalida_al_cliente_DSS = stc_dsalida_al_cliente_DSS;
    }

    public void setStc_dsalida_desde_cliente_DSS(String stc_dsalida_desde_cliente_DSS) {
        this.stc_dsalida_desde_cliente_DSS = stc_dsalida_desde_cliente_DSS;
    }

    public void setStc_idorigenorden(String stc_idorigenorden) {
        this.stc_idorigenorden = stc_idorigenorden;
    }

    public void setStc_iforma_viaje_DSS(String stc_iforma_viaje_DSS) {
        this.stc_iforma_viaje_DSS = stc_iforma_viaje_DSS;
    }

    public void setStc_iid_cuenta(String stc_iid_cuenta) {
        this.stc_iid_cuenta = stc_iid_cuenta;
    }

    public void setStc_inumero(String stc_inumero) {
        this.stc_inumero = stc_inumero;
    }

    public void setStc_ioperador(String stc_ioperador) {
        this.stc_ioperador = stc_ioperador;
    }

    public void setStc_minsumos(String stc_minsumos) {
        this.stc_minsumos = stc_minsumos;
    }

    public void setStc_mobservaciones(String stc_mobservaciones) {
        this.stc_mobservaciones = stc_mobservaciones;
    }

    public void setStc_nestado(String stc_nestado) {
        this.stc_nestado = stc_nestado;
    }

    public void setStc_nreclamo_1(String stc_nreclamo_1) {
        this.stc_nreclamo_1 = stc_nreclamo_1;
    }

    public void setStc_nreclamo_2(String stc_nreclamo_2) {
        this.stc_nreclamo_2 = stc_nreclamo_2;
    }

    public void setStc_nreclamo_3(String stc_nreclamo_3) {
        this.stc_nreclamo_3 = stc_nreclamo_3;
    }

    public void setStc_nreclamo_4(String stc_nreclamo_4) {
        this.stc_nreclamo_4 = stc_nreclamo_4;
    }

    public void setStc_nreclamo_5(String stc_nreclamo_5) {
        this.stc_nreclamo_5 = stc_nreclamo_5;
    }

    public void setStc_yValor(String stc_yValor) {
        this.stc_yValor = stc_yValor;
    }

    public void setStf_dfecha_vto_orden(String stf_dfecha_vto_orden) {
        this.stf_dfecha_vto_orden = stf_dfecha_vto_orden;
    }

    /**
     * flags is ignored because every value is a plain String. The write order here is the contract
     * that the Parcel constructor reads back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
                    // Id is written first and must stay first, since the constructor's first
                    // readString fills Id.
                    dest.writeString(Id);
                    dest.writeString(Name) ;
                    dest.writeString(stc_iid_cuenta) ;
                    dest.writeString(stc_inumero) ;
                    dest.writeString(stc_ctipo_servicio) ;
                    dest.writeString(stc_mobservaciones) ;
                    dest.writeString(stc_dfecha_desde_1) ;
                    dest.writeString(stc_dfecha_hasta_1) ;
                    dest.writeString(stc_dfecha_desde_2) ;
                    dest.writeString(stc_dfecha_hasta_2) ;
                    dest.writeString(stc_dfecha_desde_3) ;
                    dest.writeString(stc_dfecha_hasta_3) ;
                    dest.writeString(stc_dfecha_cierre) ;
                    dest.writeString(stc_ccontacto) ;
                    dest.writeString(stc_nestado) ;
                    dest.writeString(stc_ctecnico_1) ;
                    dest.writeString(stc_ctecnico_2) ;
                    dest.writeString(stc_ctecnico_3) ;
                    dest.writeString(stc_ctecnico_4) ;
                    dest.writeString(stc_ctecnico_5) ;
                    dest.writeString(stc_yValor) ;
                    dest.writeString(stc_nreclamo_1) ;
                    dest.writeString(stc_creclamo_1) ;
                    dest.writeString(stc_nreclamo_2) ;
                    dest.writeString(stc_creclamo_2) ;
                    dest.writeString(stc_nreclamo_3) ;
                    dest.writeString(stc_creclamo_3) ;
                    dest.writeString(stc_nreclamo_4) ;
                    dest.writeString(stc_creclamo_4) ;
                    dest.writeString(stc_nreclamo_5) ;
                    dest.writeString(stc_creclamo_5) ;
                    dest.writeString(stc_cmovil_1) ;
                    dest.writeString(stc_cmovil_2) ;
                    dest.writeString(stc_dfecha_modificacion) ;
                    dest.writeString(stc_ioperador) ;
                    dest.writeString(stc_minsumos) ;
                    dest.writeString(stc_dintecnico_1) ;
                    dest.writeString(stc_doutecnico_1) ;
                    dest.writeString(stc_dintecnico_2) ;
                    dest.writeString(stc_doutecnico_2) ;
                    dest.writeString(stc_dintecnico_3) ;
                    dest.writeString(stc_doutecnico_3) ;
                    dest.writeString(stc_cdeposito) ;
                    dest.writeString(stf_dfecha_vto_orden) ;
                    dest.writeString(stc_dsalida_al_cliente_DSS) ;
                    dest.writeString(stc_darribo_al_cliente_DSS) ;
                    dest.writeString(stc_dsalida_desde_cliente_DSS) ;
                    dest.writeString(stc_iforma_viaje_DSS) ;
                    dest.writeString(stc_cconformidad_html) ;
                    // Last write. The json field is left out on purpose by the code as written, so
                    // it does not survive a round trip through a Parcel.
                    dest.writeString(stc_idorigenorden) ;
    }

    // Read by the technical-service list (app/dravito/ServiceOrderAdapter).
    public String getEstado() {
        return stc_nestado;
    }

    /**
     * Returns the same field as getStc_mobservaciones under a second name. A setter on that field
     * changes what both getters return.
     */
    public String getDescripcion() {
        return stc_mobservaciones;
    }

    /** Start of the first visit window; null when empty or unreadable. */
    public java.util.Date getFechaAlta() {
        // Reads the field live, so a later setStc_dfecha_desde_1 changes what this returns. Each
        // call parses the text again rather than caching a Date.
        return parseDate(stc_dfecha_desde_1);
    }

    /** Closing date; null when empty or unreadable. */
    public java.util.Date getFechaFinalizacion() {
        // Uses the same pattern as getFechaAlta, so both fields must share one text format to
        // produce a Date.
        return parseDate(stc_dfecha_cierre);
    }

    /**
     * Shared by both Date getters. Every failure is turned into null, so callers cannot tell empty
     * input from unreadable input.
     */
    private static java.util.Date parseDate(String value) {
        // The null check comes first, so isEmpty is never called on a null value. A string of only
        // spaces is not empty and falls through to the parse, which fails and returns null.
        if (value == null || value.isEmpty()) return null;
        try {
            // A new formatter is made on each call, so no SimpleDateFormat instance is shared
            // between threads. Locale.US makes the AM/PM marker parse the same on every device.
            // The result is read in the device's default time zone, so a time part of "2:05:09 PM"
            // becomes 14:05:09 local time. The formatter is lenient by default: a month of 13
            // rolls into January of the next year instead of failing. Text left over after a
            // complete match is ignored.
            return new java.text.SimpleDateFormat("M/d/yyyy h:mm:ss a", java.util.Locale.US).parse(value);
        } catch (java.text.ParseException e) {
            // Reached when the text does not fit the pattern, for example when the AM/PM marker is
            // missing.
            return null;
        }
    }
}
