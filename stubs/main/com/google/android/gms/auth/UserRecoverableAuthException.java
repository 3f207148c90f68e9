package com.google.android.gms.auth;

import android.content.Intent;

/**
 * Stand-in for Google sign-in (Play services, not served): the user has to act, through the
 * intent, before a token can be had.
 */
public class UserRecoverableAuthException extends GoogleAuthException {

    private final Intent intent;

    public UserRecoverableAuthException(String message, Intent intent) {
        super(message);
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent == null ? null : new Intent(intent);
    }
}
