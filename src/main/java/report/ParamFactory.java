/*
 * Builds a new JsonParams holding one entry, taking the value before the key, as JsonParams.put
 * does.
 */
package report;

import json.JsonParams;

/**
 * Starts report parameters with their first value.
 */
public final class ParamFactory {
    private ParamFactory() {
    }

    public static JsonParams create(String value, String key) {
        JsonParams params = new JsonParams();
        params.put(value, key);
        return params;
    }
}
