/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: only the members that
 * CallActivity uses. There is no ad server here, so no ad is ever loaded or shown.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public String adUnitId;
    public AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Only stores the listener, so no callback ever fires; the SDK calls onAdClosed when a shown
     * ad is dismissed.
     */
    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Asks no server: nothing is loaded. */
    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
