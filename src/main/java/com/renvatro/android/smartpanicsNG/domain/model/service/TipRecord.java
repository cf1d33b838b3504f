/*
 * TipRecord carries one record of string fields that Gson maps by their serialized names, that
 * parseJson fills from an org.json object, and that Android passes between components as a
 * Parcelable. writeToParcel and the Parcel constructor must handle the same fields in the same
 * order, because a parcel holds bare strings with no keys. The raw json text is kept only in
 * memory and is never parceled.
 */
package com.renvatro.android.smartpanicsNG.domain.model.service;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import org.json.JSONException;
import org.json.JSONObject;

public class TipRecord implements Parcelable {
	@SerializedName("Id")
	private String id;
	@SerializedName("tip_ccodigo")
	private String tip_ccodigo;
	@SerializedName("tip_cdescripcion")
	private String tip_cdescripcion;
	@SerializedName("tip_yvalor")
	private String tip_yvalor;
	@SerializedName("tip_ndias")
	private String tip_ndias;
	@SerializedName("tip_nvto")
	private String tip_nvto;
	@SerializedName("tip_idKey")
	private String tip_idKey;
	@SerializedName("tip_ntipo")
	private String tip_ntipo;
	/**
	 * Holds the text of the last object given to parseJson. It is not written to the parcel, so a
	 * copy rebuilt from a parcel has it as null.
	 */
	private String json;

	/**
	 * Reads the strings in the order writeToParcel wrote them. A field added to one method but not
	 * the other shifts every later value into the wrong field.
	 */
	protected TipRecord(Parcel in) {
		id = in.readString();
		tip_ccodigo = in.readString();
		tip_cdescripcion = in.readString();
		tip_yvalor = in.readString();
		tip_ndias = in.readString();
		tip_nvto = in.readString();
		tip_idKey = in.readString();
		tip_ntipo = in.readString();
	}

	public TipRecord() {
	}

	/**
	 * Android finds this static CREATOR field by name when it rebuilds a TipRecord from a parcel.
	 */
	public static final Creator<TipRecord> CREATOR = new Creator<TipRecord>() {
		@Override
		public TipRecord createFromParcel(Parcel in) {
			return new TipRecord(in);
		}

		@Override
		public TipRecord[] newArray(int size) {
			return new TipRecord[size];
		}
	};

	@Override
	public int describeContents() {
		// The parcel holds only strings and no file descriptors, so no content flags are set.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(tip_ccodigo);
		dest.writeString(tip_cdescripcion);
		dest.writeString(tip_yvalor);
		dest.writeString(tip_ndias);
		dest.writeString(tip_nvto);
		dest.writeString(tip_idKey);
		dest.writeString(tip_ntipo);
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @return the tip_ccodigo
	 */
	public String getTip_ccodigo() {
		return tip_ccodigo;
	}

	/**
	 * @return the tip_cdescripcion
	 */
	public String getTip_cdescripcion() {
		return tip_cdescripcion;
	}

	/**
	 * @return the tip_idKey
	 */
	public String getTip_idKey() {
		return tip_idKey;
	}

	/**
	 * @return the tip_ndias
	 */
	public String getTip_ndias() {
		return tip_ndias;
	}

	/**
	 * @return the tip_ntipo
	 */
	public String getTip_ntipo() {
		return tip_ntipo;
	}

	/**
	 * @return the tip_nvto
	 */
	public String getTip_nvto() {
		return tip_nvto;
	}

	/**
	 * @return the tip_yvalor
	 */
	public String getTip_yvalor() {
		return tip_yvalor;
	}

	public boolean parseJson(JSONObject json) {
		// The raw text is stored before the try block, so it is kept even when parsing fails.
		this.json = json.toString();
		try {

			// Only tip_ccodigo may be absent, and it becomes "" when it is. id is never read here,
			// so it keeps whatever value it had, null on a new record, unless setId sets it.
			this.tip_ccodigo = json.optString("tip_ccodigo", "");
			// A missing key throws and the method returns false, but fields assigned before that
			// key keep their new values. For example, if tip_ndias is absent, tip_ccodigo,
			// tip_cdescripcion and tip_yvalor are already set.
			this.tip_cdescripcion = json.getString("tip_cdescripcion");
			this.tip_yvalor = json.getString("tip_yvalor");
			this.tip_ndias = json.getString("tip_ndias");
			this.tip_nvto = json.getString("tip_nvto");
			this.tip_idKey = json.getString("tip_idKey");
			this.tip_ntipo = json.getString("tip_ntipo");
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @param tip_ccodigo
	 *            the tip_ccodigo to set
	 */
	public void setTip_ccodigo(String tip_ccodigo) {
		this.tip_ccodigo = tip_ccodigo;
	}

	/**
	 * @param tip_cdescripcion
	 *            the tip_cdescripcion to set
	 */
	public void setTip_cdescripcion(String tip_cdescripcion) {
		this.tip_cdescripcion = tip_cdescripcion;
	}

	/**
	 * @param tip_idKey
	 *            the tip_idKey to set
	 */
	public void setTip_idKey(String tip_idKey) {
		this.tip_idKey = tip_idKey;
	}

	/**
	 * @param tip_ndias
	 *            the tip_ndias to set
	 */
	public void setTip_ndias(String tip_ndias) {
		this.tip_ndias = tip_ndias;
	}

	/**
	 * @param tip_ntipo
	 *            the tip_ntipo to set
	 */
	public void setTip_ntipo(String tip_ntipo) {
		this.tip_ntipo = tip_ntipo;
	}

	/**
	 * @param tip_nvto
	 *            the tip_nvto to set
	 */
	public void setTip_nvto(String tip_nvto) {
		this.tip_nvto = tip_nvto;
	}

	/**
	 * @param tip_yvalor
	 *            the tip_yvalor to set
	 */
	public void setTip_yvalor(String tip_yvalor) {
		this.tip_yvalor = tip_yvalor;
	}

	@Override
	public String toString() {
		// Requires tip_cdescripcion to be set. A record from the no-argument constructor has it as
		// null until parseJson or the setter fills it.
		return tip_cdescripcion.trim();
	}
}
