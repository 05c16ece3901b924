package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK's listener (there is no ad service here): InterstitialAd calls
 * onAdClosed when its ad goes away.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }
}
