// Stand-in for Firebase's common registrar (not served): the one helper the app calls.
package com.google.firebase;

public final class FirebaseCommonRegistrar {
    private FirebaseCommonRegistrar() {}

    /** A value safe for a user-agent attribute: spaces and slashes become underscores. */
    public static String a(String value) {
        return value.replace(' ', '_').replace('/', '_');
    }
}
