/*
 * Stand-in for the obfuscated Firestore value class com.google.firebase.firestore.a_2: a text value
 * of a document field; h() gives the text.
 */
package com.google.firebase.firestore;

import java.io.Serializable;

public final class a_2 implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String text;

    public a_2(String text) {
        this.text = text;
    }

    public String h() {
        return text;
    }
}
