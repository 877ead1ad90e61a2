/*
 * Stand-in for com.applovin.sdk.AppLovinSdkConfiguration: the consent dialog state that the
 * SDK's start found, which is what a test set with setServiceState (UNKNOWN until then).
 */
package com.applovin.sdk;

public final class AppLovinSdkConfiguration {
    public enum ConsentDialogState {
        UNKNOWN, APPLIES, DOES_NOT_APPLY
    }

    static volatile ConsentDialogState serviceState = ConsentDialogState.UNKNOWN;

    private final ConsentDialogState consentDialogState;

    AppLovinSdkConfiguration(ConsentDialogState consentDialogState) {
        this.consentDialogState = consentDialogState;
    }

    /** The state the SDK's start reports from now on. */
    public static void setServiceState(ConsentDialogState state) {
        serviceState = state;
    }

    public ConsentDialogState getConsentDialogState() {
        return consentDialogState;
    }
}
