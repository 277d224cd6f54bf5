/*
 * Checks the cloud account screen's sign-in flow with a shadowed AccountManager holding one
 * account that has a stored token. A tap on the login row first needs the accounts permission;
 * with it granted, an account chooser is started for result with request code 1298. The test then
 * answers that chooser directly. A cancelled pick and an account without a token both leave the
 * label at its sign-in prompt, while the account with a token updates the label and saves its
 * token. Tapping again while signed in opens a dialog whose positive button signs out and clears
 * the saved name and token.
 */
package brasanor.gallery.photo.lockgallery.SettingActivitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowActivity;

import brasanor.gallery.photo.lockgallery.R;
import brasanor.gallery.photo.lockgallery.Utils.PreferencesUtils;

@RunWith(RobolectricTestRunner.class)
public class CloudSettingActivityTest {

    @Test
    public void signsInWithTheChosenAccountsTokenThenSignsOut() {
        Context context = RuntimeEnvironment.getApplication();
        AccountManager accounts = AccountManager.get(context);
        Account account = new Account("user@example.com", "com.google");
        shadowOf(accounts).addAccount(account);
        // Only this account gets a token of this type; the second account added later has none,
        // which drives the failure path.
        accounts.setAuthToken(account, "lh2", "token-1");

        CloudSettingActivity activity = Robolectric.buildActivity(CloudSettingActivity.class).setup().get();
        ShadowActivity shadowActivity = shadowOf(activity);
        TextView label = activity.findViewById(R.id.account_name);
        // The label starts at the tap-to-connect prompt while nobody is signed in.
        assertEquals(activity.getString(R.string.toptoconnect), label.getText().toString());

        // Without the accounts permission no account chooser opens.
        activity.findViewById(R.id.login_account_layout).performClick();
        ShadowActivity.IntentForResult asked = shadowActivity.getNextStartedActivityForResult();
        // Passes when no activity was started at all, or when one was started with another request
        // code.
        assertTrue(asked == null || asked.requestCode != 1298);
        assertEquals("Please give permission to access google photos", ShadowToast.getTextOfLatestToast());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        activity.findViewById(R.id.login_account_layout).performClick();
        ShadowActivity.IntentForResult chooser = shadowActivity.getNextStartedActivityForResult();
        assertEquals(1298, chooser.requestCode);

        // A cancelled pick leaves the screen signed out.
        shadowActivity.receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        // Runs work the result handler posted to the main looper, which updates the label and
        // toasts.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.toptoconnect), label.getText().toString());

        // An account the account service gives no token for: the failure is shown, still signed out.
        shadowOf(accounts).addAccount(new Account("other@example.com", "com.google"));
        // Answers the same chooser request with an account name; whether sign-in succeeds depends
        // on that account having a token.
        shadowActivity.receiveResult(chooser.intent, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "other@example.com"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Something went wrong. Please try again later.", ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.toptoconnect), label.getText().toString());

        shadowActivity.receiveResult(chooser.intent, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "user@example.com"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Signed in as user@example.com", label.getText().toString());
        // A successful sign-in stores the token under this key.
        assertEquals("token-1", PreferencesUtils.getValueFromPreference(context, String.class, "google_account_token", ""));

        // Signed in, a tap offers sign-out, which clears the account.
        activity.findViewById(R.id.login_account_layout).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // While signed in, the tap opens a dialog whose positive button is sign-out.
        assertEquals(activity.getString(R.string.signout), dialog.getActionButton(DialogAction.POSITIVE).getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(activity.getString(R.string.toptoconnect), label.getText().toString());
        // The "x" defaults make these checks fail if sign-out removed the keys instead of setting
        // them to empty strings.
        assertEquals("", PreferencesUtils.getValueFromPreference(context, String.class, "google_account_NAME", "x"));
        assertEquals("", PreferencesUtils.getValueFromPreference(context, String.class, "google_account_token", "x"));
    }
}
