package in.juspay.hypersdk.ui;

import in.juspay.hypersdk.data.JuspayResponseHandler;

import org.json.JSONObject;

/** Stand-in for the Juspay SDK's callback: every SDK event arrives at onEvent. */
public abstract class HyperPaymentsCallbackAdapter {

    public abstract void onEvent(JSONObject data, JuspayResponseHandler handler);
}
