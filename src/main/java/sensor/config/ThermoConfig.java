/*
 * Holds optional logging, interval and two threshold settings for the configuration with code
 * 0x02, and moves them to and from JSON after ConfigBase has handled its part. Null fields are
 * left out of the output. A key missing from the input leaves the matching field as it was.
 */
package sensor.config;

import org.json.JSONException;
import org.json.JSONObject;

public class ThermoConfig extends ConfigBase {
	private Boolean logEnabled;
	private Integer msInterval;
	private Integer tempThreshold;
	private Integer humidityThreshold;
	
	public ThermoConfig() {
		// getCode returns this value; Co2Config, LightConfig and BacklightConfig each set a
		// different one.
		code = 0x02;
	}
	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject j = super.toJson();
		if (logEnabled != null)
			j.put("log", (logEnabled?1:0));
		if (msInterval != null)
			j.put("msItvl", msInterval);
		if (tempThreshold != null)
			j.put("tsThd", tempThreshold);
		if (humidityThreshold != null)
			j.put("hsThd", humidityThreshold);
		return j;
	}
	@Override
	public int fromJson(JSONObject object) throws JSONException {
		int result = super.fromJson(object);
		if (object.has("log")) {
			// Any positive number counts as enabled, matching the 1 or 0 that toJson writes.
			logEnabled = object.getInt("log") > 0; result++;
		}
		if (object.has("msItvl")) {
			msInterval = object.getInt("msItvl"); result++;
		}
		if (object.has("tsThd")) {
			tempThreshold = object.getInt("tsThd"); result++;
		}
		if (object.has("hsThd")) {
			humidityThreshold = object.getInt("hsThd"); result++;
		}
		return result;
	}
	@Override
	public Integer getCode() {
		return code;
	}
}
