/*
 * Builder only carries the activity and callback into the package-private fields that TcSdk reads;
 * every styling setter ignores its argument and returns the same builder.
 */
package com.truecaller.android.sdk.oAuth;

import androidx.fragment.app.FragmentActivity;

/**
 * Stand-in for the Truecaller SDK's options: the activity and the callback. The consent screen
 * belongs to the Truecaller app, so its styling setters change nothing here.
 */
public class TcSdkOptions {

    final FragmentActivity activity;
    final TcOAuthCallback callback;

    private TcSdkOptions(FragmentActivity activity, TcOAuthCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public static class Builder {

        private final FragmentActivity activity;
        private final TcOAuthCallback callback;

        public Builder(FragmentActivity activity, TcOAuthCallback callback) {
            this.activity = activity;
            this.callback = callback;
        }

        public Builder buttonColor(int color) {
            return this;
        }

        public Builder buttonTextColor(int color) {
            return this;
        }

        public Builder loginTextPrefix(int prefix) {
            return this;
        }

        public Builder ctaText(int ctaText) {
            return this;
        }

        public Builder buttonShapeOptions(int shape) {
            return this;
        }

        public Builder footerType(int footerType) {
            return this;
        }

        public Builder consentTitleOption(int option) {
            return this;
        }

        public TcSdkOptions build() {
            return new TcSdkOptions(activity, callback);
        }
    }
}
