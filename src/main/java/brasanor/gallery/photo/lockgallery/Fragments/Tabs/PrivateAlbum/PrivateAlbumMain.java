/*
 * Hosts one child fragment at a time in frame_ly and switches it between a PIN lock screen and the
 * private album view. Each child gets this fragment as its FragmentChange listener and calls
 * OnFragmentChange with a position to swap itself out. getFragments builds a CameraTab over
 * LockUnlockFiles.SDCARD_PATH for position 0. For any other position it builds a PinLockFragment,
 * in "newpassword" mode when no PASSWORD is stored and in "password" mode otherwise. The lock is
 * loaded again each time the tab becomes visible.
 */
package brasanor.gallery.photo.lockgallery.Fragments.Tabs.PrivateAlbum;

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

import brasanor.gallery.photo.lockgallery.Fragments.Tabs.CameraTab;
import brasanor.gallery.photo.lockgallery.Fragments.Tabs.LockUnlockFiles;
import brasanor.gallery.photo.lockgallery.Interfaces.FragmentChange;
import brasanor.gallery.photo.lockgallery.R;
import brasanor.gallery.photo.lockgallery.Utils.PreferencesUtils;

public class PrivateAlbumMain extends Fragment implements FragmentChange
{
    /**
     * Tags given to replace() for each child, so the child manager can find the current child by
     * tag.
     */
    public static final String PRIVATEALBUM_FRAGMENTTAG = "privatealbum_fragment";
    public static final String LOCK_FRAGMENTTAG = "lockalbum_fragment";

    /**
     * Positions understood by getFragments; any value other than PRIVATEALBUMFRAGMENT falls
     * through to the lock screen.
     */
    public static final int PRIVATEALBUMFRAGMENT = 0;
    public static final int LOCK_FRAGMENT = 1;



    /**
     * Null until onCreateView runs; setUserVisibleHint uses that null as the sign that the view is
     * not ready yet.
     */
    private FragmentActivity mContext;
    /**
     * Written by getFragments each time it builds a child, so it names the child most recently
     * placed in frame_ly.
     */
    private int navCurrentIndex = PRIVATEALBUMFRAGMENT;
    private FragmentChange fragmentChangeListener;
    private MenuItem menu_removeads;

    public static PrivateAlbumMain newInstance() {
        PrivateAlbumMain fragment = new PrivateAlbumMain();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Every time this tab becomes visible the PIN lock is loaded again, so coming back to the
        // tab always shows the PIN screen first. A pager can show the tab before onCreateView has
        // run (mContext still null); onCreateView then loads the lock itself.
        if (isVisibleToUser && mContext != null) {
            loadFragments(LOCK_FRAGMENT, LOCK_FRAGMENTTAG, "");
        }

        // This broadcast goes out on both showing and hiding the tab, carrying from=PrivateAlbum,
        // once the view exists.
        if (mContext != null)
        {
            Intent revealedIntent = new Intent("tabChnageBroadcast");
            revealedIntent.putExtra("from", "PrivateAlbum");
            mContext.sendBroadcast(revealedIntent);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.gallerylock_fragment_album_main, container, false);

        // Both fields must be set before loadFragments, because getFragments hands the listener to
        // the child and reads PASSWORD through mContext.
        fragmentChangeListener = this;
        mContext = getActivity();

        // Load initial fragment
        loadFragments(LOCK_FRAGMENT, LOCK_FRAGMENTTAG, "");

        setHasOptionsMenu(true);

        return view;
    }

    private void loadFragments(int position, String tag, String type)
    {
        Fragment fragment;
        fragment = getFragments(position,type);
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();

        // replace() drops whatever child frame_ly holds, so the lock and the album never sit there
        // together.
        fragmentTransaction.replace(R.id.frame_ly, fragment, tag);
        // Allowing state loss lets a swap go through even after the activity has saved its state,
        // for example from setUserVisibleHint. A swap made then may not survive a restore.
        fragmentTransaction.commitAllowingStateLoss();
    }

    private Fragment getFragments(int position,String type) {
        switch (position) {
            case PRIVATEALBUMFRAGMENT:
                navCurrentIndex = PRIVATEALBUMFRAGMENT;
                return CameraTab.newInstance(LockUnlockFiles.SDCARD_PATH, fragmentChangeListener, "PrivateAlbum");

            default:
                navCurrentIndex = LOCK_FRAGMENT;

                String password = (String) PreferencesUtils.getValueFromPreference(mContext, String.class, "PASSWORD", "");

                // An empty stored PASSWORD, including a missing one, means no PIN has been set
                // yet, so the lock opens in new-password mode.
                if (password.equalsIgnoreCase(""))
                {
                    return PinLockFragment.newInstance(fragmentChangeListener, "newpassword");
                } else
                {
                    return PinLockFragment.newInstance(fragmentChangeListener, "password");
                }

        }
    }

    /**
     * Children call this to swap themselves out, for example the lock passing PRIVATEALBUMFRAGMENT
     * after a correct PIN.
     */
    @Override
    public void OnFragmentChange(int position, String tag, String type) {
        loadFragments(position, tag, type);
    }

}
