/*
 * Robolectric tests of the image viewer in its two modes. "inner" reads a path list saved in
 * preferences and opens at a given position, while ACTION_VIEW shows a single image that another
 * app sends as a file or content URI. Together they cover the "n / m" counter, sharing, deleting
 * after a confirm dialog through DeleteService, the details dialog, and the "Set as" item, which
 * the menu shows only for images from other apps. The helpers create files under Pictures/Trip,
 * idle the main looper before reading the counter, open the overflow popup, and search a view tree
 * for a text.
 */
package brasanor.gallery.photo.lockgallery.ImageViewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static brasanor.gallery.photo.lockgallery.Fragments.GalleryHost.idleUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import brasanor.gallery.photo.lockgallery.R;
import brasanor.gallery.photo.lockgallery.Services.DeleteService;
import brasanor.gallery.photo.lockgallery.Utils.PreferencesUtils;

@RunWith(RobolectricTestRunner.class)
public class ImageViewerActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The three bytes are not a valid image; these tests use only the paths and file names.
     */
    private File image(String name) throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "Pictures/Trip");
        folder.mkdirs();
        File file = new File(folder, name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[]{1, 2, 3});
        out.close();
        return file;
    }

    private static String counter(ImageViewerActivity viewer) {
        // Idles first so any posted counter update has run.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) viewer.findViewById(R.id.imagecount)).getText().toString();
    }

    private static PopupMenu openMenu(ImageViewerActivity viewer) {
        viewer.findViewById(R.id.ic_more).performClick();
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    /**
     * Depth-first search: true if any TextView in the tree contains the text.
     */
    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void innerListShowsCounterDeletesWithConfirmAndShowsFileDetails() throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        for (String name : new String[]{"a.jpg", "b.jpg", "c.jpg"}) paths.add(image(name).getAbsolutePath());
        PreferencesUtils.saveStringImageList(context, paths);
        Intent intent = new Intent(context, ImageViewerActivity.class)
                .putExtra("viewImageType", "inner").putExtra("imagePosition", 1);
        ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class, intent).setup().get();
        ViewPager pager = viewer.findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2 / 3", counter(viewer));

        viewer.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Share sends the image now on screen, b.jpg.
        assertTrue(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith("b.jpg"));

        // Delete asks first; Cancel keeps the file.
        viewer.findViewById(R.id.delete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Cancel closes the dialog, starts no service and keeps all three pages.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(confirm.isShowing());
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(null, shadowOf(viewer).getNextStartedService());

        viewer.findViewById(R.id.delete).performClick();
        // Confirm starts DeleteService with the current path as the first entry of FILE_PATHS.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent delete = shadowOf(viewer).getNextStartedService();
        assertEquals(DeleteService.class.getName(), delete.getComponent().getClassName());
        ArrayList<String> sent = (ArrayList<String>) delete.getSerializableExtra("FILE_PATHS");
        assertEquals(paths.get(1), sent.get(0));
        // Runs the service on the test thread so the file is gone before the checks.
        Robolectric.buildIntentService(DeleteService.class, delete).handleIntent();
        assertFalse(new File(paths.get(1)).exists());
        assertEquals(2, pager.getAdapter().getCount());
        // After b.jpg is removed, c.jpg moves to index 1, so the counter reads "2 / 2".
        assertEquals("2 / 2", counter(viewer));

        // Details of the image now shown (c.jpg); "Set as" is only for images from other apps.
        PopupMenu menu = openMenu(viewer);
        // Hidden here because the viewer was opened from the app's own list.
        assertFalse(menu.getMenu().findItem(R.id.setas).isVisible());
        // The popup's click listener is called directly with the item, as a tap on it would.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.moreinfo));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog details = ShadowDialog.getLatestDialog();
        assertTrue(details.isShowing());
        assertTrue(showsText(details.getWindow().getDecorView(), "c.jpg"));
    }

    @Test
    public void imageSentByAnotherAppCanBeSetAs() throws Exception {
        File file = image("sent.jpg");
        // A file URI with an image type, so the viewer shows this one image.
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "image/*");
        ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class, intent).setup().get();
        assertEquals("1 / 1", counter(viewer));

        PopupMenu menu = openMenu(viewer);
        // Visible because the image came from another app.
        assertTrue(menu.getMenu().findItem(R.id.setas).isVisible());
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.setas));
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent setAs = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Set as is a chooser wrapping ACTION_ATTACH_DATA on the same file URI.
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        assertEquals(Uri.fromFile(file), setAs.getData());
    }

    @Test
    public void imageSentAsContentUriIsShownAndCanBeSetAs() throws Exception {
        // A real 40 by 30 PNG, so loading can succeed and its result can be told apart from the
        // error image.
        BufferedImage picture = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(picture, "png", png);
        Uri uri = Uri.parse("content://com.other.files/shared/7");
        // The content resolver returns these PNG bytes when the viewer opens this URI.
        shadowOf(context.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "image/*");
        ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class, intent).setup().get();
        ImageView shown = viewer.findViewById(R.id.imgDisplay);
        // The image loads asynchronously, so the looper is idled until a drawable is set.
        idleUntil(() -> shown.getDrawable() != null);
        // The picture itself, not the error image.
        assertTrue(shown.getDrawable() instanceof GlideBitmapDrawable);

        PopupMenu menu = openMenu(viewer);
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.setas));
        // Set as passes the content URI on unchanged.
        Intent setAs = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(uri, setAs.getData());
    }
}
