package brasanor.gallery.photo.lockgallery.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network.
 */
public class ConnectionDetector {

    /**
     * Called once per check, on a background thread, so views must be changed through the UI
     * thread.
     */
    public interface CheckInternetListener {
        void onInternetAvailable(boolean check);
    }

    private final Context mContext;

    public ConnectionDetector(Context context) {
        this.mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Reads the active network on a background thread and answers true only when it is
     * connected.
     */
    public void checkInternet(final CheckInternetListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean connected = false;
                try {
                    ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
                    connected = info != null && info.isConnected();
                } catch (Exception e) {
                    connected = false;
                }
                if (listener != null) {
                    listener.onInternetAvailable(connected);
                }
            }
        }, "ConnectionDetector").start();
    }
}
