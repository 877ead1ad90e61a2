/*
 * Stand-in for the obfuscated com.google.firebase.storage.x_2 (UploadTask): the finished upload;
 * its result is the stored metadata.
 */
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;

public final class x_2 extends Task<h_2> {
    x_2(h_2 metadata, Exception exception) {
        super(metadata, exception);
    }
}
