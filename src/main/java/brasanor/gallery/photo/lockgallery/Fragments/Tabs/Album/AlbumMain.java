/*
 * Hosts the albums tab as a container fragment whose frame_ly child is either the album grid
 * (AlbumList) or the contents of one album (CameraTab). Children switch between the two through
 * the FragmentChange callback, which this class implements by replacing the child. navCurrentIndex
 * records which child is showing, so that returning to the tab resets it to the grid. It also
 * builds the tab's options menu, forwarding the sort item to the static sortingMenuClickListener.
 * It owns the dialog that creates a new album folder under Pictures on internal storage.
 */
package brasanor.gallery.photo.lockgallery.Fragments.Tabs.Album;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import brasanor.gallery.photo.lockgallery.Advertize.InnerPurchase;
import brasanor.gallery.photo.lockgallery.Fragments.Tabs.CameraTab;
import brasanor.gallery.photo.lockgallery.GalleryLock_MainActivity;
import brasanor.gallery.photo.lockgallery.GalleryLock_MainActivityHelper;
import brasanor.gallery.photo.lockgallery.Interfaces.FragmentChange;
import brasanor.gallery.photo.lockgallery.MoveMedia.Tabs.FilesListAdapter;
import brasanor.gallery.photo.lockgallery.R;
import brasanor.gallery.photo.lockgallery.SettingActivitys.SettingActivity;
import brasanor.gallery.photo.lockgallery.Utils.PreferencesUtils;
import brasanor.gallery.photo.lockgallery.Utils.Utils;

import java.io.File;

public class AlbumMain extends Fragment implements FragmentChange{

    public static final String ALBUM_FRAGMENTTAG = "album_fragment";
    public static final String INNER_FRAGMENTTAG = "inneralbum_fragment";
    /**
     * Positions that getFragments understands: 0 gives the album grid, and 1 or any other value
     * gives the inner album view.
     */
    public static final int ALBUMFRAGMENT = 0;
    public static final int INNERALBUM_FRAGMENT = 1;

    /**
     * Written only by getFragments, so it always matches the child most recently requested.
     */
    private int navCurrentIndex = 0;

    private String albumDirPath = "";
    private FilesListAdapter imagesListAdapter;

    private boolean mUseBackKey;
    private AlbumMain albumMain;
    public Dialog create_album;
    private FragmentChange fragmentChangeListener;
    private FragmentActivity mContext;
    private GalleryLock_MainActivityHelper mainActivityHelper;
    private Utils utils;
    /**
     * Static and shared by all instances; the sort menu item calls it.
     */
    public static SortingMenuClickListener sortingMenuClickListener;
    private MenuItem menu_removeads;
    private InnerPurchase innerPurchase;

    public static AlbumMain newInstance() {

        AlbumMain fragment = new AlbumMain();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * When the pager shows this tab while an inner album is open, it reloads the grid. Every
     * visibility change, shown or hidden, also sends a "tabChnageBroadcast" with from=Album, but
     * only once onCreateView has set mContext.
     */
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && navCurrentIndex == INNERALBUM_FRAGMENT)
            loadFragments(ALBUMFRAGMENT, ALBUM_FRAGMENTTAG, "");
        if (mContext != null) {
            Intent intent = new Intent("tabChnageBroadcast");
            intent.putExtra("from", "Album");
            mContext.sendBroadcast(intent);
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootview = inflater.inflate(R.layout.gallerylock_fragment_album_main, container, false);
        albumMain = this;
        // Must be set before loadFragments below, because getFragments hands it to the child's
        // factory.
        fragmentChangeListener = this;
        mContext = getActivity();
        mainActivityHelper = new GalleryLock_MainActivityHelper(mContext);
        utils = new Utils(mContext);


        loadFragments(ALBUMFRAGMENT, ALBUM_FRAGMENTTAG, "");

        // Reuses the purchase helper of GalleryLock_MainActivity when that activity hosts the tab,
        // and otherwise creates one for this context.
        innerPurchase = mContext instanceof GalleryLock_MainActivity ? ((GalleryLock_MainActivity) mContext).innerPurchase : new InnerPurchase(mContext);

        setHasOptionsMenu(true);

        return rootview;
    }


