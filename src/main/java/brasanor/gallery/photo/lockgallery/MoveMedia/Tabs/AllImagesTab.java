/*
 * Shows the device's images as a grid grouped by day, or only one album's images when a path
 * argument is given, and runs copy, move and delete on the selected items. Loading is
 * asynchronous: each time the tab becomes visible or resumes, it starts GetFilesService with a
 * ResultReceiver, and GetFilesResultReceiver rebuilds filesList with day headers before refreshing
 * the adapter. Copy and move check folder permission for every selected file and for the target
 * path, then show CopyDialog and start CopyService. A CopyCompleted broadcast closes that dialog
 * and finishes the host activity. While visible, the fragment registers itself with AppController
 * for back-key and copy/move-button callbacks, and it clears them when hidden.
 */
package brasanor.gallery.photo.lockgallery.MoveMedia.Tabs;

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
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import brasanor.gallery.photo.lockgallery.Advertize.InnerPurchase;
import brasanor.gallery.photo.lockgallery.Fragments.Model.MediaFileListModel;
import brasanor.gallery.photo.lockgallery.GalleryLock_MainActivityHelper;
import brasanor.gallery.photo.lockgallery.Interfaces.FragmentChange;
import brasanor.gallery.photo.lockgallery.MoveMedia.CopyDialog;
import brasanor.gallery.photo.lockgallery.MoveMedia.CopyMoveActivity;
import brasanor.gallery.photo.lockgallery.MoveMedia.MainTabFragment;
import brasanor.gallery.photo.lockgallery.MoveMedia.Tabs.Album.AllAlbumMain;
import brasanor.gallery.photo.lockgallery.R;
import brasanor.gallery.photo.lockgallery.Services.CopyService;
import brasanor.gallery.photo.lockgallery.Services.DeleteService;
import brasanor.gallery.photo.lockgallery.Services.GetFilesService;
import brasanor.gallery.photo.lockgallery.Utils.AppController;
import brasanor.gallery.photo.lockgallery.Utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class AllImagesTab extends Fragment implements CopyMoveActivity.ButtonBackPressListener, MainTabFragment.MoveMediaLayoutListener {

    /**
     * Registered in onResume and unregistered in onPause alongside the other two receivers, but
     * its onReceive is empty, so every broadcast it gets has no effect.
     */
    BroadcastReceiver TabChangeBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };
    private RecyclerView Image_recyclerview;
    private FilesListAdapter imagesListAdapter;
    private ProgressBar images_loader;
    /**
     * Set in onCreateView by casting the host context, so this fragment must live inside a
     * CopyMoveActivity or the cast throws.
     */
    public CopyMoveActivity COPYMOVE_ACTIVITY;
    private Context mContext;
    private Utils utils;
    private ArrayList<MediaFileListModel> filesList;
    private LinearLayout noMediaLayout;
    private MenuItem menu_removeads;
    private boolean isTablet = false;
    private InnerPurchase innerPurchase;
    /**
     * Static, like FromNavigate below, so the last values passed to a newInstance overload apply
     * to every instance, not just the one created.
     */
    private static FragmentChange fragmentChangeListener;
    /**
     * Double-press-to-exit flag. It is true until the first back press in the all-images view, and
     * after that the next back press finishes the activity.
     */
    private boolean mUseBackKey;
    private AllImagesTab allImagesTab;
    /**
     * Empty means the all-images view. A non-empty path limits loading to that album and makes
     * back return to the album list.
     */
    private String albumDirPath = "";
    private GetFilesResultReceiver resultReceiever;
    private static String FromNavigate = "";
    private CopyDialog copyDialog;
    private View actionModeView;
    private GalleryLock_MainActivityHelper mainActivityHelper;


    /**
     * Only the path goes into the arguments bundle. The listener and origin are kept in static
     * fields, not per fragment.
     */
    public static AllImagesTab newInstance(String albumDirPath, FragmentChange fragmentChange, String fromNavigate) {
        FromNavigate = fromNavigate;
        fragmentChangeListener = fragmentChange;
        AllImagesTab fragment = new AllImagesTab();
        Bundle args = new Bundle();
        args.putString("path", albumDirPath);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Always resets FromNavigate to "Camera". An empty albumDirPath means all images rather than a
     * single album.
     */
    public static AllImagesTab newInstance(String albumDirPath) {
        FromNavigate ="Camera";
        AllImagesTab allImagesTab = new AllImagesTab();
        Bundle args = new Bundle();
        args.putString("path",albumDirPath);
        allImagesTab.setArguments(args);
        return allImagesTab;
    }

    /**
     * The pager calls this as the page gains or loses visibility, and it can run before
     * onCreateView while copyDialog, COPYMOVE_ACTIVITY and resultReceiever are still null. That is
     * why the bind is guarded and the service start is wrapped in try.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            AppController.getInstance().setCopyMoveButtonBackPressed(this);
            AppController.getInstance().setMediaLayoutPressed(this);

            if (copyDialog != null && COPYMOVE_ACTIVITY != null) {
                Intent intent = new Intent(COPYMOVE_ACTIVITY, CopyService.class);
                // Bind flag 0 does not include BIND_AUTO_CREATE, so this only attaches to a
                // CopyService that is already running and lets the dialog reconnect to a copy in
                // progress.
                COPYMOVE_ACTIVITY.bindService(intent, copyDialog.mCopyConnection, 0);
            }

            try {
                Intent intent = new Intent(getActivity(), GetFilesService.class);
                intent.putExtra("receiver", resultReceiever);
                intent.putExtra("action", "AllImages");
                intent.putExtra("albumDirPath", albumDirPath);
                getContext().startService(intent);
            } catch (Exception e) {
            }
        } else {
            // Clearing the AppController hooks when hidden sends back presses and copy/move taps
            // only to the page currently shown.
            AppController.getInstance().setCopyMoveButtonBackPressed(null);
            AppController.getInstance().setMediaLayoutPressed(null);

            // Unbinds only when the dialog reports a live binding, because unbindService throws
            // for a connection that is not bound.
            if (copyDialog != null && COPYMOVE_ACTIVITY != null && copyDialog.mBound) {
                COPYMOVE_ACTIVITY.unbindService(copyDialog.mCopyConnection);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Both newInstance overloads store "path", so this replaces the empty default with the
            // caller's value.
            albumDirPath = bundle.getString("path");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.gallerylock_fragment_camera_tab, container, false);

        // Back handling is re-armed each time the view is created, which is the only place
        // mUseBackKey returns to true.
        mUseBackKey = true;
        AppController.getInstance().setCopyMoveButtonBackPressed(this);
        AppController.getInstance().setMediaLayoutPressed(this);
        allImagesTab = this;
        mContext = getActivity();
        utils = new Utils(getActivity());
        isTablet = utils.isTablet();

        // initView needs allImagesTab, mContext and isTablet to build the adapter and grid, so it
        // must run after those three are set.
        initView(rootView);

        COPYMOVE_ACTIVITY = (CopyMoveActivity) mContext;
        mainActivityHelper=new GalleryLock_MainActivityHelper(COPYMOVE_ACTIVITY);
        copyDialog = new CopyDialog(COPYMOVE_ACTIVITY);
        // The Handler is created on the main thread, so GetFilesService results are delivered
        // there and can update views directly.
        resultReceiever = new GetFilesResultReceiver(new Handler());
        innerPurchase = new InnerPurchase(mContext);

        setHasOptionsMenu(true);
        return rootView;
    }

    /**
     * Follows DeleteService progress. A "started" extra shows a spinner dialog, and a "completed"
     * extra reloads the listing, calls toggleChecked(false) on the adapter and dismisses that
     * dialog. The two extras are checked separately, so one intent can carry both.
     */
    private BroadcastReceiver DeleteCompletedBroadcast = new BroadcastReceiver() {
        public ProgressDialog pr_dialog;
        @Override
        public void onReceive(Context context, Intent intent) {
            if(context != null && intent != null) {
                if(intent.getBooleanExtra("started",false)) {
                    try {
                        // The dialog is kept in the receiver's field so the later "completed"
                        // broadcast can dismiss it; this dialog cannot be cancelled by the user.
                        pr_dialog = ProgressDialog.show(context, "Deleting", "Deleting files...", true, false);
                    } catch (Exception e) {
                    }
                }
                if(intent.getBooleanExtra("completed",false)) {
                    try {
                        Intent intent1 = new Intent(getActivity(),GetFilesService.class);
                        intent1.putExtra("receiver",resultReceiever);
                        intent1.putExtra("action","AllImages");
                        intent1.putExtra("albumDirPath",albumDirPath);
                        getContext().startService(intent1);
                        imagesListAdapter.toggleChecked(false);
                    }catch (Exception e){

                    }
                    if(pr_dialog != null) {
                        pr_dialog.dismiss();
                    }
                }
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();

        // Removes exactly the three receivers added in onResume, so broadcasts are handled only
        // while the fragment is resumed.
        getActivity().unregisterReceiver(DeleteCompletedBroadcast);
        getActivity().unregisterReceiver(TabChangeBroadcastReceiver);
        getActivity().unregisterReceiver(CopyCompletedBroadcast);
        // Uses the same mBound guard as setUserVisibleHint, so the connection is released only if
        // it is actually bound.
        if (copyDialog != null && copyDialog.mBound) {
            COPYMOVE_ACTIVITY.unbindService(copyDialog.mCopyConnection);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        AppController.getInstance().setCopyMoveButtonBackPressed(this);
        AppController.getInstance().setMediaLayoutPressed(this);
        getActivity().registerReceiver(DeleteCompletedBroadcast,new IntentFilter("DeleteCompleted"));
        getActivity().registerReceiver(TabChangeBroadcastReceiver, new IntentFilter("tabChnageBroadcast"));
        getActivity().registerReceiver(CopyCompletedBroadcast,new IntentFilter(("CopyCompleted")));

        // Rebinds on every resume so the copy dialog can attach again to a CopyService that is
        // still running.
        if(copyDialog != null) {
            try {
                Intent intent = new Intent(COPYMOVE_ACTIVITY, CopyService.class);
                COPYMOVE_ACTIVITY.bindService(intent, copyDialog.mCopyConnection, 0);
            }catch (Exception e){

            }
        }

        // Reloads on every resume so files changed elsewhere show up; together with
        // setUserVisibleHint, two loads can start for the same page.
        Intent intent = new Intent(getActivity(),GetFilesService.class);
        intent.putExtra("receiver",resultReceiever);
        intent.putExtra("action","AllImages");
        intent.putExtra("albumDirPath",albumDirPath);
        COPYMOVE_ACTIVITY.startService(intent);
    }

    private void initView(View rootView) {

        this.images_loader = (ProgressBar) rootView.findViewById(R.id.images_loader);
        this.noMediaLayout = (LinearLayout) rootView.findViewById(R.id.noMediaLayout);
        this.Image_recyclerview = (RecyclerView) rootView.findViewById(R.id.Image_recyclerview);
        this.Image_recyclerview.setItemAnimator(new DefaultItemAnimator());
        filesList = new ArrayList<MediaFileListModel>();
        imagesListAdapter = new FilesListAdapter(allImagesTab, mContext, filesList);
        this.Image_recyclerview.setAdapter(imagesListAdapter);
        // 4 columns on phones, 6 on tablets. The span lookup below repeats the same number so that
        // a header fills a whole row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, (isTablet) ? 6 : 4);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // View type 0 takes one cell and type 1 takes the full row. For example, on a
                // phone a type-1 row spans all 4 cells, and up to 4 type-0 items share each
                // following row.
                switch (imagesListAdapter.getItemViewType(position)) {
                    case 0:
                        return 1;
                    case 1:
                        return (isTablet) ? 6 : 4;
                    default:
                        return 1;
                }
            }
        });
        this.Image_recyclerview.setLayoutManager(gridLayoutManager);
    }

    /**
     * Handles GetFilesService status codes on the Handler it was given: LOADING_FILES shows the
     * spinner, LOADING_FILES_SUCCESSFULLY rebuilds the list, and any other code is ignored.
     */
    private class GetFilesResultReceiver extends ResultReceiver {

        public GetFilesResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            switch (resultCode) {
                // loading finished
                case GetFilesService.LOADING_FILES_SUCCESSFULLY:
                    ArrayList<MediaFileListModel> files = resultData.getParcelableArrayList("FilesList");
                    // Cleared before the size check, so an empty result leaves no stale entries
                    // and shows the empty layout; both branches tell the adapter.
                    filesList.clear();
                    if (files != null && files.size() > 0) {
                        images_loader.setVisibility(View.GONE);
                        noMediaLayout.setVisibility(View.GONE);

                        // Newest first, because comparing rhs to lhs reverses the natural date
                        // order.
                        Collections.sort(files, new Comparator<MediaFileListModel>() {
                            @Override
                            public int compare(MediaFileListModel lhs, MediaFileListModel rhs) {
                                return rhs.getFileCreatedTimeDate().compareTo(lhs.getFileCreatedTimeDate());
                            }
                        });

                        // A header model is inserted whenever a file's day title differs from the
                        // previous file's. Equal titles are therefore grouped only when adjacent,
                        // which the sort above arranges. For example, dates Mon, Mon, Sun give:
                        // header Mon, file, file, header Sun, file.
                        String prevHeaderTitle = "";
                        for (int i = 0 ; i < files.size() ; i++) {
                            MediaFileListModel fileListModel = files.get(i);
                            MediaFileListModel headerset = new MediaFileListModel();
                            String headerTitle = utils.dayTitleFromDateText(fileListModel.getFileCreatedTimeDate().toString());
                            if(!TextUtils.equals(prevHeaderTitle,headerTitle)) {
                                MediaFileListModel header = new MediaFileListModel();
                                header.setHeaderItem(true);
                                header.setHeaderTitle(headerTitle.toString());
                                filesList.add(header);
                                prevHeaderTitle = headerTitle;
                            }else {
                                headerset.setHeaderItem(false);
                                headerset.setHeaderTitle(headerTitle.toString());
                            }
                            filesList.add(files.get(i));
                        }
                        imagesListAdapter.addAll();
                    } else {
                        imagesListAdapter.addAll();
                        images_loader.setVisibility(View.GONE);
                        noMediaLayout.setVisibility(View.VISIBLE);
                    }
                    break;

                // loading started
                case GetFilesService.LOADING_FILES:
                    // The empty-media layout is hidden while loading so it does not show alongside
                    // the spinner.
                    images_loader.setVisibility(View.VISIBLE);
                    noMediaLayout.setVisibility(View.GONE);
                    break;

                default:
                    break;
            }
            super.onReceiveResult(resultCode, resultData);
        }
    }

  /**
   * Only KEYCODE_BACK is acted on. Inside an album, back asks fragmentChangeListener to show the
   * album list and, if that listener is null, does nothing. In the all-images view, the first back
   * press shows a toast and sets mUseBackKey to false, and the next one finishes the activity.
   */
  @Override
    public void onButtonBackPressed(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK && mUseBackKey) {
            if(!albumDirPath.equals("")) {
                if (fragmentChangeListener != null) {
                    fragmentChangeListener.OnFragmentChange(AllAlbumMain.ALBUMFRAGMENT, "album_fragment", "");
                }
            } else {
                Toast.makeText(mContext,"Press back again to exit.",Toast.LENGTH_SHORT).show();
                mUseBackKey = false;
            }
        } else if (keyCode == KeyEvent.KEYCODE_BACK && !mUseBackKey) {
            getActivity().finish();
        }
    }

    //Delete operation for file
    private void DeleteFile(final ArrayList<String> filePaths) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);

        alertDialogBuilder.setMessage("Are you sure you want to delete this file? This cannot be undone.");
        alertDialogBuilder.setCancelable(false);

        alertDialogBuilder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                if(filePaths.size() > 0) {
                    File file = new File(filePaths.get(0));
                    int permissionNo = mainActivityHelper.checkFolder(file.getParentFile());
                    // A checkFolder result of 2 stops the delete with a permission toast, 0 or 1
                    // start DeleteService, and any other value does nothing.
                    if (permissionNo == 2) {
                        Toast.makeText(mContext, "Please give a permission for file operation", Toast.LENGTH_SHORT).show();

                    } else if ((permissionNo == 1) || (permissionNo == 0)) {
                        Intent deletingFileIntent = new Intent(mContext, DeleteService.class);
                        deletingFileIntent.putExtra("FILE_PATHS", filePaths);
                        deletingFileIntent.putExtra("ServiceType", "show");
                        mContext.startService(deletingFileIntent);
                        // This only redraws the current rows. The data itself is reloaded when the
                        // completed broadcast arrives.
                        imagesListAdapter.notifyDataSetChanged();

                    }
                }

            }
        });

        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

    }

   /**
    * On CopyCompleted it closes the progress dialog and finishes the host activity, ending the
    * copy/move screen after both copy and move. Exceptions from either step are swallowed.
    */
   private BroadcastReceiver CopyCompletedBroadcast = new BroadcastReceiver() {
       @Override
       public void onReceive(Context context, Intent intent) {
           if (context != null) {
               try {
                   copyDialog.copy_dialog.dismiss();
                   COPYMOVE_ACTIVITY.finish();
               } catch (Exception e) {
               }
           }
       }
   };
    /**
     * Flag filled in by requiredPermission(String). Each copy or move call resets it to false
     * first, so a denial from an earlier attempt does not carry over.
     */
    private boolean requiredPermission = false;


    @Override
    public void onCopyButtonPressed() {
        // Collects the selected paths and checks each file's folder and the destination
        // COPYMOVE_ACTIVITY.currentPath. If any check needs permission, nothing is copied.
        // Otherwise CopyDialog shows progress and CopyService copies with move set to false.
        ArrayList<String> filePaths = new ArrayList<>();
        filePaths.clear();
        requiredPermission= false;
        for (MediaFileListModel fileListModel : imagesListAdapter.getSelectedItems()) {
            filePaths.add(fileListModel.getFilePath());
            requiredPermission(fileListModel.getFilePath());
        }
        // The destination goes through the same check, so what is tested is the parent folder of
        // currentPath.
        requiredPermission(COPYMOVE_ACTIVITY.currentPath);
        if (requiredPermission) {
            Toast.makeText(mContext, "Please give a permission for file operation", Toast.LENGTH_SHORT).show();
        } else {
            copyDialog.setDatas(filePaths, COPYMOVE_ACTIVITY.currentPath);
            copyDialog.copyDialog();
            Intent copyIntent = new Intent(mContext, CopyService.class);
            copyIntent.putExtra("FILE_PATHS", filePaths);
            copyIntent.putExtra("COPY_DIRECTORY", COPYMOVE_ACTIVITY.currentPath);
            copyIntent.putExtra("move", false);
            COPYMOVE_ACTIVITY.startService(copyIntent);
        }
    }

    @Override
    public void onMoveButtonPressed() {
        ArrayList<String> filePaths = new ArrayList<>();
        filePaths.clear();
        requiredPermission = false;
        for (MediaFileListModel fileListModel : imagesListAdapter.getSelectedItems()) {
            filePaths.add(fileListModel.getFilePath());
            requiredPermission(fileListModel.getFilePath());
        }
        requiredPermission(COPYMOVE_ACTIVITY.currentPath);
        if (requiredPermission) {
            Toast.makeText(mContext, "Please give a permission for file operation", Toast.LENGTH_SHORT).show();
        } else {
            copyDialog.setDatas(filePaths, COPYMOVE_ACTIVITY.currentPath);
            copyDialog.copyDialog();
            Intent copyIntent = new Intent(mContext, CopyService.class);
            copyIntent.putExtra("FILE_PATHS", filePaths);
            copyIntent.putExtra("COPY_DIRECTORY", COPYMOVE_ACTIVITY.currentPath);
            copyIntent.putExtra("move", true);
            mContext.startService(copyIntent);

        }
    }

    /**
     * Sets requiredPermission when checkFolder returns 2 for the path's parent folder and never
     * clears it, so one failing path blocks the whole batch. A path with no parent, such as a bare
     * file name, makes getParent return null and the File constructor throw.
     */
    private void requiredPermission(String filePath) {
        File file = new File(filePath);
        File parentFile = new File(file.getParent());

        if (mainActivityHelper.checkFolder(parentFile) == 2) {

            requiredPermission = true;

        }

    }
}
