/*
 * Hosts the Juspay process step started by CashFeeHelper.startPayment. It closes when the callback
 * registered in CashFeeHelper.initialize posts message 100 to the static handler. onCreate
 * publishes the handler first, then reads "process_payload" from the "data" extra. It calls
 * process on the shared hyperInstance, or reports a failure to OBJ_NAME2 and finishes. onDestroy
 * terminates the shared instance and clears the handler.
 */
package com.synovo.cashfeeplugin;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

public class PaymentActivity extends FragmentActivity {

    public static Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));

        // Message 100 closes this activity once the payment flow reports back
        handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 100)
                    finish();
                return false;
            }
        });

        // A null or malformed extra makes the JSONObject constructor throw, which lands in the
        // catch and closes the activity.
        String data = getIntent().getStringExtra("data");
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONObject processPayload = jsonObject.getJSONObject("process_payload");
            if (CashFeeHelper.hyperInstance!=null){
                if(CashFeeHelper.hyperInstance.isInitialised()){
                    CashFeeHelper.hyperInstance.process(this, processPayload);
                }else{
                    UnityPlayer.UnitySendMessage(CashFeeHelper.OBJ_NAME2, CashFeeHelper.fail_method, "Juspay not initialized");
                    finish();
                }

            }else{
                UnityPlayer.UnitySendMessage(CashFeeHelper.OBJ_NAME2, CashFeeHelper.fail_method, "hyperInstance is null");
                finish();
            }

        } catch (Exception e) {
            e.printStackTrace();
            UnityPlayer.UnitySendMessage(CashFeeHelper.OBJ_NAME2, CashFeeHelper.fail_method, e.toString());
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The SDK handles back first, and the activity closes only when the SDK declines.
        boolean backHandled = CashFeeHelper.hyperInstance.onBackPressed();
        if (!backHandled) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (CashFeeHelper.hyperInstance != null) {
            // Ending the screen also terminates the SDK instance that initialize created.
            CashFeeHelper.hyperInstance.terminate();

        }
        if (handler != null) {
            // Drops any queued message 100 so it cannot reach this destroyed activity, and the
            // null reference tells the SDK callback there is no screen to close.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
    }
}
