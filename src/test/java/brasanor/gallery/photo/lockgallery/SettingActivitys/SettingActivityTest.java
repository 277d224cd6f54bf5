/*
 * Drives the settings screen as a user would and checks where each row leads. tapRow sends real
 * touch events so rows go through the list's own touch handling, and chooseEffect works whatever
 * effect dialog is showing. One test opens all three rows in turn. The other test chooses an
 * effect in settings, checks that it is stored in preferences, then opens the image viewer and
 * checks that the same effect is installed on its pager. It then changes the effect from the
 * viewer's own menu and checks that the new one takes effect at once.
 */
package brasanor.gallery.photo.lockgallery.SettingActivitys;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupMenu;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

import brasanor.gallery.photo.lockgallery.ImageViewer.ImageViewerActivity;
import brasanor.gallery.photo.lockgallery.ImageViewer.ViewPagerEffect.MagicTransformer;
import brasanor.gallery.photo.lockgallery.ImageViewer.ViewPagerEffect.TransitionEffect;
import brasanor.gallery.photo.lockgallery.R;
import brasanor.gallery.photo.lockgallery.Utils.PreferencesUtils;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /** Taps a row the way a finger does, through the RecyclerView's touch listener. */
    public static void tapRow(RecyclerView list, int position) {
        // The row must already be laid out; findViewByPosition gives null for a position that is
        // not on screen.
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        // Both events share the same down time and end 50 ms apart, short enough to read as a tap
        // rather than a press and hold.
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Advances the main looper's clock by 400 ms, so any handling the touch listener posts
        // with a delay runs before the caller asserts anything.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /** Ticks one item of the effect dialog now showing and confirms it with "Choose". */
    static void chooseEffect(int which) {
        // The dialog is shown through the main looper, so it is idled first; otherwise
        // getLatestDialog could return an older dialog.
        shadowOf(Looper.getMainLooper()).idle();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Guards the index: the dialog lists 16 effects, so which must fall in 0..15.
        assertEquals(16, dialog.getItems().size());
        RecyclerView.ViewHolder item = dialog.getRecyclerView().findViewHolderForAdapterPosition(which);
        if (item != null) {
            item.itemView.performClick();
        } else {
            dialog.setSelectedIndex(which); // the item is scrolled out of the dialog's view
        }
        // Confirming with the positive button is what stores the ticked index; a tick alone is not
        // checked anywhere here.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the pager's private transformer field by reflection. Callers compare only its class,
     * so a new instance from getPageTransformer still matches.
     */
    private static Object transformerOf(ViewPager pager) throws Exception {
        Field field = ViewPager.class.getDeclaredField("mPageTransformer");
        field.setAccessible(true);
        return field.get(pager);
    }

    @Test
    public void eachRowOpensItsScreen() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.settingRecyclerview);
        // Three rows, matched in order by the taps below: cloud, effect, support.
        assertEquals(3, list.getAdapter().getItemCount());

        tapRow(list, 0); // Cloud Settings
        // getNextStartedActivity removes the intent it returns, so the later check on row 2 sees
        // only the mail intent.
        Intent cloud = shadowOf(activity).getNextStartedActivity();
        assertEquals(CloudSettingActivity.class.getName(), cloud.getComponent().getClassName());

        tapRow(list, 1); // Photo View Effect
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals(activity.getString(R.string.effectdialogtitle), dialog.getTitleView().getText().toString());

        tapRow(list, 2); // Support
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertEquals("com.google.android.gm", mail.getPackage());
        assertArrayEquals(new String[]{"support@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void effectChosenInSettingsIsAppliedByTheViewer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        tapRow((RecyclerView) settings.findViewById(R.id.settingRecyclerview), 1);
        chooseEffect(3);
        // The choice is stored as its index under "selecteffect"; the -1 default would make an
        // unsaved choice fail here.
        assertEquals(3, PreferencesUtils.getValueFromPreference(context, Integer.class, "selecteffect", -1));

        ArrayList<String> paths = new ArrayList<>();
        for (String name : new String[]{"one.jpg", "two.jpg"}) {
            File file = new File(context.getExternalFilesDir(null), name);
            // Empty files are enough, because the viewer only needs real paths to page through.
            new FileOutputStream(file).close();
            paths.add(file.getAbsolutePath());
        }
        PreferencesUtils.saveStringImageList(context, paths);
        Intent intent = new Intent(context, ImageViewerActivity.class).putExtra("viewImageType", "inner");
        ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class, intent).setup().get();
        ViewPager pager = viewer.findViewById(R.id.pager);
        // Index 3, saved above, is read back by the viewer as Cube.
        assertEquals(TransitionEffect.Cube, viewer.transitionEffect);
        assertEquals(MagicTransformer.getPageTransformer(TransitionEffect.Cube).getClass(), transformerOf(pager).getClass());

        // The viewer's own menu picks another effect, which it applies at once.
        viewer.findViewById(R.id.ic_more).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's listener with the effect item, as a tap on that menu entry would.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.effect));
        chooseEffect(12);
        // Index 12 from the viewer's dialog replaces Cube with Depth, without reopening the
        // viewer.
        assertEquals(TransitionEffect.Depth, viewer.transitionEffect);
        assertEquals(MagicTransformer.getPageTransformer(TransitionEffect.Depth).getClass(), transformerOf(pager).getClass());
    }
}
