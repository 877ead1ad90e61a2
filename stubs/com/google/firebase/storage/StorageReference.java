/*
 * Stand-in for com.google.firebase.storage.StorageReference: child() a child path, putFile() puts a
 * file with its metadata, getFile() copies a stored file out, getMetadata() reads its metadata.
 */
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public final class StorageReference {
    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String child) {
        return new StorageReference(path.isEmpty() ? child : path + "/" + child);
    }

    public UploadTask putFile(Uri file, StorageMetadata metadata) {
        try {
            File target = file();
            target.getParentFile().mkdirs();
            // Reads only the Uri's path as a local file, so content: Uris fail, unlike Firebase
            // Storage, which opens them through the ContentResolver.
            Files.copy(new File(file.getPath()).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            metadata.write(metaFile());
            return new UploadTask(metadata, null);
        } catch (Exception e) {
            return new UploadTask(null, e);
        }
    }

    public Task<File> getFile(File destination) {
        try {
            if (!file().exists()) {
                // Firebase fails here with a StorageException whose code is
                // ERROR_OBJECT_NOT_FOUND.
                throw new FileNotFoundException("object does not exist: " + path);
            }
            destination.getParentFile().mkdirs();
            Files.copy(file().toPath(), destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return Tasks.forResult(destination);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    public Task<StorageMetadata> getMetadata() {
        try {
            if (!file().exists()) {
                throw new FileNotFoundException("object does not exist: " + path);
            }
            return Tasks.forResult(StorageMetadata.read(metaFile()));
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    private File file() {
        return new File(FirebaseStorage.root(), path);
    }

    private File metaFile() {
        return new File(FirebaseStorage.root(), path + ".meta");
    }
}
