/*
 * Wraps a MaterialDialog that CopyService's progress listener fills in. Binding and showing may
 * happen in either order, so onServiceConnected and copyDialog each attach the listener when the
 * other step is already done, and both read mBound and mService to know it. setDatas must come
 * first, since copyDialog reads the paths and the destination.
 */
package brasanor.gallery.photo.lockgallery.MoveMedia;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.afollestad.materialdialogs.MaterialDialog;

import brasanor.gallery.photo.lockgallery.R;
import brasanor.gallery.photo.lockgallery.Services.CopyService;

import java.io.File;
import java.util.ArrayList;

/**
 * Progress dialog of a copy or move. The tab binds mCopyConnection to CopyService; once bound
 * while the dialog shows, the service's progress fills it. The tab dismisses copy_dialog on
 * "CopyCompleted".
 */
public class CopyDialog {

    private final Context mContext;
    public MaterialDialog copy_dialog;
    /**
     * Set only after a CopyService binder connects, and cleared again on disconnect together with
     * mService.
     */
    public boolean mBound = false;
    private CopyService mService;
    private ArrayList<String> filePaths = new ArrayList<>();
    private String destination = "";

    public CopyDialog(Context context) {
        this.mContext = context;
    }

    public ServiceConnection mCopyConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Only CopyService's own binder carries progress (a host may connect with none).
            if (!(service instanceof CopyService.LocalBinder)) {
                return;
            }
            mService = ((CopyService.LocalBinder) service).getService();
            mBound = true;
            // If the dialog is not shown yet, copyDialog attaches the listener once it is.
            if (copy_dialog != null && copy_dialog.isShowing()) {
                mService.setProgressListener(progressListener);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            mBound = false;
            mService = null;
        }
    };

    /**
     * CopyService calls this on the main thread, so it may change the dialog directly.
     */
    private final CopyService.CopyProgressListener progressListener = new CopyService.CopyProgressListener() {
        @Override
        public void onCopyProgress(int copied, int total, String fileName) {
            if (copy_dialog == null) {
                return;
            }
            // Replaces the "adding" title and uses the folder's last name, e.g.
            // "/sdcard/Pictures/Trip" gives "Trip".
            copy_dialog.setTitle(mContext.getString(mService != null && mService.isMove()
                    ? R.string.copymove_moving : R.string.copymove_copying, new File(destination).getName()));
            // The service reports an empty name until the first file is done, so the wait text
            // stays until then.
            if (fileName.length() > 0) {
                copy_dialog.setContent(fileName);
            }
            copy_dialog.setMaxProgress(total);
            copy_dialog.setProgress(copied);
        }
    };

    public void setDatas(ArrayList<String> filePaths, String destination) {
        this.filePaths = filePaths;
        this.destination = destination;
    }

    public void copyDialog() {
        // A determinate bar whose maximum starts at the number of files; the total the service
        // reports replaces it later.
        copy_dialog = new MaterialDialog.Builder(mContext)
                .title(mContext.getString(R.string.copymove_adding, new File(destination).getName()))
                .content(R.string.copymove_wait)
                .progress(false, filePaths.size(), true)
                .cancelable(false)
                .show();
        if (mBound && mService != null) {
            mService.setProgressListener(progressListener);
        }
    }
}
