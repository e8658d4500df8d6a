// Stand-in for the interstitial ad service (the real ad SDK is not rebuilt here). There is no ad
// server on this host, so every load answers that no ad could be loaded and no ad is ever shown.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAd {
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        // Calls back at once, inside load, with a failure; the real SDK loads over the network and
        // calls back later, with onAdLoaded when an ad is filled.
        callback.onAdFailedToLoad(new LoadAdError("No ad server here: no ad for " + adUnitId));
    }

    public abstract void show(Activity activity);
}
