package com.google.firebase.iid;

import java.util.UUID;

/**
 * Stand-in for Firebase's instance id (no served version has FirebaseInstanceIdService beside
 * it): this install's token, made once when it is first asked for.
 */
public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private String token;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public synchronized String getToken() {
        if (token == null) {
            token = UUID.randomUUID().toString();
        }
        return token;
    }
}
