/*
 * Checks the full-screen viewer opened from the camera grid. The intent that a grid tap records is
 * replayed into an ImageViewActivity built by Robolectric. The test then checks the starting page
 * and counter, the page transformer picked from the saved effect, the top bar toggle, share,
 * delete and back. Delete is checked through the DeleteService intent it starts; that service is
 * not run here.
 */
package brasanor.gallery.photo.lockgallery.Fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;

import brasanor.gallery.photo.lockgallery.Fragments.Tabs.CameraTab;
import brasanor.gallery.photo.lockgallery.ImageViewer.ViewPagerEffect.MagicTransformer;
import brasanor.gallery.photo.lockgallery.ImageViewer.ViewPagerEffect.TransitionEffect;
import brasanor.gallery.photo.lockgallery.R;
import brasanor.gallery.photo.lockgallery.Services.DeleteService;
import brasanor.gallery.photo.lockgallery.Utils.PreferencesUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageViewActivityTest extends GalleryHost {

    @Test
    public void opensAtTappedFileTogglesBarSharesDeletesAndGoesBack() throws Exception {
        // The files are one second apart, so newest first the rows are header, 1.jpg, 2.jpg,
        // 3.jpg, and grid position 2 is 2.jpg.
        long now = System.currentTimeMillis();
        File first = write(new File(storage, "DCIM/Camera/1.jpg"), now);
        File tapped = write(new File(storage, "DCIM/Camera/2.jpg"), now - 1000);
        File last = write(new File(storage, "DCIM/Camera/3.jpg"), now - 2000);
        // Cube, the fourth effect of the settings list.
        PreferencesUtils.saveToPreference(app, "selecteffect", 3);

        launch();
        RecyclerView grid = (RecyclerView) find(CameraTab.class, "").getView().findViewById(R.id.Image_recyclerview);
        // Position 0 is the day header, so this tap opens the second file.
        item(grid, 2).performClick();
        Intent open = host.getNextStartedActivity();
        assertEquals(ImageViewActivity.class.getName(), open.getComponent().getClassName());

        // The host only records the intent; building the activity from it passes the extras that
        // pick the starting file.
        ImageViewActivity viewer = Robolectric.buildActivity(ImageViewActivity.class, open).setup().get();
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.pager);
        TextView count = (TextView) viewer.findViewById(R.id.imagecount);
        // Page index 1 is the second of three files, which the counter shows one-based as "2 / 3".
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2 / 3", count.getText().toString());
        // ViewPager keeps its transformer in a private field, read here by reflection; the check
        // compares classes, not instances.
        Field transformer = ViewPager.class.getDeclaredField("mPageTransformer");
        transformer.setAccessible(true);
        assertEquals(MagicTransformer.getPageTransformer(TransitionEffect.Cube).getClass(), transformer.get(pager).getClass());

        // A tap on the picture hides the top bar, the next shows it.
        View top = viewer.findViewById(R.id.layout_top);
        pager.getChildAt(0).findViewById(R.id.imgDisplay).performClick();
        assertEquals(View.GONE, top.getVisibility());
        pager.getChildAt(0).findViewById(R.id.imgDisplay).performClick();
        assertEquals(View.VISIBLE, top.getVisibility());

        viewer.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // A single file is shared with ACTION_SEND inside a chooser.
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        viewer.findViewById(R.id.delete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent delete = host.getNextStartedService();
        // Drains the started services until the DeleteService intent turns up, leaving null if
        // none was started.
        while (delete != null && !delete.getComponent().getClassName().equals(DeleteService.class.getName())) {
            delete = host.getNextStartedService();
        }
        assertNotNull(delete);
        // Only the tapped file's path goes to the service, under the FILE_PATHS extra.
        assertEquals(Arrays.asList(tapped.getAbsolutePath()), delete.getStringArrayListExtra("FILE_PATHS"));
        // The pager moves on to the next file at once.
        assertEquals("2 / 2", count.getText().toString());

        viewer.findViewById(R.id.id_back_arrow).performClick();
        // The back arrow finishes the viewer.
        assertTrue(viewer.isFinishing());
    }
}
