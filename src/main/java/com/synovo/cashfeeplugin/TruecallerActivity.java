/*
 * Runs one Truecaller OAuth sign-in for a Unity game and reports the outcome to Unity through
 * UnitySendMessage. onCreate reads settings from the JSON in the "data" intent extra, initializes
 * TcSdk with sdkCallback, creates a random state plus a PKCE code verifier and challenge, and
 * starts the authorization request. Results reaching onActivityResult are handed to the SDK, whose
 * answer arrives in sdkCallback. The shared postData object collects the requested state, verifier
 * and challenge first and the returned code and state later. onSuccess sends it as a JSON string
 * to CashFeeHelper's success method, while failures go to its fail method with a numbered text.
 */
package com.synovo.cashfeeplugin;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.truecaller.android.sdk.oAuth.CodeVerifierUtil;
import com.truecaller.android.sdk.oAuth.TcOAuthCallback;
import com.truecaller.android.sdk.oAuth.TcOAuthData;
import com.truecaller.android.sdk.oAuth.TcOAuthError;
import com.truecaller.android.sdk.oAuth.TcSdk;
import com.truecaller.android.sdk.oAuth.TcSdkOptions;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.util.UUID;

import okhttp3.FormBody;

import org.json.JSONObject;

public class TruecallerActivity extends FragmentActivity {

    /**
     * Built up across the flow: onCreate adds stateRequested, codeVerifier and codeChallenge, and
     * onSuccess adds authorization_code and authorization_state before the whole object is sent to
     * Unity.
     */
    JSONObject postData = new JSONObject();

    String codeVerifier = "";
    String deviceFingerPrint = "";
    String apptype = "";
    String appUrl = "";

    private static FragmentActivity getFragActivity() {
        return myActivity;
    }

    /**
     * Static so code outside this instance can reach the running sign-in activity; it stays null
     * until TcSdk.init succeeds.
     */
    public static FragmentActivity myActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        String dataJson = "";
        try {
            // Without a "data" extra, dataJson stays null and the failure branch below runs.
            // Unparsable JSON or a missing key still leaves dataJson set: getString stops at the
            // first absent key, the exception is caught, and the unread fields stay empty.
            dataJson = getIntent().getStringExtra("data");
            JSONObject js = new JSONObject(dataJson);
            deviceFingerPrint = js.getString("deviceFingerPrint");
            apptype = js.getString("apptype");
            appUrl = js.getString("appUrl");
        } catch (Exception e) {

        }

        postData = new JSONObject();

        if (dataJson == null) {
            UnityPlayer.UnitySendMessage(CashFeeHelper.OBJ_NAME,
                    CashFeeHelper.true_fail_method, "Something went wrong");
            this.finish();
        } else {
            // sdkCallback is an instance field initialized before onCreate runs, so the builder
            // gets a non-null callback even though it is declared further down.
            TcSdkOptions tcSdkOptions = new TcSdkOptions.Builder(this, sdkCallback)
                    .buttonColor(Color.parseColor("#990000"))
                    .buttonTextColor(Color.parseColor("#FFFFFF"))
                    .loginTextPrefix(0)
                    .ctaText(1)
                    .buttonShapeOptions(128)
                    .footerType(4)
                    .consentTitleOption(0)
                    .build();

            try {
                TcSdk.init(tcSdkOptions);

                // Set only after init succeeded, so getFragActivity never returns an activity whose
                // SDK setup failed.
                myActivity = this;

                if (TcSdk.getInstance().isOAuthFlowUsable()) {

                    try {

                        // generate random states
                        String randomState = new BigInteger(130, new SecureRandom()).toString(32);
                        // 130 random bits written in base 32 give at most 26 characters (130 / 5 =
                        // 26). The same value goes into postData, so the receiver also gets the
                        // state that was requested and can set it beside the one returned in
                        // onSuccess.
                        TcSdk.getInstance().setOAuthState(randomState);
                        if (randomState != null) {
                            postData.put("stateRequested", randomState);
                        }
                        String[] oauthScopes = {phone, profile, openid};
                        TcSdk.getInstance().setOAuthScopes(oauthScopes);

                        // generation of code verifier and code challenge
                        codeVerifier = CodeVerifierUtil.Companion.generateRandomCodeVerifier();

                        // Only the challenge derived from the verifier goes to the SDK. The
                        // verifier itself is kept in the field and in postData, because under PKCE
                        // it must accompany the authorization code when that code is exchanged.
                        String codeChallenge = CodeVerifierUtil.Companion.getCodeChallenge(codeVerifier);

                        if (codeChallenge != null) {
                            TcSdk.getInstance().setCodeChallenge(codeChallenge);
                        }
                        if (codeVerifier != null) {
                            postData.put("codeVerifier", codeVerifier);
                        }
                        if (codeChallenge != null) {
                            postData.put("codeChallenge", codeChallenge);
                        }
                    } catch (Exception e) {
                    }

                    // Runs even if the inner try stopped partway, using whatever state, scopes and
                    // challenge were already set.
                    TcSdk.getInstance().getAuthorizationCode(this);

                } else {
                    // Your logic to use any other login option should go here
                    UnityPlayer.UnitySendMessage(CashFeeHelper.OBJ_NAME,
                            CashFeeHelper.true_fail_method, "No compatible client available");

                    this.finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
                UnityPlayer.UnitySendMessage(CashFeeHelper.OBJ_NAME,
                        CashFeeHelper.true_fail_method, "4 " + e.getMessage());
                this.finish();
            }
        }
    }

