/*
 * Shows whether a Google account is connected for photo access, lets the user connect or sign out,
 * and shows a banner plus one native ad. onCreate builds the toolbar and, when the ad flags allow,
 * the ads; it then wires an AccountManager with this activity as its TokenListener and reads the
 * stored account. The account picker result comes back through onActivityResult, which forwards it
 * to the AccountManager, and that manager answers through onTokenAcquired or onTokenError. The
 * token and name are kept in preferences under "google_account_token" and "google_account_NAME".
 * Every write to those keys is followed by getAccountDetail, which refreshes isLogin and the
 * label.
 */
package brasanor.gallery.photo.lockgallery.SettingActivitys;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.ads.nativead.NativeAdDetails;
import com.startapp.android.publish.ads.nativead.NativeAdPreferences;
import com.startapp.android.publish.ads.nativead.StartAppNativeAd;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import brasanor.gallery.photo.lockgallery.GalleryLock_Const;
import brasanor.gallery.photo.lockgallery.GooglePhotos.AccountManager;
import brasanor.gallery.photo.lockgallery.R;
import brasanor.gallery.photo.lockgallery.Utils.Permission;
import brasanor.gallery.photo.lockgallery.Utils.PreferencesUtils;

import java.util.ArrayList;

public class CloudSettingActivity extends AppCompatActivity implements AccountManager.TokenListener {
    private TextView account_name;
    private AccountManager accountManager;
    private android.accounts.AccountManager mAccountManager;
    /**
     * mToken and mAccountName mirror the stored preferences and are overwritten on each
     * getAccountDetail call.
     */
    private String mToken = "";
    private String mAccountName = "";
    /**
     * isLogin is derived in getAccountDetail, and the login row's click handler reads it to choose
     * between the sign-out dialog and the account picker.
     */
    private boolean isLogin = false;
    private LinearLayout login_account_layout;
    private Toolbar toolbar;
    private Permission permission;
    private AdView mAdView1;

    private StartAppAd startAppAd = new StartAppAd(this);
    private StartAppNativeAd startAppNativeAd = new StartAppNativeAd(this);
    /**
     * Stays null until onReceiveAd stores the first loaded ad; freeAppClick and the listener both
     * check it before use.
     */
    private NativeAdDetails nativeAd = null;

    private ImageView imgFreeApp = null;
    private TextView txtFreeApp = null;

