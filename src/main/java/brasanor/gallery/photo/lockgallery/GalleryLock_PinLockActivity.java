/*
 * Steps the user through changing the PIN with one text field and one OK button. The step field
 * decides what each press of OK checks: the current PIN, the new PIN, or its confirmation. newPin
 * holds the first new entry until it is confirmed. Once it matches, the PIN is saved and the
 * activity finishes.
 */
package brasanor.gallery.photo.lockgallery;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import brasanor.gallery.photo.lockgallery.Fragments.Tabs.PrivateAlbum.PinLockFragment;
import brasanor.gallery.photo.lockgallery.Utils.PreferencesUtils;

/**
 * Changes the private album's PIN (type "changepassword"): the current PIN, then the new one
 * twice. It is saved under "PASSWORD", the key PrivateAlbumMain and PinLockFragment read. With no
 * PIN set yet, it starts at the new PIN.
 */
public class GalleryLock_PinLockActivity extends AppCompatActivity {

    private static final int STEP_CURRENT = 0;
    private static final int STEP_NEW = 1;
    private static final int STEP_CONFIRM = 2;

    /**
     * Always one of the three STEP_ constants, and set only through setStep so the prompt and the
     * field stay in step with it.
     */
    private int step;
    /**
     * Null until the STEP_NEW entry is made; a mismatch keeps the old value, but the next STEP_NEW
     * entry overwrites it before it is compared again.
     */
    private String newPin;
    private TextView changepin_prompt;
    private EditText changepin_edit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallerylock_activity_pinlock);
        changepin_prompt = (TextView) findViewById(R.id.changepin_prompt);
        changepin_edit = (EditText) findViewById(R.id.changepin_edit);

        String type = getIntent().getStringExtra("type");
        // The constant goes first so a missing extra compares false without a null check. An empty
        // stored PIN means no PIN has been set, so there is nothing to check and the current-PIN
        // step is skipped.
        if ("changepassword".equals(type) && !storedPin().equals("")) {
            setStep(STEP_CURRENT);
        } else {
            setStep(STEP_NEW);
        }

        findViewById(R.id.changepin_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entry is trimmed first, so " 1234 " counts as four characters.
                checkPin(changepin_edit.getText().toString().trim());
            }
        });
    }

    private String storedPin() {
        // Returns "" when no PIN has been saved yet.
        return (String) PreferencesUtils.getValueFromPreference(this, String.class, "PASSWORD", "");
    }

    private void setStep(int step) {
        this.step = step;
        // The field is cleared on every step change, so one entry never carries over into the next
        // step.
        changepin_edit.setText("");
        if (step == STEP_CURRENT) {
            changepin_prompt.setText(R.string.changepin_current);
        } else if (step == STEP_NEW) {
            changepin_prompt.setText(R.string.changepin_new);
        } else {
            changepin_prompt.setText(R.string.changepin_confirm);
        }
    }

    private void checkPin(String pin) {
        // A wrong length is rejected before the step is looked at, so it never moves the user
        // forward or back.
        if (pin.length() != PinLockFragment.PIN_LENGTH) {
            Toast.makeText(this, R.string.changepin_short, Toast.LENGTH_SHORT).show();
            return;
        }
        if (step == STEP_CURRENT) {
            if (pin.equals(storedPin())) {
                setStep(STEP_NEW);
            } else {
                Toast.makeText(this, R.string.changepin_wrong, Toast.LENGTH_SHORT).show();
                // The user stays on the current-PIN step, with as many tries as they want.
                changepin_edit.setText("");
            }
        } else if (step == STEP_NEW) {
            newPin = pin;
            setStep(STEP_CONFIRM);
        } else if (pin.equals(newPin)) {
            PreferencesUtils.saveToPreference(this, "PASSWORD", pin);
            Toast.makeText(this, R.string.changepin_done, Toast.LENGTH_SHORT).show();
            // Closing returns to the screen that launched this one; nothing is passed back to it.
            finish();
        } else {
            // The two entries differ: the new PIN is asked for again from its first entry.
            Toast.makeText(this, R.string.changepin_mismatch, Toast.LENGTH_SHORT).show();
            setStep(STEP_NEW);
        }
    }
}
