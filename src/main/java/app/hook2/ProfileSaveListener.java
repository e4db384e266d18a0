/*
 * OK of a package's profile editor. A profile keeps only the toggles whose box differs from the
 * switch's own value (stored, else default): the keys of ProfileStore.flagNames under their own
 * key, the flag toggles under their first flag, as Preferences and FlagHook read them. An empty
 * profile is removed. The profiles are replaced in memory and persisted as
 * "keyflux_profile_overrides".
 */
package app.hook2;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.CheckBox;

import com.keyflux.PluginEntry;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import kotlin.Pair;

public final class ProfileSaveListener implements DialogInterface.OnClickListener {
    /**
     * (toggle key, CheckBox) pairs, one per row of the editor.
     */
    public final List rows;
    public final SettingsInjector owner;
    public final String packageName;
    public final Context context;
    /**
     * Toggle key -> default Boolean of its switch.
     */
    public final Map defaults;

    public ProfileSaveListener(List rows, SettingsInjector owner, String packageName, Context context, Map defaults) {
        this.rows = rows;
        this.owner = owner;
        this.packageName = packageName;
        this.context = context;
        this.defaults = defaults;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        PluginEntry plugin = owner.plugin;
        LinkedHashMap profile = new LinkedHashMap();
        for (Pair row : (List<Pair>) rows) {
            String key = (String) row.getFirst();
            boolean checked = ((CheckBox) row.getSecond()).isChecked();
            Object stored = plugin.getPrefs$app_release().values.get(key);
            Boolean current = stored instanceof Boolean ? (Boolean) stored : (Boolean) defaults.get(key);
            if (current != null && current.booleanValue() == checked) {
                continue;
            }
            String storeKey = key;
            if (!ProfileStore.flagNames.contains(key)) {
                List flags = (List) ExperimentFlags.featureFlags.get(key);
                if (flags == null || flags.isEmpty()) {
                    continue;
                }
                storeKey = (String) flags.get(0);
            }
            profile.put(storeKey, Boolean.valueOf(checked));
        }
        LinkedHashMap updated = new LinkedHashMap(plugin.getProfiles$app_release());
        if (profile.isEmpty()) {
            updated.remove(packageName);
        } else {
            updated.put(packageName, profile);
        }
        plugin.setProfiles$app_release(updated);
        plugin.getPrefs$app_release().putString(context, "keyflux_profile_overrides", ProfileStore.serializeProfiles(updated));
        owner.log("profile " + packageName + ": " + profile);
    }
}
