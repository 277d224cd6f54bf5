/*
 * Robolectric tests of the main screen: the storage permission request, the drawer rows and where
 * each leads, Back handling, the share and rate intents, and the refusal to lock files when the
 * removable card cannot be written. The helpers `row`, `tapRow` and `title` find drawer rows in
 * the navigation RecyclerView and tap them with real touch events, so each tap takes the same path
 * a finger would. `launch` builds the activity and empties the queue of started activities, so
 * later checks see only the intents that taps produce. `handle` registers a resolver entry for one
 * intent, which lets the rate row's choice between the market link and the web store be steered.
 */
package brasanor.gallery.photo.lockgallery;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.os.SystemClock;
import android.os.storage.StorageManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import brasanor.gallery.photo.lockgallery.Fragments.FilesGridAdapter;
import brasanor.gallery.photo.lockgallery.Fragments.GalleryMain;
import brasanor.gallery.photo.lockgallery.Fragments.Model.MediaFileListModel;
import brasanor.gallery.photo.lockgallery.Fragments.Tabs.Album.AlbumMain;
import brasanor.gallery.photo.lockgallery.Fragments.Tabs.CameraTab;
import brasanor.gallery.photo.lockgallery.Fragments.Tabs.PrivateAlbum.PrivateAlbumMain;
import brasanor.gallery.photo.lockgallery.GooglePhotos.GooglePhotos;
import brasanor.gallery.photo.lockgallery.SettingActivitys.SettingActivity;

