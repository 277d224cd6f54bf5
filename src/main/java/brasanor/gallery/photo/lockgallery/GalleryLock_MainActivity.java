/*
 * Hosts the app's main screen: a toolbar, a navigation drawer built from two parallel resource
 * arrays, and a content frame where loadFragments swaps in either a gallery fragment or a
 * GooglePhotos fragment. Drawer taps for the gallery, GooglePhotos, change-PIN and settings rows
 * may first show a loaded interstitial ad, and the real navigation then waits for the ad's close
 * callback through the shared adClosedDestination field. An InnerPurchase helper reports purchase
 * and restore events, and these rewrite the remove-ads drawer row. Activity results are routed by
 * request code to a storage tree-URI handler, the account helper or the purchase helper. A token
 * from the account helper is saved to preferences and handed to the GooglePhotos fragment.
 */
package brasanor.gallery.photo.lockgallery;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import brasanor.gallery.photo.lockgallery.Advertize.InnerPurchase;
import brasanor.gallery.photo.lockgallery.Fragments.GalleryMain;
import brasanor.gallery.photo.lockgallery.Fragments.Model.MediaFileListModel;
import brasanor.gallery.photo.lockgallery.InnerAppPurchase.TransactionDetails;
import brasanor.gallery.photo.lockgallery.GooglePhotos.AccountManager;
import brasanor.gallery.photo.lockgallery.GooglePhotos.GooglePhotos;
import brasanor.gallery.photo.lockgallery.SettingActivitys.SettingActivity;
import brasanor.gallery.photo.lockgallery.Utils.Permission;
import brasanor.gallery.photo.lockgallery.Utils.PreferencesUtils;
import brasanor.gallery.photo.lockgallery.Utils.RecyclerTouchListener;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Implements AccountManager.TokenListener so the app's own account helper created in onCreate can
 * report back through onTokenAcquired and onTokenError; this AccountManager is separate from the
 * platform android.accounts.AccountManager held in mAccountManager.
 */
public class GalleryLock_MainActivity extends AppCompatActivity implements AccountManager.TokenListener  {

    /**
     * The index constants are the case labels of getFragments and the values stored in
     * navCurrentIndex, and each one travels into loadFragments with its matching tag string.
     */
    public static final String GOOGLE_PHOTOS_FRAGMENTTAG = "google_photos_fragment";
    public static final int GOOGLE_PHOTOS_FRAGMENT = 1;
    public static final int GALLERY_FRAGMENT = 0;

    public static final String GALLERY_FRAGMENTTAG = "gallery_fragment_main";

    /**
     * Index of the fragment last built by getFragments; onKeyDown reads it to decide whether a key
     * only goes to the listener or also swaps the content back to the gallery.
     */
    private int navCurrentIndex;
    /**
     * Static list that onCreate recreates empty and onDestroy empties again, so its contents are
     * tied to the life of this activity.
     */
    public static ArrayList<MediaFileListModel> albumList;
    private android.accounts.AccountManager mAccountManager;
    /**
     * Icons read in navigationDrawerSetup, matched by index to navTitles and recycled once each
     * drawable has been copied into an item model.
     */
    private TypedArray navIcons;
    private String[] navTitles;
    private DrawerLayout mDrawerLayout;
    private GalleryLock_NavigationItemAdapter navigationItemAdapter;
    private RecyclerView nav_recyclerView;
    private ArrayList<GalleryLock_NavigationItemModel> navigationItemArray;
    /**
     * Set to this activity in onCreate; the touch listener, the toast and the preference calls use
     * it as their context.
     */
    private GalleryLock_MainActivity mContext;
    private Toolbar toolbar;
    private TextView toolbar_title;
    /**
     * Holds the last GooglePhotos fragment built by getFragments so onTokenAcquired can forward
     * the token to it; it stays null until that fragment has been loaded once.
     */
    private GooglePhotos google_photos_fragment;
    private Permission permission;
    /**
     * Static hook a fragment may set; onKeyDown forwards each key event to it whenever it is not
     * null.
     */
    public static ButtonBackPressListener buttonBackPressListener;
    public AccountManager accountManager;
    public InnerPurchase innerPurchase;

