package brasanor.gallery.photo.lockgallery.Fragments;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import brasanor.gallery.photo.lockgallery.GalleryLock_MainActivity;
import brasanor.gallery.photo.lockgallery.GalleryLock_SplashActivity;
import brasanor.gallery.photo.lockgallery.PhoneRun;
import brasanor.gallery.photo.lockgallery.R;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the phone for the gallery tests: storage files, the main screen, the services the app
 * starts (run as the system would), background work and layout passes.
 */
public abstract class GalleryHost {
    static final long DAY = 24L * 60 * 60 * 1000;

    Application app;
    ShadowApplication host;
    File storage;
    GalleryLock_MainActivity activity;

    @Before
    public void host() {
        app = RuntimeEnvironment.getApplication();
        host = shadowOf(app);
        host.grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        storage = Environment.getExternalStorageDirectory();
        // The splash screen fills this before the main screen opens.
        GalleryLock_SplashActivity.photoList = new ArrayList<>();
        fresh();
    }

    /** Statics as a new process has them; Robolectric keeps them from test to test. */
    @After
    public void fresh() {
        GalleryMain.FromNavigate = "Camera";
    }

    public static File write(File file, long time) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[]{1, 2, 3});
        out.close();
        file.setLastModified(time);
        return file;
    }

    GalleryLock_MainActivity launch() throws Exception {
        activity = Robolectric.buildActivity(GalleryLock_MainActivity.class).setup().get();
        settle();
        return activity;
    }

    /** Runs started services, lays the screen out and lets the main thread catch up, a few times. */
    void settle() throws Exception {
        for (int i = 0; i < 4; i++) {
            runServices();
            ShadowLooper.idleMainLooper();
            if (activity != null) {
                View root = activity.getWindow().getDecorView();
                root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
                root.layout(0, 0, 480, 800);
            }
        }
    }

    /** Waits for work the app does on its own threads (file moves, album creation). */
    void await(String what, Check check) throws Exception {
        idleUntil(check::done);
        assertTrue(what, check.done());
        // The change can show before its task returns; let the task end so its result reaches the screen.
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (int i = 0; i < 250 && tasks.getActiveCount() > 0; i++) {
            Thread.sleep(20);
        }
        settle();
    }

    /** Lets the main thread run until done answers true, giving other threads up to 5 s. */
    public static void idleUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    interface Check {
        boolean done() throws Exception;
    }

    /** Runs every service the app started; a scan started before its fragment had a view has no receiver and is dropped. */
    void runServices() throws Exception {
        Intent intent;
        while ((intent = host.getNextStartedService()) != null) {
            if (intent.hasExtra("receiver") && intent.getParcelableExtra("receiver") == null) {
                continue;
            }
            PhoneRun.runService(intent);
        }
    }

    void selectTab(int position) throws Exception {
        ((TabLayout) activity.findViewById(R.id.storageTabLayout)).getTabAt(position).select();
        settle();
    }

    void clickMenu(int id) throws Exception {
        // The toolbar rebuilds its menu on the next frame.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().findItem(id).isVisible());
        // The app's listeners return false, so the result says nothing.
        toolbar.getMenu().performIdentifierAction(id, 0);
        ShadowLooper.idleMainLooper();
    }

    /** The shown fragment of the given type, searched through the child fragments too. */
    <T extends Fragment> T find(Class<T> type, String path) {
        return find(activity.getSupportFragmentManager(), type, path);
    }

    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type, String path) {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment == null || !fragment.isAdded()) {
                continue;
            }
            if (type.isInstance(fragment) && (path == null || path.equals(fragment.getArguments().getString("path")))) {
                return type.cast(fragment);
            }
            T child = find(fragment.getChildFragmentManager(), type, path);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    static View item(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
