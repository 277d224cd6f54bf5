/*
 * Shows either the album list or the images of one album inside its own child frame, and switches
 * between the two. It hands itself to each child fragment as the FragmentChange listener, so a
 * child's OnFragmentChange call comes back through loadFragments, which builds the new child and
 * records which one is showing in navCurrentIndex. When the tab becomes visible while the inner
 * view is showing, it goes back to the album list. Once an activity is attached, it also
 * broadcasts a tab-change intent marked "Album".
 */
package brasanor.gallery.photo.lockgallery.MoveMedia.Tabs.Album;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.InterstitialAd;

import brasanor.gallery.photo.lockgallery.Advertize.InnerPurchase;
import brasanor.gallery.photo.lockgallery.GalleryLock_MainActivityHelper;
import brasanor.gallery.photo.lockgallery.Interfaces.FragmentChange;
import brasanor.gallery.photo.lockgallery.MoveMedia.Tabs.AllImagesTab;
import brasanor.gallery.photo.lockgallery.R;
import brasanor.gallery.photo.lockgallery.Utils.Utils;

public class AllAlbumMain extends Fragment implements FragmentChange {
    public static final int ALBUMFRAGMENT = 0, INNERALBUM_FRAGMENT = 1;
    public static final String ALBUM_FRAGMENTTAG = "album_fragment",
            INNER_FRAGMENTTAG = "inneralbum_fragment";
    /**
     * Written only by getFragments and read by setUserVisibleHint to decide whether to reset to
     * the album list.
     */
    private int navCurrentIndex = 0;
    private FragmentChange fragmentChangeListener;
    private FragmentActivity mContext;
    private GalleryLock_MainActivityHelper mainActivityHelper;
    private MenuItem menu_removeads;
    public Dialog create_album;
    private InterstitialAd interstitialAd;
    private Utils utils;
    private AllAlbumMain albumMain;
    private InnerPurchase innerPurchase;

    public static AllAlbumMain newInstance() {
        AllAlbumMain albummain = new AllAlbumMain();
        Bundle bundle = new Bundle();
        albummain.setArguments(bundle);
        return albummain;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // For example, if an album's images were open (index 1) when the user left the tab,
        // returning shows the list again.
        if (isVisibleToUser && navCurrentIndex == INNERALBUM_FRAGMENT) {
            loadFragments(ALBUMFRAGMENT, ALBUM_FRAGMENTTAG, "");

        }
        // setUserVisibleHint can run before onCreateView, while mContext is still null, and in
        // that case no broadcast is sent.
        if (mContext != null) {
            Intent intent = new Intent("tabChnageBroadcast");
            intent.putExtra("from", "Album");
            mContext.sendBroadcast(intent);
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gallerylock_fragment_album_main, container, false);
        albumMain = this;
        // Must be assigned before the loadFragments call below, because getFragments passes this
        // listener to the new child.
        fragmentChangeListener = this;
        mContext = getActivity();
        mainActivityHelper = new GalleryLock_MainActivityHelper(mContext);
        utils = new Utils(mContext);
        loadFragments(ALBUMFRAGMENT, ALBUM_FRAGMENTTAG, "");
        innerPurchase = new InnerPurchase(mContext);
        setHasOptionsMenu(true);
        return view;
    }

    public void loadFragments(int fragment_number, String fragment_tag, String name) {
        Fragment fragment = getFragments(fragment_number, name);
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.replace(R.id.frame_ly, fragment, fragment_tag);
        // Allowing state loss lets the swap go through even after the activity has saved its
        // state, but such a change may not survive a restore.
        ft.commitAllowingStateLoss();
    }

    // Any position other than the album list opens the inner album images
    private Fragment getFragments(int position, String name) {
        Fragment fragment = null;
        switch (position) {
            case ALBUMFRAGMENT:
                this.navCurrentIndex = ALBUMFRAGMENT;
                fragment = new AllAlbumList();
                fragment = AllAlbumList.newInstance(this.fragmentChangeListener);
                return fragment;

            // Any number other than ALBUMFRAGMENT, such as INNERALBUM_FRAGMENT, lands here.
            default:
                this.navCurrentIndex = INNERALBUM_FRAGMENT;
                fragment = new AllImagesTab();
                fragment = AllImagesTab.newInstance(name, this.fragmentChangeListener, "Album");
                return fragment;
        }
    }

    @Override
    public void OnFragmentChange(int number, String fragment_tag, String name) {
        loadFragments(number, fragment_tag, name);
    }

}
