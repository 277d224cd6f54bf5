/*
 * Holds a single Volley RequestQueue for the whole process, created lazily. getInstance makes the
 * holder on first call, and getRequestQueue builds the queue the first time it is asked. Only the
 * Context passed on that first call is used to build the queue.
 */
package brasanor.gallery.photo.lockgallery.GooglePhotos;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

public class Volley {
    private static Volley mInstance = null;
    private RequestQueue mRequestQueue;

    private static String TAG = Volley.class.getSimpleName();

    private Volley(){

    }

    public static synchronized Volley getInstance() {

        if (null == mInstance) {
            Log.d(TAG, "getInstance creating VOLLEY instance ");

            mInstance = new Volley();
        }
        return mInstance;
    }

    public RequestQueue getRequestQueue(Context ctx) {
        if (this.mRequestQueue == null) {
            Log.d(TAG, "getRequestQueue creating VOLLEY queue");

            // Volley's newRequestQueue starts the queue's threads right away.
            this.mRequestQueue = com.android.volley.toolbox.Volley.newRequestQueue(ctx);
        }

        return this.mRequestQueue;
    }

    /**
     * Goes through getRequestQueue, so the first add also creates the queue.
     */
    public <T> void addToRequestQueue(Context ctx, Request<T> req) {
        getRequestQueue(ctx).add(req);
    }
}
