package brasanor.gallery.photo.lockgallery.ImageViewer.ViewPagerEffect;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Page transformers for the viewers' ViewPager, set with reverse drawing order
 * (setPageTransformer(true, ...)), so the page on the left is drawn over the one on the right.
 * position is the page's offset from the shown page in page widths: 0 shown, -1 one page to the
 * left, 1 one page to the right. Each transformer first puts the page back to plain (so a newly
 * picked effect leaves nothing of the old one behind), then applies its own change while the
 * page is within one page of the centre.
 */
public class MagicTransformer {

    /**
     * The transformer of the effect; null gives Default.
     */
    public static ViewPager.PageTransformer getPageTransformer(TransitionEffect effect) {
        if (effect == null) {
            effect = TransitionEffect.Default;
        }
        switch (effect) {
            case Alpha:
                return new Base() {
                    // Slides as usual, fading out as it leaves the centre.
                    @Override
                    void onTransform(View page, float position, float width, float height) {
                        page.setAlpha(1f - Math.abs(position));
                    }
                };
            case Rotate:
                return new Base() {
                    // Swings round a point below the page, like a card in a hand.
                    @Override
                    void onTransform(View page, float position, float width, float height) {
                        page.setPivotX(width * 0.5f);
                        page.setPivotY(height);
                        page.setRotation(30f * position);
                    }
                };
            case Cube:
                return new Base() {
                    // The pages are the outer faces of a turning cube.
                    @Override
                    void onTransform(View page, float position, float width, float height) {
                        page.setPivotX(position < 0f ? width : 0f);
                        page.setPivotY(height * 0.5f);
                        page.setRotationY(90f * position);
                    }
                };
            case Flip:
                return new Base() {
                    // The page turns over on its vertical axis in place; its back half is hidden.
                    @Override
                    void onTransform(View page, float position, float width, float height) {
                        page.setTranslationX(-position * width);
                        page.setRotationY(180f * position);
                        page.setAlpha(Math.abs(position) < 0.5f ? 1f : 0f);
                    }
                };
            case Accordion:
                return new Base() {
                    // Folds up against its outer edge as it leaves.
                    @Override
                    void onTransform(View page, float position, float width, float height) {
                        page.setPivotX(position < 0f ? 0f : width);
                        page.setScaleX(1f - Math.abs(position));
                    }
                };
            case Fade:
                return new Base() {
                    // The pages stay in place and cross-fade.
                    @Override
                    void onTransform(View page, float position, float width, float height) {
                        page.setTranslationX(-position * width);
                        page.setAlpha(1f - Math.abs(position));
                    }
                };
            case Zoom:
                return new Base() {
                    // Slides while shrinking a little (to 85%) and fading.
                    @Override
                    void onTransform(View page, float position, float width, float height) {
                        float scale = Math.max(MIN_ZOOM, 1f - Math.abs(position));
                        page.setScaleX(scale);
                        page.setScaleY(scale);
                        page.setAlpha(0.5f + 0.5f * (scale - MIN_ZOOM) / (1f - MIN_ZOOM));
                    }
                };
            case ZoomFade:
                return new Base() {
                    // Stays in place, shrinking to nothing while it fades.
                    @Override
                    void onTransform(View page, float position, float width, float height) {
                        float scale = 1f - Math.abs(position);
                        page.setTranslationX(-position * width);
                        page.setScaleX(scale);
                        page.setScaleY(scale);
                        page.setAlpha(scale);
                    }
                };
            case ZoomCenter:
                return new Base() {
                    // Slides while shrinking towards its centre, fully opaque.
                    @Override
                    void onTransform(View page, float position, float width, float height) {
                        float scale = 1f - Math.abs(position);
                        page.setScaleX(scale);
                        page.setScaleY(scale);
                    }
                };
            case ZoomStack:
                return new Base() {
                    // The left page shrinks (to half) as it slides off; the right one waits in
                    // place underneath, growing to full size.
                    @Override
                    void onTransform(View page, float position, float width, float height) {
                        float scale = 1f - 0.5f * Math.abs(position);
                        if (position > 0f) {
                            page.setTranslationX(-position * width);
                        }
                        page.setScaleX(scale);
                        page.setScaleY(scale);
                    }
                };
            case Stack:
                return new Base() {
                    // The left page slides off, uncovering the right one, which stays in place.
                    @Override
                    void onTransform(View page, float position, float width, float height) {
                        if (position > 0f) {
                            page.setTranslationX(-position * width);
                        }
                    }
                };
            case Depth:
                return new Base() {
                    // The left page slides off; the right one comes up out of the depth beneath
                    // it, from 75% size and transparent.
                    @Override
                    void onTransform(View page, float position, float width, float height) {
                        if (position > 0f) {
                            float scale = MIN_DEPTH + (1f - MIN_DEPTH) * (1f - position);
                            page.setTranslationX(-position * width);
                            page.setScaleX(scale);
                            page.setScaleY(scale);
                            page.setAlpha(1f - position);
                        }
                    }
                };
            case InRightDown:
                return new Base() {
                    // The right page comes in from above, moving down; the left one leaves
                    // downwards.
                    @Override
                    void onTransform(View page, float position, float width, float height) {
                        page.setTranslationY(-position * height);
                    }
                };
            case InRightUp:
                return new Base() {
                    // The right page comes in from below, moving up; the left one leaves upwards.
                    @Override
                    void onTransform(View page, float position, float width, float height) {
                        page.setTranslationY(position * height);
                    }
                };
            case SlowBackground:
                return new Base() {
                    // The left page slides off at full speed over the right one, which moves in
                    // at half speed behind it.
                    @Override
                    void onTransform(View page, float position, float width, float height) {
                        if (position > 0f) {
                            page.setTranslationX(-position * width * 0.5f);
                        }
                    }
                };
            case Default:
            default:
                return new Base() {
                    // The plain slide.
                    @Override
                    void onTransform(View page, float position, float width, float height) {
                    }
                };
        }
    }

    private static final float MIN_ZOOM = 0.85f;
    private static final float MIN_DEPTH = 0.75f;

    private abstract static class Base implements ViewPager.PageTransformer {

        @Override
        public void transformPage(View page, float position) {
            float width = page.getWidth();
            float height = page.getHeight();
            page.setAlpha(1f);
            page.setTranslationX(0f);
            page.setTranslationY(0f);
            page.setScaleX(1f);
            page.setScaleY(1f);
            page.setRotation(0f);
            page.setRotationX(0f);
            page.setRotationY(0f);
            page.setPivotX(width * 0.5f);
            page.setPivotY(height * 0.5f);
            if (position >= -1f && position <= 1f) {
                onTransform(page, position, width, height);
            }
        }

        abstract void onTransform(View page, float position, float width, float height);
    }
}
