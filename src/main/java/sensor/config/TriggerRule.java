/*
 * Describes one trigger rule as a set of optional integer settings plus a float period, serialised
 * to and from JSON on top of JsonModel's own fields. Null fields are left out of the JSON, and
 * fromJson overwrites only the fields whose keys appear, returning the base count plus one per key
 * read. Both constructors give index and type a value, so index is always written and type is
 * written unless setType(null) is called. Subclasses add their own keys by calling through to
 * these two methods.
 */
package sensor.config;

import org.json.JSONException;
import org.json.JSONObject;

public class TriggerRule extends JsonModel {
	protected Integer index;
	protected Integer type;
	protected Integer action;
	protected Integer parameter;
	protected Integer actionChange;
	protected Integer slot;
	protected Integer actionTime;
	protected Integer actionPower;
	protected Float actionPeriod;
	
	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject j = super.toJson();
		if (index != null)
			j.put("trIdx", index);
		if (type != null)
			j.put("trType", type);
		if (action != null)
			j.put("trAct", action);
		if (parameter != null)
			j.put("trPara", parameter);
		if (actionChange != null)
			j.put("trAChg", actionChange);
		if (slot != null)
			j.put("slot", slot);
		if (actionTime != null)
			j.put("trATm", actionTime);
		if (actionPower != null)
			j.put("trAPwr", actionPower);
		if (actionPeriod != null)
			j.put("trAPrd", actionPeriod);
		return j; 
	}
	@Override
	public int fromJson(JSONObject object) throws JSONException {
		int result = super.fromJson(object);
		if (object.has("trIdx")) {
			index = object.getInt("trIdx"); result++;
		}
		if (object.has("trType")) {
			type = object.getInt("trType"); result++;
		}
		if (object.has("trAct")) {
			action = object.getInt("trAct"); result++;
		}
		if (object.has("trAChg")) {
			actionChange = object.getInt("trAChg"); result++;
		}
		if (object.has("slot")) {
			slot = object.getInt("slot"); result++;
		}
		if (object.has("trPara")) {
			parameter = object.getInt("trPara"); result++;
		}
		if (object.has("trATm")) {
			actionTime = object.getInt("trATm"); result++;
		}
		if (object.has("trAPwr")) {
			actionPower = object.getInt("trAPwr"); result++;
		}
		if (object.has("trAPrd")) {
			actionPeriod = toFloat(object.get("trAPrd")); result++;
		}
		return result;
	}
	public TriggerRule() {
		index = 0;
		type = 0;
	}
	
	public Integer getAction() {
		return action;
	}
	public Integer getSlot() {
		return slot;
	}
	public Integer getIndex() {
		return index;
	}
	public Integer getType() {
		return type;
	}
	
	// A non-zero action must have at least one of its low five bits set.
	public boolean setAction(Integer action) {
		// For example 0x21 passes because 0x21 & 0x1f is 1, while 0x20 gives 0 and is rejected,
		// leaving the old action in place; 0 itself is always accepted.
		if (action != null && action != 0 && (action & 0x1f)  <= 0)
			return false;
		this.action = action;
		return true;
	}
	public void setType(Integer type) {
		this.type = type;
	}
	public TriggerRule(int index, int type) {
		this.index = index;
		this.type = type;
	}
}
