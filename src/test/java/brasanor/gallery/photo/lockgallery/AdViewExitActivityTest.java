/*
 * Uses one exit activity for two back presses. The first shows a dialog whose "no" button
 * dismisses it, starts TapToStartActivity and leaves the activity running. The second shows a
 * fresh dialog whose "yes" button finishes the activity.
 */
package brasanor.gallery.photo.lockgallery;

import android.app.Application;
import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdViewExitActivityTest {

    @Test
    public void backShowsTheSheetNoReturnsToTheStartScreenYesClosesTheApp() {
        ShadowApplication app = shadowOf((Application) RuntimeEnvironment.getApplication());
        AdViewExitActivity exit = Robolectric.buildActivity(AdViewExitActivity.class).setup().get();

        exit.onBackPressed();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.exit_no).performClick();
        assertFalse(sheet.isShowing());
        assertEquals(TapToStartActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        assertFalse(exit.isFinishing());

        exit.onBackPressed();
        Dialog second = ShadowDialog.getLatestDialog();
        // The identity check shows that the second back press builds a new dialog instead of
        // reshowing the dismissed one.
        assertTrue(second != sheet && second.isShowing());
        second.findViewById(R.id.exit_yes).performClick();
        assertTrue(exit.isFinishing());
    }
}
