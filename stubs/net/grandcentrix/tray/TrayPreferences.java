// Stand-in for Tray (net.grandcentrix.tray), which is not served: a preferences module under
// Tray's own names, kept in the SharedPreferences file named after the module.
package net.grandcentrix.tray;

import android.content.Context;
import android.content.SharedPreferences;

import net.grandcentrix.tray.core.TrayItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

public class TrayPreferences {
    private final String module;
    private final SharedPreferences storage;

    /**
     * The version is unused, so no Tray-style upgrade runs.
     */
    public TrayPreferences(Context context, String module, int version) {
        this.module = module;
        // Stored in SharedPreferences, not Tray's content provider, so other processes may not see
        // changes.
        this.storage = context.getSharedPreferences(module, Context.MODE_PRIVATE);
    }

    public boolean put(String key, String value) {
        return storage.edit().putString(key, value).commit();
    }

    public String getString(String key, String defaultValue) {
        return storage.getString(key, defaultValue);
    }

    public boolean contains(String key) {
        return storage.contains(key);
    }

    public boolean remove(String key) {
        return storage.edit().remove(key).commit();
    }

    public boolean clear() {
        return storage.edit().clear().commit();
    }

    public Collection<TrayItem> getAll() {
        ArrayList<TrayItem> items = new ArrayList<>();
        for (Map.Entry<String, ?> entry : storage.getAll().entrySet()) {
            Object value = entry.getValue();
            items.add(new TrayItem(module, entry.getKey(), value == null ? null : value.toString()));
        }
        return items;
    }
}
