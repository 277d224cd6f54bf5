/*
 * Robolectric tests of the Google Photos fragment against local HTTP servers. The fragment reads
 * its feed base URL from the "PICASA_FEED_API" preference and its account from the
 * "google_account_token" and "google_account_NAME" preferences. So each test first writes those
 * preferences, then hosts the fragment in a main activity through `openGooglePhotos`. The static
 * `GooglePhotos.tempList` and `mAlbums` are read as the fragment's results, and `idleUntil` or a
 * polling loop turns the main looper until the network answers arrive. One server per test is kept
 * in `server` and stopped afterwards.
 */
package brasanor.gallery.photo.lockgallery.GooglePhotos;

import static org.junit.Assert.assertEquals;
import static brasanor.gallery.photo.lockgallery.Fragments.GalleryHost.idleUntil;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.GZIPOutputStream;

import brasanor.gallery.photo.lockgallery.GalleryLock_MainActivity;
import brasanor.gallery.photo.lockgallery.ImageViewer.ImageViewerActivity;
import brasanor.gallery.photo.lockgallery.R;
import brasanor.gallery.photo.lockgallery.SettingActivitys.SettingActivityTest;
import brasanor.gallery.photo.lockgallery.Utils.PreferencesUtils;
import picasafeed.PicasaFeedServer;

@RunWith(RobolectricTestRunner.class)
public class GooglePhotosTest {
    /**
     * Root for the album folders that PicasaFeedServer serves in the Auto Backup test.
     */
    @Rule
    public TemporaryFolder albums = new TemporaryFolder();
    private HttpServer server;

    @After
    public void stopServer() {
        // `server` stays null in a test that starts none, such as the sign-in test.
        if (server != null) server.stop(0);
    }

