/*
 * A static-only helper. Its callers never get null and never see a JSONException.
 */
package common;

import json.JsonParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses a config object; text that is no JSON object gives an empty one.
 */
public final class JsonParser {
    private JsonParser() {
    }

    public static JsonParams parse(String text) {
        try {
            return new JsonParams(new JSONObject(text));
        } catch (JSONException e) {
            // Malformed or non-object text, such as "[1]", yields an empty JsonParams.
            return new JsonParams();
        }
    }
}
