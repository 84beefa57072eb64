package com.google.android.gms.auth.api.credentials;

/** Stand-in for Google's hint request: which identifiers the picker offers, and its settings. */
public class HintRequest {

    final CredentialPickerConfig hintPickerConfig;
    final boolean phoneNumberIdentifierSupported;
    final boolean emailAddressIdentifierSupported;

    private HintRequest(Builder builder) {
        hintPickerConfig = builder.hintPickerConfig;
        phoneNumberIdentifierSupported = builder.phoneNumberIdentifierSupported;
        emailAddressIdentifierSupported = builder.emailAddressIdentifierSupported;
    }

    public static class Builder {

        private CredentialPickerConfig hintPickerConfig = new CredentialPickerConfig.Builder().build();
        private boolean phoneNumberIdentifierSupported;
        private boolean emailAddressIdentifierSupported;

        public Builder setHintPickerConfig(CredentialPickerConfig hintPickerConfig) {
            this.hintPickerConfig = hintPickerConfig;
            return this;
        }

        public Builder setPhoneNumberIdentifierSupported(boolean supported) {
            phoneNumberIdentifierSupported = supported;
            return this;
        }

        public Builder setEmailAddressIdentifierSupported(boolean supported) {
            emailAddressIdentifierSupported = supported;
            return this;
        }

        public HintRequest build() {
            return new HintRequest(this);
        }
    }
}
