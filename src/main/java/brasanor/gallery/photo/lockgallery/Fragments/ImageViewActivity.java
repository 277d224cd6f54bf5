/*
 * Shows the files of a saved media list as full-screen pages, opening at the page the launching
 * intent names and keeping a "n / total" counter in the top bar up to date as the user swipes.
 * Sharing and deleting both act only on the page shown. Delete first asks for confirmation, then
 * checks write access to the file's folder through the main activity helper. If access is there,
 * it hands the path to DeleteService and removes the page from imageList. A Storage Access
 * Framework tree picked during the access check comes back through onActivityResult, which stores
 * it and keeps its grant. The saved list is cleared again when the activity is destroyed.
 */
package brasanor.gallery.photo.lockgallery.Fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import brasanor.gallery.photo.lockgallery.Fragments.Adapters.FullScreenImageAdapter;
import brasanor.gallery.photo.lockgallery.Fragments.Model.MediaFileListModel;
import brasanor.gallery.photo.lockgallery.GalleryLock_MainActivityHelper;
import brasanor.gallery.photo.lockgallery.ImageViewer.SelectEffect;
import brasanor.gallery.photo.lockgallery.ImageViewer.ViewPagerEffect.MagicTransformer;
import brasanor.gallery.photo.lockgallery.ImageViewer.ViewPagerEffect.TransitionEffect;
import brasanor.gallery.photo.lockgallery.R;
import brasanor.gallery.photo.lockgallery.Services.DeleteService;
import brasanor.gallery.photo.lockgallery.Utils.PreferencesUtils;
import brasanor.gallery.photo.lockgallery.Utils.Utils;

import java.io.File;
import java.util.ArrayList;

/**
 * Full-screen pager over the files a grid saved with PreferencesUtils.saveImageList, opened at the
 * "imagePosition" extra, with back, share and delete in the top bar.
 */
