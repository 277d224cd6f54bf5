/*
 * Exit screen that shows ads and asks the user whether to leave the app. onCreate builds
 * everything: an optional banner, a single native ad shown in imgFreeApp/txtFreeApp, a four-column
 * grid of promoted apps read from AppController.arrAdDataStart, and a HeliInitAd/HeliAdDialog pair
 * for an interstitial. onResume then asks hAd to load, and its listener shows the dialog.
 * Dismissing that dialog schedules the rating dialog. Pressing back opens a bottom sheet that
 * either closes the app's task or returns to TapToStartActivity.
 */
package brasanor.gallery.photo.lockgallery;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.heliinteradlib.HeliAdDialog;
import com.example.heliinteradlib.HeliInitAd;
import com.example.heliinteradlib.InterItems;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;
import com.startapp.android.publish.ads.nativead.NativeAdDetails;
import com.startapp.android.publish.ads.nativead.NativeAdPreferences;
import com.startapp.android.publish.ads.nativead.StartAppNativeAd;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import brasanor.gallery.photo.lockgallery.Utils.AppController;

import java.util.ArrayList;

public class AdViewExitActivity extends Activity implements View.OnClickListener {

    private AdView mAdView;
    RecyclerView ad_exit_recycle_view;
    private Context mContext;
    ImageView btnNo, btnYes;
    /**
     * Both StartApp objects are built during instance initialisation, so they receive the activity
     * before onCreate has run.
     */
    private StartAppAd startAppAd = new StartAppAd(this);
    private StartAppNativeAd startAppNativeAd = new StartAppNativeAd(this);
    /**
     * Holds the first native ad received. It stays null until onReceiveAd supplies one.
     */
    private NativeAdDetails nativeAd = null;
    private ImageView imgFreeApp = null;
    private TextView txtFreeApp = null;
    HeliInitAd hAd;
    private HeliAdDialog hAdDialog;

    /**
     * Forwards a tap to the native ad so the click is reported. Taps that arrive before any ad has
     * loaded are ignored.
     */
    public void freeAppClick (View v) {
        if (nativeAd != null) {
            nativeAd.sendClick(AdViewExitActivity.this);
        }
    }

