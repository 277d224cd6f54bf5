/*
 * Application subclass that installs multidex, initialises OneSignal push notifications and keeps
 * a static reference to itself for getInstance. It also stores callback objects into static fields
 * of activity and fragment classes. setStartAdListener stores a listener and starts a POST of the
 * package name to a remote ad service. The JSON reply becomes AdDataStart entries appended to the
 * static arrAdDataStart list, ad unit ids are copied into GalleryLock_Const, and the stored
 * listener is told of success or error.
 */
package brasanor.gallery.photo.lockgallery.Utils;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.onesignal.OneSignal;

import cz.msebera.android.httpclient.Header;

import brasanor.gallery.photo.lockgallery.Fragments.Tabs.Album.AlbumMain;
import brasanor.gallery.photo.lockgallery.GalleryLock_Const;
import brasanor.gallery.photo.lockgallery.GalleryLock_MainActivity;
import brasanor.gallery.photo.lockgallery.MoveMedia.CopyMoveActivity;
import brasanor.gallery.photo.lockgallery.MoveMedia.MainTabFragment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppController extends Application {

    /**
     * One client instance serves every request started by FatchStartApps.
     */
    AsyncHttpClient client_start = new AsyncHttpClient();
    private StartAdListener startAdListener;
    /**
     * Set in onCreate, so getInstance returns null before the application object has been created.
     */
    private static AppController mInstance;
    /**
     * Shared across the process and only ever appended to here, so each successful fetch adds its
     * entries after those already present.
     */
    public static ArrayList<AdDataStart> arrAdDataStart = new ArrayList<>();
    /**
     * Written from the response callback; only the value 1 leads to parsing the data array.
     */
    private int success;
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate so that classes in secondary dex files can be loaded by anything
        // that onCreate touches.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        try {
            // Any exception during OneSignal setup is swallowed, so the app still starts, just
            // without push initialisation.
            OneSignal.startInit(this)
                    .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                    .unsubscribeWhenNotificationsAreDisabled(true)
                    .init();
        }catch (Exception e){

        }
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    /**
     * This and the three setters below write one static slot in another class, so the last caller
     * wins and replaces any earlier listener.
     */
    public void setButtonBackPressed(GalleryLock_MainActivity.ButtonBackPressListener buttonBackPressed) {
        GalleryLock_MainActivity.buttonBackPressListener = buttonBackPressed;
    }

    public void setCopyMoveButtonBackPressed(CopyMoveActivity.ButtonBackPressListener buttonBackPressed) {
        CopyMoveActivity.buttonBackPressListener = buttonBackPressed;
    }

    public void setMediaLayoutPressed(MainTabFragment.MoveMediaLayoutListener moveMedia) {
        MainTabFragment.moveMediaLayoutListener = moveMedia;
    }

    public void setSortingMenuClick(AlbumMain.SortingMenuClickListener sortingMenuClick) {
        AlbumMain.sortingMenuClickListener = sortingMenuClick;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    /**
     * Posts the package name with the asynchronous client; results arrive later in the handler
     * callbacks, not as a return value.
     */
    public void FatchStartApps() {

        RequestParams params = new RequestParams();
        params.put("packagename", getApplicationContext().getPackageName());
        client_start.post("https://ads.example/prank_adservice/getalladsnew.php", params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("Response : ", response.toString());
                try {
                    // Rebuilds a JSONObject from the response text; a missing or non-integer
                    // "success" throws and ends in onStartAdError.
                    JSONObject jsnObjOriginal = new JSONObject(String.valueOf(response));
                    success = jsnObjOriginal.getInt("success");
                    // When success is anything other than 1, neither listener method is called.
                    if (success == 1) {
                        JSONArray jsnarry = jsnObjOriginal.getJSONArray("data");
                        for (int i = 0; i < jsnarry.length(); i++) {
                            // A missing key in any entry throws JSONException, so entries already
                            // added stay in the list and the listener gets an error instead of a
                            // load. For example, a data array of 3 entries adds 3 AdDataStart
                            // objects and takes the ad ids only from index 0.
                            JSONObject jsonobj = jsnarry.getJSONObject(i);
                            String app_name = jsonobj.getString("app_name");
                            String package_name = jsonobj.getString("package_name");
                            String app_icon = jsonobj.getString("app_icon");
                            String privacypolicy = jsonobj.getString("privacypolicy");
                            String moreapps = jsonobj.getString("moreapps");
                            String admb_intr = jsonobj.getString("admob_inter");
                            String admb_banr = jsonobj.getString("admob_banner");
                            String admb_nativ = jsonobj.getString("admob_native");
                            String admb_app_id = jsonobj.getString("admob_appid");

                            AdDataStart datalst = new AdDataStart();
                            datalst.setApp_name(app_name);
                            datalst.setPackage_name(package_name);
                            datalst.setApp_icon(app_icon);
                            datalst.setPrivacy_policy(privacypolicy);
                            datalst.setMore_app(moreapps);
                            // The first entry carries the ad unit ids for this app
                            if(i==0){
                                GalleryLock_Const.ADMOB_INTER_AD = admb_intr;
                                GalleryLock_Const.ADMOB_BANNER_AD = admb_banr;
                                GalleryLock_Const.ADMOB_NATIVE_AD = admb_nativ;
                                GalleryLock_Const.ADMOB_APP_ID = admb_app_id;
                                GalleryLock_Const.ADMOB_FETCH_IDS = true;
                            }
                            arrAdDataStart.add(datalst);
                        }
                        // Called once after the whole array has been added, so the listener sees
                        // the complete list.
                        if (startAdListener != null)
                            startAdListener.onStartAdLoaded();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (startAdListener != null)
                        startAdListener.onStartAdError();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                // Covers failures where the body is plain text rather than JSON.
                Log.e("Response : ", responseString);
                if (startAdListener != null)
                    startAdListener.onStartAdError();
            }

            @Override
            public void onRetry(int retryNo) {
                super.onRetry(retryNo);
                // Every retry also reports an error, so a listener may get onStartAdError more
                // than once for one fetch.
                if (startAdListener != null)
                    startAdListener.onStartAdError();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if (startAdListener != null)
                    startAdListener.onStartAdError();
            }
        });
    }

    public void setStartAdListener(StartAdListener startAdListener) {
        this.startAdListener = startAdListener;
        // The listener is stored before the request starts, so it is already in place when any
        // callback fires; each call starts a new fetch.
        FatchStartApps();
    }

    public interface StartAdListener {
        void onStartAdLoaded();

        void onStartAdError();
    }

    /**
     * One entry of the fetched list; app_name, package_name and app_icon default to empty strings,
     * while privacy_policy and more_app stay null until set.
     */
    public static class AdDataStart {
        String app_name = "";
        String package_name = "";
        String app_icon = "";
        String privacy_policy;
        String more_app;

        public String getApp_name() {
            return app_name;
        }

        public void setApp_name(String app_name) {
            this.app_name = app_name;
        }

        public String getPackage_name() {
            return package_name;
        }

        public void setPackage_name(String package_name) {
            this.package_name = package_name;
        }

        public String getApp_icon() {
            return app_icon;
        }

        public void setApp_icon(String app_icon) {
            this.app_icon = app_icon;
        }

        public String getPrivacy_policy() {
            return privacy_policy;
        }

        public void setPrivacy_policy(String privacy_policy) {
            this.privacy_policy = privacy_policy;
        }

        public String getMore_app() {
            return more_app;
        }

        public void setMore_app(String more_app) {
            this.more_app = more_app;
        }
    }

}
