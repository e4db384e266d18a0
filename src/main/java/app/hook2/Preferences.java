/*
 * The module's settings. values holds every switch (Boolean) and number (Integer) of FeatureFlags,
 * filled with the catalogue's defaults at construction and with what the keyboard's "keyflux_hook"
 * SharedPreferences stores once load runs; the rows write both. The file lives in device-protected
 * storage (PrefsMigrator moves it there on first use), which a keyboard can read before the user
 * unlocks the device. The static patterns are SensitiveTextDetector's.
 */
package app.hook2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.keyflux.PluginEntry;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.collections.CollectionsKt;
import kotlin.text.Regex;

public final class Preferences {
    /**
     * The separators a card number is written with; what is left must be 12 to 19 digits.
     */
    public static final Regex stripPattern = new Regex("[\\s-]");
    /**
     * A labelled secret ("password: ...", "PIN=...", "otp is 123...": the label needs ":", "=" or
     * "is" after it), an IBAN, spaced or not, or a PEM private key.
     */
    public static final Regex sensitivePatterns = new Regex("(?i:\\b(?:password|passwd|passcode|pin|otp|cvv|cvc)\\s*(?:[:=]|is)\\s*\\S+)"
            + "|\\b[A-Z]{2}\\d{2}(?: ?[A-Z0-9]{4}){3,7}(?: ?[A-Z0-9]{1,3})?\\b|-----BEGIN [A-Z ]*PRIVATE KEY-----");
    /**
     * Matched case-sensitively anywhere in the text.
     */
    public static final List sensitiveKeywords = CollectionsKt.listOf(new String[]{"verification code", "Verification code", "security code",
            "one-time code", "OTP", "CVV", "seed phrase", "recovery phrase", "private key"});

    public final PluginEntry plugin;
    public final ConcurrentHashMap values = new ConcurrentHashMap();
    /**
     * File names already moved to device-protected storage in this process.
     */
    public final Set migrated = ConcurrentHashMap.newKeySet();

    public Preferences(PluginEntry plugin) {
        this.plugin = plugin;
        for (SettingKey entry : CollectionsKt.plus(FeatureFlags.experimentalFlags, FeatureFlags.flagEntries)) {
            if (entry instanceof ToggleSetting) {
                values.put(entry.getKey(), Boolean.valueOf(((ToggleSetting) entry).defaultValue));
            } else if (entry instanceof NumberSetting) {
                values.put(entry.getKey(), Integer.valueOf(((NumberSetting) entry).defaultValue));
            }
        }
    }

    /** Replaces the defaults with the stored values; keys never stored keep their default. */
    public final void load(Context context) {
        SharedPreferences preferences = getSharedPreferences(context, "keyflux_hook");
        for (String key : CollectionsKt.plus(FeatureFlags.experimentalKeys, FeatureFlags.boolKeys)) {
            if (preferences.contains(key)) {
                values.put(key, Boolean.valueOf(preferences.getBoolean(key, false)));
            }
        }
        for (String key : FeatureFlags.valueKeys) {
            if (preferences.contains(key)) {
                values.put(key, Integer.valueOf(preferences.getInt(key, 0)));
            }
        }
    }

    public final SharedPreferences getSharedPreferences(Context context, String name) {
        Context storage = context;
        if (Build.VERSION.SDK_INT >= 24 && !context.isDeviceProtectedStorage()) {
            storage = context.createDeviceProtectedStorageContext();
            if (migrated.add(name)) {
                PrefsMigrator.movePrefs(storage, context, name);
            }
        }
        return storage.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public final void putString(Context context, String key, String value) {
        getSharedPreferences(context, "keyflux_hook").edit().putString(key, value).apply();
    }

    /**
     * For the keys of ProfileStore.flagNames, the focused app's profile answers first.
     */
    public final boolean getBoolean(String key, boolean defaultValue) {
        if (ProfileStore.flagNames.contains(key)) {
            Boolean perApp = ProfileStore.getFlag(plugin.getProfiles$app_release(), plugin.getCurrentPackage$app_release(), key);
            if (perApp != null) {
                return perApp.booleanValue();
            }
        }
        Object value = values.get(key);
        return value instanceof Boolean ? ((Boolean) value).booleanValue() : defaultValue;
    }

    /** The "limit N" that clipboard queries get. */
    public final int getClipSize() {
        Object value = values.get("keyflux_clip_size");
        return value instanceof Integer ? ((Integer) value).intValue() : 10;
    }

    public final boolean isClipboardGuardEnabled() {
        return getBoolean("keyflux_secure_clipboard", false);
    }

    public final boolean isAirplaneModeEnabled() {
        return getBoolean("keyflux_airplane_mode", false);
    }

    /** The log switch: debug lines reach the Xposed log only while it is on. */
    public final boolean isDebug() {
        return getBoolean("keyflux_log_switch", false);
    }
}
