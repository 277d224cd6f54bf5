/*
 * Checks that the remove-ads entry, both as row 6 of the main list and as the toolbar menu item,
 * runs a purchase whose outcome the test sets through BillingProcessor's static paid flag. A
 * failed purchase shows an error toast and leaves the PREF_IN_APP preference false. A paid
 * purchase stores true and hides the row. The static fields outlive a single test, so tearDown
 * resets them after each one.
 */
package brasanor.gallery.photo.lockgallery.InnerAppPurchase;

import android.Manifest;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import brasanor.gallery.photo.lockgallery.GalleryLock_MainActivity;
import brasanor.gallery.photo.lockgallery.R;
import brasanor.gallery.photo.lockgallery.Utils.PreferencesUtils;

import static brasanor.gallery.photo.lockgallery.GalleryLock_MainActivityTest.row;
import static brasanor.gallery.photo.lockgallery.GalleryLock_MainActivityTest.tapRow;
import static brasanor.gallery.photo.lockgallery.GalleryLock_MainActivityTest.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** In this package, since only test code may set the billing stand-in to paid. */
@RunWith(RobolectricTestRunner.class)
public class RemoveAdsPurchaseTest {

    @After
    public void tearDown() {
        // Without this reset, a paid state or owned items from one test would carry into the next.
        BillingProcessor.paid = false;
        BillingProcessor.owned.clear();
    }

    private static boolean purchased() {
        // Reads the stored purchase flag, which is false when nothing has been saved.
        return (Boolean) PreferencesUtils.getValueFromPreference(RuntimeEnvironment.getApplication(), Boolean.class, "PREF_IN_APP", false);
    }

    private static GalleryLock_MainActivity launch() {
        GalleryLock_MainActivity main = Robolectric.buildActivity(GalleryLock_MainActivity.class).setup().get();
        // Runs work the activity posted during setup, so the list rows exist before tapRow and row
        // use them.
        ShadowLooper.idleMainLooper();
        return main;
    }

    @Test
    public void unpaidPurchaseKeepsTheRowAPaidOneHidesItARestoreRenamesIt() {
        GalleryLock_MainActivity main = launch();
        tapRow(main, 6);
        assertEquals("Error! Please try again...", ShadowToast.getTextOfLatestToast());
        assertFalse(purchased());
        assertEquals(View.VISIBLE, row(main, 6).findViewById(R.id.mainlayout).getVisibility());

        BillingProcessor.paid = true;
        tapRow(main, 6);
        assertTrue(purchased());
        assertEquals(View.GONE, row(main, 6).findViewById(R.id.mainlayout).getVisibility());

        // A fresh launch after the purchase shows row 6 again, now titled as a restore entry.
        View restored = row(launch(), 6);
        assertEquals(View.VISIBLE, restored.findViewById(R.id.mainlayout).getVisibility());
        assertEquals("Restore Purchase", title(restored));
    }

    @Test
    public void cameraTabMenuStartsTheSamePurchase() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        GalleryLock_MainActivity main = launch();
        // Advances the main looper by 100 ms so delayed posts run before the toolbar menu is read.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        menu.performIdentifierAction(R.id.menu_removeads, 0);
        assertEquals("Error! Please try again...", ShadowToast.getTextOfLatestToast());
        assertFalse(purchased());

        BillingProcessor.paid = true;
        menu.performIdentifierAction(R.id.menu_removeads, 0);
        assertTrue(purchased());
        // The menu path hides the same list row that tapping the row does.
        assertEquals(View.GONE, row(main, 6).findViewById(R.id.mainlayout).getVisibility());
    }
}
