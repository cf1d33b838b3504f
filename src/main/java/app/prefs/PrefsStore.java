/*
 * Base class for a named, app-private SharedPreferences file. A subclass picks the file name and
 * gets typed getters and setters over it. Every write opens its own editor and calls commit, so
 * each put or clear is stored synchronously before returning. This blocks the calling thread while
 * it writes.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public abstract class PrefsStore {

    private SharedPreferences prefs;

    public PrefsStore(Context ctx, String prefsName) {
        prefs = ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    private Editor openEditor() {
        return prefs.edit();
    }

    public void clear() {
        Editor editor = openEditor();
        editor.clear();
        editor.commit();
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    /**
     * Returns null when the key is missing. getStringOrDefault lets the caller choose the fallback
     * instead.
     */
    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public String getStringOrDefault(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putInt(String key, int value) {
        Editor editor = openEditor();
        editor.putInt(key, value);
        editor.commit();
    }

    public void putString(String key, String value) {
        Editor editor = openEditor();
        editor.putString(key, value);
        editor.commit();
    }

    public void putBoolean(String key, boolean value) {
        Editor editor = openEditor();
        editor.putBoolean(key, value);
        editor.commit();
    }
}
