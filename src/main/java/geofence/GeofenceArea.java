/*
 * Holds a named area as a list of coordinates plus a dispersion value. It is built either empty or
 * from a JSON array string of {lat, lng} objects.
 */
package geofence;

import com.google.gson.annotations.SerializedName;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class GeofenceArea {


    @SerializedName("geocercaName")
	private String geocercaName = "";
	@SerializedName("geocercaDispersion")
	private int geocercaDispersion = 0;
	@SerializedName("geocercaCoords")
	private ArrayList<LatLng> geocercaCoords;


	public GeofenceArea() {
		super();
	}

	/**
	 * Empties the existing list in place, so a list obtained earlier from getGeocercaCoords also
	 * becomes empty.
	 */
	public void clear(){
		if(this.geocercaCoords != null)this.geocercaCoords.clear();
		this.geocercaName = "";
		this.geocercaDispersion = 0;
	}

	/**
	 * Creates the list on first use, so this never returns null.
	 */
	public ArrayList<LatLng> getGeocercaCoords() {
		if(this.geocercaCoords == null)this.geocercaCoords = new ArrayList<>();
		return geocercaCoords;
	}

	public int getGeocercaDispersion() {
		return geocercaDispersion;
	}

	public String getGeocercaName() {
		return geocercaName;
	}

	public void setGeocercaCoords(ArrayList<LatLng> geocercaCoords) {
		this.geocercaCoords = geocercaCoords;
	}

	public void setGeocercaDispersion(int geocercaDispersion) {
		this.geocercaDispersion = geocercaDispersion;
	}

	public void setGeocercaName(String geocercaName) {
		this.geocercaName = geocercaName;
	}

	public GeofenceArea(String name, int dispersion, String coordsJson) {
		super();
		try {
			this.geocercaCoords = new ArrayList<>();

			JSONArray coordinates = new JSONArray(coordsJson);

			for (int i = 0; i < coordinates.length(); i++) {
				// A missing lat or lng defaults to 0; for example, [{"lat":1.5}] yields one point
				// (1.5, 0).
				this.geocercaCoords.add(new LatLng(coordinates.optJSONObject(i).optDouble("lat",0), coordinates.optJSONObject(i).optDouble("lng",0)));
			}

			this.setGeocercaName(name);
			this.setGeocercaDispersion(dispersion);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
