/*
 * One test walks the change-PIN flow. The current PIN must match the stored one, a too-short entry
 * is refused, the new PIN must be typed twice, and a mismatched confirmation sends the flow back
 * to the new-PIN step. The stored "PASSWORD" preference changes only after a matching
 * confirmation, and then the activity finishes. `enter` types into the field, presses OK and
 * returns the prompt now shown, so each step's state can be read from the prompt and from the
 * latest toast.
 */
package brasanor.gallery.photo.lockgallery;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import brasanor.gallery.photo.lockgallery.Utils.PreferencesUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GalleryLock_PinLockActivityTest {

    /**
     * Set by the test before `enter` is called; `enter` reads all its views from it.
     */
    private GalleryLock_PinLockActivity activity;

    private String enter(String pin) {
        ((EditText) activity.findViewById(R.id.changepin_edit)).setText(pin);
        activity.findViewById(R.id.changepin_ok).performClick();
        return ((TextView) activity.findViewById(R.id.changepin_prompt)).getText().toString();
    }

    private String stored() {
        // Reads the PIN from preferences under "PASSWORD", with "" as the default.
        return (String) PreferencesUtils.getValueFromPreference(RuntimeEnvironment.getApplication(), String.class, "PASSWORD", "");
    }

    @Test
    public void wrongCurrentPinAndMismatchedNewPinsAreRefusedTheNewPinIsSavedUnderPassword() {
        // Seeds the current PIN before the activity starts, since the first step checks input
        // against it.
        PreferencesUtils.saveToPreference(RuntimeEnvironment.getApplication(), "PASSWORD", "1234");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryLock_PinLockActivity.class);
        // The same type extra the drawer's Change PIN row sends.
        intent.putExtra("type", "changepassword");
        activity = Robolectric.buildActivity(GalleryLock_PinLockActivity.class, intent).setup().get();
        String current = activity.getString(R.string.changepin_current);
        String fresh = activity.getString(R.string.changepin_new);

        // A wrong current PIN keeps the current-PIN prompt and shows the wrong-PIN toast.
        assertEquals(current, enter("9999"));
        assertEquals(activity.getString(R.string.changepin_wrong), ShadowToast.getTextOfLatestToast());
        // "12" is refused as too short, and the prompt stays on the current PIN.
        assertEquals(current, enter("12"));
        assertEquals(activity.getString(R.string.changepin_short), ShadowToast.getTextOfLatestToast());
        // The right current PIN moves on to the new-PIN prompt.
        assertEquals(fresh, enter("1234"));
        assertEquals(activity.getString(R.string.changepin_confirm), enter("5678"));
        // A confirmation that differs goes back to the new-PIN prompt, and the stored PIN is still
        // "1234".
        assertEquals(fresh, enter("5679"));
        assertEquals(activity.getString(R.string.changepin_mismatch), ShadowToast.getTextOfLatestToast());
        assertEquals("1234", stored());
        assertFalse(activity.isFinishing());

        // New PIN and then a matching confirmation: only now is "5678" saved and the activity
        // finished.
        enter("5678");
        enter("5678");
        assertEquals("5678", stored());
        assertTrue(activity.isFinishing());
    }
}