    /**
     * Forwards a tap to the loaded native ad so the ad network records the click; before an ad
     * arrives the tap is ignored.
     */
    public void freeAppClick(View v) {
        if (nativeAd != null) {
            nativeAd.sendClick(this);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallerylock_activity_cloud_setting);
        setToolbar();
        // This if governs the whole try block, so with adMob off neither the banner nor the native
        // ad is created. Any exception during ad setup is swallowed so the account setup below
        // still runs.
        if (GalleryLock_Const.isActive_adMob)
        try {
            if (GalleryLock_Const.ADMOB_FETCH_IDS) {
                AdView mAdView = new AdView(this.getApplicationContext());
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.setAdUnitId(GalleryLock_Const.ADMOB_BANNER_AD);
                mAdView.setAdSize(AdSize.BANNER);
                mAdView.loadAd(adRequest);
                LinearLayout layout = (LinearLayout) findViewById(R.id.adView1);
                layout.addView(mAdView);

                // These views are only looked up when ads are enabled; otherwise they stay null
                // and the ad listener skips updating them.
                imgFreeApp = (ImageView) findViewById(R.id.imgFreeApp);
                txtFreeApp = (TextView) findViewById(R.id.txtFreeApp);
                if (txtFreeApp != null) {
                    txtFreeApp.setText("Loading Native Ad...");
                }
                startAppNativeAd.loadAd(
                        new NativeAdPreferences()
                                .setAdsNumber(1)    // Load 1 Native Ad
                                .setAutoBitmapDownload(true)    // Retrieve Images object
                                .setPrimaryImageSize(2),

                        nativeAdListener);
            }
        } catch (Exception e) {

        }
        permission = new Permission(this);
        mAccountManager = (android.accounts.AccountManager) getSystemService(ACCOUNT_SERVICE);
        accountManager = new AccountManager(this);
        accountManager.setConnectionListener(this);
        // account_name must be found before getAccountDetail runs, because that method writes the
        // label.
        account_name = (TextView) findViewById(R.id.account_name);
        getAccountDetail();
        initView();

    }
    /**
     * Reads both stored values with "" as the default. The user counts as signed out only when
     * both are empty. For example, a stored token "" with the name "user1" still gives isLogin
     * true and the label "Signed in as user1".
     */
    private void getAccountDetail() {
        mToken = (String) PreferencesUtils.getValueFromPreference(CloudSettingActivity.this, String.class, "google_account_token", "");
        mAccountName = (String) PreferencesUtils.getValueFromPreference(CloudSettingActivity.this, String.class, "google_account_NAME", "");
        if (mToken.equalsIgnoreCase("") && mAccountName.equalsIgnoreCase("")) {
            isLogin = false;
            account_name.setText(getString(R.string.toptoconnect));

        } else {
            isLogin = true;
            account_name.setText("Signed in as " + mAccountName);
        }

    }
    private void initView() {
        login_account_layout = (LinearLayout) findViewById(R.id.login_account_layout);
        // Each tap re-reads preferences first, so the branch reflects a sign-in or sign-out that
        // happened since the screen opened.
        login_account_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAccountDetail();
                MaterialDialog.Builder adddialogBuilder = new MaterialDialog.Builder(CloudSettingActivity.this);
                adddialogBuilder.content(R.string.googlephotos_dialog_content);
                adddialogBuilder.negativeText(R.string.cancel);
                adddialogBuilder.positiveColor(Color.parseColor("#039BE5"));
                adddialogBuilder.negativeColor(Color.RED);
                // When signed in, only a confirmation dialog is shown. When signed out, no dialog
                // appears; the account picker starts if permission is granted, otherwise a toast
                // explains the missing permission.
                if (isLogin) {
                    adddialogBuilder.positiveText(R.string.signout);
                    adddialogBuilder.show();
                } else {
                    try {
                        if (permission.isAccountPermissionGranted()) {
                            accountManager.chooseAccount();
                        } else {
                            Toast.makeText(CloudSettingActivity.this, "Please give permission to access google photos", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        // A failure to start the picker is only logged, and the label keeps its
                        // signed-out text.
                        Log.d("Account Error", e.getMessage());
                    }
                }
                // Sign-out writes "" to both keys, so the next getAccountDetail sees both values
                // empty and switches the label back to the connect prompt.
                adddialogBuilder.onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        PreferencesUtils.saveToPreference(CloudSettingActivity.this, "google_account_token", "");
                        PreferencesUtils.saveToPreference(CloudSettingActivity.this, "google_account_NAME", "");
                        getAccountDetail();
                    }
                });
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only PICK_ACCOUNT_REQUEST is passed to the account manager; an exception from its handling
        // is reported as a token error and the label stays unchanged.
        if (requestCode == AccountManager.PICK_ACCOUNT_REQUEST) {
            try {
                accountManager.onActivityResult(requestCode, resultCode, data);
            } catch (Exception e) {
                onTokenError(String.valueOf(e));
            }
        }
    }
    /**
     * Hides the default title and enables the Up arrow, which onOptionsItemSelected handles by
     * finishing the activity.
     */
    private void setToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Called by the AccountManager after a successful pick. It persists the token and name first,
     * so getAccountDetail reads the new values and shows "Signed in as" with the name.
     */
    @Override
    public void onTokenAcquired(String token, String accountName) {
        PreferencesUtils.saveToPreference(CloudSettingActivity.this, "google_account_token", token);
        PreferencesUtils.saveToPreference(CloudSettingActivity.this, "google_account_NAME", accountName);
        getAccountDetail();
    }
    /**
     * The message is not shown; the user always sees the same generic toast, and the stored
     * account is left untouched.
     */
    @Override
    public void onTokenError(String message) {
        Toast.makeText(CloudSettingActivity.this, "Something went wrong. Please try again later.", Toast.LENGTH_SHORT).show();
    }

    /**
     * Handles the result of the single native ad request made in onCreate.
     */
    private AdEventListener nativeAdListener = new AdEventListener() {

        @Override
        public void onReceiveAd(Ad arg0) {

            // Get the Native Ad
            ArrayList<NativeAdDetails> nativeAds = startAppNativeAd.getNativeAds();

            // If the returned list is empty, nativeAd keeps its previous value, which is null on
            // first load, so nothing below runs.
            if (nativeAds.size() > 0) {
                nativeAd = nativeAds.get(0);
            }

            // The impression is reported before the views are filled. The image and title are set
            // only when both views exist in the layout.
            if (nativeAd != null) {
                // Track Impression
                nativeAd.sendImpression(CloudSettingActivity.this);

                if (imgFreeApp != null && txtFreeApp != null) {
                    imgFreeApp.setEnabled(true);
                    txtFreeApp.setEnabled(true);

                    imgFreeApp.setImageBitmap(nativeAd.getImageBitmap());
                    txtFreeApp.setText(nativeAd.getTitle());
                }
            }

        }

        @Override
        public void onFailedToReceiveAd(Ad arg0) {

            // On failure only the text changes; the image view is left as the layout defines it.
            if (txtFreeApp != null) {
                txtFreeApp.setText("Error while loading Native Ad");
            }

        }

    };
}