    private View openGooglePhotos(String token, String name) {
        Context context = RuntimeEnvironment.getApplication();
        // An empty token makes the fragment show the sign-in button instead of loading.
        PreferencesUtils.saveToPreference(context, "google_account_token", token);
        PreferencesUtils.saveToPreference(context, "google_account_NAME", name);
        GalleryLock_MainActivity main = Robolectric.buildActivity(GalleryLock_MainActivity.class).setup().get();
        // `commitNow` makes the fragment's view exist as soon as this method returns.
        main.getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame, new GooglePhotos(), GalleryLock_MainActivity.GOOGLE_PHOTOS_FRAGMENTTAG).commitNow();
        return main.getSupportFragmentManager().findFragmentByTag(GalleryLock_MainActivity.GOOGLE_PHOTOS_FRAGMENTTAG).getView();
    }

    private void addImage(String album, String name) throws Exception {
        File folder = new File(albums.getRoot(), album);
        folder.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(folder, name));
        // The four bytes are the start of the PNG signature; the tests only need files to list,
        // not images that decode.
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        out.close();
    }

    /** A feed server that answers the album feed, or photos for an album's feed, gzipped when asked. */
    private void serve(final int status, final String albums, final String photos) throws Exception {
        // Port 0 lets the system pick a free port, which is then read back for the base URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Requests whose path contains "/albumid/" get the photos body; every other request
            // gets the album feed.
            byte[] body = (exchange.getRequestURI().getPath().contains("/albumid/") ? photos : albums).getBytes("UTF-8");
            // The body is compressed only when the header is exactly "gzip"; a value such as
            // "gzip, deflate" gets plain text.
            if ("gzip".equals(exchange.getRequestHeaders().getFirst("Accept-Encoding"))) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                GZIPOutputStream zip = new GZIPOutputStream(out);
                zip.write(body);
                zip.close();
                body = out.toByteArray();
                exchange.getResponseHeaders().set("Content-Encoding", "gzip");
            }
            // The length sent is that of the final body, compressed or not.
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // Points the fragment at this server; the path after the port mirrors the feed API layout.
        PreferencesUtils.saveToPreference(RuntimeEnvironment.getApplication(), "PICASA_FEED_API",
                "http://127.0.0.1:" + server.getAddress().getPort() + "/data/feed/api/user/");
    }

    @Test
    public void readsTheGzippedFeedsTheRequestAsksFor() throws Exception {
        // One album, id 7 with a thumbnail, and a photos feed with one entry whose content URL
        // differs from its thumbnail URL.
        serve(200, "{\"feed\":{\"entry\":[{\"gphoto$id\":{\"$t\":\"7\"},\"title\":{\"$t\":\"Auto Backup\"},"
                        + "\"media$group\":{\"media$thumbnail\":[{\"url\":\"http://x/t.png\"}]}}]}}",
                "{\"feed\":{\"entry\":[{\"gphoto$id\":{\"$t\":\"8\"},\"title\":{\"$t\":\"a.png\"},\"media$group\":"
                        + "{\"media$content\":[{\"url\":\"http://x/a.png\"}],\"media$thumbnail\":[{\"url\":\"http://x/t.png\"}]}}]}}");
        openGooglePhotos("token-1", "user@example.com");
        idleUntil(() -> !GooglePhotos.tempList.isEmpty());
        // `tempList` holds the photo's content URL, not its thumbnail.
        assertEquals(Arrays.asList("http://x/a.png"), GooglePhotos.tempList);
    }

    @Test
    public void aBadAlbumFeedOrAFailedAlbumRequestEndsTheLoading() throws Exception {
        // An album entry with no thumbnail, then a token the server refuses (an expired one).
        serve(200, "{\"feed\":{\"entry\":[{\"gphoto$id\":{\"$t\":\"7\"},\"title\":{\"$t\":\"Auto Backup\"},\"media$group\":{}}]}}", "");
        assertLoadingEndsEmpty(openGooglePhotos("token-1", "user@example.com"));
        // The old server must be stopped before `serve` replaces the field, or it would be left
        // running.
        server.stop(0);
        // Every request answers 401 with an empty body.
        serve(401, "", "");
        assertLoadingEndsEmpty(openGooglePhotos("token-1", "user@example.com"));
    }

    private static void assertLoadingEndsEmpty(final View view) throws Exception {
        // Loading has ended when the no-media layout shows; the loader must then be gone.
        idleUntil(() -> view.findViewById(R.id.noMediaLayout).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, view.findViewById(R.id.noMediaLayout).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.images_loader).getVisibility());
    }

    @Test
    public void showsOnlyTheAutoBackupAlbumsPhotosFromTheFeed() throws Exception {
        // Two photos in Auto Backup and one in Holiday; only the first two may appear.
        addImage("Auto Backup", "a.png");
        addImage("Auto Backup", "b.png");
        addImage("Holiday", "c.png");
        server = PicasaFeedServer.start(albums.getRoot(), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        PreferencesUtils.saveToPreference(RuntimeEnvironment.getApplication(), "PICASA_FEED_API", base + "/data/feed/api/user/");

        View view = openGooglePhotos("token-1", "user@example.com");
        RecyclerView grid = view.findViewById(R.id.google_photos);
        assertEquals(View.GONE, view.findViewById(R.id.btn_google_login).getVisibility());
        // Volley answers on the main looper: idle it until both albums' feeds have come in.
        long end = System.currentTimeMillis() + 10000;
        // `settled` stays at the maximum until the albums and the grid are first seen loaded, then
        // gets one more second of idling so late answers are in before the checks.
        long settled = Long.MAX_VALUE;
        // The loop stops at the earlier of the 10-second limit and the settle time.
        while (System.currentTimeMillis() < Math.min(end, settled)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (settled == Long.MAX_VALUE && GooglePhotos.mAlbums.size() == 2 && grid.getAdapter().getItemCount() > 0) {
                settled = System.currentTimeMillis() + 1000;
            }
            // Gives the server threads time to answer between idles.
            Thread.sleep(20);
        }
        ArrayList<String> expected = new ArrayList<>(Arrays.asList(
                base + "/images/Auto%20Backup/a.png", base + "/images/Auto%20Backup/b.png"));
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals(expected, GooglePhotos.tempList);
        assertEquals(View.GONE, view.findViewById(R.id.noMediaLayout).getVisibility());

        // A tap opens the path viewer on that photo's place in the saved list.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        SettingActivityTest.tapRow(grid, 1);
        Intent viewer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ImageViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("inner", viewer.getStringExtra("viewImageType"));
        // Position 1 is b.png, the second entry in the list.
        assertEquals(1, viewer.getIntExtra("imagePosition", -1));
        // The viewer gets the list through preferences, so the saved list must equal `tempList`.
        assertEquals(expected, PreferencesUtils.getStringImageList(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void signInButtonWithoutAccountAndNoConnectionTextWithoutNetwork() throws Exception {
        // An empty token and name: the sign-in button shows and the grid is hidden.
        View view = openGooglePhotos("", "");
        assertEquals(View.VISIBLE, view.findViewById(R.id.btn_google_login).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.google_photos).getVisibility());

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the fragment treat the device as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        View offline = openGooglePhotos("token-1", "user@example.com");
        idleUntil(() -> offline.findViewById(R.id.check_internet_txt).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, offline.findViewById(R.id.check_internet_txt).getVisibility());
        // Offline, the no-connection text shows and the ads view is hidden.
        assertEquals(View.GONE, offline.findViewById(R.id.native_ads).getVisibility());
    }
}
