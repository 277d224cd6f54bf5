/*
 * Lists the device's albums on the copy/move screen. onCreateView binds an empty grid to
 * AllAlbumAdapter, then starts GetFilesService with action "AllAlbum" and a result receiver.
 * GetFilesResultReceiver shows the loader while the service reports loading. On success it groups
 * the returned files by parent directory, keeps one model per directory carrying all that
 * directory's paths, and refreshes the grid. Tapping an album asks the static
 * fragmentChangeListener to open the inner-album fragment. While visible or resumed, the fragment
 * registers with AppController as the back-press handler; it needs two back presses to finish the
 * activity.
 */
package brasanor.gallery.photo.lockgallery.MoveMedia.Tabs.Album;

import android.content.Context;
import android.content.Intent;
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
import android.widget.Toast;

import brasanor.gallery.photo.lockgallery.Fragments.Model.MediaFileListModel;
import brasanor.gallery.photo.lockgallery.Interfaces.FragmentChange;
import brasanor.gallery.photo.lockgallery.MoveMedia.CopyMoveActivity;
import brasanor.gallery.photo.lockgallery.R;
import brasanor.gallery.photo.lockgallery.Services.GetFilesService;
import brasanor.gallery.photo.lockgallery.Utils.AppController;
import brasanor.gallery.photo.lockgallery.Utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class AllAlbumList extends Fragment implements CopyMoveActivity.ButtonBackPressListener {

    private RecyclerView album_recyclerview;
    private LinearLayout noMediaLayout;
    private ProgressBar images_loader;
    private Context mContext;
    private Utils utils;

    private GetFilesResultReceiver resultReceiever;

    private boolean isTablet;


    private ArrayList<MediaFileListModel> album_filesList;
    private AllAlbumAdapter albumListAdapter;

    /**
     * Static, so it is shared by every instance; only newInstance(FragmentChange) assigns it, and
     * setAlbumItemClick reads it.
     */
    private static FragmentChange fragmentChangeListener;
    private AllAlbumList albumTab;
    private static String type;

    public static AllAlbumList newInstance(FragmentChange fragmentChange) {
        fragmentChangeListener = fragmentChange;
        AllAlbumList fragment = new AllAlbumList();
        Bundle args = new Bundle();
        type = "album";
        fragment.setArguments(args);
        return fragment;
    }

    public static AllAlbumList newInstance() {
        AllAlbumList fragment = new AllAlbumList();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            AppController.getInstance().setCopyMoveButtonBackPressed(this);
        } else {
            AppController.getInstance().setCopyMoveButtonBackPressed(null);
        }
    }

    /**
     * True until the first back press; reset to true each time onCreateView runs.
     */
    private boolean mUseBackKey;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gallerylock_fragment_album_tab, container, false);

        mUseBackKey = true;
        AppController.getInstance().setCopyMoveButtonBackPressed(this);

        mContext = getActivity();
        // Must be set before initView, which passes it to the adapter as the click target.
        albumTab = this;
        utils = new Utils(getActivity());
        isTablet = utils.isTablet();

        // initView reads mContext, albumTab and isTablet, so those three are assigned above first.
        initView(view);


        // The Handler belongs to the thread running onCreateView, which is the main thread, so
        // onReceiveResult may touch views directly.
        resultReceiever = new GetFilesResultReceiver(new Handler());
        Intent msgIntent = new Intent(getActivity(), GetFilesService.class);
        msgIntent.putExtra("receiver", resultReceiever);
        msgIntent.putExtra("action", "AllAlbum");
        getContext().startService(msgIntent);
        setHasOptionsMenu(true);
        return view;
    }

    private void initView(View view) {

        images_loader = (ProgressBar) view.findViewById(R.id.images_loader);
        noMediaLayout = (LinearLayout) view.findViewById(R.id.noMediaLayout);
        album_recyclerview = (RecyclerView) view.findViewById(R.id.album_recyclerview);
        album_recyclerview.setItemAnimator(new DefaultItemAnimator());
        // The adapter is given this same list object. The receiver clears and refills it instead
        // of replacing it, so the adapter keeps seeing current data.
        album_filesList = new ArrayList<>();
        albumListAdapter = new AllAlbumAdapter(albumTab, mContext, album_filesList);
        album_recyclerview.setAdapter(albumListAdapter);
        // Four columns on tablets, three otherwise.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, isTablet ? 4 : 3);
        album_recyclerview.setLayoutManager(layoutManager);

    }


    @Override
    public void onPause() {
        super.onPause();
        AppController.getInstance().setButtonBackPressed(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppController.getInstance().setCopyMoveButtonBackPressed(this);
    }

    /**
     * Switches the host to AllAlbumMain.INNERALBUM_FRAGMENT under the tag "inneralbum_fragment",
     * passing the chosen directory path.
     */
    public void setAlbumItemClick(String parentDirectoryPath) {


        fragmentChangeListener.OnFragmentChange(AllAlbumMain.INNERALBUM_FRAGMENT, "inneralbum_fragment", parentDirectoryPath);


    }

    @Override
    public void onButtonBackPressed(int keyCode, KeyEvent event) {
        // The first back press only shows a toast and clears mUseBackKey; the next one finishes
        // the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && mUseBackKey) {
            Toast.makeText(mContext, "Press back again to exit.", Toast.LENGTH_SHORT).show();
            mUseBackKey = false;
        } else if (keyCode == KeyEvent.KEYCODE_BACK && !mUseBackKey) {
            getActivity().finish();
        }
    }


    private class GetFilesResultReceiver extends ResultReceiver {

        public GetFilesResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            switch (resultCode) {

                case GetFilesService.LOADING_FILES:
                    images_loader.setVisibility(View.VISIBLE);
                    noMediaLayout.setVisibility(View.GONE);
                    break;

                case GetFilesService.LOADING_FILES_SUCCESSFULLY:

                    ArrayList<MediaFileListModel> mediaFileListModels = resultData.getParcelableArrayList("FilesList");

                    // Cleared first, so each successful result replaces the previous albums
                    // instead of adding to them.
                    album_filesList.clear();
                    if (mediaFileListModels != null && mediaFileListModels.size() > 0) {
                        images_loader.setVisibility(View.GONE);
                        noMediaLayout.setVisibility(View.GONE);

                        // Sorting by parent directory path in descending order puts each
                        // directory's files next to each other. The grouping loop below depends on
                        // this, because it starts a new group only when the path differs from the
                        // previous file's path.
                        Collections.sort(mediaFileListModels, new Comparator<MediaFileListModel>() {
                            public int compare(MediaFileListModel o1, MediaFileListModel o2) {
                                return o2.getParentDirectoryPath().compareTo(o1.getParentDirectoryPath());
                            }
                        });
                        String previousDirectory = "";
                        int filelistsize = 0;
                        // Every model of one directory is given this same list object, so paths
                        // appended later also appear on the directory's earlier models. For files
                        // x, y and z in one folder, all three models end up sharing [x, y, z].
                        ArrayList<String> filepathList = new ArrayList<>();
                        for (MediaFileListModel mediaFile : mediaFileListModels) {
                            MediaFileListModel _medFile = new MediaFileListModel();
                            String currentDirectory = mediaFile.getParentDirectoryPath().toString();
                            if (!TextUtils.equals(previousDirectory, currentDirectory)) {

                                File file = new File(mediaFile.getParentDirectoryPath());

                                try {
                                    // A folder that cannot be listed counts as listing no files.
                                    String[] names = file.list();
                                    int length = names == null ? 0 : names.length;
                                    // first file of a new directory starts the count again
                                    filelistsize = 1;
                                    if (length > 0) {
                                        filepathList = new ArrayList<>();
                                        filepathList.add(mediaFile.getFilePath());
                                    } else {
                                        filepathList = new ArrayList<>();
                                        filepathList.add("empty");
                                    }

                                    previousDirectory = currentDirectory;

                                } catch (Exception e) {

                                }
                            } else {
                                // The same directory as the previous file: extend the shared list
                                // and the running count.
                                filelistsize++;
                                filepathList.add(mediaFile.getFilePath());
                            }
                            // This is the file's position within its directory, not the directory
                            // total. In the x, y, z example, the counts are 1, 2 and 3. The first
                            // model, the one kept below, holds 1, but its inner list has all three
                            // paths.
                            mediaFile.setFileListCount(filelistsize);
                            mediaFile.setInnerFiles(filepathList);
                            album_filesList.add(mediaFile);
                        }
                        // keep only the first entry of each directory
                        previousDirectory = "";
                        // The loop walks a copy, because removing from album_filesList while
                        // iterating over it would throw ConcurrentModificationException.
                        ArrayList<MediaFileListModel> mediaFileList = new ArrayList<>();
                        mediaFileList.addAll(album_filesList);
                        for (MediaFileListModel mediaFile : mediaFileList) {
                            String currentDirectory = mediaFile.getParentDirectoryPath().toString();
                            if (!TextUtils.equals(previousDirectory, currentDirectory)) {
                                previousDirectory = currentDirectory;
                            } else {
                                // List.remove(Object) drops the first element equal to mediaFile.
                                // After the sort, this leaves exactly the first model of each
                                // directory.
                                album_filesList.remove(mediaFile);

                            }
                        }
                        // Notified only when there is data; an empty result shows noMediaLayout
                        // instead.
                        albumListAdapter.notifyDataSetChanged();
                    } else {
                        images_loader.setVisibility(View.GONE);
                        noMediaLayout.setVisibility(View.VISIBLE);
                    }
                    break;
            }
            super.onReceiveResult(resultCode, resultData);
        }
    }

}
