/*
 * Stores mediation parameters in a string-keyed map and reads them back as typed values. Each
 * typed getter that takes a String key and a default first fetches the raw value through
 * getObjectOrNull(key, default), then hands it to the DataConverter together with the same
 * default. The overloads that take an Object key delegate to UnifiedParamsDefaults, passing this
 * instance. The map is held by reference, so put, clear and the map returned by getData act on one
 * shared store.
 */
package io.bidmachine.unified;

import defaults.UnifiedParamsDefaults;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.bidmachine.utils.data.DataConverter;
import io.bidmachine.utils.data.SmartDataConverter;

import java.util.HashMap;
import java.util.Map;

/**
 * Unified key-value storage which were used in Mediation Network
 */
public class AdObjectMediationParams implements UnifiedMediationParams {

    @NonNull
    private final Map<String, Object> params;

    @NonNull
    private final DataConverter dataConverter;

    public AdObjectMediationParams() {
        // The no-argument form starts from an empty HashMap and a SmartDataConverter.
        this(new HashMap<String, Object>(), new SmartDataConverter());
    }

    /**
     * The map is kept as given, so the caller's map and this object see each other's changes.
     */
    public AdObjectMediationParams(@NonNull Map<String, Object> params, @NonNull DataConverter dataConverter) {
        this.params = params;
        this.dataConverter = dataConverter;
    }

    public void put(@NonNull String name, @NonNull Object value) {
        this.params.put(name, value);
    }

    @Override
    public boolean contains(@NonNull String key) {
        return params.containsKey(key);
    }

    public void clear() {
        params.clear();
    }

    @NonNull
    public Map<String, Object> getData() {
        // Returns the live backing map, so edits made through it show up in every getter.
        return params;
    }

    // Lookups by a non-String key are resolved by the shared defaults.
    @Override
    public boolean getBoolean(Object key) {
        return UnifiedParamsDefaults.getBoolean(this, key);
    }

    @Override
    public Boolean getBooleanOrNull(Object key) {
        return UnifiedParamsDefaults.getBooleanOrNull(this, key);
    }

    @Override
    public double getDouble(Object key) {
        return UnifiedParamsDefaults.getDouble(this, key);
    }

    @Override
    public Double getDoubleOrNull(Object key) {
        return UnifiedParamsDefaults.getDoubleOrNull(this, key);
    }

    @Override
    public float getFloat(Object key) {
        return UnifiedParamsDefaults.getFloat(this, key);
    }

    @Override
    public Float getFloatOrNull(Object key) {
        return UnifiedParamsDefaults.getFloatOrNull(this, key);
    }

    @Override
    public int getInteger(Object key) {
        return UnifiedParamsDefaults.getInteger(this, key);
    }

    @Override
    public Integer getIntegerOrNull(Object key) {
        return UnifiedParamsDefaults.getIntegerOrNull(this, key);
    }

    @Override
    public Object getObjectOrNull(Object key) {
        return UnifiedParamsDefaults.getObjectOrNull(this, key);
    }

    @Override
    public Object getOrNull(Object key) {
        return UnifiedParamsDefaults.getOrNull(this, key);
    }

    @Override
    public String getStringOrNull(Object key) {
        return UnifiedParamsDefaults.getStringOrNull(this, key);
    }

    @Override
    public boolean getBoolean(@NonNull String key, boolean defaultValue) {
        // Example: getBoolean("x", true) with no "x" stored passes the boxed true as the raw value
        // and again as the fallback.
        return dataConverter.toBoolean(getObjectOrNull(key, defaultValue), defaultValue);
    }

    @Override
    public int getInteger(@NonNull String key, int defaultValue) {
        // Example: getInteger("n", 5) with "n" absent calls toInteger(5, 5); with "n" mapped to
        // "7", it calls toInteger("7", 5).
        return dataConverter.toInteger(getObjectOrNull(key, defaultValue), defaultValue);
    }

    @Override
    public float getFloat(@NonNull String key, float defaultValue) {
        return dataConverter.toFloat(getObjectOrNull(key, defaultValue), defaultValue);
    }

    @Override
    public double getDouble(@NonNull String key, double defaultValue) {
        return dataConverter.toDouble(getObjectOrNull(key, defaultValue), defaultValue);
    }

    @Nullable
    @Override
    public Object getObjectOrNull(@NonNull String key, @Nullable Object defaultValue) {
        // Presence is checked with contains rather than a null test, so a key mapped to null
        // returns null instead of the default.
        if (contains(key)) {
            return params.get(key);
        }
        return defaultValue;
    }

    @Nullable
    @Override
    public <T> T getOrNull(@NonNull String key, @Nullable T defaultValue) throws Exception {
        // Declares Exception, so every caller must handle or rethrow it.
        return dataConverter.toOrNull(getObjectOrNull(key, defaultValue), defaultValue);
    }

    @Nullable
    @Override
    public Boolean getBooleanOrNull(@NonNull String key, @Nullable Boolean defaultValue) {
        return dataConverter.toBooleanOrNull(getObjectOrNull(key, defaultValue), defaultValue);
    }

    @Nullable
    @Override
    public Integer getIntegerOrNull(@NonNull String key, @Nullable Integer defaultValue) {
        return dataConverter.toIntegerOrNull(getObjectOrNull(key, defaultValue), defaultValue);
    }

    @Nullable
    @Override
    public Float getFloatOrNull(@NonNull String key, @Nullable Float defaultValue) {
        return dataConverter.toFloatOrNull(getObjectOrNull(key, defaultValue), defaultValue);
    }

    @Nullable
    @Override
    public Double getDoubleOrNull(@NonNull String key, @Nullable Double defaultValue) {
        return dataConverter.toDoubleOrNull(getObjectOrNull(key, defaultValue), defaultValue);
    }

    @Nullable
    @Override
    public String getStringOrNull(@NonNull String key, @Nullable String defaultValue) {
        // A stored value of any type reaches the converter, not just a String.
        return dataConverter.toStringOrNull(getObjectOrNull(key, defaultValue), defaultValue);
    }
}
