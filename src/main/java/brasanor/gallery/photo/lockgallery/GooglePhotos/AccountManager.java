/*
 * Wraps the platform account service to pick a Google account and get an auth token for the "lh2"
 * service. chooseAccount starts the system picker, and the host activity must pass its results to
 * onActivityResult. On a picked account, the name is matched against a refreshed account list and
 * requestToken asks for a token. The OnTokenAcquired callback either hands the token to the
 * TokenListener or starts the authenticator's consent screen under REQUEST_AUTHENTICATE. An OK
 * result from that screen retries requestToken for the same mSelectedAccount. Every outcome
 * reaches the caller through mTokenListener, so setConnectionListener must be called before any
 * result arrives.
 */
package brasanor.gallery.photo.lockgallery.GooglePhotos;

import android.accounts.Account;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import brasanor.gallery.photo.lockgallery.GalleryLock_MainActivity;
import brasanor.gallery.photo.lockgallery.SettingActivitys.CloudSettingActivity;

public class AccountManager
{

    public static final String GOOGLE_ACCOUNT_TYPE = "com.google";
    public static final String PICASA_WEB_SERVICE = "lh2";
    /**
     * Request codes that let onActivityResult tell the picker result from the consent-screen
     * result; they must differ from other request codes the host activity uses.
     */
    public static final int PICK_ACCOUNT_REQUEST = 1298;
    public static final int REQUEST_AUTHENTICATE = 2298;
    public static final String USER_ACCOUNT_KEY = "gdata_account";

    private static final String TAG = AccountManager.class.getSimpleName();

    private final Activity mActivityContext;
    private final android.accounts.AccountManager mAccountManager;
    /**
     * Preference keys; GooglePhotos reads the stored token and name under these same strings.
     */
    public static final String ACCOUNT_NAME = "google_account_NAME";
    public static final String ACCOUNT_TOKEN = "google_account_token";
    /**
     * Set when the picker returns; a later REQUEST_AUTHENTICATE result relies on it to retry for
     * the same account.
     */
    private Account mSelectedAccount;
    private String mToken;
    private TokenListener mTokenListener;
    private Account[] mAccounts;

    /**
     * The two overloads take the two host activities; the assignments show that each of them
     * implements TokenListener.
     */
    public void setConnectionListener(GalleryLock_MainActivity connectionListener)
    {
        this.mTokenListener = connectionListener;
    }

    public void setConnectionListener(CloudSettingActivity connectionListener)
    {
        this.mTokenListener = connectionListener;
    }

    public AccountManager(Activity activityContext)
    {
        mActivityContext = activityContext;
        mAccountManager = (android.accounts.AccountManager) mActivityContext.getSystemService(Context.ACCOUNT_SERVICE);
        mAccounts = mAccountManager.getAccounts();
    }

    public void chooseAccount()
    {
        // Limits the picker to Google accounts. Because alwaysPromptForAccount is false, the
        // system may return a single matching account without showing the list.
        Intent intent = android.accounts.AccountManager.newChooseAccountIntent(null, null, new String[]
                {
                        GOOGLE_ACCOUNT_TYPE
                }, false, null, null, null, null);

        mActivityContext.startActivityForResult(intent, PICK_ACCOUNT_REQUEST);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == PICK_ACCOUNT_REQUEST)
        {
            // A cancelled picker produces no listener call at all, so the caller hears nothing.
            if (resultCode == Activity.RESULT_OK)
            {
                String selectedAccountName = data.getStringExtra(android.accounts.AccountManager.KEY_ACCOUNT_NAME);
                mSelectedAccount = findAccount(selectedAccountName);

                if (mSelectedAccount != null)
                    requestToken(mSelectedAccount);
                else
                {
                    String error = String.format("PICK_ACCOUNT_REQUEST - selected account %s not found", selectedAccountName);
                    mTokenListener.onTokenError(error);
                }
            }
        }

        else if (requestCode == REQUEST_AUTHENTICATE)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                // REQUEST_AUTHENTICATE is only started from OnTokenAcquired, after a
                // PICK_ACCOUNT_REQUEST has set mSelectedAccount.
                Log.d(TAG, "onActivityResult - REQUEST_AUTHENTICATE - Selected Account: " + mSelectedAccount.name);

                requestToken(mSelectedAccount);
            }
        }
    }

    private void requestToken(Account account)
    {
        // Passing the activity lets the account service show its own prompt. The null handler
        // means OnTokenAcquired.run is called on the main thread.
        mAccountManager.getAuthToken(account, PICASA_WEB_SERVICE, null, mActivityContext, new OnTokenAcquired(), null);
    }

    public Account findAccount(String selectedAccountName)
    {
        // Refresh current accounts list
        mAccounts = mAccountManager.getAccounts();

        // The match is exact and case-sensitive, and the first equal name wins. The result is null
        // when the account was removed after picking.
        return findAccount(mAccounts, selectedAccountName);
    }

    private Account findAccount(Account[] accounts, String selectedAccountName)
    {
        for (Account account : accounts)
        {
            if (account.name.equals(selectedAccountName))
                return account;
        }
        return null;
    }

    private class OnTokenAcquired implements AccountManagerCallback<Bundle>
    {
        @Override
        public void run(AccountManagerFuture<Bundle> result)
        {
            try
            {
                //get the token now
                Bundle bundle = result.getResult();
                // A result bundle holds either a token or an intent for a screen the user must
                // complete first; the third branch covers neither.
                if (bundle.containsKey(android.accounts.AccountManager.KEY_AUTHTOKEN))
                {
                    mToken = bundle.getString(android.accounts.AccountManager.KEY_AUTHTOKEN);
                    String accountName = bundle.getString(android.accounts.AccountManager.KEY_ACCOUNT_NAME);
                    mTokenListener.onTokenAcquired(mToken,accountName);
                }
                else if (bundle.containsKey(android.accounts.AccountManager.KEY_INTENT))
                {
                    Intent authenticationIntent = bundle.getParcelable(android.accounts.AccountManager.KEY_INTENT);
                    // The NEW_TASK flag is cleared because an activity started in a new task would
                    // return a cancelled result at once instead of the user's answer.
                    authenticationIntent.setFlags( authenticationIntent.getFlags() & ~Intent.FLAG_ACTIVITY_NEW_TASK );
                    mActivityContext.startActivityForResult(authenticationIntent, REQUEST_AUTHENTICATE);
                }

                else
                {
                    mTokenListener.onTokenError("OnTokenAcquired - result not KEY_AUTHTOKEN or KEY_INTENT");
                }
            } catch (Exception e) {
                // A network or authenticator error, or the user's cancel, is thrown by getResult.
                mTokenListener.onTokenError("OnTokenAcquired - " + e);
            }
        }
    }

    /**
     * Implemented by the host activities to receive the token and account name or an error text.
     */
    public interface TokenListener
    {
        void onTokenAcquired(String authToken, String account_name);

        void onTokenError(String message);
    }

}
