// Stand-in for the StartApp ads SDK 3.x (an ad service, not served here): no ad ever arrives.
package com.startapp.android.publish.ads.nativead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import java.util.ArrayList;

/** Native ad loader: every request fails, on the main thread, as one without network would. */
public class StartAppNativeAd extends Ad {
    private final ArrayList<NativeAdDetails> nativeAds = new ArrayList<>();

    public StartAppNativeAd(Context context) {
    }

    public boolean loadAd(NativeAdPreferences preferences, final AdEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFailedToReceiveAd(StartAppNativeAd.this);
                }
            }
        });
        return true;
    }

    public ArrayList<NativeAdDetails> getNativeAds() {
        return nativeAds;
    }
}
