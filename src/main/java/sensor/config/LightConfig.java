/*
 * Holds optional logging, interval and lux threshold settings for the configuration with code
 * 0x20, and serialises them on top of ConfigBase. Only non-null fields are written. fromJson adds
 * one to the base count per key found, so an object holding just "luxThd" adds 1.
 */
package sensor.config;

import org.json.JSONException;
import org.json.JSONObject;

public class LightConfig extends ConfigBase {
	private Boolean logEnabled;
	private Integer msInterval;
	private Integer luxThreshold;
	
	public LightConfig() {
		code = 0x20;
	}
	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject j = super.toJson();
		if (logEnabled != null)
			j.put("log", (logEnabled?1:0));
		if (msInterval != null)
			j.put("msItvl", msInterval);
		if (luxThreshold != null)
			j.put("luxThd", luxThreshold);
		return j;
	}
	@Override
	public int fromJson(JSONObject object) throws JSONException {
		int result = super.fromJson(object);
		if (object.has("log")) {
			// Any positive value is true; 0 and negatives are false.
			logEnabled = object.getInt("log") > 0; result++;
		}
		if (object.has("msItvl")) {
			msInterval = object.getInt("msItvl"); result++;
		}
		if (object.has("luxThd")) {
			luxThreshold = object.getInt("luxThd"); result++;
		}
		return result;
	}
	@Override
	public Integer getCode() {
		return code;
	}
}
