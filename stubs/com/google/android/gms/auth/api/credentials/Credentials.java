package com.google.android.gms.auth.api.credentials;

import android.app.Activity;

/** Stand-in for Google's entry point to the credential services (not rebuilt here). */
public class Credentials {

    public static CredentialsClient getClient(Activity activity) {
        return new CredentialsClient(activity);
    }
}
