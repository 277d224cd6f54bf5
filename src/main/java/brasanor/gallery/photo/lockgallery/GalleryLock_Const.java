package brasanor.gallery.photo.lockgallery;

/**
 * Ad switches and ids read by AdViewExitActivity.
 */
public class GalleryLock_Const {
    public static boolean isActive_adMob = true; // change here if want to enable or disable admob
    public static String ADMOB_APP_ID = ""; // add your admob App Id
    public static String ADMOB_BANNER_AD = "";  // add your admob banner add
    public static String ADMOB_INTER_AD = ""; // add your admob Interstitial add
    public static String ADMOB_NATIVE_AD = ""; // add your admob Native add
    public static String StartApp_id = "YOUR_STARTAPP_ID"; //add your startApp id
    public static String PRIVACY_POLICY = "http:\\/\\/policy.example\\/privacy.htm"; //add your privacy policy link here
    /**
     * When false, AdViewExitActivity builds no AdMob banner.
     */
    public static boolean ADMOB_FETCH_IDS = false;

}
