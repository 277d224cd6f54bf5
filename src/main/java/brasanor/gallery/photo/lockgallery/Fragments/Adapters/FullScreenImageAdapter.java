/*
 * Pages through media entries full screen in a ViewPager, one zoomable image page per entry. Each
 * page loads its file with Glide only when the file exists, and it passes image taps to the
 * activity's HideUnHide. For video types, each page also shows an overlay that opens the file in
 * an outside player. An entry without a path borrows the next entry's file, so that page's image,
 * overlay and play action all describe the next entry. Every page is rebuilt whenever the data set
 * changes.
 */
package brasanor.gallery.photo.lockgallery.Fragments.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;

import brasanor.gallery.photo.lockgallery.Fragments.ImageViewActivity;
import brasanor.gallery.photo.lockgallery.Fragments.Model.MediaFileListModel;
import brasanor.gallery.photo.lockgallery.R;
import brasanor.gallery.photo.lockgallery.Widgets.TouchImageView;

import java.io.File;
import java.util.ArrayList;

public class FullScreenImageAdapter extends PagerAdapter {

    private final ImageViewActivity imageViewActivity;
    private Activity _activity;
    private ArrayList<MediaFileListModel> mediaFileListModelArrayList;

    // constructor
    public FullScreenImageAdapter(Activity activity,
                                  ArrayList<MediaFileListModel> mediaFileListModelArrayList) {
        this._activity = activity;
        // The activity must be an ImageViewActivity or this cast throws; the adapter needs it to
        // call HideUnHide on image taps.
        imageViewActivity = (ImageViewActivity) _activity;
        this.mediaFileListModelArrayList = mediaFileListModelArrayList;
    }

    @Override
    public int getCount() {
        return this.mediaFileListModelArrayList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are the inflated layouts that instantiateItem returns, so that layout's root must
        // be a RelativeLayout for this cast to hold.
        return view == ((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // Inflated with attachToRoot false, so the pager's addView below is the only step that
        // attaches the page.
        View view = ((LayoutInflater) _activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.gallerylock_fullscreen_image, container,
                false);
        final MediaFileListModel item=mediaFileListModelArrayList.get(position);
        TouchImageView imgDisplay = (TouchImageView) view
                .findViewById(R.id.imgDisplay);

        imgDisplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageViewActivity.HideUnHide();
            }
        });

        final RelativeLayout rlVideo = (RelativeLayout) view.findViewById(R.id.video_bg);

        rlVideo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The entry whose overlay is shown, set as the tag below.
                MediaFileListModel shown = (MediaFileListModel) v.getTag();
                // Plays only the seven listed extensions, compared without regard to case; for any
                // other type the tap does nothing.
                if (shown.getFileType().equalsIgnoreCase("m4v") || shown.getFileType().equalsIgnoreCase("wmv") || shown.getFileType().equalsIgnoreCase("3gp") || shown.getFileType().equalsIgnoreCase("mp4") || shown.getFileType().equalsIgnoreCase("mkv")
                        || shown.getFileType().equalsIgnoreCase("flv") || shown.getFileType().equalsIgnoreCase("avi")) {
                    String path = shown.getFilePath();
                    Intent videoIntent = new Intent();
                    videoIntent.setAction(android.content.Intent.ACTION_VIEW);
                    Uri uri;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                        uri = FileProvider.getUriForFile(_activity, _activity.getApplicationContext().getPackageName() + ".provider",
                                new File(path));


                    } else {

                        uri = Uri.fromFile(new File(path));

                    }
                    // Lets the receiving player read the content URI; setFlags replaces any flags
                    // already on the intent.
                    videoIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // The wildcard video type lets any installed video player offer to handle it.
                    videoIntent.setDataAndType(uri, "video/*");
                    _activity.startActivity(videoIntent);
                }
            }
        });
        MediaFileListModel modelTemp;
        // An entry with no path takes its file and type from the next entry, so such an entry must
        // never be last. The overlay click above uses the same entry, through the tag.
        if (item.getFilePath() == null) {
            // Example: a path-less entry at position 3 shows the file and type of entry 4.
            modelTemp = mediaFileListModelArrayList.get(position + 1);
        } else {
            modelTemp = mediaFileListModelArrayList.get(position);
        }
        // The overlay's click listener reads the entry back from this tag.
        rlVideo.setTag(modelTemp);


        // Uses the same extension set as the click handler; if the two checks drift apart, the
        // overlay could show without playing, or stay hidden for a playable file.
        if (modelTemp.getFileType().equalsIgnoreCase("m4v")||modelTemp.getFileType().equalsIgnoreCase("wmv")||modelTemp.getFileType().equalsIgnoreCase("3gp")||modelTemp.getFileType().equalsIgnoreCase("mp4")||modelTemp.getFileType().equalsIgnoreCase("mkv")
                ||modelTemp.getFileType().equalsIgnoreCase("flv")||modelTemp.getFileType().equalsIgnoreCase("avi")) {
            rlVideo.setVisibility(View.VISIBLE);
        } else {
            rlVideo.setVisibility(View.GONE);

        }
        File f = new File(modelTemp.getFilePath());
        // A missing file leaves the freshly inflated image view blank. Glide's error drawable
        // covers only files that exist but fail to load.
        if (f.exists()) {
            Uri muri = Uri.fromFile(new File(f.getAbsolutePath()));
            Glide.with(_activity).load(muri).error(R.drawable.image).crossFade().into(imgDisplay);

        }

        ((ViewPager) container).addView(view);

        // This view is the key object that the pager later passes to isViewFromObject and
        // destroyItem.
        return view;
    }

    /**
     * Removes the page view added in instantiateItem; the object given here is that same view.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((RelativeLayout) object);

    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE; // Recreate all pages on notifyDataSetChanged
    }
}
