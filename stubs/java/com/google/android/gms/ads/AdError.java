/*
 * Stand-in for the Google Mobile Ads SDK (not served here): only the members this app calls.
 * No ad ever fills; every load reports onAdFailedToLoad on the main thread.
 */
package com.google.android.gms.ads;

public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
