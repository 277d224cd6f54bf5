/*
 * Hosts a three-page ViewPager (camera, albums, private album) under a TabLayout, with an optional
 * AdMob banner above it. When a tab is selected, the pager moves to it, the toolbar title changes
 * if the host is GalleryLock_MainActivity, and the static FromNavigate records the section.
 * Swiping the pager selects the matching tab through TabLayoutOnPageChangeListener, which in turn
 * runs the same tab listener. The fragment clears the options menu while it is shown.
 */
package brasanor.gallery.photo.lockgallery.Fragments;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import brasanor.gallery.photo.lockgallery.GalleryLock_Const;
import brasanor.gallery.photo.lockgallery.GalleryLock_MainActivity;
import brasanor.gallery.photo.lockgallery.R;

public class GalleryMain extends Fragment {
    /**
     * Static, so it holds its value across fragment instances. The default "Camera" matches tab 0.
     */
    public static String FromNavigate = "Camera";
    String[] tabTitle = {"CAMERA", "ALBUMS", "PRIVATE ALBUM"};
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private AdView mAdView;
    private GalleryLock_MainActivity mainActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflating with a null parent means the root view's layout params are not applied until
        // the view is attached.
        View view = inflater.inflate(R.layout.gallerylock_fragment_gallery_main, null);

        // The banner is added only when both flags are true; onDestroyView destroys it.
        if (GalleryLock_Const.isActive_adMob && GalleryLock_Const.ADMOB_FETCH_IDS) {
            mAdView = new AdView(getContext());
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.setAdUnitId(GalleryLock_Const.ADMOB_BANNER_AD );
            mAdView.setAdSize(AdSize.BANNER);
            mAdView.loadAd(adRequest);
            LinearLayout mainAdLayout = view.findViewById(R.id.adView1);
            mainAdLayout.addView(mAdView);
        }



        setupTab(view);

        // Needed so that onCreateOptionsMenu runs and clears the menu.
        setHasOptionsMenu(true);

        // This is assigned after setupTab; the tab listener reads it only when a tab changes, and
        // it checks for null.
        if (getActivity() instanceof GalleryLock_MainActivity) {
            mainActivity = (GalleryLock_MainActivity) getActivity();
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        if (mAdView != null) {
            mAdView.destroy();
            mAdView = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing removes items that the activity or other fragments added, so the toolbar shows
        // no menu while this fragment is visible.
        menu.clear();
    }

    public void setupTab(View view) {
        tabLayout = view.findViewById(R.id.storageTabLayout);
        tabLayout.addTab(tabLayout.newTab().setText(tabTitle[0]));
        tabLayout.addTab(tabLayout.newTab().setText(tabTitle[1]));
        tabLayout.addTab(tabLayout.newTab().setText(tabTitle[2]));

        viewPager = view.findViewById(R.id.pager);
        // The child fragment manager scopes the pages to this fragment, and the adapter is given
        // the tab count of 3.
        ImagesTabAdapter tabsAdapter = new ImagesTabAdapter(getChildFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(tabsAdapter);
        // A limit equal to the tab count keeps all three pages alive when the user switches
        // between them.
        viewPager.setOffscreenPageLimit(tabLayout.getTabCount());
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                if (mainActivity != null) {
                    mainActivity.setToolbarTitle(tabTitle[tab.getPosition()]);
                }

                // Tab positions map to the section names "Camera", "Album" and "PrivateAlbum"; any
                // other position leaves FromNavigate unchanged.
                switch (tab.getPosition()) {
                    case 0:
                        FromNavigate = "Camera";
                        break;
                    case 1:
                        FromNavigate = "Album";
                        break;
                    case 2:
                        FromNavigate = "PrivateAlbum";
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }
}
