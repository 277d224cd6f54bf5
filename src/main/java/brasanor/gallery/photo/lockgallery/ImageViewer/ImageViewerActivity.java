/*
 * Full-screen pager over image paths with a top bar for share, delete and a popup menu offering
 * transition effect, set-as and file info. The path list comes from preferences in "inner" mode or
 * from the launching intent. Delete asks for confirmation, checks folder access through the
 * helper, passes the path to DeleteService and removes it from the pager's list. onActivityResult
 * stores a Storage Access Framework tree URI and takes persistable permission on it. onDestroy
 * clears the image list stored in preferences.
 */
package brasanor.gallery.photo.lockgallery.ImageViewer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import brasanor.gallery.photo.lockgallery.Fragments.Model.MediaFileListModel;
import brasanor.gallery.photo.lockgallery.GalleryLock_MainActivityHelper;
import brasanor.gallery.photo.lockgallery.ImageViewer.ViewPagerEffect.MagicTransformer;
import brasanor.gallery.photo.lockgallery.ImageViewer.ViewPagerEffect.TransitionEffect;
import brasanor.gallery.photo.lockgallery.R;
import brasanor.gallery.photo.lockgallery.Services.DeleteService;
import brasanor.gallery.photo.lockgallery.Utils.PreferencesUtils;
import brasanor.gallery.photo.lockgallery.Utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class ImageViewerActivity extends AppCompatActivity implements
        View.OnClickListener {

    private ImageView imgBackArrow;
    private ImageView shareIV;
    private ImageView deleteIV;
    private ImageView menuIV;
    private ArrayList<String> imageList;
    private RelativeLayout layout_top;
    private LinearLayout layout_bottom;
    private ViewImageAdapter adapter;
    private String imageType;
    private GalleryLock_MainActivityHelper mainActivityHelper;
    private Utils utils;
    private ViewPager viewPager;
    private SelectEffect selectEffect;
    public TransitionEffect transitionEffect;
    /**
     * Starting page; it stays 0 unless inner mode supplies imagePosition.
     */
    int imagePosition = 0;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the stored list when the viewer ends, so the next inner launch reads only what
        // its caller stores.
        PreferencesUtils.removeAllImages(ImageViewerActivity.this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallerylock_activity_imageview);
        mainActivityHelper = new GalleryLock_MainActivityHelper(this);
        utils = new Utils(this);
        selectEffect = new SelectEffect(this);
        // Reads the effect now so the pager can be given a transformer before the first swipe.
        transitionEffect = selectEffect.getTransitionEffect();

        TextView imagecount = (TextView) findViewById(R.id.imagecount);

        shareIV = (ImageView) findViewById(R.id.share);
        deleteIV = (ImageView) findViewById(R.id.delete);
        imgBackArrow = (ImageView) findViewById(R.id.id_back_arrow);
        menuIV = (ImageView) findViewById(R.id.ic_more);
        viewPager = (ViewPager) findViewById(R.id.pager);


        // There are two launch modes. "inner" reads the list and start position stored in
        // preferences. Otherwise the intent's image data is shown as a single path, or as the
        // whole URI for a content URI. Any exception is only logged, and adapter and imageList
        // stay null.
        try {
            Intent in = getIntent();
            imageType = in.getStringExtra("viewImageType");
            if (imageType != null) {
                if (imageType.equalsIgnoreCase("inner")) {
                    imagePosition = in.getIntExtra("imagePosition", 0);
                    imageList = PreferencesUtils.getStringImageList(this);
                    adapter = new ViewImageAdapter(this, imageList);
                }
            } else {

                // A null intent type throws here, and the catch below handles it.
                if (in.getType().indexOf("image/") != -1) {
                    Uri path = in.getData();
                    // A file URI's path part is used directly as the file path. A content URI
                    // names no file, so it is kept whole for Glide to read through the resolver.
                    File file = new File(path.getPath().toString());
                    imageList = new ArrayList<>();
                    imageList.add("content".equals(path.getScheme()) ? path.toString() : file.getAbsolutePath());
                    adapter = new ViewImageAdapter(this, imageList);
                }
            }

        } catch (Exception e) {
            Log.d("Img Error", String.valueOf(e));
        }

        // Listeners are set after the try so the buttons are wired even when loading the list
        // failed.
        menuIV.setOnClickListener(this);
        shareIV.setOnClickListener(this);
        deleteIV.setOnClickListener(this);

        imgBackArrow.setOnClickListener(this);
        // When loading failed, adapter is null and the pager shows no pages.
        viewPager.setAdapter(adapter);
        // Set after the adapter so the position refers to its pages. ViewPager clamps it to the
        // valid page range.
        viewPager.setCurrentItem(imagePosition);


        // Runs after an effect is picked in the dialog and swaps in the new transformer, so the
        // next swipe uses it without a restart.
        selectEffect.onEffectChangeListener(new SelectEffect.EffectListener() {
            @Override
            public void onEffectSelect() {
                transitionEffect = selectEffect.getTransitionEffect();
                viewPager.setPageTransformer(true,
                        MagicTransformer.getPageTransformer(transitionEffect));
            }
        });
        viewPager.setPageTransformer(true,
                MagicTransformer.getPageTransformer(transitionEffect));

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The counter is 1-based: position 0 of a 5-image list shows "1 / 5".
                imagecount.setText((position + 1) + " / "
                        + imageList.size());
            }

            @Override
            public void onPageSelected(int position) {
            }
        });
        layout_top = (RelativeLayout) findViewById(R.id.layout_top);
        layout_bottom = (LinearLayout) findViewById(R.id.layout_bottom);
        // The bottom bar starts hidden, and nothing shown here makes it visible again.
        layout_bottom.setVisibility(View.GONE);
        // The detector gets every touch, but the listener returns false so the pager still gets
        // the events and swipes keep working.
        final GestureDetectorCompat tapGestureDetector = new GestureDetectorCompat(this, new TapGestureListener());
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                tapGestureDetector.onTouchEvent(event);
                return false;
            }
        });

    }

    /**
     * Reads the MediaStore DATA column from the first row the query returns. If no row matches,
     * moveToFirst returns false and getString throws.
     */
    private String getFilePath(Uri path) {
        String[] projection = {MediaStore.Images.Media.DATA};

        Cursor cursor = getContentResolver().query(path, projection, null, null, null);
        cursor.moveToFirst();

        int columnIndex = cursor.getColumnIndex(projection[0]);
        String picturePath = cursor.getString(columnIndex);
        cursor.close();
        return picturePath;
    }

    /**
     * Toggles only the top bar; the bottom bar's visibility is left as it is.
     */
    public void HideUnHide() {

        if (layout_top.getVisibility() == View.VISIBLE) {
            layout_top.setVisibility(View.GONE);
        } else {
            layout_top.setVisibility(View.VISIBLE);
        }
    }

    public void popupMenu(View view, final String imagePath) {
        //creating a popup menu
        PopupMenu popup = new PopupMenu(this, view);
        //inflating menu from xml resource
        popup.getMenuInflater().inflate(R.menu.imageviewer_menu, popup.getMenu());
        // Set-as is hidden whenever the intent carried viewImageType, and shown for images opened
        // from another app.
        if (imageType != null) {
            popup.getMenu().findItem(R.id.setas).setVisible(false);
        }
        //adding click listener
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.effect:
                        selectEffect.showDialog();
                        break;

                    case R.id.setas:
                        try {
                            Intent setAsIntent = new Intent(
                                    Intent.ACTION_ATTACH_DATA);
                            setAsIntent
                                    .addCategory(Intent.CATEGORY_DEFAULT);

                            // Strings that start with "content:" are parsed as they are, and other
                            // strings are wrapped as file URIs.
                            setAsIntent.setDataAndType(imagePath.startsWith("content:") ? Uri.parse(imagePath) : Uri
                                            .fromFile(new File(imagePath)),
                                    "image/*");
                            // The read grant lets the chosen app open a content URI it could not
                            // otherwise reach.
                            setAsIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            setAsIntent.putExtra("mimeType", "image/*");
                            startActivity(Intent.createChooser(setAsIntent,
                                    "Set as:"));

                        } catch (Exception e) {
                            Toast.makeText(ImageViewerActivity.this, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case R.id.moreinfo:
                        // The path is passed as a File whether it is a plain path or a content URI
                        // string.
                        utils.file_detail_dialog(new File(imagePath));
                        break;

                }
                return true;
            }
        });
        //displaying the popup
        popup.show();
    }

    class TapGestureListener extends
            GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return true;
        }

    }

    @Override
    public void onClick(View view) {
        try {
            // The current path is read before the switch. If the list is null or empty this
            // throws, and the catch below ends the click with no action but the back arrow's.
            String imagePath = imageList.get(viewPager.getCurrentItem());
            switch (view.getId()) {
                case R.id.ic_more:
                    popupMenu(view, imagePath);
                    break;

                case R.id.id_back_arrow:
                    finish();
                    break;

                case R.id.share:
                    MediaFileListModel shareModel = new MediaFileListModel();
                    shareModel.setFilePath(imagePath);
                    utils.shareFiles(new ArrayList<>(Collections.singletonList(shareModel)));
                    break;

                // Builds a one-element list because DeleteFile and DeleteService take a list of
                // paths.
                case R.id.delete:
                    ArrayList<String> stringArrayList = new ArrayList<>();
                    stringArrayList.add(imageList.get(viewPager
                            .getCurrentItem()));
                    DeleteFile(stringArrayList);
                    break;
            }
        } catch (Exception e) {
            // Lets the back arrow still close the screen when reading the current path failed.
            if (view.getId() == R.id.id_back_arrow) finish();
        }
    }

    private void DeleteFile(final ArrayList<String> stringArrayList) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                this);
        alertDialogBuilder
                .setMessage(
                        "Are you sure you want to delete this file? This cannot be undone.")
                .setCancelable(false)
                .setPositiveButton("Delete",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                // The helper's result decides the path: 2 shows a permission
                                // message, 0 or 1 starts the delete, and any other value does
                                // nothing.
                                if (stringArrayList.size() > 0) {
                                    File file = new File(stringArrayList.get(0));
                                    int checkFolder = mainActivityHelper.checkFolder(file.getParentFile());
                                    if (checkFolder == 2) {
                                        Toast.makeText(ImageViewerActivity.this, "Please give a permission for file operation", Toast.LENGTH_SHORT).show();
                                    } else if (checkFolder == 1 || checkFolder == 0) {
                                        Intent deleteIntent = new Intent(ImageViewerActivity.this, DeleteService.class);
                                        deleteIntent.putExtra("FILE_PATHS", stringArrayList);
                                        deleteIntent.putExtra("ServiceType", "show");
                                        // The service is started with the path, and the entry is
                                        // then dropped from the list at once, before the service
                                        // has finished.
                                        startService(deleteIntent);
                                        // Removes the entry by the pager's current index, so it
                                        // removes the image that was on screen when Delete was
                                        // pressed.
                                        imageList.remove(viewPager.getCurrentItem());
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        })
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                dialog.cancel();
                            }
                        });
        AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        // Only results for request code 3 are handled here; all others get only the superclass
        // handling.
        if (requestCode == 3) {
            Uri treeUri = null;
            // The earlier saved URI is read before it can be overwritten.
            String savedUri = (String) PreferencesUtils.getValueFromPreference(ImageViewerActivity.this, String.class, "URI", null);
            Uri original = null;
            if (savedUri != null) {
                original = Uri.parse(savedUri);
            }
            if (resultCode == Activity.RESULT_OK) {
                // Get Uri from Storage Access Framework.
                treeUri = resultData.getData();
                if (treeUri != null) {
                    PreferencesUtils.saveToPreference(ImageViewerActivity.this, "URI", treeUri.toString());
                }
            }
            // When the result is not OK, the method returns before any permission is taken.
            if (resultCode != Activity.RESULT_OK) {
                if (treeUri != null) {
                    PreferencesUtils.saveToPreference(ImageViewerActivity.this, "URI", original.toString());
                }
                return;
            }

            // Keep only the read/write grant flags.
            int takeFlags = resultData.getFlags();
            // Example: incoming flags of read, write and other bits keep only the read and write
            // bits, which is what takePersistableUriPermission accepts.
            takeFlags &= (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // Persist access permissions.
            getContentResolver().takePersistableUriPermission(treeUri, takeFlags);
        }
    }
}
