package com.google.android.gms.auth.api.credentials;

/** Stand-in for Google's picker settings: whether the picker offers a cancel button. */
public class CredentialPickerConfig {

    final boolean showCancelButton;

    private CredentialPickerConfig(boolean showCancelButton) {
        this.showCancelButton = showCancelButton;
    }

    public static class Builder {

        private boolean showCancelButton;

        public Builder setShowCancelButton(boolean showCancelButton) {
            this.showCancelButton = showCancelButton;
            return this;
        }

        public CredentialPickerConfig build() {
            return new CredentialPickerConfig(showCancelButton);
        }
    }
}
