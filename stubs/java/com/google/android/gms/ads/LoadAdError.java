/*
 * Stand-in for the Google Mobile Ads SDK (not served here): only the members this app calls.
 * No ad ever fills; every load reports onAdFailedToLoad on the main thread.
 */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
