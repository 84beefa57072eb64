package com.truecaller.android.sdk.oAuth;

/** Stand-in for the Truecaller SDK's OAuth result: the authorization code and the state it came with. */
public class TcOAuthData {

    private final String authorizationCode;
    private final String state;

    public TcOAuthData(String authorizationCode, String state) {
        this.authorizationCode = authorizationCode;
        this.state = state;
    }

    public String getAuthorizationCode() {
        return authorizationCode;
    }

    public String getState() {
        return state;
    }
}
