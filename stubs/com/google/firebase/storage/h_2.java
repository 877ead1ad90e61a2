/*
 * Stand-in for the obfuscated com.google.firebase.storage.h_2 (StorageMetadata): the custom
 * metadata of a stored file. b_2 is its builder: i() sets one entry, a() builds.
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

public class h_2 {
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

    static h_2 read(File file) throws IOException {
        h_2 metadata = new h_2();
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                metadata.custom.load(in);
            }
        }
        return metadata;
    }

    public static class b_2 {
        private final h_2 metadata = new h_2();

        public b_2 i(String key, String value) {
            metadata.custom.setProperty(key, value);
            return this;
        }

        public h_2 a() {
            return metadata;
        }
    }
}
