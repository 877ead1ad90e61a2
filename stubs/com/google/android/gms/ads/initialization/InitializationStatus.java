/*
 * Stand-in for com.google.android.gms.ads.initialization.InitializationStatus (type only).
 */
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
