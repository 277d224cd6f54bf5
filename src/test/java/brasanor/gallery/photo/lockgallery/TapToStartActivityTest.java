/*
 * Checks the start screen end to end, with the ad feed request caught in memory instead of sent.
 * FeedClient is put into AppController's private client_start before the activity is built, so the
 * request made during setup is recorded. The test then feeds a canned JSON answer to the recorded
 * handler, which fills the ad ids and the promoted-app list. It also checks that Start opens the
 * main screen and that Back opens the exit screen, which shows that list. tearDown resets the
 * static state this fills.
 */
package brasanor.gallery.photo.lockgallery;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

import brasanor.gallery.photo.lockgallery.Utils.AppController;
import cz.msebera.android.httpclient.Header;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TapToStartActivityTest {

    /** Takes the ad feed request in place of the network. */
    static class FeedClient extends AsyncHttpClient {
        /**
         * The arguments of the latest post; the test later calls the recorded handler itself to
         * play the server's answer.
         */
        String url;
        RequestParams params;
        ResponseHandlerInterface handler;

        @Override
        public RequestHandle post(String url, RequestParams params, ResponseHandlerInterface handler) {
            this.url = url;
            this.params = params;
            this.handler = handler;
            // Nothing is sent, so there is no request handle to return.
            return null;
        }
    }

    @After
    public void tearDown() {
        // These statics outlive a test in the same process, so they are reset for the next test.
        AppController.arrAdDataStart.clear();
        GalleryLock_Const.ADMOB_FETCH_IDS = false;
        GalleryLock_Const.ADMOB_BANNER_AD = "";
        GalleryLock_Const.ADMOB_INTER_AD = "";
    }

    @Test
    public void startOpensMainScreenBackOpensExitScreenAndTheAdFeedFillsItsPromotedApps() throws Exception {
        ShadowApplication app = shadowOf((Application) RuntimeEnvironment.getApplication());
        FeedClient feed = new FeedClient();
        // The singleton's client is swapped by reflection before the activity is built, because
        // the feed request goes out during setup.
        Field client = AppController.class.getDeclaredField("client_start");
        client.setAccessible(true);
        client.set(AppController.getInstance(), feed);

        TapToStartActivity start = Robolectric.buildActivity(TapToStartActivity.class).setup().get();
        // RequestParams prints as key=value pairs, so this checks that the app's own package name
        // was sent.
        assertTrue(feed.params.toString().contains("packagename=brasanor.gallery.photo.lockgallery"));

        start.findViewById(R.id.btn_start).performClick();
        assertEquals(GalleryLock_MainActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());

        ((JsonHttpResponseHandler) feed.handler).onSuccess(200, new Header[0], new JSONObject(
                "{success:1,data:[{app_name:'Promoted',package_name:'com.promoted',app_icon:'',privacypolicy:'',"
                        + "moreapps:'',admob_inter:'inter-id',admob_banner:'banner-id',admob_native:'',admob_appid:''}]}"));
        // The interstitial id from the first data entry is copied into the shared constant, and
        // the fetch flag is set.
        assertEquals("inter-id", GalleryLock_Const.ADMOB_INTER_AD);
        assertTrue(GalleryLock_Const.ADMOB_FETCH_IDS);

        // Back both starts the exit screen and finishes the start screen.
        start.onBackPressed();
        Intent exit = app.getNextStartedActivity();
        assertEquals(AdViewExitActivity.class.getName(), exit.getComponent().getClassName());
        assertTrue(start.isFinishing());

        AdViewExitActivity exitScreen = Robolectric.buildActivity(AdViewExitActivity.class, exit).setup().get();
        // Runs the main looper's pending work so the exit screen's list is laid out before its
        // children are counted.
        ShadowLooper.idleMainLooper();
        RecyclerView promoted = exitScreen.findViewById(R.id.ad_inter_recycle_view);
        // One data entry in the answer gives exactly one promoted row.
        assertEquals(1, promoted.getChildCount());
        assertEquals("Promoted", ((TextView) promoted.getChildAt(0).findViewById(R.id.appname)).getText().toString());
    }
}
