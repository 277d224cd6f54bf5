/*
 * Wraps a BillingProcessor for one in-app product and mirrors its events into shared-preference
 * flags. innerAppPurchaseInit builds the processor with the current license key. For each billing
 * event it updates preferences or shows a toast, then forwards the event to the caller's
 * BillingProcess. purchase works only after the initialized callback sets readyToPurchase, and the
 * two is* methods read the flags the callbacks write.
 */
package brasanor.gallery.photo.lockgallery.Advertize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import brasanor.gallery.photo.lockgallery.InnerAppPurchase.BillingProcessor;
import brasanor.gallery.photo.lockgallery.InnerAppPurchase.TransactionDetails;
import brasanor.gallery.photo.lockgallery.Utils.PreferencesUtils;

public class InnerPurchase extends AppCompatActivity {
    private String PRODUCT_ID = "android.test.purchased";
    private String LICENSE_KEY = "YOUR_LICENSE_KEY";
    public BillingProcessor billingProcessor;
    private boolean readyToPurchase = false;
    private Context mContext;

    /**
     * Each method runs after this class has done its own preference update or toast for the
     * matching event.
     */
    public interface BillingProcess {
        void onProductPurchased(String productId, TransactionDetails details);

        void onBillingError(int errorCode, Throwable error);

        void onBillingInitialized();

        void onPurchaseHistoryRestored();
    }

    /**
     * LICENSE_KEY is read only when innerAppPurchaseInit builds the processor, so call this first;
     * PRODUCT_ID is read at each purchase.
     */
    public void setCreditial(String product_id, String license_key) {
        PRODUCT_ID = product_id;
        LICENSE_KEY = license_key;
    }

    public InnerPurchase() {

    }

    /**
     * purchase casts this context to Activity.
     */
    public InnerPurchase(Context context) {
        this.mContext = context;
    }

    public void innerAppPurchaseInit(final BillingProcess billingProcess) {
        if (!BillingProcessor.isIabServiceAvailable(mContext)) {
            showToast("In-app billing service is unavailable, please upgrade Android Market/Play to version >= 3.9.16");
        }
        billingProcessor = new BillingProcessor(mContext, LICENSE_KEY, new BillingProcessor.IBillingHandler() {
            @Override
            public void onProductPurchased(String productId, TransactionDetails details) {
                // PREF_RESTORE is set by onPurchaseHistoryRestored, so a purchase event after a
                // restore shows the restored message.
                boolean isSubs = (boolean) PreferencesUtils.getValueFromPreference(mContext, Boolean.class, "PREF_RESTORE", false);
                if (isSubs) {
                    showToast("Purchases Restored.");
                }
                // Marks the product as owned and empties the banner and interstitial values.
                PreferencesUtils.saveToPreference(mContext, "PREF_IN_APP", true);
                PreferencesUtils.saveToPreference(mContext, "PREF_BANNER", "");
                PreferencesUtils.saveToPreference(mContext, "PREF_INTER", "");
                billingProcess.onProductPurchased(productId, details);
            }

            @Override
            public void onBillingError(int errorCode, Throwable error) {
                showToast("Error! Please try again...");
                billingProcess.onBillingError(errorCode, error);
            }

            @Override
            public void onBillingInitialized() {
                // Until this runs, purchase only shows a toast.
                readyToPurchase = true;
                ((Boolean) PreferencesUtils.getValueFromPreference(mContext, Boolean.class, "PREF_RESTORE", false)).booleanValue();
                billingProcess.onBillingInitialized();
            }

            @Override
            public void onPurchaseHistoryRestored() {
                for (String sku : billingProcessor.listOwnedProducts()) {
                    Log.d("data", "Owned Managed Product: " + sku);
                    // Any owned non-empty sku sets the restore flag and resets PREF_IN_APP to
                    // false; an empty owned list changes nothing.
                    if (sku != null && !sku.equals("")) {
                        PreferencesUtils.saveToPreference(mContext, "PREF_RESTORE", true);
                        PreferencesUtils.saveToPreference(mContext, "PREF_IN_APP", false);
                    }
                }

                billingProcess.onPurchaseHistoryRestored();
            }
        });
    }

    /**
     * innerAppPurchaseInit must have run first. Returns true only when the processor did not
     * handle the result and resultCode is -1 (Activity.RESULT_OK), storing PREF_BACK as the string
     * "false"; all other cases return false.
     */
    public boolean onAppPurchaseResult(int requestCode, int resultCode, Intent data) {
        if (!billingProcessor.handleActivityResult(requestCode, resultCode, data)) {
            if (resultCode == -1) {
                PreferencesUtils.saveToPreference(mContext, "PREF_BACK", String.valueOf(false));
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public boolean isAppInRestore() {
        boolean isSubs = false;
        // Any exception while reading the flag yields false.
        try {
            isSubs = (boolean) PreferencesUtils.getValueFromPreference(mContext, Boolean.class, "PREF_RESTORE", false);
        } catch (Exception ex) {
            return false;
        }

        return isSubs;
    }

    public boolean isAppAlreadyPurchased() {
        boolean isSubs = false;
        try {
            isSubs = (boolean) PreferencesUtils.getValueFromPreference(mContext, Boolean.class, "PREF_IN_APP", false);
        } catch (Exception ex) {
            return false;
        }
        return isSubs;
    }

    /**
     * An exception here, including a failed Activity cast, is swallowed with no toast.
     */
    public void purchase() {
        try {
            if (readyToPurchase) {
                billingProcessor.purchase((Activity) mContext, PRODUCT_ID);
            } else {
                showToast("Billing not initialized.");
            }
        } catch (Exception ignored) {

        }
    }

    private void showToast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
    }
}
