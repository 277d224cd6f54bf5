/*
 * Shows a list of Photo records as image tiles, loading each photo's thumbnail URL through Glide
 * into the tile's cover image. The constructor keeps the caller's list as the backing data, so
 * getItemCount and onBindViewHolder both read that same list. Each tile's holder hides its detail
 * text when it is created, so a tile shows only the picture.
 */
package brasanor.gallery.photo.lockgallery.GooglePhotos;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import brasanor.gallery.photo.lockgallery.GooglePhotos.model.Photo;
import brasanor.gallery.photo.lockgallery.R;

import java.util.ArrayList;

public class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context mContext;


    ArrayList<String> tempList = new ArrayList<>();
    ArrayList<Photo> data = new ArrayList<>();

    /**
     * The list is stored by reference, so the adapter sees changes the caller later makes to it. A
     * null list throws in the loop below.
     */
    public PhotoAdapter(Context context, ArrayList<Photo> data) {
        super();
        this.data = data;
        mContext = context;
        // After the loop, tempList index i holds the full-size URL of data.get(i), in the same
        // order.
        tempList.clear();
        for (Photo photo : data) {
            tempList.add(photo.getImageUrl());
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Passing false for attachToRoot lets RecyclerView add the view itself, while the parent
        // still supplies the layout params.
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.gallerylock_google_photo_item, viewGroup, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, final int i) {
        // The cast holds because onCreateViewHolder returns only this adapter's ViewHolder type.
        ViewHolder viewHolder = (ViewHolder) vh;
        final Photo photo = data.get(i);
        // Only the thumbnail URL is loaded, not the full image. centerCrop fills the cover view
        // and crossFade fades the image in as it arrives.
        Glide.with(mContext)
                .load(photo.getThumbUrl())
                .centerCrop()
                .crossFade()
                .into(viewHolder.album_cover);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    /**
     * Looks up the tile's views once per holder and hides album_detail, so recycled tiles keep
     * that text hidden.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView album_cover;
        LinearLayout rootview;
        private final TextView album_detail;

        private final View empty_view;

        public ViewHolder(View view) {
            super(view);
            album_cover = (ImageView) view.findViewById(R.id.album_cover);
            rootview = (LinearLayout) view.findViewById(R.id.rootview);

            album_detail = (TextView) view.findViewById(R.id.album_detail);
            album_detail.setVisibility(View.GONE);
            empty_view = view.findViewById(R.id.empty_view);

        }
    }
}