    /**
     * Replaces the current child in frame_ly under the given tag. commitAllowingStateLoss lets
     * this run after the activity has saved its state, for example from setUserVisibleHint,
     * without throwing, at the cost that the change may be lost if that state is restored.
     */
    public void loadFragments(int fragmentPosition, String fragmentTag, String Path) {
        Fragment fragment = getFragments(fragmentPosition, Path);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_ly, fragment, fragmentTag);
        transaction.commitAllowingStateLoss();
    }

    /*
    * returns the album list for position 0, otherwise the inner album for the given path
    */
    private Fragment getFragments(int currentFragment_POSITION, String Path) {
        Fragment fragment = null;
        switch (currentFragment_POSITION) {
            case ALBUMFRAGMENT:
                // The first assignment in each branch is overwritten at once by the factory
                // result.
                navCurrentIndex = ALBUMFRAGMENT;
                fragment = new AlbumList();
                fragment = AlbumList.newInstance(fragmentChangeListener);
                break;
            default:
                navCurrentIndex = INNERALBUM_FRAGMENT;
                fragment = new CameraTab();
                fragment = CameraTab.newInstance(Path, fragmentChangeListener,"Album");
                break;
        }

        return fragment;
    }


    /**
     * Children call this to switch views; fragmentTag becomes the tag of the replaced child and
     * Path is used only for the inner album.
     */
    @Override
    public void OnFragmentChange(int fragmentCount, String fragmentTag, String Path) {
        loadFragments(fragmentCount, fragmentTag, Path);
    }

    public interface SortingMenuClickListener {
        void onMenuClicked(String menuName);

    }

    /**
     * Clears the menu first so that only this tab's items appear, then looks each item up by id in
     * albumtab_menu.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.albumtab_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);

        menu_removeads = menu.findItem(R.id.menu_removeads);
        // If PREF_RESTORE is set, the remove-ads item is relabelled "Restore Purchase". If
        // PREF_IN_APP is set, the item is hidden. Both flags default to false.
        boolean isrestore = (boolean) PreferencesUtils.getValueFromPreference(mContext, Boolean.class, "PREF_RESTORE", false);
        if (isrestore) {
            menu_removeads.setTitle("Restore Purchase");
        }
        boolean isinPurchase = (boolean) PreferencesUtils.getValueFromPreference(mContext, Boolean.class, "PREF_IN_APP", false);
        if (isinPurchase) {
            menu_removeads.setVisible(false);
        }

        menu_removeads.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                innerPurchase.purchase();

                // Returning false leaves the click unconsumed, so the normal options-item handling
                // still runs afterwards. The other items here do the same.
                return false;
            }
        });

        MenuItem menu_newfolder = menu.findItem(R.id.menu_newfolder);
        menu_newfolder.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                CreateAlbum();
                return false;
            }
        });

        MenuItem menu_sortfile = menu.findItem(R.id.menu_sortfolder);
        menu_sortfile.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The menu name is passed as an empty string.
                sortingMenuClickListener.onMenuClicked("");
                return false;
            }
        });

        MenuItem menu_setting = menu.findItem(R.id.menu_setting);
        menu_setting.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Intent i = new Intent(mContext, SettingActivity.class);
                startActivity(i);
                return false;
            }
        });


    }

    /**
     * Opens a non-cancelable, untitled dialog with a transparent background that asks for a new
     * album name. Cancel dismisses it; OK creates the folder.
     */
    public void CreateAlbum() {
        create_album = new Dialog(mContext);
        create_album.setCancelable(false);
        create_album.requestWindowFeature(Window.FEATURE_NO_TITLE);
        create_album.setContentView(R.layout.rename_filedirectory_dialog_new);
        create_album.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        create_album.getWindow().getAttributes().windowAnimations = R.style.confirmDeleteAnimation;

        if (!create_album.isShowing() && create_album != null) {
            create_album.show();
        }

        final EditText edt_rename = (EditText) create_album.findViewById(R.id.edt_rename);
        Button dialog_cancel = (Button) create_album.findViewById(R.id.dialaog_cancel);
        dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                create_album.dismiss();
            }
        });
        Button dialog_ok = (Button) create_album.findViewById(R.id.dialog_ok);
        dialog_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // The name is trimmed before use. For example, "  Trip " becomes "Trip" and yields
                // <internal storage>/Pictures/Trip, while a blank entry shows an error on the
                // field and creates nothing.
                String value = edt_rename.getText().toString().trim();
                if (!TextUtils.isEmpty(value)) {
                    String createAlbumPath = utils.StoragePath("InternalStorage") + "/Pictures/" + value;

                    File f = new File(createAlbumPath);

                    // Folder creation is delegated to the helper, which also receives this
                    // fragment.
                    mainActivityHelper.mkDir(f, albumMain);
                } else {
                    edt_rename.setError(mContext.getResources().getString(R.string.entername));
                }
            }
        });

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Nothing in this class sets mUseBackKey to true, so as written a back key press takes the
     * last branch and finishes the hosting activity.
     */
    public void onButtonBackPressed(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mUseBackKey) {
            if (imagesListAdapter.isMultiSelected()) {
                imagesListAdapter.toggleChecked(false);
            } else {
                if (!albumDirPath.equals("")) {
                    if (fragmentChangeListener != null)
                        fragmentChangeListener.OnFragmentChange(ALBUMFRAGMENT, ALBUM_FRAGMENTTAG, "");
                } else
                    mUseBackKey = false;
            }
        } else if (keyCode == KeyEvent.KEYCODE_BACK && !mUseBackKey) {
            getActivity().finish();
        }
    }
}
