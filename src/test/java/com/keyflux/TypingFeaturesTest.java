package com.keyflux;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;

import app.hook2.InputConnectionHandler;

import com.google.android.inputmethod.latin.LatinIME;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/** The typing features, typed through the keyboard stand-in into a real EditText. */
@RunWith(RobolectricTestRunner.class)
public class TypingFeaturesTest {
    private static final String APP = "com.example.notes";
    private static final int NO_LEARNING = EditorInfo.IME_FLAG_NO_PERSONALIZED_LEARNING;
    private PluginEntry module;
    private final LatinIME ime = new LatinIME();
    private EditText field;

    @Before
    public void setUp() throws Throwable {
        // Static and shared across tests; clearing it keeps a previous test's connection from
        // being used.
        InputConnectionHandler.current = null;
        module = KeyboardHost.start();
        // Macros are stored directly, but expansion still depends on the macros switch.
        module.setUserMacros$app_release(Map.of("addr", "1 Main St", "e-mail", "me@example.com"));
        field = new EditText(RuntimeEnvironment.getApplication());
    }

    /** Flips a switch row of the module on the keyboard's settings screen, as a tap does. */
    static void set(String key, boolean on) {
        // `callChangeListener` returns false if the module refuses the value; the assert makes a
        // refused change fail the test instead of going unnoticed.
        assertTrue(find(KeyboardHost.openSettings().getPreferenceScreen(), key).callChangeListener(on));
    }

    static Preference find(PreferenceGroup group, String key) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference row = group.getPreference(i);
            if (key.equals(row.getKey())) {
                return row;
            }
            // Descends into nested groups such as the module's headers, and returns the first
            // match found depth-first.
            if (row instanceof PreferenceGroup && (row = find((PreferenceGroup) row, key)) != null) {
                return row;
            }
        }
        return null;
    }

    private String type(String keys) {
        ime.type(keys);
        return field.getText().toString();
    }

    private static void clip(String text) {
        // The primary clip feeds both the `;clip` placeholder and `paste`.
        RuntimeEnvironment.getApplication().getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("", text));
    }

    private static String today() {
        // The date form the expansions are matched against, with the test's default locale and
        // time zone.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    @Test
    public void forceIncognitoAddsNoPersonalizedLearning() {
        int own = ime.startInput(field, APP).imeOptions;
        assertEquals(0, own & NO_LEARNING);
        set("keyflux_force_incognito", true);
        // Only the no-learning bit is added; all the editor's own option bits are kept.
        assertEquals(own | NO_LEARNING, ime.startInput(field, APP).imeOptions);
    }

    @Test
    public void macrosAndPlaceholdersExpand() {
        clip("copied");
        ime.startInput(field, APP);
        // With macros off by default, the text passes through unchanged.
        assertEquals("to ;addr ", type("to ;addr "));
        set("keyflux_enable_macros", true);
        field.setText("");
        // Known names expand and `;clip` inserts the clipboard; an unknown name such as `;nope`
        // stays as typed, and a name with a hyphen still matches.
        assertEquals("to 1 Main St copied ;nope me@example.com ", type("to ;addr ;clip ;nope ;e-mail "));
        field.setText("");
        // `;dt` gives the date, `;dtt` the date and time, and `;TIME` the time, so the placeholder
        // names match regardless of case.
        assertTrue(type(";dt ;dtt ;TIME ").matches(today() + " " + today() + " \\d\\d:\\d\\d \\d\\d:\\d\\d "));
    }

    @Test
    public void dateShortcutIsOnByDefault() {
        ime.startInput(field, APP);
        // `.date` is on by default and inserts the date followed by the HH:mm time.
        assertTrue(type("at .date ").matches("at " + today() + " \\d\\d:\\d\\d "));
        set("keyflux_enable_date_macro", false);
        field.setText("");
        assertEquals("at .date ", type("at .date "));
    }

    @Test
    public void undoAndRedoCommitsAndDeletions() {
        ime.startInput(field, APP);
        assertEquals("one ;undo ", type("one ;undo "));
        set("keyflux_enable_undo", true);
        field.setText("");
        type("one two ");
        // Each `;undo` reverts one commit: "two " first, then "one ".
        assertEquals("one ", type(";undo "));
        assertEquals("", type(";undo "));
        assertEquals("one ", type(";redo "));
        // Two deletions turn "one " into "on", and each deletion is undone separately: undo gives
        // "one", redo gives "on" again.
        ime.deleteBackward();
        ime.deleteBackward();
        assertEquals("one", type(";undo "));
        assertEquals("on", type(";redo "));
        // a new commit drops what ;redo could have put back
        assertEquals("onethree ", type(";undo three ;redo "));
        // at most 50 entries are kept
        field = new EditText(RuntimeEnvironment.getApplication());
        ime.startInput(field, APP);
        type("a ".repeat(55));
        // 55 commits but only the last 50 are kept, so 60 undos stop with the first 5 commits ("a
        // " five times) left.
        assertEquals("a ".repeat(5), type(";undo ".repeat(60)));
    }

    @Test
    public void pasteSanitizerStripsTrackingAndWhitespace() {
        String dirty = "  see   https://example.com/a?utm_source=x&id=5&fbclid=y&gclid=z#top  ";
        clip(dirty);
        ime.startInput(field, APP);
        ime.paste();
        // With sanitizing off, the pasted text is inserted exactly as copied.
        assertEquals(dirty, field.getText().toString());
        set("keyflux_paste_sanitize", true);
        field.setText("");
        ime.paste();
        // Trims and collapses whitespace, drops the utm_, fbclid and gclid parameters, and keeps
        // other parameters and the fragment.
        assertEquals("see https://example.com/a?id=5#top", field.getText().toString());
        clip("https://www.amazon.com/Some-Thing/dp/B000123456/ref=sr_1_1?tag=x&utm_medium=m");
        field.setText("");
        ime.paste();
        // A product link is cut down to its /dp/ path with its query removed.
        assertEquals("https://www.amazon.com/dp/B000123456", field.getText().toString());
        clip("Read: https://blog.example.com/post?id=7&utm_source=tw. (see https://example.com/a?fbclid=abc)");
        field.setText("");
        ime.paste();
        // URLs are found inside prose: punctuation after a link stays outside it, and a query left
        // empty loses its "?".
        assertEquals("Read: https://blog.example.com/post?id=7. (see https://example.com/a)", field.getText().toString());
    }

    @Test
    public void perAppProfileWinsOverSwitch() {
        set("keyflux_enable_macros", true);
        // The bank profile turns macros off and incognito on, whatever the global switches say.
        module.setProfiles$app_release(Map.of("com.example.bank", Map.of("keyflux_enable_macros", false, "keyflux_force_incognito", true)));
        assertEquals(NO_LEARNING, ime.startInput(field, "com.example.bank").imeOptions & NO_LEARNING);
        assertEquals(";addr ", type(";addr "));
        field.setText("");
        // An app without a profile falls back to the switches: no forced incognito, and macros
        // expand.
        assertEquals(0, ime.startInput(field, APP).imeOptions & NO_LEARNING);
        assertEquals("1 Main St ", type(";addr "));
    }
}
