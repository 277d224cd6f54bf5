/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package brasanor.gallery.photo.lockgallery;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "brasanor.gallery.photo.lockgallery.permission.C2D_MESSAGE";
    }
}
