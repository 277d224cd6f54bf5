/*
 * Hosts the copy/move screen's two-tab pager and passes taps on the copy and move layouts to
 * whatever listener is stored in the static moveMediaLayoutListener field. onCreateView shows the
 * hidden action layout and adds a banner ad when both GalleryLock_Const flags are set. It then
 * wires the two click handlers and builds the tabs through setupTab. The tab strip and the pager
 * stay in step both ways: swiping a page moves the tab indicator, and tapping a tab moves the
 * pager. Each tab selection also rewrites the static FromNavigate string, which other code can
 * read to learn which tab is active.
 */
package brasanor.gallery.photo.lockgallery.MoveMedia;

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
import brasanor.gallery.photo.lockgallery.R;

public class MainTabFragment extends Fragment {

    /**
     * Static, so every instance shares it and it outlives this fragment. It starts as "Camera" to
     * match tab 0, which the tab strip selects first, and only onTabSelected changes it.
     */
    public static String FromNavigate = "Camera";
    private TabLayout tabLayout;
    private ViewPager viewPager;
    String[] tabTitle = {"All", "ALBUMS"};
     /**
      * Public and static so other code can set who receives copy/move taps. While it is null, both
      * click handlers do nothing.
      */
     public static MoveMediaLayoutListener moveMediaLayoutListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.gallerylock_fragment_gallery_main, null);

        LinearLayout hiddenLayout = (LinearLayout) v.findViewById(R.id.hiddenLayout);
        hiddenLayout.setVisibility(View.VISIBLE);
        // The banner is built in code only when both flags are true; otherwise the adView1
        // container stays empty.
        if (GalleryLock_Const.isActive_adMob && GalleryLock_Const.ADMOB_FETCH_IDS) {
            AdView adView = new AdView(getContext());
            AdRequest adRequest = new AdRequest.Builder()
                    .build();

            adView.setAdUnitId(GalleryLock_Const.ADMOB_BANNER_AD);
            adView.setAdSize(AdSize.BANNER);

            adView.loadAd(adRequest);
            LinearLayout adLayout = (LinearLayout) v.findViewById(R.id.adView1);
            adLayout.addView(adView);
        }


        LinearLayout hidden_copy = (LinearLayout) v.findViewById(R.id.hidden_copy);
        LinearLayout hidden_move = (LinearLayout)v.findViewById(R.id.hidden_move);

        hidden_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before a listener is set are ignored instead of throwing.
                if (moveMediaLayoutListener != null) {
                    moveMediaLayoutListener.onCopyButtonPressed();

                }
            }
        });
        hidden_move.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(moveMediaLayoutListener != null) {
                    moveMediaLayoutListener.onMoveButtonPressed();
                }
            }
        });

        setupTab(v);
        setHasOptionsMenu(true);
        return v;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing after the super call removes every item already in the menu, so this screen
        // shows no options entries.
        menu.clear();
    }

    public void setupTab(View view) {
        tabLayout = (TabLayout) view.findViewById(R.id.storageTabLayout);

        tabLayout.addTab(tabLayout.newTab().setText(tabTitle[0]));
        tabLayout.addTab(tabLayout.newTab().setText(tabTitle[1]));

        viewPager = (ViewPager) view.findViewById(R.id.pager);
        // The adapter's page count is the tab count, 2 here, so each added tab title needs a
        // matching case in TabAdapter.getItem.
        TabAdapter mAdapter = new TabAdapter(getChildFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(mAdapter);
        // A limit equal to the tab count keeps both pages alive, so switching tabs does not
        // recreate them.
        viewPager.setOffscreenPageLimit(tabLayout.getTabCount());

        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());

                // Positions other than 0 and 1 leave FromNavigate unchanged.
                switch (tab.getPosition()) {
                    case 0:
                        FromNavigate = "Camera";
                        break;
                    case 1:
                        FromNavigate = "Album";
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

    public interface MoveMediaLayoutListener {
        void onCopyButtonPressed();

        void onMoveButtonPressed();
    }
}
