/*
 * Holds optional logging, interval and bkOff settings for the configuration with code 0x10,
 * layered on ConfigBase's JSON handling. Booleans travel as 1 or 0.
 */
package sensor.config;

import org.json.JSONException;
import org.json.JSONObject;

public class BacklightConfig extends ConfigBase {
	/**
	 * Null means unset: toJson omits the key, and fromJson changes a field only when its key is
	 * present.
	 */
	private Boolean logEnabled = null;
	private Integer msInterval = null;
	private Integer backlightOff = null;
	
	public BacklightConfig() {
		code = 0x10;
	}
	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject j = super.toJson();
		if (logEnabled != null)
			j.put("log", (logEnabled?1:0));
		if (msInterval != null)
			j.put("msItvl", msInterval);
		if (backlightOff != null)
			j.put("bkOff", backlightOff);
		return j;
	}
	@Override
	public int fromJson(JSONObject object) throws JSONException {
		// The count starts from ConfigBase's result, and each of the three keys found adds one.
		int result = super.fromJson(object);
		if (object.has("log")) {
			logEnabled = object.getInt("log") > 0; result++;
		}
		if (object.has("msItvl")) {
			msInterval = object.getInt("msItvl"); result++;
		}
		if (object.has("bkOff")) {
			backlightOff = object.getInt("bkOff"); result++;
		}
		return result;
	}
	@Override
	public Integer getCode() {
		return code;
	}

}
