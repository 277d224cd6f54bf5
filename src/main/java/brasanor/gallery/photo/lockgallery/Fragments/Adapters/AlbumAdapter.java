/*
 * Shows one grid cell per album entry in a RecyclerView. Each cell's label is the folder name with
 * its file count, and its cover is the first inner file, loaded with Glide. A tap on the cell
 * sends the folder's path back to the AlbumList screen through setAlbumItemClick. The entry list
 * comes in through the three-argument constructor, and the adapter reads it without changing it.
 */
package brasanor.gallery.photo.lockgallery.Fragments.Adapters;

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

import brasanor.gallery.photo.lockgallery.Fragments.Model.MediaFileListModel;
import brasanor.gallery.photo.lockgallery.Fragments.Tabs.Album.AlbumList;
import brasanor.gallery.photo.lockgallery.R;
import brasanor.gallery.photo.lockgallery.Utils.Utils;

import java.io.File;
import java.util.ArrayList;

public class AlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context mContext;
    /**
     * Starts empty, so an adapter made by the one-argument constructor reports zero items from
     * getItemCount.
     */
    ArrayList<MediaFileListModel> data = new ArrayList<>();
    /**
     * Receives the tapped album's folder path; only the three-argument constructor sets it.
     */
    public AlbumList albumTab;
    private Utils utils;


    /**
     * Keeps only the context; with data left empty, no cells are ever bound.
     */
    public AlbumAdapter(Activity activity) {
        this.mContext = activity;

    }

    public AlbumAdapter(AlbumList albumList, Context context, ArrayList<MediaFileListModel> alMediaLists) {
        this.albumTab=albumList;
        this.data=alMediaLists;
        this.mContext=context;
        utils=new Utils(mContext);
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView album_detail;
        private final View empty_view;
        LinearLayout rootview;

        private ImageView album_cover;

        public ViewHolder(View v) {
            super(v);
            album_cover = (ImageView) v.findViewById(R.id.album_cover);
            rootview = (LinearLayout) v.findViewById(R.id.rootview);
            album_detail = (TextView) v.findViewById(R.id.album_detail);
            empty_view = v.findViewById(R.id.empty_view);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallerylock_album_grid_items, null);
        ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // Final so that the click listener below can capture it.
        final MediaFileListModel item = data.get(position);

        viewHolder.rootview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                albumTab.setAlbumItemClick(item.getParentDirectoryPath());
            }
        });

        // Working copy of the entry's inner file paths; a null list makes addAll throw, which
        // lands in the catch below.
        final ArrayList<String> list = new ArrayList<String>();

        try {
            list.addAll(item.getInnerFiles());
            // A first path equal to the text "empty", in any case, marks a folder with no files,
            // and the folder is labelled with a count of 0. An empty list makes get(0) throw and
            // takes the catch path, which gives the same result.
            if (!list.get(0).equalsIgnoreCase("empty")) {

                // Example: a folder named Camera with 12 paths is labelled "Camera (12)".
                viewHolder.album_detail.setText(item.getParentDirectory() + " (" + list.size() + ")");

                if (list.size() > 0) {

                    Uri muri = Uri.fromFile(new File(list.get(0)));

                    // The cover is the first path in the list, center-cropped with a fade-in;
                    // hiding the placeholder view lets the loaded image show.
                    Glide.with(mContext).load(muri).centerCrop().crossFade().into(viewHolder.album_cover);
                    viewHolder.empty_view.setVisibility(View.GONE);

                } else {
                    viewHolder.empty_view.setVisibility(View.VISIBLE);
                }


            } else {
                viewHolder.album_detail.setText(item.getParentDirectory() + " (0)");
                viewHolder.empty_view.setVisibility(View.VISIBLE);

            }
        } catch (Exception e) {
            // Any failure while reading the list falls back to the empty look: a zero count and
            // the placeholder shown.
            viewHolder.album_detail.setText(item.getParentDirectory() + " (0)");
            viewHolder.empty_view.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }



}
