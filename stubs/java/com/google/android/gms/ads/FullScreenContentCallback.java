/*
 * Stand-in for the Google Mobile Ads SDK (not served here): only the members this app calls.
 * No ad ever fills; every load reports onAdFailedToLoad on the main thread.
 */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
