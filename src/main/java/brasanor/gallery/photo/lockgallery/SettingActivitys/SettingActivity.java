/*
 * Settings menu that lists labels in a vertical RecyclerView and reacts to taps by matching the
 * tapped label's text. onCreate sets up the toolbar and, when both ad flags are on, a banner and
 * one native ad, using the same scheme as the cloud settings screen. It then creates the effect
 * and purchase helpers before initViews, because the tap handler uses them. The data list is
 * shared by the adapter and the tap handler, so a row's position always maps to the label it
 * displays.
 */
package brasanor.gallery.photo.lockgallery.SettingActivitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.ads.nativead.NativeAdDetails;
import com.startapp.android.publish.ads.nativead.NativeAdPreferences;
import com.startapp.android.publish.ads.nativead.StartAppNativeAd;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import brasanor.gallery.photo.lockgallery.Advertize.InnerPurchase;
import brasanor.gallery.photo.lockgallery.GalleryLock_Const;
import brasanor.gallery.photo.lockgallery.ImageViewer.SelectEffect;
import brasanor.gallery.photo.lockgallery.R;
import brasanor.gallery.photo.lockgallery.Utils.RecyclerTouchListener;

import java.util.ArrayList;

public class SettingActivity extends AppCompatActivity{
    RecyclerView settingRecyclerview;
    private SettingActivity mContext;
    private Toolbar toolbar;
    private ArrayList<String> data;
    SettingAdapter settingAdapter;
    private SelectEffect selectEffect;
    private AdView mAdView1;
    private InnerPurchase innerPurchase;

    private StartAppAd startAppAd = new StartAppAd(this);
    private StartAppNativeAd startAppNativeAd = new StartAppNativeAd(this);
    /**
     * Null until the native ad listener stores the first loaded ad; freeAppClick ignores taps
     * while it is null.
     */
    private NativeAdDetails nativeAd = null;

    private ImageView imgFreeApp = null;
    private TextView txtFreeApp = null;

    /**
     * Sends a tap on the native ad area to the loaded ad, if one exists.
     */
    public void freeAppClick(View v) {
        if (nativeAd != null) {
            nativeAd.sendClick(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallerylock_activity_setting);
        mContext = this;
        setToolbar();
        // Both flags must be true; otherwise imgFreeApp and txtFreeApp stay null and the ad
        // listener never touches them.
        if (GalleryLock_Const.isActive_adMob && GalleryLock_Const.ADMOB_FETCH_IDS) {
            AdView mAdView = new AdView(this.getApplicationContext());
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.setAdUnitId(GalleryLock_Const.ADMOB_BANNER_AD);
            mAdView.setAdSize(AdSize.BANNER);
            mAdView.loadAd(adRequest);
            LinearLayout layout = (LinearLayout) findViewById(R.id.adView1);
            layout.addView(mAdView);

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
        // selectEffect and innerPurchase are created before initViews, because the tap handler
        // dereferences them.
        selectEffect = new SelectEffect(SettingActivity.this);
        innerPurchase = new InnerPurchase(SettingActivity.this);
        innerAppPurchase();
        initViews();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    private void initViews() {
        settingRecyclerview = (RecyclerView) findViewById(R.id.settingRecyclerview);
        settingRecyclerview.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager layout = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        settingRecyclerview.setLayoutManager(layout);
        // The insertion order fixes the row positions: 0 is cloud settings, 1 is the view effect
        // and 2 is support.
        data = new ArrayList<>();
        data.clear();
        data.add("Cloud Settings");
        data.add("Photo View Effect");
        data.add("Support");
        settingAdapter = new SettingAdapter(mContext, data);
        settingRecyclerview.setAdapter(settingAdapter);
        settingRecyclerview.addOnItemTouchListener(new RecyclerTouchListener(mContext, settingRecyclerview, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                // The label is looked up in the same list the adapter displays. The switch on a
                // String is case-sensitive, so each case must match the added label exactly, or
                // the tap falls through and does nothing.
                String str = data.get(position);
                switch (str) {
                    case "Photo View Effect":
                        selectEffect.showDialog();
                        break;
                    // All three purchase labels share one branch. "App in purchased" does nothing,
                    // and the other two start a purchase.
                    case "Restore Purchase":
                    case "Remove ads":
                    case "App in purchased":
                        if (!str.equalsIgnoreCase("App in purchased")) {
                            innerPurchase.purchase();
                        }
                        break;
                    case "FAQ":
                        Intent faq = new Intent(SettingActivity.this, FAQActivity.class);
                        startActivity(faq);
                        break;
                    case "Support":
                        // Builds an email intent of type message/rfc822 limited to one package. If
                        // no activity handles it, startActivity throws, the exception is caught
                        // and the tap has no effect.
                        try {
                            Intent i = new Intent(Intent.ACTION_SEND);
                            i.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
                            i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                            i.setType("message/rfc822");
                            i.setPackage("com.google.android.gm");
                            startActivity(i);

                        } catch (Exception e) {
                        }
                        break;
                    case "Cloud Settings":
                        // Opens the account screen, which reads its sign-in state from preferences
                        // on creation.
                        Intent setting = new Intent(SettingActivity.this, CloudSettingActivity.class);
                        startActivity(setting);
                        break;
                }
            }
            // Long presses are deliberately ignored.
            @Override
            public void onLongClick(View view, int position) {
            }
        }));
    }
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
    private void innerAppPurchase() {
    }

    /**
     * Same flow as the cloud screen: it keeps the first ad returned, reports an impression, then
     * fills the image and title if both views were found.
     */
    private AdEventListener nativeAdListener = new AdEventListener() {

        @Override
        public void onReceiveAd(Ad arg0) {

            // Get the Native Ad
            ArrayList<NativeAdDetails> nativeAds = startAppNativeAd.getNativeAds();

            if (nativeAds.size() > 0) {
                nativeAd = nativeAds.get(0);
            }

            if (nativeAd != null) {
                // Track Impression
                nativeAd.sendImpression(SettingActivity.this);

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

            // Only the text is replaced on failure, so the image view keeps its layout default.
            if (txtFreeApp != null) {
                txtFreeApp.setText("Error while loading Native Ad");
            }

        }

    };
}
