/*
 * Robolectric tests of the splash screen and the media scan it starts. The first test shows that a
 * first launch starts GetFilesService and opens the start screen after a one-second delay. A
 * second launch in the same run goes straight to the main screen with no delayed start left
 * behind, which depends on state the first launch left. The second test writes dated files under
 * DCIM/Camera, runs the service's `onHandleIntent` directly, and checks
 * `GalleryLock_SplashActivity.photoList`: day headers, newest first, an ad row before the second
 * day, and non-media files left out.
 */
package brasanor.gallery.photo.lockgallery;

import android.app.Application;
import android.app.IntentService;
import android.content.Intent;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import brasanor.gallery.photo.lockgallery.Fragments.Model.MediaFileListModel;
import brasanor.gallery.photo.lockgallery.Services.GetFilesService;

import static brasanor.gallery.photo.lockgallery.Fragments.GalleryHost.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GalleryLock_SplashActivityTest {

    @Test
    public void firstLaunchOpensStartScreenAfterOneSecondLaterLaunchesOpenMainScreenAtOnce() {
        ShadowApplication app = shadowOf((Application) RuntimeEnvironment.getApplication());
        GalleryLock_SplashActivity first = Robolectric.buildActivity(GalleryLock_SplashActivity.class).setup().get();
        // The scan service is started as soon as the splash is set up, before any activity.
        assertEquals(GetFilesService.class.getName(), app.getNextStartedService().getComponent().getClassName());
        assertNull(app.getNextStartedActivity());
        assertFalse(first.isFinishing());

        // Moves the looper clock forward one second so the delayed start runs.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(TapToStartActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        assertTrue(first.isFinishing());

        // A second splash in the same test takes the path for later launches: the main screen at
        // once.
        GalleryLock_SplashActivity second = Robolectric.buildActivity(GalleryLock_SplashActivity.class).setup().get();
        assertEquals(GalleryLock_MainActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        assertTrue(second.isFinishing());
        // Idling another second shows that the second launch queued no delayed start.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(app.getNextStartedActivity());
    }

    @Test
    public void scanGroupsDcimFilesByDayNewestFirstWithTheAdRowBeforeTheSecondDay() throws Exception {
        File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        long day = TimeUnit.DAYS.toMillis(1);
        // Noon today keeps `now` and `now - 1000` on the same calendar day, whatever time the test
        // runs; from midnight the one-second gap could cross a day.
        Calendar noon = Calendar.getInstance();
        noon.set(Calendar.HOUR_OF_DAY, 12);
        long now = noon.getTimeInMillis();
        // Three days back lands on a different day, so it gets its own header.
        File older = write(new File(dcim, "older.jpg"), now - 3 * day);
        File newer = write(new File(dcim, "newer.png"), now);
        File newer2 = write(new File(dcim, "clip.mp4"), now - 1000);
        // A .txt file must not appear in the list.
        write(new File(dcim, "notes.txt"), now);

        ShadowApplication app = shadowOf((Application) RuntimeEnvironment.getApplication());
        Robolectric.buildActivity(GalleryLock_SplashActivity.class).setup();
        Intent scan = app.getNextStartedService();
        // `onHandleIntent` is protected on IntentService; reflection calls it on the test thread
        // so the scan finishes before the checks.
        Method onHandleIntent = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        onHandleIntent.setAccessible(true);
        onHandleIntent.invoke(Robolectric.buildIntentService(GetFilesService.class, scan).create().get(), scan);
        // Runs anything the scan posted to the main thread, so `photoList` is complete.
        ShadowLooper.idleMainLooper();

        // Header, then today's two files newest first (newer.png at `now` before clip.mp4 at `now
        // - 1000`), then the ad row, then a header and older.jpg: six entries in all.
        String[] expected = {"H", newer.getPath(), newer2.getPath(), "advertize", "H", older.getPath()};
        assertEquals(expected.length, GalleryLock_SplashActivity.photoList.size());
        for (int i = 0; i < expected.length; i++) {
            MediaFileListModel model = GalleryLock_SplashActivity.photoList.get(i);
            if (expected[i].equals("H")) {
                assertTrue(model.isHeaderItem());
            } else if (expected[i].equals("advertize")) {
                assertEquals("advertize", model.getHeaderTitle());
            } else {
                assertEquals(expected[i], model.getFilePath());
            }
        }
    }
}
