/*
 * Checks the camera tab's grid from start to finish. Files are written under DCIM/Camera in shared
 * storage with set modification times, and the app loads them into the static photo list, which
 * the grid adapter shows as day headers, file rows and one ad row. The single test then drives
 * taps, long presses and the action mode menu. Each step relies on the selection and rows left by
 * the step before, so the steps must run in this order. assertRows compares the static list row by
 * row against expected titles and files.
 */
package brasanor.gallery.photo.lockgallery.Fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import brasanor.gallery.photo.lockgallery.Fragments.Model.MediaFileListModel;
import brasanor.gallery.photo.lockgallery.Fragments.Tabs.CameraTab;
import brasanor.gallery.photo.lockgallery.GalleryLock_SplashActivity;
import brasanor.gallery.photo.lockgallery.R;
import brasanor.gallery.photo.lockgallery.Utils.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CameraTabTest extends GalleryHost {

    @Test
    public void gridGroupsDcimByDaySelectsAndDeletes() throws Exception {
        // Pinning the time to noon keeps today and the files one and two minutes older on the same
        // day; near midnight, minus 120000 ms could fall into the previous day and add a header.
        Calendar noon = Calendar.getInstance();
        noon.set(Calendar.HOUR_OF_DAY, 12);
        long today = noon.getTimeInMillis();
        File camera = new File(storage, "DCIM/Camera");
        File newest = write(new File(camera, "a.jpg"), today);
        File second = write(new File(camera, "b.png"), today - 60000);
        File video = write(new File(camera, "v.mp4"), today - 120000);
        // Three days back puts this file in its own day group, which gives the second header.
        File old = write(new File(camera, "c.jpg"), today - 3 * DAY);
        // This file lies outside DCIM/Camera, and the expected rows leave it out, so the tab lists
        // only that folder.
        write(new File(storage, "Pictures/elsewhere.jpg"), today);

        launch();
        // The empty path matches the camera tab, whose "path" argument is "", while the private
        // album's copy of CameraTab carries LockUnlockFiles.SDCARD_PATH.
        CameraTab tab = find(CameraTab.class, "");
        RecyclerView grid = (RecyclerView) tab.getView().findViewById(R.id.Image_recyclerview);
        FilesGridAdapter adapter = (FilesGridAdapter) grid.getAdapter();

        // Newest first, a header per day, the ad row before the second day.
        String todayTitle = Utils.dayTitleFromDateText(new Date(today).toString());
        String oldTitle = Utils.dayTitleFromDateText(new Date(today - 3 * DAY).toString());
        assertRows(new Object[]{todayTitle, newest, second, video, "advertize", oldTitle, old});
        // These types follow the seven rows above by position: 1 for each header, 0 for each file
        // and 2 for the "advertize" row.
        int[] types = {1, 0, 0, 0, 2, 1, 0};
        assertEquals(types.length, adapter.getItemCount());
        for (int i = 0; i < types.length; i++) {
            assertEquals(types[i], adapter.getItemViewType(i));
        }
        // Positions 0 and 5 are the two header rows; their view holders exist only because settle
        // has laid the screen out at 480 by 800.
        assertEquals(todayTitle, ((TextView) item(grid, 0).findViewById(R.id.headerTitle)).getText().toString());
        assertEquals(oldTitle, ((TextView) item(grid, 5).findViewById(R.id.headerTitle)).getText().toString());

        // A video plays in an outside player.
        item(grid, 3).performClick();
        // Position 3 is v.mp4, so the tap hands the file to another app's player through an intent
        // that the shadow application records.
        Intent play = host.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/*", play.getType());

        // A long press starts the selection; a header tap then selects its whole day.
        item(grid, 1).performLongClick();
        settle();
        // The action mode title is the count of selected files.
        assertEquals("1", tab.mActionMode.getTitle().toString());
        // Position 5 heads the older day, and tapping it adds c.jpg, that day's only file, which
        // takes the count from 1 to 2.
        item(grid, 5).findViewById(R.id.headerMain).performClick();
        settle();
        assertEquals("2", tab.mActionMode.getTitle().toString());
        assertTrue(tab.mActionMode.getMenu().findItem(R.id.menu_lock).isVisible());
        tab.mActionMode.getMenu().performIdentifierAction(R.id.menu_share, 0);
        Intent chooser = host.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // With more than one file selected, sharing wraps a SEND_MULTIPLE intent in a chooser.
        assertEquals(Intent.ACTION_SEND_MULTIPLE, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        // Delete asks first, then the service removes the files and the grid reloads.
        tab.mActionMode.getMenu().performIdentifierAction(R.id.menu_delete, 0);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // settle runs the delete service that the confirm button started, then lets the grid
        // reload.
        settle();
        assertFalse(newest.exists());
        assertFalse(old.exists());
        assertTrue(second.exists());
        // Deleting c.jpg, the older day's only file, also removes that day's header, and the ad
        // row moves to the end.
        assertRows(new Object[]{todayTitle, second, video, "advertize"});
        assertEquals(4, adapter.getItemCount());
        // Finishing the delete also closes the action mode.
        assertEquals(null, tab.mActionMode);

        // Select all, by either overload, picks the two files left and no header or ad row.
        adapter.toggleChecked(true);
        assertEquals(2, adapter.getSelectedItems().size());
        adapter.toggleChecked(true, "");
        assertEquals(2, adapter.getSelectedItems().size());
    }

    /** Headers are given by their title, files by their File. */
    static void assertRows(Object[] expected) {
        // The static list is reset to empty before each test in GalleryHost's setup and is filled
        // by the app's load.
        List<MediaFileListModel> rows = new ArrayList<>(GalleryLock_SplashActivity.photoList);
        assertEquals(expected.length, rows.size());
        for (int i = 0; i < expected.length; i++) {
            MediaFileListModel row = rows.get(i);
            // Every non-File entry, including "advertize", must be a header item whose title
            // equals the string, so the ad row is modelled as a header with that title.
            if (expected[i] instanceof File) {
                assertFalse(row.isHeaderItem());
                assertEquals(((File) expected[i]).getAbsolutePath(), row.getFilePath());
            } else {
                assertTrue(row.isHeaderItem());
                assertEquals(expected[i], row.getHeaderTitle());
            }
        }
    }
}
