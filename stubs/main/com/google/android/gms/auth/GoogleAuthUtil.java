package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;

import java.io.IOException;

/**
 * Stand-in for Google sign-in (Play services' GoogleAuthUtil, not served): a plain one. The token
 * for an account and scope is the one that the device's AccountManager holds for them; where it
 * holds none, the user has not consented yet, and the consent intent is handed back.
 */
public final class GoogleAuthUtil {

    public static final String GOOGLE_ACCOUNT_TYPE = "com.google";
    /** The consent screen that the real Play services would show. */
    public static final String ACTION_CONSENT = "com.google.android.gms.auth.CONSENT";

    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, String accountName, String scope)
            throws IOException, GoogleAuthException {
        if (accountName == null) {
            throw new GoogleAuthException("BadUsername");
        }
        String token = AccountManager.get(context)
                .peekAuthToken(new Account(accountName, GOOGLE_ACCOUNT_TYPE), scope);
        if (token == null) {
            throw new UserRecoverableAuthException("NeedPermission", new Intent(ACTION_CONSENT)
                    .putExtra(AccountManager.KEY_ACCOUNT_NAME, accountName)
                    .putExtra(AccountManager.KEY_AUTHTOKEN, scope));
        }
        return token;
    }

    public static void clearToken(Context context, String token) {
        AccountManager.get(context).invalidateAuthToken(GOOGLE_ACCOUNT_TYPE, token);
    }
}
