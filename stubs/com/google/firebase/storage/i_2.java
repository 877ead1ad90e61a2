/*
 * Stand-in for the obfuscated com.google.firebase.storage.i_2 (StorageReference): b() a child path,
 * s() puts a file with its metadata, getFile() copies a stored file out, getMetadata() reads its
 * metadata.
 */
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public final class i_2 {
    private final String path;

    i_2(String path) {
        this.path = path;
    }

    public i_2 b(String child) {
        return new i_2(path.isEmpty() ? child : path + "/" + child);
    }

    public x_2 s(Uri file, h_2 metadata) {
        try {
            File target = file();
            target.getParentFile().mkdirs();
            Files.copy(new File(file.getPath()).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            metadata.write(metaFile());
            return new x_2(metadata, null);
        } catch (Exception e) {
            return new x_2(null, e);
        }
    }

    public Task<File> getFile(File destination) {
        try {
            if (!file().exists()) {
                throw new FileNotFoundException("object does not exist: " + path);
            }
            destination.getParentFile().mkdirs();
            Files.copy(file().toPath(), destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return Tasks.forResult(destination);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    public Task<h_2> getMetadata() {
        try {
            if (!file().exists()) {
                throw new FileNotFoundException("object does not exist: " + path);
            }
            return Tasks.forResult(h_2.read(metaFile()));
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    private File file() {
        return new File(e_2.root(), path);
    }

    private File metaFile() {
        return new File(e_2.root(), path + ".meta");
    }
}
