/*
 * Stand-in for the Google Mobile Ads SDK (not served here): only the members this app calls.
 * No ad ever fills; every load reports onAdFailedToLoad on the main thread.
 */
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
