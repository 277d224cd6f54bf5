/*
 * Shows a flat list of MediaFileListModel rows as a grid of image or video cells, group header
 * rows and ad rows, and picks each row's kind from isHeaderItem and the header title. Selection
 * state lives in myChecked, keyed by list position. multi_select_flag and cameraTab.mActionMode,
 * which is shared with CameraTab, decide whether a tap opens a file or toggles its selection. A
 * long press turns selection on, a header tap selects or clears its whole group, and
 * LockUnlockFiles hands the selected rows to a LockUnlockFiles helper. RefreshAdapter drops
 * processed rows and then calls addAll, which keeps myChecked keys lined up with list positions.
 */
package brasanor.gallery.photo.lockgallery.Fragments;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.facebook.ads.InterstitialAd;

import brasanor.gallery.photo.lockgallery.Fragments.Model.MediaFileListModel;
import brasanor.gallery.photo.lockgallery.Fragments.Tabs.CameraTab;
import brasanor.gallery.photo.lockgallery.Fragments.Tabs.LockUnlockFiles;
import brasanor.gallery.photo.lockgallery.GalleryLock_MainActivity;
import brasanor.gallery.photo.lockgallery.GalleryLock_MainActivityHelper;
import brasanor.gallery.photo.lockgallery.R;
import brasanor.gallery.photo.lockgallery.Utils.AppController;
import brasanor.gallery.photo.lockgallery.Utils.ConnectionDetector;
import brasanor.gallery.photo.lockgallery.Utils.PreferencesUtils;
import brasanor.gallery.photo.lockgallery.Utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

