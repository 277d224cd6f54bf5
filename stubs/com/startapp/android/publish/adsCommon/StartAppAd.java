// Stand-in for the StartApp ads SDK 3.x (an ad service, not served here): no ad ever arrives.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

/** The interstitial object; the app only creates it. */
public class StartAppAd extends Ad {
    public StartAppAd(Context context) {
    }
}
