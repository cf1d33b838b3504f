/*
 * Extends a trigger rule with an order value and a count under the odr and ocnt keys, each written
 * only when non-null.
 */
package sensor.config;

import org.json.JSONException;
import org.json.JSONObject;

public class TriggerOrderRule extends TriggerRule {
	protected Integer order;
	protected Integer count;
	
	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject j = super.toJson();
		if (order != null)
			j.put("odr", order);
		if (count != null)
			j.put("ocnt", count);
		return j; 
	}
	@Override
	public int fromJson(JSONObject object) throws JSONException {
		int result = super.fromJson(object);
		if (object.has("odr")) {
			order = object.getInt("odr"); result++;
		}
		if (object.has("ocnt")) {
			count = object.getInt("ocnt"); result++;
		}
		return result;
	}
	/**
	 * The base constructor has already set type to 0; this changes it to 1, while index stays 0.
	 */
	public TriggerOrderRule() {
		type = 1;
		index = 0;
	}
}
