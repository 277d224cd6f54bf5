/*
 * Shows one grid tile per album, with a cover image and a label made of the folder name and a file
 * count; a tap sends the album's parent directory path back to AllAlbumList.setAlbumItemClick.
 * AllAlbumList owns the list, fills and trims it, then calls notifyDataSetChanged. The adapter
 * only reads that list and never changes it. The single-argument constructor leaves albumTab unset
 * and data empty.
 */
package brasanor.gallery.photo.lockgallery.MoveMedia.Tabs.Album;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.InterstitialAd;

import brasanor.gallery.photo.lockgallery.Fragments.Model.MediaFileListModel;
import brasanor.gallery.photo.lockgallery.R;

import java.io.File;
import java.util.ArrayList;

public class AllAlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private InterstitialAd mInterstitialAd;

    ArrayList<MediaFileListModel> data = new ArrayList<>();
    Context mContext;
    public AllAlbumList albumTab;

    public AllAlbumAdapter(Activity mContext) {
        this.mContext = mContext;
    }

    /**
     * Stores the caller's list itself, not a copy, so the fragment's later clear and refill show
     * here after its notifyDataSetChanged.
     */
    public AllAlbumAdapter(AllAlbumList albumTab, Context mContext, ArrayList<MediaFileListModel> album_filesList) {
        this.albumTab = albumTab;
        this.data = album_filesList;
        this.mContext = mContext;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallerylock_album_grid_items, null);
        RecyclerView.ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        final MediaFileListModel item = data.get(position);
        viewHolder.rootview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is captured at bind time, so the click reports the album bound to this
                // row at that moment.
                albumTab.setAlbumItemClick(item.getParentDirectoryPath());
            }
        });
        ArrayList<String> imgpath = new ArrayList<>();
        imgpath = item.getInnerFiles();
        // AllAlbumList puts "empty" as the first inner path when a folder lists no files; such
        // albums show a count of 0 and the placeholder view instead of a cover.
        if (!imgpath.get(0).equalsIgnoreCase("empty")) {
            viewHolder.album_detail.setText(item.getParentDirectory() + " (" + imgpath.size() + ")");

        if(imgpath.size() > 0) {
            // The first inner path is the cover. For an album whose inner paths are [a.jpg,
            // b.jpg], the label ends in " (2)" and a.jpg is loaded center-cropped.
            Uri uri = Uri.fromFile(new File(imgpath.get(0)));
            Glide.with(mContext).load(uri).centerCrop().crossFade().into(viewHolder.album_cover);
            viewHolder.empty_view.setVisibility(View.GONE);
        }else {
            viewHolder.empty_view.setVisibility(View.VISIBLE);
        }

        } else{
            viewHolder.album_detail.setText(item.getParentDirectory() + " (0)");
            viewHolder.empty_view.setVisibility(View.VISIBLE);

        }
    }


    @Override
    public int getItemCount() {
        return data.size();

    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout rootview;
        private ImageView album_cover;
        private final TextView album_detail;

        private final View empty_view;

        public ViewHolder(View itemView) {
            super(itemView);
            album_cover = (ImageView) itemView.findViewById(R.id.album_cover);
            rootview = (LinearLayout) itemView.findViewById(R.id.rootview);
            album_detail = (TextView) itemView.findViewById(R.id.album_detail);
            empty_view = itemView.findViewById(R.id.empty_view);

        }
    }

}
