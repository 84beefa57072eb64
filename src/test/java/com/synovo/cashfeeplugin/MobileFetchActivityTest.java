/*
 * Tests the phone-number hint path. CashFeeHelper.startMobileNo has Unity's activity start
 * MobileFetchActivity, which opens the credential picker for a result and is expected to send
 * Unity either the picked number or a numeric code.
 */
package com.synovo.cashfeeplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.credentials.Credential;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MobileFetchActivityTest {

    /**
     * Each call makes a new Unity activity and builds the screen from the Intent startMobileNo
     * asked it to start, so the screen gets the extras the helper put there.
     */
    private static MobileFetchActivity startMobileNo() {
        Activity unity = UnityHost.start();
        CashFeeHelper.startMobileNo("{}", "GPAY");
        return Robolectric.buildActivity(MobileFetchActivity.class,
                shadowOf(unity).getNextStartedActivity()).setup().get();
    }

    @Test
    public void pickedNumberGoesToUnity() {
        MobileFetchActivity picker = startMobileNo();
        assertEquals("com.google.android.gms.auth.api.credentials.PICKER",
                shadowOf(picker).getNextStartedActivityForResult().intent.getAction());

        // Request code 1 with RESULT_OK and a Credential is expected to send the credential's id,
        // here the phone number, and close the screen.
        shadowOf(picker).callOnActivityResult(1, Activity.RESULT_OK,
                new Intent().putExtra(Credential.EXTRA_KEY, new Credential("+919876543210")));

        assertEquals(List.of("CashFeeCallback.OnSMSReceive: +919876543210"), UnityHost.messages());
        assertTrue(picker.isFinishing());
    }

    @Test
    public void noCredentialCancelAndOtherRequestAreCoded() {
        shadowOf(startMobileNo()).callOnActivityResult(1, Activity.RESULT_OK, new Intent());
        shadowOf(startMobileNo()).callOnActivityResult(1, Activity.RESULT_CANCELED, null);
        shadowOf(startMobileNo()).callOnActivityResult(2, Activity.RESULT_OK, new Intent());

        // Expected codes in order: 1 for RESULT_OK without a credential, 2 for a cancel, 3 for an
        // answer to request code 2.
        assertEquals(List.of("CashFeeCallback.OnSMSReceive: 1", "CashFeeCallback.OnSMSReceive: 2",
                "CashFeeCallback.OnSMSReceive: 3"), UnityHost.messages());
    }
}
