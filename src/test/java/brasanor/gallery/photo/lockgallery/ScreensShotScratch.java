package brasanor.gallery.photo.lockgallery;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import brasanor.gallery.photo.lockgallery.Utils.AppController;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensShotScratch {
    @Test
    public void shots() throws Exception {
        AppController.arrAdDataStart.add(new AppController.AdDataStart());
        AppController.arrAdDataStart.get(0).setApp_name("Some promoted app");
        shot(Robolectric.buildActivity(TapToStartActivity.class).setup().get().getWindow().getDecorView(), "taptostart");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), GalleryLock_PinLockActivity.class);
        i.putExtra("type", "changepassword");
        shot(Robolectric.buildActivity(GalleryLock_PinLockActivity.class, i).setup().get().getWindow().getDecorView(), "pin");
        shot(Robolectric.buildActivity(GalleryLock_SplashActivity.class).setup().get().getWindow().getDecorView(), "splash");
        AdViewExitActivity exit = Robolectric.buildActivity(AdViewExitActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        shot(exit.getWindow().getDecorView(), "exit");
        exit.onBackPressed();
        ShadowLooper.idleMainLooper();
        Dialog d = ShadowDialog.getLatestDialog();
        shot(d.getWindow().getDecorView(), "sheet");
        GalleryLock_MainActivity main = Robolectric.buildActivity(GalleryLock_MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().dismiss();
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        ShadowLooper.idleMainLooper();
        shot(main.getWindow().getDecorView(), "main");
    }

    private void shot(View root, String name) throws Exception {
        int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        new File("/tmp/screens-shots").mkdirs();
        FileOutputStream out = new FileOutputStream("/tmp/screens-shots/" + name + ".png");
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