public class FilesGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These three values must match both what getItemViewType returns and the branches in
     * onCreateViewHolder.
     */
    public final int VIEW_TYPE_ITEM = 0;
    public final int VIEW_TYPE_HEADER = 1;
    public final int VIEW_TYPE_ADVERTIZE = 2;
    /**
     * True while selection mode is on. In that mode item taps toggle selection, and header rows
     * show their group check icon.
     */
    public boolean multi_select_flag = false;

    private final Context mContext;
    private GalleryLock_MainActivity mainActivity;
    private final ArrayList<MediaFileListModel> filesData;
    private final Utils utils;
    private final CameraTab cameraTab;
    private final LockUnlockFiles lockUnlockFiles;
    private final GalleryLock_MainActivityHelper mainActivityHelper;
    /**
     * Maps a list position to whether it is selected. The keys are seeded as 0..n-1, so index i in
     * valueAt(i) is also position i; getCheckedItemPositions and checkHeaderBlockChecked depend on
     * this.
     */
    private SparseBooleanArray myChecked = new SparseBooleanArray();
    private ConnectionDetector connectionDetector;
    private InterstitialAd interstitialAd;

    /**
     * The list reference is kept rather than copied, so RefreshAdapter's removals also change the
     * caller's list.
     */
    public FilesGridAdapter(CameraTab cameraTab, Context context, ArrayList<MediaFileListModel> filesData) {
        this.cameraTab = cameraTab;
        mContext = context;
        this.filesData = filesData;
        connectionDetector = new ConnectionDetector(mContext);

        // mainActivity is set only when the context is that activity. Otherwise ad rows never get
        // a visibility update from the internet check.
        if (mContext instanceof GalleryLock_MainActivity) {
            mainActivity = (GalleryLock_MainActivity) mContext;
        }

        mainActivityHelper = new GalleryLock_MainActivityHelper(mContext);
        lockUnlockFiles = new LockUnlockFiles(mContext);
        lockUnlockFiles.setAdapterContext(this);
        utils = new Utils(mContext);
        // Seeds one false entry per position so that toggleChecked(int) and valueAt-based reads
        // find every index.
        for (int i = 0; i < this.filesData.size(); i++) myChecked.put(i, false);
        // Stable ids come from getItemId, which returns the position itself.
        setHasStableIds(true);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view;
        if (viewType == VIEW_TYPE_ITEM) {
            view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.gallerylock_filegrid_itemlayout, viewGroup, false);
            return new FilesGridAdapter.DataViewHolder(view);
        } else if (viewType == VIEW_TYPE_HEADER) {
            view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.gallerylock_filegrid_headerlayout, viewGroup, false);
            return new FilesGridAdapter.HeaderViewHolder(view);
        } else if (viewType == VIEW_TYPE_ADVERTIZE) {
            view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.gallerylock_advert_layout, viewGroup, false);
            return new FilesGridAdapter.AdvertizeViewHolder(view);
        } else {
            // getItemViewType only returns the three types above, so this branch is not reached
            // with the current data.
            return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder	holder, final int position) {
        // The row is read before the holder type is checked, so header and ad rows also use data.
        final MediaFileListModel data = filesData.get(position);
        if (holder instanceof FilesGridAdapter.DataViewHolder) {

            final String sub_ext = data.getFileType();

            final DataViewHolder Dataholder = (DataViewHolder) holder;


            Dataholder.mainlayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In selection mode a tap only flips this row's checked state and opens
                    // nothing.
                    if(multi_select_flag)
                    {
                        toggleChecked(position, Dataholder.selection_bg);
                    }
                    else
                    {
                        // Ends any leftover action mode before a file is opened.
                        multi_select_flag = false;
                        if (cameraTab.mActionMode != null) {
                            cameraTab.mActionMode.finish();
                        }
                        cameraTab.mActionMode = null;

                        int selectedpos = 0;

                        // Only rows with a non-null path go to the viewer list; video rows are
                        // included too.
                        ArrayList<MediaFileListModel> imageList = new ArrayList<>();
                        for (Iterator<MediaFileListModel> iterator = filesData.iterator(); iterator.hasNext(); ) {
                            MediaFileListModel model = iterator.next();
                            if (model.getFilePath() != null) {
                                imageList.add(model);
                            }
                        }

                        Intent mIntent = new Intent(mContext, ImageViewActivity.class);
                        // Finds the tapped row's index in imageList by path, and the last match
                        // wins. For example, with filesData = [X with null path, A, B], tapping
                        // position 2 gives imageList [A, B] and selectedpos 1. If nothing matches,
                        // no "imagePosition" extra is set and selectedpos stays 0.
                        for (int i = 0; i < imageList.size(); i++) {
                            MediaFileListModel model = imageList.get(i);
                            MediaFileListModel dataModel = filesData.get(position);
                            if (filesData.size() > 0) {
                                if (model.getFilePath().equals(dataModel.getFilePath())) {
                                    selectedpos = i;
                                    mIntent.putExtra("imagePosition", selectedpos);
                                }
                            }
                        }


                        // A case-insensitive extension check. The same seven extensions decide the
                        // video overlay in the binding code below.
                        if (sub_ext.equalsIgnoreCase("m4v") || sub_ext.equalsIgnoreCase("wmv") ||
                                sub_ext.equalsIgnoreCase("3gp") || sub_ext.equalsIgnoreCase("mp4")
                                || sub_ext.equalsIgnoreCase("mkv") || sub_ext.equalsIgnoreCase("flv") || sub_ext.equalsIgnoreCase("avi")) {
                            // This is the tapped row when the path search matched; otherwise it is
                            // the first row in imageList.
                            MediaFileListModel model = imageList.get(selectedpos);
                            Intent video = new Intent();
                            video.setAction(Intent.ACTION_VIEW);
                            Uri photoURI;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                photoURI = FileProvider.getUriForFile(mContext,
                                        mContext.getApplicationContext().getPackageName() + ".provider", new File(model.getFilePath()));
                            } else {
                                photoURI = Uri.fromFile(new File(model.getFilePath()));
                            }
                            video.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            video.setDataAndType(photoURI, "video/*");
                            mContext.startActivity(video);
                        }
                        else {

                            // The whole list goes to preferences for the viewer, and the intent
                            // carries only the position.
                            PreferencesUtils.saveImageList(mContext, imageList);

                            // NEW_TASK is needed because the activity is started from the
                            // application context, not from an activity.
                            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            AppController.getInstance().getApplicationContext().startActivity(mIntent);
                        }
                    }
                 }
            });


            // SparseBooleanArray.get returns false for a key that was never put, so an unseeded
            // position shows its overlay hidden.
            Boolean isChecked = myChecked.get(position);

            if(isChecked != null) {

                if(isChecked) {
                    Dataholder.selection_bg.setVisibility(View.VISIBLE);
                } else {
                    Dataholder.selection_bg.setVisibility(View.INVISIBLE);
                }
            }

            // A long press works in or out of selection mode; toggleChecked also starts the action
            // mode when needed.
            Dataholder.mainlayout.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    toggleChecked(position, Dataholder.selection_bg);
                    return true;
                }
            });

            // Video rows show an overlay with their duration. getVideoLength runs on the main
            // thread at every bind.
            if (sub_ext.equalsIgnoreCase("m4v") || sub_ext.equalsIgnoreCase("wmv") || sub_ext.equalsIgnoreCase("3gp") ||
                    sub_ext.equalsIgnoreCase("mp4") || sub_ext.equalsIgnoreCase("mkv") || sub_ext.equalsIgnoreCase("flv") || sub_ext.equalsIgnoreCase("avi")) {
                Dataholder.video_bg.setVisibility(View.VISIBLE);
                Dataholder.video_time.setText(getVideoLength(data.getFilePath()));

            } else {
                Dataholder.video_bg.setVisibility(View.GONE);
            }

            // Thumbnails load from a file URI, and the image drawable is shown if loading fails.
            Uri imageUri = Uri.fromFile(new File(data.getFilePath()));

            Glide.with(mContext)
                    .load(imageUri)
                    .centerCrop()
                    .error(R.drawable.image)
                    .crossFade()
                    .into(Dataholder.gallery_img);
        }
        else if (holder instanceof FilesGridAdapter.HeaderViewHolder) {
            final HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            headerViewHolder.headerTitle.setText(data.getHeaderTitle());

            // The group check icon is only visible in selection mode, and its state is recomputed
            // at each bind.
            if (multi_select_flag) {
                headerViewHolder.select_album_img.setVisibility(View.VISIBLE);
            } else {
                headerViewHolder.select_album_img.setVisibility(View.GONE);
            }

            boolean isBlockChecked = checkHeaderBlockChecked(data.getHeaderTitle());

            if (isBlockChecked) {
                headerViewHolder.select_album_img.setImageResource(R.drawable.ic_checked_round);
            } else {
                headerViewHolder.select_album_img.setImageResource(R.drawable.ic_uncheck_round);
            }

            headerViewHolder.headerMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Outside selection mode a header tap does nothing. Inside it, the tap selects
                    // every item in the group unless all are already selected, in which case it
                    // clears them.
                    if (multi_select_flag) {

                        boolean isBlockChecked = checkHeaderBlockChecked(data.getHeaderTitle());

                        if (isBlockChecked) {
                            toggleHeaderChecked(data.getHeaderTitle(), false);
                            headerViewHolder.select_album_img.setImageResource(R.drawable.ic_uncheck_round);
                        } else {
                            toggleHeaderChecked(data.getHeaderTitle(), true);
                            headerViewHolder.select_album_img.setImageResource(R.drawable.ic_checked_round);
                        }

                    }

                }
            });
        }
        else if (holder instanceof FilesGridAdapter.AdvertizeViewHolder) {
            final AdvertizeViewHolder advertizeViewHolder = (AdvertizeViewHolder) holder;
            // The ad container is shown only when the internet check reports a connection. The
            // result is applied on the UI thread through mainActivity.
            if (connectionDetector != null) {
                connectionDetector.checkInternet(new ConnectionDetector.CheckInternetListener() {
                    @Override
                    public void onInternetAvailable(final boolean check) {
                        if (mainActivity != null) {
                            mainActivity.runOnUiThread(new Runnable() {
                                public void run() {
                                    if (check) {
                                        advertizeViewHolder.native_ads.setVisibility(View.VISIBLE);
                                    } else {
                                        advertizeViewHolder.native_ads.setVisibility(View.GONE);
                                    }
                                }
                            });
                        }
                    }
                });
            }

        }
    }

    /**
     * Builds "m:ss " with a trailing space. For example, 125000 ms gives 2 minutes and 125 - 120 =
     * 5 seconds, so "2:05 ". If anything throws, such as a null from MediaPlayer.create when the
     * file can't be opened, it returns "0:00".
     */
    private String getVideoLength(String pPath) {
        long timeInmillisec = 0;
        String duration = "0:00";
        try {
            MediaPlayer mp = MediaPlayer.create(mContext, Uri.parse(pPath));

            timeInmillisec = mp.getDuration();
            mp.release();

            duration = String.format("%s:%s ",

                    TimeUnit.MILLISECONDS.toMinutes(timeInmillisec),

                    DigitPad(TimeUnit.MILLISECONDS.toSeconds(timeInmillisec) -

                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeInmillisec)))

            );
        } catch (Exception e) {
        }
        return duration;
    }

    /**
     * Pads to at least two digits: 5 becomes "05", and 42 stays "42".
     */
    public String DigitPad(long n) {
        String num = String.valueOf(n);
        return num.length() < 2 ? "0" + num : num;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return filesData == null ? 0 : filesData.size();
    }

    @Override
    public int getItemViewType(int position) {
        String type = getViewType(position);
        switch (type) {
            case "header":
                return VIEW_TYPE_HEADER;
            case "advertize":
                return VIEW_TYPE_ADVERTIZE;
            case "item":
                return VIEW_TYPE_ITEM;
            default:
                return VIEW_TYPE_ITEM;
        }
    }

    private boolean isHeader(int position) {
        if (filesData.get(position).isHeaderItem()) {
            return true;
        }
        return false;
    }

    /**
     * Header rows titled "advertize" (any case) become ad rows, other header rows become group
     * headers, and all remaining rows are items.
     */
    private String getViewType(int position) {
        if (filesData.get(position).isHeaderItem()) {
            if (filesData.get(position).getHeaderTitle().equalsIgnoreCase("advertize")) {
                return "advertize";
            }
            return "header";
        }
        return "item";
    }

    /**
     * Flips one position and redraws all rows so that group check icons follow. Entering selection
     * mode, or finding no action mode, starts one through CameraTab. For example, the first long
     * press on position 3 sets it true and starts the mode, and toggling it again leaves nothing
     * checked, which sets the flag false and finishes the mode.
     */
    public void toggleChecked(int position, RelativeLayout selection_bg) {
        if (myChecked.get(position)) {
            myChecked.put(position, false);
        } else {
            myChecked.put(position, true);
        }

        notifyDataSetChanged();

        if (!multi_select_flag || cameraTab.mActionMode == null) {
            multi_select_flag = true;
            cameraTab.mActionMode = cameraTab.MAIN_ACTIVITY.startSupportActionMode(cameraTab.mActionModeCallback);
        }

        if (cameraTab.mActionMode != null && multi_select_flag) {
            // Invalidating lets the action mode callback refresh for the new selection.
            cameraTab.mActionMode.invalidate();
        }

        // Clearing the last selected row leaves selection mode altogether.
        if (getCheckedItemPositions().size() == 0) {
            multi_select_flag = false;
            cameraTab.mActionMode.finish();
            cameraTab.mActionMode = null;
        }

    }

    /**
     * The parameter shadows the field of the same name, so the field is written only through this.
     * Only positions already present in myChecked are touched, and header and ad rows never turn on.
     */
    public void toggleChecked(boolean multi_select_flag) {
        for (int i = 0; i < myChecked.size(); i++) {
            myChecked.put(i, multi_select_flag && !filesData.get(i).isHeaderItem());
            // Each row is redrawn separately, so header icons and overlays pick up the new state.
            notifyItemChanged(i);
        }

        if (cameraTab.mActionMode != null) {
            cameraTab.mActionMode.invalidate();
        }

        if (getCheckedItemPositions().size() == 0) {
            this.multi_select_flag = false;
            if (cameraTab.mActionMode != null) {
                cameraTab.mActionMode.finish();
            }
            cameraTab.mActionMode = null;
        }

    }

    /**
     * True only when the group has at least one item and all of its items are checked. For
     * example, a group of 3 items with 3 checked gives true, with 2 checked gives false, and an
     * empty group gives false. Group membership comes from each item's own header title, compared
     * without case.
     */
    public boolean checkHeaderBlockChecked(String headerTitle) {
        ArrayList<Integer> positionsListChecked = new ArrayList<>();
        int totalHeaderCount = 0;

        for (int i = 0; i < filesData.size(); i++) {
            MediaFileListModel dataModel = filesData.get(i);

            if (!dataModel.isHeaderItem()) {
                if (dataModel.getHeaderTitle().equalsIgnoreCase(headerTitle)) {
                    totalHeaderCount++;

                    if (myChecked.valueAt(i)) {
                        positionsListChecked.add(i);
                    }
                }
            }

        }

        if (positionsListChecked.size() > 0) {
            return positionsListChecked.size() == totalHeaderCount;
        } else {
            return false;
        }
    }

    /**
     * The parameter shadows the field, so only the item positions of the matching group are
     * written. The flag field changes only when nothing is left selected, and then the action mode
     * is also ended.
     */
    public void toggleHeaderChecked(String headerTitle, boolean multi_select_flag) {
        for (int i = 0; i < filesData.size(); i++) {
            MediaFileListModel dataModel = filesData.get(i);

            if (!dataModel.isHeaderItem()) {
                if (headerTitle.equalsIgnoreCase(dataModel.getHeaderTitle())) {
                    myChecked.put(i, multi_select_flag);
                    notifyItemChanged(i);
                }
            }

        }

        if (cameraTab.mActionMode != null) {
            cameraTab.mActionMode.invalidate();
        }
        if (getCheckedItemPositions().size() == 0) {
            this.multi_select_flag = false;
            if (cameraTab.mActionMode != null) {
                cameraTab.mActionMode.finish();
            }
            cameraTab.mActionMode = null;
        }

    }

    /**
     * Unlike the one-argument form, this leaves the action mode alone and only clears the flag
     * when nothing ends up selected. Header and ad rows never turn on.
     */
    public void toggleChecked(boolean multi_select_flag, String selAlbum) {
        for (int i = 0; i < filesData.size(); i++) {
            // The loop runs over filesData.size(), so it also adds keys for positions that were
            // never seeded.
            myChecked.put(i, multi_select_flag && !filesData.get(i).isHeaderItem());
            notifyItemChanged(i);
        }

        if (getCheckedItemPositions().size() == 0) {
            this.multi_select_flag = false;
        }
    }

    // convenience method for getting only selected items
    public ArrayList<Integer> getCheckedItemPositions() {
        // Positions come back in ascending order, because SparseBooleanArray keeps its keys
        // sorted.
        ArrayList<Integer> checkedItems = new ArrayList<Integer>();
        for (int i = 0; i < myChecked.size(); i++) {
            if (myChecked.valueAt(i)) {
                checkedItems.add(i);
            }
        }
        return checkedItems;
    }

    /**
     * Each checked position must still be a valid index in filesData, which addAll ensures after
     * the list changes.
     */
    public ArrayList<MediaFileListModel> getSelectedItems() {
        ArrayList<MediaFileListModel> selected_data = new ArrayList<MediaFileListModel>();
        selected_data.clear();
        ArrayList<Integer> selection_positions = getCheckedItemPositions();
        for (int position : selection_positions) {
            selected_data.add(filesData.get(position));
        }
        return selected_data;
    }

    /**
     * If checkFolder returns 2 (no access yet) or 0 (not writable), only a toast is shown. When it
     * returns 1, when the root is missing, or when listing or checking throws, the selection is still passed to
     * lockUnlockFiles. An empty selection, or an exception from the outer block, shows a toast and
     * clears multi-select.
     */
    public void LockUnlockFiles(final String type) {
        String SdCardPath = utils.StoragePath("ExternalStorage");

        try {
            File root = new File(SdCardPath);

            if (root.exists()) {
                try {
                    // File.list returns null when the directory can't be read. The .length then
                    // throws, and the catch below takes over.
                    int fileCount = root.list().length;
                    int is_allow = mainActivityHelper.checkFolder(root);

                    if (is_allow != 1) {
                        Toast.makeText(mContext, "Please give a permission for file operation", Toast.LENGTH_SHORT).show();
                    } else {
                        ArrayList<MediaFileListModel> selected_items = getSelectedItems();

                        if (selected_items.size() > 0) {
                            lockUnlockFiles.LockUnlockFiles(selected_items, type);
                        } else {
                            Toast.makeText(mContext, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                            FilesGridAdapter.this.toggleChecked(false);
                        }
                    }
                } catch (Exception e) {
                    ArrayList<MediaFileListModel> selected_items = getSelectedItems();

                    if (selected_items.size() > 0) {
                        lockUnlockFiles.LockUnlockFiles(selected_items, type);
                    } else {
                        Toast.makeText(mContext, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                        FilesGridAdapter.this.toggleChecked(false);
                    }
                }

            } else {
                ArrayList<MediaFileListModel> selected_items = getSelectedItems();

                if (selected_items.size() > 0) {
                    lockUnlockFiles.LockUnlockFiles(selected_items, type);
                } else {
                    Toast.makeText(mContext, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                    FilesGridAdapter.this.toggleChecked(false);
                }
            }
        } catch (Exception e) {
            Toast.makeText(mContext, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
            FilesGridAdapter.this.toggleChecked(false);
        }
    }

    /**
     * Each row is removed with List.remove(Object), which drops the first equal element only.
     * addAll then reseeds the selection, and toggleChecked(false) clears it and ends the action
     * mode.
     */
    public void RefreshAdapter(ArrayList<MediaFileListModel> selFiles) {

        for (int i = 0; i < selFiles.size(); i++) {
            filesData.remove(selFiles.get(i));
        }

        addAll();
        FilesGridAdapter.this.toggleChecked(false);
    }


    @Override
    public long getItemId(int position) {
        // Ids equal positions, so a row's id changes when rows above it are removed.
        return position;
    }


    public boolean isMultiSelected() {
        return multi_select_flag;
    }

    /**
     * Marks every current position unselected after the list has changed, and drops positions past
     * its end. Rebinding runs later on this thread, so it sees the seeded state.
     */
    public void addAll() {
        notifyDataSetChanged();
        myChecked.clear();
        for (int i = 0; i < filesData.size(); i++) {
            myChecked.put(i, false);
        }
    }

    /**
     * Looks up its child views once, so binding does not search the view tree again.
     */
    public static class DataViewHolder extends RecyclerView.ViewHolder {

        private final ImageView gallery_img;
        private final RelativeLayout video_bg;
        private final TextView video_time;
        private final RelativeLayout selection_bg;
        private final FrameLayout mainlayout;

        public DataViewHolder(View itemView) {
            super(itemView);
            gallery_img = (ImageView) itemView.findViewById(R.id.gallery_img);
            video_bg = (RelativeLayout) itemView.findViewById(R.id.video_bg);
            video_time = (TextView) itemView.findViewById(R.id.video_time);
            selection_bg = (RelativeLayout) itemView.findViewById(R.id.selection_bg);
            mainlayout = (FrameLayout) itemView.findViewById(R.id.mainlayout);
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView headerTitle;
        private final RelativeLayout headerMain;
        private final ImageView select_album_img;


        public HeaderViewHolder(View itemView) {
            super(itemView);
            headerTitle = (TextView) itemView.findViewById(R.id.headerTitle);
            headerMain = (RelativeLayout) itemView.findViewById(R.id.headerMain);
            select_album_img = (ImageView) itemView.findViewById(R.id.select_album_img);
        }
    }

    public static class AdvertizeViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayout native_ads;

        public AdvertizeViewHolder(View itemView) {
            super(itemView);
            native_ads = (LinearLayout) itemView.findViewById(R.id.native_ads);
        }
    }
}
