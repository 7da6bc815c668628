/*
 * Stand-in for the Google Mobile Ads SDK (not served here): only the members this app calls.
 * No ad ever fills; every load reports onAdFailedToLoad on the main thread.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * Answers every ad request of the stand-in: no fill, reported on the main thread as the SDK does.
 */
public final class NoFill {
    private NoFill() {
    }

    public static void report(Runnable onFailed) {
        new Handler(Looper.getMainLooper()).post(onFailed);
    }

    public static LoadAdError error() {
        return new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.");
    }
}
