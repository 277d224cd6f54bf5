/*
 * Shows a selectable grid of media files. Entries flagged as headers get a title row; all others
 * get a thumbnail, a duration badge for common video extensions, and a checked or unchecked mark.
 * Selection is kept in myChecked, keyed by adapter position. A tap toggles it while
 * multi_select_flag is set, a long press always toggles it, and the bulk toggleChecked overloads
 * set every position at once. getSelectedItems maps checked positions back to models, and
 * RefreshAdapter removes those models from the shared list and then clears all checks.
 */
package brasanor.gallery.photo.lockgallery.MoveMedia.Tabs;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import brasanor.gallery.photo.lockgallery.Fragments.Model.MediaFileListModel;
import brasanor.gallery.photo.lockgallery.GalleryLock_MainActivityHelper;
import brasanor.gallery.photo.lockgallery.R;
import brasanor.gallery.photo.lockgallery.Utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class FilesListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    public final int VIEW_TYPE_ITEM = 0;
    public final int VIEW_TYPE_HEADER = 1;

    private final Context mContext;
    private final GalleryLock_MainActivityHelper mainActivityHelper;
    private final AllImagesTab allImagesTab;
    private final Utils utils;
    private final ArrayList<MediaFileListModel> filesData;
    /**
     * Gates tap selection; the single-position toggleChecked sets it back to true after every
     * toggle.
     */
    public boolean multi_select_flag = true;

    /**
     * Maps an adapter position to whether that row is checked.
     */
    private SparseBooleanArray myChecked = new SparseBooleanArray();

    public FilesListAdapter(AllImagesTab allImagesTab, Context mContext, ArrayList<MediaFileListModel> filesData) {
        this.allImagesTab = allImagesTab;
        this.mContext = mContext;
        this.filesData = filesData;
        mainActivityHelper = new GalleryLock_MainActivityHelper(mContext);
        utils = new Utils(mContext);



        // Every position starts unchecked, so the keys in myChecked are exactly 0..size-1.
        // getCheckedItemPositions relies on that.
        for (int i = 0; i < filesData.size(); i++) {
            myChecked.put(i, false);
        }
        // Pairs with getItemId, which returns the position as the id.
        setHasStableIds(true);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallerylock_filegrid_itemlayout, parent, false);
            RecyclerView.ViewHolder holder = new DataViewHolder(view);
            return holder;
        } else if (viewType == VIEW_TYPE_HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallerylock_filegrid_headerlayout, parent, false);
            RecyclerView.ViewHolder holder = new HeaderViewHolder(view);
            return holder;
        }
        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Both view types read the model; a header uses it only for its title.
        final MediaFileListModel item = filesData.get(position);
        if ((holder instanceof DataViewHolder)) {

            final String extension = item.getFileType();
            final DataViewHolder dataHolder = (DataViewHolder) holder;
            // The listener captures the bind-time position. Every toggle calls
            // notifyDataSetChanged, which rebinds the visible rows with fresh positions.
            dataHolder.mainlayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (multi_select_flag) {
                        toggleChecked(position, dataHolder.selection_bg);
                    }
                }
            });

            // SparseBooleanArray.get returns false for a missing key, so rows outside the keyed
            // range draw as unchecked.
            Boolean checked = myChecked.get(position);
            if (checked != null) {
                if (checked) {

                    dataHolder.selected.setVisibility(View.VISIBLE);
                    dataHolder.unselect.setVisibility(View.GONE);


                } else if (!checked) {

                    dataHolder.unselect.setVisibility(View.VISIBLE);
                    dataHolder.selected.setVisibility(View.GONE);

                }
            }
            dataHolder.mainlayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    toggleChecked(position, dataHolder.selection_bg);
                    return true;
                }
            });
            // Extensions are compared ignoring case. Any other type hides the video badge.
            if (extension.equalsIgnoreCase("m4v") || extension.equalsIgnoreCase("wmv") || extension.equalsIgnoreCase("3gp") || extension.equalsIgnoreCase("mp4") || extension.equalsIgnoreCase("mkv") || extension.equalsIgnoreCase("flv") || extension.equalsIgnoreCase("avi")) {
                dataHolder.video_bg.setVisibility(View.VISIBLE);
                dataHolder.video_time.setText(getVideoLength(item.getFilePath()));
            } else {
                dataHolder.video_bg.setVisibility(View.GONE);
            }
            Uri uri = Uri.fromFile(new File(item.getFilePath()));
            // Files that Glide cannot decode show R.drawable.image instead.
            Glide.with(mContext).load(uri).centerCrop().error(R.drawable.image).crossFade().into(dataHolder.gallery_img);

        } else if (holder instanceof HeaderViewHolder) {
            final HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
            headerHolder.headerTitle.setText(item.getHeaderTitle());
            // An empty click listener makes taps on a header do nothing.
            headerHolder.headerMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }
    }

    /**
     * MediaPlayer.create returns null when the file cannot be opened; the resulting exception is
     * caught and the text falls back to "0:00".
     */
    private String getVideoLength(String filePath) {
        long timeInMilisec = 0;
        String videoLength = "";
        try {
            MediaPlayer mediaPlayer = MediaPlayer.create(mContext, Uri.parse(filePath));
            timeInMilisec = mediaPlayer.getDuration();
            mediaPlayer.release();
            // Minutes, then the leftover seconds padded to two digits. For 125000 ms: 2 minutes,
            // then 125 − 120 = 5 seconds, giving "2:05 " with a trailing space.
            videoLength = String.format("%s:%s ", TimeUnit.MILLISECONDS.toMinutes(timeInMilisec), DigitPad(TimeUnit.MILLISECONDS.toSeconds(timeInMilisec) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeInMilisec))));
        } catch (Exception e) {
            videoLength = "0:00";
        }

        return videoLength;
    }

    /**
     * Pads single digits with a leading zero: 5 gives "05", while 42 stays "42".
     */
    public String DigitPad(long inDigit) {
        String strDigit = "";
        strDigit = String.valueOf(inDigit);
        if (strDigit.toString().length() < 2) {
            return "0" + strDigit;
        } else {
            return strDigit;
        }
    }

    @Override
    public int getItemCount() {
        return filesData == null ? 0 : filesData.size();
    }


    @Override
    public int getItemViewType(int position) {
        // The header flag on the model alone decides the view type.
        return isHeader(position) ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM;
    }

    private boolean HeaderCount(int position) {
        if (filesData.get(position).isHeaderItem()) {
            return true;
        }
        return false;
    }

    private boolean isHeader(int position) {
        if (filesData.get(position).isHeaderItem()) {
            return true;
        }
        return false;
    }

    /**
     * The first toggle of a position with no key checks it, because a missing key reads as false.
     */
    public void toggleChecked(int position, RelativeLayout selection_bg) {
        if (myChecked.get(position)) {
            myChecked.put(position, false);

        } else {
            myChecked.put(position, true);
        }

        // Redraws every row, not just the toggled one, so every row's listener picks up the
        // current position.
        notifyDataSetChanged();

        if(!multi_select_flag){
            multi_select_flag = true;
        }
    }


    /**
     * Covers every position of the current list. Keys left from a longer list are dropped, so none
     * points past its end.
     */
    public void toggleChecked(boolean checked) {

        myChecked.clear();
        for (int id = 0; id < filesData.size(); id++) {
            myChecked.put(id, checked);
            notifyItemChanged(id);
        }
        getCheckedItemPositions().size();
    }

    /**
     * Sets every current position like toggleChecked(boolean), but does not clear myChecked first;
     * the select argument is not read.
     */
    public void toggleChecked(boolean checked, String select) {


        for (int id = 0; id < filesData.size(); id++) {
            myChecked.put(id, checked);
            notifyItemChanged(id);
        }
        getCheckedItemPositions().size();
    }


    /**
     * Each entry's index stands in for its position. For values F, T, F, T, F at keys 0 to 4, the
     * result is [1, 3].
     */
    public ArrayList<Integer> getCheckedItemPositions() {
        ArrayList<Integer> checkedItemPositions = new ArrayList<>();

        for (int i = 0; i < myChecked.size(); i++) {
            if (myChecked.valueAt(i)) {
                checkedItemPositions.add(Integer.valueOf(i));
            }
        }
        return checkedItemPositions;
    }

    /**
     * Builds a new list of the models at checked positions, in ascending position order.
     */
    public ArrayList<MediaFileListModel> getSelectedItems() {
        ArrayList<MediaFileListModel> CheckedItems = new ArrayList<>();
        CheckedItems.clear();
        for (int i : getCheckedItemPositions()) {
            CheckedItems.add(filesData.get(i));
        }
        return CheckedItems;
    }

    public void RefreshAdapter(ArrayList<MediaFileListModel> checkedItems) {

        for (int i = 0; i < checkedItems.size(); i++) {
            // Removes by equality, not by index, so the shifting positions after each removal do
            // not matter.
            filesData.remove(checkedItems.get(i));

        }
        notifyDataSetChanged();
        // Clears and re-keys myChecked to the shorter list, so no check is left pointing at a row
        // that moved.
        toggleChecked(false);
    }

    public boolean isMultiSelected() {
        return multi_select_flag;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public static class DataViewHolder extends RecyclerView.ViewHolder {
        private final ImageView gallery_img;
        private final RelativeLayout video_bg;
        private final TextView video_time;
        private final RelativeLayout selection_bg;
        private final ImageView selected;
        private final ImageView unselect;
        private final FrameLayout mainlayout;

        public DataViewHolder(View itemView) {
            super(itemView);
            gallery_img = (ImageView) itemView.findViewById(R.id.gallery_img);
            video_bg = (RelativeLayout) itemView.findViewById(R.id.video_bg);
            video_time = (TextView) itemView.findViewById(R.id.video_time);
            selection_bg = (RelativeLayout) itemView.findViewById(R.id.selection_bg);
            // The second selection layer, selection_bg1, is made visible on every data row.
            RelativeLayout others = (RelativeLayout) itemView.findViewById(R.id.selection_bg1);
            others.setVisibility(View.VISIBLE);
            selected = (ImageView) itemView.findViewById(R.id.selected);
            unselect = (ImageView) itemView.findViewById(R.id.unselect);
            mainlayout = (FrameLayout) itemView.findViewById(R.id.mainlayout);

        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView headerTitle;
        private final RelativeLayout headerMain;
        private final ImageView select_album_img;


        public HeaderViewHolder(View view) {
            super(view);
            headerTitle = (TextView) view.findViewById(R.id.headerTitle);
            headerMain = (RelativeLayout) view.findViewById(R.id.headerMain);
            select_album_img = (ImageView) view.findViewById(R.id.select_album_img);
            // The album-select icon is hidden in every header.
            select_album_img.setVisibility(View.GONE);
        }
    }

    /**
     * Resets the checks for every position of the refilled list, which also sets myChecked to its
     * new size.
     */
    public void addAll() {
        notifyDataSetChanged();
        myChecked.clear();
        for (int id = 0; id < filesData.size(); id++) {
            myChecked.put(id, false);
        }
    }
}
