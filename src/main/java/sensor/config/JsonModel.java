package sensor.config;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the sensor configuration objects: each subclass adds its keys to the object returned
 * by toJson, and fromJson returns how many keys it read.
 */
public class JsonModel {

    public JSONObject toJson() throws JSONException {
        return new JSONObject();
    }

    public int fromJson(JSONObject object) throws JSONException {
        return 0;
    }

    /** Reads a JSON number (or numeric text) as a Float; null for anything else. */
    protected static Float toFloat(Object value) {
        if (value instanceof Number) {
            return ((Number) value).floatValue();
        }
        if (value instanceof String) {
            try {
                return Float.parseFloat((String) value);
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }
}
