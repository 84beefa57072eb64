/*
 * Sends an SMS_RECEIVED broadcast holding two PDUs through Unity's activity and expects their
 * texts joined in order into a single OTP message for Unity. Idling the main looper is what
 * delivers the broadcast.
 */
package com.synovo.cashfeeplugin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmsListenerTest {

    @Test
    public void receivedSmsPartsReachUnityAsOneText() {
        UnityHost.start().sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[] {SmsPdu.deliver("Your OTP "), SmsPdu.deliver("is 123456")}));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("CashFeeCallback.OnOTPReceive: Your OTP is 123456"), UnityHost.messages());
    }
}
