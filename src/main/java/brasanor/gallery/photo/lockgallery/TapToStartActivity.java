package brasanor.gallery.photo.lockgallery;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import brasanor.gallery.photo.lockgallery.Utils.AppController;

/**
 * Start screen, opened by the splash on the first launch and by the main screen's Back. Its
 * button opens the main screen and stays beneath it; Back leaves through the exit screen.
 */
public class TapToStartActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallerylock_activity_taptostart);

        // Asks for the ad feed, which fills the exit screen's promoted apps and the AdMob ids. The
        // feed is appended to a list that is never cleared, so it is asked for only while empty.
        if (AppController.arrAdDataStart.isEmpty()) {
            AppController.getInstance().setStartAdListener(new AppController.StartAdListener() {
                @Override
                public void onStartAdLoaded() {
                }

                @Override
                public void onStartAdError() {
                }
            });
        }

        findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(TapToStartActivity.this, GalleryLock_MainActivity.class));
            }
        });
    }

    /**
     * The exit screen's "no" starts a new start screen, so this one finishes here.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(TapToStartActivity.this, AdViewExitActivity.class));
        finish();
    }
}
