/*
 * Stand-in for com.google.firebase.storage.UploadTask: the finished upload; its result is the
 * stored metadata.
 */
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;

/**
 * Firebase's own UploadTask yields a TaskSnapshot instead.
 */
public final class UploadTask extends Task<StorageMetadata> {
    UploadTask(StorageMetadata metadata, Exception exception) {
        super(metadata, exception);
    }
}
