/*
 * Checks that the module's preferences override the keyboard's experiment flags as read through
 * FlagEntry.getValue and FlagStore.get, which read requires to agree. ExperimentFlags.featureFlags
 * maps each switch to flag names: on, each of its flags reads TRUE, and off, each reads the
 * keyboard's default. The privacy switch turns the logging flags off and the privacy flags on. A
 * per-app profile set with setProfiles$app_release wins only while a field of that package is
 * focused. The last tests open the settings screen and check that switches are disabled, each with
 * its own summary, when their flags are missing from the build or the flag lookup failed.
 */
package com.keyflux;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.preference.Preference;

import app.hook2.ExperimentFlags;
import app.hook2.Strings;

import com.google.android.inputmethod.latin.LatinIME;
import com.google.android.libraries.inputmethod.flags.FlagEntry;
import com.google.android.libraries.inputmethod.flags.FlagStore;
import com.google.android.libraries.inputmethod.flags.KeyboardFlags;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

/** Experiment flag overrides through the keyboard's flag accessors (FlagEntry.getValue, FlagStore.get). */
@RunWith(RobolectricTestRunner.class)
public class FlagOverridesTest {
    /**
     * The package that gets a profile; a second package checks that the profile does not apply
     * elsewhere.
     */
    private static final String CHAT = "com.example.chat";

    /** Both accessors agree; returns what they read for the flag named name. */
    private static Object read(String name) {
        // KeyboardFlags.get finds the flag by name; the feature loop checks it for null before
        // calling read.
        FlagEntry flag = KeyboardFlags.get(name);
        Object value = flag.getValue();
        // FlagStore.get is given the flag's own default, and the assertion requires both accessors
        // to return the same value, overridden or not.
        assertEquals(name, value, FlagStore.get(flag, flag.defaultValue));
        return value;
    }

    private static Map<Object, Object> values(PluginEntry module) {
        // A raw cast so tests can put Boolean values under string keys in the prefs map.
        return (Map) module.getPrefs$app_release().values;
    }

    @Test
    public void enabledSwitchTurnsItsFlagsOnAndDisabledLeavesKeyboardValue() throws Throwable {
        Map<Object, Object> values = values(KeyboardHost.start());
        // every switch with flags, the four experimental ones included
        for (Map.Entry<String, List<String>> group : ((Map<String, List<String>>) ExperimentFlags.featureFlags).entrySet()) {
            for (String name : group.getValue()) {
                if (KeyboardFlags.get(name) != null) {
                    // Off gives the default and on gives TRUE; the switch is turned off again
                    // before the next flag, so one switch never affects another's check.
                    values.put(group.getKey(), false);
                    assertEquals(name, KeyboardFlags.get(name).defaultValue, read(name));
                    values.put(group.getKey(), true);
                    assertEquals(name, Boolean.TRUE, read(name));
                    values.put(group.getKey(), false);
                }
            }
        }
        // With grammar on, these two flags still read FALSE and TRUE, so the grammar switch leaves
        // them alone.
        values.put("keyflux_enable_grammar", true);
        assertEquals(Boolean.FALSE, read("enable_multilingual_typing"));
        assertEquals(Boolean.TRUE, read("always_log_speed_stats"));
    }

    @Test
    public void privacySwitchTurnsLoggingOffAndPrivacyOn() throws Throwable {
        Map<Object, Object> values = values(KeyboardHost.start());
        // Before the privacy switch, a logging flag reads TRUE and a privacy flag FALSE, so the
        // loops below show the switch flipping each one.
        assertEquals(Boolean.TRUE, read("always_log_speed_stats"));
        assertEquals(Boolean.FALSE, read("disable_correction_storage"));
        values.put("keyflux_enable_privacy", true);
        for (String name : (List<String>) ExperimentFlags.loggingFlags) {
            assertEquals(name, Boolean.FALSE, read(name));
        }
        for (String name : (List<String>) ExperimentFlags.privacyFlags) {
            assertEquals(name, Boolean.TRUE, read(name));
        }
    }

