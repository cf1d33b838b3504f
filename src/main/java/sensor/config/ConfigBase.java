package sensor.config;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the per-sensor configurations: carries the configuration code, written as "type".
 */
public abstract class ConfigBase extends JsonModel {
    protected Integer code;

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject j = super.toJson();
        if (code != null)
            j.put("type", code);
        return j;
    }

    @Override
    public int fromJson(JSONObject object) throws JSONException {
        int result = super.fromJson(object);
        if (object.has("type")) {
            code = object.getInt("type");
            result++;
        }
        return result;
    }

    public abstract Integer getCode();
}
