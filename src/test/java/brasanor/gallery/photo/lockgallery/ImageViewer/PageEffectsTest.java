/*
 * Checks two parts of the image viewer under Robolectric: the page transformers that SelectEffect
 * picks from a saved preference index, and pinch zoom in TouchImageView. The page helper lays out
 * a bare 100 by 200 view and runs the Cube transformer on it before the effect under test. Any
 * property the tested effect leaves unset therefore still holds the Cube value and fails
 * assertPlain. The first test walks all 16 preference indices, then checks chosen properties at
 * half-page offsets: -0.5 is a page halfway out to the left, 0.5 one halfway in from the right.
 * The second test feeds hand-built MotionEvents to a measured, laid-out TouchImageView and reads
 * its image matrix after each gesture.
 */
package brasanor.gallery.photo.lockgallery.ImageViewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

import brasanor.gallery.photo.lockgallery.ImageViewer.ViewPagerEffect.MagicTransformer;
import brasanor.gallery.photo.lockgallery.ImageViewer.ViewPagerEffect.TransitionEffect;
import brasanor.gallery.photo.lockgallery.R;
import brasanor.gallery.photo.lockgallery.Utils.PreferencesUtils;
import brasanor.gallery.photo.lockgallery.Widgets.TouchImageView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The viewers' page effects (as SelectEffect picks them) and the zoomable image.
 */
@RunWith(RobolectricTestRunner.class)
public class PageEffectsTest {

    /**
     * Page size used by page(); the expected translations and pivots below are fractions of these,
     * e.g. Fade at -0.5 shifts by 0.5 * W = 50.
     */
    private static final float W = 100f, H = 200f;
    /**
     * Tolerance for every float comparison, so values such as 0.875 computed in float still match.
     */
    private static final float D = 0.001f;

    /** A laid-out page after the effect's transformer placed it at position. */
    private static View page(TransitionEffect effect, float position) {
        View page = new View(RuntimeEnvironment.getApplication());
        page.layout(0, 0, (int) W, (int) H);
        // Leftovers of another effect must not survive.
        MagicTransformer.getPageTransformer(TransitionEffect.Cube).transformPage(page, 0.3f);
        // Cube at 0.3 has already set rotationY and a pivot, which this call must overwrite for
        // assertPlain to pass at positions 0 and 2.
        MagicTransformer.getPageTransformer(effect).transformPage(page, position);
        return page;
    }

    /**
     * Identity state of a page: fully opaque, not moved, not scaled, not rotated; the pivot is not
     * checked because it changes nothing while no transform is applied.
     */
    private static void assertPlain(String what, View p) {
        assertEquals(what + " alpha", 1f, p.getAlpha(), D);
        assertEquals(what + " translationX", 0f, p.getTranslationX(), D);
        assertEquals(what + " translationY", 0f, p.getTranslationY(), D);
        assertEquals(what + " scaleX", 1f, p.getScaleX(), D);
        assertEquals(what + " scaleY", 1f, p.getScaleY(), D);
        assertEquals(what + " rotation", 0f, p.getRotation(), D);
        assertEquals(what + " rotationY", 0f, p.getRotationY(), D);
    }

