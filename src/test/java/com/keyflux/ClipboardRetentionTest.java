/*
 * Checks that the keyflux_clip_days and keyflux_clip_size preferences trim what clipboard history
 * queries return, over three routes the module can take to the provider. When a known provider
 * class loads, ClipboardHooker.providerName records it and no ContentResolver#query hook is
 * installed. When no known class loads and an empty code folder gives DexKit nothing to find, the
 * resolver query hook is installed instead and has to touch only the clipboard authority. When the
 * provider has an unlisted class name, DexKit finds it in the copied code folder. Each test
 * restarts the module through KeyboardHost.start with the class loader and code path for its
 * route, then sets the two preferences.
 */
package com.keyflux;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import app.hook2.ClipboardHooker;

import com.google.android.apps.inputmethod.libs.clipboard.ClipboardContentProvider;
import com.google.android.apps.inputmethod.libs.history.ClipHistoryProvider;
import com.google.android.inputmethod.latin.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Clip days and clip size on the provider path, the resolver fallback and DexKit discovery. */
@RunWith(RobolectricTestRunner.class)
public class ClipboardRetentionTest {
    /**
     * One day in milliseconds; clips are spaced one day apart and query windows are multiples of
     * it.
     */
    private static final long DAY = 86_400_000L;
    /**
     * A second authority served by the same provider class, standing for an unrelated provider
     * that the hooks must leave alone.
     */
    private static final String TEXTS = "texts";
    private final Context context = RuntimeEnvironment.getApplication();

