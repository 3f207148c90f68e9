package com.google.android.gms.auth;

/** Stand-in for Google sign-in (Play services, not served): see GoogleAuthUtil. */
public class GoogleAuthException extends Exception {

    public GoogleAuthException(String message) {
        super(message);
    }
}