    /*
    * AdMob */
    int adClosedDestination = 1;
    /**
     * Created in onCreate even when ads are inactive; the drawer handler calls isLoaded and show
     * on it only when ADMOB_FETCH_IDS is true.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Starts an asynchronous load of the next interstitial; isLoaded becomes true only after the
     * load finishes, so a drawer tap made before then navigates directly without an ad.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")//test id add mara hain
                .build();

        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Order matters here: the ad unit and listener are set before the first load, the toolbar
     * exists before the drawer because the drawer toggle binds to it, and the drawer adapter
     * exists before billing starts because purchase callbacks update that adapter.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallerylock_activity_main);

        /* Admob Interstrial */
        mInterstitialAd = new InterstitialAd(GalleryLock_MainActivity.this);
        // Ad setup runs only when isActive_adMob and ADMOB_FETCH_IDS are both true; any exception
        // inside it is caught and ignored, and the rest of onCreate still runs.
        if (GalleryLock_Const.isActive_adMob) {
            try {
                if (GalleryLock_Const.ADMOB_FETCH_IDS) {
                    mInterstitialAd.setAdUnitId(GalleryLock_Const.ADMOB_INTER_AD);


                    mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            // Code to be executed when an ad finishes loading.
                        }
                        @Override
                        public void onAdClosed() {
                            // Runs the destination that was deferred when the ad was shown, chosen
                            // by the adClosedDestination value set in the menu click. Each branch
                            // then queues another load so a later tap can show an ad again.
                            if (adClosedDestination == 1) {
                                loadFragments(GALLERY_FRAGMENT, GALLERY_FRAGMENTTAG);
                                requestNewInterstitial();
                            }
                            if (adClosedDestination == 2) {
                                loadFragments(GOOGLE_PHOTOS_FRAGMENT, GOOGLE_PHOTOS_FRAGMENTTAG);
                                requestNewInterstitial();
                            }
                            if (adClosedDestination == 3) {
                                Intent intent = new Intent(getApplicationContext(), GalleryLock_PinLockActivity.class);
                                intent.putExtra("type", "changepassword");
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                requestNewInterstitial();
                            }
                            if (adClosedDestination == 4) {
                                Intent intent = new Intent(getApplicationContext(), SettingActivity.class);
                                startActivity(intent);
                                requestNewInterstitial();
                            }
                            // Code to be executed when the interstitial ad is closed.
                            requestNewInterstitial();

                        }

                    });
                    // First load; until it finishes, isLoaded stays false and drawer taps navigate
                    // straight away.
                    requestNewInterstitial();
                }

            } catch (Exception e) {

            }
        }
        /* Admob Interstrial */
        mContext = GalleryLock_MainActivity.this;
        // A new empty list replaces any list left over from an earlier instance of this activity.
        albumList = new ArrayList<>();
        albumList.clear();
        innerPurchase = new InnerPurchase( GalleryLock_MainActivity.this);
        this.mAccountManager = (android.accounts.AccountManager) this.mContext.getSystemService(Context.ACCOUNT_SERVICE);
        accountManager = new AccountManager(this);
        // Registers this activity as the token listener, so the results of the account flow arrive
        // in onTokenAcquired and onTokenError.
        accountManager.setConnectionListener(this);
        permission = new Permission(GalleryLock_MainActivity.this);
        setToolbar();
        setupNavitionDrawer();
        // Starts billing; a purchase hides the Remove-ads row and a restore renames it.
        innerPurchase.innerAppPurchaseInit(new InnerPurchase.BillingProcess() {
            @Override
            public void onProductPurchased(String productId, TransactionDetails details) {
                nav_app_purschase(false, getString(R.string.removeads));
            }

            @Override
            public void onBillingError(int errorCode, Throwable error) {
            }

            @Override
            public void onBillingInitialized() {
            }

            @Override
            public void onPurchaseHistoryRestored() {
                // The row is renamed only when the helper reports the app as being in restore
                // state.
                if (innerPurchase.isAppInRestore())
                    nav_app_purschase(true, "Restore Purchase");
            }
        });
        try {
            // Without read access a dialog asks first; with it the gallery loads at once.
            if (!permission.checkExternalStorageReadPermissionGranted()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(GalleryLock_MainActivity.this);
                builder.setTitle("Permission");
                builder.setMessage("For Access Video, Audio and Document please give a permission");
                builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Grant loads the gallery only if isExternalStorageReadPermissionGranted
                        // returns true; otherwise this button loads nothing and the frame keeps
                        // its current content.
                        if (permission.isExternalStorageReadPermissionGranted()) {
                            loadFragments(GALLERY_FRAGMENT, GALLERY_FRAGMENTTAG);
                        }
                    }
                });
                builder.setNegativeButton("Denied", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Refusing closes the activity.
                        finish();
                    }
                });
                builder.show();
            } else {
                loadFragments(GALLERY_FRAGMENT, GALLERY_FRAGMENTTAG);
            }

        } catch (Exception e) {
        }
    }

    //TOOLBAR...

    private void setToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar_title =(TextView) toolbar.findViewById(R.id.toolbar_title);
        // The custom toolbar_title TextView shows the titles, so the built-in action bar title is
        // turned off to avoid showing two.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    //TOOLBAR...
    public void setToolbarTitle(String title) {
        // Called from getFragments each time a fragment is built, so the title follows the content
        // in the frame.
        toolbar_title.setText(title);
    }
    //NAVITION DRAWER SETUP
    private void setupNavitionDrawer() {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Passing the toolbar makes the toggle draw the drawer icon on it and open or close the
        // drawer when that icon is tapped.
        ActionBarDrawerToggle mActionBarDrawerToggle = new ActionBarDrawerToggle(GalleryLock_MainActivity.this, mDrawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

            @Override
            public void onDrawerOpened(View drawerView) {
                // code here will execute once the drawer is opened
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // Code here will execute once drawer is closed
                super.onDrawerClosed(drawerView);
            }
        }; // Drawer Toggle Object Made
        mDrawerLayout.addDrawerListener(mActionBarDrawerToggle); // Drawer Listener set to the Drawer toggle
        // Aligns the toggle icon with the drawer's current open or closed state.
        mActionBarDrawerToggle.syncState();
        navigationDrawerSetup();
    }
    //NAVITION DRAWER SETUP
    private void navigationDrawerSetup() {
        // Titles and icons come from two resource arrays read by the same index, so both arrays
        // must keep the same length and order.
        navTitles = getResources().getStringArray(R.array.navDrawerItems);
        navIcons = getResources().obtainTypedArray(R.array.navDrawerIcons);
        navigationItemArray = new ArrayList<>();
        navigationItemArray.clear();
        for (int i = 0; i < navTitles.length; i++) {
            GalleryLock_NavigationItemModel menuList = new GalleryLock_NavigationItemModel();
            menuList.setMenuTitle(navTitles[i]);
            menuList.setMenuIcon(navIcons.getDrawable(i));
            navigationItemArray.add(menuList);
        }
        // Recycled after the loop; the drawables already copied into the models stay usable, but
        // navIcons must not be read again.
        navIcons.recycle();
        // List view
        nav_recyclerView = (RecyclerView) findViewById(R.id.nav_recyclerView);
        navigationItemAdapter = new GalleryLock_NavigationItemAdapter(navigationItemArray, GalleryLock_MainActivity.this);
        nav_recyclerView.setAdapter(navigationItemAdapter);
        nav_recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Rows are matched by their title text, not their position, so each of these strings must
        // equal its entry in navDrawerItems, ignoring case.
        final String gallery = getString(R.string.gallery);
        final String googlephotos = getString(R.string.googlephotos);
        final String changepin = getString(R.string.changepin);
        final String settings = getString(R.string.settings);
        final String share = getString(R.string.share);
        final String removeads = getString(R.string.removeads);
        final String rateus = getString(R.string.rateus);

        nav_recyclerView.addOnItemTouchListener(new RecyclerTouchListener(mContext, nav_recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {

                mDrawerLayout.closeDrawers();
                // Position 0 does nothing here; any other position n is matched against
                // navTitles[n-1], so a tap at position 2 reads navTitles[1].
                if (position == 0) {


                } else {
                    if (navTitles[position-1].equalsIgnoreCase(gallery)) {
                        // adClosedDestination records which destination the interstitial's
                        // onAdClosed should open: 1 gallery, 2 Google Photos, 3 change PIN,
                        // 4 settings. It must be set before show() is called.
                        adClosedDestination = 1;
                        // When ads are on and one is loaded, navigation waits for onAdClosed;
                        // otherwise it happens now, so the gallery is reached either way.
                        if (GalleryLock_Const.ADMOB_FETCH_IDS) {
                            if (mInterstitialAd.isLoaded()) {
                                mInterstitialAd.show();
                            } else {

                                loadFragments(GALLERY_FRAGMENT, GALLERY_FRAGMENTTAG);
                            }
                        }else {
                         loadFragments(GALLERY_FRAGMENT, GALLERY_FRAGMENTTAG);
                        }

                    } else if (navTitles[position-1].equalsIgnoreCase(googlephotos)) {
                        // Same pattern as the gallery row, with 2 telling onAdClosed to load the
                        // GooglePhotos fragment instead.
                        adClosedDestination = 2;
                        if (GalleryLock_Const.ADMOB_FETCH_IDS) {
                            if (mInterstitialAd.isLoaded()) {
                                mInterstitialAd.show();
                            } else {

                                loadFragments(GOOGLE_PHOTOS_FRAGMENT, GOOGLE_PHOTOS_FRAGMENTTAG);
                            }
                        }else {
                            loadFragments(GOOGLE_PHOTOS_FRAGMENT, GOOGLE_PHOTOS_FRAGMENTTAG);
                        }

                    }

                    // for admob showing
                    else if (navTitles[position-1].equalsIgnoreCase(changepin)) {

                        // Value 3 makes onAdClosed start the PIN screen with the same "type" extra
                        // that the direct branches below send.
                        adClosedDestination = 3;
                        if (GalleryLock_Const.ADMOB_FETCH_IDS) {
                            if (mInterstitialAd.isLoaded()) {
                                mInterstitialAd.show();
                            } else {
                                Intent intent = new Intent(getApplicationContext(), GalleryLock_PinLockActivity.class);
                                intent.putExtra("type", "changepassword");
                                // The intent is built from the application context, and
                                // FLAG_ACTIVITY_NEW_TASK is set on it here just as in onAdClosed.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        }else {

                            Intent intent = new Intent(getApplicationContext(), GalleryLock_PinLockActivity.class);
                            intent.putExtra("type", "changepassword");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);

                        }

                    }
                    // for admob showing
                    else if (navTitles[position-1].equalsIgnoreCase(settings)) {

                        // Value 4 makes onAdClosed open SettingActivity; with no ad shown, it
                        // opens at once.
                        adClosedDestination = 4;
                        if (GalleryLock_Const.ADMOB_FETCH_IDS) {
                            if (mInterstitialAd.isLoaded()) {
                                mInterstitialAd.show();
                            } else {
                                Intent intent = new Intent(getApplicationContext(), SettingActivity.class);
                                startActivity(intent);
                            }
                        }else {
                            Intent intent = new Intent(getApplicationContext(), SettingActivity.class);
                            startActivity(intent);
                        }

                    } else if (navTitles[position-1].equalsIgnoreCase(share)) {
                        // Shares a store link for this package as plain text through a chooser,
                        // with the application label as the subject; any exception is caught and
                        // ignored.
                        try {

                            final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                            sharingIntent.setType("text/plain");
                            sharingIntent.putExtra(Intent.EXTRA_SUBJECT,
                                    getApplicationInfo().name);
                            sharingIntent.putExtra(Intent.EXTRA_TEXT, "market://details?id=" + appPackageName);
                            startActivity(Intent.createChooser(sharingIntent, "choose one"));
                        } catch (Exception e) {

                        }


                    } else if (navTitles[position-1].equalsIgnoreCase(removeads)) {
                        // Starts the purchase flow in the helper; onActivityResult hands results
                        // with code 32459 back to that same helper.
                        innerPurchase.purchase();


                    }
                    else if (navTitles[position-1].equalsIgnoreCase(rateus)) {
                        String appPackageName = getPackageName();
                        try {
                            // The market scheme needs an app that handles it; when none does,
                            // ActivityNotFoundException sends the user to the web page for the
                            // same package.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                        }
                    }

                    else {
                        // Any title that matches none of the strings above falls back to the
                        // gallery.
                        loadFragments(GALLERY_FRAGMENT, GALLERY_FRAGMENTTAG);
                    }
                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));


    }
    /**
     * Passes the restore flag and new title to the adapter and redraws the whole list; it is
     * called from the billing callbacks, onResume, HideUnHideRemoveAdsMenu and onActivityResult.
     */
    private void nav_app_purschase(boolean isAppInRestore, String title) {
        navigationItemAdapter.removeadItemChange(isAppInRestore, title);
        navigationItemAdapter.notifyDataSetChanged();
    }
    private void contain(String removeads) {
    }
    /**
     * Case-insensitive search over the item titles; null items are skipped, and an empty
     * collection returns false.
     */
    public boolean containsPath(Collection<GalleryLock_NavigationItemModel> collection, String title) {
        for (GalleryLock_NavigationItemModel item : collection) {
            if (item != null && item.getMenuTitle().equalsIgnoreCase(title)) {
                return true;
            }
        }
        return false;
    }
    public void HideUnHideRemoveAdsMenu() {
        // Reads the PREF_IN_APP flag, which defaults to false when absent, and updates the
        // remove-ads row only when the flag is true.
        boolean isAppPurchased = (boolean) PreferencesUtils.getValueFromPreference(this, Boolean.class, "PREF_IN_APP", false);
        if (isAppPurchased)
            nav_app_purschase(false, getString(R.string.removeads));

    }



    /**
     * Replaces the toggle's drawer indicator with ic_nav_menu and makes a tap on the navigation
     * icon open or close the start drawer.
     */
    private void changeNavigationIcon(ActionBarDrawerToggle drawerToggle) {
        Drawable upArrow = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_nav_menu, getTheme());

        // Now for using it just call
        drawerToggle.setDrawerIndicatorEnabled(false);
        drawerToggle.setHomeAsUpIndicator(upArrow);
        drawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDrawerLayout.isDrawerVisible(GravityCompat.START))
                    mDrawerLayout.closeDrawer(GravityCompat.START);
                else mDrawerLayout.openDrawer(GravityCompat.START);
            }
        });
    }


    //FRAGMETS ACTIVITY.....
    private void loadFragments(final int navIndex, String tag) {
        // Asks for the options menu to be rebuilt for the new content.
        invalidateOptionsMenu();
        // update the main content by replacing fragments
        Fragment fragment = getFragments(navIndex);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace removes whatever fragment is in R.id.frame and tags the new one, so a lookup by
        // tag finds the current fragment.
        transaction.replace(R.id.frame, fragment, tag);
        // Allowing state loss lets this run from callbacks such as onAdClosed or onActivityResult
        // that can arrive after state is saved; the cost is that the change can be lost if the
        // activity is then recreated.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Builds a new fragment for the index and also sets the toolbar title and navCurrentIndex; for
     * example, GOOGLE_PHOTOS_FRAGMENT (1) sets the googlephotos title, stores 1 and keeps the new
     * fragment in google_photos_fragment.
     */
    private Fragment getFragments(int position) {

        switch (position) {

            case GALLERY_FRAGMENT:
                setToolbarTitle(getString(R.string.camera));
                navCurrentIndex=GALLERY_FRAGMENT;
                GalleryMain galleryFragment = new GalleryMain();
                return galleryFragment;
            case GOOGLE_PHOTOS_FRAGMENT:
                setToolbarTitle(getString(R.string.googlephotos));
                navCurrentIndex=GOOGLE_PHOTOS_FRAGMENT;
                google_photos_fragment = new GooglePhotos();
                return google_photos_fragment;

            default:
                // Any other index returns null, so callers pass one of the two constants.
                return null;

        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; otherwise it goes to TapToStartActivity, where
        // CLEAR_TOP removes any activities above an existing instance of it, and finish then ends
        // this screen.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START))
            mDrawerLayout.closeDrawer(GravityCompat.START);
        else {
            Intent intent = new Intent(mContext, TapToStartActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Exceptions from the listener or the fragment swap are ignored, and the key still reaches
        // super.
        try {
            // for navigationview click
            if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
                mDrawerLayout.closeDrawer(GravityCompat.START);
            } else {
                // for gallery fragment
                if (navCurrentIndex == GALLERY_FRAGMENT) {
                    // While the gallery is shown, the key goes only to the listener and then to
                    // super, with no swap.
                    if (buttonBackPressListener != null) {
                        buttonBackPressListener.onButtonBackPressed(keyCode, event);
                    }

                }

                // for other  fragment
                else {
                    if (buttonBackPressListener != null) {
                        buttonBackPressListener.onButtonBackPressed(keyCode, event);
                    }
                    // The listener gets the key first, and then the gallery replaces the other
                    // fragment.
                    navCurrentIndex = GALLERY_FRAGMENT;
                    loadFragments(navCurrentIndex, GALLERY_FRAGMENTTAG);
                    // Back has brought the gallery back, so it must not also leave the screen.
                    if (keyCode == KeyEvent.KEYCODE_BACK) return true;

                }
            }
        }catch(Exception e){}
        // Otherwise the key is still passed to super, so for Back on the gallery the framework
        // goes on to call onBackPressed when the key is released.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The gallery loads only when the first result is granted; an empty result array counts
        // as denied.
        if (requestCode == Permission.STORAGE_PERMISSION_REQUEST && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadFragments(GALLERY_FRAGMENT, GALLERY_FRAGMENTTAG);
        }
    }

    /**
     * Request code 3 handles a storage tree pick: a tree URI returned with an OK result is saved
     * under the URI preference and its read and write grants are made persistent; other codes go
     * to the account or purchase helper.
     */
    @SuppressLint("NewApi")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3) { // we're handling our own request
            Uri oldUri = null;
            // The previous URI is read before any save, so it is still known if the new result has
            // to be undone.
            String uriString = (String) PreferencesUtils.getValueFromPreference(this, String.class, "URI", null);
            if (uriString != null) {
                oldUri = (Uri.parse(uriString));
            }
            Uri treeUri = null;
            if (resultCode == Activity.RESULT_OK) {
                // Get Uri from Storage Access Framework.
                treeUri = data.getData();
                if (treeUri != null) {
                    PreferencesUtils.saveToPreference(this, "URI", treeUri.toString());
                }
            }
            // If the permission is revoked, we get a CANCELED Activity result, so
            // we need to check again if there's permission to get the correct
            // resultCode.
            if (resultCode != Activity.RESULT_OK) {
                if (treeUri != null) {
                    PreferencesUtils.saveToPreference(this, "URI", oldUri.toString());
                }
                return;
            }
            // Only the read and write bits of the returned intent's flags are kept, since
            // takePersistableUriPermission takes just those, and the persisted grant keeps access
            // to the tree across restarts.
            int takeFlags = data.getFlags();
            takeFlags &= (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            getContentResolver().takePersistableUriPermission(treeUri, takeFlags);

        }
        else {

            try {
                // PICK_ACCOUNT_REQUEST results go to the Google account helper, and 32459 results
                // to the in-app purchase helper.
                if (requestCode == AccountManager.PICK_ACCOUNT_REQUEST) {
                    accountManager.onActivityResult(requestCode, resultCode, data);

                }


                //InnerApp purchase result
                else if (requestCode == 32459) {
                    // When the helper accepts the result, the gallery is loaded and the remove-ads
                    // row is hidden or renamed to match the purchase or restore state; the gallery
                    // is loaded again after those row updates.
                    if (innerPurchase.onAppPurchaseResult(requestCode, resultCode, data)) {
                        loadFragments(GALLERY_FRAGMENT, GALLERY_FRAGMENTTAG);
                        if (innerPurchase.isAppAlreadyPurchased()) {
                            nav_app_purschase(false, getString(R.string.removeads));

                        }
                        if (innerPurchase.isAppInRestore())
                            nav_app_purschase(true, "Restore Purchase");

                        loadFragments(GALLERY_FRAGMENT, GALLERY_FRAGMENTTAG);

                    }
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static list is emptied so it holds no items once this activity is gone.
        albumList.clear();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so a purchase the helper has recorded shows in the drawer
        // whenever this screen returns.
        if (innerPurchase.isAppAlreadyPurchased()) {
            nav_app_purschase(false, getString(R.string.removeads));
        }
    }
    /**
     * Receives the raw key code and event from onKeyDown for every key, not only Back, so
     * implementations filter the code themselves.
     */
    public static interface ButtonBackPressListener {
        void onButtonBackPressed(int keyCode, KeyEvent event);
    }
    @Override
    public void onTokenAcquired(String token, String googleAccountName) {
        // The token and account name are stored under fixed preference keys before the
        // GooglePhotos fragment is asked for its album list.
        PreferencesUtils.saveToPreference(mContext , "google_account_token" , token);
        PreferencesUtils.saveToPreference(mContext , "google_account_NAME" , googleAccountName);
       google_photos_fragment.requestAlbumList(token,googleAccountName);
     }

    @Override
    public void onTokenError(String error) {
        // Any error shows the same generic toast; the error text itself is not displayed.
        Toast.makeText(mContext , "Something went wrong. Please try again later." , Toast.LENGTH_SHORT).show();

    }
}
