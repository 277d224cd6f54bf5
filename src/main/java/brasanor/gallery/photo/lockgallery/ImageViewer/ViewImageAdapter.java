/*
 * Pager adapter that shows one page per file path. Each page inflates a full-screen layout and
 * loads the file into a zoomable image view with Glide. Tapping the image toggles the hosting
 * ImageViewerActivity's controls. For paths with a known video extension, a visible overlay opens
 * the file in an external viewer.
 */
package brasanor.gallery.photo.lockgallery.ImageViewer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;

import brasanor.gallery.photo.lockgallery.R;
import brasanor.gallery.photo.lockgallery.Widgets.TouchImageView;

import java.io.File;
import java.util.ArrayList;

public class ViewImageAdapter extends PagerAdapter
{

    private Activity _activity;
    private ArrayList<String> filesPath;
    private final ImageViewerActivity imageViewActivity;

    /**
     * The activity is cast to ImageViewerActivity, so passing any other Activity throws
     * ClassCastException here. The list is held by reference, and getCount reads its current size.
     */
    public ViewImageAdapter(Activity activity, ArrayList<String> filesPath)
    {
        this._activity = activity;
        imageViewActivity = (ImageViewerActivity) _activity;
        this.filesPath = filesPath;
    }

    @Override
    public int getCount() {
        return this.filesPath.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object is the inflated root, which must be a RelativeLayout for this cast to
        // succeed.
        return view == ((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position)
    {
        LayoutInflater inflater = (LayoutInflater) _activity .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewLayout = inflater.inflate(R.layout.gallerylock_fullscreen_image, container,false);

        // Captured as final so both click handlers below use this page's path, not the adapter
        // position.
        final String finalFilesPath = filesPath.get(position);
        final TouchImageView imgDisplay = (TouchImageView) viewLayout.findViewById(R.id.imgDisplay);
        imgDisplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if( imageViewActivity != null )
                    imageViewActivity.HideUnHide();
            }
        });
        RelativeLayout videobg = (RelativeLayout) viewLayout.findViewById(R.id.video_bg);

        videobg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                String fileName = new File(finalFilesPath).getName();
                // With no dot, lastIndexOf returns -1 and the whole name becomes the extension.
                // For "clip.MP4" the result is "MP4", which the case-insensitive checks accept.
                String extension = fileName.substring(fileName.lastIndexOf(".") + 1);
                if (extension.equalsIgnoreCase("m4v") || extension.equalsIgnoreCase("wmv")
                        || extension.equalsIgnoreCase("3gp") || extension.equalsIgnoreCase("mp4")
                        || extension.equalsIgnoreCase("mkv") || extension.equalsIgnoreCase("flv")
                        || extension.equalsIgnoreCase("avi"))
                {

                    Intent intent = new Intent();
                    Uri video = null;

                    intent.setAction(android.content.Intent.ACTION_VIEW);
                    if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N){
                        video= FileProvider.getUriForFile(_activity,
                                _activity.getApplicationContext().getPackageName() + ".provider",new File(finalFilesPath));
                    }else{
                        video= Uri.fromFile(new File(finalFilesPath));

                    }
                    // Lets the receiving player read the content URI without holding storage
                    // permission itself.
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    intent.setDataAndType(video, "video/*");

                    _activity.startActivity(intent);
                }

            }
        });

        String fileName = new File(finalFilesPath).getName();
        String extension = fileName.substring(fileName.lastIndexOf(".") + 1);

        // Uses the same extension list as the click handler, so the overlay only appears on files
        // it can launch.
        if (extension.equalsIgnoreCase("m4v") || extension.equalsIgnoreCase("wmv")
                || extension.equalsIgnoreCase("3gp") || extension.equalsIgnoreCase("mp4")
                || extension.equalsIgnoreCase("mkv") || extension.equalsIgnoreCase("flv")
                || extension.equalsIgnoreCase("avi"))
        {
            videobg.setVisibility(View.VISIBLE);
        } else {
            videobg.setVisibility(View.GONE);
        }

        // Shows the image drawable if loading fails; video files are also loaded here, giving the
        // still image under the overlay.
        Glide.with(_activity).load(finalFilesPath).error(R.drawable.image).crossFade().into(imgDisplay);
        ((ViewPager) container).addView(viewLayout);
        return viewLayout;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        ((ViewPager) container).removeView((RelativeLayout) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes ViewPager destroy and recreate every page on
        // notifyDataSetChanged, so deleted or reordered paths show correctly.
        return POSITION_NONE;
    }

}
