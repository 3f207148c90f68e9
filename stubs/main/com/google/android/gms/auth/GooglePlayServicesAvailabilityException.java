package com.google.android.gms.auth;

import android.content.Intent;

/**
 * Stand-in for Google sign-in (Play services, not served). The stand-in's services are always
 * there, so nothing throws this; google-api-client-android catches it.
 */
public class GooglePlayServicesAvailabilityException extends UserRecoverableAuthException {

    private final int connectionStatusCode;

    GooglePlayServicesAvailabilityException(int connectionStatusCode, String message, Intent intent) {
        super(message, intent);
        this.connectionStatusCode = connectionStatusCode;
    }

    public int getConnectionStatusCode() {
        return connectionStatusCode;
    }
}
