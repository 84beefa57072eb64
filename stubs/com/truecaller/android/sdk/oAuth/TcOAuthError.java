package com.truecaller.android.sdk.oAuth;

/** Stand-in for the Truecaller SDK's OAuth error. */
public class TcOAuthError {

    private final int errorCode;
    private final String errorMessage;

    public TcOAuthError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
