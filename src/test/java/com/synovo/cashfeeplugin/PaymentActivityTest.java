/*
 * Tests the Juspay payment path. CashFeeHelper.initialize answers Unity, and startPayment has
 * Unity's activity start PaymentActivity, which is expected to report the outcome to Unity and
 * close. CashFeeHelper.hyperInstance carries Juspay between these calls, so what one call leaves
 * there decides whether the next one works.
 */
package com.synovo.cashfeeplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PaymentActivityTest {

    private static final String INITIATE = "{\"initiate_payload\":{\"requestId\":\"r1\"}}";
    private static final String PROCESS =
            "{\"process_payload\":{\"requestId\":\"r2\",\"payload\":{\"action\":\"paymentPage\",\"orderId\":\"O1\"}}}";

    /**
     * Builds the screen from the Intent startPayment asked Unity to start. Idling the main looper
     * then runs work the screen posted, so its messages are in before the asserts.
     */
    private static ActivityController<PaymentActivity> startPayment(Activity unity, String data) {
        CashFeeHelper.startPayment(unity, data);
        ActivityController<PaymentActivity> payment = Robolectric.buildActivity(PaymentActivity.class,
                shadowOf(unity).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return payment;
    }

    @Test
    public void initializeThenStartPaymentReportsTheResultAndCloses() {
        Activity unity = UnityHost.start();
        CashFeeHelper.initialize(unity, INITIATE);
        PaymentActivity payment = startPayment(unity, PROCESS).get();

        // Expected order: the init answer, the loader shown and then hidden, and last the process
        // result, with status unpaid, as the success payload.
        assertEquals(List.of("JusPayCallback.init: Juspay initialized",
                "JusPayCallback.showHideLoader: true",
                "JusPayCallback.showHideLoader: false",
                "JusPayCallback.onPaymentSuccess: {\"event\":\"process_result\",\"requestId\":\"r2\","
                        + "\"payload\":{\"action\":\"paymentPage\",\"orderId\":\"O1\",\"status\":\"unpaid\"}}"),
                UnityHost.messages());
        assertTrue(payment.isFinishing());
    }

    @Test
    public void startPaymentFailsWithoutAWorkingJuspayOrAProcessPayload() {
        Activity unity = UnityHost.start();
        // Cleared before initialize runs, so the first payment fails on a missing instance.
        CashFeeHelper.hyperInstance = null;
        assertTrue(startPayment(unity, PROCESS).get().isFinishing());

        CashFeeHelper.initialize(unity, INITIATE);
        // With no process_payload, the failure carries the JSONException's text.
        ActivityController<PaymentActivity> noPayload = startPayment(unity, "{}");
        assertTrue(noPayload.get().isFinishing());

        // the closed screen's onDestroy ends Juspay
        noPayload.destroy();
        // After that destroy, payment fails as not initialized even though initialize ran earlier.
        assertTrue(startPayment(unity, PROCESS).get().isFinishing());

        assertEquals(List.of("JusPayCallback.onPaymentFailed: hyperInstance is null",
                "JusPayCallback.init: Juspay initialized",
                "JusPayCallback.onPaymentFailed: org.json.JSONException: No value for process_payload",
                "JusPayCallback.onPaymentFailed: Juspay not initialized"), UnityHost.messages());
    }
}
