/*
 * Shows the device's photo albums as a grid with one cell per directory, and re-sorts them on
 * request. On creation it starts GetFilesService with a ResultReceiver. While the service runs, it
 * fills the grid from the list cached in GalleryLock_MainActivity.albumList. The receiver then
 * groups the returned files by parent directory, keeps one entry per directory and passes the
 * result to sortingAlbumList, which rewrites that cache and refreshes the adapter. A
 * "refreshAlbumList" broadcast, heard between onResume and onPause, restarts the service. Back and
 * sort-menu clicks arrive through the AppController singleton only while this fragment is
 * registered there.
 */
package brasanor.gallery.photo.lockgallery.Fragments.Tabs.Album;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import brasanor.gallery.photo.lockgallery.Fragments.Adapters.AlbumAdapter;
import brasanor.gallery.photo.lockgallery.Fragments.Model.MediaFileListModel;
import brasanor.gallery.photo.lockgallery.GalleryLock_MainActivity;
import brasanor.gallery.photo.lockgallery.ImageViewer.SelectEffect;
import brasanor.gallery.photo.lockgallery.Interfaces.FragmentChange;
import brasanor.gallery.photo.lockgallery.MoveMedia.Tabs.FilesListAdapter;
import brasanor.gallery.photo.lockgallery.R;
import brasanor.gallery.photo.lockgallery.Services.GetFilesService;
import brasanor.gallery.photo.lockgallery.Utils.AppController;
import brasanor.gallery.photo.lockgallery.Utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class AlbumList extends Fragment implements GalleryLock_MainActivity.ButtonBackPressListener, AlbumMain.SortingMenuClickListener {

    private AlbumList albumTab;
    private boolean mUseBackKey;
    /**
     * Static, so every instance uses the listener from the latest newInstance(listener) call; the
     * no-argument factory leaves whatever was stored before.
     */
    private static FragmentChange fragmentChangeListener;
    private static String type;
    private Context mContext;

    private Utils utils;
    private SelectEffect selectEffect;
    private boolean isTablet = false;

    private GetFilesResultReceiver resultReceiever;
    private RecyclerView album_recyclerview;
    private ArrayList<MediaFileListModel> album_filesList;
    private ArrayList<MediaFileListModel> testAlbumList;
    private FilesListAdapter imagesListAdapter;
    private LinearLayout noMediaLayout;
    private ProgressBar images_loader;

    private String albumDirPath = "";
    private AlbumAdapter albumListAdapter;


    /**
     * Factory that getFragments in AlbumMain uses. It stores the listener statically so
     * setAlbumItemClick and onButtonBackPressed can ask the parent to swap its child fragment.
     */
    public static AlbumList newInstance(FragmentChange listener) {
        fragmentChangeListener = listener;
        AlbumList fragment = new AlbumList();
        type = "album";
        fragment.setArguments(new Bundle());
        return fragment;
    }

    public static AlbumList newInstance() {
        AlbumList fragment = new AlbumList();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * Makes this fragment the AppController target for back and sort clicks while the pager shows
     * it. When it is hidden, both targets are cleared so that a tab the user cannot see does not
     * react.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            AppController.getInstance().setButtonBackPressed(this);
            AppController.getInstance().setSortingMenuClick(this);
        } else if (!isVisibleToUser) {
            AppController.getInstance().setButtonBackPressed(null);
            AppController.getInstance().setSortingMenuClick(null);
        }
    }

    /**
     * mContext, albumTab and isTablet are assigned before initView, because the adapter
     * constructor and the grid column count read them.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.gallerylock_fragment_album_tab, container, false);
        mUseBackKey = true;
        AppController.getInstance().setButtonBackPressed(this);
        mContext = getActivity();
        albumTab = this;
        utils = new Utils(getActivity());
        isTablet = utils.isTablet();
        initView(rootView);
        selectEffect = new SelectEffect(mContext);

        // new Handler() binds to the looper of the calling thread, which is the main thread during
        // onCreateView, so onReceiveResult runs there and may change views directly.
        resultReceiever = new GetFilesResultReceiver(new Handler());
        try {
            testAlbumList = GalleryLock_MainActivity.albumList;
            Intent intent = new Intent(getActivity(), GetFilesService.class);
            intent.putExtra("receiver", resultReceiever);
            intent.putExtra("action", "Album");
            getContext().startService(intent);
            // Shows the cached result of the previous load at once, so the grid is not empty while
            // the service works; the receiver later clears album_filesList and rebuilds it. Any
            // exception in this block is dropped, and the view is returned either way.
            if (testAlbumList.size() > 0) {
                images_loader.setVisibility(View.GONE);
                album_filesList.addAll(GalleryLock_MainActivity.albumList);
                albumListAdapter.notifyDataSetChanged();

            }
        } catch (Exception e) {
        }

        setHasOptionsMenu(true);

        return rootView;
    }

    /**
     * The adapter wraps album_filesList itself, so changing that list and calling
     * notifyDataSetChanged is how the grid gets updated. Tablets get 4 columns and phones 3.
     */
    private void initView(View view) {
        images_loader = (ProgressBar) view.findViewById(R.id.images_loader);
        noMediaLayout = (LinearLayout) view.findViewById(R.id.noMediaLayout);
        album_recyclerview = (RecyclerView) view.findViewById(R.id.album_recyclerview);
        album_recyclerview.setItemAnimator(new DefaultItemAnimator());
        album_filesList = new ArrayList<>();
        albumListAdapter = new AlbumAdapter(albumTab, mContext, album_filesList);
        album_recyclerview.setAdapter(albumListAdapter);

        GridLayoutManager gridLayoutManager;
        if (isTablet) {
            gridLayoutManager = new GridLayoutManager(mContext, 4);
        } else {
            gridLayoutManager = new GridLayoutManager(mContext, 3);
        }
        album_recyclerview.setLayoutManager(gridLayoutManager);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Released here so a paused fragment handles no back or sort clicks nor refresh
        // broadcasts; onResume takes them back.
        AppController.getInstance().setButtonBackPressed(null);
        AppController.getInstance().setSortingMenuClick(null);
        getActivity().unregisterReceiver(refreshAlbumListBroadcast);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on each resume and unregistered in onPause. Android throws when a receiver
        // that is not registered is unregistered, so these two calls must stay paired.
        getActivity().registerReceiver(refreshAlbumListBroadcast, new IntentFilter("refreshAlbumList"));
        AppController.getInstance().setSortingMenuClick(this);
        // Back goes here only while the pager shows the albums tab, this fragment's parent.
        if (getParentFragment().getUserVisibleHint()) {
            AppController.getInstance().setButtonBackPressed(this);
        }
    }

    /**
     * Re-runs the same "Album" load through the existing result receiver. The guard skips the
     * request until onCreateView has set both the receiver and the context.
     */
    BroadcastReceiver refreshAlbumListBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (resultReceiever != null && mContext != null) {
                Intent inteSer = new Intent(mContext, GetFilesService.class);
                inteSer.putExtra("receiver", resultReceiever);
                inteSer.putExtra("action", "Album");
                mContext.startService(inteSer);
            }
        }
    };


    /**
     * Asks the stored listener to replace the grid with the inner album view for the tapped
     * directory, which is CameraTab in AlbumMain.getFragments.
     */
    public void setAlbumItemClick(String albumDirPath) {
        fragmentChangeListener.OnFragmentChange(AlbumMain.INNERALBUM_FRAGMENT, AlbumMain.INNER_FRAGMENTTAG, albumDirPath);

    }

    /**
     * receiver to recieve data from the service
     */
    private class GetFilesResultReceiver extends ResultReceiver {
        /**
         * Results are posted through the given handler, so they arrive on that handler's thread.
         */
        public GetFilesResultReceiver(Handler handler) {
            super(handler);
        }

        /**
         * On success, turns the flat file list from the service into one entry per directory, then
         * sorts and shows it. An empty or missing list shows the no-media layout instead.
         */
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            switch (resultCode) {
                case GetFilesService.LOADING_FILES_SUCCESSFULLY:
                    ArrayList<MediaFileListModel> fileListModel = resultData.getParcelableArrayList("FilesList");
                    album_filesList.clear();
                    if (fileListModel != null && fileListModel.size() > 0) {
                        images_loader.setVisibility(View.GONE);
                        noMediaLayout.setVisibility(View.GONE);

                        // Orders files by parent path, descending, so that files of one directory
                        // sit next to each other. The sort is stable, so within a directory the
                        // service's order is kept. For example, /a/x, /b/y, /b/z become /b/y,
                        // /b/z, /a/x.
                        Collections.sort(fileListModel, new Comparator<MediaFileListModel>() {
                            @Override
                            public int compare(MediaFileListModel o1, MediaFileListModel o2) {
                                return o2.getParentDirectoryPath().compareTo(o1.getParentDirectoryPath());
                            }
                        });

                        // perentPath is the directory currently being walked and count is the
                        // running position within it. innerfileList is one list object shared by
                        // every model of that directory.
                        String perentPath = "";
                        int count = 0;
                        ArrayList<String> innerfileList = new ArrayList<String>();
                        for (MediaFileListModel fileModel : fileListModel) {
                            MediaFileListModel file = new MediaFileListModel();
                            String directoryPath = fileModel.getParentDirectoryPath().toString();
                            // First file of a new directory: starts a fresh list holding the
                            // file's path, or the "empty" placeholder, and resets count to 1.
                            if (!TextUtils.equals(perentPath, directoryPath)) {
                                File filenew = new File(fileModel.getParentDirectoryPath());
                                try {
                                    // A directory whose listing has no entries, or cannot be
                                    // listed (null), gets the placeholder "empty", which the count
                                    // sorts check.
                                    String[] names = filenew.list();
                                    int numberoffiles = names == null ? 0 : names.length;
                                    count = 1;
                                    if (numberoffiles > 0) {
                                        innerfileList = new ArrayList<>();
                                        innerfileList.add(fileModel.getFilePath());
                                    } else {
                                        innerfileList = new ArrayList<>();
                                        innerfileList.add("empty");
                                    }
                                    perentPath = directoryPath;
                                } catch (Exception e) {
                                }
                            } else {
                                // Same directory as the previous file: appends to the shared list,
                                // so earlier models of this directory see the new path too. In the
                                // example, /b/y and /b/z both end up pointing to the list [/b/y,
                                // /b/z].
                                count = count + 1;
                                innerfileList.add(fileModel.getFilePath());
                            }
                            // The same model object from the service is changed and added, not a
                            // copy.
                            fileModel.setFileListCount(count);
                            fileModel.setInnerFiles(innerfileList);
                            album_filesList.add(fileModel);
                        }


                        // Keeps only the first model of each directory, which already holds that
                        // directory's full shared path list. It iterates over a copy because
                        // album_filesList is modified inside the loop.
                        String parent = "";
                        ArrayList<MediaFileListModel> tempfilesList = new ArrayList<>();
                        tempfilesList.addAll(album_filesList);

                        for (MediaFileListModel filesModel : tempfilesList) {
                            String perent = filesModel.getParentDirectoryPath().toString();
                            if (!TextUtils.equals(parent, perent)) {
                                parent = perent;

                            } else {
                                // remove(Object) drops the first element of album_filesList equal
                                // to this model.
                                album_filesList.remove(filesModel);
                            }
                        }

                        sortingAlbumList(album_filesList);

                    } else {
                        // No files were returned: hides the loader, shows the no-media layout and
                        // redraws the now cleared list.
                        images_loader.setVisibility(View.GONE);
                        noMediaLayout.setVisibility(View.VISIBLE);
                        albumListAdapter.notifyDataSetChanged();
                    }
                    break;
                case GetFilesService.LOADING_FILES:
                    // The service reports that it is still loading, so the no-media layout is
                    // hidden while the loader stays as it is.
                    noMediaLayout.setVisibility(View.GONE);
                    break;
            }
            super.onReceiveResult(resultCode, resultData);
        }
    }


    /**
     * albumDirPath stays empty in this class, so the first back press only clears mUseBackKey and
     * the next one finishes the activity. The multi-select branch runs only when imagesListAdapter
     * is set.
     */
    @Override
    public void onButtonBackPressed(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mUseBackKey) {
            if (imagesListAdapter != null && imagesListAdapter.isMultiSelected()) {
                imagesListAdapter.toggleChecked(false);
            } else {
                if (!albumDirPath.equals("")) {
                    if (fragmentChangeListener != null)
                        fragmentChangeListener.OnFragmentChange(AlbumMain.ALBUMFRAGMENT, AlbumMain.ALBUM_FRAGMENTTAG, "");
                } else
                    mUseBackKey = false;

            }
        } else if (keyCode == KeyEvent.KEYCODE_BACK && !mUseBackKey) {
            getActivity().finish();

        }
    }

    /**
     * Sorts the given list in place by the type stored in selectEffect. It then replaces the
     * static GalleryLock_MainActivity.albumList with the result, which is the cache that
     * onCreateView shows on the next creation, and redraws the grid.
     */
    public void sortingAlbumList(final ArrayList<MediaFileListModel> albumList) {
        GalleryLock_MainActivity.albumList.clear();
        // Types 0 and 1 order by the number of photos, descending and ascending, the "empty"
        // placeholder counting 0. Type 2 puts newest created first and 3 oldest first. Types 4 and 5
        // order by directory name, case-insensitive, descending and ascending. Any other value
        // keeps the current order.
        switch (selectEffect.getSelectionSortType()) {
            case 0:
                Collections.sort(albumList, new Comparator<MediaFileListModel>() {
                    @Override
                    public int compare(MediaFileListModel o1, MediaFileListModel o2) {
                        // Descending by count. An album of 5 photos against one of 2 gives 2 - 5 =
                        // -3, so the 5-photo album comes first.
                        return photoCount(o2) - photoCount(o1);
                    }
                });
                break;
            case 1:
                Collections.sort(albumList, new Comparator<MediaFileListModel>() {
                    @Override
                    public int compare(MediaFileListModel o1, MediaFileListModel o2) {
                        return photoCount(o1) - photoCount(o2);
                    }
                });
                break;
            case 2:
                Collections.sort(albumList, new Comparator<MediaFileListModel>() {
                    @Override
                    public int compare(MediaFileListModel obj1, MediaFileListModel obj2) {
                        return obj2.getFileCreatedTimeDate().compareTo(obj1.getFileCreatedTimeDate());
                    }
                });
                break;
            case 3:
                Collections.sort(albumList, new Comparator<MediaFileListModel>() {
                    public int compare(MediaFileListModel obj1, MediaFileListModel obj2) {
                        return obj1.getFileCreatedTimeDate().compareTo(obj2.getFileCreatedTimeDate());
                    }
                });
                break;
            case 4:
                Collections.sort(albumList, new Comparator<MediaFileListModel>() {
                    public int compare(MediaFileListModel obj1, MediaFileListModel obj2) {
                        return obj2.getParentDirectory().toLowerCase().compareTo(obj1.getParentDirectory().toLowerCase());

                    }
                });
                break;
            case 5:
                Collections.sort(albumList, new Comparator<MediaFileListModel>() {
                    public int compare(MediaFileListModel obj1, MediaFileListModel obj2) {
                        return obj1.getParentDirectory().toLowerCase().compareTo(obj2.getParentDirectory().toLowerCase());
                    }
                });
                break;
        }
        GalleryLock_MainActivity.albumList.addAll(albumList);
        albumListAdapter.notifyDataSetChanged();
    }

    /**
     * Counts the paths in the album's shared inner list. Lists built by the result receiver always
     * hold at least one entry, so get(0) is present, and the single "empty" placeholder counts as
     * 0.
     */
    private static int photoCount(MediaFileListModel album) {
        return album.getInnerFiles().get(0).equalsIgnoreCase("empty") ? 0 : album.getInnerFiles().size();
    }

    /**
     * menuName is not used. Each click opens the sorting dialog and sets a listener that re-sorts
     * album_filesList. The chosen position is not passed on; sortingAlbumList reads the new type
     * back from selectEffect.
     */
    @Override
    public void onMenuClicked(String menuName) {
        
            selectEffect.showSortingDialog();
            selectEffect.onSortChangeListener(new SelectEffect.SortListener() {
                @Override
                public void onSortSelect(int position) {
                    sortingAlbumList(album_filesList);
                }
            });

    }

}
