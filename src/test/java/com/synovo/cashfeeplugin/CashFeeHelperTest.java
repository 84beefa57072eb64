/*
 * Checks three static entry points of CashFeeHelper: how getInputParams turns an order JSON into
 * request parameters, that startTransaction reports failure to Unity, and which figure
 * getNetworkSpeed gives for the active network. Tests that need Unity first make its activity with
 * UnityHost.start, then read what reached Unity, in order, with UnityHost.messages.
 */
package com.synovo.cashfeeplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class CashFeeHelperTest {

    @Test
    public void getInputParamsMapsTheOrderAndGivesNothingWhenAKeyIsMissing() {
        Map<String, String> params = CashFeeHelper.getInputParams(
                "{\"cf_order_id\":\"CF1\",\"orderId\":\"O1\",\"orderNote\":\"n\",\"stage\":\"PROD\",\"token\":\"T1\"}");
        // Expected: cf_order_id, stage and token are kept, token is repeated as order_token, and
        // orderId and orderNote are absent; map equality ignores order.
        assertEquals(Map.of("order_token", "T1", "cf_order_id", "CF1", "token", "T1", "stage", "PROD"), params);

        // Without orderNote the test expects an empty map, not a partial one.
        assertTrue(CashFeeHelper.getInputParams(
                "{\"cf_order_id\":\"CF1\",\"orderId\":\"O1\",\"stage\":\"PROD\",\"token\":\"T1\"}").isEmpty());
    }

    @Test
    public void startTransactionReportsFail() {
        UnityHost.start();
        // Both overloads are expected to report Fail once each, even for an empty JSON object.
        CashFeeHelper.startTransaction("{}", "GPAY");
        CashFeeHelper.startTransaction("{}");
        assertEquals(List.of("CashFeeCallback.onPaymentFailed: Fail", "CashFeeCallback.onPaymentFailed: Fail"),
                UnityHost.messages());
    }

    @Test
    public void getNetworkSpeedGivesWifiLevelCellularKbpsOrZero() {
        Activity unity = UnityHost.start();
        ConnectivityManager connectivity = (ConnectivityManager) unity.getSystemService(Context.CONNECTIVITY_SERVICE);

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setRssi(-50);
        shadowOf((WifiManager) unity.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        // The expected 4 is a signal level taken from the RSSI of -50, not a speed.
        assertEquals(4, CashFeeHelper.getNetworkSpeed());

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        NetworkCapabilities cellular = ShadowNetworkCapabilities.newInstance();
        shadowOf(cellular).setLinkDownstreamBandwidthKbps(10000);
        // The capabilities are registered for the network the shadow reports as active, so they
        // apply to the current mobile network.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), cellular);
        // On cellular the expected value is the downstream bandwidth itself, 10000 kbps.
        assertEquals(10000, CashFeeHelper.getNetworkSpeed());

        shadowOf(connectivity).setActiveNetworkInfo(null);
        // With no active network the result is expected to be 0.
        assertEquals(0, CashFeeHelper.getNetworkSpeed());
    }
}
