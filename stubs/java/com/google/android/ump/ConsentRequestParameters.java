/*
 * Stand-in for Google User Messaging Platform (UMP): the parameters of a consent info update.
 */
package com.google.android.ump;

public class ConsentRequestParameters {
    private final ConsentDebugSettings consentDebugSettings;

    private ConsentRequestParameters(Builder builder) {
        consentDebugSettings = builder.consentDebugSettings;
    }

    @Override
    public String toString() {
        return consentDebugSettings == null ? "{}" : "{" + consentDebugSettings + "}";
    }

    /**
     * Only debug settings are taken here; the real builder also takes under-age tagging.
     */
    public static class Builder {
        private ConsentDebugSettings consentDebugSettings;

        public Builder setConsentDebugSettings(ConsentDebugSettings settings) {
            consentDebugSettings = settings;
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters(this);
        }
    }
}
