/*
 * Helps activities and the album screen with storage work: it checks whether a folder can be
 * written before media is locked or unlocked, asks the user for SD card access through the Storage
 * Access Framework, and creates album folders. LockUnlockFiles calls checkFolder, which may open
 * the access dialog. That dialog's Open button starts the folder picker in whichever known
 * activity the context is. mkDir hands folder creation to Operations and turns its callbacks into
 * toasts, the same access dialog, or a reload of the album list. Use the Context-taking
 * constructor, since the no-argument one leaves context, util and lockUnlockFiles null.
 */
package brasanor.gallery.photo.lockgallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

import brasanor.gallery.photo.lockgallery.Fragments.ImageViewActivity;
import brasanor.gallery.photo.lockgallery.Fragments.Model.MediaFileListModel;
import brasanor.gallery.photo.lockgallery.Fragments.Tabs.Album.AlbumMain;
import brasanor.gallery.photo.lockgallery.Fragments.Tabs.LockUnlockFiles;
import brasanor.gallery.photo.lockgallery.MoveMedia.CopyMoveActivity;
import brasanor.gallery.photo.lockgallery.Utils.FileOperation.Operations;
import brasanor.gallery.photo.lockgallery.Utils.FileUtil;
import brasanor.gallery.photo.lockgallery.Utils.Utils;

import java.io.File;
import java.util.ArrayList;

public class GalleryLock_MainActivityHelper {

    /**
     * Used for toasts, dialogs and resources. triggerStorageAccessFramework also casts it to an
     * activity, so it must be one of the three activity types checked there for the picker to
     * open.
     */
    Context context;
    private Utils util;
    private LockUnlockFiles lockUnlockFiles = null;

    public GalleryLock_MainActivityHelper() {
    }

    public GalleryLock_MainActivityHelper(Context context) {
        this.context = context;
        util = new Utils(context);
        lockUnlockFiles = new LockUnlockFiles(context);
    }

