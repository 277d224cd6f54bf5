/*
 * Checks the utility rules that the grid, the storage scans, the file operations, album creation
 * and sharing depend on, against Robolectric's emulated storage. Day titles are checked in several
 * default time zones. Storage paths are checked before and after StorageManager volumes are
 * registered. The file operations run on real files under external storage. Operations.mkdir is
 * checked through the Answer callback, which waits on a latch because that call answers on another
 * thread. The last two tests check the permission request code and the share intent.
 */
package brasanor.gallery.photo.lockgallery.Utils;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import brasanor.gallery.photo.lockgallery.Fragments.Model.MediaFileListModel;
import brasanor.gallery.photo.lockgallery.Utils.FileOperation.Operations;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules the grid, the scans, lock/unlock, album creation and sharing rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilsRulesTest {

    /**
     * Captured when the test instance is built, before any test changes it. TimeZone.setDefault
     * affects the whole process, so restoreZone puts it back after each test.
     */
    private final TimeZone savedZone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(savedZone);
    }

    /**
     * Builds a local time in the current default zone and passes its Date.toString text to
     * dayTitleFromDateText. That text names the zone only by a short name, which is why the
     * ambiguity in the test's comment matters.
     */
    private static String title(int year, int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        // clear() zeroes the seconds, milliseconds and every other field, so only the fields set
        // next decide the time.
        c.clear();
        c.set(year, month, day, hour, minute);
        return Utils.dayTitleFromDateText(c.getTime().toString());
    }

    @Test
    public void dayTitlesGroupByCalendarDayWhateverTheZone() {
        // IST is an ambiguous zone name (India, Israel, Ireland): reading it back must not move a
        // late evening into the next day.
        for (String zone : new String[]{"UTC", "Asia/Kolkata", "America/Los_Angeles"}) {
            TimeZone.setDefault(TimeZone.getTimeZone(zone));
            // 00:05 and 23:55 sit at the two edges of the same day. If the zone is read back
            // wrongly, one of them can move into the next or the previous day.
            String morning = title(2026, Calendar.MARCH, 14, 0, 5);
            String evening = title(2026, Calendar.MARCH, 14, 23, 55);
            String nextDay = title(2026, Calendar.MARCH, 15, 0, 5);
            assertEquals(zone, morning, evening);
            assertNotEquals(zone, evening, nextDay);
            assertTrue(zone + ": " + morning, morning.contains("14") && morning.contains("2026"));
            // The title names the day alone; any colon would mean a time of day slipped in.
            assertFalse(zone + ": no time of day in a day title", morning.contains(":"));
        }
        // Same day in another year is another group.
        assertNotEquals(title(2025, Calendar.MARCH, 14, 12, 0), title(2026, Calendar.MARCH, 14, 12, 0));
    }

    @Test
    public void storagePathsWithAndWithoutARemovableCard() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Utils utils = new Utils(context);
        // Internal storage is whatever Environment reports as the external storage directory.
        assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath(), utils.StoragePath("InternalStorage"));
        // No card: "" so the scan of both roots does not read shared storage twice.
        assertEquals("", utils.StoragePath("ExternalStorage"));
        File inCard = new File("/storage/1A2B-3C4D/DCIM/a.jpg");
        // With no volumes registered, even a path shaped like a card path is not on a card.
        assertFalse(FileUtil.isOnExtSdCard(inCard, context));

        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        File primaryRoot = Environment.getExternalStorageDirectory();
        // The primary volume is emulated and primary, so it must never be returned for
        // ExternalStorage.
        shadowOf(storageManager).addStorageVolume(new StorageVolumeBuilder("primary", primaryRoot, "Internal",
                Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsPrimary(true).setIsEmulated(true).build());
        // A card that is not mounted does not count.
        shadowOf(storageManager).addStorageVolume(new StorageVolumeBuilder("ejected", new File("/storage/0000-0000"),
                "Old card", Process.myUserHandle(), Environment.MEDIA_UNMOUNTED).setIsRemovable(true).build());
        // Still "": the only removable volume is unmounted, and the primary one does not count.
        assertEquals("", utils.StoragePath("ExternalStorage"));

        // A real directory is used, so the card root exists on disk like a mounted card.
        File cardRoot = Files.createTempDirectory("card").toFile();
        shadowOf(storageManager).addStorageVolume(new StorageVolumeBuilder("card", cardRoot, "SD card",
                Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsRemovable(true).build());
        assertEquals(cardRoot.getAbsolutePath(), utils.StoragePath("ExternalStorage"));
        assertEquals(primaryRoot.getAbsolutePath(), utils.StoragePath("InternalStorage"));
        // The card root is given in canonical form, so the check compares resolved paths.
        assertTrue(FileUtil.isOnExtSdCard(new File(cardRoot.getCanonicalFile(), "DCIM/a.jpg"), context));
        assertFalse(FileUtil.isOnExtSdCard(new File(primaryRoot, "DCIM/a.jpg"), context));
    }

    private static File write(File file, byte[] data) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(data);
        out.close();
        return file;
    }

    @Test
    public void copyDeleteAndRenameOnRealFiles() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File root = Environment.getExternalStorageDirectory();
        // Non-uniform bytes, so a copy that is truncated, shifted or zero-filled fails the
        // byte-for-byte check.
        byte[] data = new byte[40000];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (i * 31);
        }
        File source = write(new File(root, "DCIM/Camera/photo.jpg"), data);
        File target = new File(root, ".private/photo.jpg");
        target.getParentFile().mkdirs();
        // The target is filled with three bytes first, so any leftover of the old content would
        // show in the comparison.
        write(target, new byte[]{1, 2, 3});

        // The copy replaces what was there, byte for byte, and leaves the source.
        assertTrue(FileUtil.copyFile(source, target, context));
        assertArrayEquals(data, Files.readAllBytes(target.toPath()));
        assertTrue(source.exists());

        // A missing source fails and leaves no half file behind.
        File ghostTarget = new File(root, ".private/ghost.jpg");
        // The missing source gives false, and the target name must not be created.
        assertFalse(FileUtil.copyFile(new File(root, "DCIM/none.jpg"), ghostTarget, context));
        assertFalse(ghostTarget.exists());

        // A rename never overwrites; onto a free name it moves the file.
        assertFalse(FileUtil.renameFolder(source, target, context));
        File renamed = new File(root, "DCIM/Camera/photo.png");
        assertTrue(FileUtil.renameFolder(source, renamed, context));
        assertFalse(source.exists());
        assertArrayEquals(data, Files.readAllBytes(renamed.toPath()));

        // Deleting a folder takes everything in it.
        File folder = new File(root, "DCIM/Camera");
        write(new File(folder, "sub/deep.jpg"), data);
        assertTrue(FileUtil.deleteFile(folder, context));
        assertFalse(folder.exists());
        // Deleting a path that does not exist still reports true.
        assertTrue(FileUtil.deleteFile(new File(root, "never-there.jpg"), context));

        // The writability probe leaves nothing behind.
        File probe = new File(root, "DCIM/DummyFile");
        // isWritable writes the probe file to find out, then removes it.
        assertTrue(FileUtil.isWritable(probe));
        assertFalse(probe.exists());
        assertTrue(FileUtil.isWritableNormalOrSaf(root, context));
        // A directory that does not exist is not writable.
        assertFalse(FileUtil.isWritableNormalOrSaf(new File(root, "missing"), context));
    }

    /** Collects one ErrorCallBack answer. */
    private static class Answer implements Operations.ErrorCallBack {
        /**
         * A count of one: await returns on the first callback, whichever method it comes through.
         */
        final CountDownLatch latch = new CountDownLatch(1);
        String kind;
        boolean result;
        Thread thread;

        private void answer(String k, boolean r) {
            kind = k;
            result = r;
            // The calling thread is recorded, so the test can prove the callback did not run on
            // the main thread.
            thread = Thread.currentThread();
            latch.countDown();
        }

        @Override public void exists(File file) { answer("exists", false); }
        @Override public void launchSAF(File file) { answer("saf", false); }
        @Override public void launchSAF(File file, File file1) { answer("saf2", false); }
        @Override public void done(File file, boolean success) { answer("done", success); }

        Answer await() throws InterruptedException {
            // A five-second limit, so a callback that never comes fails the test instead of
            // hanging it.
            assertTrue("no answer", latch.await(5, TimeUnit.SECONDS));
            return this;
        }
    }

    @Test
    public void mkdirReportsDoneThenExistsOffTheUiThread() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Pictures need not exist yet: the album's parents are made too.
        File album = new File(Environment.getExternalStorageDirectory(), "Pictures/Trips");
        // Precondition: the parent is missing too, so a plain single-level mkdir would fail.
        assertFalse(album.getParentFile().exists());

        Answer first = new Answer();
        Operations.mkdir(album, context, false, first);
        first.await();
        assertEquals("done", first.kind);
        assertTrue(first.result);
        assertTrue(album.isDirectory());
        // The callback thread differs from the main looper's thread, so the work and its answer
        // run off the UI thread.
        assertNotSame(Looper.getMainLooper().getThread(), first.thread);

        Answer second = new Answer();
        Operations.mkdir(album, context, false, second);
        // A second mkdir on the same path answers through exists rather than done.
        assertEquals("exists", second.await().kind);
    }

    @Test
    public void storageCheckRequestsWithCode101AndAccountCheckOnlyChecks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Permission permission = new Permission(activity);
        ShadowActivity shadow = shadowOf(activity);

        // Robolectric grants nothing by default, so both checks start false.
        assertFalse(permission.isExternalStorageReadPermissionGranted());
        // Unlike the is* form, the check* form also requests the permission when it is not
        // granted.
        assertFalse(permission.checkExternalStorageReadPermissionGranted());
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        // 101 is the request code the caller's permission result handler must match.
        assertEquals(101, request.requestCode);
        // The main screen reads grantResults[0] as the read permission.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);

        // The account check only checks.
        assertFalse(permission.isAccountPermissionGranted());
        // The last recorded request still carries code 101 from the storage request above.
        assertEquals(101, shadow.getLastRequestedPermission().requestCode);

        Application app = RuntimeEnvironment.getApplication();
        // Once both permissions are granted, the same calls return true without any new request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.GET_ACCOUNTS);
        assertTrue(permission.checkExternalStorageReadPermissionGranted());
        assertTrue(permission.isAccountPermissionGranted());
    }

    @Test
    public void shareOffersContentUrisOfTheAppProvider() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File root = Environment.getExternalStorageDirectory();
        ArrayList<MediaFileListModel> selection = new ArrayList<>();
        for (String name : new String[]{"a.jpg", "b.mp4"}) {
            MediaFileListModel model = new MediaFileListModel();
            model.setFilePath(write(new File(root, "DCIM/" + name), new byte[]{7}).getAbsolutePath());
            selection.add(model);
        }

        // Two selected files, a picture and a video, are shared together.
        new Utils(activity).shareFiles(selection);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals("*/*", send.getType());
        // Without the read grant, receiving apps could not open the content URIs.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        for (Uri uri : uris) {
            assertEquals("content", uri.getScheme());
            // Every URI comes from the app's provider, whose authority is the package name plus
            // ".provider", and none is a file path.
            assertEquals("brasanor.gallery.photo.lockgallery.provider", uri.getAuthority());
        }
        // The URIs keep the selection's order: the second is the video.
        assertTrue(uris.get(1).getPath().endsWith("b.mp4"));
    }
}
