/*
 * Single callback taking a success flag and the file's entries as JsonParams.
 */
package callback;

import json.JsonParams;

/**
 * Receives the metadata of a stored file: whether it was read, and its entries.
 */
public interface MetaDataCallback {
    void onMetaData(boolean success, JsonParams metadata);
}