    public void LockUnlockFiles(ArrayList<MediaFileListModel> selected_items, String lockOrUnlock) {
        // The folder check runs only when this storage root exists; otherwise the lock or unlock
        // goes ahead without any write check.
        String folderPath = util.StoragePath("ExternalStorage");
        File folder = new File(folderPath);
        if (folder.exists()) {
            // A result of 2 means checkFolder has already opened the access guide dialog, so this
            // toast appears together with it; 0 means the folder cannot be written at all.
            if (checkFolder(folder) != 1) {
                Toast.makeText(context, "Please give a permission for file operation", Toast.LENGTH_SHORT).show();
            } else {
                // An empty selection never reaches LockUnlockFiles; it only shows an error toast.
                if (selected_items.size() > 0) {
                    lockUnlockFiles.LockUnlockFiles(selected_items, lockOrUnlock);
                } else {
                    Toast.makeText(context, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            if (selected_items.size() > 0) {
                lockUnlockFiles.LockUnlockFiles(selected_items, lockOrUnlock);
            } else {
                Toast.makeText(context, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returns 1 when the folder can be written, 2 when the user has just been shown the SD card
     * access dialog, and 0 otherwise.
     */
    public int checkFolder(File folder) {
        boolean isLollipopOrLater = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        boolean checkExtSd = FileUtil.isOnExtSdCard(folder, context);
        // On Lollipop or later, for a folder on the external SD card, a missing or non-directory
        // folder gives 0. A folder writable either normally or through SAF gives 1. Anything else
        // opens the access dialog and gives 2.
        if (isLollipopOrLater && checkExtSd) {
            if (folder.exists() && folder.isDirectory()) {
                if (FileUtil.isWritableNormalOrSaf(folder, context)) {
                    return 1;
                } else {
                    guideDialogForLEXA(folder.getPath());
                    return 2;
                }
            } else
                return 0;
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT && FileUtil.isOnExtSdCard(folder, context)) {
            return 1;
        } else {
            // Every other case probes writability through a child named DummyFile inside the
            // folder.
            if (FileUtil.isWritable(new File(folder, "DummyFile")))
                return 1;
            else
                return 0;
        }
    }

    /**
     * This will guide user to choose a document in SDcard Folder, for the case
     * when Android 5 >= and user wants to operate on extSdcard.
     *
     * @param path The path to which file has to be written on extSdCard
     */
    public void guideDialogForLEXA(final String path) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.theme(Theme.DARK);
        builder.title(R.string.needsaccess);
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View convertView = layoutInflater.inflate(R.layout.gallerylock_lexadrawer, null);
        builder.customView(convertView, true);
        // textView
        TextView textView = (TextView) convertView
                .findViewById(R.id.description);
        // The message is the first summary string, then the path, then the second summary, so the
        // user sees which folder needs access.
        textView.setText(util.getString(R.string.needsaccesssummary) + path
                + util.getString(R.string.needsaccesssummary1));
        // imageView
        ImageView imageView = (ImageView) convertView
                .findViewById(R.id.icon);
        imageView.setImageResource(R.drawable.sd_operate_step);
        builder.positiveText(R.string.open);
        builder.negativeText(R.string.cancel);
        builder.positiveColor(Color.parseColor("#039BE5"));
        builder.negativeColor(Color.RED);
        // Open starts the folder picker; Cancel runs no code of its own.
        builder.callback(new MaterialDialog.ButtonCallback() {

            @Override
            public void onPositive(MaterialDialog dialog) {
                triggerStorageAccessFramework(context);
            }

            @Override
            public void onNegative(MaterialDialog dialog) {
            }
        });
        final MaterialDialog dialog = builder.build();
        dialog.show();

    }

    /**
     * Starts ACTION_OPEN_DOCUMENT_TREE with request code 3, so the chosen tree comes back to that
     * activity's onActivityResult under code 3. A context of any other type starts nothing.
     */
    private void triggerStorageAccessFramework(Context context) {
        if (context instanceof GalleryLock_MainActivity) {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
            ((GalleryLock_MainActivity) context).startActivityForResult(intent, 3);
        } else if (context instanceof ImageViewActivity) {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
            ((ImageViewActivity) context).startActivityForResult(intent, 3);
        } else if (context instanceof CopyMoveActivity) {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
            ((CopyMoveActivity) context).startActivityForResult(intent, 3);
        }

    }

    /**
     * Creates the album directory. Each callback posts its work to the UI thread of the activity
     * the fragment had at the start, because toasts, dialogs and fragment changes must run there.
     */
    public void mkDir(File file, AlbumMain albumMain) {
        // The activity is read once here, and every callback below uses this same reference even
        // if the fragment is later detached.
        final Activity activity = albumMain.getActivity();
        Operations.mkdir(file, activity, false, new Operations.ErrorCallBack() {
            @Override
            public void exists(final File file) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The toast is shown only while the fragment is still attached.
                        if (albumMain != null && albumMain.getActivity() != null) {
                            Toast.makeText(context,
                                    new Utils(context).getString(R.string.msg_prompt_file_already_exits),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            @Override
            public void launchSAF(final File file) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        guideDialogForLEXA(file.getAbsolutePath());
                    }
                });
            }

            // The two-file variant has no effect when creating a folder.
            @Override
            public void launchSAF(final File file, final File file1) {

            }

            @Override
            public void done(final File file, final boolean success) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            Toast.makeText(activity, "Album Created.",
                                    Toast.LENGTH_SHORT).show();
                            // Reloads the album fragment so the new album appears in the list,
                            // unless the fragment was detached meanwhile.
                            if (albumMain.getActivity() != null) albumMain.loadFragments(AlbumMain.ALBUMFRAGMENT, "album_fragment", "");
                        } else {
                            Toast.makeText(activity, "Operation Failed",
                                    Toast.LENGTH_SHORT).show();
                        }
                        // Closes the create-album dialog whatever the result; any exception while
                        // dismissing it is ignored.
                        try {
                            if (albumMain.create_album != null) {
                                albumMain.create_album.dismiss();
                            }
                        } catch (Exception e) {
                        }
                    }
                });
            }
        });
    }

}
