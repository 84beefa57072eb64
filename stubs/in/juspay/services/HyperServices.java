package in.juspay.services;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import in.juspay.hypersdk.ui.HyperPaymentsCallbackAdapter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Juspay payment service, which is not rebuilt here. It answers every process
 * call as unpaid: no payment is made. Events go to the callback directly, on the caller's thread.
 */
public class HyperServices {

    private HyperPaymentsCallbackAdapter callback;
    private boolean initialised;

    public HyperServices(Context context) {
    }

    public void initiate(JSONObject payload, HyperPaymentsCallbackAdapter callback) throws JSONException {
        this.callback = callback;
        initialised = true;
        callback.onEvent(new JSONObject().put("event", "initiate_result")
                .put("requestId", payload.opt("requestId")), null);
    }

    public boolean isInitialised() {
        return initialised;
    }

    /** Echoes the action and orderId of the process payload's inner "payload" with status unpaid. */
    public void process(FragmentActivity activity, JSONObject processPayload) throws JSONException {
        JSONObject inner = processPayload.optJSONObject("payload");
        JSONObject result = new JSONObject()
                .put("action", inner == null ? null : inner.opt("action"))
                .put("orderId", inner == null ? null : inner.opt("orderId"))
                .put("status", "unpaid");
        callback.onEvent(new JSONObject().put("event", "show_loader"), null);
        callback.onEvent(new JSONObject().put("event", "hide_loader"), null);
        callback.onEvent(new JSONObject().put("event", "process_result")
                .put("requestId", processPayload.opt("requestId")).put("payload", result), null);
    }

    public boolean onBackPressed() {
        return false;
    }

    public void terminate() {
        initialised = false;
    }
}