    /** The keyboard's class loader, without the known provider classes and the extra names. */
    private static ClassLoader hiding(String... extra) {
        // Hides every name in ClipboardHooker.providerClassNames, so the module has to search for
        // the provider or fall back to the resolver.
        List<String> hidden = new ArrayList<>(ClipboardHooker.providerClassNames);
        hidden.addAll(Arrays.asList(extra));
        // A child loader that refuses the hidden names and hands every other name to the default
        // loadClass, which asks the test's class loader first.
        return new ClassLoader(ClipboardRetentionTest.class.getClassLoader()) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                if (hidden.contains(name)) {
                    throw new ClassNotFoundException(name);
                }
                return super.loadClass(name, resolve);
            }
        };
    }

    /** Six clips, one a day old more than the one before, the newest first. */
    private void addClips() {
        // Setting the base time a minute ahead keeps each clip just inside a whole-day cutoff
        // taken at query time: with 2 days, clip0, clip1 and clip2 (0, 1 and 2 days back) are kept
        // and clip3 is cut.
        long now = System.currentTimeMillis() + 60_000;
        for (int i = 0; i < 6; i++) {
            // Timestamps run from the base down to five days before it for clip5.
            ClipboardContentProvider.add(context, "clip" + i, now - i * DAY);
        }
    }

    private static List<String> texts(Cursor cursor) {
        List<String> texts = new ArrayList<>();
        while (cursor.moveToNext()) {
            texts.add(cursor.getString(cursor.getColumnIndexOrThrow("text")));
        }
        cursor.close();
        return texts;
    }

    /** The clipboard panel's read of the last 30 days, at most 100 clips. */
    private List<String> panel() {
        // Thirty days and 100 rows would return all six clips untouched, so any shorter result
        // comes from the module's retention.
        return texts(ClipboardContentProvider.query(context, 30 * DAY, 100));
    }

    /** A query through the ContentResolver, as the keyboard makes it. */
    private List<String> query(Uri uri, String selection, String[] args) {
        // Calls the five-argument query reflectively with a null projection; its sort order also
        // carries a limit of five rows.
        return texts(Host.call(Host.method(ContentResolver.class, "query", Uri.class, String[].class, String.class, String[].class, String.class),
                context.getContentResolver(), uri, null, selection, args, "timestamp DESC limit 5"));
    }

    /**
     * Writes both preferences straight into the running module's map; the tests use 0 days where
     * only the size limit should cut.
     */
    private static void retention(PluginEntry module, int days, int size) {
        module.getPrefs$app_release().values.put("keyflux_clip_days", days);
        module.getPrefs$app_release().values.put("keyflux_clip_size", size);
    }

    @Test
    public void providerQueriesKeepClipDaysAndClipSize() throws Throwable {
        PluginEntry module = KeyboardHost.start();
        // The first known class loads through the default loader, so the provider is hooked
        // directly and the resolver hook stays uninstalled.
        assertEquals(ClipboardContentProvider.class.getName(), ClipboardHooker.providerName);
        assertFalse(module.getInstalledHooks().contains("ContentResolver#query"));
        Robolectric.setupContentProvider(ClipboardContentProvider.class, ClipboardContentProvider.AUTHORITY);
        addClips();
        retention(module, 2, 10);
        // Two days keep clip0 through clip2 (see addClips), well under the size limit of 10.
        assertEquals(Arrays.asList("clip0", "clip1", "clip2"), panel());
        // the timestamp argument is the one at its own placeholder, after the others
        assertEquals(Arrays.asList("clip0", "clip2"), query(ClipboardContentProvider.CONTENT_URI, "text != ? AND timestamp >= ?", new String[]{"clip1", "0"}));
        // Zero days with size 4 returns the four newest, so a day count of 0 puts no time bound on
        // the result.
        retention(module, 0, 4);
        assertEquals(Arrays.asList("clip0", "clip1", "clip2", "clip3"), panel());
        // Size 10 is more than the six rows, so all of them come back.
        retention(module, 0, 10);
        assertEquals(6, panel().size());
    }

    @Test
    public void withoutProviderResolverHooksActOnClipboardUrisOnly() throws Throwable {
        // An empty folder as the keyboard's code gives DexKit nothing to find.
        Path noCode = Files.createTempDirectory("no-provider");
        PluginEntry module = KeyboardHost.start(hiding(), noCode.toString());
        assertNull(ClipboardHooker.providerName);
        // With no provider found, the resolver query hook is installed and ClipboardHooker is not
        // recorded as failed.
        assertTrue(module.getInstalledHooks().contains("ContentResolver#query"));
        assertFalse(module.getFailedHooks().contains("ClipboardHooker"));
        Robolectric.setupContentProvider(ClipboardContentProvider.class, ClipboardContentProvider.AUTHORITY);
        // The same provider class under the second authority acts as another app's provider.
        Robolectric.setupContentProvider(ClipboardContentProvider.class, TEXTS);
        addClips();
        // One day keeps clip0, and also clip1 because the clips' base time lies a minute ahead.
        retention(module, 1, 10);
        assertEquals(Arrays.asList("clip0", "clip1"), panel());

        // another provider's query and insert stay as they are
        module.getPrefs$app_release().values.put("keyflux_secure_clipboard", true);
        // Secure clipboard is now on, and "123456" is one of the texts dropped from clipboard
        // inserts.
        Uri texts = Uri.parse("content://" + TEXTS + "/clips");
        ContentValues values = new ContentValues();
        values.put("text", "123456");
        values.put("timestamp", 0L);
        // An insert into the other authority still returns a Uri, while the same text through
        // ClipboardContentProvider.add is dropped on the next line.
        assertNotNull(Host.call(Host.method(ContentResolver.class, "insert", Uri.class, ContentValues.class), context.getContentResolver(), texts, values));
        assertNull(ClipboardContentProvider.add(context, "123456", System.currentTimeMillis()));
        // The other authority returns its row even though timestamp 0 lies far outside the one-day
        // retention.
        assertEquals(Arrays.asList("123456"), query(texts, "timestamp >= ?", new String[]{"0"}));
        // The clipboard panel still shows the same two clips, because the dropped insert added
        // nothing.
        assertEquals(Arrays.asList("clip0", "clip1"), panel());

        // even the resolver's query hook fails: retention is recorded as failed
        module = KeyboardHost.start(hiding("android.content.ContentResolver"), noCode.toString());
        // Hiding ContentResolver makes the fallback hook fail too; ClipboardHooker is then listed
        // as failed and providerHooked stays false.
        assertTrue(module.getFailedHooks().contains("ContentResolver#query"));
        assertTrue(module.getFailedHooks().contains("ClipboardHooker"));
        assertFalse(ClipboardHooker.providerHooked);
    }

    @Test
    public void dexKitFindsProviderUnderUnknownName() throws Throwable {
        // Only ClipHistoryProvider's class file is copied into a fresh folder, so it is the one
        // class DexKit's scan can match.
        String file = ClipHistoryProvider.class.getName().replace('.', '/') + ".class";
        Path code = Files.createTempDirectory("keyboard-apk");
        Files.createDirectories(code.resolve(file).getParent());
        Files.copy(KeyboardHost.keyboardCode().resolve(file), code.resolve(file));
        // The known names are hidden, so the provider can be found only through DexKit's scan of
        // the folder.
        PluginEntry module = KeyboardHost.start(hiding(), code.toString());
        assertEquals(ClipHistoryProvider.class.getName(), ClipboardHooker.providerName);
        assertTrue(ClipboardHooker.providerHooked);
        // Hooking the provider directly means the resolver fallback is not installed.
        assertFalse(module.getInstalledHooks().contains("ContentResolver#query"));
        // ClipHistoryProvider serves the clipboard authority here, so panel reads reach the
        // discovered class.
        Robolectric.setupContentProvider(ClipHistoryProvider.class, ClipboardContentProvider.AUTHORITY);
        addClips();
        // Zero days and size 2 leave the two newest clips.
        retention(module, 0, 2);
        assertEquals(Arrays.asList("clip0", "clip1"), panel());
    }
}
