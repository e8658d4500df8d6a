// Stand-in for the ad service's load error (the real ad SDK is not rebuilt here).
package com.google.android.gms.ads;

public class LoadAdError {
    private final String message;

    /**
     * Keeps only a message; the real error also carries a code, domain and response info.
     */
    public LoadAdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
