package brasanor.gallery.photo.lockgallery.Services;

import android.app.Service;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import brasanor.gallery.photo.lockgallery.Utils.FileUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * Copies (or, with "move", moves) the files in FILE_PATHS into COPY_DIRECTORY on a worker thread.
 * A bound CopyDialog hears the progress; when all files are done, "CopyCompleted" is broadcast
 * and the service stops.
 */
public class CopyService extends Service {

    private final IBinder mBinder = new LocalBinder();
    private Handler mHandler;
    private CopyProgressListener progressListener;
    private boolean move;
    private int copiedCount, totalCount;
    private String currentFileName = "";

    public class LocalBinder extends Binder {
        public CopyService getService() {
            return CopyService.this;
        }
    }

    public interface CopyProgressListener {
        void onCopyProgress(int copied, int total, String fileName);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final ArrayList<String> filePaths = intent.getStringArrayListExtra("FILE_PATHS");
        final String copyDirectory = intent.getStringExtra("COPY_DIRECTORY");
        final boolean moveFiles = intent.getBooleanExtra("move", false);
        move = moveFiles;
        copiedCount = 0;
        totalCount = filePaths.size();

        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<String> scanPaths = new ArrayList<>();
                for (String path : filePaths) {
                    File source = new File(path);
                    File target = copyFile(source, new File(copyDirectory), moveFiles);
                    if (target != null) {
                        scanPaths.add(target.getPath());
                        if (moveFiles) {
                            scanPaths.add(source.getPath());
                        }
                    }
                    postProgress(source.getName());
                }
                if (scanPaths.size() > 0) {
                    MediaScannerConnection.scanFile(getApplicationContext(), scanPaths.toArray(new String[0]), null, null);
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Intent completed = new Intent("CopyCompleted");
                        completed.setPackage(getPackageName());
                        sendBroadcast(completed);
                        stopSelf(startId);
                    }
                });
            }
        }).start();
        return START_NOT_STICKY;
    }

    /**
     * Returns the new file, or null when nothing was written. A move within the same folder leaves
     * the file as it is; a name already taken in the folder gets " (n)" before its extension, so
     * no file is ever written over.
     */
    private File copyFile(File source, File directory, boolean move) {
        if (move && directory.equals(source.getParentFile())) {
            return null;
        }
        File target = new File(directory, source.getName());
        String name = source.getName();
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String extension = dot > 0 ? name.substring(dot) : "";
        for (int n = 1; target.exists(); n++) {
            target = new File(directory, base + " (" + n + ")" + extension);
        }
        if (move && source.renameTo(target)) {
            return target;
        }
        if (!FileUtil.copyFile(source, target, this)) {
            return null;
        }
        if (move) {
            FileUtil.deleteFile(source, this);
        }
        return target;
    }

    private void postProgress(final String fileName) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                copiedCount++;
                currentFileName = fileName;
                if (progressListener != null) {
                    progressListener.onCopyProgress(copiedCount, totalCount, currentFileName);
                }
            }
        });
    }

    /**
     * Called on the main thread by the bound dialog; once a copy has started it hears the state at
     * once, then each file.
     */
    public void setProgressListener(CopyProgressListener listener) {
        progressListener = listener;
        if (listener != null && totalCount > 0) {
            listener.onCopyProgress(copiedCount, totalCount, currentFileName);
        }
    }

    public boolean isMove() {
        return move;
    }

    @Override
    public void onDestroy() {
        progressListener = null;
        super.onDestroy();
    }
}
