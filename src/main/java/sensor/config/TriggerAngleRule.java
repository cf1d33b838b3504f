/*
 * Extends a trigger rule with a repeat period and an angle, written under rptPrd and aAng only
 * when set. fromJson adds one to the base rule's count for each of those two keys it finds.
 */
package sensor.config;

import org.json.JSONException;
import org.json.JSONObject;

public class TriggerAngleRule extends TriggerRule {

	protected Integer repeatPeriod;
	protected Integer angle;
	
	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject j = super.toJson();
		if (repeatPeriod != null)
			j.put("rptPrd", repeatPeriod);
		if (angle != null)
			j.put("aAng", angle);
		return j; 
	}
	@Override
	public int fromJson(JSONObject object) throws JSONException {
		int result = super.fromJson(object);
		if (object.has("rptPrd")) {
			repeatPeriod = object.getInt("rptPrd"); result++;
		}
		if (object.has("aAng")) {
			angle = object.getInt("aAng"); result++;
		}
		return result;
	}
}