public class ImageViewActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView imgBackArrow;
    private ImageView shareIV;
    private ImageView deleteIV;
    private TextView imagecount;
    private ArrayList<MediaFileListModel> imageList;
    private RelativeLayout layout_top;
    private LinearLayout layout_bottom;
    private FullScreenImageAdapter adapter;
    private GalleryLock_MainActivityHelper mainActivityHelper;
    private Utils utils;
    private ViewPager viewPager;
    private SelectEffect selectEffect;
    public TransitionEffect transitionEffect;
    /**
     * Index of the page to open, taken from the "imagePosition" extra; it stays 0 when the extra
     * is missing.
     */
    int imagePosition = 0;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The list handed over through preferences is only for this launch.
        PreferencesUtils.removeAllImages(ImageViewActivity.this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallerylock_activity_imageview);
        mainActivityHelper = new GalleryLock_MainActivityHelper(this);
        utils = new Utils(this);
        selectEffect = new SelectEffect(this);
        // The effect is read only here, so a different choice in the settings applies from the
        // next launch.
        transitionEffect = selectEffect.getTransitionEffect();

        imagecount = (TextView) findViewById(R.id.imagecount);
        shareIV = (ImageView) findViewById(R.id.share);
        deleteIV = (ImageView) findViewById(R.id.delete);
        imgBackArrow = (ImageView) findViewById(R.id.id_back_arrow);
        viewPager = (ViewPager) findViewById(R.id.pager);
        // The effect, set-as and details menu belongs to the path viewer only.
        findViewById(R.id.ic_more).setVisibility(View.GONE);

        imagePosition = getIntent().getIntExtra("imagePosition", 0);
        imageList = PreferencesUtils.getImageList(this);
        // A missing saved list becomes an empty one, so the later size, isEmpty and get calls need
        // no null check.
        if (imageList == null) {
            imageList = new ArrayList<>();
        }
        adapter = new FullScreenImageAdapter(this, imageList);

        shareIV.setOnClickListener(this);
        deleteIV.setOnClickListener(this);
        imgBackArrow.setOnClickListener(this);
        // setCurrentItem has no effect while the pager has no adapter, so the adapter must be set
        // first.
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(imagePosition);
        // The page-change listener is added below, after setCurrentItem, so it never sees the
        // opening page; the first count has to be written by hand.
        showCount();

        // The effect chosen in the settings (Photo View Effect).
        viewPager.setPageTransformer(true,
                MagicTransformer.getPageTransformer(transitionEffect));

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showCount();
            }
        });

        // HideUnHide relies on layout_top, so it must be looked up before any page can be tapped.
        layout_top = (RelativeLayout) findViewById(R.id.layout_top);
        layout_bottom = (LinearLayout) findViewById(R.id.layout_bottom);
        layout_bottom.setVisibility(View.GONE);
    }

    /**
     * "n / total" for the page shown, e.g. "3 / 10" for index 2 of 10; empty with no files.
     */
    private void showCount() {
        imagecount.setText(imageList.isEmpty() ? "" : (viewPager.getCurrentItem() + 1) + " / " + imageList.size());
    }

    /**
     * Toggles only the top bar; the pages call it when their image is tapped.
     */
    public void HideUnHide() {
        // Any state other than VISIBLE, whether INVISIBLE or GONE, counts as hidden, and the bar
        // is shown.
        if (layout_top.getVisibility() == View.VISIBLE) {
            layout_top.setVisibility(View.GONE);
        } else {
            layout_top.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.id_back_arrow:
                finish();
                break;
            case R.id.share:
                // With no files, get(getCurrentItem()) would throw IndexOutOfBoundsException, so
                // share and delete do nothing.
                if (imageList.size() > 0) {
                    ArrayList<MediaFileListModel> shareList = new ArrayList<>();
                    // shareFiles takes a list, so the one file shown is wrapped in a list of one.
                    shareList.add(imageList.get(viewPager.getCurrentItem()));
                    utils.shareFiles(shareList);
                }
                break;
            case R.id.delete:
                if (imageList.size() > 0) {
                    ArrayList<String> stringArrayList = new ArrayList<>();
                    // Only the path goes to the delete flow; the model itself stays in imageList
                    // until the user confirms.
                    stringArrayList.add(imageList.get(viewPager.getCurrentItem()).getFilePath());
                    DeleteFile(stringArrayList);
                }
                break;
        }
    }

    /**
     * Uses the first path alone to find the folder to check, but passes the whole list on to
     * DeleteService.
     */
    private void DeleteFile(final ArrayList<String> stringArrayList) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder
                .setMessage("Are you sure you want to delete this file? This cannot be undone.")
                .setCancelable(false)
                .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        File file = new File(stringArrayList.get(0));
                        // 2 means no write access yet (the access guide is showing); 0 or 1
                        // starts the delete.
                        int checkFolder = mainActivityHelper.checkFolder(file.getParentFile());
                        // Any result other than 0, 1 or 2 closes the dialog and does nothing.
                        if (checkFolder == 2) {
                            Toast.makeText(ImageViewActivity.this, "Please give a permission for file operation", Toast.LENGTH_SHORT).show();
                        } else if (checkFolder == 1 || checkFolder == 0) {
                            Intent deleteIntent = new Intent(ImageViewActivity.this, DeleteService.class);
                            deleteIntent.putExtra("FILE_PATHS", stringArrayList);
                            deleteIntent.putExtra("ServiceType", "show");
                            startService(deleteIntent);
                            // The page goes at once, so the pager shows the next file.
                            imageList.remove(viewPager.getCurrentItem());
                            adapter.notifyDataSetChanged();
                            showCount();
                        }
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Cancelling leaves both the file and the pager untouched.
                        dialog.cancel();
                    }
                });
        alertDialogBuilder.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        // Request code 3 carries the Storage Access Framework tree chosen in the access guide
        // (GalleryLock_MainActivityHelper): it is saved under "URI" and its grant made persistent.
        if (requestCode == 3) {
            // The access guide being cancelled, or returning no data, leaves the saved "URI" as it
            // was.
            if (resultCode != Activity.RESULT_OK || resultData == null) {
                return;
            }
            Uri treeUri = resultData.getData();
            if (treeUri == null) {
                return;
            }
            // The tree is stored before the permission is taken, so it is saved even if taking the
            // permission throws.
            PreferencesUtils.saveToPreference(ImageViewActivity.this, "URI", treeUri.toString());
            int takeFlags = resultData.getFlags();
            // takePersistableUriPermission accepts only these two bits.
            takeFlags &= (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            getContentResolver().takePersistableUriPermission(treeUri, takeFlags);
        }
    }
}
