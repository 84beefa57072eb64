/*
 * Walks every entry point in turn against one Unity activity, so each screen is built from the
 * next Intent that activity started. The Juspay set up by initialize is still there for
 * startPayment. Results are printed, not asserted, and the last line prints what reached Unity, in
 * the order it was sent.
 */
package com.synovo.cashfeeplugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.WindowInsetsController;

import com.google.android.gms.auth.api.credentials.Credential;
import com.welvanix.WindowIncetsController.UnityBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The start: plays Unity's part under Robolectric. It calls the plug-ins' entry points as Unity
 * does, starts each activity from the Intent the plug-in started, hands it the other app's answer,
 * and prints every message that reaches Unity. Run with: mvn -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Test
    public void playUnity() throws Exception {
        Activity unity = UnityHost.start();
        ShadowActivity unityShadow = shadowOf(unity);

        // orderNote is present, so the printed map is the full one CashFeeHelperTest expects.
        System.out.println("getInputParams: " + CashFeeHelper.getInputParams(
                "{\"cf_order_id\":\"CF1\",\"orderId\":\"O1\",\"orderNote\":\"note\",\"stage\":\"PROD\",\"token\":\"T1\"}"));
        System.out.println("getNetworkSpeed: " + CashFeeHelper.getNetworkSpeed());
        // Expected to send Fail to Unity, as CashFeeHelperTest checks.
        CashFeeHelper.startTransaction("{}", "GPAY");

        CashFeeHelper.initialize(unity, "{\"initiate_payload\":{\"requestId\":\"r1\",\"service\":\"in.juspay.hyperpay\"}}");
        CashFeeHelper.startPayment(unity, "{\"process_payload\":{\"requestId\":\"r2\","
                + "\"payload\":{\"action\":\"paymentPage\",\"orderId\":\"O1\"}}}");
        // The screen must be built from the Intent startPayment started; idling then lets its
        // posted results reach Unity.
        Robolectric.buildActivity(PaymentActivity.class, unityShadow.getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();

        PackageInfo truecallerApp = new PackageInfo();
        truecallerApp.packageName = "com.truecaller";
        // Without this package the Truecaller screen fails with no compatible client, as
        // TruecallerActivityTest shows.
        shadowOf(unity.getPackageManager()).installPackage(truecallerApp);
        CashFeeHelper.startTruecaller("{\"deviceFingerPrint\":\"fp\",\"apptype\":\"game\",\"appUrl\":\"url\"}", "GPAY");
        TruecallerActivity truecaller = Robolectric.buildActivity(TruecallerActivity.class,
                unityShadow.getNextStartedActivity()).setup().get();
        Intent consent = shadowOf(truecaller).getNextStartedActivityForResult().intent;
        // The answer echoes the request's state, which TruecallerActivityTest shows leads to a
        // success message.
        shadowOf(truecaller).receiveResult(consent, Activity.RESULT_OK,
                new Intent().putExtra("code", "auth-code").putExtra("state", consent.getStringExtra("state")));

        CashFeeHelper.startMobileNo("{}", "GPAY");
        MobileFetchActivity picker = Robolectric.buildActivity(MobileFetchActivity.class,
                unityShadow.getNextStartedActivity()).setup().get();
        shadowOf(picker).callOnActivityResult(1, Activity.RESULT_OK,
                new Intent().putExtra(Credential.EXTRA_KEY, new Credential("+919876543210")));

        unity.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[] {SmsPdu.deliver("Your OTP is 123456")}));
        // Idling the main looper delivers the broadcast sent just above.
        shadowOf(Looper.getMainLooper()).idle();

        UnityBridge bridge = UnityBridge.instance();
        // The two float arrays are the status bar and navigation bar colours as RGBA from 0 to 1,
        // here an opaque black status bar and a white navigation bar. UnityBridgeTest checks the
        // same argument places.
        bridge.init(true, true, false, false, true, false, false,
                new float[] {0, 0, 0, 1}, new float[] {1, 1, 1, 1}, 0, 0, 0);
        bridge.setNavigationBarEnabled(false);
        bridge.setLightStatusBarEnabled(true);
        // Idling after the changes lets them reach the window before its appearance is read below.
        shadowOf(Looper.getMainLooper()).idle();
        // The light-status check masks the appearance with its one bit, which
        // setLightStatusBarEnabled(true) above should have set.
        System.out.println("UnityBridge: API " + bridge.getAndroidSDKVersion()
                + ", status bar " + bridge.getStatusBarHeight() + " px, navigation bar " + bridge.getNavigationBarHeight()
                + " px, usable " + bridge.getAppUsableScreenSize(unity) + ", real " + bridge.getRealScreenSize(unity)
                + ", light status icons " + ((unity.getWindow().getInsetsController().getSystemBarsAppearance()
                        & WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS) != 0));

        UnityHost.messages().forEach(System.out::println);
    }
}
