/*
 * Wraps an insertion-ordered map that converts to and from org.json objects. The JSONObject
 * constructor copies every key and wraps inner objects as JsonParams recursively, and toJSONObject
 * unwraps them again, so nesting survives a round trip. The getters never throw on a missing or
 * mistyped key; they fall back to 0, "" or an empty instance.
 */
package json;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Key/value parameters that print as one JSON object: report payloads and parsed configs. An
 * inner object is held as a JsonParams of its own.
 */
public class JsonParams {
    public final Map<String, Object> values = new LinkedHashMap<>();

    public JsonParams() {
    }

    public JsonParams(JSONObject object) {
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = object.opt(key);
            // Only objects are wrapped; arrays and plain values are stored as the parser gives
            // them.
            values.put(key, value instanceof JSONObject ? new JsonParams((JSONObject) value) : value);
        }
    }

    /** Puts one value; the value comes first and the key second. */
    public void put(Object value, String key) {
        values.put(key, value);
    }

    public boolean containsKey(String key) {
        return values.containsKey(key);
    }

    /** The value as an int, 0 when it is absent or not a number. */
    public int getInt(String key) {
        Object value = values.get(key);
        if (value instanceof Number) {
            // intValue truncates, so 2.9 gives 2.
            return ((Number) value).intValue();
        }
        try {
            // Text is trimmed first, so " 42 " gives 42, while "4.2" fails to parse and gives 0.
            return value == null ? 0 : Integer.parseInt(value.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The value as text, "" when it is absent. */
    public String getString(String key) {
        Object value = values.get(key);
        // JSONObject.NULL, which the parser stores for a JSON null, also reads as "".
        return value == null || value == JSONObject.NULL ? "" : value.toString();
    }

    /** An inner object, empty when it is absent or not an object. */
    public JsonParams getJson(String key) {
        Object value = values.get(key);
        // The fresh empty object is not stored, so puts on it never reach this map.
        return value instanceof JsonParams ? (JsonParams) value : new JsonParams();
    }

    public JSONObject toJSONObject() {
        JSONObject object = new JSONObject();
        try {
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                Object value = entry.getValue();
                object.put(entry.getKey(), value instanceof JsonParams ? ((JsonParams) value).toJSONObject() : value);
            }
        } catch (JSONException e) {
            // org.json rejects values such as NaN doubles; that checked error is rethrown
            // unchecked.
            throw new IllegalArgumentException(e);
        }
        return object;
    }

    public String toJson() {
        return toJSONObject().toString();
    }

    @Override
    public String toString() {
        return toJson();
    }
}
