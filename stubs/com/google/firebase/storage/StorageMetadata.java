/*
 * Stand-in for com.google.firebase.storage.StorageMetadata: the custom metadata of a stored file,
 * made with its Builder.
 */
package com.google.firebase.storage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.Set;

/**
 * This stub holds only custom metadata, unlike the Firebase class, which also reports content
 * type, size and other fields.
 */
public class StorageMetadata {
    private final Properties custom = new Properties();

    public String getCustomMetadata(String key) {
        return custom.getProperty(key);
    }

    public Set<String> getCustomMetadataKeys() {
        return custom.stringPropertyNames();
    }

    void write(File file) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            custom.store(out, null);
        }
    }

    static StorageMetadata read(File file) throws IOException {
        StorageMetadata metadata = new StorageMetadata();
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                metadata.custom.load(in);
            }
        }
        return metadata;
    }

    public static class Builder {
        private final StorageMetadata metadata = new StorageMetadata();

        public Builder setCustomMetadata(String key, String value) {
            metadata.custom.setProperty(key, value);
            return this;
        }

        public StorageMetadata build() {
            return metadata;
        }
    }
}
