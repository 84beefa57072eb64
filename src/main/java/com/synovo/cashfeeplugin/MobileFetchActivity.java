/*
 * Opens the Google Play services phone-number hint picker as soon as it is created and returns the
 * result to Unity through mobile_no_fetch on CashFeeHelper.OBJ_NAME. Either the picked number or a
 * one-digit status code is sent, and the activity finishes on every path, so it never stays open
 * once a result is reported.
 */
package com.synovo.cashfeeplugin;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.CredentialPickerConfig;
import com.google.android.gms.auth.api.credentials.Credentials;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.unity3d.player.UnityPlayer;

public class MobileFetchActivity extends Activity {

    /**
     * Request code set to 1 in onCreate and checked in onActivityResult to tell the picker result
     * apart from any other.
     */
    private int RESOLVE_HINT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        RESOLVE_HINT = 1;

        Log.e(CashFeeHelper.TAG, "RESOLVE_HINT>> " + RESOLVE_HINT);

        try {
            PendingIntent mHintPickerIntent;
            // Asks only for phone-number hints, with email hints disabled, and shows a cancel
            // button.
            HintRequest hintRequest = new HintRequest.Builder()
                    .setHintPickerConfig(new CredentialPickerConfig.Builder()
                            .setShowCancelButton(true)
                            .build())
                    .setPhoneNumberIdentifierSupported(true)
                    .setEmailAddressIdentifierSupported(false)
                    .build();
            mHintPickerIntent = Credentials.getClient(this).getHintPickerIntent(hintRequest);
            // The result arrives in onActivityResult under RESOLVE_HINT; the zero flags and empty
            // options bundle start the picker without changes.
            startIntentSenderForResult(mHintPickerIntent.getIntentSender(), RESOLVE_HINT, null, 0, 0, 0, new Bundle());
            Log.e(CashFeeHelper.TAG, "startIntentSenderForResult>> ");
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
            Log.e(CashFeeHelper.TAG, "startIntentSenderForResult>> " + e.getMessage());
            // If the picker cannot be started no result will come back, so code "4" is sent and
            // the activity closes itself.
            UnityPlayer.UnitySendMessage(CashFeeHelper.OBJ_NAME, CashFeeHelper.mobile_no_fetch, "4");
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    // Result codes sent to Unity: "1" no credential, "2" picker not confirmed, "3" unexpected request, "4" picker failed to start
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Log.d(CashFeeHelper.TAG, "ReqCode : " + requestCode);
        Log.d(CashFeeHelper.TAG, "API Response : " + resultCode);

        if (requestCode == RESOLVE_HINT) {
            // Cancelling or dismissing the picker gives a non-OK result and falls through to code
            // "2".
            if (resultCode == RESULT_OK) {
                Credential credential = intent.getParcelableExtra(Credential.EXTRA_KEY);
                if (credential != null) {
                    // The credential's id is the selected phone number, sent to Unity as-is.
                    UnityPlayer.UnitySendMessage(CashFeeHelper.OBJ_NAME, CashFeeHelper.mobile_no_fetch, credential.getId());
                    finish();
                } else {
                    UnityPlayer.UnitySendMessage(CashFeeHelper.OBJ_NAME, CashFeeHelper.mobile_no_fetch, "1");
                    finish();
                }
            } else {
                UnityPlayer.UnitySendMessage(CashFeeHelper.OBJ_NAME, CashFeeHelper.mobile_no_fetch, "2");

                finish();
            }
        } else {
            UnityPlayer.UnitySendMessage(CashFeeHelper.OBJ_NAME, CashFeeHelper.mobile_no_fetch, "3");
            finish();
        }
    }

}