    /**
     * Handles the result of the native ad load started in onCreate. On success it records the ad
     * and an impression and fills the image and title. On failure it replaces the loading text
     * with an error message.
     */
    private AdEventListener nativeAdListener = new AdEventListener() {
        @Override
        public void onReceiveAd(Ad ad) {
            ArrayList<NativeAdDetails> ads = startAppNativeAd.getNativeAds();
            // An empty result leaves nativeAd unchanged, so on a first load it stays null and
            // nothing is displayed.
            if (ads.size() > 0) {
                nativeAd = ads.get(0);
            }

            if (nativeAd != null) {
                nativeAd.sendImpression(AdViewExitActivity.this);

                // The views come from findViewById and are null if the layout lacks those ids. In
                // that case the impression is still sent but nothing is drawn.
                if (imgFreeApp != null && txtFreeApp != null) {
                    imgFreeApp.setEnabled(true);
                    txtFreeApp.setEnabled(true);

                    // The bitmap is ready to use because the request set
                    // setAutoBitmapDownload(true).
                    imgFreeApp.setImageBitmap(nativeAd.getImageBitmap());
                    txtFreeApp.setText(nativeAd.getTitle());
                }
            }
        }

        @Override
        public void onFailedToReceiveAd(Ad ad) {
            if (txtFreeApp != null) {
                txtFreeApp.setText("Error while loading Native Ad");
            }
        }
    };

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.adview_layout_exit);

        mContext = this;

        // This flag controls both the banner and the native ad. When it is false, imgFreeApp and
        // txtFreeApp stay null.
        if (GalleryLock_Const.isActive_adMob) {
            if (GalleryLock_Const.ADMOB_FETCH_IDS) {
                // This local variable, not the field of the same name, holds the banner. The
                // banner is attached to the LinearLayout with id adView1.
                AdView mAdView = new AdView(getApplicationContext());
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.setAdUnitId(GalleryLock_Const.ADMOB_BANNER_AD);
                mAdView.setAdSize(AdSize.BANNER);
                mAdView.loadAd(adRequest);

                LinearLayout lv = findViewById(R.id.adView1);
                lv.addView(mAdView);
            }

            imgFreeApp = (ImageView) findViewById(R.id.imgFreeApp);
            txtFreeApp = (TextView) findViewById(R.id.txtFreeApp);

            // Set Native Ad information
            if (txtFreeApp != null) {
                txtFreeApp.setText("Loading Native Ad...");
            }

            // Requests exactly one native ad, with its image downloaded automatically, and routes
            // the result to nativeAdListener.
            startAppNativeAd.loadAd(new NativeAdPreferences().setAdsNumber(1)
                    .setAutoBitmapDownload(true).setPrimaryImageSize(2), nativeAdListener);
        }
        // The grid is built only for a non-null, non-empty list, because both the adapter and the
        // click handler index straight into it.
        if (AppController.arrAdDataStart != null && AppController.arrAdDataStart.size() > 0) {
            showAd();
        }

        //HeliADs Initialization
        if(GalleryLock_Const.isActive_adMob) {
            // Any exception during this setup is swallowed. In that case hAd or hAdDialog may
            // remain unassigned.
            try {
            hAd = new HeliInitAd(getApplicationContext());
            hAdDialog = new HeliAdDialog(this);

            // This repeats the enclosing flag test, so the listener is registered whenever this
            // block runs.
            if (GalleryLock_Const.isActive_adMob) {
                hAd.setHeliInterAdListener(new HeliInitAd.HeliInterAdListener() {
                    @Override
                    public void onInterAdLoaded(ArrayList<InterItems> interItems) {
                        // Show the interstitial dialog once ads are loaded
                        if (!interItems.isEmpty()) {
                            // An empty item list means no interstitial is shown, so the later
                            // rating dialog never gets scheduled either.
                            hAdDialog.showHeliInter();
                        }
                    }

                    @Override
                    public void onInterAdError(String error) {

                    }

                    @Override
                    public void onInterAdReady(String ready) {

                    }
                });
            }
            hAdDialog.setHeliAdDismissListener(new HeliAdDialog.HeliAdDismissListener() {
                @Override
                public void onInterDismiss(String message) {
                    // Waits 1500 ms after the interstitial closes before showing the rating
                    // dialog, unless this screen is finishing by then.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isFinishing()) showCustomDialog();
                        }
                    }, 1500);

                    }
            });
        } catch (Exception e) {

        }
        }
    }

    /**
     * Inflates rating_dialog with the content view as parent, for layout parameters only, since it
     * is not attached. The dialog is not cancelable, so it closes only through the rating card or
     * the close icon.
     */
    private void showCustomDialog() {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        final View dialogView = LayoutInflater.from(this).inflate(R.layout.rating_dialog, viewGroup, false);
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        builder.setCancelable(false);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        final CardView mArrow = (CardView) dialogView.findViewById(R.id.rating__card);
        final ImageView mDismissRating = (ImageView) dialogView.findViewById(R.id.close);
        mArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + AdViewExitActivity.this.getPackageName()));
                startActivity(i);
                alertDialog.dismiss();
            }
        });
        mDismissRating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Replaces the default back behaviour. Because super is never called, back alone does not
     * finish this screen. The sheet is not cancelable, so the user must choose yes or no.
     */
    @Override
    public void onBackPressed() {
        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(AdViewExitActivity.this);
        View sheetView = getLayoutInflater().inflate(R.layout.bottom_dialog, null);
        mBottomSheetDialog.setContentView(sheetView);
        mBottomSheetDialog.setCancelable(false);
        mBottomSheetDialog.show();
        ImageView mExitYes = (ImageView) sheetView.findViewById(R.id.exit_yes);
        ImageView mExitNo = (ImageView) sheetView.findViewById(R.id.exit_no);
        mExitYes.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                // Finishes this activity and every activity below it in the task that shares its
                // affinity. This call needs API 16, hence the lint suppression.
                finishAffinity();
            }
        });
        mExitNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses the sheet and opens TapToStartActivity. This activity itself is left
                // on the back stack.
                mBottomSheetDialog.dismiss();
                Intent intent = new Intent(AdViewExitActivity.this, TapToStartActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Lays the promoted apps out four to a row. setLayoutFrozen stops further layout passes and
     * scrolling, so the grid stays as first drawn.
     */
    private void showAd() {
        ad_exit_recycle_view = (RecyclerView) findViewById(R.id.ad_inter_recycle_view);
        ad_exit_recycle_view.setHasFixedSize(true);
        ad_exit_recycle_view.setLayoutFrozen(true);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        ad_exit_recycle_view.setLayoutManager(gridLayoutManager);
        AdViewAdapter adViewAdapter = new AdViewAdapter(mContext);
        ad_exit_recycle_view.setAdapter(adViewAdapter);
        ItemClickSupport.addTo(ad_exit_recycle_view).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {

                // The clicked position indexes the same list the adapter binds. Only the package
                // name is used by gotoAppStore.
                gotoAppStore(AppController.arrAdDataStart.get(position).getApp_name(), AppController.arrAdDataStart.get(position).getPackage_name());
            }
        });
    }

    /**
     * Reads AppController.arrAdDataStart directly on every bind and count. The stored context is
     * not used when binding, which goes through the outer activity.
     */
    public class AdViewAdapter extends RecyclerView.Adapter<AdViewHolderView> {

        Context context;

        AdViewAdapter(Context context) {
            this.context = context;
        }

        @Override
        public AdViewHolderView onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View v = layoutInflater.inflate(R.layout.adview_listitem_exit, parent, false);
            AdViewHolderView exitHolderView = new AdViewHolderView(v);
            return exitHolderView;
        }

        @Override
        public void onBindViewHolder(AdViewHolderView holder, int position) {
            // An icon load failure is swallowed, and the app name is still set below.
            try {
                Picasso.with(AdViewExitActivity.this).load(AppController.arrAdDataStart.get(position).getApp_icon()).into(holder.appicon);
            } catch (Exception ex) {

            }
            holder.appname.setText(AppController.arrAdDataStart.get(position).getApp_name());
            holder.appname.setTextSize(11);
            // The selected state lets marquee ellipsizing scroll a long name in the small 11sp
            // label.
            holder.appname.setSelected(true);

        }

        @Override
        public int getItemCount() {
            return AppController.arrAdDataStart.size();
        }


    }

    private void gotoAppStore(String appname, String pkgName) {
        try {
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkgName)));
        } catch (ActivityNotFoundException anfe) {
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + pkgName)));
        }
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Asks for a new interstitial every time the screen resumes. This relies on hAd having been
     * created in onCreate, and the listener set there shows the dialog once items arrive.
     */
    @Override
    protected void onResume() {
        super.onResume();
        hAd.HeliLoadAd(getApplicationContext(),"brasanor.gallery.photo.lockgallery");

    }
}
