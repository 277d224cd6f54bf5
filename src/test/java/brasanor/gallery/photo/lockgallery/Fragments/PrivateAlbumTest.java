/*
 * Tests the private album, the third tab. First, a PIN is set by entering it twice and is stored
 * under the "PASSWORD" preference. After that, the tab asks for the PIN on each return and shows
 * the album's grid only once the PIN is right. Locking moves a camera file into
 * LockUnlockFiles.SDCARD_PATH, and unlocking moves it back, even when files share a name. The
 * helpers read the PinLockFragment's title, type into its field and find the album's CameraTab by
 * its path argument; that CameraTab exists only while unlocked. Moves run on the app's own
 * threads, so the tests wait for them with await.
 */
package brasanor.gallery.photo.lockgallery.Fragments;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

import brasanor.gallery.photo.lockgallery.Fragments.Model.MediaFileListModel;
import brasanor.gallery.photo.lockgallery.Fragments.Tabs.CameraTab;
import brasanor.gallery.photo.lockgallery.Fragments.Tabs.LockUnlockFiles;
import brasanor.gallery.photo.lockgallery.Fragments.Tabs.PrivateAlbum.PinLockFragment;
import brasanor.gallery.photo.lockgallery.GalleryLock_MainActivity;
import brasanor.gallery.photo.lockgallery.R;
import brasanor.gallery.photo.lockgallery.Utils.PreferencesUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PrivateAlbumTest extends GalleryHost {

    @Test
    public void pinIsSetTwiceThenRefusedWhenWrongAndAcceptedWhenRight() throws Exception {
        launch();
        // Tab index 2 is the private album; with no saved password, it asks for a new PIN.
        selectTab(2);
        assertEquals(activity.getString(R.string.pin_new), pinTitle());

        // Two digits are refused with the "too short" error, while four digits pass with no error
        // and lead to the confirm step.
        assertEquals(activity.getString(R.string.pin_short), enter("12"));
        assertNull(enter("1234"));
        assertEquals(activity.getString(R.string.pin_confirm), pinTitle());
        // A different second entry starts over.
        assertEquals(activity.getString(R.string.pin_mismatch), enter("4321"));
        assertEquals(activity.getString(R.string.pin_new), pinTitle());
        // After a mismatch, nothing is saved: the read falls back to its "" default.
        assertEquals("", PreferencesUtils.getValueFromPreference(activity, String.class, "PASSWORD", ""));
        enter("1234");
        enter("1234");
        // Two matching entries save the PIN, remove the PIN screen and show the album's grid.
        assertEquals("1234", PreferencesUtils.getValueFromPreference(activity, String.class, "PASSWORD", ""));
        assertNull(find(PinLockFragment.class, null));
        assertNotNull(privateGrid());

        // Coming back to the tab asks for the PIN again.
        selectTab(0);
        selectTab(2);
        assertEquals(activity.getString(R.string.pin_enter), pinTitle());
        // A wrong PIN shows an error and keeps the album hidden.
        assertEquals(activity.getString(R.string.pin_wrong), enter("9999"));
        assertNotNull(find(PinLockFragment.class, null));
        assertNull(privateGrid());
        enter("1234");
        assertNull(find(PinLockFragment.class, null));
        assertNotNull(privateGrid());
    }

    @Test
    public void privateTabChosenBeforeTheFirstLayoutOpensOnThePin() throws Exception {
        // The activity is created and started but not yet resumed, so no page has been laid out
        // when the tab is picked.
        ActivityController<GalleryLock_MainActivity> main = Robolectric.buildActivity(GalleryLock_MainActivity.class).create().start();
        activity = main.get();
        // No page is laid out yet, so the pager makes the private album current as it adds it.
        ((TabLayout) activity.findViewById(R.id.storageTabLayout)).getTabAt(2).select();
        main.resume().visible();
        settle();
        assertEquals(activity.getString(R.string.pin_new), pinTitle());
    }

    @Test
    public void lockMovesFileIntoPrivateAlbumAndUnlockBringsItBack() throws Exception {
        long now = System.currentTimeMillis();
        // secret.jpg is the newest, so it sits at grid position 1, just under the day header.
        final File photo = write(new File(storage, "DCIM/Camera/secret.jpg"), now);
        write(new File(storage, "DCIM/Camera/open.jpg"), now - 1000);
        final File locked = new File(LockUnlockFiles.SDCARD_PATH, "secret.jpg");
        // With a PIN already saved, the album asks to enter it instead of setting a new one.
        PreferencesUtils.saveToPreference(app, "PASSWORD", "1234");

        launch();
        CameraTab camera = find(CameraTab.class, "");
        RecyclerView grid = (RecyclerView) camera.getView().findViewById(R.id.Image_recyclerview);
        // header, secret.jpg, open.jpg, ad row
        assertEquals(4, grid.getAdapter().getItemCount());
        // Long-pressing position 1 selects secret.jpg alone before the lock action.
        item(grid, 1).performLongClick();
        camera.mActionMode.getMenu().performIdentifierAction(R.id.menu_lock, 0);
        await("locked", new Check() {
            public boolean done() {
                return locked.exists() && !photo.exists();
            }
        });
        // header, open.jpg, ad row
        assertEquals(3, grid.getAdapter().getItemCount());
        assertNull(camera.mActionMode);
        // Select all in the shrunk list picks open.jpg alone.
        FilesGridAdapter adapter = (FilesGridAdapter) grid.getAdapter();
        adapter.toggleChecked(true);
        assertEquals(1, adapter.getSelectedItems().size());
        adapter.toggleChecked(false);

        selectTab(2);
        enter("1234");
        settle();
        CameraTab vault = privateGrid();
        RecyclerView lockedGrid = (RecyclerView) vault.getView().findViewById(R.id.Image_recyclerview);
        // header, secret.jpg, ad row
        assertEquals(3, lockedGrid.getAdapter().getItemCount());
        item(lockedGrid, 1).performLongClick();
        // Inside the album, the menu offers unlock and hides lock.
        assertTrue(vault.mActionMode.getMenu().findItem(R.id.menu_unlock).isVisible());
        assertFalse(vault.mActionMode.getMenu().findItem(R.id.menu_lock).isVisible());
        vault.mActionMode.getMenu().performIdentifierAction(R.id.menu_unlock, 0);
        await("unlocked", new Check() {
            public boolean done() {
                return photo.exists() && !locked.exists();
            }
        });
        // Only the day header and the ad row stay, until the album reloads as the screen comes back;
        // select all then finds nothing to pick.
        assertEquals(2, lockedGrid.getAdapter().getItemCount());
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        settle();
        // After the reload, the emptied album shows no rows at all, not even the ad row.
        assertEquals(0, lockedGrid.getAdapter().getItemCount());
        ((FilesGridAdapter) lockedGrid.getAdapter()).toggleChecked(true);
        assertEquals(0, ((FilesGridAdapter) lockedGrid.getAdapter()).getSelectedItems().size());
    }

    @Test
    public void sameNamedFilesLockAndUnlockEachToItsOwnFolderOverwritingNothing() throws Exception {
        // Both files are named same.jpg in different folders, a day apart, so they can collide in
        // the album folder.
        final File camera = write(new File(storage, "DCIM/Camera/same.jpg"), System.currentTimeMillis());
        final File pictures = write(new File(storage, "Pictures/same.jpg"), camera.lastModified() - DAY);
        long cameraTime = camera.lastModified(), picturesTime = pictures.lastModified();
        launch();
        // LockUnlockFiles is driven directly, fed by the camera grid's adapter and by models that
        // carry only a file path.
        final LockUnlockFiles files = new LockUnlockFiles(activity);
        files.setAdapterContext((FilesGridAdapter) ((RecyclerView) find(CameraTab.class, "").getView()
                .findViewById(R.id.Image_recyclerview)).getAdapter());

        files.LockUnlockFiles(models(camera, pictures), "Lock");
        await("both locked and recorded", new Check() {
            public boolean done() {
                // Waits for both locked copies and two entries in the bookmarked list.
                return lockedSame().length == 2 && files.getBookmarkedList() != null && files.getBookmarkedList().size() == 2;
            }
        });
        // A new photo takes the name meanwhile.
        long newTime = write(camera, cameraTime + 1000).lastModified();

        // The locked copies are listed afresh, since their names in the album may differ from
        // same.jpg.
        files.LockUnlockFiles(models(lockedSame()), "Unlock");
        await("both unlocked and no longer recorded", new Check() {
            public boolean done() {
                return lockedSame().length == 0 && files.getBookmarkedList().isEmpty();
            }
        });
        // pictures comes back with its own time, so nothing overwrote it. The new photo keeps its
        // place, and the locked camera file returns as 1_same.jpg with its original time.
        assertEquals(picturesTime, pictures.lastModified());
        assertEquals(newTime, camera.lastModified());
        assertEquals(cameraTime, new File(camera.getParent(), "1_same.jpg").lastModified());
    }

    private static File[] lockedSame() {
        // endsWith, not equals, so renamed copies such as 1_same.jpg count too.
        return new File(LockUnlockFiles.SDCARD_PATH).listFiles(new FilenameFilter() {
            public boolean accept(File dir, String name) {
                return name.endsWith("same.jpg");
            }
        });
    }

    /**
     * Only the path is set on each model, which is all the lock and unlock calls are given here.
     */
    private static ArrayList<MediaFileListModel> models(File... files) {
        ArrayList<MediaFileListModel> models = new ArrayList<>();
        for (File file : files) {
            MediaFileListModel model = new MediaFileListModel();
            model.setFilePath(file.getAbsolutePath());
            models.add(model);
        }
        return models;
    }

    private String pinTitle() {
        return ((TextView) find(PinLockFragment.class, null).getView().findViewById(R.id.pin_title)).getText().toString();
    }

    /** Types the PIN and taps OK; gives the error the field then shows, or null. */
    private String enter(String pin) throws Exception {
        PinLockFragment lock = find(PinLockFragment.class, null);
        EditText field = (EditText) lock.getView().findViewById(R.id.pin_edit);
        field.setText(pin);
        lock.getView().findViewById(R.id.pin_ok).performClick();
        settle();
        // null when OK left no error on the field, as when a PIN is accepted or asked for a second
        // time.
        return field.getError() == null ? null : field.getError().toString();
    }

    private CameraTab privateGrid() {
        // The album's grid is the CameraTab whose path argument is the locked folder.
        return find(CameraTab.class, LockUnlockFiles.SDCARD_PATH);
    }
}
