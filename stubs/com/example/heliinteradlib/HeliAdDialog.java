// Stand-in for the Heli interstitial ad library (an ad service, not served here): no ad arrives.
package com.example.heliinteradlib;

import android.app.Activity;

/** The interstitial dialog; with no ad loaded, showing it closes it at once. */
public class HeliAdDialog {
    private HeliAdDismissListener heliAdDismissListener;

    public HeliAdDialog(Activity activity) {
    }

    public void setHeliAdDismissListener(HeliAdDismissListener heliAdDismissListener) {
        this.heliAdDismissListener = heliAdDismissListener;
    }

    public void showHeliInter() {
        if (heliAdDismissListener != null) {
            heliAdDismissListener.onInterDismiss("No ad to show");
        }
    }

    public interface HeliAdDismissListener {
        void onInterDismiss(String message);
    }
}
