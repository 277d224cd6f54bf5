package brasanor.gallery.photo.lockgallery.MoveMedia;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;

import brasanor.gallery.photo.lockgallery.R;
import brasanor.gallery.photo.lockgallery.Utils.PreferencesUtils;

import java.io.File;

/**
 * "Add photos" screen of an album: MainTabFragment lists all files and the albums, and its copy and
 * move bar copies or moves the selection into currentPath.
 */
public class CopyMoveActivity extends AppCompatActivity {

    /**
     * Held statically so the visible tab can register itself (AppController.setCopyMoveButtonBackPressed).
     */
    public static ButtonBackPressListener buttonBackPressListener;
    public String currentPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.copymove_activity);
        currentPath = getIntent().getStringExtra("currentPath");

        Toolbar toolbar = (Toolbar) findViewById(R.id.copymove_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setSubtitle(new File(currentPath).getName());
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.copymove_frame, new MainTabFragment()).commit();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key goes to the registered tab, as on the main screen; the tabs act on Back.
        try {
            if (buttonBackPressListener != null) {
                buttonBackPressListener.onButtonBackPressed(keyCode, event);
            }
        } catch (Exception e) {
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // A registered tab decides what Back does (back to the album list, or press twice to
        // leave), so the screen closes at once only when none is registered.
        if (buttonBackPressListener == null) {
            super.onBackPressed();
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 3 is the SD card folder chosen from GalleryLock_MainActivityHelper's guide
        // dialog, kept as on the main screen.
        if (requestCode == 3) {
            if (resultCode != Activity.RESULT_OK || data.getData() == null) {
                return;
            }
            // The chosen tree is stored under "URI" and its read/write grant kept across restarts.
            Uri treeUri = data.getData();
            PreferencesUtils.saveToPreference(this, "URI", treeUri.toString());
            int takeFlags = data.getFlags();
            takeFlags &= (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            getContentResolver().takePersistableUriPermission(treeUri, takeFlags);
        }
    }

    public static interface ButtonBackPressListener {
        void onButtonBackPressed(int keyCode, KeyEvent event);
    }
}
