/*
 * String constants naming a SharedPreferences file and the setting keys stored in it, shared
 * across the app.
 */
package brasanor.gallery.photo.lockgallery.Utils;

public class Constats {
    public static final	String	PREFS_NAME = "PrefsFileSetting";
    public static final String PREFS_SORT_FILES = "SortFile";
    public static final String PREFS_IMAGE_THUMBNAIL = "ImageThumbnail";
    public static final String PREFS_COLOR = "color";
    public static final String PREFS_STORAGE = "sdcard space";
    public static final String PREFS_HIDDEN_FILES = "HiddenFiles";

}
