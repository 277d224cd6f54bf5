package brasanor.gallery.photo.lockgallery.Utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permission checks. The main screen's onRequestPermissionsResult handles request code
 * 101, the storage request, and reads its first result, which is the read permission.
 */
public class Permission {

    public static final int STORAGE_PERMISSION_REQUEST = 101;

    private final Context mContext;

    public Permission(Context context) {
        this.mContext = context;
    }

    /**
     * True when storage may be read. Otherwise asks for read and write storage access (request
     * code 101) and returns false; the answer arrives in the activity's
     * onRequestPermissionsResult.
     */
    public boolean checkExternalStorageReadPermissionGranted() {
        if (isExternalStorageReadPermissionGranted()) {
            return true;
        }
        if (mContext instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) mContext,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    STORAGE_PERMISSION_REQUEST);
        }
        return false;
    }

    /**
     * Only checks; asks for nothing.
     */
    public boolean isExternalStorageReadPermissionGranted() {
        return ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True when the accounts may be listed. Only checks; asks for nothing.
     */
    public boolean isAccountPermissionGranted() {
        return ContextCompat.checkSelfPermission(mContext, Manifest.permission.GET_ACCOUNTS)
                == PackageManager.PERMISSION_GRANTED;
    }
}
