// Stand-in for the Heli interstitial ad library (an ad service, not served here): no ad arrives.
package com.example.heliinteradlib;

import android.content.Context;

/** Loads the interstitial feed for a package; here every load reports that no ad is there. */
public class HeliInitAd {
    private HeliInterAdListener heliInterAdListener;

    public HeliInitAd(Context context) {
    }

    public void setHeliInterAdListener(HeliInterAdListener heliInterAdListener) {
        this.heliInterAdListener = heliInterAdListener;
    }

    public void HeliLoadAd(Context context, String packageName) {
        if (heliInterAdListener != null) {
            heliInterAdListener.onInterAdError("No ad for " + packageName);
        }
    }

    public interface HeliInterAdListener {
        void onInterAdLoaded(java.util.ArrayList<InterItems> interItems);

        void onInterAdError(String error);

        void onInterAdReady(String ready);
    }
}
