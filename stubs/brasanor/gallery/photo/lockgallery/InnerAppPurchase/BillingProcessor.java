// Stand-in for the Play billing client library (BillingProcessor): no Play billing here, so it answers unpaid.
package brasanor.gallery.photo.lockgallery.InnerAppPurchase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Initializes on the main thread after the constructor returns, as the service connection would.
 * A purchase never completes (onBillingError) and nothing is owned. Only test code, in this
 * package, may set {@link #paid}: then a purchase completes and the product is owned.
 */
public class BillingProcessor {
    /** Error code given when a purchase is answered unpaid. */
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;

    /** Test only: when true, purchases complete. */
    static boolean paid = false;
    /** Test only: the products bought while paid. */
    static final List<String> owned = new ArrayList<>();

    private final IBillingHandler handler;

    public interface IBillingHandler {
        void onProductPurchased(String productId, TransactionDetails details);

        void onPurchaseHistoryRestored();

        void onBillingError(int errorCode, Throwable error);

        void onBillingInitialized();
    }

    public static boolean isIabServiceAvailable(Context context) {
        return true;
    }

    public BillingProcessor(Context context, String licenseKey, IBillingHandler handler) {
        this.handler = handler;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                BillingProcessor.this.handler.onBillingInitialized();
                if (!listOwnedProducts().isEmpty()) {
                    BillingProcessor.this.handler.onPurchaseHistoryRestored();
                }
            }
        });
    }

    public boolean purchase(Activity activity, String productId) {
        if (!paid) {
            handler.onBillingError(BILLING_RESPONSE_RESULT_ERROR, new Exception("Not paid"));
            return false;
        }
        owned.add(productId);
        handler.onProductPurchased(productId, new TransactionDetails(productId));
        return true;
    }

    public List<String> listOwnedProducts() {
        return paid ? new ArrayList<>(owned) : new ArrayList<String>();
    }

    /** No purchase screen is ever started, so no activity result is this processor's own. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
