/*
 * The flag overrides that PluginHook kind 12 applies to the keyboard's flag accessors.
 * flagNameOf finds which experiment flag an accessor's receiver (or argument) stands for: the
 * String field holding a name the module knows. overrideValueOf answers TRUE for the flags of an
 * enabled switch, where the focused app's profile (stored under the switch's first flag) decides
 * before the switch; with keyflux_enable_privacy on, the logging flags read FALSE and the privacy
 * flags TRUE. null leaves the keyboard's own value.
 */
package app.hook2;

import com.keyflux.PluginEntry;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class FlagHook {
    public static final Set knownFlags = ExperimentFlags.getAllFlags();

    public final PluginEntry plugin;
    /**
     * Profile value of a flag for the focused app (FunctionDispatch kind 0).
     */
    public final FunctionDispatch profileValue = new FunctionDispatch(0, this);
    /**
     * Flag class -> the field found to hold the name, so a class is scanned once.
     */
    public final ConcurrentHashMap nameFields = new ConcurrentHashMap();

    public FlagHook(PluginEntry plugin) {
        this.plugin = plugin;
    }

    public final String flagNameOf(Object flag) throws IllegalAccessException {
        if (flag instanceof String) {
            return knownFlags.contains(flag) ? (String) flag : null;
        }
        Field known = (Field) nameFields.get(flag.getClass());
        if (known != null) {
            Object name = known.get(flag);
            return knownFlags.contains(name) ? (String) name : null;
        }
        for (Class type = flag.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (field.getType() == String.class && !Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    Object name = field.get(flag);
                    if (knownFlags.contains(name)) {
                        nameFields.put(flag.getClass(), field);
                        return (String) name;
                    }
                }
            }
        }
        return null;
    }

    public final Object overrideValueOf(String flag) {
        Preferences prefs = plugin.getPrefs$app_release();
        for (Map.Entry entry : (Set<Map.Entry>) ExperimentFlags.featureFlags.entrySet()) {
            List flags = (List) entry.getValue();
            if (flags.contains(flag)) {
                Boolean perApp = (Boolean) profileValue.invoke(flags.get(0));
                if (perApp != null ? perApp.booleanValue() : prefs.getBoolean((String) entry.getKey(), false)) {
                    return Boolean.TRUE;
                }
            }
        }
        if (prefs.getBoolean("keyflux_enable_privacy", false)) {
            if (ExperimentFlags.loggingFlags.contains(flag)) {
                return Boolean.FALSE;
            }
            if (ExperimentFlags.privacyFlags.contains(flag)) {
                return Boolean.TRUE;
            }
        }
        return null;
    }
}