import static org.junit.Assert.assertArrayEquals;
import static brasanor.gallery.photo.lockgallery.Fragments.GalleryHost.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GalleryLock_MainActivityTest {

    /**
     * Package id used to build the expected market and web store URIs in the share and rate
     * checks.
     */
    static final String PKG = "brasanor.gallery.photo.lockgallery";

    /** The drawer row at position (0 the header), scrolled into view. */
    public static View row(GalleryLock_MainActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.nav_recyclerView);
        // Rows scrolled out of view have no view, so scroll first and then idle the looper so the
        // layout pass runs; without the idle, `findViewByPosition` can return null.
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** Opens the drawer and taps the row at position as a finger would. */
    public static void tapRow(GalleryLock_MainActivity activity, int position) {
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        // The row's left and top are relative to the list, so the centre computed below is in the
        // list's own coordinates, which is what `dispatchTouchEvent` on the list expects.
        View row = row(activity, position);
        RecyclerView list = activity.findViewById(R.id.nav_recyclerView);
        // Example: a row with top 100 and height 48 gets y = 100 + 24 = 124.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        // A second apart, so that two taps never make a double tap.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Read after the idle, so the event times follow the clock the idle just moved forward.
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart form a single tap; both events go to the
        // list, not to the row view.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the click handling and any fragment transaction or activity start it posted before
        // the test checks the result.
        ShadowLooper.idleMainLooper();
    }

    public static String title(View row) {
        return ((TextView) row.findViewById(R.id.tv_NavTitle)).getText().toString();
    }

    /** The main screen, with the storage permission prompt it starts left behind. */
    private static GalleryLock_MainActivity launch(ShadowApplication app) {
        // `setup()` takes the activity through create, start and resume.
        GalleryLock_MainActivity main = Robolectric.buildActivity(GalleryLock_MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // The empty loop drains every queued started activity, so each later
        // `getNextStartedActivity` call returns only what the test itself caused.
        while (app.getNextStartedActivity() != null) {
        }
        return main;
    }

    private static String started(ShadowApplication app) {
        // Throws a NullPointerException when nothing was started, which fails the test.
        return app.getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void asksForStorageShowsToolbarAndDrawerRowsLoadsGalleryWhenGrantedBackGoesToStart() {
        ShadowApplication app = shadowOf((Application) RuntimeEnvironment.getApplication());
        GalleryLock_MainActivity main = Robolectric.buildActivity(GalleryLock_MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        // 101 is the request code the activity uses; the grant below is sent back with the same
        // code.
        assertEquals(101, shadowOf(main).getLastRequestedPermission().requestCode);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The frame stays empty until storage access is granted.
        assertNull(main.getSupportFragmentManager().findFragmentById(R.id.frame));

        // Eight slots with index 0 left null: position 0 is the header, which has no title, so the
        // loop starts at 1.
        String[] rows = new String[8];
        for (int i = 1; i < 8; i++) {
            rows[i] = title(row(main, i));
        }
        assertArrayEquals(new String[]{null, "Gallery", "Google Photos", "Change PIN", "Settings", "Share", "Remove ads",
                "Rate us"}, rows);
        // The header row is recognised by its free-space text view.
        assertTrue(row(main, 0).findViewById(R.id.free_space_txt) != null);

        // Granting in the shadow does not call the activity back, so the result callback is
        // invoked by hand with request code 101.
        app.grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.onRequestPermissionsResult(101, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowLooper.idleMainLooper();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof GalleryMain);
        // Once the gallery fragment is in the frame, the toolbar title shows the camera string.
        assertEquals(main.getString(R.string.camera), ((TextView) main.findViewById(R.id.toolbar_title)).getText().toString());

        // Back on the gallery leaves the app: it starts TapToStartActivity with CLEAR_TOP and
        // finishes this activity.
        main.onBackPressed();
        Intent back = app.getNextStartedActivity();
        assertEquals(TapToStartActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(main.isFinishing());
    }

    @Test
    public void eachDrawerRowOpensItsTarget() {
        ShadowApplication app = shadowOf((Application) RuntimeEnvironment.getApplication());
        GalleryLock_MainActivity main = launch(app);

        // Tapping the header starts nothing and puts no fragment in the frame.
        tapRow(main, 0);
        assertNull(app.getNextStartedActivity());
        assertNull(main.getSupportFragmentManager().findFragmentById(R.id.frame));

        tapRow(main, 2);
        // The Google Photos fragment is looked up by its tag rather than by the frame id.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(GalleryLock_MainActivity.GOOGLE_PHOTOS_FRAGMENTTAG) instanceof GooglePhotos);
        // Back there, with the drawer closed, returns to the gallery and stays on this screen.
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START, false);
        // A down and up pair of the back key is dispatched as a real key press, not a direct
        // `onBackPressed` call.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof GalleryMain);
        assertFalse(main.isFinishing());
        assertNull(app.getNextStartedActivity());
        // Going to Google Photos and then to the Gallery row must put the gallery fragment back in
        // the frame.
        tapRow(main, 2);
        tapRow(main, 1);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof GalleryMain);

        tapRow(main, 3);
        Intent pin = app.getNextStartedActivity();
        assertEquals(GalleryLock_PinLockActivity.class.getName(), pin.getComponent().getClassName());
        // "changepassword" is the type the PIN screen reads to run its change-PIN flow.
        assertEquals("changepassword", pin.getStringExtra("type"));

        tapRow(main, 4);
        assertEquals(SettingActivity.class.getName(), started(app));
    }

    @Test
    public void galleryShownAgainHasOnlyItsOwnThreePagesInItsPager() {
        GalleryLock_MainActivity main = launch(shadowOf((Application) RuntimeEnvironment.getApplication()));
        tapRow(main, 1);
        tapRow(main, 2);
        tapRow(main, 1);

        GalleryMain gallery = (GalleryMain) main.getSupportFragmentManager().findFragmentById(R.id.frame);
        ViewPager pager = main.findViewById(R.id.pager);
        // Pages can be held by the activity's manager or by the gallery's child manager, so both
        // lists are searched.
        List<Fragment> fragments = new ArrayList<>(main.getSupportFragmentManager().getFragments());
        fragments.addAll(gallery.getChildFragmentManager().getFragments());
        int pages = 0;
        for (Fragment fragment : fragments) {
            if (fragment instanceof CameraTab || fragment instanceof AlbumMain || fragment instanceof PrivateAlbumMain) {
                pages++;
                // Each page found must belong to the pager now on screen; more than three would
                // mean pages of the earlier gallery are still held.
                assertSame(pager, fragment.getView().getParent());
            }
        }
        assertEquals(3, pages);
    }

    @Test
    public void shareSendsTheMarketLinkRateOpensTheMarketOrElseTheWebStore() {
        ShadowApplication app = shadowOf((Application) RuntimeEnvironment.getApplication());
        GalleryLock_MainActivity main = launch(app);

        // Row 5 is Share: a chooser wrapping an ACTION_SEND whose text is the market link.
        tapRow(main, 5);
        Intent chooser = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("market://details?id=" + PKG, send.getStringExtra(Intent.EXTRA_TEXT));

        // With activity checking on, `startActivity` throws for an intent that nothing resolves,
        // so the rate row has to pick a target that resolves.
        app.checkActivities(true);
        Uri web = Uri.parse("https://play.google.com/store/apps/details?id=" + PKG);
        Uri market = Uri.parse("market://details?id=" + PKG);
        // Only the web URI resolves here, so Rate falls back to the web store.
        handle(new Intent(Intent.ACTION_VIEW, web));
        tapRow(main, 7);
        assertEquals(web, app.getNextStartedActivity().getData());

        // Once the market URI also resolves, Rate opens the market link. Row 6, Remove ads, is not
        // tapped in this test.
        handle(new Intent(Intent.ACTION_VIEW, market));
        tapRow(main, 7);
        assertEquals(market, app.getNextStartedActivity().getData());
    }

    @Test
    public void lockIsRefusedWhileTheCardCannotBeWritten() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The card's mount point leads to a folder that takes no new file, whoever asks.
        File card = new File(Files.createTempDirectory("mnt").toFile(), "card");
        // The symlink sends the card's mount point to /proc, so any write under the card fails.
        Files.createSymbolicLink(card.toPath(), new File("/proc").toPath());
        StorageManager storage = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        // The card is registered as a removable, mounted volume of this user, so the lock code
        // finds it and checks whether it can write there.
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("card", card, "SD card", Process.myUserHandle(),
                Environment.MEDIA_MOUNTED).setIsRemovable(true).build());
        MediaFileListModel photo = new MediaFileListModel();
        photo.setFilePath(write(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/a.jpg"), 0).getPath());

        // Locking a single photo while the card is unwritable must show the permission toast and
        // leave the photo where it is.
        new GalleryLock_MainActivityHelper(context).LockUnlockFiles(new ArrayList<>(Collections.singletonList(photo)), "Lock");
        ShadowLooper.idleMainLooper();
        assertEquals("Please give a permission for file operation", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(photo.getFilePath()).exists());

        // The grid's Lock action checks the card the same way.
        ShadowToast.reset();
        // The adapter is built with a null first argument; only its data list and context are used
        // here.
        FilesGridAdapter grid = new FilesGridAdapter(null, context, new ArrayList<>(Collections.singletonList(photo)));
        grid.toggleChecked(true, "");
        grid.LockUnlockFiles("Lock");
        ShadowLooper.idleMainLooper();
        assertEquals("Please give a permission for file operation", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(photo.getFilePath()).exists());
    }

    /**
     * Registers a resolver entry for exactly this intent, so with activity checking on it
     * resolves. The package and class names are arbitrary; only the resolution matters.
     */
    private static void handle(Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.store";
        info.activityInfo.name = "com.store.Viewer";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }
}