    @Test
    public void eachPickedEffectChangesThePageAsItsNameSays() {
        Context context = RuntimeEnvironment.getApplication();
        String[] names = context.getResources().getStringArray(R.array.imageside_effects);
        TransitionEffect[] effects = TransitionEffect.values();
        assertEquals(16, names.length);
        assertEquals(16, effects.length);
        SelectEffect selectEffect = new SelectEffect(context);
        for (int i = 0; i < 16; i++) {
            // The name shown in the list at i is the effect SelectEffect returns for i.
            PreferencesUtils.saveToPreference(context, "selecteffect", i);
            TransitionEffect effect = selectEffect.getTransitionEffect();
            assertEquals(effects[i], effect);
            // Compares the enum name with the list label after dropping spaces and case, so a
            // label written as two words matches a joined enum name.
            assertEquals(effect.name().toLowerCase(), names[i].replace(" ", "").toLowerCase());
            // The shown page is plain with every effect.
            assertPlain(effect + " at 0", page(effect, 0f));
            // Two pages away nothing is left over either.
            assertPlain(effect + " at 2", page(effect, 2f));
        }

        View l, r;
        l = page(TransitionEffect.Default, -0.5f);
        r = page(TransitionEffect.Default, 0.5f);
        assertPlain("Default left", l);
        assertPlain("Default right", r);

        // Alpha fades the leaving page by its offset, 1 + (-0.5) = 0.5, without moving it.
        l = page(TransitionEffect.Alpha, -0.5f);
        assertEquals(0.5f, l.getAlpha(), D);
        assertEquals(0f, l.getTranslationX(), D);

        l = page(TransitionEffect.Rotate, -0.5f);
        r = page(TransitionEffect.Rotate, 0.5f);
        // Rotate turns the pages on each side in opposite directions, and the pivot check shows it
        // turns them about the bottom edge (pivotY = H = 200).
        assertTrue(l.getRotation() < 0 && r.getRotation() > 0);
        assertEquals(H, r.getPivotY(), D);

        l = page(TransitionEffect.Cube, -0.5f);
        r = page(TransitionEffect.Cube, 0.5f);
        // Cube sets rotationY to 90 * position, turning each page about the edge it shares with
        // the shown page: the right edge W for the left page, the left edge 0 for the right page.
        assertEquals(-45f, l.getRotationY(), D);
        assertEquals(W, l.getPivotX(), D);
        assertEquals(45f, r.getRotationY(), D);
        assertEquals(0f, r.getPivotX(), D);

        l = page(TransitionEffect.Flip, -0.25f);
        r = page(TransitionEffect.Flip, 0.75f);
        // Flip at -0.25: rotationY 180 * -0.25 = -45 and translationX -W * -0.25 = 25, which holds
        // the page in place; it is still opaque there, while the page at 0.75 is fully
        // transparent.
        assertEquals(-45f, l.getRotationY(), D);
        assertEquals(25f, l.getTranslationX(), D);
        assertEquals(1f, l.getAlpha(), D);
        assertEquals(0f, r.getAlpha(), D);

        l = page(TransitionEffect.Accordion, -0.5f);
        r = page(TransitionEffect.Accordion, 0.25f);
        // Accordion squeezes width only, scaleX = 1 - |position| (0.5 at -0.5, 0.75 at 0.25),
        // pinned at each page's outer edge (0 for the left page, W for the right); scaleY stays 1.
        assertEquals(0.5f, l.getScaleX(), D);
        assertEquals(0f, l.getPivotX(), D);
        assertEquals(0.75f, r.getScaleX(), D);
        assertEquals(W, r.getPivotX(), D);
        assertEquals(1f, r.getScaleY(), D);

        l = page(TransitionEffect.Fade, -0.5f);
        // Fade holds the page in place with translationX -W * position = 50 and fades it to 1 +
        // position = 0.5.
        assertEquals(50f, l.getTranslationX(), D);
        assertEquals(0.5f, l.getAlpha(), D);

        r = page(TransitionEffect.Zoom, 0.5f);
        // Zoom at 0.5 still shows a 0.85 scale and some transparency, and the page is not
        // translated.
        assertEquals(0.85f, r.getScaleX(), D);
        assertTrue(r.getAlpha() < 1f);
        assertEquals(0f, r.getTranslationX(), D);

        r = page(TransitionEffect.ZoomFade, 0.5f);
        // ZoomFade scales and fades by 1 - 0.5 = 0.5 and cancels the slide with -W * 0.5 = -50.
        assertEquals(0.5f, r.getScaleY(), D);
        assertEquals(0.5f, r.getAlpha(), D);
        assertEquals(-50f, r.getTranslationX(), D);

        r = page(TransitionEffect.ZoomCenter, 0.5f);
        // ZoomCenter shrinks about the page centre (pivotX 50) and keeps full opacity.
        assertEquals(0.5f, r.getScaleX(), D);
        assertEquals(W / 2, r.getPivotX(), D);
        assertEquals(1f, r.getAlpha(), D);

        l = page(TransitionEffect.ZoomStack, -0.5f);
        r = page(TransitionEffect.ZoomStack, 0.5f);
        // ZoomStack scales both sides alike to 0.75 but shifts only the incoming right page, by
        // -50, so only that page is held in place.
        assertEquals(0.75f, l.getScaleX(), D);
        assertEquals(0f, l.getTranslationX(), D);
        assertEquals(0.75f, r.getScaleX(), D);
        assertEquals(-50f, r.getTranslationX(), D);

        l = page(TransitionEffect.Stack, -0.5f);
        r = page(TransitionEffect.Stack, 0.5f);
        // Stack leaves the outgoing page untouched and holds the incoming one in place at full
        // size.
        assertPlain("Stack leaving page", l);
        assertEquals(-50f, r.getTranslationX(), D);
        assertEquals(1f, r.getScaleX(), D);

        r = page(TransitionEffect.Depth, 0.5f);
        // Depth holds the incoming page with -50, shrinks it to 0.875 and fades it to 0.5, while
        // the outgoing page at -0.5 stays plain.
        assertEquals(-50f, r.getTranslationX(), D);
        assertEquals(0.875f, r.getScaleX(), D);
        assertEquals(0.5f, r.getAlpha(), D);
        assertPlain("Depth leaving page", page(TransitionEffect.Depth, -0.5f));

        r = page(TransitionEffect.InRightDown, 0.5f);
        // The incoming page is offset vertically by H * 0.5 = 100: upward for InRightDown,
        // downward for InRightUp.
        assertEquals(-100f, r.getTranslationY(), D);
        r = page(TransitionEffect.InRightUp, 0.5f);
        assertEquals(100f, r.getTranslationY(), D);

        l = page(TransitionEffect.SlowBackground, -0.5f);
        r = page(TransitionEffect.SlowBackground, 0.5f);
        // SlowBackground moves only the incoming page, by a quarter width: -0.5 * W / 2 = -25.
        assertEquals(0f, l.getTranslationX(), D);
        assertEquals(-25f, r.getTranslationX(), D);
    }

