/*
 * Drives CopyMoveActivity end to end against real files. setUp writes three one-byte images into a
 * camera folder and an album folder, makes a CopyService instance what bindService returns, and
 * opens the activity with the album as target. GetFilesService scans queue up as started-service
 * intents that runServices executes by hand; runCopy does the same for the copy request, then
 * waits for the activity to finish. The tests cover copy, move, album browsing with back presses,
 * recreation of the tabs' view, and adapter refreshes after rows or files disappear.
 */
package brasanor.gallery.photo.lockgallery.MoveMedia;

import android.app.Application;
import android.app.IntentService;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import brasanor.gallery.photo.lockgallery.MoveMedia.Tabs.Album.AllAlbumList;
import brasanor.gallery.photo.lockgallery.MoveMedia.Tabs.Album.AllAlbumMain;
import brasanor.gallery.photo.lockgallery.MoveMedia.Tabs.AllImagesTab;
import brasanor.gallery.photo.lockgallery.MoveMedia.Tabs.FilesListAdapter;
import brasanor.gallery.photo.lockgallery.R;
import brasanor.gallery.photo.lockgallery.Services.CopyService;
import brasanor.gallery.photo.lockgallery.Services.GetFilesService;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static brasanor.gallery.photo.lockgallery.Fragments.GalleryHost.idleUntil;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CopyMoveActivityTest {

    /**
     * Shadow of the application; runCopy and runServices drain its queue of started service
     * intents.
     */
    private ShadowApplication app;
    /**
     * Created once per test; its binder goes to the tabs that bind, and its onStartCommand runs
     * the copy.
     */
    private CopyService service;
    /**
     * a and b are in camera and c is in album; from oldest to newest they are a, b, c.
     */
    private File camera, album, a, b, c;
    private CopyMoveActivity activity;

    @Before
    public void setUp() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        camera = new File(root, "DCIM/Camera");
        album = new File(root, "Pictures/Trip");
        // Times are taken from noon today so the one- and two-minute offsets below cannot cross
        // midnight; all three files share one date, so the All tab shows one header.
        Calendar noon = Calendar.getInstance();
        noon.set(Calendar.HOUR_OF_DAY, 12);
        long now = noon.getTimeInMillis();
        c = write(new File(album, "c.jpg"), now, 3);
        b = write(new File(camera, "b.png"), now - 60000, 4);
        // The content bytes 3, 4 and 5 tell the files apart when they are read back after a copy
        // or move.
        a = write(new File(camera, "a.jpg"), now - 120000, 5);

        // The test is the host: CopyService's binder is what bindService hands the tabs.
        Application application = RuntimeEnvironment.getApplication();
        app = shadowOf(application);
        service = Robolectric.buildService(CopyService.class).create().get();
        // Any bind to CopyService by this component name now receives the binder of the service
        // created above.
        app.setComponentNameAndServiceForBindService(new ComponentName(application, CopyService.class), service.onBind(null));

        // A phone in hand is in touch mode: nothing holds focus, so keys reach the activity.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        Intent intent = new Intent(application, CopyMoveActivity.class).putExtra("currentPath", album.getPath());
        activity = Robolectric.buildActivity(CopyMoveActivity.class, intent).setup().get();
        // The intent's currentPath extra becomes the copy target.
        assertEquals(album.getPath(), activity.currentPath);
        // Runs the scans the tabs started on creation, so the lists are filled before any test
        // reads them.
        runServices();
    }

    @Test
    public void copyKeepsSourcesAddsFilesToAlbumAndClosesOnCompletion() throws Exception {
        // All tab: one day header, then the album's file and DCIM's, newest first.
        RecyclerView all = (RecyclerView) fragment(AllImagesTab.class).getView().findViewById(R.id.Image_recyclerview);
        // One date header plus the three files, in the order header, c, b, a.
        assertEquals(4, all.getAdapter().getItemCount());
        // ALBUMS tab: a tile per folder, name and count.
        RecyclerView albums = (RecyclerView) albumList().getView().findViewById(R.id.album_recyclerview);
        // Trip holds c; Camera holds a and b.
        assertEquals(Arrays.asList("Trip (1)", "Camera (2)"), tileTexts(albums));

        // Positions 1 and 3 are c and a: one file already in the album and one outside it.
        select(all, 1, 3);
        activity.findViewById(R.id.hidden_copy).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Adding to Trip", dialog.getTitleView().getText().toString());
        // false asks for a copy, not a move.
        runCopy(false);

        assertArrayEquals(new byte[]{5}, read(a));
        // The source file keeps its byte after copying.
        assertArrayEquals(new byte[]{5}, read(new File(album, "a.jpg")));
        // Copying a file into its own album writes a second one and leaves the first intact.
        assertArrayEquals(new byte[]{3}, read(c));
        assertArrayEquals(new byte[]{3}, read(new File(album, "c (1).jpg")));
        // Trip now holds c, c (1) and a.
        assertEquals(3, album.list().length);
        // Two selected files give a maximum and final progress of 2.
        assertEquals(2, dialog.getMaxProgress());
        assertEquals(2, dialog.getCurrentProgress());
        assertEquals("Copying to Trip", dialog.getTitleView().getText().toString());
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void moveRemovesSourcesAndLeavesFilesAlreadyInTheAlbum() throws Exception {
        RecyclerView all = (RecyclerView) fragment(AllImagesTab.class).getView().findViewById(R.id.Image_recyclerview);
        select(all, 1, 3);
        activity.findViewById(R.id.hidden_move).performClick();
        // true requires the request to carry move set.
        runCopy(true);

        assertFalse(a.exists());
        assertArrayEquals(new byte[]{5}, read(new File(album, "a.jpg")));
        assertArrayEquals(new byte[]{3}, read(c));
        // c was already in Trip, so moving it neither duplicates nor deletes it; a joins it, for a
        // total of 2.
        assertEquals(2, album.list().length);
        assertTrue(b.exists());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backInAnAlbumReturnsToTheListAndTwiceOnTheListCloses() throws Exception {
        RecyclerView albums = (RecyclerView) albumList().getView().findViewById(R.id.album_recyclerview);
        // Child 1 is the Camera tile, second in the list.
        albums.getChildAt(1).findViewById(R.id.rootview).performClick();
        ShadowLooper.idleMainLooper();
        runServices();
        AllImagesTab inner = (AllImagesTab) fragment(AllAlbumMain.class).getChildFragmentManager().findFragmentByTag("inneralbum_fragment");
        RecyclerView grid = (RecyclerView) inner.getView().findViewById(R.id.Image_recyclerview);
        // One header plus Camera's two files.
        assertEquals(3, grid.getAdapter().getItemCount());

        // Back in an album returns to the album list; on the list it asks once, then closes.
        pressBack();
        // The album list fragment is back in place.
        assertNotNull(albumList());
        assertFalse(activity.isFinishing());
        pressBack();
        assertEquals("Press back again to exit.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        pressBack();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pagesComeBackWhenTheTabsViewIsMadeAgain() throws Exception {
        FragmentManager fm = activity.getSupportFragmentManager();
        Fragment tabs = fm.findFragmentById(R.id.copymove_frame);
        // Detach then attach destroys and recreates the tabs fragment's view while keeping the
        // fragment itself.
        fm.beginTransaction().detach(tabs).commitNow();
        fm.beginTransaction().attach(tabs).commitNow();
        runServices();
        // Both tab pages are present in the new pager.
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.pager)).getChildCount());
        RecyclerView all = (RecyclerView) fragment(AllImagesTab.class).getView().findViewById(R.id.Image_recyclerview);
        assertTrue(all.isAttachedToWindow());
        // The All grid shows all four rows again.
        assertEquals(4, all.getChildCount());
    }

    @Test
    public void removedRowsAndAnEmptyReloadLeaveNoStaleChecksOrRows() throws Exception {
        RecyclerView all = (RecyclerView) fragment(AllImagesTab.class).getView().findViewById(R.id.Image_recyclerview);
        FilesListAdapter adapter = (FilesListAdapter) all.getAdapter();
        select(all, 1, 3);
        // Removes the selected rows, c and a, from the adapter.
        adapter.RefreshAdapter(adapter.getSelectedItems());
        // Select all then covers the header and b, the two rows left.
        adapter.toggleChecked(true);
        assertEquals(2, adapter.getSelectedItems().size());
        ShadowLooper.idleMainLooper();
        assertEquals(2, all.getChildCount());

        // All files deleted: the reload finds none and the grid empties.
        assertTrue(a.delete() && b.delete() && c.delete());
        // This broadcast after the deletion triggers a reload, whose scan runServices then
        // executes.
        activity.sendBroadcast(new Intent("DeleteCompleted").putExtra("completed", true));
        ShadowLooper.idleMainLooper();
        runServices();
        assertEquals(0, all.getChildCount());
    }

    private void pressBack() {
        // Sends down then up, as a real key press does, then idles so fragment transactions and
        // toasts take effect.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
    }

    /** Starts the copy the tab asked for, as the system would, and waits for the screen to close. */
    private void runCopy(boolean move) throws Exception {
        Intent start = null;
        // Drains every started-service intent and keeps the last one carrying FILE_PATHS, which is
        // the copy request; scan intents are discarded here.
        for (Intent next; (next = app.getNextStartedService()) != null; ) {
            if (next.hasExtra("FILE_PATHS")) {
                start = next;
            }
        }
        assertEquals(album.getPath(), start.getStringExtra("COPY_DIRECTORY"));
        // The default is the opposite of move, so a missing extra fails the check.
        assertEquals(move, start.getBooleanExtra("move", !move));
        // Flags 0 and start id 1, as for a first start.
        service.onStartCommand(start, 0, 1);
        // Completion arrives asynchronously, so this waits until the activity begins finishing.
        idleUntil(activity::isFinishing);
    }

    /** Runs every GetFilesService scan started so far; results reach the tabs on the main looper. */
    private void runServices() throws Exception {
        // onHandleIntent is protected in IntentService, so it is reached by reflection and run on
        // the test thread.
        Method onHandleIntent = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        onHandleIntent.setAccessible(true);
        for (Intent next; (next = app.getNextStartedService()) != null; ) {
            // Only GetFilesService intents are run; any other started intent is consumed and
            // dropped.
            if (next.getComponent().getClassName().equals(GetFilesService.class.getName())) {
                onHandleIntent.invoke(Robolectric.buildIntentService(GetFilesService.class, next).create().get(), next);
            }
        }
        // Scan results are delivered through the main looper, so it is idled once after all scans
        // have run.
        ShadowLooper.idleMainLooper();
    }

    private void select(RecyclerView grid, int... positions) {
        for (int position : positions) {
            // Taps the row's main layout to select it; idling after each tap lets the grid update
            // before the next holder is looked up.
            grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.mainlayout).performClick();
            ShadowLooper.idleMainLooper();
        }
    }

    private List<String> tileTexts(RecyclerView albums) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < albums.getChildCount(); i++) {
            texts.add(((TextView) albums.getChildAt(i).findViewById(R.id.album_detail)).getText().toString());
        }
        return texts;
    }

    private <T extends Fragment> T fragment(Class<T> type) {
        // Searches the fragments hosted inside the tabs fragment in copymove_frame; returns null
        // when none is of the given type.
        for (Fragment f : activity.getSupportFragmentManager().findFragmentById(R.id.copymove_frame).getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    private AllAlbumList albumList() {
        return (AllAlbumList) fragment(AllAlbumMain.class).getChildFragmentManager().findFragmentByTag("album_fragment");
    }

    private static File write(File file, long time, int content) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(content);
        out.close();
        // The time is set after the data is written and closed, so the scans see and order by the
        // chosen time.
        file.setLastModified(time);
        return file;
    }

    private static byte[] read(File file) throws Exception {
        // The buffer is sized to the file; each test file holds one byte.
        byte[] data = new byte[(int) file.length()];
        java.io.FileInputStream in = new java.io.FileInputStream(file);
        in.read(data);
        in.close();
        return data;
    }
}
