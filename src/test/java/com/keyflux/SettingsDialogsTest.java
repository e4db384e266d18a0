/*
 * Robolectric tests that open the keyboard's main settings screen and drive the module's dialogs:
 * the macro manager, the per-app profile picker and editor, the apply-changes row, the feature
 * status report and the supported-versions row. `start` must run before `open`, because `prefs()`
 * reads through the stored module. `open` must run before any `tap`, which searches the screen it
 * built. `tap`, `press` and `item` each click, run the main looper until idle, and return
 * whichever AlertDialog is now the latest. Each step therefore returns the dialog that its click
 * opened.
 */
package com.keyflux;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;

import com.google.android.inputmethod.latin.LatinIME;
import com.google.android.libraries.inputmethod.preferencewidgets.CommonPreferenceFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;
import java.util.Set;

/** The module's buttons on the keyboard's settings screen and the dialogs they open. */
@RunWith(RobolectricTestRunner.class)
public class SettingsDialogsTest {
    /**
     * Set by `start`; `prefs()` and every assertion on macros, profiles or failed hooks read
     * through it.
     */
    private PluginEntry module;
    private Activity activity;
    private PreferenceGroup screen;

    private void start() throws Throwable {
        start(KeyboardHost.start());
    }

    /** Takes the started module and stores a fresh update result, so opening the screen fetches nothing. */
    private void start(PluginEntry started) {
        module = started;
        // `commit` writes synchronously, so both keys are stored before `open` builds the update
        // row. A tag together with a check time of now is what stops that row from fetching.
        prefs().edit().putString("SP_KEY_UPDATE_TAG", "v1.1.1").putLong("SP_KEY_UPDATE_CHECKED_AT", System.currentTimeMillis()).commit();
    }

    private SharedPreferences prefs() {
        // The same "keyflux_hook" file the module writes, so the JSON the module stores for macros
        // and profiles can be asserted directly.
        return module.getPrefs$app_release().getSharedPreferences(RuntimeEnvironment.getApplication(), "keyflux_hook");
    }

    /** The keyboard's main settings screen, opened in its settings Activity. */
    private void open() {
        // A plain set-up Activity hosts the dialogs and records started intents, which the
        // apply-changes test reads back from its shadow.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommonPreferenceFragment fragment = new CommonPreferenceFragment(activity, CommonPreferenceFragment.MAIN_HEADERS);
        // The screen, including the module's rows, exists only after this call, so it must come
        // before `getPreferenceScreen`.
        fragment.onCreatePreferences(null, null);
        screen = fragment.getPreferenceScreen();
    }

    /**
     * Depth-first search that returns the first row with the key, descending into nested groups
     * such as the module's headers, or null when no row matches.
     */
    private static Preference row(PreferenceGroup group, String key) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference row = group.getPreference(i);
            // The row's own key is checked first, so a group whose key matches is returned before
            // its children are searched.
            Preference found = key.equals(row.getKey()) ? row : row instanceof PreferenceGroup ? row((PreferenceGroup) row, key) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private AlertDialog tap(String key) {
        row(screen, key).performClick();
        return latest();
    }

