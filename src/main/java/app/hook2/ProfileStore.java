/*
 * Keeps per-package boolean flags as a map from package name to a map from flag name to Boolean.
 * It converts that map to and from JSON. parseProfiles is lenient and returns an empty map for
 * blank or malformed input. serializeProfiles keeps only Boolean values and rethrows any error
 * unchecked. getFlag reads one value back and treats anything missing or non-boolean as null.
 */
package app.hook2;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/** Per-app flag store plus a small JSON codec. */
public abstract class ProfileStore {
    /**
     * Fixed list of the flag keys, in this order.
     */
    public static final List flagNames = CollectionsKt.listOf(new String[]{"keyflux_force_incognito", "keyflux_secure_clipboard",
            "keyflux_paste_sanitize", "keyflux_enable_macros", "keyflux_enable_undo", "keyflux_enable_date_macro"});

    /** Returns the profile's boolean flag, or null when the package, profile or flag is missing or not boolean. */
    public static Boolean getFlag(Map profiles, String pkg, String flag) {
        Intrinsics.checkNotNullParameter(profiles, "profiles");
        Intrinsics.checkNotNullParameter(flag, "flag");
        Boolean result = null;
        // A null package gives null at once, before the map is consulted.
        if (pkg != null) {
            Map profile = (Map) profiles.get(pkg);
            Object value;
            if (profile != null) {
                value = profile.get(flag);
            } else {
                value = null;
            }
            if (value instanceof Boolean) {
                result = (Boolean) value;
            }
        }
        return result;
    }

    /**
     * Returns the shared empty map for null, blank or unparsable text. Example:
     * {"a":{"x":true,"y":1},"b":{"y":"no"},"c":5} gives {a={x=true}}. Package c is skipped because
     * its value is not an object, y=1 is dropped because it is not boolean, and b is dropped
     * because none of its flags survive.
     */
    public static Map parseProfiles(String json) throws JSONException {
        Map empty = MapsKt.emptyMap();
        if (json != null && !StringsKt.isBlank(json)) {
            JSONObject root;
            try {
                root = new JSONObject(json);
            } catch (Throwable thr) {
                // Malformed JSON is swallowed, and the result is the same as for empty input.
                return empty;
            }
            HashMap out = new HashMap<>();
            Iterator<String> pkgs = root.keys();
            Intrinsics.checkNotNullExpressionValue(pkgs, "root.keys()");
            while (pkgs.hasNext()) {
                String pkg = pkgs.next();
                JSONObject flags = root.optJSONObject(pkg);
                if (flags == null) {
                    continue;
                }
                HashMap map = new HashMap<>();
                Iterator<String> keys = flags.keys();
                Intrinsics.checkNotNullExpressionValue(keys, "flags.keys()");
                while (keys.hasNext()) {
                    String key = keys.next();
                    // Each key comes from flags.keys(), so get finds a value for it.
                    Object raw = flags.get(key);
                    Boolean bool;
                    if (raw instanceof Boolean) {
                        bool = (Boolean) raw;
                    } else {
                        bool = null;
                    }
                    if (bool != null) {
                        Boolean value = bool.booleanValue();
                        Intrinsics.checkNotNullExpressionValue(key, "flag");
                        map.put(key, value);
                    }
                }
                // Packages with no boolean flags are left out, so the result never holds an empty
                // inner map.
                if (!map.isEmpty()) {
                    Intrinsics.checkNotNullExpressionValue(pkg, "pkg");
                    out.put(pkg, map);
                }
            }
            return out;
        }
        return empty;
    }

    /** Serializes profiles to JSON, keeping only boolean flags. */
    public static String serializeProfiles(LinkedHashMap profiles) {
        try {
            JSONObject root = new JSONObject();
            for (Map.Entry entry : (Set<Map.Entry>) profiles.entrySet()) {
                String pkg = (String) entry.getKey();
                Map flags = (Map) entry.getValue();
                JSONObject obj = new JSONObject();
                for (Map.Entry flagEntry : (Set<Map.Entry>) flags.entrySet()) {
                    String key = (String) flagEntry.getKey();
                    Object value = flagEntry.getValue();
                    if (value instanceof Boolean) {
                        obj.put(key, ((Boolean) value).booleanValue());
                    }
                }
                // A package whose flags are all non-boolean is still written as an empty object.
                // parseProfiles drops it again, so a round trip removes such packages.
                root.put(pkg, obj);
            }
            String json = root.toString();
            Intrinsics.checkNotNullExpressionValue(json, "root.toString()");
            return json;
        } catch (Throwable thr) {
            // Rethrows the original Throwable, such as a JSONException, without wrapping it or
            // declaring it.
            throw sneakyThrow(thr);
        }
    }

    /**
     * The unchecked cast to T lets a checked exception pass a method that does not declare it. The
     * RuntimeException return type lets callers write "throw" at the call site.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
