/*
 * init replaces the single static instance that getInstance returns, which is null before init or
 * after clear; the setters keep state, scopes and challenge for getAuthorizationCode, and results
 * reach the options' callback.
 */
package com.truecaller.android.sdk.oAuth;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.fragment.app.FragmentActivity;

/**
 * Stand-in for the Truecaller SDK (a sign-in service, not rebuilt here). It asks the installed
 * Truecaller app (package com.truecaller) for consent with startActivityForResult under request
 * code 100, and turns the app's answer (extras "code" and "state", or "error") into the callback.
 */
public class TcSdk {

    private static final String TRUECALLER_PACKAGE = "com.truecaller";
    private static final int REQUEST_CODE = 100;
    private static TcSdk instance;

    private final TcSdkOptions options;
    private String state;
    private String[] scopes;
    private String codeChallenge;

    private TcSdk(TcSdkOptions options) {
        this.options = options;
    }

    public static void init(TcSdkOptions options) {
        instance = new TcSdk(options);
    }

    public static TcSdk getInstance() {
        return instance;
    }

    public static void clear() {
        instance = null;
    }

    public boolean isOAuthFlowUsable() {
        try {
            options.activity.getPackageManager().getPackageInfo(TRUECALLER_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void setOAuthState(String state) {
        this.state = state;
    }

    public void setOAuthScopes(String[] scopes) {
        this.scopes = scopes;
    }

    public void setCodeChallenge(String codeChallenge) {
        this.codeChallenge = codeChallenge;
    }

    public void getAuthorizationCode(FragmentActivity activity) {
        Intent consent = new Intent().setPackage(TRUECALLER_PACKAGE)
                .putExtra("state", state)
                .putExtra("scopes", scopes)
                .putExtra("code_challenge", codeChallenge);
        activity.startActivityForResult(consent, REQUEST_CODE);
    }

    /**
     * requestCode is ignored here.
     */
    public void onActivityResultObtained(FragmentActivity activity, int requestCode, int resultCode, Intent data) {
        String code = data == null ? null : data.getStringExtra("code");
        if (resultCode == Activity.RESULT_OK && code != null) {
            options.callback.onSuccess(new TcOAuthData(code, data.getStringExtra("state")));
        } else {
            String error = data == null ? null : data.getStringExtra("error");
            options.callback.onFailure(new TcOAuthError(resultCode, error != null ? error : "cancelled"));
        }
    }
}
