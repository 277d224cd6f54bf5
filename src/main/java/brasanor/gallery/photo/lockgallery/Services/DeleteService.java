package brasanor.gallery.photo.lockgallery.Services;

import android.app.IntentService;
import android.content.Intent;

import brasanor.gallery.photo.lockgallery.Utils.FileUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * Deletes the files named in the "FILE_PATHS" extra, with their MediaStore rows. It broadcasts
 * "DeleteCompleted" with "started" before the first file and with "completed" after the last, the
 * two extras CameraTab and AllImagesTab read to show their progress dialog and reload.
 */
public class DeleteService extends IntentService {

    public DeleteService() {
        super("DeleteService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        ArrayList<String> filePaths = intent.getStringArrayListExtra("FILE_PATHS");

        Intent started = new Intent("DeleteCompleted");
        started.putExtra("started", true);
        sendBroadcast(started);

        if (filePaths != null) {
            for (String path : filePaths) {
                File file = new File(path);
                try {
                    FileUtil.deleteFileFromMediaStore(getContentResolver(), file);
                    FileUtil.deleteFile(file, this);
                } catch (Exception e) {
                }
            }
        }

        Intent completed = new Intent("DeleteCompleted");
        completed.putExtra("completed", true);
        sendBroadcast(completed);
    }
}
