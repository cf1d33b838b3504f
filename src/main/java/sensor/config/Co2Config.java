/*
 * Holds optional settings for the configuration with code 0x41 and converts them to and from JSON
 * on top of what ConfigBase contributes. Only non-null fields are written, with booleans sent as 1
 * or 0. fromJson fills only the fields whose keys are present and adds one to the base count for
 * each key it reads.
 */
package sensor.config;

import org.json.JSONException;
import org.json.JSONObject;

public class Co2Config extends ConfigBase {
	private Boolean logEnabled;
	private Integer msInterval;
	private Integer co2Threshold;
	private Boolean ascEnabled;
	
	public Co2Config() {
		code = 0x41;
	}
	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject j = super.toJson();
		if (logEnabled != null)
			j.put("log", (logEnabled?1:0));
		if (msInterval != null)
			j.put("msItvl", msInterval);
		if (co2Threshold != null)
			j.put("co2Thd", co2Threshold);
		if (ascEnabled != null)
			j.put("asc", (ascEnabled?1:0));
		return j;
	}
	@Override
	public int fromJson(JSONObject object) throws JSONException {
		int result = super.fromJson(object);
		if (object.has("log")) {
			// Any positive value reads as true, so 2 gives true while 0 or -1 gives false.
			logEnabled = object.getInt("log") > 0; result++;
		}
		if (object.has("msItvl")) {
			msInterval = object.getInt("msItvl"); result++;
		}
		if (object.has("co2Thd")) {
			co2Threshold = object.getInt("co2Thd"); result++;
		}
		if (object.has("asc")) {
			ascEnabled = object.getInt("asc") > 0; result++;
		}
		return result;
	}

	@Override
	public Integer getCode() {
		return code;
	}
}