    /**
     * onSuccess and onFailure each send a Unity message and then finish the activity.
     * onVerificationRequired sends nothing and leaves the activity open.
     */
    private final TcOAuthCallback sdkCallback = new TcOAuthCallback() {
        @Override
        public void onSuccess(TcOAuthData tcOAuthData) {

            try {

                // Each returned value is added only when non-null, so a missing code or state just
                // leaves that key out of the JSON sent below.
                if (tcOAuthData.getAuthorizationCode() != null) {
                    postData.put("authorization_code", tcOAuthData.getAuthorizationCode());
                }
                if (tcOAuthData.getState() != null) {
                    postData.put("authorization_state", tcOAuthData.getState());
                }

                UnityPlayer.UnitySendMessage(CashFeeHelper.OBJ_NAME,
                        CashFeeHelper.true_success_method, postData.toString());
                TruecallerActivity.this.finish();
            } catch (Exception e) {
                // Reached if adding to postData throws. The prefix numbers tell the failure paths
                // apart: 1 from onActivityResult, 2 here, 3 from onFailure and 4 from the outer
                // catch in onCreate.
                UnityPlayer.UnitySendMessage(CashFeeHelper.OBJ_NAME,
                        CashFeeHelper.true_fail_method, "Use Another Method 2 " + e.getMessage());
                TruecallerActivity.this.finish();
            }
        }

        @Override
        public void onFailure(TcOAuthError tcOAuthError) {
            // Joins the SDK's text and code, for example "Use Another Method 3 <message> code
            // <code>".
            UnityPlayer.UnitySendMessage(CashFeeHelper.OBJ_NAME,
                    CashFeeHelper.true_fail_method, "Use Another Method 3 "
                    + tcOAuthError.getErrorMessage() + " code " + tcOAuthError.getErrorCode());
            TruecallerActivity.this.finish();
        }

        @Override
        public void onVerificationRequired(TcOAuthError tcOAuthError) {
        }
    };

    /**
     * UUID text is 36 characters with four hyphens. Removing the hyphens leaves 32 hex digits, so
     * substring(0, 32) returns the whole string.
     */
    private static String generateRandomString() {

        String uuid = UUID.randomUUID().toString();
        uuid = uuid.replace("-", "");
        return uuid.substring(0, 32);
    }

    private static String generateRandomString64() {

        String uuid = UUID.randomUUID().toString();
        uuid = uuid.replace("-", "");
        return uuid.substring(0, 64);
    }

    // for requesting user's profile
    private static final String profile = "profile";

    // for requesting user's phone number only
    private static final String phone = "phone";
    // to enable OIDC flow
    private static final String openid = "openid";

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the SDK, so the next launch has to call TcSdk.init again, and the static
        // reference to this activity.
        TcSdk.clear();
        // Clears the reference only if it still points here, so a newer instance that already set
        // it is not erased when this older one is destroyed.
        if (myActivity == this) {
            myActivity = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only results with request code 100 are passed to the SDK. An exception there is reported
        // as failure 1 and closes the activity.
        if (requestCode == 100) {
            try {
                TcSdk.getInstance().onActivityResultObtained(this, requestCode, resultCode, intent);
            } catch (Exception exc) {
                UnityPlayer.UnitySendMessage(CashFeeHelper.OBJ_NAME,
                        CashFeeHelper.true_fail_method, "Use Another Method 1 ");
                TruecallerActivity.this.finish();
            }
        }
    }

    private void sendNewRequest(String authCode, String state) {

        new FormBody.Builder()
                .add("grant_type", "authorization_code")
                .add("key2", "value2");

    }


    /**
     * Sends postDataParams as the body of a JSON POST with 30-second connect and read timeouts.
     * Returns the response lines joined without line breaks; any exception is printed and gives
     * null.
     */
    private String sendPostRequest(String requestURL, String postDataParams) {
        try {
            URL url = new URL(requestURL);

            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("Accept", "application/json");
            conn.setDoOutput(true);
            conn.setDoInput(true);

            DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
            wr.writeBytes(postDataParams);
            wr.flush();
            wr.close();

            int responseCode = conn.getResponseCode();

            String line;
            StringBuilder sb;
            if (responseCode == 200) {
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                sb = new StringBuilder();
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
                br.close();

                String response = sb.toString();

                return response;
            } else {
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                sb = new StringBuilder();
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
                br.close();

                String response = sb.toString();

                return response;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
