/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: only the members that
 * CallActivity uses. There is no ad server here, so no ad is ever loaded or shown.
 */
package com.google.android.gms.ads.initialization;

/**
 * Declares no getAdapterStatusMap, which the SDK's interface has.
 */
public interface InitializationStatus {
}
