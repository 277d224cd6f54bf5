/*
 * Album tab checks built on the storage folder, launch, selectTab, settle, find, clickMenu, await
 * and host that the class inherits. One test checks one tile per media folder, six sort orders,
 * the new-album dialog, and that a tile opens its folder grid with a link to the copy/move screen.
 * Another sorts 35 albums by count with an empty one among them. A third checks that the tab stays
 * the back listener across pause and resume, and that one refresh starts one scan. albums and text
 * read tile labels by binding view holders directly.
 */
package brasanor.gallery.photo.lockgallery.Fragments;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import brasanor.gallery.photo.lockgallery.Fragments.Tabs.Album.AlbumList;
import brasanor.gallery.photo.lockgallery.Fragments.Tabs.CameraTab;
import brasanor.gallery.photo.lockgallery.GalleryLock_MainActivity;
import brasanor.gallery.photo.lockgallery.MoveMedia.CopyMoveActivity;
import brasanor.gallery.photo.lockgallery.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AlbumTabTest extends GalleryHost {

    @Test
    public void tilePerFolderSortedSixWaysAndNewAlbum() throws Exception {
        long now = System.currentTimeMillis();
        // Counts 3, 1, 2; newest Zoo, then Camera, then Trips; names C < T < Z.
        for (int i = 0; i < 3; i++) {
            write(new File(storage, "DCIM/Camera/c" + i + ".jpg"), now - 2 * DAY);
        }
        write(new File(storage, "Pictures/Trips/t.jpg"), now - 5 * DAY);
        write(new File(storage, "Pictures/Zoo/z1.jpg"), now - DAY);
        write(new File(storage, "Pictures/Zoo/z2.png"), now - DAY);
        // notes.txt is the newest file of all, yet Trips shows (1) and sorts as oldest by date, so
        // the text file counts toward neither the number nor the date.
        write(new File(storage, "Pictures/Trips/notes.txt"), now);
        // A folder with no files still gets a "(0)" tile; albums(false) leaves it out.
        new File(storage, "Pictures/Empty").mkdirs();

        launch();
        selectTab(1);
        // The first listing, before any sort is chosen, is expected in count-descending order.
        assertEquals(Arrays.asList("Camera (3)", "Zoo (2)", "Trips (1)"), albums(false));
        assertTrue(albums(true).contains("Empty (0)"));

        // criterion, direction, expected order
        Object[][] orders = {
                {R.id.numberofphotos, R.id.ascending, "Trips (1)", "Zoo (2)", "Camera (3)"},
                {R.id.numberofphotos, R.id.descending, "Camera (3)", "Zoo (2)", "Trips (1)"},
                {R.id.lastmodified, R.id.descending, "Zoo (2)", "Camera (3)", "Trips (1)"},
                {R.id.lastmodified, R.id.ascending, "Trips (1)", "Camera (3)", "Zoo (2)"},
                {R.id.name, R.id.descending, "Zoo (2)", "Trips (1)", "Camera (3)"},
                {R.id.name, R.id.ascending, "Camera (3)", "Trips (1)", "Zoo (2)"},
        };
        // Each row reopens the sort dialog, checks its criterion and direction radios, confirms,
        // waits, and compares the tiles with the row's three names.
        for (Object[] order : orders) {
            clickMenu(R.id.menu_sortfolder);
            MaterialDialog sort = (MaterialDialog) ShadowDialog.getLatestDialog();
            ((RadioButton) sort.getCustomView().findViewById((Integer) order[0])).setChecked(true);
            ((RadioButton) sort.getCustomView().findViewById((Integer) order[1])).setChecked(true);
            sort.getActionButton(DialogAction.POSITIVE).performClick();
            settle();
            // subList(2, 5) holds the row's three expected names, after the criterion and
            // direction ids.
            assertEquals(Arrays.asList(order).subList(2, 5), albums(false));
        }

        // New album: an empty name is refused, a name makes Pictures/<name> and a new tile.
        clickMenu(R.id.menu_newfolder);
        Dialog create = ShadowDialog.getLatestDialog();
        EditText name = (EditText) create.findViewById(R.id.edt_rename);
        // A name of only spaces counts as empty: the field shows the error, the dialog stays open
        // and no folder is made.
        name.setText("  ");
        create.findViewById(R.id.dialog_ok).performClick();
        assertEquals(activity.getString(R.string.entername), name.getError().toString());
        assertTrue(create.isShowing());
        final File beach = new File(storage, "Pictures/Beach");
        assertFalse(beach.exists());

        name.setText("Beach");
        create.findViewById(R.id.dialog_ok).performClick();
        // The folder's existence is polled through await instead of being checked once.
        await("album made", new Check() {
            public boolean done() {
                return beach.isDirectory();
            }
        });
        assertFalse(create.isShowing());
        assertTrue(albums(true).contains("Beach (0)"));

        // A tile opens that folder's grid, whose "Add photos" opens the copy/move screen.
        RecyclerView grid = (RecyclerView) find(AlbumList.class, null).getView().findViewById(R.id.album_recyclerview);
        // text only binds a detached holder, so item is used to click the real Zoo tile.
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            if (text(grid, i).startsWith("Zoo")) {
                item(grid, i).performClick();
            }
        }
        settle();
        String zoo = new File(storage, "Pictures/Zoo").getAbsolutePath();
        // A CameraTab found under the Zoo path shows that the folder's own grid opened.
        assertNotNull(find(CameraTab.class, zoo));
        clickMenu(R.id.menu_add_photos);
        Intent add = host.getNextStartedActivity();
        assertEquals(CopyMoveActivity.class.getName(), add.getComponent().getClassName());
        // The copy/move screen receives the folder through the "currentPath" extra.
        assertEquals(zoo, add.getStringExtra("currentPath"));
    }

    @Test
    public void countSortsRankAnEmptyAlbumAsZeroAndNeverThrow() throws Exception {
        long now = System.currentTimeMillis();
        write(new File(storage, "DCIM/Camera/c0.jpg"), now);
        write(new File(storage, "DCIM/Camera/c1.jpg"), now);
        write(new File(storage, "Pictures/Trips/t0.jpg"), now);
        write(new File(storage, "Pictures/Trips/t1.jpg"), now);
        // Enough albums for an inconsistent comparison to make the sort throw.
        for (int i = 0; i < 32; i++) {
            write(new File(storage, "Pictures/Solo" + i + "/s.jpg"), now);
        }
        new File(storage, "Pictures/Empty").mkdirs();

        launch();
        selectTab(1);
        for (int direction : new int[]{R.id.descending, R.id.ascending}) {
            clickMenu(R.id.menu_sortfolder);
            MaterialDialog sort = (MaterialDialog) ShadowDialog.getLatestDialog();
            ((RadioButton) sort.getCustomView().findViewById(R.id.numberofphotos)).setChecked(true);
            ((RadioButton) sort.getCustomView().findViewById(direction)).setChecked(true);
            sort.getActionButton(DialogAction.POSITIVE).performClick();
            settle();
            List<String> tiles = albums(true);
            // 35 tiles: Camera (2), Trips (2), the 32 Solo albums at 1 each, and Empty (0).
            assertEquals(35, tiles.size());
            // Multiplying by the sign turns one check into both orders: descending needs each
            // count minus the previous one to be 0 or less, and ascending needs it to be 0 or
            // more, so ties such as the 32 ones pass.
            int sign = direction == R.id.descending ? -1 : 1;
            for (int i = 1; i < tiles.size(); i++) {
                assertTrue(tiles.toString(), sign * (count(tiles.get(i)) - count(tiles.get(i - 1))) >= 0);
            }
            // Empty must be last (index 34) when descending and first (index 0) when ascending.
            assertEquals("Empty (0)", tiles.get(direction == R.id.descending ? 34 : 0));
        }
    }

    @Test
    public void resumedTabTakesBackAgainAndOneRefreshScansOnce() throws Exception {
        write(new File(storage, "DCIM/Camera/c0.jpg"), System.currentTimeMillis());
        ActivityController<GalleryLock_MainActivity> main = Robolectric.buildActivity(GalleryLock_MainActivity.class).setup();
        activity = main.get();
        settle();
        selectTab(1);
        AlbumList albums = find(AlbumList.class, null);

        // Another screen in front, twice.
        main.pause().resume().pause().resume();
        settle();
        // After two pause and resume cycles, the static back-press listener must still point to
        // the same AlbumList instance.
        assertSame(albums, GalleryLock_MainActivity.buttonBackPressListener);

        activity.sendBroadcast(new Intent("refreshAlbumList"));
        ShadowLooper.idleMainLooper();
        int scans = 0;
        // Counts started services whose "action" extra is "Album"; exactly one is expected for the
        // single broadcast.
        for (Intent started : host.getAllStartedServices()) {
            scans += "Album".equals(started.getStringExtra("action")) ? 1 : 0;
        }
        assertEquals(1, scans);
    }

    private static int count(String tile) {
        // Reads the number between the last "(" and the final character, for example "Zoo (2)"
        // gives 2; using lastIndexOf lets a name contain parentheses.
        return Integer.parseInt(tile.substring(tile.lastIndexOf('(') + 1, tile.length() - 1));
    }

    /** Tile texts in grid order, with or without the empty ones. */
    private List<String> albums(boolean withEmpty) {
        RecyclerView grid = (RecyclerView) find(AlbumList.class, null).getView().findViewById(R.id.album_recyclerview);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            // When withEmpty is false, labels ending in "(0)" are dropped.
            if (withEmpty || !text(grid, i).endsWith("(0)")) {
                texts.add(text(grid, i));
            }
        }
        return texts;
    }

    /** Bound off screen, since a tall list lays out only the first tiles. */
    private static String text(RecyclerView grid, int position) {
        RecyclerView.Adapter adapter = grid.getAdapter();
        // A fresh holder of the position's view type is created and bound, so the label does not
        // depend on which rows are attached.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(grid, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        // The label has the form "Name (count)", which count and the "(0)" filter rely on.
        return ((TextView) holder.itemView.findViewById(R.id.album_detail)).getText().toString();
    }
}