    /**
     * Builds an event with one finger per entry of points, with pointer ids 0, 1, ... in order;
     * down is the gesture start time shared by all its events, and the event time is the current
     * uptime.
     */
    private static MotionEvent event(long down, int action, float[][] points) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[points.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[points.length];
        for (int i = 0; i < points.length; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = points[i][0];
            coords[i].y = points[i][1];
            coords[i].pressure = 1f;
            coords[i].size = 1f;
        }
        // Trailing arguments: no meta or button state, precision 1, device 0, no edge flags,
        // source 0 and no flags.
        return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, points.length, props, coords,
                0, 0, 1f, 1f, 0, 0, 0, 0);
    }

    /**
     * Copies the 9 matrix entries, so the scale and translation read below are those of the image
     * as drawn at call time.
     */
    private static float[] matrix(TouchImageView view) {
        float[] v = new float[9];
        view.getImageMatrix().getValues(v);
        return v;
    }

    @Test
    public void touchImageZoomsWithTwoFingersPansAndStillClicks() {
        TouchImageView view = new TouchImageView(RuntimeEnvironment.getApplication());
        // A 100x100 image in a 200x400 view, measured and laid out before the first matrix read.
        view.setImageBitmap(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 400);
        AtomicInteger clicks = new AtomicInteger();
        view.setOnClickListener(v -> clicks.incrementAndGet());

        // Fitted and centred: 100x100 into 200x400 is 2x, 100 px down.
        float[] fit = matrix(view);
        assertEquals(2f, fit[Matrix.MSCALE_X], D);
        assertEquals(100f, fit[Matrix.MTRANS_Y], D);
        // At the fitted scale the 200 px wide image exactly fills the width, so there is nothing
        // to scroll.
        assertFalse(view.canScrollHorizontally(1));

        // A tap reaches the click listener.
        long t = SystemClock.uptimeMillis();
        view.onTouchEvent(event(t, MotionEvent.ACTION_DOWN, new float[][]{{100, 200}}));
        view.onTouchEvent(event(t, MotionEvent.ACTION_UP, new float[][]{{100, 200}}));
        // Down and up at the same point with no move between them count as one click.
        assertEquals(1, clicks.get());

        // Two fingers move apart: the picture zooms in around them.
        t = SystemClock.uptimeMillis();
        view.onTouchEvent(event(t, MotionEvent.ACTION_DOWN, new float[][]{{0, 100}}));
        // Second finger down: pointer index 1 is packed into the action's pointer-index bits.
        view.onTouchEvent(event(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                new float[][]{{0, 100}, {200, 300}}));
        // Ten moves spread both fingers by 20 px per step along the diagonal; the sleep gives each
        // event a later time than the one before.
        for (int i = 1; i <= 10; i++) {
            SystemClock.sleep(10);
            view.onTouchEvent(event(t, MotionEvent.ACTION_MOVE,
                    new float[][]{{-20 * i, 100 - 20 * i}, {200 + 20 * i, 300 + 20 * i}}));
        }
        // The span grows from (0,100)-(200,300), about 283 px, to (-200,-100)-(400,500), about 849
        // px, which is three times as far. From the fitted 2x the scale can therefore reach 6x;
        // the test accepts anything above 2.5 and at most 8.
        view.onTouchEvent(event(t, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                new float[][]{{-200, -100}, {400, 500}}));
        view.onTouchEvent(event(t, MotionEvent.ACTION_UP, new float[][]{{-200, -100}}));
        float[] zoomed = matrix(view);
        assertTrue("zoomed in: " + zoomed[Matrix.MSCALE_X], zoomed[Matrix.MSCALE_X] > 2.5f);
        assertTrue(zoomed[Matrix.MSCALE_X] <= 8f + D);
        // The count stays at 1, so the pinch must not fire the listener.
        assertEquals("a pinch is no click", 1, clicks.get());
        // Zoomed past the view's width, the picture now keeps horizontal drags from the pager.
        assertTrue(view.canScrollHorizontally(1) || view.canScrollHorizontally(-1));

        // One finger pans, but never past the picture's edge.
        t = SystemClock.uptimeMillis();
        view.onTouchEvent(event(t, MotionEvent.ACTION_DOWN, new float[][]{{100, 200}}));
        for (int i = 1; i <= 10; i++) {
            // One finger drags right by 1000 px in total, more than the zoomed image overhangs on
            // the left. The translation stops at 0, with the image's left edge on the view's left
            // edge.
            view.onTouchEvent(event(t, MotionEvent.ACTION_MOVE, new float[][]{{100 + 100 * i, 200}}));
        }
        view.onTouchEvent(event(t, MotionEvent.ACTION_UP, new float[][]{{1100, 200}}));
        float[] panned = matrix(view);
        assertEquals(0f, panned[Matrix.MTRANS_X], D);
        assertFalse(view.canScrollHorizontally(-1));
        assertTrue(view.canScrollHorizontally(1));

        // A new picture starts fitted again.
        view.setImageBitmap(Bitmap.createBitmap(50, 100, Bitmap.Config.ARGB_8888));
        // A 50x100 image fits 200x400 at min(200/50, 400/100) = 4. This resets the zoom and fills
        // exactly the view's width, so again there is no horizontal scroll.
        assertEquals(4f, matrix(view)[Matrix.MSCALE_X], D);
        assertFalse(view.canScrollHorizontally(1));
    }
}
