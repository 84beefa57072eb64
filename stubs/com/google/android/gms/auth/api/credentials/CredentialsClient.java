package com.google.android.gms.auth.api.credentials;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;

/**
 * Stand-in for Google's credentials client: its hint picker intent opens the device's picker
 * (action com.google.android.gms.auth.api.credentials.PICKER) with the request's settings as
 * extras. The picker answers with a Credential under Credential.EXTRA_KEY.
 */
public class CredentialsClient {

    private final Activity activity;

    CredentialsClient(Activity activity) {
        this.activity = activity;
    }

    public PendingIntent getHintPickerIntent(HintRequest request) {
        Intent picker = new Intent("com.google.android.gms.auth.api.credentials.PICKER")
                .putExtra("phone_number", request.phoneNumberIdentifierSupported)
                .putExtra("email_address", request.emailAddressIdentifierSupported)
                .putExtra("show_cancel_button", request.hintPickerConfig.showCancelButton);
        return PendingIntent.getActivity(activity, 0, picker, PendingIntent.FLAG_IMMUTABLE);
    }
}
