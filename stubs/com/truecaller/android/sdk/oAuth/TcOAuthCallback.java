package com.truecaller.android.sdk.oAuth;

/** Stand-in for the Truecaller SDK's OAuth callback (a sign-in service, not rebuilt here). */
public interface TcOAuthCallback {

    void onSuccess(TcOAuthData tcOAuthData);

    void onFailure(TcOAuthError tcOAuthError);

    void onVerificationRequired(TcOAuthError tcOAuthError);
}
