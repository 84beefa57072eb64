/*
 * Handles incoming SMS broadcasts by decoding each PDU in the intent, joining their display bodies
 * in order, and sending the text to OnOTPReceive on the CashFeeCallback Unity object.
 */
package com.synovo.cashfeeplugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.unity3d.player.UnityPlayer;

public class SmsListener  extends BroadcastReceiver {

    private final String UnityCallbackObject = "CashFeeCallback";
    private final String UnityCallbackMethod = "OnOTPReceive";


    @Override
    public void onReceive(Context context, Intent intent) {

       StringBuilder smsMessageStr = new StringBuilder();
        try {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // A multipart message arrives as several PDUs, and appending them in order
                // rebuilds the full text.
                Object[] pdus = (Object[]) bundle.get("pdus");
                for (int i = 0; i < pdus.length; i++) {
                    byte[] pdu = (byte[]) pdus[i];
                    SmsMessage smsMessage = SmsMessage.createFromPdu( pdu);
                    smsMessageStr.append(smsMessage.getDisplayMessageBody());
                }

            }
            // Sent even when the intent has no extras, in which case Unity receives an empty
            // string.
            UnityPlayer.UnitySendMessage(UnityCallbackObject, UnityCallbackMethod,smsMessageStr.toString());
        }catch (Exception e){
            // On any failure, such as a missing "pdus" array, the text built before the failure is
            // still sent, so Unity may receive partial or empty text.
            UnityPlayer.UnitySendMessage(UnityCallbackObject, UnityCallbackMethod,smsMessageStr.toString());
        }

    }
}
