/*
 * Tests the Truecaller sign-in path. CashFeeHelper.startTruecaller has Unity's activity start
 * TruecallerActivity, which asks the Truecaller app for consent with PKCE values; the screen is
 * expected to send Unity either a JSON result or a failure text and then close. Installing a
 * package named com.truecaller decides whether the app counts as present.
 */
package com.synovo.cashfeeplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TruecallerActivityTest {

    private static final String DATA = "{\"deviceFingerPrint\":\"fp\",\"apptype\":\"game\",\"appUrl\":\"url\"}";

    /**
     * Builds the screen from the Intent startTruecaller asked Unity to start. For null data the
     * data extra is removed, so the screen starts with nothing to read.
     */
    private static TruecallerActivity startTruecaller(String data, boolean truecallerInstalled) {
        Activity unity = UnityHost.start();
        if (truecallerInstalled) {
            PackageInfo app = new PackageInfo();
            app.packageName = "com.truecaller";
            shadowOf(unity.getPackageManager()).installPackage(app);
        }
        CashFeeHelper.startTruecaller(data, "GPAY");
        Intent started = shadowOf(unity).getNextStartedActivity();
        if (data == null) {
            started.removeExtra("data");
        }
        return Robolectric.buildActivity(TruecallerActivity.class, started).setup().get();
    }

    @Test
    public void consentGivenSendsTheCodeWithThePkceValues() throws Exception {
        TruecallerActivity truecaller = startTruecaller(DATA, true);
        Intent consent = shadowOf(truecaller).getNextStartedActivityForResult().intent;
        // The consent request is expected to go straight to the com.truecaller package.
        assertEquals("com.truecaller", consent.getPackage());

        // The reply echoes the state the request sent, as the app would, and receiveResult routes
        // it to that pending request.
        shadowOf(truecaller).receiveResult(consent, Activity.RESULT_OK,
                new Intent().putExtra("code", "auth-code").putExtra("state", consent.getStringExtra("state")));

        List<String> messages = UnityHost.messages();
        assertEquals(1, messages.size());
        String prefix = "CashFeeCallback.onTruecallerSuccess: ";
        assertTrue(messages.get(0).startsWith(prefix));
        JSONObject result = new JSONObject(messages.get(0).substring(prefix.length()));
        assertEquals("auth-code", result.getString("authorization_code"));
        // stateRequested, the state the screen sent, must equal authorization_state, the state
        // that came back.
        assertEquals(result.getString("stateRequested"), result.getString("authorization_state"));
        assertEquals(consent.getStringExtra("code_challenge"), result.getString("codeChallenge"));
        // 32 random bytes in unpadded base64url give 43 characters, the verifier length the PKCE
        // helper makes.
        assertEquals(43, result.getString("codeVerifier").length());
        assertTrue(truecaller.isFinishing());
    }

    @Test
    public void failsWithoutTheAppWithoutDataAndWhenConsentIsRefused() {
        assertTrue(startTruecaller(DATA, false).isFinishing());
        assertTrue(startTruecaller(null, true).isFinishing());

        TruecallerActivity refused = startTruecaller(DATA, true);
        shadowOf(refused).receiveResult(shadowOf(refused).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        assertTrue(refused.isFinishing());

        // Expected in order: no Truecaller app, then no data extra, then the refused consent,
        // which is reported with RESULT_CANCELED's code 0.
        assertEquals(List.of("CashFeeCallback.onTruecallerFail: No compatible client available",
                "CashFeeCallback.onTruecallerFail: Something went wrong",
                "CashFeeCallback.onTruecallerFail: Use Another Method 3 cancelled code 0"), UnityHost.messages());
    }
}
