/*
 * Tests of the rows the module adds to the keyboard's settings screen. They cover the rows' order
 * and that they appear only on the main screen and only once, translated texts with English
 * fallback, and switches that persist and drive keyboard flags. They also cover the number
 * dialog's validation, the log switch, rows disabled when their hook failed, and the reflective
 * title/summary setters. Each test starts the module through `KeyboardHost.start` and reopens the
 * screen with `open` whenever it needs rows built from the current state. Tests that change the
 * default Locale rely on `restoreLocale` to put it back.
 */
package com.keyflux;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreferenceCompat;

import app.hook2.FeatureFlags;
import app.hook2.SettingKey;

import com.google.android.libraries.inputmethod.flags.FlagEntry;
import com.google.android.libraries.inputmethod.preferencewidgets.CommonPreferenceFragment;

import de.robv.android.xposed.XposedBridge;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

/** The module's rows on the keyboard's settings screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsRowsTest {
    /**
     * JUnit creates a new instance for each test, so this captures the locale before that test
     * runs and `restoreLocale` can put it back.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    /** The keyboard's "keyflux_hook" preferences as the module opens them. */
    private static SharedPreferences stored(PluginEntry module) {
        return module.getPrefs$app_release().getSharedPreferences(RuntimeEnvironment.getApplication(), "keyflux_hook");
    }

    /** Opens the main settings screen; its update row asks a closed port on 127.0.0.1. */
    private static CommonPreferenceFragment openFragment(PluginEntry module) {
        // Stored before the screen opens so the update row reads it; nothing listens on port 1, so
        // the check fails locally instead of reaching a network.
        stored(module).edit().putString("SP_KEY_UPDATE_SERVER", "http://127.0.0.1:1/").commit();
        return KeyboardHost.openSettings();
    }

    private static PreferenceScreen open(PluginEntry module) {
        return openFragment(module).getPreferenceScreen();
    }

    private static List<String> moduleKeys(PreferenceGroup group) {
        // Keeps only the module's rows, in screen order, so the keyboard's own rows do not affect
        // the comparison.
        return KeyboardHost.keys(group).stream().filter(key -> key.startsWith("keyflux_")).collect(Collectors.toList());
    }

    @Test
    public void rowsAddedOnceToMainScreenOnly() throws Throwable {
        PluginEntry module = KeyboardHost.start();
        CommonPreferenceFragment fragment = openFragment(module);
        List<String> expected = new ArrayList<>();
        expected.add("keyflux_settings_header_main");
        // Expected order: main header, every flag entry in list order, experimental header, then
        // every experimental flag.
        for (SettingKey entry : (List<SettingKey>) FeatureFlags.flagEntries) {
            expected.add(entry.getKey());
        }
        expected.add("keyflux_settings_header_experimental");
        for (SettingKey entry : FeatureFlags.experimentalFlags) {
            expected.add(entry.getKey());
        }
        PreferenceScreen screen = fragment.getPreferenceScreen();
        assertEquals(expected, moduleKeys(screen));
        assertEquals("KeyFlux", screen.findPreference("keyflux_settings_header_main").getTitle());
        assertEquals("AI & Experimental Features", screen.findPreference("keyflux_settings_header_experimental").getTitle().toString());

        // Building the same fragment again must not add a second copy of any row.
        fragment.onCreatePreferences(null, null);
        assertEquals(expected, moduleKeys(screen));

        // The About screen is built from other headers and must get none of the module's rows.
        CommonPreferenceFragment about = new CommonPreferenceFragment(RuntimeEnvironment.getApplication(), CommonPreferenceFragment.ABOUT);
        about.onCreatePreferences(null, null);
        assertTrue(moduleKeys(about.getPreferenceScreen()).isEmpty());
    }

    @Test
    public void textsInDeviceLanguageWithEnglishFallback() throws Throwable {
        PluginEntry module = KeyboardHost.start();
        Locale.setDefault(new Locale("es"));
        PreferenceScreen screen = open(module);
        assertEquals("Protección del portapapeles", screen.findPreference("keyflux_secure_clipboard").getTitle().toString());
        // The summary shows the current value, the default of 3 days, in the same language.
        assertEquals("Días para guardar los elementos. Escribe 0 para siempre (Actual: 3 días)",
                screen.findPreference("keyflux_clip_days").getSummary().toString());

        Locale.setDefault(new Locale("pt"));
        // Portuguese has no texts here, so the English title is shown.
        screen = open(module);
        assertEquals("Clipboard Protection", screen.findPreference("keyflux_secure_clipboard").getTitle().toString());
    }

    @Test
    public void switchStoresValueAndFeatureFollows() throws Throwable {
        PluginEntry module = KeyboardHost.start();
        SwitchPreferenceCompat grammar = open(module).findPreference("keyflux_enable_grammar");
        // A keyboard flag read through FlagEntry; its value follows the module's grammar switch,
        // not its own default of false.
        FlagEntry flag = new FlagEntry("enable_grammar_checker", false);
        assertFalse(grammar.isChecked());
        assertEquals(false, flag.getValue());

        // One click both stores the value (in memory and in preferences) and changes what the flag
        // returns.
        grammar.performClick();
        assertTrue(grammar.isChecked());
        assertEquals(true, module.getPrefs$app_release().values.get("keyflux_enable_grammar"));
        assertTrue(stored(module).getBoolean("keyflux_enable_grammar", false));
        assertEquals(true, flag.getValue());

        // A second start reads the stored value, and its screen shows the switch already on.
        PluginEntry again = KeyboardHost.start();
        assertEquals(true, again.getPrefs$app_release().values.get("keyflux_enable_grammar"));
        assertTrue(((SwitchPreferenceCompat) open(again).findPreference("keyflux_enable_grammar")).isChecked());
    }

    /** Taps the row, checks the dialog's prefill, enters text and presses OK. */
    private static void enter(Preference row, String prefill, String text) {
        row.performClick();
        // The value dialog's view is the EditText itself, prefilled with the current value as
        // text.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        EditText field = (EditText) shadowOf(dialog).getView();
        assertEquals(prefill, field.getText().toString());
        field.setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the OK handler's posted work, so the stored value and summary are updated before
        // the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void valueRowStoresValidNumbers() throws Throwable {
        PluginEntry module = KeyboardHost.start();
        Preference days = open(module).findPreference("keyflux_clip_days");
        // Zero is accepted and shown as "Forever" in the summary, not as "0 days".
        enter(days, "3", "0");
        assertEquals(0, module.getPrefs$app_release().values.get("keyflux_clip_days"));
        assertTrue(days.getSummary().toString().endsWith("(Current: Forever)"));
        enter(days, "0", "7");
        assertEquals(7, module.getPrefs$app_release().values.get("keyflux_clip_days"));
        // The value is stored as an int, not as the typed string.
        assertEquals(7, stored(module).getInt("keyflux_clip_days", -1));
        assertTrue(days.getSummary().toString().endsWith("(Current: 7 days)"));

        // Empty and non-numeric input both show the same toast and leave 7 in place, which is also
        // the next dialog's prefill.
        for (String bad : new String[]{"", "ten"}) {
            ShadowToast.reset();
            enter(days, "7", bad);
            assertEquals("Invalid value, not saved", ShadowToast.getTextOfLatestToast());
            assertEquals(7, module.getPrefs$app_release().values.get("keyflux_clip_days"));
        }
    }

    @Test
    public void logSwitchGatesDebugLines() throws Throwable {
        PluginEntry module = KeyboardHost.start();
        // The start line is logged even with the log switch off, but per-hook "hooked" lines are
        // not.
        assertTrue(XposedBridge.logLines.stream().anyMatch(line -> line.startsWith("KeyFlux: started in")));
        assertFalse(XposedBridge.logLines.contains("KeyFlux: hooked SettingsInjector"));
        Preference logSwitch = open(module).findPreference("keyflux_log_switch");
        // Turning the switch on logs the change itself, and after that screen building logs
        // "screen:" lines.
        logSwitch.performClick();
        assertTrue(XposedBridge.logLines.contains("KeyFlux: keyflux_log_switch = true"));
        XposedBridge.logLines.clear();
        open(module);
        assertTrue(XposedBridge.logLines.stream().anyMatch(line -> line.startsWith("KeyFlux: screen: ")));

        // The second click turns logging off again, so reopening the screen writes nothing at all.
        logSwitch.performClick();
        XposedBridge.logLines.clear();
        open(module);
        assertTrue(XposedBridge.logLines.isEmpty());
    }

    @Test
    public void failedHooksWarnAndDisableTheirRows() throws Throwable {
        // Hides the clipboard manager class and the network engine class, so the clipboard hook
        // and NetworkBlocker both fail.
        PluginEntry module = KeyboardHost.start(new StartTest.HidingLoader("android.content.ClipboardManager", PluginEntry.CRONET_ENGINE),
                KeyboardHost.keyboardCode().toString());
        assertTrue(module.getFailedHooks().contains("ClipboardManager#getPrimaryClip"));
        PreferenceScreen screen = open(module);
        PreferenceGroup main = screen.findPreference("keyflux_settings_header_main");
        // The warning is the first row under the main header and is disabled, so it only shows
        // text.
        Preference warning = main.getPreference(0);
        assertEquals("keyflux_failed_hooks_warning", warning.getKey());
        assertFalse(warning.isEnabled());
        assertEquals("Failed hooks: " + String.join(", ", module.getFailedHooks())
                + ". This Gboard version might be incompatible. Please update KeyFlux.", warning.getSummary().toString());
        assertTrue(warning.getSummary().toString().contains("NetworkBlocker"));

        Preference secure = screen.findPreference("keyflux_secure_clipboard");
        assertFalse(secure.isEnabled());
        assertEquals("Unavailable: Clipboard hook incompatibility.", secure.getSummary().toString());
        // Only the rows that depend on the failed clipboard hook are disabled; paste sanitizing
        // remains usable.
        assertTrue(screen.findPreference("keyflux_paste_sanitize").isEnabled());
    }

    /** A row with shrunk names: a(title) and b(summary) write the fields of the same names. */
    public static class ShrunkRow {
        /**
         * Only `a` and `b` write these fields, so the test can see which setter each call reached.
         */
        CharSequence t;
        CharSequence s;

        public void a(CharSequence text) {
            t = text;
        }

        public void b(CharSequence text) {
            s = text;
        }
    }

    /**
     * Overrides `a` only, so the subclass declares its own `a` while `b` is still the inherited
     * one.
     */
    public static class ShrunkSwitchRow extends ShrunkRow {
        @Override
        public void a(CharSequence text) {
            super.a(text);
        }
    }

    @Test
    public void summaryOnShrunkRowKeepsTheTitle() throws Throwable {
        PluginEntry module = KeyboardHost.start();
        app.hook2.PrefUi ui = module.getPrefUI$app_release();
        // The setter is the base class's method, while the row is a subclass instance with an
        // override.
        ui.titleSetter = ShrunkRow.class.getMethod("a", CharSequence.class);
        ShrunkSwitchRow row = new ShrunkSwitchRow();
        ui.setTitle(row, "Title");
        ui.setSummary(row, "Summary");
        // Both fields hold their own text, so setting the summary did not go through the title
        // setter or overwrite the title.
        assertEquals("Title", row.t);
        assertEquals("Summary", row.s);
    }
}
