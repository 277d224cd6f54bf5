package brasanor.gallery.photo.lockgallery.ImageViewer.ViewPagerEffect;

/**
 * The viewers' page-change effects, in the order of R.array.imageside_effects (the position
 * SelectEffect stores); MagicTransformer.getPageTransformer gives each one's transformer.
 */
public enum TransitionEffect {
    Default,
    Alpha,
    Rotate,
    Cube,
    Flip,
    Accordion,
    Fade,
    Zoom,
    ZoomFade,
    ZoomCenter,
    ZoomStack,
    Stack,
    Depth,
    InRightDown,
    InRightUp,
    SlowBackground
}