    @Test
    public void perAppProfileWinsForThatPackageOnly() throws Throwable {
        PluginEntry module = KeyboardHost.start();
        Map<Object, Object> values = values(module);
        // Built and created through Robolectric's service builder, so onCreate has run before
        // startInput.
        LatinIME ime = Robolectric.buildService(LatinIME.class).create().get();
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        // the profile keeps the grammar switch under its first flag
        module.setProfiles$app_release(Map.of(CHAT, Map.of("enable_grammar_checker", true)));
        // Focusing a field of CHAT lets the profile's true win over the global switch, which is
        // still off here.
        ime.startInput(field, CHAT);
        assertEquals(Boolean.TRUE, read("enable_proofread"));
        // Any other package falls back to the global switch, which is off.
        ime.startInput(field, "com.example.notes");
        assertEquals(Boolean.FALSE, read("enable_proofread"));
        // Profile false and global on: the focused notes field reads TRUE until CHAT is focused
        // again, where the profile's false wins.
        module.setProfiles$app_release(Map.of(CHAT, Map.of("enable_grammar_checker", false)));
        values.put("keyflux_enable_grammar", true);
        assertEquals(Boolean.TRUE, read("enable_proofread"));
        ime.startInput(field, CHAT);
        assertEquals(Boolean.FALSE, read("enable_proofread"));
    }

    @Test
    public void flagsMissingFromTheBuildDisableTheirSwitch() throws Throwable {
        PluginEntry module = KeyboardHost.start();
        // getUnavailableFlags$app_release lists flag names that this keyboard build lacks.
        assertTrue(module.getUnavailableFlags$app_release().contains("enable_fast_access_bar"));
        assertTrue(module.getUnavailableFlags$app_release().contains("nga_enable_undo_delete"));
        assertFalse(module.getUnavailableFlags$app_release().contains("enable_grammar_checker"));
        // The fast access row is disabled and shows the version-unavailable summary.
        Preference fastAccess = row("keyflux_enable_fast_access");
        assertFalse(fastAccess.isEnabled());
        assertEquals(Strings.getString("feature_unavailable_version"), fastAccess.getSummary());
        // one flag of the grammar switch is missing, the others keep it usable
        assertTrue(row("keyflux_enable_grammar").isEnabled());
    }

    @Test
    public void failedFlagMachineryDisablesFlagSwitches() throws Throwable {
        // a keyboard build whose flag accessors aren't where the module looks
        ClassLoader noFlags = new ClassLoader(getClass().getClassLoader()) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                // Refuses every class in the flags package, so the module cannot reach either
                // accessor and records FlagsManager as failed.
                if (name.startsWith("com.google.android.libraries.inputmethod.flags.")) {
                    throw new ClassNotFoundException(name);
                }
                return super.loadClass(name, resolve);
            }
        };
        // The real code folder still goes to DexKit, so only the flag lookup fails.
        assertFlagSwitchesDisabled(KeyboardHost.start(noFlags, KeyboardHost.keyboardCode().toString()), "FlagsManager");
        // DexKit can't open the keyboard's code
        assertFlagSwitchesDisabled(KeyboardHost.start(getClass().getClassLoader(), "/nonexistent/base.apk"), "DexKitBridge");
    }

    private static void assertFlagSwitchesDisabled(PluginEntry module, String failed) {
        // The failed-hooks list is the assertion message, so a failure prints what did fail.
        assertTrue(module.getFailedHooks().toString(), module.getFailedHooks().contains(failed));
        // Both switches are disabled with the flags-unavailable summary, which differs from the
        // version summary used for a missing flag.
        for (String key : new String[]{"keyflux_enable_grammar", "keyflux_enable_tflite_engine"}) {
            Preference row = row(key);
            assertFalse(key, row.isEnabled());
            assertEquals(Strings.getString("feature_unavailable_flags"), row.getSummary());
        }
        // The airplane mode row stays enabled, so the failure turns off only these flag switches.
        assertTrue(row("keyflux_airplane_mode").isEnabled());
    }

    private static Preference row(String key) {
        // Opens a new settings fragment on every call, so each row is built from the module's
        // current state.
        return KeyboardHost.openSettings().getPreferenceScreen().findPreference(key);
    }
}
