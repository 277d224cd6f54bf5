/*
 * run puts two solid-colour PNGs in the camera folder and grants the storage and account
 * permissions, then calls follow twice from the splash activity. follow builds each activity,
 * alternates runServices with one-second main-looper idles, passes the activity to show, and moves
 * on to the next started activity in the app's own package. show gathers visible texts through
 * collect and draws the decor view into a bitmap. The screen counter keeps counting across both
 * launches, so file names stay unique.
 */
package brasanor.gallery.photo.lockgallery;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): runs the app in Robolectric as a phone would. It launches the
 * launcher activity twice (the first launch and a later one), does the host's part (runs the
 * timers, runs the services the app starts, follows the activities it opens) and, for each screen
 * reached, prints its visible texts and saves a PNG of it under the build folder.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneRun {
    /**
     * Taken from the system property "out", or "target" when it is unset, with "screens" below it.
     */
    private final File shots = new File(System.getProperty("out", "target"), "screens");
    private int screen;

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granting these before the first launch makes checks like Permission's return true, so no
        // request is made.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.GET_ACCOUNTS);
        // Two 64-pixel images in the camera folder of emulated storage give the gallery something
        // to list.
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        camera.mkdirs();
        photo(new File(camera, "IMG_0001.png"), Color.rgb(0x2E, 0x7D, 0x32));
        photo(new File(camera, "IMG_0002.png"), Color.rgb(0xC6, 0x28, 0x28));
        shots.mkdirs();

        System.out.println("== first launch");
        follow(new Intent(app, GalleryLock_SplashActivity.class));
        System.out.println("== later launch");
        follow(new Intent(app, GalleryLock_SplashActivity.class));
    }

    /** Starts the activity of the intent, then each one the app opens after it. */
    private void follow(Intent intent) throws Exception {
        ShadowApplication host = shadowOf(RuntimeEnvironment.getApplication());
        while (intent != null) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            // Each of the three rounds runs the services started so far, then moves main-looper
            // time on by one second, so timers up to about three seconds fire before the screen is
            // captured.
            for (int second = 0; second < 3; second++) {
                runServices(host);
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            }
            show(activity);
            Intent next = host.getNextStartedActivity();
            // Started intents with no component or with another package, such as a chooser, are
            // printed and skipped; the first one inside the app becomes the next screen, and null
            // ends the loop.
            while (next != null && (next.getComponent() == null
                    || !next.getComponent().getPackageName().equals(activity.getPackageName()))) {
                System.out.println("   (opens outside the app: " + next + ")");
                next = host.getNextStartedActivity();
            }
            intent = next;
        }
    }

    /** Runs every service the app started, as the phone would. */
    private void runServices(ShadowApplication host) throws Exception {
        Intent intent;
        while ((intent = host.getNextStartedService()) != null) {
            runService(intent);
        }
    }

    /** Runs one started service to its end, as the phone would; the tests' host uses it too. */
    public static void runService(Intent intent) throws Exception {
        Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
        Service service = Robolectric.buildService(type, intent).create().get();
        if (service instanceof IntentService) {
            // onHandleIntent is protected, so reflection is used to call it; it then runs on this
            // thread and finishes before the call returns.
            Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
            handle.setAccessible(true);
            handle.invoke(service, intent);
        } else {
            // Services other than IntentService get flags 0 and start id 1.
            service.onStartCommand(intent, 0, 1);
        }
        // Lets work the service posted to the main thread run before the caller continues.
        ShadowLooper.idleMainLooper();
    }

    private void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // For example, the third screen reached gives "03-" followed by the activity's simple
        // class name.
        String name = String.format("%02d-%s", ++screen, activity.getClass().getSimpleName());
        // A LinkedHashSet keeps the first-seen order and prints a repeated text once.
        Set<String> texts = new LinkedHashSet<>();
        collect(root, texts);
        System.out.println("-- " + name + (activity.isFinishing() ? " (finished)" : ""));
        for (String text : texts) {
            System.out.println("   " + text);
        }
        // A decor view that was never laid out has size 0, so 480 by 800 is used instead.
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        // Measuring and laying out at the bitmap's exact size before drawing makes the picture
        // fill the bitmap.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(shots, name + ".png");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("   saved " + file);
    }

    private static void collect(View view, Set<String> texts) {
        // isShown is false when the view or any ancestor is not visible, so a whole hidden branch
        // is skipped.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static void photo(File file, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
