package com.renvatro.android.smartpanicsNG.domain.model.service;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contact record built either from a JSON object via parseJson or from a Parcel; every field is
 * kept as a String, including ones the JSON carries as numbers.
 */
public class PhoneContact implements Parcelable {

	@SerializedName("Id")
	private String id;
	@SerializedName("Name")
	private String Name;
	@SerializedName("tel_cclave")
	private String tel_cclave;
	@SerializedName("tel_ccountrycode")
	private String tel_ccountrycode;
	@SerializedName("tel_cinternacional")
	private String tel_cinternacional;
	@SerializedName("tel_clista")
	private String tel_clista;
	@SerializedName("tel_cnombre")
	private String tel_cnombre;
	@SerializedName("tel_cobservacion")
	private String tel_cobservacion;
	@SerializedName("tel_cpermiso")
	private String tel_cpermiso;
	@SerializedName("tel_cpostdigito")
	private String tel_cpostdigito;
	@SerializedName("tel_cpredigito")
	private String tel_cpredigito;
	@SerializedName("tel_ctelefono")
	private String tel_ctelefono;
	@SerializedName("tel_iid")
	private String tel_iid;
	@SerializedName("tel_iidcuenta")
	private String tel_iidcuenta;
	@SerializedName("tel_iismobile")
	private String tel_iismobile;
	@SerializedName("tel_ndiscado")
	private String tel_ndiscado;
	@SerializedName("tel_norden")
	private String tel_norden;
	@SerializedName("tel_nsms")
	private String tel_nsms;
	@SerializedName("tel_nsp")
	private String tel_nsp;
	@SerializedName("tel_ntr")
	private String tel_ntr;
	/**
	 * Raw text of the last object passed to parseJson; it is never written to the Parcel, so a
	 * copy made through the Parcel holds null here.
	 */
	private String json;

	/**
	 * Reads fields in exactly the order writeToParcel writes them; adding, removing or reordering
	 * a field in one place without the other shifts every later value into the wrong field.
	 */
	protected PhoneContact(Parcel in) {
		id = in.readString();
		Name = in.readString();
		tel_cclave = in.readString();
		tel_ccountrycode = in.readString();
		tel_cinternacional = in.readString();
		tel_clista = in.readString();
		tel_cnombre = in.readString();
		tel_cobservacion = in.readString();
		tel_cpermiso = in.readString();
		tel_cpostdigito = in.readString();
		tel_cpredigito = in.readString();
		tel_ctelefono = in.readString();
		tel_iid = in.readString();
		tel_iidcuenta = in.readString();
		tel_iismobile = in.readString();
		tel_ndiscado = in.readString();
		tel_norden = in.readString();
		tel_nsms = in.readString();
		tel_nsp = in.readString();
		tel_ntr = in.readString();
	}

	public PhoneContact() {
	}

