// Stand-in for the Play billing client library (TransactionDetails): no Play billing here, so it answers unpaid.
package brasanor.gallery.photo.lockgallery.InnerAppPurchase;

/** The details of a completed purchase; the stand-in gives one only when test code set it paid. */
public class TransactionDetails {
    public final String productId;

    TransactionDetails(String productId) {
        this.productId = productId;
    }
}
