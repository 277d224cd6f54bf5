package brasanor.gallery.photo.lockgallery.Utils.FileOperation;

import android.content.Context;
import android.os.Build;

import java.io.File;

import brasanor.gallery.photo.lockgallery.Utils.FileUtil;

/**
 * File operations that may be slow run here off the UI thread; they answer through
 * ErrorCallBack on that background thread, so callers post any UI work themselves.
 */
public class Operations {

    /**
     * Answers of a file operation. Exactly one is called per operation.
     */
    public interface ErrorCallBack {

        /** The file or folder to create is already there. */
        void exists(File file);

        /** The target is on the card and needs the user to grant the card's storage tree. */
        void launchSAF(File file);

        /** Same as launchSAF(File), for an operation with a source and a target. */
        void launchSAF(File file, File file1);

        /** The operation ran; success tells whether it succeeded. */
        void done(File file, boolean success);
    }

    /**
     * Creates the folder (with any missing parents) on a background thread. rootMode asks for
     * root access, which this app never holds, so it is refused through done(file, false).
     */
    public static void mkdir(final File file, final Context context, final boolean rootMode,
                             final ErrorCallBack errorCallBack) {
        if (file == null || errorCallBack == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (file.exists()) {
                    errorCallBack.exists(file);
                    return;
                }
                if (rootMode) {
                    errorCallBack.done(file, false);
                    return;
                }
                File parent = file.getParentFile();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                        && FileUtil.isOnExtSdCard(file, context)
                        && parent != null && parent.exists()
                        && !FileUtil.isWritableNormalOrSaf(parent, context)) {
                    errorCallBack.launchSAF(file);
                    return;
                }
                errorCallBack.done(file, FileUtil.mkdir(file, context));
            }
        }, "Operations.mkdir").start();
    }
}
