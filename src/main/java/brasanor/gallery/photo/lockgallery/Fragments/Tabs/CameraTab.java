/*
 * Shows a grid of media files grouped by creation date, either for the root camera view (empty
 * albumDirPath) or for one album folder. Each time the fragment resumes or becomes visible it
 * starts GetFilesService with a ResultReceiver. The receiver sorts the result newest first,
 * inserts date headers and one banner entry, and rebuilds filesList, which FilesGridAdapter also
 * holds. The root view keeps its built list in GalleryLock_SplashActivity.photoList so it can show
 * the grid before the service answers. A contextual ActionMode works on the selected items: delete
 * through DeleteService, lock, unlock and share; a "DeleteCompleted" broadcast triggers a reload.
 */
package brasanor.gallery.photo.lockgallery.Fragments.Tabs;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import brasanor.gallery.photo.lockgallery.Advertize.InnerPurchase;
import brasanor.gallery.photo.lockgallery.Fragments.FilesGridAdapter;
import brasanor.gallery.photo.lockgallery.Fragments.GalleryMain;
import brasanor.gallery.photo.lockgallery.Fragments.Model.MediaFileListModel;
import brasanor.gallery.photo.lockgallery.Fragments.Tabs.Album.AlbumMain;
import brasanor.gallery.photo.lockgallery.GalleryLock_MainActivity;
import brasanor.gallery.photo.lockgallery.GalleryLock_MainActivityHelper;
import brasanor.gallery.photo.lockgallery.GalleryLock_SplashActivity;
import brasanor.gallery.photo.lockgallery.Interfaces.FragmentChange;
import brasanor.gallery.photo.lockgallery.MoveMedia.CopyMoveActivity;
import brasanor.gallery.photo.lockgallery.R;
import brasanor.gallery.photo.lockgallery.Services.DeleteService;
import brasanor.gallery.photo.lockgallery.Services.GetFilesService;
import brasanor.gallery.photo.lockgallery.SettingActivitys.SettingActivity;
import brasanor.gallery.photo.lockgallery.Utils.AppController;
import brasanor.gallery.photo.lockgallery.Utils.ConnectionDetector;
import brasanor.gallery.photo.lockgallery.Utils.PreferencesUtils;
import brasanor.gallery.photo.lockgallery.Utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class CameraTab extends Fragment implements GalleryLock_MainActivity.ButtonBackPressListener {

    /**
     * Set only when the host activity is a GalleryLock_MainActivity; otherwise it stays null and
     * innerPurchase falls back to a new InnerPurchase.
     */
    public GalleryLock_MainActivity MAIN_ACTIVITY;
    /**
     * Static, so it is shared by every instance and the last newInstance call wins: "Camera" from
     * the one-argument factory, the given tag from the other. onCreateOptionsMenu reads it to
     * decide whether the album menu applies.
     */
    private static String FromNavigate = "";
    private GalleryLock_MainActivityHelper mainActivityHelper;
    private Context mContext;
    private Utils utils;
    private CameraTab cameraTab;
    /**
     * Empty means the root camera view, which uses and refreshes the shared photoList cache; any
     * other value is an album folder passed to the service and to CopyMoveActivity.
     */
    private String albumDirPath = "";

    private ProgressBar images_loader;

    private FrameLayout frameLayout;

    private LinearLayout noMediaLayout;

    private RecyclerView Image_recyclerview;

    private ConnectionDetector connectionDetector;
    private GetFilesResultReceiver resultReceiever;
    private FilesGridAdapter imagesListAdapter;
    public ActionMode mActionMode;
    private View actionModeView;

    /**
     * filesList is the same list object the adapter was built with, so it is only cleared and
     * refilled in place; assigning a new list would leave the adapter showing the old one.
     * tempPhotoList is only used for its size check.
     */
    private ArrayList<MediaFileListModel> filesList, tempPhotoList;

    private MenuItem menu_removeads;
    private boolean isTablet;
    private InnerPurchase innerPurchase;
    /**
     * Back-key state: at the root view the first back press clears it, and the next one finishes
     * the activity.
     */
    private boolean mUseBackKey;

    /**
     * Static and assigned only by the three-argument factory, so an instance made by the
     * one-argument factory keeps whatever listener an earlier call stored.
     */
    private static FragmentChange fragmentChangeListener;

    /**
     * Closes any open selection mode when a "tabChnageBroadcast" arrives; registered in onResume
     * and unregistered in onPause.
     */
    BroadcastReceiver TabChangeBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mActionMode != null) {
                mActionMode.finish();
            }
        }
    };

    public static CameraTab newInstance(String Path, FragmentChange listener, String tag) {
        CameraTab fragment = new CameraTab();
        FromNavigate = tag;
        fragmentChangeListener = listener;
        Bundle args = new Bundle();
        args.putString("path", Path);
        fragment.setArguments(args);
        return fragment;
    }

    public static CameraTab newInstance(String Path) {
        CameraTab fragment = new CameraTab();
        FromNavigate = "Camera";
        Bundle args = new Bundle();
        args.putString("path", Path);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Asks for confirmation, then sends every path to DeleteService. The list is reloaded later,
     * when DeleteCompletedBroadcast gets its "completed" flag, not when this returns.
     */
    private void DeleteFile(final ArrayList<String> stringArrayList) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage("Are you sure you want to delete this file? This cannot be undone.");
        builder.setCancelable(false);
        builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which){
                // An empty selection does nothing. Only the first path's parent folder is passed
                // to checkFolder, and that one mode decides for the whole selection: 2 shows a
                // permission toast, 0 or 1 starts the service, and any other value does nothing.
                if (stringArrayList.size() > 0){
                    File file = new File(stringArrayList.get(0));
                    int mode = mainActivityHelper.checkFolder(file.getParentFile());
                    if (mode == 2) {
                        Toast.makeText(mContext, "Please give a permission for file operation", Toast.LENGTH_SHORT).show();
                    } else if (mode == 1 || mode == 0) {
                        Intent mIntent = new Intent(mContext, DeleteService.class);
                        mIntent.putExtra("FILE_PATHS", stringArrayList);
                        mIntent.putExtra("ServiceType", "show");
                        mContext.startService(mIntent);
                        imagesListAdapter.notifyDataSetChanged();
                    }
                }
            }

        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        builder.create().show();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (mActionMode != null) {
                mActionMode.finish();
            }

            AppController.getInstance().setButtonBackPressed(this);
            // The hint can arrive before onCreateView, while filesList, images_loader and
            // resultReceiever are still null; the catch swallows the resulting exception and skips
            // the reload.
            try {
                tempPhotoList = GalleryLock_SplashActivity.photoList;
                Intent intent = new Intent(getActivity(), GetFilesService.class);
                intent.putExtra("receiver", resultReceiever);
                intent.putExtra("action", "Camera");
                intent.putExtra("albumDirPath", albumDirPath);
                getContext().startService(intent);

                // Only the root camera view (empty albumDirPath) shows the cached list at once, in
                // place of what it held. The service result then clears filesList and rebuilds it.
                if (albumDirPath.equalsIgnoreCase("")) {
                    if (tempPhotoList.size() > 0) {
                        images_loader.setVisibility(View.GONE);
                        filesList.clear();
                        filesList.addAll(GalleryLock_SplashActivity.photoList);
                        imagesListAdapter.addAll();
                    }
                }
            } catch (Exception ignored) {

            }

        } else {
            if (mActionMode != null) {
                mActionMode.finish();
            }
            AppController.getInstance().setButtonBackPressed(null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            albumDirPath = getArguments().getString("path");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gallerylock_fragment_camera_tab, container, false);
        mUseBackKey = true;
        if (mActionMode != null) {
            mActionMode.finish();
        }
        AppController.getInstance().setButtonBackPressed(this);
        // cameraTab and mContext must be set before initView, because the adapter is built from them
        // there. isTablet must be set first as well, since initView uses it for the column count.
        cameraTab = this;
        mContext = getActivity();
        utils = new Utils(getActivity());
        isTablet = utils.isTablet();
        initView(view);
        if (mContext instanceof GalleryLock_MainActivity) {
            MAIN_ACTIVITY = (GalleryLock_MainActivity) mContext;
            mainActivityHelper = new GalleryLock_MainActivityHelper(MAIN_ACTIVITY);
        }
        // Built after initView and before any service start; the Handler is created on the thread
        // running onCreateView, so results are delivered on that thread's looper, where the views
        // can be touched.
        resultReceiever = new GetFilesResultReceiver( new Handler());
        innerPurchase = MAIN_ACTIVITY != null ? MAIN_ACTIVITY.innerPurchase : new InnerPurchase(mContext);
        // Needed for onCreateOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mActionMode != null) {
            mActionMode.finish();
        }
        getActivity().unregisterReceiver(DeleteCompletedBroadcast);
        getActivity().unregisterReceiver(TabChangeBroadcastReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mActionMode != null) {
            mActionMode.finish();
        }

        AppController.getInstance().setButtonBackPressed(this);
        getActivity().registerReceiver(DeleteCompletedBroadcast, new IntentFilter("DeleteCompleted"));
        getActivity().registerReceiver(TabChangeBroadcastReceiver, new IntentFilter("tabChnageBroadcast"));
        try {
            tempPhotoList = GalleryLock_SplashActivity.photoList;
            Intent intent = new Intent(getActivity(), GetFilesService.class);
            intent.putExtra("receiver", resultReceiever);
            intent.putExtra("action", "Camera");
            intent.putExtra("albumDirPath", albumDirPath);
            getContext().startService(intent);

            if (albumDirPath.equalsIgnoreCase("")) {
                if (tempPhotoList.size() > 0) {
                    images_loader.setVisibility(View.GONE);
                    filesList.clear();
                    filesList.addAll(GalleryLock_SplashActivity.photoList);
                    imagesListAdapter.addAll();
                }
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Builds the grid: the adapter gets this fragment, the context and the shared filesList, and a
     * GridLayoutManager whose span lookup depends on the adapter's view types.
     */
    private void initView(View view) {
        frameLayout = (FrameLayout) view.findViewById(R.id.native_ads);
        images_loader = (ProgressBar) view.findViewById(R.id.images_loader);
        noMediaLayout = (LinearLayout) view.findViewById(R.id.noMediaLayout);
        Image_recyclerview = (RecyclerView) view.findViewById(R.id.Image_recyclerview);
        filesList = new ArrayList<>();
        imagesListAdapter = new FilesGridAdapter(cameraTab, mContext, filesList);
        Image_recyclerview.setItemAnimator(new DefaultItemAnimator());
        Image_recyclerview.setAdapter(imagesListAdapter);
        // Column count is 6 on tablets and 4 otherwise; the span lookup below must use the same
        // numbers for full-width rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, isTablet ? 6 : 4);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // View type 0 takes one cell, types 1 and 2 fill a whole row (4 of 4 spans on a
                // phone, 6 of 6 on a tablet), and any other type takes one cell.
                switch (imagesListAdapter.getItemViewType(position)) {
                    case 0:
                        return 1;
                    case 1:
                        return isTablet ? 6 : 4;
                    case 2:
                        return isTablet ? 6 : 4;
                    default:
                        return 1;
                }
            }
        });
        Image_recyclerview.setLayoutManager(gridLayoutManager);
    }

    @Override
    public void onButtonBackPressed(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mUseBackKey) {
            if (imagesListAdapter.isMultiSelected()) {
                imagesListAdapter.toggleChecked(false);
            } else if (!albumDirPath.equals("")) {
                if (fragmentChangeListener != null) {
                    fragmentChangeListener.OnFragmentChange(AlbumMain.ALBUMFRAGMENT, "album_fragment", "");
                }
            } else {
                mUseBackKey = false;
            }
        } else if (keyCode == KeyEvent.KEYCODE_BACK && !mUseBackKey) {
            getActivity().finish();
         }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if(GalleryMain.FromNavigate.equals("Camera")){
            menu.clear();
            inflater.inflate(R.menu.cameratab_menu, menu);
            super.onCreateOptionsMenu(menu, inflater);
            menu_removeads = menu.findItem(R.id.menu_removeads);
            // A stored PREF_RESTORE of true retitles the purchase item, and PREF_IN_APP of true
            // hides it; both default to false when no value is stored.
            if ((Boolean) PreferencesUtils.getValueFromPreference(mContext, Boolean.class, "PREF_RESTORE", false)) {
                menu_removeads.setTitle("Restore Purchase");
            }
            if ((Boolean) PreferencesUtils.getValueFromPreference(mContext, Boolean.class, "PREF_IN_APP", false)) {
                menu_removeads.setVisible(false);
            }

            menu_removeads.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    innerPurchase.purchase();
                    // Returning false does not consume the click, so the normal options-item
                    // handling still runs afterward.
                    return false;
                }
            });

            MenuItem menu_settings = menu.findItem(R.id.menu_setting);
            menu_settings.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    Intent mIntent = new Intent(mContext, SettingActivity.class);
                    startActivity(mIntent);
                    return false;
                }
            });
        }else if(GalleryMain.FromNavigate.equals("Album") && FromNavigate.equalsIgnoreCase("Album")){

            menu.clear();
            inflater.inflate(R.menu.cameratab_menu, menu);
            super.onCreateOptionsMenu(menu, inflater);

            MenuItem menu_removeads = menu.findItem(R.id.menu_removeads);
            MenuItem menu_settings = menu.findItem(R.id.menu_setting);
            menu_removeads.setVisible(false);
            menu_settings.setVisible(false);
            MenuItem menu_addphotos = menu.findItem(R.id.menu_add_photos);
            menu_addphotos.setVisible(true);
            menu_addphotos.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Opens CopyMoveActivity with this album's folder as "currentPath", so the
                    // chosen files go into the album shown here.
                    Intent mIntent = new Intent(mContext, CopyMoveActivity.class);
                    mIntent.putExtra("currentPath",albumDirPath);
                    startActivity(mIntent);
                    return false;
                }
            });
        }
    }

    /**
     * Contextual selection mode: the title and custom view show the selected count, and the
     * actions work on the adapter's current selection.
     */
    public ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater = mode.getMenuInflater();
            // actionModeView must be inflated here, because onPrepareActionMode reads the count
            // TextView from it.
            actionModeView = getActivity().getLayoutInflater().inflate(R.layout.gallerylock_actionmode, null);
            mode.setCustomView(actionModeView);
            inflater.inflate(R.menu.contextual, menu);
            return true;
        }

        private void showOption(final int id, Menu menu) {
            menu.findItem(id).setVisible(true);
        }

        private void hideOption(final int id, Menu menu) {
            menu.findItem(id).setVisible(false);
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Runs on every invalidate, so the count shown in both the custom view and the title
            // follows the adapter's checked positions.
            ArrayList<Integer> arrposition = imagesListAdapter.getCheckedItemPositions();
            TextView tv = (TextView) actionModeView.findViewById(R.id.item_count);
            tv.setText("" + arrposition.size());
            tv.setOnClickListener(null);
            mode.setTitle("" + arrposition.size());

            // Only makes one of the two items visible and never hides the other, so an item made
            // visible earlier stays visible until the menu is inflated again.
            if (GalleryMain.FromNavigate.equals("Camera") || GalleryMain.FromNavigate.equals("Album")) {
                showOption(R.id.menu_lock, menu);
            } else {
                showOption(R.id.menu_unlock, menu);
            }
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.menu_delete:
                    // DeleteService takes plain paths, so the selected models are reduced to their
                    // file paths before the confirmation dialog.
                    ArrayList<MediaFileListModel> totalSelectedList = imagesListAdapter.getSelectedItems();
                    ArrayList<String> stringArrayList = new ArrayList<>();
                    stringArrayList.clear();
                    for (MediaFileListModel selectedList : totalSelectedList) {
                        stringArrayList.add(selectedList.getFilePath());
                    }
                    DeleteFile(stringArrayList);
                    return true;
                case R.id.menu_lock:
                    imagesListAdapter.LockUnlockFiles("Lock");
                    return true;
                case R.id.menu_unlock:
                    imagesListAdapter.LockUnlockFiles("Unlock");
                    return true;
                case R.id.menu_share:
                    ArrayList<MediaFileListModel> totalSharedList = imagesListAdapter.getSelectedItems();
                    utils.shareFiles(totalSharedList);
                    return true;
                default:
                    return false;
            }
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            mActionMode = null;
            imagesListAdapter.multi_select_flag = false;
            imagesListAdapter.toggleChecked(false);
        }
    };

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Follows DeleteService progress: "started" shows a non-cancelable spinner, and "completed"
     * restarts the file load, clears the selection and dismisses the spinner. pr_dialog is kept
     * across broadcasts so the later one can dismiss it; if both flags come in one intent, the
     * spinner is shown and dismissed at once.
     */
    private BroadcastReceiver DeleteCompletedBroadcast = new BroadcastReceiver() {
        public ProgressDialog pr_dialog;

        @Override
        public void onReceive(Context context, Intent intent) {
            if(context != null && intent != null){
                if (intent.getBooleanExtra("started", false)) {
                    try {
                        // If the dialog cannot be shown, the exception is swallowed and pr_dialog
                        // keeps its earlier value, which may be null.
                        pr_dialog = ProgressDialog.show(context, "Deleting", "Deleting files...", true, false);
                    }catch (Exception e){
                    }
                }
                if (intent.getBooleanExtra("completed", false)) {
                    try {
                        Intent intent1 = new Intent(getActivity(), GetFilesService.class);
                        intent1.putExtra("receiver", resultReceiever);
                        intent1.putExtra("action", "Camera");
                        intent1.putExtra("albumDirPath", albumDirPath);
                        // Uses the same action and albumDirPath as the other loads, so the reload
                        // rebuilds this view's list, and for the root view the photoList cache
                        // too.
                        getContext().startService(intent1);
                        imagesListAdapter.toggleChecked(false);
                    }catch (Exception ignored){
                    }

                    if (pr_dialog != null) {
                        pr_dialog.dismiss();
                    }
                }
            }
        }
    };

    /* Receives the file list from GetFilesService */
    private class GetFilesResultReceiver extends ResultReceiver {

        public GetFilesResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {

            switch (resultCode) {
                case GetFilesService.LOADING_FILES_SUCCESSFULLY:
                    ArrayList<MediaFileListModel> listFiles = resultData.getParcelableArrayList("FilesList");
                    filesList.clear();
                    // The root camera view's shared photoList is emptied here and refilled below
                    // with the built list, headers and banner included; album folders and the
                    // private album leave it alone. onResume and setUserVisibleHint reuse that
                    // cached copy to show the root grid before the service answers.
                    if (albumDirPath.equalsIgnoreCase("")) {
                        GalleryLock_SplashActivity.photoList.clear();
                    }
                    if (listFiles != null && listFiles.size() > 0) {
                        images_loader.setVisibility(View.GONE);
                        noMediaLayout.setVisibility(View.GONE);
                        // Sorts by creation date in descending order, so the newest files come
                        // first and the date groups run from newest to oldest.
                        Collections.sort(listFiles, new Comparator<MediaFileListModel>() {
                            public int compare(MediaFileListModel o1, MediaFileListModel o2) {
                                return o2.getFileCreatedTimeDate().compareTo(o1.getFileCreatedTimeDate());
                            }
                        });

                        String title = "";
                        int i = 0;
                        // Starts a group each time the day title changes; i counts groups, and the
                        // banner is added only when the second group starts. Example: days A, A,
                        // B, C give header A, a1, a2, banner, header B, b1, header C, c1.
                        for (MediaFileListModel mItem : listFiles) {
                            MediaFileListModel mHeader = new MediaFileListModel();
                            String tempDate = utils.dayTitleFromDateText(mItem.getFileCreatedTimeDate().toString());
                            mItem.setHeaderTitle(tempDate);
                            if (!TextUtils.equals(title, tempDate)) {

                                if (i == 1) {
                                    MediaFileListModel banner = new MediaFileListModel();
                                    banner.setHeaderItem(true);
                                    banner.setHeaderTitle("advertize");
                                    filesList.add(banner);
                                }

                                title = tempDate;
                                i++;

                                mHeader.setHeaderItem(true);
                                mHeader.setHeaderTitle(tempDate);

                                filesList.add(mHeader);
                            }else {
                                mItem.setHeaderItem(false);
                                mItem.setHeaderTitle(tempDate);
                            }
                            filesList.add(mItem);
                        }

                        // Counts header-flagged entries, banner included. With one day group the
                        // loop added no banner, so j is 1 and a banner is appended last; for
                        // example, three items of day A give header A, a1, a2, a3, banner. With
                        // two or more groups j is at least 3, so no second banner is added.
                        int j = 0;
                        for (MediaFileListModel entry : filesList) {
                            if (entry.isHeaderItem()){
                                j++;
                            }
                        }

                        if (j == 1){
                            MediaFileListModel banner = new MediaFileListModel();
                            banner.setHeaderItem(true);
                            banner.setHeaderTitle("advertize");
                            filesList.add(banner);
                        }

                        // Refills the root cache, cleared above, with the finished list, headers
                        // and banner included.
                        if (albumDirPath.equalsIgnoreCase("")) {
                            GalleryLock_SplashActivity.photoList.addAll(filesList);
                        }
                        imagesListAdapter.addAll();

                    } else {
                        // A null or empty result leaves filesList cleared, so the grid empties and
                        // the no-media layout is shown.
                        images_loader.setVisibility(View.GONE);
                        noMediaLayout.setVisibility(View.VISIBLE);
                        imagesListAdapter.addAll();
                    }
                    break;
                case GetFilesService.LOADING_FILES:
                    noMediaLayout.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
            super.onReceiveResult(resultCode, resultData);
        }
    }
}
