package brasanor.gallery.photo.lockgallery.Utils;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.provider.DocumentFile;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File work that also reaches a removable card: where plain java.io is refused there (Android
 * 5 and later), it goes through the storage tree the user granted, whose URI is stored under
 * "URI" (see the activities' onActivityResult for request code 3).
 */
public class FileUtil {

    private static final String TAG = "FileUtil";

    /**
     * Copies source to target, replacing target. Returns false when reading or writing fails;
     * a half-written target is then removed.
     */
    public static boolean copyFile(File source, File target, Context context) {
        InputStream in = null;
        OutputStream out = null;
        boolean copied = false;
        try {
            in = new FileInputStream(source);
            out = getOutputStream(target, context);
            if (out == null) {
                return false;
            }
            byte[] buffer = new byte[16384];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            out.flush();
            copied = true;
        } catch (IOException e) {
            Log.e(TAG, "Error copying " + source.getAbsolutePath() + " to " + target.getAbsolutePath(), e);
        } finally {
            closeQuietly(in);
            closeQuietly(out);
            if (!copied && target.exists() && source.exists()) {
                target.delete();
            }
        }
        return copied;
    }

    /**
     * Deletes a file, or a folder with everything in it. Returns true when it is gone.
     */
    public static boolean deleteFile(File file, Context context) {
        if (file == null || !file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child, context);
                }
            }
        }
        if (file.delete() || !file.exists()) {
            return true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && isOnExtSdCard(file, context)) {
            DocumentFile document = getDocumentFile(file, file.isDirectory(), context);
            if (document != null) {
                document.delete();
            }
        }
        return !file.exists();
    }

    /**
     * Removes the file's row from the media store, so galleries stop listing it.
     */
    public static void deleteFileFromMediaStore(ContentResolver contentResolver, File file) {
        String path;
        try {
            path = file.getCanonicalPath();
        } catch (IOException e) {
            path = file.getAbsolutePath();
        }
        Uri filesUri = MediaStore.Files.getContentUri("external");
        try {
            int deleted = contentResolver.delete(filesUri, MediaStore.MediaColumns.DATA + "=?", new String[]{path});
            if (deleted == 0 && !path.equals(file.getAbsolutePath())) {
                contentResolver.delete(filesUri, MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()});
            }
        } catch (Exception e) {
            Log.e(TAG, "Could not remove " + path + " from the media store", e);
        }
    }

    /**
     * Renames (moves) source to target. Returns false if target already exists or the rename
     * fails; on a card the granted tree renames within the same folder.
     */
    public static boolean renameFolder(File source, File target, Context context) {
        if (target.exists()) {
            return false;
        }
        if (source.renameTo(target)) {
            return true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && isOnExtSdCard(source, context)
                && TextUtils.equals(source.getParent(), target.getParent())) {
            DocumentFile document = getDocumentFile(source, source.isDirectory(), context);
            return document != null && document.renameTo(target.getName());
        }
        return false;
    }

    /**
     * Makes the folder and any missing parents; on a card through the granted tree. Returns true
     * when the folder exists afterwards.
     */
    public static boolean mkdir(File folder, Context context) {
        if (folder.exists()) {
            return folder.isDirectory();
        }
        if (folder.mkdirs()) {
            return true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && isOnExtSdCard(folder, context)) {
            DocumentFile document = getDocumentFile(folder, true, context);
            return document != null && document.exists();
        }
        return false;
    }

    /**
     * True when the file lies on the removable card's root (Utils.StoragePath("ExternalStorage")).
     */
    public static boolean isOnExtSdCard(File file, Context context) {
        return getExtSdCardFolder(file, context) != null;
    }

    /**
     * Whether a file can be written here with java.io: it is opened for appending (made if
     * missing) and, if it was new, removed again.
     */
    public static boolean isWritable(File file) {
        if (file == null) {
            return false;
        }
        boolean isExisting = file.exists();
        try {
            FileOutputStream output = new FileOutputStream(file, true);
            closeQuietly(output);
        } catch (IOException e) {
            return false;
        }
        boolean result = file.canWrite();
        if (!isExisting) {
            file.delete();
        }
        return result;
    }

    /**
     * Whether the folder can take a new file, with java.io or, on a card, through the granted
     * tree. A dummy file is made and removed to find out.
     */
    public static boolean isWritableNormalOrSaf(File folder, Context context) {
        if (folder == null || !folder.exists() || !folder.isDirectory()) {
            return false;
        }
        File file;
        int i = 0;
        do {
            file = new File(folder, "DummyFile" + (++i));
        } while (file.exists());

        if (isWritable(file)) {
            return true;
        }
        DocumentFile document = getDocumentFile(file, false, context);
        if (document == null) {
            return false;
        }
        boolean result = document.canWrite() && file.exists();
        document.delete();
        return result;
    }

    private static OutputStream getOutputStream(File target, Context context) throws IOException {
        if (isWritable(target)) {
            return new FileOutputStream(target);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && isOnExtSdCard(target, context)) {
            DocumentFile document = getDocumentFile(target, false, context);
            if (document != null) {
                return context.getContentResolver().openOutputStream(document.getUri());
            }
            return null;
        }
        return new FileOutputStream(target);
    }

    /**
     * The card root that holds the file, or null when it is not on the card.
     */
    private static String getExtSdCardFolder(File file, Context context) {
        String card = new Utils(context).StoragePath("ExternalStorage");
        if (TextUtils.isEmpty(card)) {
            return null;
        }
        String path;
        try {
            path = file.getCanonicalPath();
        } catch (IOException e) {
            path = file.getAbsolutePath();
        }
        if (path.equals(card) || path.startsWith(card + "/")) {
            return card;
        }
        return null;
    }

    /**
     * Walks the granted tree down to the file, making missing folders (and the file itself
     * when create is needed) on the way. Null without a grant or off the card.
     */
    private static DocumentFile getDocumentFile(File file, boolean isDirectory, Context context) {
        String baseFolder = getExtSdCardFolder(file, context);
        if (baseFolder == null) {
            return null;
        }
        String relativePath;
        try {
            String fullPath = file.getCanonicalPath();
            relativePath = baseFolder.length() < fullPath.length() ? fullPath.substring(baseFolder.length() + 1) : "";
        } catch (IOException e) {
            return null;
        }
        String uriString = (String) PreferencesUtils.getValueFromPreference(context, String.class, "URI", null);
        if (uriString == null) {
            return null;
        }
        DocumentFile document = DocumentFile.fromTreeUri(context, Uri.parse(uriString));
        if (document == null || relativePath.isEmpty()) {
            return document;
        }
        String[] parts = relativePath.split("/");
        for (int i = 0; i < parts.length; i++) {
            DocumentFile next = document.findFile(parts[i]);
            if (next == null) {
                if (i < parts.length - 1 || isDirectory) {
                    next = document.createDirectory(parts[i]);
                } else {
                    next = document.createFile("application/octet-stream", parts[i]);
                }
            }
            if (next == null) {
                return null;
            }
            document = next;
        }
        return document;
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // nothing left to do
            }
        }
    }
}
