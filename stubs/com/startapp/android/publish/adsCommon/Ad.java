// Stand-in for the StartApp ads SDK 3.x (an ad service, not served here): no ad ever arrives.
package com.startapp.android.publish.adsCommon;

/** Base of every ad object; the listener is handed the ad that answered. */
public abstract class Ad {
}
