/*
 * Shows a full-screen splash while GetFilesService loads media for the "Camera" action and reports
 * back through a ResultReceiver. The receiver sorts the files newest first and fills the static
 * photoList with a day header before each day's files, plus one "advertize" header item. A launch
 * counter in shared preferences decides the route. On the first launch the counter is set to 1 and
 * the splash waits for the timer; any later launch cancels the timer and opens the main activity
 * at once.
 */
package brasanor.gallery.photo.lockgallery;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.view.WindowManager;

import brasanor.gallery.photo.lockgallery.Fragments.Model.MediaFileListModel;
import brasanor.gallery.photo.lockgallery.Services.GetFilesService;
import brasanor.gallery.photo.lockgallery.Utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class GalleryLock_SplashActivity extends Activity {
    /**
     * Duration of wait
     **/
    private static int SPLASH_TIME_OUT = 1 * 1000;
    /**
     * Replaced with a new empty list on every onCreate, and filled only when the service reports
     * success.
     */
    public static ArrayList<MediaFileListModel> photoList = null;
    public int count = 0;
    int tempInt = 0;
    private Utils utils;

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.gallerylock_activity_splash);

        // On the first launch, after 1000 ms it opens TapToStartActivity and closes the splash.
        final Handler splashHandler = new Handler();
        splashHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Once the timer is over, move on to the tap-to-start screen
                Intent i = new Intent(GalleryLock_SplashActivity.this, TapToStartActivity.class);
                startActivity(i);

                // close this activity
                finish();
            }
        }, SPLASH_TIME_OUT);

        utils = new Utils(this);

        photoList = new ArrayList<MediaFileListModel>();
        photoList.clear();

        // The Handler is created on the main thread, so onReceiveResult runs there.
        resultReceiever = new GetFilesResultReceiver(new Handler());
        Intent intent = new Intent(this, GetFilesService.class);
        intent.putExtra("receiver", resultReceiever);
        intent.putExtra("action", "Camera");
        intent.putExtra("albumDirPath", "");
        startService(intent);


        // Reads 0 when the key has never been written, which marks the first launch.
        count = readSharedPreferenceInt("cntSP", "cntKey");
        if (count == 0) {
            count = count + 1;
            writeSharedPreference(count, "cntSP", "cntKey");
        } else {
            // Removing all callbacks drops the pending timer runnable, so TapToStartActivity is
            // not opened as well.
            splashHandler.removeCallbacksAndMessages(null);
            Intent intent2 = new Intent();
            intent2.setClass(GalleryLock_SplashActivity.this, GalleryLock_MainActivity.class);
            startActivity(intent2);
            finish();
        }
    }

    public int readSharedPreferenceInt(String SHARED_PREFS_NAME, String key) {
        SharedPreferences settings = getSharedPreferences(SHARED_PREFS_NAME,
                Context.MODE_PRIVATE);
        // The value read is also kept in tempInt.
        tempInt = settings.getInt(key, 0);
        return tempInt;
    }

    public void writeSharedPreference(int value, String SHARED_PREFS_NAME,
                                      String key) {
        SharedPreferences settings = getSharedPreferences(SHARED_PREFS_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(key, value);
        // commit writes synchronously and returns whether the write succeeded; that result is not
        // checked.
        editor.commit();
    }

    private GetFilesResultReceiver resultReceiever;

    private class GetFilesResultReceiver extends ResultReceiver {
        public GetFilesResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            switch (resultCode) {
                // Only LOADING_FILES_SUCCESSFULLY carries "FilesList". Other codes leave photoList
                // unchanged.
                case GetFilesService.LOADING_FILES_SUCCESSFULLY:

                    // A null or empty list still clears photoList below, leaving it empty.
                    ArrayList<MediaFileListModel> filesList = resultData.getParcelableArrayList("FilesList");

                    photoList.clear();

                    if (filesList != null && filesList.size() > 0) {
                        Collections.sort(filesList, new Comparator<MediaFileListModel>() {
                            public int compare(MediaFileListModel obj1, MediaFileListModel obj2) {
                                // Notice that we reversed object 1 and 2 for the descending order
                                return obj2.getFileCreatedTimeDate().compareTo(obj1.getFileCreatedTimeDate());
                            }
                        });

                        String lastHeaderTitle = "";

                        MediaFileListModel model = new MediaFileListModel();
                        int groupCount = 0;

                        for (MediaFileListModel fileModel : filesList) {
                            model = new MediaFileListModel();
                            // Files with the same day title sit next to each other because the
                            // list is sorted by date, so a header is added only when the title
                            // changes.
                            String headerTitle = Utils.dayTitleFromDateText(fileModel.getFileCreatedTimeDate().toString());
                            fileModel.setHeaderTitle(headerTitle);

                            if (!TextUtils.equals(lastHeaderTitle, headerTitle)) {
                                // When the second day starts, an advertize header goes in before
                                // that day's header. Example: files from days A, A, B, C give
                                // [header A, A1, A2, advertize, header B, B1, header C, C1].
                                if (groupCount == 1) {
                                    model = new MediaFileListModel();
                                    model.setHeaderItem(true);
                                    model.setHeaderTitle("advertize");
                                    photoList.add(model);
                                }


                                groupCount = groupCount + 1;
                                model = new MediaFileListModel();
                                model.setHeaderItem(true);
                                model.setHeaderTitle(headerTitle);
                                photoList.add(model);
                                lastHeaderTitle = headerTitle;

                            } else {
                                fileModel.setHeaderItem(false);
                                fileModel.setHeaderTitle(headerTitle);
                            }
                            photoList.add(fileModel);

                        }

                        // The advertize item counts as a header too, so headerCount is 1 only when
                        // all files share one day. In that case the advertize item is appended at
                        // the end, giving for example [header A, A1, A2, advertize].
                        int headerCount = 0;

                        for (MediaFileListModel item : photoList) {
                            if (item.isHeaderItem()) {
                                headerCount = headerCount + 1;
                            }
                        }

                        if (headerCount == 1) {
                            model = new MediaFileListModel();
                            model.setHeaderItem(true);
                            model.setHeaderTitle("advertize");
                            photoList.add(model);
                        }
                    }

                    break;

                default:
                    break;
            }
            super.onReceiveResult(resultCode, resultData);
        }

    }
}