    private static AlertDialog press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        return latest();
    }

    private static AlertDialog item(AlertDialog dialog, int index) {
        shadowOf(dialog).clickOnItem(index);
        return latest();
    }

    private static AlertDialog latest() {
        // Click handlers can post their dialog to the main looper. Idling first makes the returned
        // dialog the one the click produced, not the one before it.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    private static CharSequence[] items(AlertDialog dialog) {
        return shadowOf(dialog).getItems();
    }

    private void addMacro(String name, String text) {
        // On the manager's list dialog the positive button opens the add form. The form's view
        // holds the name field at child 0 and the text field at child 1.
        AlertDialog form = press(tap("keyflux_macro_manager"), AlertDialog.BUTTON_POSITIVE);
        ViewGroup fields = (ViewGroup) shadowOf(form).getView();
        ((EditText) fields.getChildAt(0)).setText(name);
        ((EditText) fields.getChildAt(1)).setText(text);
        // Pressing OK either saves the macro or shows a toast; the tests tell the two apart by the
        // toast text and the stored map.
        press(form, AlertDialog.BUTTON_POSITIVE);
    }

    private static CheckBox box(AlertDialog editor, String title) {
        // The editor's first child holds only CheckBoxes, matched by their visible label, which is
        // why callers pass `title(key)` and not the key.
        ViewGroup boxes = (ViewGroup) ((ViewGroup) shadowOf(editor).getView()).getChildAt(0);
        for (int i = 0; i < boxes.getChildCount(); i++) {
            CheckBox box = (CheckBox) boxes.getChildAt(i);
            if (box.getText().toString().equals(title)) {
                return box;
            }
        }
        throw new AssertionError("no box " + title);
    }

    @Test
    public void macroManagerListsAddsRefusesAndDeletes() throws Throwable {
        start();
        open();
        // With no macros stored, the manager shows a message in place of a list.
        assertEquals("No custom macros yet. Tap Add macro to create one.", message(tap("keyflux_macro_manager")));
        // Fifty characters, so that the list entry below shows the 40-character cut.
        addMacro("zip", "x".repeat(50));
        addMacro("addr", "1 Main St");
        // Rejected cases: blank text, a name with a space, and the reserved names undo and Redo,
        // so the check ignores case.
        for (String[] bad : new String[][]{{"home", " "}, {"my addr", "1 Main St"}, {"undo", "x"}, {"Redo", "x"}}) {
            ShadowToast.reset();
            addMacro(bad[0], bad[1]);
            assertEquals("Invalid name or text (no spaces, and not undo/redo).", ShadowToast.getTextOfLatestToast());
        }
        // The map keeps insertion order (zip, then addr), and none of the rejected entries got in.
        assertEquals(Arrays.asList("zip", "addr"), Arrays.asList(module.getUserMacros$app_release().keySet().toArray()));
        assertTrue(prefs().getString("keyflux_user_macros", "").contains("\"addr\":\"1 Main St\""));
        // Turns macros on by writing the module's in-memory value directly, without going through
        // the switch row.
        module.getPrefs$app_release().values.put("keyflux_enable_macros", true);
        EditText field = new EditText(activity);
        LatinIME ime = Robolectric.buildService(LatinIME.class).create().get();
        ime.startInput(field, "com.example.notes");
        // A saved macro expands at once in typed text, with the trailing space kept.
        ime.type(";addr ");
        assertEquals("1 Main St ", field.getText().toString());
        AlertDialog list = tap("keyflux_macro_manager");
        // The list is ordered by name (addr before zip), not by insertion. A value of 50 x's is
        // shown as its first 40 followed by "...".
        assertEquals(Arrays.asList(";addr -> 1 Main St", ";zip -> " + "x".repeat(40) + "..."), Arrays.asList(items(list)));
        // Index 0 is addr, given the name order above, and tapping an entry asks for confirmation
        // before deleting.
        AlertDialog confirm = item(list, 0);
        assertEquals("Delete this macro?", message(confirm));
        press(confirm, AlertDialog.BUTTON_POSITIVE);
        // Deletion updates the in-memory map and the stored JSON together, leaving only zip.
        assertEquals(Map.of("zip", "x".repeat(50)), module.getUserMacros$app_release());
        assertFalse(prefs().getString("keyflux_user_macros", "").contains("addr"));
    }

    @Test
    public void perAppProfilesPickEditSaveReloadAndRemove() throws Throwable {
        start();
        LatinIME ime = Robolectric.buildService(LatinIME.class).create().get();
        // The focused app's package becomes the first picker entry.
        ime.startInput(new EditText(RuntimeEnvironment.getApplication()), "com.example.notes");
        open();
        AlertDialog picker = tap("keyflux_profile_manager");
        // With no stored profiles, only the focused app and the installed-apps entry are offered.
        assertEquals(Arrays.asList("com.example.notes", "All installed apps…"), Arrays.asList(items(picker)));
        AlertDialog editor = item(picker, 0);
        box(editor, title("keyflux_enable_macros")).setChecked(true);
        box(editor, title("keyflux_enable_grammar")).setChecked(true);
        press(editor, AlertDialog.BUTTON_POSITIVE);
        // The grammar box is saved as "enable_grammar_checker" rather than its row key, while the
        // macros box keeps its row key.
        Map<String, Boolean> saved = Map.of("keyflux_enable_macros", true, "enable_grammar_checker", true);
        assertEquals(Map.of("com.example.notes", saved), module.getProfiles$app_release());

        // a new start loads the stored profile; the focused app comes first, stored ones with counts
        start();
        // Undo is switched on globally but is not in the stored profile, so the editor must show
        // the global value for it.
        module.getPrefs$app_release().values.put("keyflux_enable_undo", true);
        ime.startInput(new EditText(RuntimeEnvironment.getApplication()), "com.example.mail");
        open();
        assertEquals(Map.of("com.example.notes", saved), module.getProfiles$app_release());
        picker = tap("keyflux_profile_manager");
        // The newly focused app comes first, followed by each stored app with its override count
        // (2 here), and the installed-apps entry last.
        assertEquals(Arrays.asList("com.example.mail", "com.example.notes (2)", "All installed apps…"), Arrays.asList(items(picker)));
        editor = item(picker, 1);
        assertTrue(box(editor, title("keyflux_enable_macros")).isChecked());
        assertTrue(box(editor, title("keyflux_enable_grammar")).isChecked());
        // Undo is checked through the global switch, and the date shortcut through its default-on
        // state. Paste sanitizing stays unchecked because neither the profile nor a switch sets
        // it.
        assertTrue(box(editor, title("keyflux_enable_undo")).isChecked());
        assertTrue(box(editor, title("keyflux_enable_date_macro")).isChecked());
        assertFalse(box(editor, title("keyflux_paste_sanitize")).isChecked());
        // The neutral button removes the whole profile, and the stored value becomes an empty JSON
        // object rather than being deleted.
        press(editor, AlertDialog.BUTTON_NEUTRAL);
        assertTrue(module.getProfiles$app_release().isEmpty());
        assertEquals("{}", prefs().getString("keyflux_profile_overrides", null));

        // the last item lists the installed apps
        picker = tap("keyflux_profile_manager");
        AlertDialog apps = item(picker, items(picker).length - 1);
        // The last entry opens a separate dialog that lists installed apps, rather than an editor.
        assertNotSame(picker, apps);
        assertTrue(items(apps).length > 0);
    }

    private static String title(String key) {
        // Row and checkbox titles come from the module's string table under the key plus "_title",
        // so assertions stay in step with the visible texts.
        return app.hook2.Strings.getString(key + "_title");
    }

    @Test
    public void applyChangesOpensTheKeyboardsAppDetails() throws Throwable {
        start();
        open();
        row(screen, "keyflux_force_stop_btn").performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", intent.getAction());
        // The apply-changes row opens the system app-details page for the keyboard's own package,
        // rather than the test app's package.
        assertEquals("package:com.google.android.inputmethod.latin", intent.getDataString());
    }

    @Test
    public void featureStatusReportsEachState() throws Throwable {
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        // Sets the installed keyboard's version code and name; the report header and build lookup
        // read these.
        info.setLongVersionCode(176125038L);
        info.versionName = "18.8.3";
        // a keyboard build without the telemetry logger: its hook fails
        start(KeyboardHost.start(new ClassLoader(getClass().getClassLoader()) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                if (name.equals(PluginEntry.TELEMETRY_LOGGER)) {
                    throw new ClassNotFoundException(name);
                }
                return super.loadClass(name, resolve);
            }
        }, KeyboardHost.keyboardCode().toString()));
        assertEquals(Set.of("TelemetryHooker"), module.getFailedHooks());
        Map<Object, Object> values = module.getPrefs$app_release().values;
        // Switches these features on so that each gets an on-state (works, partial, not in this
        // build, warning); grammar stays off for contrast.
        values.put("keyflux_enable_amoled", true);
        values.put("keyflux_enable_tflite_engine", true);
        values.put("keyflux_enable_fast_access", true);
        values.put("keyflux_secure_clipboard", true);
        open();
        assertEquals("What works and what does not (24) - tap to open the list.", row(screen, "keyflux_status_report").getSummary());
        String report = message(tap("keyflux_status_report"));
        // The report starts with the installed build, then a title line and a status line for each
        // feature.
        assertTrue(report, report.startsWith("Gboard 18.8.3 (18.8.3.1022711984)\n"));
        assertTrue(report, report.contains(title("keyflux_enable_amoled") + "\nworks\n"));
        assertTrue(report, report.contains(title("keyflux_enable_grammar") + "\noff\n"));
        // A feature that is on but lacks one of its keyboard flags reports "works partially" and
        // names the missing flag.
        assertTrue(report, report.contains(title("keyflux_enable_tflite_engine") + "\nworks partially\nmissing: enable_emoji_predictor_tflite_engine"));
        assertTrue(report, report.contains(title("keyflux_enable_fast_access") + "\nnot in this build"));
        // The feature behind the failed TelemetryHooker is reported as broken rather than as on or
        // off.
        assertTrue(report, report.contains(title("keyflux_block_telemetry") + "\nbroken by a missing hook"));
        // Secure clipboard works but carries an extra line starting with "!" that limits its
        // scope.
        assertTrue(report, report.contains(title("keyflux_secure_clipboard") + "\nworks\n! Clipboard protection covers this keyboard only"));
    }

    @Test
    public void supportedVersionsNamesTheMeasuredBuilds() throws Throwable {
        start();
        open();
        assertEquals("Tested against 18.8.3.1022711984.", row(screen, "keyflux_supported_versions").getSummary());
        // The dialog lists each measured build with its version code and build type, one per
        // paragraph.
        assertTrue(message(tap("keyflux_supported_versions")).startsWith("Builds this version was measured on:\n\n18.8.3.1022711984 (176125038, release)\n\n"));
    }
}