	/**
	 * Required by Parcelable; unparcelling goes through the protected Parcel constructor.
	 */
	public static final Creator<PhoneContact> CREATOR = new Creator<PhoneContact>() {
		@Override
		public PhoneContact createFromParcel(Parcel in) {
			return new PhoneContact(in);
		}

		@Override
		public PhoneContact[] newArray(int size) {
			return new PhoneContact[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		// Order here must match the Parcel constructor field for field; null strings are written
		// and read back as null.
		dest.writeString(id);
		dest.writeString(Name);
		dest.writeString(tel_cclave);
		dest.writeString(tel_ccountrycode);
		dest.writeString(tel_cinternacional);
		dest.writeString(tel_clista);
		dest.writeString(tel_cnombre);
		dest.writeString(tel_cobservacion);
		dest.writeString(tel_cpermiso);
		dest.writeString(tel_cpostdigito);
		dest.writeString(tel_cpredigito);
		dest.writeString(tel_ctelefono);
		dest.writeString(tel_iid);
		dest.writeString(tel_iidcuenta);
		dest.writeString(tel_iismobile);
		dest.writeString(tel_ndiscado);
		dest.writeString(tel_norden);
		dest.writeString(tel_nsms);
		dest.writeString(tel_nsp);
		dest.writeString(tel_ntr);

	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return Name;
	}

	/**
	 * @return the tel_cclave
	 */
	public String getTel_cclave() {
		return tel_cclave;
	}

	/**
	 * @return the tel_ccountrycode
	 */
	public String getTel_ccountrycode() {
		return tel_ccountrycode;
	}

	/**
	 * @return the tel_cinternacional
	 */
	public String getTel_cinternacional() {
		return tel_cinternacional;
	}

	/**
	 * @return the tel_clista
	 */
	public String getTel_clista() {
		return tel_clista;
	}

	/**
	 * @return the tel_cnombre
	 */
	public String getTel_cnombre() {
		return tel_cnombre;
	}

	/**
	 * @return the tel_cobservacion
	 */
	public String getTel_cobservacion() {
		return tel_cobservacion;
	}

	/**
	 * @return the tel_cpermiso
	 */
	public String getTel_cpermiso() {
		return tel_cpermiso;
	}

	/**
	 * @return the tel_cpostdigito
	 */
	public String getTel_cpostdigito() {
		return tel_cpostdigito;
	}

	/**
	 * @return the tel_cpredigito
	 */
	public String getTel_cpredigito() {
		return tel_cpredigito;
	}

	/**
	 * @return the tel_ctelefono
	 */
	public String getTel_ctelefono() {
		return tel_ctelefono;
	}

	/**
	 * @return the tel_iid
	 */
	public String getTel_iid() {
		return tel_iid;
	}

	/**
	 * @return the tel_iidcuenta
	 */
	public String getTel_iidcuenta() {
		return tel_iidcuenta;
	}

	/**
	 * @return the tel_iismobile
	 */
	public String getTel_iismobile() {
		return tel_iismobile;
	}

	/**
	 * @return the tel_ndiscado
	 */
	public String getTel_ndiscado() {
		return tel_ndiscado;
	}

	/**
	 * @return the tel_norden
	 */
	public String getTel_norden() {
		return tel_norden;
	}

	/**
	 * @return the tel_nsms
	 */
	public String getTel_nsms() {
		return tel_nsms;
	}

	/**
	 * @return the tel_nsp
	 */
	public String getTel_nsp() {
		return tel_nsp;
	}

	/**
	 * @return the tel_ntr
	 */
	public String getTel_ntr() {
		return tel_ntr;
	}

	/**
	 * Fills the fields from a JSON object and returns false if a required key is missing or has
	 * the wrong type. Fields assigned before the failing key keep their new values, so a false
	 * result can leave the object partly updated. A null argument throws before the try block is
	 * reached.
	 */
	public boolean parseJson(JSONObject json) {
		this.json = json.toString();
		try {
			// getLong requires a numeric Id (or a numeric string) and stores it as decimal text,
			// so 42 and "42" both become "42"; a fraction is truncated, so 42.9 also becomes "42".
			this.id = String.valueOf(json.getLong("Id"));
			// Name is the only optional key here; a missing Name becomes the empty string instead
			// of failing the parse.
			this.Name = json.optString("Name", "");
			// getString accepts any non-null value and turns numbers into text, but a missing key
			// or a JSON null throws and makes the method return false.
			this.tel_cclave = json.getString("tel_cclave");
			this.tel_ccountrycode = json.getString("tel_ccountrycode");
			this.tel_cinternacional = json.getString("tel_cinternacional");
			this.tel_clista = json.getString("tel_clista");
			this.tel_cnombre = json.getString("tel_cnombre");
			this.tel_cobservacion = json.getString("tel_cobservacion");
			this.tel_cpermiso = json.getString("tel_cpermiso");
			this.tel_cpostdigito = json.getString("tel_cpostdigito");
			this.tel_cpredigito = json.getString("tel_cpredigito");
			this.tel_ctelefono = json.getString("tel_ctelefono");
			// The tel_i and tel_n keys must be numeric; a non-numeric string throws, and the value
			// is kept as its decimal text.
			this.tel_iid = String.valueOf( json.getLong("tel_iid"));
			this.tel_iidcuenta = String.valueOf( json.getLong("tel_iidcuenta"));
			this.tel_iismobile = String.valueOf(json.getLong("tel_iismobile"));
			this.tel_ndiscado = String.valueOf( json.getLong("tel_ndiscado"));
			this.tel_norden = String.valueOf(json.getLong("tel_norden"));
			this.tel_nsms = String.valueOf( json.getLong("tel_nsms"));
			this.tel_nsp = String.valueOf( json.getLong("tel_nsp"));
			this.tel_ntr = String.valueOf( json.getLong("tel_ntr"));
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
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		Name = name;
	}

	/**
	 * @param tel_cclave
	 *            the tel_cclave to set
	 */
	public void setTel_cclave(String tel_cclave) {
		this.tel_cclave = tel_cclave;
	}

	/**
	 * @param tel_ccountrycode
	 *            the tel_ccountrycode to set
	 */
	public void setTel_ccountrycode(String tel_ccountrycode) {
		this.tel_ccountrycode = tel_ccountrycode;
	}

	/**
	 * @param tel_cinternacional
	 *            the tel_cinternacional to set
	 */
	public void setTel_cinternacional(String tel_cinternacional) {
		this.tel_cinternacional = tel_cinternacional;
	}

	/**
	 * @param tel_clista
	 *            the tel_clista to set
	 */
	public void setTel_clista(String tel_clista) {
		this.tel_clista = tel_clista;
	}

	/**
	 * @param tel_cnombre
	 *            the tel_cnombre to set
	 */
	public void setTel_cnombre(String tel_cnombre) {
		this.tel_cnombre = tel_cnombre;
	}

	/**
	 * @param tel_cobservacion
	 *            the tel_cobservacion to set
	 */
	public void setTel_cobservacion(String tel_cobservacion) {
		this.tel_cobservacion = tel_cobservacion;
	}

	/**
	 * @param tel_cpermiso
	 *            the tel_cpermiso to set
	 */
	public void setTel_cpermiso(String tel_cpermiso) {
		this.tel_cpermiso = tel_cpermiso;
	}

	/**
	 * @param tel_cpostdigito
	 *            the tel_cpostdigito to set
	 */
	public void setTel_cpostdigito(String tel_cpostdigito) {
		this.tel_cpostdigito = tel_cpostdigito;
	}

	/**
	 * @param tel_cpredigito
	 *            the tel_cpredigito to set
	 */
	public void setTel_cpredigito(String tel_cpredigito) {
		this.tel_cpredigito = tel_cpredigito;
	}

	/**
	 * @param tel_ctelefono
	 *            the tel_ctelefono to set
	 */
	public void setTel_ctelefono(String tel_ctelefono) {
		this.tel_ctelefono = tel_ctelefono;
	}

	/**
	 * @param tel_iid
	 *            the tel_iid to set
	 */
	public void setTel_iid(String tel_iid) {
		this.tel_iid = tel_iid;
	}

	/**
	 * @param tel_iidcuenta
	 *            the tel_iidcuenta to set
	 */
	public void setTel_iidcuenta(String tel_iidcuenta) {
		this.tel_iidcuenta = tel_iidcuenta;
	}

	/**
	 * @param tel_iismobile
	 *            the tel_iismobile to set
	 */
	public void setTel_iismobile(String tel_iismobile) {
		this.tel_iismobile = tel_iismobile;
	}

	/**
	 * @param tel_ndiscado
	 *            the tel_ndiscado to set
	 */
	public void setTel_ndiscado(String tel_ndiscado) {
		this.tel_ndiscado = tel_ndiscado;
	}

	/**
	 * @param tel_norden
	 *            the tel_norden to set
	 */
	public void setTel_norden(String tel_norden) {
		this.tel_norden = tel_norden;
	}

	/**
	 * @param tel_nsms
	 *            the tel_nsms to set
	 */
	public void setTel_nsms(String tel_nsms) {
		this.tel_nsms = tel_nsms;
	}

	/**
	 * @param tel_nsp
	 *            the tel_nsp to set
	 */
	public void setTel_nsp(String tel_nsp) {
		this.tel_nsp = tel_nsp;
	}

	/**
	 * @param tel_ntr
	 *            the tel_ntr to set
	 */
	public void setTel_ntr(String tel_ntr) {
		this.tel_ntr = tel_ntr;
	}

	@Override
	public String toString() {
		// Shows tel_cnombre with leading and trailing whitespace removed; throws
		// NullPointerException if tel_cnombre is null, as it is after the no-arg constructor until
		// it is set.
		return tel_cnombre.trim();
	}
}
