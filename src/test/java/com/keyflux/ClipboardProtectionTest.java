/*
 * Checks that the keyflux_secure_clipboard preference changes what the keyboard can read from the
 * clipboard. Each test starts the module, then focuses an EditText through LatinIME.startInput so
 * that reads are judged against that field's input type. ClipboardManager methods are called
 * reflectively through Host.call. On a password field every clip is hidden until finishInput,
 * while a normal field hides only the texts in the withheld list. ClipboardContentProvider.add
 * drops the same kinds of insert, and SemClipboardManager is filtered only when Build.MANUFACTURER
 * reads "samsung".
 */
package com.keyflux;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.text.InputType;
import android.widget.EditText;

import com.google.android.apps.inputmethod.libs.clipboard.ClipboardContentProvider;
import com.google.android.inputmethod.latin.Host;
import com.google.android.inputmethod.latin.LatinIME;
import com.samsung.android.content.clipboard.SemClipboardManager;
import com.samsung.android.content.clipboard.SemClipboardManager.SemClipData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The setting keyflux_secure_clipboard on password fields, for sensitive clips and inserts, and on Samsung's manager. */
@RunWith(RobolectricTestRunner.class)
public class ClipboardProtectionTest {
    /**
     * Text class combined with the password variation; this is the input type the tests use for a
     * password field.
     */
    private static final int PASSWORD = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The test application's clipboard service, shared by every read in a test, so a clip set once
     * stays there across loop iterations.
     */
    private final ClipboardManager clipboard = context.getSystemService(ClipboardManager.class);
    private final LatinIME ime = new LatinIME();
    /**
     * Set by start; tests later write to its prefs map mid-test, and the next read sees the new
     * value without a restart.
     */
    private PluginEntry module;

    /**
     * KeyboardHost.start resets XposedBridge and ClipboardHooker's static fields, so each call
     * begins from a fresh module; the flag is written before any field is focused.
     */
    private void start(boolean secure) throws Throwable {
        module = KeyboardHost.start();
        module.getPrefs$app_release().values.put("keyflux_secure_clipboard", secure);
    }

    /** Focuses a new field of inputType in an app. */
    private void focus(int inputType) {
        EditText field = new EditText(context);
        field.setInputType(inputType);
        // After this, clipboard reads are judged against this field's input type until finishInput
        // or the next startInput.
        ime.startInput(field, "com.example.app");
    }

    /**
     * Looks up the no-argument ClipboardManager method by name and casts its result to whatever
     * the caller expects, so hasPrimaryClip comes back as a boxed Boolean that assertTrue unboxes.
     */
    private <T> T manager(String name) {
        return Host.call(Host.method(ClipboardManager.class, name), clipboard);
    }

    @Test
    public void passwordFieldHidesTheClipboardUntilInputFinishes() throws Throwable {
        // Both settings run in one test: with true the three reads look empty, with false they
        // return the clip, and in both cases finishInput brings it back.
        for (boolean secure : new boolean[]{true, false}) {
            start(secure);
            // The clip is set before focusing, so what gets hidden is an existing clip, not one
            // copied from the password field.
            clipboard.setPrimaryClip(ClipData.newPlainText("l", "hello"));
            focus(PASSWORD);
            assertEquals(secure, manager("getPrimaryClip") == null);
            assertEquals(!secure, manager("hasPrimaryClip"));
            assertEquals(secure, manager("getPrimaryClipDescription") == null);
            // Once input finishes no password field is focused, so the clip is visible again even
            // though the setting is still on.
            ime.finishInput();
            assertNotNull(manager("getPrimaryClip"));
            assertTrue(manager("hasPrimaryClip"));
        }
    }

    @Test
    public void sensitiveClipsAreWithheldOnNormalFields() throws Throwable {
        start(true);
        focus(InputType.TYPE_CLASS_TEXT);
        // Each text here is withheld on a plain text field while the setting is on; getPrimaryClip
        // and hasPrimaryClip both answer as if the clipboard were empty.
        for (String text : new String[]{"4821", "12345678", "4111 1111 1111 1111", "4111-1111-1111-1111", "password: hunter2",
                "Your verification code", "DE89 3704 0044 0532 0130 00", "NL91ABNA0417164300"}) {
            clipboard.setPrimaryClip(ClipData.newPlainText("l", text));
            assertNull(text, manager("getPrimaryClip"));
            assertFalse(text, manager("hasPrimaryClip"));
        }
        // Near misses that must pass: "123" is shorter than the withheld "4821", "123456789" is
        // longer than "12345678", and "4111 1111" has only two of the four digit groups of the
        // withheld string.
        for (String text : new String[]{"123", "123456789", "see you at 10", "4111 1111"}) {
            clipboard.setPrimaryClip(ClipData.newPlainText("l", text));
            assertNotNull(text, manager("getPrimaryClip"));
            assertTrue(text, manager("hasPrimaryClip"));
        }
        // Turning the setting off in the map takes effect on the next read, so "4821", which was
        // withheld above, now comes back.
        module.getPrefs$app_release().values.put("keyflux_secure_clipboard", false);
        clipboard.setPrimaryClip(ClipData.newPlainText("l", "4821"));
        assertNotNull(manager("getPrimaryClip"));
    }

