/*
 * Stand-in for com.mopub.mobileads.MoPubErrorCode (MoPub SDK): the codes a custom event reports.
 */
package com.mopub.mobileads;

/**
 * MoPub's enum has many more codes than these four.
 */
public enum MoPubErrorCode {
    ADAPTER_CONFIGURATION_ERROR,
    NETWORK_NO_FILL,
    NETWORK_INVALID_STATE,
    UNSPECIFIED
}
