/*
 * Lets Unity code start payment, phone-number and other flows and read the network speed, with
 * every outcome sent back as a string through UnityPlayer.UnitySendMessage. Two receiver objects
 * are used: OBJ_NAME gets results from the activity-launching methods and MobileFetchActivity, and
 * OBJ_NAME2 gets payment SDK events. The launchers start activities on the current Unity activity
 * and pass the caller's raw JSON string as the "data" extra. initialize must run first for the
 * payment path, since it creates the shared hyperInstance whose callback reports events and
 * signals PaymentActivity.handler. The static fields are shared mutable state, and type keeps the
 * last value passed by an overload.
 */
package com.synovo.cashfeeplugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import in.juspay.hypersdk.data.JuspayResponseHandler;
import in.juspay.hypersdk.ui.HyperPaymentsCallbackAdapter;
import in.juspay.services.HyperServices;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class CashFeeHelper {

    public static Activity myActivity;

    public static final String TAG = "CashFeeHelper";
    /**
     * Receiver object for the activity-launching methods and for MobileFetchActivity; OBJ_NAME2
     * receives only the payment SDK events from initialize.
     */
    public static String OBJ_NAME = "CashFeeCallback";
    public static String OBJ_NAME2 = "JusPayCallback";
    static String TAG2 = "JusPayPluginBridge";
    /**
     * These strings are passed as UnitySendMessage's method argument, so each one must match a
     * method on the receiving Unity object; success_method and fail_method are used with both
     * receiver objects.
     */
    public static String success_method = "onPaymentSuccess";
    public static String fail_method = "onPaymentFailed";
    public static String true_success_method = "onTruecallerSuccess";
    public static String true_fail_method = "onTruecallerFail";
    public static String mobile_no_fetch = "OnSMSReceive";
    /**
     * Overwritten by each overload that takes a upi argument; because it is static, the most
     * recent call wins.
     */
    public static String type = "GPAY";
    public static String success_method_old = "onPaymentSuccess_old";
    public static String fail_method_old = "onPaymentFailed_old";
    public static String init = "init";
    public static String showHideLoader = "showHideLoader";

    /**
     * Created in initialize and read back inside its callback to report whether initiation
     * succeeded.
     */
    protected static HyperServices hyperInstance;

    public static void getUpiClients(){
    }

    /**
     * All five getString calls run before any put, so malformed JSON or a missing key (for example
     * no "stage") is caught and returns an empty map rather than a partial one; on success the map
     * has four entries, with the token stored under both "order_token" and "token".
     */
    public static Map<String, String> getInputParams(String data) {
        Map<String, String> req = new HashMap<String, String>();

        try {
            JSONObject jsonObject = new JSONObject(data);
            String cfOrderId = jsonObject.getString("cf_order_id");
            String orderId = jsonObject.getString("orderId");
            String orderNote = jsonObject.getString("orderNote");
            String stage = jsonObject.getString("stage");
            String token = jsonObject.getString("token");

            req.put("order_token",token);
            req.put("cf_order_id", cfOrderId);
            req.put("token",token);
            req.put("stage",stage);
        }catch (Exception e){
            e.printStackTrace();
        }

        return req;
    }

    public static void startTransaction(String data, String upi) {
        Log.e(TAG, "startTransaction1: data "+ data);
       type = upi;
        try {

            UnityPlayer.UnitySendMessage(OBJ_NAME,fail_method,"Fail");

        } catch (Exception e) {
            e.printStackTrace();
            UnityPlayer.UnitySendMessage(OBJ_NAME,fail_method,e.getMessage());
        }
    }public static void startTransaction(String data) {

        Log.e(TAG, "startTransaction2 : data " + data);
        try {
            UnityPlayer.UnitySendMessage(OBJ_NAME,fail_method,"Fail");


        } catch (Exception e) {
            e.printStackTrace();
            UnityPlayer.UnitySendMessage(OBJ_NAME,fail_method,e.getMessage());
        }
    }

    public static void startTruecaller(String data, String upi) {
        Log.e(TAG, "startTruecaller: data "+data );
        type = upi;
        try {
            // The caller's JSON is forwarded unparsed; any failure to build or start the intent is
            // reported to true_fail_method with the exception message.
            Intent intent = new Intent(getActivity(), TruecallerActivity.class);
            intent.putExtra("data",data);
            getActivity().startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
            UnityPlayer.UnitySendMessage(OBJ_NAME,true_fail_method,e.getMessage());
        }
    }
    public static void startTruecaller(String data) {
        Log.e(TAG, "startTruecaller: data "+data );

        try {
            Intent intent = new Intent(getActivity(), TruecallerActivity.class);
            intent.putExtra("data",data);
            getActivity().startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
            UnityPlayer.UnitySendMessage(OBJ_NAME,true_fail_method,e.getMessage());
        }
    }

    public static void startMobileNo(String data, String upi) {
        Log.e(TAG, "startMobileNo: data "+data );
        type = upi;

        try {
            // Failures here go to fail_method, while the picked number or status code later
            // arrives from MobileFetchActivity on mobile_no_fetch.
            Intent intent = new Intent(getActivity(), MobileFetchActivity.class);
            intent.putExtra("data",data);
            getActivity().startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
            UnityPlayer.UnitySendMessage(OBJ_NAME,fail_method,e.getMessage());
        }
    }
    public static void startMobileNo(String data) {
        Log.e(TAG, "startMobileNo: data "+data );

        try {
            Intent intent = new Intent(getActivity(), MobileFetchActivity.class);
            intent.putExtra("data",data);
            getActivity().startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
            UnityPlayer.UnitySendMessage(OBJ_NAME,fail_method,e.getMessage());
        }
    }

    // Wi-Fi: signal level 0..4; other networks: downstream bandwidth in kbps
    public static int getNetworkSpeed() {
        ConnectivityManager connMgr = (ConnectivityManager)
                getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Stays 0 when there is no connected network and also on API levels below M, where neither
        // branch measures anything.
        int speed=0;
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    WifiManager wifiManager=(WifiManager)getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    speed=WifiManager.calculateSignalLevel(wifiManager.getConnectionInfo().getRssi(),5);
                }

            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    NetworkCapabilities networkCapabilities = connMgr.getNetworkCapabilities(connMgr.getActiveNetwork());
                    speed=networkCapabilities.getLinkDownstreamBandwidthKbps();
                }

            }
        } else speed=0;
        return speed;
    }

    /**
     * Returns Unity's current activity as a Context; every launcher and getNetworkSpeed depend on
     * it being set.
     */
    private static Context getActivity() {
        return UnityPlayer.currentActivity;
    }
    private JSONObject createInitiatePayload() {
        JSONObject initiateObj = new JSONObject();
        JSONObject payload = new JSONObject();
        try {
            payload.put("action", "initiate");
            payload.put("merchantId", "YOUR_MERCHANT_ID");
            payload.put("clientId", "YOUR_CLIENT_ID");
            payload.put("environment", "sandbox");
            initiateObj.put("requestId", "" + UUID.randomUUID());
            initiateObj.put("service", "in.juspay.hyperpay");
            initiateObj.put("payload", payload);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return initiateObj;
    }
    public static void initialize(Activity context, String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            // hyperInstance is assigned before "initiate_payload" is read, so a missing key leaves
            // an instance that was never initiated; the JSONException is only printed and nothing
            // is sent to Unity.
            hyperInstance = new HyperServices(context.getApplicationContext());
            JSONObject initiate = jsonObject.getJSONObject("initiate_payload");
            hyperInstance.initiate(initiate, new HyperPaymentsCallbackAdapter() {
                @Override
                public void onEvent(JSONObject data, JuspayResponseHandler handler) {
                    try {

                        Log.e(TAG2, "onEvent: called :: "+ data );
                        // Dispatches on the event's "event" field; events other than the four
                        // handled below are ignored.
                        String event = data.getString("event");
                        if(event.equals("show_loader")){
                            UnityPlayer.UnitySendMessage(OBJ_NAME2, showHideLoader, "true");
                        }else if(event.equals("hide_loader")){
                            UnityPlayer.UnitySendMessage(OBJ_NAME2, showHideLoader, "false");
                        }
                        else if(event.equals("initiate_result")){
                            // The initiate_result event is answered with the current isInitialised
                            // state rather than with fields from the event itself.
                            if (hyperInstance.isInitialised()){
                                UnityPlayer.UnitySendMessage(OBJ_NAME2, init, "Juspay initialized");
                            }else
                                UnityPlayer.UnitySendMessage(OBJ_NAME2, init, "Juspay not initialized");

                        }else if(event.equals("process_result")){
                            // The whole event JSON goes to success_method, and message 100 is then
                            // posted to PaymentActivity.handler; the null check covers the case
                            // where that handler is not set.
                            UnityPlayer.UnitySendMessage(OBJ_NAME2, success_method, data.toString());
                            if (PaymentActivity.handler != null) {
                                PaymentActivity.handler.sendEmptyMessage(100);
                            }
                        }
                    }catch(Exception e){
                        UnityPlayer.UnitySendMessage(OBJ_NAME2, fail_method, e.toString());
                        if (PaymentActivity.handler != null) {
                            PaymentActivity.handler.sendEmptyMessage(100);
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public static void startPayment(Activity context, String data) {
        Log.e(TAG, "startPayment: data :: "+ data );
        // Uses the caller's activity rather than getActivity, and hands the JSON to
        // PaymentActivity unchanged.
        Intent intent = new Intent(context, PaymentActivity.class);
        intent.putExtra("data", data);
        context.startActivity(intent);
    }
}
