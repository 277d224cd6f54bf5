package brasanor.gallery.photo.lockgallery.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.format.Formatter;
import android.widget.Toast;

import java.io.File;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import brasanor.gallery.photo.lockgallery.Fragments.Model.MediaFileListModel;

/**
 * Storage roots, screen size, the grid's day titles, sharing and the file detail dialog.
 */
public class Utils {

    private final Context mContext;

    public Utils(Context context) {
        this.mContext = context;
    }

    /**
     * "InternalStorage" gives the shared storage root (e.g. /storage/emulated/0).
     * "ExternalStorage" gives the root of a mounted removable card (e.g. /storage/1A2B-3C4D), or
     * "" when there is none, so a scan of both roots never reads the shared storage twice.
     * Any other type gives "".
     */
    public String StoragePath(String StorageType) {
        if ("InternalStorage".equalsIgnoreCase(StorageType)) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        if ("ExternalStorage".equalsIgnoreCase(StorageType)) {
            String card = removableCardRoot();
            return card == null ? "" : card;
        }
        return "";
    }

    /**
     * The first mounted removable volume other than the shared storage root, or null. From API 24 the storage volumes are asked;
     * before that, the app's external files folders past the first one lie on removable media,
     * and their root is the part before "/Android/data".
     */
    private String removableCardRoot() {
        String internal = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StorageManager storageManager = (StorageManager) mContext.getSystemService(Context.STORAGE_SERVICE);
            if (storageManager != null) {
                List<StorageVolume> volumes = storageManager.getStorageVolumes();
                for (StorageVolume volume : volumes) {
                    // A removable primary volume (devices without built-in shared storage) is
                    // the internal root already, which the path check below leaves out.
                    if (!volume.isRemovable() || !Environment.MEDIA_MOUNTED.equals(volume.getState())) {
                        continue;
                    }
                    String path = volumePath(volume);
                    if (path != null && !path.equals(internal)) {
                        return path;
                    }
                }
            }
            return null;
        }
        File[] dirs = ContextCompat.getExternalFilesDirs(mContext, null);
        for (int i = 1; i < dirs.length; i++) {
            if (dirs[i] == null) {
                continue;
            }
            String path = dirs[i].getAbsolutePath();
            int index = path.indexOf("/Android/data");
            if (index > 0 && !path.substring(0, index).equals(internal)) {
                return path.substring(0, index);
            }
        }
        return null;
    }

    /**
     * StorageVolume.getDirectory is public from API 30; earlier releases have the hidden getPath.
     */
    private String volumePath(StorageVolume volume) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            File directory = volume.getDirectory();
            return directory == null ? null : directory.getAbsolutePath();
        }
        try {
            Method getPath = StorageVolume.class.getMethod("getPath");
            return (String) getPath.invoke(volume);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * True on large and extra-large screens, which get more grid columns.
     */
    public boolean isTablet() {
        return (mContext.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public String getString(int resId) {
        return mContext.getResources().getString(resId);
    }

    /**
     * Turns Date.toString() text ("EEE MMM dd HH:mm:ss zzz yyyy", e.g. "Thu Dec 17 12:11:55 UTC
     * 2026") into the day title that groups the grid ("Thursday, 17 Dec 2026"). Only the month,
     * day and year are read, so the zone name is never parsed and every time of one day gives the
     * same title. Text of any other shape comes back unchanged.
     */
    public static String dayTitleFromDateText(String date) {
        if (date == null) {
            return "";
        }
        String[] parts = date.trim().split("\\s+");
        if (parts.length < 6) {
            return date;
        }
        try {
            SimpleDateFormat in = new SimpleDateFormat("MMM dd yyyy", Locale.US);
            in.setLenient(false);
            Date day = in.parse(parts[1] + " " + parts[2] + " " + parts[parts.length - 1]);
            return new SimpleDateFormat("EEEE, dd MMM yyyy", Locale.getDefault()).format(day);
        } catch (Exception e) {
            return date;
        }
    }

    /**
     * Offers the files to other apps through the chooser: one file with ACTION_SEND, more with
     * ACTION_SEND_MULTIPLE. Content URIs come from the app's FileProvider (authority package +
     * ".provider") and carry a read grant.
     */
    public void shareFiles(ArrayList<MediaFileListModel> files) {
        ArrayList<Uri> uris = new ArrayList<>();
        boolean allImages = true;
        if (files != null) {
            for (MediaFileListModel model : files) {
                if (model == null || model.isHeaderItem() || model.getFilePath() == null) {
                    continue;
                }
                File file = new File(model.getFilePath());
                try {
                    uris.add(FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".provider", file));
                } catch (Exception e) {
                    continue;
                }
                if (!isImage(file.getName())) {
                    allImages = false;
                }
            }
        }
        if (uris.isEmpty()) {
            Toast.makeText(mContext, "Nothing to share", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent;
        if (uris.size() == 1) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        } else {
            intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        intent.setType(allImages ? "image/*" : "*/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, "Share via");
        if (!(mContext instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(chooser);
    }

    private static boolean isImage(String name) {
        String ext = name.substring(name.lastIndexOf(".") + 1);
        return ext.equalsIgnoreCase("png") || ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("jpeg")
                || ext.equalsIgnoreCase("gif") || ext.equalsIgnoreCase("tiff");
    }

    /**
     * Shows the file's name, folder, size and last-modified time.
     */
    public void file_detail_dialog(File file) {
        String details = "Name: " + file.getName()
                + "\n\nPath: " + file.getParent()
                + "\n\nSize: " + Formatter.formatFileSize(mContext, file.length())
                + "\n\nModified: " + new SimpleDateFormat("dd MMM yyyy, HH:mm", Locale.getDefault())
                .format(new Date(file.lastModified()));
        new AlertDialog.Builder(mContext)
                .setTitle("Details")
                .setMessage(details)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
