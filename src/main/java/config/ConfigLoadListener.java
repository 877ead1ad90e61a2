/*
 * Callers implement this to receive one remote config document once its lookup finishes.
 */
package config;

import json.JsonParams;

/**
 * Receives a remote config document: whether it was there, and its fields.
 */
public interface ConfigLoadListener {
    void onResult(boolean success, JsonParams config);
}
