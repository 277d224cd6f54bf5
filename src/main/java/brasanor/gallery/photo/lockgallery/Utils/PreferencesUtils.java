/*
 * Wraps one private SharedPreferences file, "PrefsFileSetting", with typed save, read and remove
 * helpers, and stores two lists as Gson JSON strings under the keys "BookmarkedList" and
 * "ViewImageList". Each list's save and read methods share one TypeToken type, so the JSON written
 * is parsed back into the same list shape, and removeAllImages clears only the bookmark key.
 */
package brasanor.gallery.photo.lockgallery.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import brasanor.gallery.photo.lockgallery.Fragments.Model.MediaFileListModel;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class PreferencesUtils {

    public static final String PREF_BACK = "PREF_BACK";
    public static final String PREF_BANNER = "PREF_BANNER";
    public static final String PREF_INTER = "PREF_INTER";
    public static final String PREF_IN_APP = "PREF_IN_APP";
    public static final String PREF_RESTORE = "PREF_RESTORE";

    /**
     * Picks the put method from the runtime class of value; any other type, null included, writes
     * nothing, yet commit still runs synchronously and its success flag is returned.
     */
    public static boolean saveToPreference(Context context, String key, Object value) {
        SharedPreferences.Editor prefsPrivateEditor = context.getSharedPreferences("PrefsFileSetting", Context.MODE_PRIVATE).edit();
        if (value instanceof String) {
            prefsPrivateEditor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            prefsPrivateEditor.putInt(key, (Integer) value);
        } else if (value instanceof Float) {
            prefsPrivateEditor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            prefsPrivateEditor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            prefsPrivateEditor.putBoolean(key, (Boolean) value);
        }
        return prefsPrivateEditor.commit();
    }

    public static boolean removeValueFromPreference(Context context, String key) {
        SharedPreferences.Editor prefsPrivateEditor = context.getSharedPreferences("PrefsFileSetting", Context.MODE_PRIVATE).edit();
        prefsPrivateEditor.remove(key);
        return prefsPrivateEditor.commit();
    }

    /**
     * type picks the getter and defaultValue is cast to that wrapper, so for Integer, Long, Float
     * or Boolean the default must be a non-null value of that class; any other type returns null.
     */
    public static Object getValueFromPreference(Context context, Class<?> type, String key, Object defaultValue) {
        SharedPreferences prefsPrivate = context.getSharedPreferences("PrefsFileSetting", Context.MODE_PRIVATE);
        if (String.class.isAssignableFrom(type)) {
            return prefsPrivate.getString(key, (String) defaultValue);
        } else if (Integer.class.isAssignableFrom(type)) {
            return prefsPrivate.getInt(key, (Integer) defaultValue);
        } else if (Long.class.isAssignableFrom(type)) {
            return prefsPrivate.getLong(key, (Long) defaultValue);
        } else if (Float.class.isAssignableFrom(type)) {
            return prefsPrivate.getFloat(key, (Float) defaultValue);
        } else if (Boolean.class.isAssignableFrom(type)) {
            return prefsPrivate.getBoolean(key, (Boolean) defaultValue);
        } else {
            return null;
        }
    }

    public static void removeAllImages(Context context) {
        removeValueFromPreference(context, "BookmarkedList");
    }


    /**
     * Keeps the full generic type ArrayList<MediaFileListModel>, which Gson needs because erasure
     * would otherwise lose the element class when parsing.
     */
    static Type bookmarkOfObjects = new TypeToken<ArrayList<MediaFileListModel>>() {
    }.getType();

    public static void saveImageList(Context context, ArrayList<MediaFileListModel> list) {
        saveToPreference(context, "BookmarkedList", new Gson().toJson(list, bookmarkOfObjects));
    }

    /**
     * Reads the stored JSON with an empty-string default for an absent key and parses it with the
     * same type used by saveImageList.
     */
    public static ArrayList<MediaFileListModel> getImageList(Context context) {
        Gson gson = new Gson();
        String json = (String) getValueFromPreference(context, String.class, "BookmarkedList", "");
        return gson.fromJson(json, bookmarkOfObjects);
    }


    /**
     * Element type for the string list, used by both of the methods below, just as
     * bookmarkOfObjects is for the bookmark list.
     */
    static Type viewImageFiles = new TypeToken<ArrayList<String>>() {
    }.getType();

    public static void saveStringImageList(Context context, ArrayList<String> list) {
        saveToPreference(context, "ViewImageList", new Gson().toJson(list, viewImageFiles));
    }

    public static ArrayList<String> getStringImageList(Context context) {
        Gson gson = new Gson();
        String json = (String) getValueFromPreference(context, String.class, "ViewImageList", "");
        return gson.fromJson(json, viewImageFiles);

    }
}
