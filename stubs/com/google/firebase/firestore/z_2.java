/*
 * Stand-in for the obfuscated Firestore query result com.google.firebase.firestore.z_2: e() gives
 * the documents read.
 */
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.List;

public final class z_2 {
    private final List<DocumentSnapshot> documents;

    z_2(List<DocumentSnapshot> documents) {
        this.documents = documents;
    }

    public Iterable<DocumentSnapshot> e() {
        return new ArrayList<>(documents);
    }
}