    /**
     * Reads the text column of at most 50 provider rows from the last day (86,400,000 ms) and
     * closes the cursor afterwards.
     */
    private List<String> stored() {
        Cursor cursor = ClipboardContentProvider.query(context, 86_400_000L, 50);
        List<String> texts = new ArrayList<>();
        while (cursor.moveToNext()) {
            texts.add(cursor.getString(cursor.getColumnIndexOrThrow("text")));
        }
        cursor.close();
        return texts;
    }

    @Test
    public void sensitiveInsertsAndInsertsOnPasswordFieldsAreDropped() throws Throwable {
        start(true);
        // Registers the provider under its authority so that add and query reach it.
        Robolectric.setupContentProvider(ClipboardContentProvider.class, ClipboardContentProvider.AUTHORITY);
        // One timestamp for every insert keeps them all inside the one-day window that stored
        // reads.
        long now = System.currentTimeMillis();
        focus(InputType.TYPE_CLASS_TEXT);
        // add returns null for a dropped insert; a withheld text is dropped even on a normal field
        // while the setting is on.
        assertNull(ClipboardContentProvider.add(context, "4111 1111 1111 1111", now));
        assertNotNull(ClipboardContentProvider.add(context, "groceries", now));
        focus(PASSWORD);
        // On a password field even ordinary text is dropped.
        assertNull(ClipboardContentProvider.add(context, "plain", now));
        ime.finishInput();
        // With the setting off "4821" is stored, so the final list holds exactly the two inserts
        // that returned non-null.
        module.getPrefs$app_release().values.put("keyflux_secure_clipboard", false);
        assertNotNull(ClipboardContentProvider.add(context, "4821", now));
        assertEquals(Arrays.asList("groceries", "4821"), stored());
    }

    @Test
    public void samsungClipboardManagerIsGuardedOnSamsungDevicesOnly() throws Throwable {
        // The manufacturer value is set before each start, and the two halves of this test differ
        // only in it.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "samsung");
        start(true);
        SemClipboardManager sem = new SemClipboardManager();
        ClipData plain = ClipData.newPlainText("l", "lunch at noon");
        // The id returned for the first clip is kept so it can be fetched directly later.
        String first = sem.addClip(plain);
        sem.addClip(ClipData.newPlainText("l", "123456"));
        sem.addClip(ClipData.newPlainText("l", "note two"));
        sem.addClip(ClipData.newPlainText("l", "cvv: 123"));
        // The clips are added with no field focused; the filtering shows up when they are read on
        // a normal field.
        focus(InputType.TYPE_CLASS_TEXT);
        List<String> kept = new ArrayList<>();
        for (SemClipData clip : sem.getClips()) {
            kept.add(clip.getClipData().getItemAt(0).getText().toString());
        }
        // Listed newest first, with "123456" and "cvv: 123" removed, so two of the four clips
        // remain.
        assertEquals(Arrays.asList("note two", "lunch at noon"), kept);
        assertNull(sem.getClip());
        assertNull(sem.getLatestClip(2));
        // Looking a clip up by id must hand back the very ClipData object that was added, not a
        // copy.
        assertSame(plain, sem.getClip(first).getClipData());
        assertNotNull(sem.getLatestClip(1));
        assertTrue(sem.hasClip());
        // Focusing a password field hides every clip from every reader, including the plain one
        // fetched by id.
        focus(PASSWORD);
        assertNull(sem.getClip(first));
        assertNull(sem.getLatestClip(1));
        assertFalse(sem.hasClip());
        assertTrue(sem.getClips().isEmpty());

        // With another manufacturer and a fresh start nothing is filtered, even on a password
        // field, so all four clips come back.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Google");
        start(true);
        focus(PASSWORD);
        assertTrue(sem.hasClip());
        assertEquals(4, sem.getClips().size());
    }
}
