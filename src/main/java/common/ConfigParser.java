/*
 * A static-only helper. Each call returns a new AdStats that the caller owns.
 */
package common;

import json.AdStats;
import json.JsonParams;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Parses a config list: each object of the JSON array becomes one JsonParams item. Text that is
 * no JSON array gives an empty list.
 */
public final class ConfigParser {
    private ConfigParser() {
    }

    public static AdStats parseArray(String text) {
        AdStats list = new AdStats();
        try {
            JSONArray array = new JSONArray(text);
            for (int i = 0; i < array.length(); i++) {
                // Entries that are not objects, such as numbers, strings or null, are skipped. For
                // example, [{"a":1},5] yields one item.
                if (array.optJSONObject(i) != null) {
                    list.items.add(new JsonParams(array.optJSONObject(i)));
                }
            }
        } catch (JSONException e) {
            // Malformed text gives a fresh empty list, so callers never receive null.
            return new AdStats();
        }
        return list;
    }
}
